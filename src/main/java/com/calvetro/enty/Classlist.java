/*
 * Holds one class with its grade details and its groups, and sits at the top of the class, group
 * and student selection chain. setSelect pushes the flag down through each ClassGroupEnty to its
 * students. setSelectChild lets a group clear only this flag when one of its members is
 * deselected. Clone is shallow, so a copy shares the group list with the original.
 */
package com.calvetro.enty;

import java.util.ArrayList;

/**
 * 分组的实体类 即一个班级
 */
public class Classlist implements Cloneable {

    private String gradeid;

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public String getGradeid() {

        return gradeid;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getGradename() {

        return gradename;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassid() {

        return classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClassname() {

        return classname;
    }

    public void setStucount(int stucount) {
        this.stucount = stucount;
    }

    public int getStucount() {

        return stucount;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }

    public String getVersionid() {

        return versionid;
    }

    private String gradename;

    private String classid;

    private String classname;

    private int stucount;

    private String versionid;

    private boolean isSelect;//选中

    /**
     * Null until set. setSelect checks for null or empty, and in that case only updates its own
     * flag.
     */
    private ArrayList<ClassGroupEnty> groupEntyArrayList;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        // Each group's setSelect in turn reaches every student. On false, a group linked back here
        // calls setSelectChild(false), which does not cascade again.
        if (groupEntyArrayList != null && groupEntyArrayList.size() > 0) {
            if (isSelect) {
                for (ClassGroupEnty enty : groupEntyArrayList) {
                    enty.setSelect(true);
                }
            } else {
                for (ClassGroupEnty enty : groupEntyArrayList) {
                    enty.setSelect(false);
                }
            }
        }
    }

    /**
     * 仅设置本班级的选中状态，不影响下面的组
     */
    public void setSelectChild(boolean select) {
        isSelect = select;
    }

    public ArrayList<ClassGroupEnty> getGroupEntyArrayList() {
        return groupEntyArrayList;
    }

    public void setGroupEntyArrayList(ArrayList<ClassGroupEnty> groupEntyArrayList) {
        this.groupEntyArrayList = groupEntyArrayList;
    }

    /**
     * Only stored here; nothing in these classes updates it when selections change.
     */
    private int selectNum = 0;//类中已选中用户计数

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public String getGradenum() {
        return gradenum;
    }

    public void setGradenum(String gradenum) {
        this.gradenum = gradenum;
    }

    private String gradenum;


    @Override
    public Object clone() {
        Classlist o = null;
        try {
            // Field-by-field copy, so groupEntyArrayList and its groups are shared with the
            // original.
            o = (Classlist) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return o;
    }
}
