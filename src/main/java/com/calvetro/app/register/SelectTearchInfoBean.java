package com.calvetro.app.register;

/**
 * 教师认证时添加的一条任教信息(年级、班级、学科、教材版本、是否班主任)，
 * 以 JSON 数组的形式随认证申请(list)提交
 */
public class SelectTearchInfoBean {

	private String gradename;
	private long gradeid;
	private String classname;
	private String classid;
	private String subjectname;
	private String subjectid;
	private String versionname;
	private long versionid;
	/** 1：班主任 0：任课教师 */
	private long isheader;

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}

	public long getGradeid() {
		return gradeid;
	}

	public void setGradeid(long gradeid) {
		this.gradeid = gradeid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public long getVersionid() {
		return versionid;
	}

	public void setVersionid(long versionid) {
		this.versionid = versionid;
	}

	public long getIsheader() {
		return isheader;
	}

	public void setIsheader(long isheader) {
		this.isheader = isheader;
	}
}
