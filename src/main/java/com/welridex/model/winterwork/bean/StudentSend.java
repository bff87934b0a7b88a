/*
 * Holds a single grade value, kept as a String here even though other classes store gradenum as an
 * int.
 */
package com.welridex.model.winterwork.bean;

public class StudentSend {

    private String gradenum;

    public String getGradenum() {
        return gradenum;
    }

    public void setGradenum(String gradenum) {
        this.gradenum = gradenum;
    }
}
