package com.welridex.model.result.grades;

import java.io.Serializable;

/**
 * 教师任教班级
 */
public class TeracherGraden implements Serializable {

    /**
     * 班级id
     */
    private String classid;

    /**
     * 班级名称
     */
    private String classname;

    /**
     * 年级名称
     */
    private String gradename;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }
}
