/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.utils;

import android.util.Log;

public class RPLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
