package com.welridex.model.api.circle;

/**
 * 教师的班级
 */
public class TeacherClassBean {

    /**
     * 班级id
     */
    private String classid;

    /**
     * 班级名称
     */
    private String classname;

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
}
