package com.calvetro.app.notice.enty;

import com.calvetro.compat.StringCompat;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师所教的班级(通讯录 classgroup/getclassgroupuserstree 的 classsublist 中的一项)，
 * isheader 1 为班主任，type 为学段(-1、1 小学，2 初中，其它高中)，
 * grouplist 为班级下的分组，设置时解析到 techerClassEntyArrayList
 */
public class TecherClassEnty implements Serializable {

    String classid;
    String classname;
    String gradename;
    String gradenum;
    int subjectid;
    String subjectname;
    int isheader;
    String type;
    String grouplist;
    ArrayList<ClassGroupEnty> techerClassEntyArrayList = new ArrayList<>();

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

    public String getGradenum() {
        return gradenum;
    }

    public void setGradenum(String gradenum) {
        this.gradenum = gradenum;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public int getIsheader() {
        return isheader;
    }

    public void setIsheader(int isheader) {
        this.isheader = isheader;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGrouplist() {
        return grouplist;
    }

    /**
     * 解析班级下的分组
     */
    public void setGrouplist(String grouplist) {
        if (StringCompat.isNotNull(grouplist)) {
            techerClassEntyArrayList.clear();
            techerClassEntyArrayList.addAll(JsonOrEntyTools.getEntyList(grouplist, ClassGroupEnty.class));
        }
        this.grouplist = grouplist;
    }

    public ArrayList<ClassGroupEnty> getTecherClassEntyArrayList() {
        return techerClassEntyArrayList;
    }

    public void setTecherClassEntyArrayList(ArrayList<ClassGroupEnty> techerClassEntyArrayList) {
        this.techerClassEntyArrayList = techerClassEntyArrayList;
    }
}
