/*
 * Holds the same five school fields as SchoolEntry. It is not Serializable and does not override
 * equals or hashCode, so two instances with the same schoolid still count as different objects in
 * sets and maps.
 */
package com.welridex.model.winterwork.bean;

/**
 * 作业学校数据
 */

public class WinterWorkSchoolBean {

    private String schoolname;
    private String schoolid;
    private String logopath;
    /**
     * Like SchoolEntry, this keeps roomworkcount as a String but stutotalnum as an int, so the two
     * counts need different handling.
     */
    private String roomworkcount;
    /**
     * Reads 0 until set, while the String fields read null.
     */
    private int stutotalnum;

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public String getRoomworkcount() {
        return roomworkcount;
    }

    public void setRoomworkcount(String roomworkcount) {
        this.roomworkcount = roomworkcount;
    }

    public int getStutotalnum() {
        return stutotalnum;
    }

    public void setStutotalnum(int stutotalnum) {
        this.stutotalnum = stutotalnum;
    }
}
