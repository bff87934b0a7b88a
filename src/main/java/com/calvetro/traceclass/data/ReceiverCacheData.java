/*
 * Keeps received data cached in the SharedPreferences file "receivercache_data", reachable through
 * a single lazily built instance; getValueType returns null for every input, so no int keys are
 * mapped.
 */
package com.calvetro.traceclass.data;

/**
 * 接收缓存存储
 */
public class ReceiverCacheData extends SharedPreferencesTool {

    private static final String SHAREPREFERENCES_NAME = "receivercache_data";


    private static ReceiverCacheData singleton;

    public static ReceiverCacheData getInstance() {
        if (singleton == null) {
            singleton = new ReceiverCacheData();
        }
        return singleton;
    }

    protected ReceiverCacheData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int type) {
        return null;

    }

}
