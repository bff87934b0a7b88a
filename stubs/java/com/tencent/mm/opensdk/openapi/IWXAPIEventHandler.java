/*
 * Stand-in for the WeChat Open SDK's IWXAPIEventHandler (payment service, not rebuilt): receives what
 * handleIntent finds in a callback intent.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
