package com.calvetro.previewwork.databean;

/**
 * 老师查看作业时，班级里一个学生的完成情况（status 0 未提交 1 待批阅 2 已批阅 3 已订正）
 */
public class TeacherGetstudentbean {
	private String stuid;
	private String stuname;
	private int status;

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getStuname() {
		return stuname;
	}

	public void setStuname(String stuname) {
		this.stuname = stuname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
