/*
 * Holds one student of a group, with a back-reference to the owning ClassGroupEnty so that a
 * deselect can clear the group's flag. The getters for userid and username replace null with an
 * empty string, which the group's filter and sort rely on.
 */
package com.calvetro.enty;

import com.calvetro.compat.StringCompat;

import java.io.Serializable;

/**
 * 组下面学生实体类
 */
public class StusdentEnty implements Serializable, Cloneable {
    String headimg;
    int isstudent;
    String sid;
    String userid;
    String username;
    /**
     * Not transient, so serializing a student also serializes its group and that group's students.
     */
    private ClassGroupEnty classGroupEnty;

    @Override
    public Object clone() {
        StusdentEnty o = null;
        try {
            // Shallow copy: the copy keeps the original's group until ClassGroupEnty.clone resets
            // it.
            o = (StusdentEnty) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return o;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getIsstudent() {
        return isstudent;
    }

    public void setIsstudent(int isstudent) {
        this.isstudent = isstudent;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserid() {
        // The replacement is written back into the field, so after one get the field itself holds
        // the empty string.
        if (StringCompat.isNull(userid)) {
            userid = "";
        }
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        if (StringCompat.isNull(username)) {
            username = "";
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        // Only deselection reaches the group, and only through setSelectChild, so the other
        // students stay selected. Selecting a student never sets the group flag.
        if (!isSelect() && classGroupEnty != null) {
            classGroupEnty.setSelectChild(false);
        }
    }

    private boolean isSelect;

    public ClassGroupEnty getClassGroupEnty() {
        return classGroupEnty;
    }

    public void setClassGroupEnty(ClassGroupEnty classGroupEnty) {
        this.classGroupEnty = classGroupEnty;
    }

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


}
