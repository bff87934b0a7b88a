/*
 * Declares an empty public class with no state or behavior.
 */
package com.calvetro.pay.wxpay;

public class WeixinPayBean {

}
