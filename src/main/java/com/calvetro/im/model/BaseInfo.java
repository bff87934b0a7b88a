/*
 * Serializable holder of two strings, sid and iinum, which the two-argument constructor sets and
 * the setters can later replace; there is no no-argument constructor.
 */
package com.calvetro.im.model;

import java.io.Serializable;

public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String iinum;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getIinum() {
		return iinum;
	}

	public BaseInfo(String sid, String iinum) {
		this.sid = sid;
		this.iinum = iinum;
	}

	public void setIinum(String iinum) {
		this.iinum = iinum;
	}

}
