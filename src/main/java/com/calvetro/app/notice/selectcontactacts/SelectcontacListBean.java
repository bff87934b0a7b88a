/*
 * Serializable wrapper that carries a list of selected DepartmentBean3 entries as one object.
 */
package com.calvetro.app.notice.selectcontactacts;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectcontacListBean implements Serializable {
    /**
     * Declared as ArrayList, a Serializable type; null until setSelectcontacList runs.
     */
    ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3> selectcontacList;

    public ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3> getSelectcontacList() {
        return selectcontacList;
    }

    public void setSelectcontacList(ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3> selectcontacList) {
        this.selectcontacList = selectcontacList;
    }
}
