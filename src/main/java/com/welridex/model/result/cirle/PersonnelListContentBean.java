package com.welridex.model.result.cirle;

import java.io.Serializable;

/**
 * 成员
 */
public class PersonnelListContentBean implements Serializable {

    /**
     * 姓名
     */
    private String realname;

    /**
     * 科目
     */
    private String subject;

    /**
     * 头像
     */
    private String userimg;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
