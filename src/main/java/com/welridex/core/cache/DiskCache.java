/*
 * Describes a string store on disk that can report its size and remove single keys.
 */
package com.welridex.core.cache;

public interface DiskCache {

    /**
     * 保存字符串
     */
    void saveString(String key, String value);

    /**
     * 获取缓存大小
     */
    long size();

    /**
     * 根据key获取
     */
    String readString(String key);

    /**
     * 根据key删除
     */
    boolean remove(String key);

}
