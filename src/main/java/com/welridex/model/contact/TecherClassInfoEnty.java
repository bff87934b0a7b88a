package com.welridex.model.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师所在班级
 */
public class TecherClassInfoEnty extends com.welridex.model.result.grades.TeracherGraden implements Serializable {

    /**
     * 1为班主任
     */
    private String isheader;

    /**
     * 所教科目
     */
    private List<TecherSubjectEnty> subjects;

    /**
     * 角色(班主任,科目),由调用者生成
     */
    private String role;

    /**
     * 班级家长列表
     */
    private List<StudentParentInfoEnty> studentParentInfoEntyList = new ArrayList<StudentParentInfoEnty>();

    public String getIsheader() {
        return isheader;
    }

    public void setIsheader(String isheader) {
        this.isheader = isheader;
    }

    public List<TecherSubjectEnty> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<TecherSubjectEnty> subjects) {
        this.subjects = subjects;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<StudentParentInfoEnty> getStudentParentInfoEntyList() {
        return studentParentInfoEntyList;
    }

    public void setStudentParentInfoEntyList(List<StudentParentInfoEnty> studentParentInfoEntyList) {
        this.studentParentInfoEntyList = studentParentInfoEntyList;
    }
}
