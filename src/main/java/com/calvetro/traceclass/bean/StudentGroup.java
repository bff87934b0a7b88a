/*
 * Groups a list of Student records under one letter, with flags for selecting, sharing and letter
 * selection. It is Serializable so a group can be passed whole, which also requires the Student
 * list to be serializable.
 */
package com.calvetro.traceclass.bean;

import com.calvetro.traceclass.db.Student;

import java.io.Serializable;
import java.util.List;

public class StudentGroup implements Serializable {
    private List<Student> htStudents;
    private String letter;
    boolean selectallgroup;// 子列表点击全选
    boolean shareallgroup;// 子列表分享
    boolean selecstudentletter;

    public boolean isSelectallgroup() {
        return selectallgroup;
    }

    public boolean isSelecstudentletter() {
        return selecstudentletter;
    }

    public void setSelecstudentletter(boolean selecstudentletter) {
        this.selecstudentletter = selecstudentletter;
    }

    public void setSelectallgroup(boolean selectallgroup) {
        this.selectallgroup = selectallgroup;
    }

    public boolean isShareallgroup() {
        return shareallgroup;
    }

    public void setShareallgroup(boolean shareallgroup) {
        this.shareallgroup = shareallgroup;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this group.
     */
    public List<Student> getUsers() {
        return htStudents;
    }

    public void setUsers(List<Student> htStudents) {
        this.htStudents = htStudents;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their letters match, regardless of students or flags. A null
        // letter is never equal, and o must be a StudentGroup or the cast throws.
        return o != null && letter != null && letter.equals(((StudentGroup) o).letter);
    }
}
