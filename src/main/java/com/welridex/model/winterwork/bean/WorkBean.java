package com.welridex.model.winterwork.bean;

import java.io.Serializable;

/**
 * 寒暑假作业
 */
public class WorkBean implements Serializable {

    /**
     * 作业id
     */
    private String roomworkid;

    /**
     * 作业名称
     */
    private String roomworkname;

    /**
     * 科目id
     */
    private String subjectid;

    /**
     * 科目名称
     */
    private String subjectname;

    /**
     * 0未完成 1已完成 2已批阅
     */
    private int status;

    /**
     * 截止时间
     */
    private String endtime;

    public String getRoomworkid() {
        return roomworkid;
    }

    public void setRoomworkid(String roomworkid) {
        this.roomworkid = roomworkid;
    }

    public String getRoomworkname() {
        return roomworkname;
    }

    public void setRoomworkname(String roomworkname) {
        this.roomworkname = roomworkname;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
