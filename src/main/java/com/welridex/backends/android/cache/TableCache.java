/*
 * Stores string key-value pairs, optionally tagged with a group, as KeyValue rows in SQLite
 * through xUtils DbUtils, with a HashMap in front for ungrouped keys. Ungrouped saves and database
 * hits fill the map, so later reads and has checks for that key skip the query. Grouped saves and
 * reads go straight to the table. Objects are stored as fastjson text carrying their class name
 * and parsed back through readString.
 */
package com.welridex.backends.android.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.welridex.core.Lite;
import com.welridex.core.cache.Cache;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

public class TableCache implements Cache {

	static {
		// saveObject writes the type name (WriteClassName); fastjson 1.2.83 reads it back only
		// for accepted packages.
		ParserConfig.getGlobalInstance().addAccept("com.welridex.");
		ParserConfig.getGlobalInstance().addAccept("com.calvetro.");
	}

	private String TAG = "TableCache";
	private DbUtils dbUtils;
	/**
	 * In-memory copy of ungrouped values. saveString(k, v) and readString(k) hits fill it;
	 * deleteValue and deleteAllValue empty it.
	 */
	Map<String, String> CACHE = new HashMap<String, String>();

	public TableCache(Context ctx) {
		super();
		// The database opened here backs every query below.
		this.dbUtils = DbUtils.create(ctx);
		Lite.logger.i(TAG, "TableCache()");
	}

	protected DbUtils getDbUtils() {
		return dbUtils;
	}

	@Override
	public void saveString(String k, String v) {
		// The map is updated before the database write, so a value whose write throws is still
		// readable from memory while this object lives.
		CACHE.put(k, v);
		KeyValue _kv = new KeyValue();
		_kv.setKey(k);
		_kv.setValue(v);
		DbUtils _db = getDbUtils();
		try {
			// Upsert by key: a new row is inserted when none has this key; otherwise only the
			// _VALUE column of rows with this key is updated.
			KeyValue _k = _db.findFirst(Selector.from(KeyValue.class).where(
					"_KEY", "=", k));
			if (_k == null) {
				_db.save(_kv);
			} else {
				_k.setValue(v);
				_db.update(_k, WhereBuilder.b("_KEY", "=", k), "_VALUE");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void saveString(String key, String value, String group) {
		Lite.logger.i(TAG, "saveString()----group=" + group);
		KeyValue _kv = new KeyValue();
		_kv.setKey(key);
		_kv.setValue(value);
		_kv.setUser(group);
		DbUtils _db = getDbUtils();
		try {
			// The match uses both key and group, so one key can hold a separate value per group.
			// The in-memory map is not touched.
			KeyValue _k = _db.findFirst(Selector.from(KeyValue.class)
					.where("_KEY", "=", key).where("_USER", "=", group));
			if (_k == null) {
				_db.save(_kv);
			} else {
				_k.setValue(value);
				_db.update(_k, WhereBuilder.b("_KEY", "=", key).and("_USER",
						"=", group), "_VALUE");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String readString(String k) {
		if (CACHE.containsKey(k)) {
			Lite.logger.i(TAG, "readString() for CACHE----");
			return CACHE.get(k);
		}
		Lite.logger.i(TAG, "readString()----");
		DbUtils _db = getDbUtils();
		try {
			KeyValue _k = _db.findFirst(Selector.from(KeyValue.class).where(
					"_KEY", "=", k));
			if (_k != null) {
				// The database hit is copied into the map, so the next read of this key skips the
				// query.
				CACHE.put(k, _k.getValue());
				return _k.getValue();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String readString(String key, String group) {
		Lite.logger.i(TAG, "readString()----group=" + group);
		DbUtils _db = getDbUtils();
		try {
			KeyValue _k = _db.findFirst(Selector.from(KeyValue.class)
					.where("_KEY", "=", key).where("_USER", "=", group));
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
			// WriteClassName embeds the type name, which fastjson reads back for the packages
			// accepted in the static block. A null value writes nothing and leaves any earlier
			// value in place.
			saveString(key, JSON.toJSONString(value,
					SerializerFeature.WriteClassName));
		}

	}

	@Override
	public <T> T readObject(String key) {
		// Reads through readString, so a value already in the map is parsed without a query.
		String value = readString(key);
		T resultObj = JSON.parseObject(value, new TypeReference<T>() {

		}.getType());
		return resultObj;
	}

	@Override
	public void deleteValue(String key) {
		Lite.logger.i(TAG, "deletealue()----");
		CACHE.remove(key);
		DbUtils _db = getDbUtils();
		try {
			_db.delete(KeyValue.class, WhereBuilder.b("_KEY", "=", key));
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void deleteGroupAllValue(String group) {
		Lite.logger.i(TAG, "deleteGroupAllValue()----");
		DbUtils _db = getDbUtils();
		try {
			_db.delete(KeyValue.class, WhereBuilder.b("_USER", "=", group));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAllValue() {
		Lite.logger.i(TAG, "deleteAllValue()----");
		CACHE.clear();
		DbUtils _db = getDbUtils();
		try {
			// Drops the whole KeyValue table instead of deleting rows, which removes the grouped
			// entries too.
			_db.dropTable(KeyValue.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean has(String k) {
		if (CACHE.containsKey(k)) {
			return true;
		}
		DbUtils _db = getDbUtils();
		try {
			KeyValue _k = _db.findFirst(Selector.from(KeyValue.class).where(
					"_KEY", "=", k));
			if (_k != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

}
