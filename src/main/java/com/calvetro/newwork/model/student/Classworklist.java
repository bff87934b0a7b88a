package com.calvetro.newwork.model.student;

/**
 * 作业布置到的一个班级
 */
public class Classworklist {
	private String classid;
	private String classname;
	private String gradename;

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

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}
}
