/*
 * Loads the English index page from bundled assets into the Cordova view, and keeps the latest
 * instance in a static field plus a LanvatiaHelper whose lifecycle follows onCreate and onDestroy.
 */
package com.calvetro.phonegap;

import android.os.Bundle;

import com.lanvatia.android.LanvatiaHelper;

/**
 * Hosts indexEnglish.html. The LanvatiaHelper is given the application context rather than the
 * activity.
 */
public class EnglishActivity extends BaseCordovaActivity {


    private static EnglishActivity instance = null;

    private LanvatiaHelper lanvatia = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        lanvatia = new LanvatiaHelper();
        lanvatia.onCreate(getApplicationContext());

        loadUrl("file:///android_asset/www/indexEnglish.html");
    }

    public static EnglishActivity Instance() {
        return instance;
    }

    public LanvatiaHelper getLanvatia() {
        return lanvatia;
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before onCreate created the helper; the helper shuts
        // down before the superclass tears down.
        if (lanvatia != null)
            lanvatia.onDestroy();

        super.onDestroy();
    }
}
