/*
 * Holds one student's name and user id together with a selection flag that can be toggled.
 */
package com.calvetro.phonegap.workpresentation;

public class ChiledInfoBean implements Cloneable {

    private String childName;//学生名字
    private String childUserid; //学生用户ID
    private boolean isSelect;//是否选中

    public ChiledInfoBean(String childName, String childUserid, boolean isSelect) {
        this.childName = childName;
        this.childUserid = childUserid;
        this.isSelect = isSelect;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildUserid() {
        return childUserid;
    }

    public void setChildUserid(String childUserid) {
        this.childUserid = childUserid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 重写clone
     */
    @Override
    public Object clone() {
        // Since the class implements Cloneable, super.clone cannot throw here; the copy shares the
        // name and id strings but has its own isSelect, so selecting on a copy leaves the original
        // unchanged.
        ChiledInfoBean stu = null;
        try {
            stu = (ChiledInfoBean) super.clone(); // 浅复制
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // 不可能发生
        }
        return stu;
    }

}
