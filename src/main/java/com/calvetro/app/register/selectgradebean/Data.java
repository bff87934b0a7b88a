package com.calvetro.app.register.selectgradebean;

/**
 * 年级：dicid 为年级号(1-12)，dicname 为年级名称
 */
public class Data {

	private String dicid;
	private String dicname;

	public String getDicid() {
		return dicid;
	}

	public void setDicid(String dicid) {
		this.dicid = dicid;
	}

	public String getDicname() {
		return dicname;
	}

	public void setDicname(String dicname) {
		this.dicname = dicname;
	}
}
