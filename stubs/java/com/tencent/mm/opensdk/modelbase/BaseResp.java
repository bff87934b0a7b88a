/*
 * Stand-in for the WeChat Open SDK's BaseResp (payment service, not rebuilt): the WeChat app's answer to a
 * request; errCode 0 means done, ERR_USER_CANCEL that nothing was done.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String openId;

    public abstract int getType();
}
