/*
 * Installs or resyncs the platform when the SYNCH_PLATFORM broadcast arrives. An existing Platform
 * instance only syncs; otherwise IISchoolPlatform is installed, given the application context and
 * the server from platformServer, then synced. Any exception in either path is caught and ignored.
 */
package com.calvetro.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welridex.backends.android.platform.IISchoolPlatform;
import com.welridex.core.platform.Platform;
import com.calvetro.app.Config;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;

public class PlatformReceiver extends BroadcastReceiver {

    String ACTION = "com.calvetro.iischool.ACTION.SYNCH_PLATFORM";

    /**
     * 平台同步服务器：config.properties 中的 platform_server，未配置时用固定地址
     */
    public static String platformServer() {
        String _server = null;
        if (Config.getInstance() != null) {
            _server = Config.getInstance().getVar("platform_server", null);
        }
        // A Config value that StringCompat accepts as non-empty wins; otherwise the built-in
        // default address is returned, including when Config has no instance.
        return StringCompat.isNotNull(_server) ? _server : "http://203.0.113.10:70";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored.
        if(intent != null && intent.getAction().equals(ACTION)) {
            try {
                if(Platform.getInstance() != null) {
                    Platform.getInstance().synPlatform();
                } else {
                    Platform.install(IISchoolPlatform.class);
                    Platform.getInstance().setContext(IISchoolApplication.getInstance());
                    Platform.getInstance().initServer(platformServer());
                    Platform.getInstance().synPlatform();
                }
            } catch(Exception e) {
            }
        }
    }
}
