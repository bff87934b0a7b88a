/*
 * Carries the three string values needed for a save: the work id, the student id and the answer
 * text. None of them are checked.
 */
package com.welridex.model.winterwork.bean;

/**
 * 保存作业 接口 数据封装
 */

public class SaveWorkBeanSend {

    private String workid;
    private String stuid;
    /**
     * Stored exactly as given, with no trimming, length limit or null check.
     */
    private String answercontent;

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getAnswercontent() {
        return answercontent;
    }

    public void setAnswercontent(String answercontent) {
        this.answercontent = answercontent;
    }
}
