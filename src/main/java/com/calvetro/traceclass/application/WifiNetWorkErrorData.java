/*
 * A singleton wrapper over the preference store named "wifierror"; it defines no keys of its own,
 * and getValueType returns null for every key.
 */
package com.calvetro.traceclass.application;

import com.calvetro.traceclass.data.SharedPreferencesTool;

public class WifiNetWorkErrorData extends SharedPreferencesTool {
    private static final String SHAREPREFERENCES_NAME = "wifierror";
    private static WifiNetWorkErrorData singleton = null;

    /**
     * The first call creates the instance, and later calls return it.
     */
    public static WifiNetWorkErrorData getInstance(){
        if (null == singleton){
            singleton = new WifiNetWorkErrorData();
        }
        return singleton;
    }
    protected WifiNetWorkErrorData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int key){
        ValueType result;
        switch (key){
            default:
                result = null;
                break;
        }
        return result;
    }

}
