/*
 * Holds a course's code and name, a child user id and a selection flag; SubjectAdapter displays
 * the name.
 */
package com.calvetro.phonegap.workpresentation;

public class SubjectBean implements Cloneable {
    private String chiledUserid; //所属那个孩子Id
    private boolean isSelect;//是否选中
    private String kccode;//课程代码
    private String kcname;//课程名称

    public String getChiledUserid() {
        return chiledUserid;
    }

    public void setChiledUserid(String chiledUserid) {
        this.chiledUserid = chiledUserid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getKccode() {
        return kccode;
    }

    public void setKccode(String kccode) {
        this.kccode = kccode;
    }

    public String getKcname() {
        return kcname;
    }

    public void setKcname(String kcname) {
        this.kcname = kcname;
    }

    /**
     * 重写clone
     */
    @Override
    public Object clone() {
        // A shallow copy gives independent selection: the String fields are immutable and isSelect
        // is copied by value, so toggling it on the clone leaves the original unchanged.
        SubjectBean stu = null;
        try {
            stu = (SubjectBean) super.clone(); // 浅复制
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // 不可能发生
        }
        return stu;
    }

}
