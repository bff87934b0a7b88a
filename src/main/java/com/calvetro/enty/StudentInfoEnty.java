package com.calvetro.enty;

import java.io.Serializable;

/**
 * 认证通过的学生信息
 */
public class StudentInfoEnty implements Serializable {
	private static final long serialVersionUID = 1L;

	private String memberid;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
}
