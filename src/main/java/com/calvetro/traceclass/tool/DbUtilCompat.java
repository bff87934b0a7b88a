/*
 * Holds one process-wide xUtils DbUtils for "traceclass.db" at version 4; call init before
 * getDbUtils, which returns null until then.
 */
package com.calvetro.traceclass.tool;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbUtilCompat {
    private static DbUtils mDBUtils = null;

    public static void init(Context mContext) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(mContext);
        config.setDbName("traceclass.db");
        config.setDbVersion(4);
        // Later init calls build a config but keep the first instance.
        if (mDBUtils == null) {
            mDBUtils = DbUtils.create(config);
        }
    }

    public static synchronized DbUtils getDbUtils() {
        return mDBUtils;
    }
}
