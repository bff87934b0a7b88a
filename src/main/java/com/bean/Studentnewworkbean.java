package com.bean;

/**
 * 默写作业中一个学生的完成状态（status 0 未完成 1 待批阅 2 已批阅）
 */
public class Studentnewworkbean {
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
