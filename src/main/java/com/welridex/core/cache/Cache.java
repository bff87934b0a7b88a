/*
 * Describes a string and object cache in which string entries may be put into named groups that
 * can be cleared together.
 */
package com.welridex.core.cache;

public interface Cache {

    void saveString(String groupname, String key, String content);

    void saveString(String key, String content);

    void saveObject(String key, Object content);

    boolean has(String key);

    /**
     * The parameter order here is key then groupname, the reverse of the three-argument
     * saveString, so callers must swap the two arguments when reading a grouped value.
     */
    String readString(String key, String groupname);

    String readString(String key);

    <T> T readObject(String key);

    void deleteValue(String key);

    void deleteGroupAllValue(String groupname);

    void deleteAllValue();

}
