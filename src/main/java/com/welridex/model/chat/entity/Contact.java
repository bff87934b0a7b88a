package com.welridex.model.chat.entity;

import java.io.Serializable;

/**
 * 联系人,按account区分登录用户
 */
public class Contact implements Serializable {

    private int id;

    /**
     * 爱号(IM用户)
     */
    private String chatUserid;

    /**
     * 用户id
     */
    private String sid;

    /**
     * 姓名
     */
    private String name;

    /**
     * 昵称(备注)
     */
    private String nickname;

    /**
     * 头像
     */
    private String headicon;

    /**
     * 性别
     */
    private int sex;

    /**
     * 签名
     */
    private String sig;

    /**
     * 联系人分类
     */
    private int userType;

    /**
     * 姓名首字母
     */
    private String firstLetter;

    /**
     * 所属账号
     */
    private String account;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChatUserid() {
        return chatUserid;
    }

    public void setChatUserid(String chatUserid) {
        this.chatUserid = chatUserid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadicon() {
        return headicon;
    }

    public void setHeadicon(String headicon) {
        this.headicon = headicon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
