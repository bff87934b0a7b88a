/*
 * Single-method callback through which payment code reports a finished payment's outcome as a
 * string.
 */
package com.calvetro.pay;

/**
 * 支付完成回调接口
 */
public interface PayEndListener {
    public void endPay(String value);
}
