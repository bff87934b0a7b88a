package com.calvetro.app.selectperson.bean;

import android.widget.CheckBox;

import java.io.Serializable;
import java.util.List;

/**
 * 部门(班级)下的人员：superior 为所在部门(班级)的编号，superiorCheckBox 为所在部门的选择框，
 * selected 为是否选中；roleuserlist 为人员的角色
 */
public class DepartmentBean3 implements Serializable {
    String userid;
    String username;
    String useridphoto;
    String img;
    String mobile;
    String superior;
    String classid;
    boolean selected;
    List<Roleuser> roleuserlist;
    /*所在部门的选择框，不参与序列化*/
    transient CheckBox superiorCheckBox;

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

    public String getUseridphoto() {
        return useridphoto;
    }

    public void setUseridphoto(String useridphoto) {
        this.useridphoto = useridphoto;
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

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Roleuser> getRoleuserlist() {
        return roleuserlist;
    }

    public void setRoleuserlist(List<Roleuser> roleuserlist) {
        this.roleuserlist = roleuserlist;
    }

    public CheckBox getSuperiorCheckBox() {
        return superiorCheckBox;
    }

    public void setSuperiorCheckBox(CheckBox superiorCheckBox) {
        this.superiorCheckBox = superiorCheckBox;
    }

    /**
     * 人员的角色
     */
    public static class Roleuser implements Serializable {
        String rolename;

        public String getRolename() {
            return rolename;
        }

        public void setRolename(String rolename) {
            this.rolename = rolename;
        }
    }
}
