/*
 * Takes WeChat SDK callback intents and passes them to IWXAPI with this activity as the handler. A
 * pay response is turned into a broadcast with action LifeUniversityActivity: extra type is "1"
 * when errCode is 0 and "0" otherwise, and then the activity closes. The api is created in
 * onCreate, which must run before onNewIntent uses it.
 */
package com.calvetro.hxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welridex.core.Lite;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calvetro.hxy.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    String TAG = "WXPayEntryActivity";
    IWXAPI api = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lite.logger.v(TAG, "onCreate ----------->回调页面 ");

        // The app id comes from resources, and the same value is needed when IWXAPI is created.
        String appid = getString(R.string.wxappid);
        api = WXAPIFactory.createWXAPI(this,appid);
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Lite.logger.v(TAG, "onNewIntent ----------->回调页面 ");
        // setIntent replaces the launch intent, so later getIntent calls see this callback and not
        // the first one.
        this.setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Lite.logger.v(TAG, "onResp " + baseResp.openId);

        // Responses of any other type send no broadcast and leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 微信支付的
            Lite.logger.d(TAG, "onPayFinish,errCode="
                    + baseResp.errCode);
            if(baseResp.errCode==0){
                Intent intent = new Intent();
                intent.setAction("LifeUniversityActivity");
                intent.putExtra("type", "1");
                sendBroadcast(intent);
                finish();
            }else{
                Intent intent = new Intent();
                intent.setAction("LifeUniversityActivity");
                intent.putExtra("type", "0");
                sendBroadcast(intent);
                finish();
            }

        }
    }
}
