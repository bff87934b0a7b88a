/*
 * Starts a WeChat Pay payment for one order. startpay stores the order fields, loads the app id,
 * merchant id and merchant key from manifest meta-data, checks that WeChat is installed and
 * supports the API, and then posts mDataRunnable2 to Lite.tasks. That task posts the order as JSON
 * to the payment server and reads a prepay id from a reply with code 1. It then calls
 * staticWeixinPay, which builds and signs a PayReq and sends it to WeChat. The fields that
 * startpay sets are shared state, so staticWeixinPay and the tasks need startpay to run first.
 */
package com.calvetro.pay.wxpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.pay.MD5;
import com.calvetro.support.view.LibToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPay {
    
    String TAG="WeixinPay";
    Context context;
    IWXAPI api;
    String order_price;
    String body;
    String out_trade_no;
    String MCH_KEY;
    String MCH_ID;
    String appid;
    PlatfromItem platfromItem = null;

    public void startpay(Context context,String order_price, String body, String out_trade_no){
        this.order_price=order_price;
        this.body=body;
        this.out_trade_no=out_trade_no;
        this.context= context;
        platfromItem = PlatfromCompat.data();
        initWXinfo(context);
        IWXAPI apires = WXAPIFactory.createWXAPI(context, null);
        // This registration and the install check use a separate instance created without an app
        // id.
        boolean is = apires.registerApp(appid);
        Lite.logger.v(TAG, "AppRegister 支付注册：" + is);
        if (isWXAppInstalledAndSupported(apires)) {
            // api is assigned only in this branch, so staticWeixinPay relies on WeChat having been
            // found.
            api = WXAPIFactory.createWXAPI(context, appid);
            Lite.tasks.postRunnable(mDataRunnable2);
        } else {
            // No request is made and nothing is reported back in this case.
            LibToastUtils.showToast(context, "微信未安装或版本过低");
        }
    }





    /**
     * @Description: 检测微信客户端
     * @param msgApi
     * @return: boolean
     */
    private boolean isWXAppInstalledAndSupported(IWXAPI msgApi) {
        return msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
    }


    /**
     * 调起支付
     * @param prepayId 预支付单号
     */
    public void staticWeixinPay(String prepayId){

        // payMap repeats the request fields under the lowercase keys used for signing.
        Map<String,String> payMap = new HashMap<>();
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = MCH_ID;
        request.prepayId= prepayId;
        request.packageValue = "prepay_id="+prepayId;
        request.nonceStr= genNonceStr();
        // The timestamp is in seconds, so milliseconds are divided by 1000.
        long time = System.currentTimeMillis() / 1000;
        request.timeStamp= String.valueOf(time);

        payMap.put("appid",request.appId);
        payMap.put("partnerid",request.partnerId);
        payMap.put("package",request.packageValue);
        payMap.put("prepayid",request.prepayId);
        payMap.put("noncestr",request.nonceStr);
        payMap.put("timestamp",request.timeStamp);
        String keyPay = PayTools.formatUrlMap(payMap, false,false);
        // Signs the joined parameters followed by &key=MCH_KEY and upper-cases the result.
        String sign = PayTools.getSign(keyPay+"&key="+MCH_KEY).toUpperCase();

        request.sign = sign;
        api.registerApp(appid);
        api.sendReq(request);



    }

    /**
     * The nonce is the MD5 digest of a decimal number from 0 to 9999, e.g. "42", so at most 10000
     * distinct values occur.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    //初始化信息
    public void initWXinfo(Context context) {
        try {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // Reads values from the application's manifest meta-data; only a missing package is
            // caught, and in that case the key fields stay unset.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            String mid = appInfo.metaData.getString("MCH_KEY");
            MCH_KEY = mid;
            String appidString = appInfo.metaData.getString("WXAPP_KEY");
            appid = appidString;
            String mchid = appInfo.metaData.getString("MCH_ID");
            MCH_ID = mchid;
            if (StringCompat.isNotNull(MCH_ID)) {
                // Drops the first character of the stored merchant id, e.g. "a1230000" becomes
                // "1230000".
                MCH_ID = MCH_ID.substring(1, MCH_ID.length());
            }
            LogUtils.v("APPID:" + appid + " MCH_ID: " + MCH_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Runnable mDataRunnable2 = new Runnable() {
        public void run() {
            String strData = buildRequest();


            // Without a network the task ends silently, with no log and no payment request.
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(strData);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                if (_result != null) {
                    try {
                        JSONObject json = new JSONObject(_result);
                        // Only code 1 leads to payment; the prepay id is read from data.prepayid.
                        if(json.optInt("code")==1) {
                            JSONObject jsonData = json.optJSONObject("data");

                            String prepayid = jsonData.optString("prepayid");
                            Lite.logger.v(TAG,"获取预付单订单号："+prepayid);
                            // staticWeixinPay runs on this background task thread.
                            staticWeixinPay(prepayid);
                        }else{
                            Lite.logger.v(TAG,"获取预付单失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Lite.logger.v(TAG,"获取预付单失败");
                    }
                } else {
                    Lite.logger.v(TAG,"获取预付单失败");
                }
            }


        }
    };

    /**
     * Packs the stored order fields as orderNum, orderPrice and body; org.json drops a key whose
     * value is null.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("orderNum",out_trade_no);
            params.put("orderPrice",order_price);
            params.put("body",body);


        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回封装好的数据
        return params.toString();

    }

    String loadNetFriendCirleData(String postData) {
        String _result = null;
        try {
            // Nothing is posted and null is returned while the platform item is null; the request
            // itself goes to the fixed address set on the next line.
            if(platfromItem!=null) {
                String netSignUrl = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/", "paynotify/getweixinprepayid.rest");
                netSignUrl = "http://pay.example/paynotify/getweixinprepayid.rest";
                byte[] jsonResult = Lite.http.postJSON2(
                        netSignUrl, postData);
                // The reply body is decoded as UTF-8.
                _result = new String(jsonResult, "utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _result;
    }


    /**
     * Builds a sample order with fee "1" and a random 32-character trade number, then passes the
     * result of WeiXinPayCommonUtil.weixin_pay to staticWeixinPay as the prepay id.
     */
    Runnable mDataRunnable=new Runnable(){

        @Override
        public void run() {
            String URL = WeiXinConfig.NOTIFY_URL;
            String total_fee = "1";
            String body = "android 测试";
            String out_trade_no = PayTools.generateString(32);
            try {
                // 微信的参数
                String ret = WeiXinPayCommonUtil.weixin_pay(appid, MCH_ID, MCH_KEY, total_fee, body, out_trade_no,
                        URL);
                staticWeixinPay(ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


}
