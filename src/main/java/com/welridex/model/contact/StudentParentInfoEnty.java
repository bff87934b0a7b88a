/*
 * Serializable bean that pairs one child with one parent. It holds the child's id and name and the
 * parent's id, name, mobile and parentnimg, all as strings behind getters and setters.
 */
package com.welridex.model.contact;

import java.io.Serializable;

public class StudentParentInfoEnty implements Serializable{

    /**
     * The fields are package-private and start as null. Nothing here checks that they are set, or
     * that childid and parentid belong together.
     */
    String childid;
    String parentid;
    String parentmobile;
    String parentname;
    String parentnimg;
    String childname;


    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getParentmobile() {
        return parentmobile;
    }

    public void setParentmobile(String parentmobile) {
        this.parentmobile = parentmobile;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public String getParentnimg() {
        return parentnimg;
    }

    public void setParentnimg(String parentnimg) {
        this.parentnimg = parentnimg;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }
}
