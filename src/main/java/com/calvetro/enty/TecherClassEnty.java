package com.calvetro.enty;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师所教的班级(通讯录 classgroup/getclassgroupuserstree 的 classsublist 中的一项)，
 * grouplist 为班级下的分组，设置时解析到 techerClassEntyArrayList
 */
public class TecherClassEnty extends com.welridex.model.result.grades.TeracherGraden implements Serializable {

    String gradenum;
    int subjectid;
    String subjectname;
    String grouplist;
    ArrayList<ClassGroupEnty> techerClassEntyArrayList = new ArrayList<>();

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
