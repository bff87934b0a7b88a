/*
 * Stand-in for the Alipay SDK's PayTask (payment service, not rebuilt). There is no Alipay app or service
 * here: pay() answers "not paid" (resultStatus 6001, cancelled) in Alipay's result-string form. Only a
 * test's own call to setResultStatusForTest may change that answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String resultStatusForTest = null;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus the next pay() calls answer; null restores "not paid". */
    public static void setResultStatusForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatusForTest;
        if (status == null) {
            return "resultStatus={6001};memo={支付宝不可用，未支付};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
