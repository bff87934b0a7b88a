package com.calvetro.iischool.ui.cirle.friendcirle.Enty;

import java.io.Serializable;

/**
 * 动态的一条评论(评论人、头像、内容、时间)，由评论列表的JSON填充
 */
public class CommentEnty implements Serializable {

    String author;  //评论人姓名
    String authoruserid;  //评论人id
    String realname;
    String usericon;  //评论人头像
    String content;  //评论内容
    String createtime;  //评论时间

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthoruserid() {
        return authoruserid;
    }

    public void setAuthoruserid(String authoruserid) {
        this.authoruserid = authoruserid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
