/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils (bundled with old Alipay/Umeng jars; the served
 * versions no longer carry it): the empty-string test.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
