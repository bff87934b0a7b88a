/*
 * Holds the WeChat Pay notify address and unified-order endpoint as mutable static strings.
 */
package com.calvetro.pay.wxpay;

public class WeiXinConfig {

    public static String NOTIFY_URL = "http://203.0.113.1:8085/TSB_ISCHOOL_REST_COMMERCE/paynotify/weixin_notify_app.rest";
    public static String UFDODER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

}
