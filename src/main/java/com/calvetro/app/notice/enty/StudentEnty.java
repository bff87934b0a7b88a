package com.calvetro.app.notice.enty;

import java.io.Serializable;

/**
 * 班级学生(选择联系人时按班级加载的学生列表中的一项)：编号、姓名、头像、电话
 */
public class StudentEnty implements Serializable {
    String userid;
    String username;
    String img;
    String telephone;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
