/*
 * Keeps key-to-URI pairs in a HashMap held in memory, so they last only as long as this instance;
 * get returns null for an absent key.
 */
package com.welridex.backends.uris;

import com.welridex.core.uris.Uris;

import java.util.HashMap;

@Deprecated
public class MemoryUris implements Uris {

    HashMap<String, String> mMap = new HashMap<>();

    @Override
    public void put(String key, String uri) {
        mMap.put(key, uri);
    }

    @Override
    public String get(String key) {
        return mMap.get(key);
    }

    @Override
    public void del(String key) {
        mMap.remove(key);
    }
}
