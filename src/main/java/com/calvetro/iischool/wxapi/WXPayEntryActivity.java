/*
 * Receives WeChat Pay results. The activity passes its launch or new intent to the WeChat API,
 * which calls back onResp. For pay responses it broadcasts the "LifeUniversityActivity" action
 * within this app's package, with type "1" when errCode is 0 and "0" otherwise, and then closes.
 */
package com.calvetro.iischool.wxapi;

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
import com.calvetro.iischool.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	String TAG = "WXPayEntryActivity";
	IWXAPI api = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lite.logger.v(TAG,"onCreate ----------->回调页面 ");
        String appid = getString(R.string.wxappid);
    	// The API object is created only here, so onNewIntent depends on onCreate having run
    	// first; the app id comes from resources.
    	api = WXAPIFactory.createWXAPI(this, appid);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Lite.logger.v(TAG,"onNewIntent ----------->回调页面 ");
		// setIntent keeps getIntent in step with the intent being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Lite.logger.v(TAG,"onResp "+resp.openId);

		// Responses other than payments are ignored, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Lite.logger.d(TAG,"onPayFinish,errCode="+resp.errCode);
			if(resp.errCode == 0){
				Intent intent = new Intent();
				intent.setAction("LifeUniversityActivity");
				intent.setPackage(getPackageName());
				intent.putExtra("type","1");
				this.sendBroadcast(intent);
				finish();
			}else{
				Intent intent = new Intent();
				intent.setAction("LifeUniversityActivity");
				intent.setPackage(getPackageName());
				intent.putExtra("type","0");
				this.sendBroadcast(intent);
				finish();
			}
		}
	}
}
