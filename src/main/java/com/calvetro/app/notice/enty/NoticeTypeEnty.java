package com.calvetro.app.notice.enty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知筛选类型：类型名称和它包含的通知类型编码(noticetypes)，家长筛选时带上选中的孩子
 */
public class NoticeTypeEnty implements Serializable {
    String typeName;
    ArrayList<String> typeList = new ArrayList<>();
    int index;
    String studentid;
    String studentName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public ArrayList<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(ArrayList<String> typeList) {
        this.typeList = typeList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
