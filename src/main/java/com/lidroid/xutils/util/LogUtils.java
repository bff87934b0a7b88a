package com.lidroid.xutils.util;

import android.util.Log;

/**
 * 日志工具：以调用者的类名作为 TAG 输出。
 */
public class LogUtils {

    private LogUtils() {
    }

    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        return callerClazzName + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void v(String content) {
        Log.v(generateTag(), content == null ? "null" : content);
    }

    public static void e(String content) {
        Log.e(generateTag(), content == null ? "null" : content);
    }
}
