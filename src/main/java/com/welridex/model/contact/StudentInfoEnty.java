package com.welridex.model.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生(孩子)及其家长、任课教师
 */
public class StudentInfoEnty extends com.welridex.model.result.grades.TeracherGraden implements Serializable {

    /**
     * 孩子姓名
     */
    private String childname;

    /**
     * 家长列表
     */
    private List<StudentParentInfoEnty> studentParentInfoEntyList = new ArrayList<StudentParentInfoEnty>();

    /**
     * 任课教师列表
     */
    private List<TecherInfoEnty> techerInfoEntyList = new ArrayList<TecherInfoEnty>();

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public List<StudentParentInfoEnty> getStudentParentInfoEntyList() {
        return studentParentInfoEntyList;
    }

    public void setStudentParentInfoEntyList(List<StudentParentInfoEnty> studentParentInfoEntyList) {
        this.studentParentInfoEntyList = studentParentInfoEntyList;
    }

    public List<TecherInfoEnty> getTecherInfoEntyList() {
        return techerInfoEntyList;
    }

    public void setTecherInfoEntyList(List<TecherInfoEnty> techerInfoEntyList) {
        this.techerInfoEntyList = techerInfoEntyList;
    }
}
