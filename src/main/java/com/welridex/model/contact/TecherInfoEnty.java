package com.welridex.model.contact;

import java.io.Serializable;

/**
 * 任课教师
 */
public class TecherInfoEnty implements Serializable {

    /**
     * 教师id
     */
    private String id;

    /**
     * 姓名
     */
    private String name;

    /**
     * 头像
     */
    private String img;

    /**
     * 课程名称
     */
    private String kcname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getKcname() {
        return kcname;
    }

    public void setKcname(String kcname) {
        this.kcname = kcname;
    }
}
