/*
 * Stand-in for ShareSDK (Mob's social-share SDK, not served; its share services are not rebuilt).
 * initSDK only keeps the application context; no share platform is available here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
