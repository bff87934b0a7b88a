package com.calvetro.app.notice;

import java.io.Serializable;

/**
 * 通知阅读状态中的一个人(已读或未读)：姓名和头像
 */
public class NoticeReadItem implements Serializable {
    private String author;
    private String usericon;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }
}
