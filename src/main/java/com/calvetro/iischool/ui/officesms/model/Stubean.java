package com.calvetro.iischool.ui.officesms.model;

/**
 * 班级下的学生，superior 为所在班级节点的编号(由 Classbean 设置)
 */
public class Stubean {
    private String userid;
    private String username;
    private String userimg;
    private String superior;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public String getSuperior() {
        return superior;
    }
}
