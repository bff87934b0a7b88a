package com.welridex.model.contact;

import java.io.Serializable;

/**
 * 搜索联系人结果的一项
 */
public class ContactEnty implements Serializable {

    /**
     * 用户id
     */
    private String uid;

    /**
     * 名称
     */
    private String title;

    /**
     * 说明
     */
    private String content;

    /**
     * 手机号
     */
    private String phoneNumber;

    /**
     * 头像
     */
    private String iconUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
