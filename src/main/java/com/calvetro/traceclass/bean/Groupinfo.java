/*
 * Plain holder for one group: its name, its id and a selection flag, with getters and setters and
 * no other logic; it carries no table annotation.
 */
package com.calvetro.traceclass.bean;

public class Groupinfo {
    String grouoname;
    String groupid;
    boolean isselck;
    public String getGrouoname() {
        return grouoname;
    }

    public void setGrouoname(String grouoname) {
        this.grouoname = grouoname;
    }

    public boolean isselck() {
        return isselck;
    }

    public void setIsselck(boolean isselck) {
        this.isselck = isselck;
    }


    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
