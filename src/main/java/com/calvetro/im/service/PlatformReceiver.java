package com.calvetro.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welridex.backends.android.platform.IISchoolPlatform;
import com.welridex.core.platform.Platform;
import com.calvetro.iischool.IISchoolApplication;

public class PlatformReceiver extends BroadcastReceiver {

    String ACTION = "com.calvetro.iischool.ACTION.SYNCH_PLATFORM";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction().equals(ACTION)) {
            try {
                if(Platform.getInstance() != null) {
                    Platform.getInstance().synPlatform();
                } else {
                    Platform.install(IISchoolPlatform.class);
                    Platform.getInstance().setContext(IISchoolApplication.getInstance());
                    Platform.getInstance().initServer("http://203.0.113.10:70");
                    Platform.getInstance().synPlatform();
                }
            } catch(Exception e) {
            }
        }
    }
}
