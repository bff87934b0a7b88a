package com.calvetro.app.notice.enty;

import java.io.Serializable;

/**
 * 通知的阅读/短信状态列表中的一个人：姓名、头像、手机号
 */
public class NoticeStatusEnty implements Serializable {
    String username;
    String img;
    String mobile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
