package com.calvetro.traceclass.bean;

/**
 * 学生自主操作（点赞、预览、切屏）的学生
 */
public class Selfopretionbean {

    private String studentid;
    private String studentname;
    private int type;
    private boolean select;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
