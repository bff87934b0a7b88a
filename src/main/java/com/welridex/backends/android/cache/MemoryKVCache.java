/*
 * Keeps string key-value pairs in a HashMap for the life of the object, serving both the Cache and
 * KVCache interfaces. The KVCache methods only forward to their Cache counterparts.
 */
package com.welridex.backends.android.cache;

import com.welridex.core.cache.Cache;
import com.welridex.core.cache.KVCache;

import java.util.HashMap;

public class MemoryKVCache implements Cache, KVCache {

	HashMap<String, String> mKVMap = new HashMap<String, String>();

	@Override
	public void deleteAllValue() {
		mKVMap.clear();
	}

	@Override
	public void deleteValue(String key) {
		mKVMap.remove(key);

	}

	/**
	 * Group operations and object storage do nothing here, and the group read and readObject
	 * always return null.
	 */
	@Override
	public void deleteGroupAllValue(String group) {

	}

	@Override
	public boolean has(String key) {
		return mKVMap.containsKey(key);
	}

	@Override
	public String readString(String key) {

		// Gives null both for a missing key and for a key saved with a null value.
		return mKVMap.containsKey(key) ? mKVMap.get(key) : null;
	}

	@Override
	public String readString(String key, String group) {

		return null;
	}

	@Override
	public void saveObject(String key, Object value) {

	}

	@Override
	public Object readObject(String key) {

		return null;
	}

	@Override
	public void saveString(String k, String v) {
		mKVMap.put(k, v);
	}

	@Override
	public void saveString(String key, String value, String group) {

	}


	@Override
	public void clear() {
		deleteAllValue();
	}

	@Override
	public void del(String key) {
		deleteValue(key);
	}

	@Override
	public String get(String key) {
		return readString(key);
	}

	@Override
	public void put(String key, String value) {
		saveString(key, value);
	}

}
