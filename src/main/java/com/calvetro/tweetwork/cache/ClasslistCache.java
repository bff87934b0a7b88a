/*
 * Shares objects by string key through one static HashMap that lives for the whole process until
 * deleteAll clears it.
 */
package com.calvetro.tweetwork.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存
 */
public class ClasslistCache {

    private static Map<String, Object> jsonRootBeanMap = new HashMap<String, Object>();

    public static void saveObjectData(String key, Object data) {
        jsonRootBeanMap.put(key, data);
    }

    public static Object readObject(String key) {
        return jsonRootBeanMap.get(key);
    }

    public static void deleteAll() {
        jsonRootBeanMap.clear();
    }
}
