/*
 * Runs an Alipay payment for one order. pay builds a quoted key=value order string, then a
 * background thread posts it to a signing service, appends the returned signature and sign type,
 * and hands the result to the Alipay SDK's blocking PayTask. The outcome goes as a Message to
 * mHandler, which shows a toast and reports "1" or "0" to the PayEndListener. Signing or SDK
 * errors become message 10086, which only shows a toast. The context must be an Activity, and the
 * object should be built on a thread with a Looper, because mHandler binds to that thread.
 */
package com.calvetro.pay.ail;

import com.calvetro.app.Config;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.welridex.core.Lite;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.pay.PayEndListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AilPay {

    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    public static final String SELLER = "seller@shop.example";
    public static final String RSA_PUBLIC= "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Message code for a finished SDK call; 10086 is the code used for a signing or call failure.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Context context;
    private PayEndListener payEndListener;

    public AilPay(Context context,PayEndListener payEndListener){
        this.context = context;
        this.payEndListener =payEndListener;
    }

    /**
     * Returns at once; out_trade_no and price are copied into the order string unescaped, and name
     * becomes its subject.
     */
    public void pay(final String out_trade_no, String price,String name) {

        final String orderInfo = getOrderInfo(name, "点播视频", price,out_trade_no);

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Network work runs here, off the caller's thread; a null reply from netSign skips
                // straight to the failure message.
                String netsign = netSign(orderInfo);
                boolean isNetSign = false;
                if(StringCompat.isNotNull(netsign)){
                    JSONObject jsonObject = parseSignResult(netsign);
                    // Only a reply whose code is present and equal to 1 counts; for example
                    // {"code":0} or a parse failure leaves isNetSign false.
                    if(jsonObject != null && jsonObject.containsKey("code") && jsonObject.getInteger("code")==1){
                        isNetSign=true;
                        try {
                            // The signature is URL-encoded as UTF-8 before it is quoted into the
                            // order string.
                            netsign = URLEncoder.encode(jsonObject.getJSONObject("data").getString("sign"), "UTF-8");
                            // Result shape: <order fields>&sign="<encoded sign>"&sign_type="RSA".
                            final String payInfo = orderInfo + "&sign=\"" + netsign + "\"&" + getSignType();
                            // PayTask.pay blocks until the Alipay flow ends; a context that is not
                            // an Activity throws here and is caught below as a failure.
                            String result = new PayTask((Activity) context).pay(payInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            // Clearing the flag makes the block below post the failure message.
                            isNetSign=false;
                            ex.printStackTrace();
                        }
                    }
                }

                if(!isNetSign){
                    Message msg = new Message();
                    msg.what = 10086;
                    mHandler.sendMessage(msg);
                }


            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Created with the constructing thread's Looper, so toasts and listener calls run on that
     * thread, not on the pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw SDK result string; only its status decides the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        if(payEndListener!=null){
                            payEndListener.endPay("1");
                        }

                    } else {
                        // Any status other than 9000, including 8000, reports "0" to the listener
                        // before the toast is chosen.
                        if(payEndListener!=null){
                            payEndListener.endPay("0");
                        }
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 10086:
                    // Signing and SDK errors only show a toast; the listener is not called in this
                    // case.
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };



    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String subject, String body, String price,String out_trade_no) {

        PlatfromCompat.data();

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        String notifyURL = "http://pay.example/paynotify/ali_notify.rest";
        orderInfo += "&notify_url=" + "\"" + notifyURL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    private String getOutTradeNo() {
        // Builds a 15-character order number from 10 date digits plus the start of a random int,
        // e.g. "0312142530" + "-1234567890" gives "0312142530-1234"; the substring needs the
        // random part to add at least five characters.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Returns null instead of throwing on malformed text; the caller checks for null.
     */
    private static JSONObject parseSignResult(String text) {
        try {
            return JSONObject.parseObject(text);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Posts {"content": signInfo} as JSON and returns the raw reply decoded with the platform
     * charset, or null if any step throws.
     */
    private String netSign(String signInfo){
        String netsign = null;
        try {
            PlatfromCompat.data();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", signInfo);
            // config.properties 的 pay_server 配置时使用配置的地址
            String _server = Config.getInstance() != null ? Config.getInstance().getVar("pay_server", null) : null;
            // The same path is joined onto whichever base is chosen.
            String netSignUrl = StringCompat.formatURL(_server != null && _server.length() > 0 ? _server : "http://pay.example/","paynotify/getalisign.rest");

            byte[] resultBytes = Lite.http.postJSON2(netSignUrl, jsonObject.toString());
            netsign = new String(resultBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netsign;
    }




}
