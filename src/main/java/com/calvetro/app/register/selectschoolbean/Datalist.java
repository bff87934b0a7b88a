package com.calvetro.app.register.selectschoolbean;

/**
 * 学校：deptid 为学校id，deptname 为学校名称
 */
public class Datalist {

	private String deptid;
	private String deptname;

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
}
