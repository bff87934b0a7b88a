package com.calvetro.app.notice.enty;

import java.io.Serializable;

/**
 * 教师所教的班级(通讯录 classgroup/getclassgroupuserstree 的 classsublist 中的一项，见 enty.TecherClassEnty)，
 * isheader 1 为班主任，type 为学段(-1、1 小学，2 初中，其它高中)，
 * grouplist 为班级下的分组，设置时解析到 techerClassEntyArrayList
 */
public class TecherClassEnty extends com.calvetro.enty.TecherClassEnty implements Serializable {

    int isheader;
    String type;

    public int getIsheader() {
        return isheader;
    }

    public void setIsheader(int isheader) {
        this.isheader = isheader;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
