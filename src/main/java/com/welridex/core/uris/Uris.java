package com.welridex.core.uris;

/**
 * String key-value store for URIs: put adds, get reads, del removes.
 */
public interface Uris {
    /**
     * 生成URI
     * @param key
     * @param value
     */
    public void put(String key,String value);

    /**
     * 获取URI
     * @param key
     * @return
     */
    public String get(String key);

    /**
     * 删除URI
     * @param key
     */
    public void del(String key);
}
