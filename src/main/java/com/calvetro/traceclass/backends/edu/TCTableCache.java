/*
 * Stores string values in a SQLite table of TcKeyValue rows through xUtils DbUtils, matching on
 * _KEY and optionally on _USER as a group. Writes are upserts: find the first matching row, insert
 * if there is none, otherwise update only _VALUE. Objects go through the same string path as
 * fastjson text. Database errors are printed and swallowed, so reads return null or false and
 * failed writes are lost.
 */
package com.calvetro.traceclass.backends.edu;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.welridex.backends.android.cache.TableCache;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class TCTableCache extends TableCache {

    private String TAG = TCTableCache.class.getSimpleName();

    public TCTableCache(Context ctx) {
        super(ctx);

        Log.i(TAG, "TCTableCache()");
    }

    @Override
    public void saveString(String k, String v) {
        TcKeyValue _kv = new TcKeyValue();
        _kv.setKey(k);
        _kv.setValue(v);

        DbUtils _db = getDbUtils();
        try {
            // The key-only lookup ignores _USER, so if the key exists under any group, that row's
            // value is overwritten and no ungrouped row is added.
            TcKeyValue _k = _db.findFirst(Selector
                    .from(TcKeyValue.class)
                    .where("_KEY", "=", k)
            );

            if (_k == null) {
                _db.save(_kv);
            } else {
                _k.setValue(v);
                // Only _VALUE is written, and the where clause updates every row with this key,
                // not just the one found.
                _db.update(_k, WhereBuilder.b("_KEY", "=", k),
                        "_VALUE");
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveString(String key, String value, String group) {
        Log.i(TAG, "saveString()----group=" + group);
        TcKeyValue _kv = new TcKeyValue();
        _kv.setKey(key);
        _kv.setValue(value);
        _kv.setUser(group);

        DbUtils _db = getDbUtils();
        try {
            // Matching key and group together lets the same key hold separate values per group.
            TcKeyValue _k = _db.findFirst(Selector
                    .from(TcKeyValue.class)
                    .where("_KEY", "=", key)
                    .where("_USER", "=", group)
            );

            if (_k == null) {
                _db.save(_kv);
            } else {
                _k.setValue(value);
                _db.update(_k, WhereBuilder.b("_KEY", "=", key)
                                .and("_USER", "=", group),
                        "_VALUE");
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String readString(String k) {
        Log.i(TAG, "readString()----");
        DbUtils _db = getDbUtils();
        try {
            // Returns the first row with this key from any group; null means the key is missing or
            // a database error occurred.
            TcKeyValue _k = _db.findFirst(Selector
                    .from(TcKeyValue.class)
                    .where("_KEY", "=", k)
            );

            if (_k != null) {
                return _k.getValue();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String readString(String key, String group) {
        Log.i(TAG, "readString()----group=" + group);
        DbUtils _db = getDbUtils();
        try {
            TcKeyValue _k = _db.findFirst(Selector
                    .from(TcKeyValue.class)
                    .where("_KEY", "=", key)
                    .where("_USER", "=", group)
            );

            if (_k != null) {
                return _k.getValue();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void saveObject(String key, Object value) {
        if (value != null) {
            // A null value is ignored, leaving any stored value in place; WriteClassName embeds
            // the class name in the JSON.
            this.saveString(key, JSON.toJSONString(value, SerializerFeature.WriteClassName));
        }
    }

    @Override
    public <T> T readObject(String key) {
        // T is erased, so the TypeReference does not pass the caller's concrete type to the
        // parser.
        String value = this.readString(key);
        T resultObj = JSON.parseObject(value, new TypeReference<T>() {
        }.getType());
        return resultObj;
    }

    @Override
    public void deleteValue(String key) {
        Log.i(TAG, "deletealue()----");
        DbUtils _db = getDbUtils();
        try {
            // Deletes every row with this key across all groups.
            _db.delete(TcKeyValue.class,WhereBuilder.b("_KEY","=", key));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteGroupAllValue(String group) {
        Log.i(TAG, "deleteGroupAllValue()----");
        DbUtils _db = getDbUtils();
        try {
            _db.delete(TcKeyValue.class, WhereBuilder.b("_USER", "=", group));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAllValue() {
        Log.i(TAG, "deleteAllValue()----");
        DbUtils _db = getDbUtils();
        try {
            // Drops the whole table rather than deleting its rows.
            _db.dropTable(TcKeyValue.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean has(String k) {
        DbUtils _db = getDbUtils();
        try {
            // True if the key exists under any group.
            TcKeyValue _k = _db.findFirst(Selector
                    .from(TcKeyValue.class)
                    .where("_KEY", "=", k)
            );

            if (_k != null) {
                return true;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

}
