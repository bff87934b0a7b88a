package com.calvetro.enty.work;

import java.io.Serializable;

/**
 * 批阅结果：附件sid和得分
 */
public class WorkEnty implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sid;
	private String doscore;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDoscore() {
		return doscore;
	}

	public void setDoscore(String doscore) {
		this.doscore = doscore;
	}
}
