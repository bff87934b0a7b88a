package com.welridex.model.winterwork.bean;

import java.io.Serializable;

/**
 * 寒暑假作业科目
 */
public class SubjectBean implements Serializable {

    /**
     * 科目id
     */
    private String subjectid;

    /**
     * 科目名称
     */
    private String subjectname;

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }
}
