/*
 * Serializable tree node for a department: it holds an id, a parent id, a name, a sort value and a
 * member count. It also holds a list of the department's members and a nested list of child
 * departments of this same type, so a whole hierarchy can travel as one object.
 */
package com.calvetro.iischool.ui.officesms;

import com.calvetro.app.selectperson.bean.DepartmentBean3;

import java.io.Serializable;
import java.util.List;

public class DepartmentBean implements Serializable {
    String departmentid;
    int sort;
    int depmembercount;

    public List<DepartmentBean3> getDepmemberlist() {
        return depmemberlist;
    }

    public void setDepmemberlist(List<DepartmentBean3> depmemberlist) {
        this.depmemberlist = depmemberlist;
    }

    /**
     * Members are DepartmentBean3 objects from the selectperson package, not instances of this
     * class; the field stays null until setDepmemberlist is called.
     */
    List<DepartmentBean3> depmemberlist;
    /**
     * Child departments of this same type; nesting these lists builds the tree, and an unset list
     * stays null.
     */
    List<DepartmentBean> departmentlist;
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

    public List<DepartmentBean> getDepartmentlist() {
        return departmentlist;
    }

    public void setDepartmentlist(List<DepartmentBean> departmentlist) {
        this.departmentlist = departmentlist;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    String pid;
    String departmentname;

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }
}
