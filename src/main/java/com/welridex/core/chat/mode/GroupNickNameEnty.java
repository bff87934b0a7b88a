/*
 * Serializable holder for a group id, an iinum value and a name, with plain getters and setters.
 */
package com.welridex.core.chat.mode;

import java.io.Serializable;

/**
 * Fields are package-private, so classes in this package can read them directly as well as through
 * the getters.
 */
public class GroupNickNameEnty implements Serializable {
    String groupid;

    String iinum;

    String name;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIinum() {
        return iinum;
    }

    public void setIinum(String iinum) {
        this.iinum = iinum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
