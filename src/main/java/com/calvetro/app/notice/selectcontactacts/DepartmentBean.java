package com.calvetro.app.notice.selectcontactacts;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one department node. Sub-departments and members are held in separate
 * lists.
 */
public class DepartmentBean implements Serializable {
    String departmentid;
    int sort;
    /**
     * Stored as given and never derived from depmemberlist, so it can differ from that list's
     * size.
     */
    int depmembercount;

    public List<DepartmentBean3> getDepmemberlist() {
        return depmemberlist;
    }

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

    public List<DepartmentBean> getDepartmentlist() {
        return departmentlist;
    }

    public void setDepartmentlist(List<DepartmentBean> departmentlist) {
        this.departmentlist = departmentlist;
    }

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
}
