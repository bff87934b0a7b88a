/*
 * Root of the department tree: it holds the top-level class nodes and a member count.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.calvetro.app.selectperson.bean.DepartmentBean;

import java.util.List;

public  class DepartmentMainBean {
    /**
     * getclassgroupuserstree never sets this count, so it stays 0 there.
     */
    int depmembertotalcount;
    List<DepartmentBean> departmentlist;
    public int getDepmembertotalcount() {
        return depmembertotalcount;
    }

    public void setDepmembertotalcount(int depmembertotalcount) {
        this.depmembertotalcount = depmembertotalcount;
    }

    public List<DepartmentBean> getDepartmentlist() {
        return departmentlist;
    }

    public void setDepartmentlist(List<DepartmentBean> departmentlist) {
        this.departmentlist = departmentlist;
    }

}
