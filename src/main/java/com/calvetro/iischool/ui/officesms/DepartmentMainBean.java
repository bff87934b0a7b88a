/*
 * Top-level holder that pairs a total member count with a list of departments. The list uses the
 * selectperson package's DepartmentBean, not the class of the same name in this package.
 */
package com.calvetro.iischool.ui.officesms;

import java.util.List;

public class DepartmentMainBean {
    int depmembertotalcount;
    List<com.calvetro.app.selectperson.bean.DepartmentBean> departmentlist;

    public int getDepmembertotalcount() {
        return depmembertotalcount;
    }

    public void setDepmembertotalcount(int depmembertotalcount) {
        this.depmembertotalcount = depmembertotalcount;
    }

    public List<com.calvetro.app.selectperson.bean.DepartmentBean> getDepartmentlist() {
        return departmentlist;
    }

    public void setDepartmentlist(List<com.calvetro.app.selectperson.bean.DepartmentBean> departmentlist) {
        this.departmentlist = departmentlist;
    }
}
