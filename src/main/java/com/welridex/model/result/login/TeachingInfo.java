package com.welridex.model.result.login;

import java.io.Serializable;

/**
 * 任教信息
 */
public class TeachingInfo implements Serializable {

    /**
     * 年级
     */
    private String gradenum;

    /**
     * 课程
     */
    private String kccode;

    /**
     * 教材版本
     */
    private String versionid;

    public String getGradenum() {
        return gradenum;
    }

    public void setGradenum(String gradenum) {
        this.gradenum = gradenum;
    }

    public String getKccode() {
        return kccode;
    }

    public void setKccode(String kccode) {
        this.kccode = kccode;
    }

    public String getVersionid() {
        return versionid;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }
}
