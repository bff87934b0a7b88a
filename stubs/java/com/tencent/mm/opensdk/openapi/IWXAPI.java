/*
 * Stand-in for the WeChat Open SDK's IWXAPI (payment service, not rebuilt). isWXAppSupportAPI() is the
 * form the project calls (served SDKs have getWXAppSupportAPI()).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
