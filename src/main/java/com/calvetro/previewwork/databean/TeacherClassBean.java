package com.calvetro.previewwork.databean;

/**
 * 老师任教的班级
 */
public class TeacherClassBean {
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
