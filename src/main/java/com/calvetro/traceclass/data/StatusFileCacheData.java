/*
 * Records the state of the current status file in the SharedPreferences file "statusFileCache"
 * through one lazily created instance, which defines no keys and returns null from getValueType
 * for every input.
 */
package com.calvetro.traceclass.data;

/**
 * 表示当前状态文件状况
 *
 */
public class StatusFileCacheData extends SharedPreferencesTool {

    private static final String SHAREPREFERENCES_NAME = "statusFileCache";

    private static StatusFileCacheData singleton;

    public static StatusFileCacheData getInstance() {
        if (singleton == null) {
            singleton = new StatusFileCacheData();
        }
        return singleton;
    }

    protected StatusFileCacheData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int type) {
        return null;

    }

}
