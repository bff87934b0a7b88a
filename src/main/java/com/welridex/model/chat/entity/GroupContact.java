package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 群组
 */
public class GroupContact implements Serializable {

    /**
     * 群id
     */
    private String groupid;

    /**
     * 群名称
     */
    private String name;

    /**
     * 群主
     */
    private String ownerUserid;

    /**
     * 群类型
     */
    private int groupType;

    /**
     * 仅成员可见(邀请入群)
     */
    private boolean ismemberonly;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerUserid() {
        return ownerUserid;
    }

    public void setOwnerUserid(String ownerUserid) {
        this.ownerUserid = ownerUserid;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean ismemberonly() {
        return ismemberonly;
    }

    /**
     * fastjson序列化用(GroupEntityUtile)
     */
    public boolean getIsmemberonly() {
        return ismemberonly;
    }

    public void setIsmemberonly(boolean ismemberonly) {
        this.ismemberonly = ismemberonly;
    }
}
