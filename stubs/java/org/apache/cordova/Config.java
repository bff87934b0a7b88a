/*
 * Stand-in for Apache Cordova's static Config holder (4.x-era API): the parsed config.xml of the app.
 */
package org.apache.cordova;

import android.app.Activity;

import java.util.List;

public class Config {
    static ConfigXmlParser parser;

    public static void init(Activity action) {
        parser = new ConfigXmlParser();
        parser.parse(action);
        parser.getPreferences().setPreferencesBundle(action.getIntent().getExtras());
    }

    public static List<PluginEntry> getPluginEntries() {
        return parser == null ? null : parser.getPluginEntries();
    }

    public static CordovaPreferences getPreferences() {
        return parser == null ? null : parser.getPreferences();
    }
}
