package com.calvetro.fast.entity;

/**
 * 应用详情请求参数
 */
public class AppdetilsBean {

    private String id;
    private String userid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
