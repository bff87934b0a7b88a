/*
 * Stand-in for Gensee's GenseeLog (Gensee live-class player SDK, not served; the live service is not rebuilt): forwards to android.util.Log.
 */
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
