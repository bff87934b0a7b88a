/*
 * Serializable holder pairing a user id with a group id, a key name and a group name, with plain
 * getters and setters and no other logic.
 */
package com.welridex.core.chat.mode;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialized form relies on the default computed for this
 * class.
 */
public  class GroupInfoBean implements Serializable {
    String uid;
    String gid;
    String keyName;
    String gidName;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGidName() {
        return gidName;
    }

    public void setGidName(String gidName) {
        this.gidName = gidName;
    }
}
