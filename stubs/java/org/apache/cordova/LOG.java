/*
 * Stand-in for Apache Cordova's LOG helper (4.x-era API): forwards to android.util.Log.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {

    public static void v(String tag, String s) {
        Log.v(tag, s);
    }

    public static void d(String tag, String s) {
        Log.d(tag, s);
    }

    public static void w(String tag, String s) {
        Log.w(tag, s);
    }

    public static void e(String tag, String s, Throwable e) {
        Log.e(tag, s, e);
    }
}
