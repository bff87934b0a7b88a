package com.calvetro.app.register.selectversionbean;

/**
 * 教材版本：versionid 为版本id，versionname 为版本名称
 */
public class Data {

	private long versionid;
	private String versionname;

	public long getVersionid() {
		return versionid;
	}

	public void setVersionid(long versionid) {
		this.versionid = versionid;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
}
