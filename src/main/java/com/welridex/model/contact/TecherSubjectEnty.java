package com.welridex.model.contact;

import java.io.Serializable;

/**
 * 教师所教科目
 */
public class TecherSubjectEnty implements Serializable {

    /**
     * 科目名称
     */
    private String subjectname;

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }
}
