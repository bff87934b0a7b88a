/*
 * Holds one node of a department tree: its id, name, parent ids, sort order, level and class data,
 * a list of child nodes, and a list of member entries. The node also carries selection flags and
 * two CheckBox references, which are transient so that only the data fields are serialized. clone
 * gives a shallow copy of the node.
 */
package com.calvetro.app.selectperson.bean;

import android.widget.CheckBox;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one department node. Sub-departments and members are held in separate
 * lists.
 */
public class DepartmentBean extends com.calvetro.app.notice.enty.TecherClassEnty implements Serializable, Cloneable {
    String departmentid;
    /**
     * Only stored here; nothing in this class orders nodes by it.
     */
    int sort;
    /**
     * Stored as given and never derived from depmemberlist, so it can differ from that list's
     * size.
     */
    int depmembercount;

    /**
     * Returns the stored list itself, so changes made through it affect this node.
     */
    public List<DepartmentBean3> getDepmemberlist() {
        return depmemberlist;
    }

    /**
     * Keeps the caller's list reference without copying it, and accepts null.
     */
    public void setDepmemberlist(List<DepartmentBean3> depmemberlist) {
        this.depmemberlist = depmemberlist;
    }

    List<DepartmentBean3> depmemberlist;

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDepmembercount() {
        return depmembercount;
    }

    public void setDepmembercount(int depmembercount) {
        this.depmembercount = depmembercount;
    }

    /**
     * Returns the stored child list itself, or null if it was never set.
     */
    public List<DepartmentBean> getDepartmentlist() {
        return departmentlist;
    }

    public void setDepartmentlist(List<DepartmentBean> departmentlist) {
        this.departmentlist = departmentlist;
    }

    /**
     * Each child is another DepartmentBean, so the tree can nest to any depth through this list.
     */
    List<DepartmentBean> departmentlist;

    String departmentname;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    String pid;

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    /*上级部门编号*/
    String superior;
    /*班级编号(班级节点的 departmentid 为分组编号时)*/
    String classID;
    /*1 班主任*/
    /*学段：-1、1 小学，2 初中，其它高中*/
    /*班主任可选的全部学科*/
    List<String> subjectArray;
    /*层级*/
    int leve;
    boolean select;
    /*部门选择框最后的选中状态*/
    boolean clickAble;
    /*本部门的选择框、上级部门的选择框，不参与序列化*/
    transient CheckBox btn;
    /**
     * After default deserialization both CheckBox fields are null, so the views must be attached
     * again with the setters before use.
     */
    transient CheckBox superiorCheckBox;

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public List<String> getSubjectArray() {
        return subjectArray;
    }

    public void setSubjectArray(List<String> subjectArray) {
        this.subjectArray = subjectArray;
    }

    public int getLeve() {
        return leve;
    }

    public void setLeve(int leve) {
        this.leve = leve;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getClickAble() {
        return clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public CheckBox getBtn() {
        return btn;
    }

    public void setBtn(CheckBox btn) {
        this.btn = btn;
    }

    public CheckBox getSuperiorCheckBox() {
        return superiorCheckBox;
    }

    public void setSuperiorCheckBox(CheckBox superiorCheckBox) {
        this.superiorCheckBox = superiorCheckBox;
    }

    /**
     * 浅复制：子部门、人员列表和选择框与原对象共用
     */
    @Override
    public Object clone() {
        // Any CloneNotSupportedException is wrapped in a RuntimeException, so callers of clone
        // need no try block.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
