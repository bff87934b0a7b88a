/*
 * Stand-in for China Mobile's "and education" usage-statistics SDK (com.chinamobile.andedu; not served,
 * its statistics service is not rebuilt): reloadData only logs the reported event.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class EDUPExpressService {
    private static final String TAG = "EDUPExpressService";

    public static void reloadData(Context context, HashMap<String, Object> data) {
        Log.d(TAG, "reloadData " + data);
    }
}
