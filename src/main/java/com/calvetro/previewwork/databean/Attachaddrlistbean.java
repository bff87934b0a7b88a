package com.calvetro.previewwork.databean;

/**
 * 学生提交作业时的一个附件
 */
public class Attachaddrlistbean {
	private String name;
	private int attachtype;
	private String attachpath;
	private String attachrespath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAttachtype() {
		return attachtype;
	}

	public void setAttachtype(int attachtype) {
		this.attachtype = attachtype;
	}

	public String getAttachpath() {
		return attachpath;
	}

	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}

	public String getAttachrespath() {
		return attachrespath;
	}

	public void setAttachrespath(String attachrespath) {
		this.attachrespath = attachrespath;
	}
}
