package com.welridex.model.contact;

import java.io.Serializable;
import java.util.List;

/**
 * 学生(孩子)及其家长、任课教师
 */
public class StudentInfoEnty implements Serializable {

    /**
     * 班级id
     */
    private String classid;

    /**
     * 家长列表
     */
    private List<StudentParentInfoEnty> studentParentInfoEntyList;

    /**
     * 任课教师列表
     */
    private List<TecherInfoEnty> techerInfoEntyList;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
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
