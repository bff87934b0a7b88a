package com.calvetro.iischool.db;

import java.io.Serializable;

/**
 * 分享签到的详情：名称、学校、地址
 */
public class ShareDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String schoolname;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
