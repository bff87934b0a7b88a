/*
 * Describes a minimal string key-value store with get, put, delete and clear.
 */
package com.welridex.core.cache;

public interface KVCache {

    void clear();

    void del(String key);

    String get(String key);

    void put(String key, String value);

}
