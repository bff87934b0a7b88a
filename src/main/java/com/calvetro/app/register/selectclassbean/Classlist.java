package com.calvetro.app.register.selectclassbean;

/**
 * 班级：classid 为班级id，classname 为班级名称
 */
public class Classlist {

	private String classid;
	private String classname;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
}
