package com.calvetro.traceclass.tool;

import android.util.Base64;

/**
 * Base64编码/解码（保存对象到SharedPreferences用）
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
