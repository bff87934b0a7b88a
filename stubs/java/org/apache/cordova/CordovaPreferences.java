/*
 * Stand-in for Apache Cordova's CordovaPreferences (4.x-era API): the <preference name value> entries of
 * config.xml, names case-insensitive; an intent's extras may override them.
 */
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<String, String>();
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public Map<String, String> getAll() {
        return prefs;
    }

    public boolean contains(String name) {
        return getString(name, null) != null;
    }

    public String getString(String name, String defaultValue) {
        String key = name.toLowerCase(Locale.ENGLISH);
        if (preferencesBundleExtras != null && preferencesBundleExtras.containsKey(key)) {
            Object v = preferencesBundleExtras.get(key);
            return v == null ? defaultValue : String.valueOf(v);
        }
        String value = prefs.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /** Decimal, 0x hex or #RRGGBB / #AARRGGBB colour values. */
    public int getInteger(String name, int defaultValue) {
        String value = getString(name, null);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        try {
            if (value.startsWith("#")) {
                long v = Long.parseLong(value.substring(1), 16);
                if (value.length() == 7) {
                    v |= 0xff000000L;
                }
                return (int) v;
            }
            return (int) (long) Long.decode(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
