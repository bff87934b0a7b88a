/*
 * Stand-in for the JPush push SDK (cn.jpush): a plain stand-in with no push service. It keeps
 * the settings the app makes (debug mode, tags) and answers them; pushed messages reach the app
 * only as broadcasts (com.calvetro.jpush.JPushReceiver) that someone else sends.
 * Written from the project's callers, called members only.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    /** The extra of a custom-message broadcast that holds the message's own JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean sInited;
    private static boolean sDebugMode;
    private static final Set<String> sTags = new HashSet<String>();

    public static synchronized void init(Context context) {
        sInited = true;
    }

    public static synchronized void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /** Replaces the device's tags; the callback gets 0 (done), or 6001 when init has not run. */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        int code;
        Set<String> result;
        synchronized (JPushInterface.class) {
            if (!sInited) {
                code = 6001;
            } else {
                sTags.clear();
                if (tags != null) {
                    sTags.addAll(tags);
                }
                code = 0;
            }
            result = Collections.unmodifiableSet(new HashSet<String>(sTags));
        }
        if (callback != null) {
            callback.gotResult(code, null, result);
        }
    }
}
