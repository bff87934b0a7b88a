package com.welridex.model.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师所在班级
 */
public class TecherClassInfoEnty implements Serializable {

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
