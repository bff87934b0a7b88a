/*
 * Holds the names and versions of two local SQLite databases and builds xUtils configuration for
 * them. For the IM database it returns only a DaoConfig, while for the main database it creates
 * the DbUtils directly.
 */
package com.welridex.model.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DBConfig {
    
    public static final String IM_DATABASE_NAME = "droid_im";
    
    /**
     * Raising a version number makes DbUtils see existing database files as older, which triggers
     * its version upgrade handling on the next open.
     */
    public static final int IM_DATABASE_VERSION = 5;
    
    public static final String DATABASE_NAME = "iiSchool";
    
    public static final int DATABASE_VERSION = 5;

    /**
     * Returns only the config. The caller must still pass it to DbUtils.create to open the IM
     * database.
     */
    public static DbUtils.DaoConfig newIMDatabasesConfig(Context ctx) {

        DbUtils.DaoConfig daoConn = new DbUtils.DaoConfig(ctx);
        daoConn.setDbName(IM_DATABASE_NAME);// 数据库名
        daoConn.setDbVersion(IM_DATABASE_VERSION);
        return daoConn;
    }
    
    public static DbUtils newDbUtils(Context ctx){
        DbUtils.DaoConfig daoConn = new DbUtils.DaoConfig(ctx);
        daoConn.setDbName(DATABASE_NAME);// 数据库名
        daoConn.setDbVersion(DATABASE_VERSION);
        return DbUtils.create(daoConn);
    }
}
