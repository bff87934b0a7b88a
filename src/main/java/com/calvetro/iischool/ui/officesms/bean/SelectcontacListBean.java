/*
 * Wraps a list of DepartmentBean3 contacts in a Serializable object; the getter and setter pass
 * the same list reference through without copying it.
 */
package com.calvetro.iischool.ui.officesms.bean;

import com.calvetro.app.selectperson.bean.DepartmentBean3;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectcontacListBean implements Serializable {
	ArrayList<DepartmentBean3> selectcontacList;

	public ArrayList<DepartmentBean3> getSelectcontacList() {
		return selectcontacList;
	}

	public void setSelectcontacList(ArrayList<DepartmentBean3> selectcontacList) {
		this.selectcontacList = selectcontacList;
	}

}
