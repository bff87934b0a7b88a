/*
 * Describes one community member: identity, display data, a relation type string and two int
 * status codes, all read and written through plain accessors. The same record type fills every
 * role list in S2CAppClubMemberBean, and no method here validates or converts any value.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;

public class S2CAppCommunityMemberInfo implements Serializable {

	private String relationtype;
	private String userid;
	private String username;
	private String createtime;
	private String userimg;
    private String userdescription;

	public String getUserdescription() {
		return userdescription;
	}
	public void setUserdescription(String userdescription) {
		this.userdescription = userdescription;
	}

	public String getUsertag() {
		return usertag;
	}
	public void setUsertag(String usertag) {
		this.usertag = usertag;
	}
	/**
	 * Declared below its accessors, which Java allows; field order inside a class does not affect
	 * access.
	 */
	private String  usertag;
	/**
	 * Starts at 0 and changes only through setProcessresult; no check rejects values other than
	 * the three in the comment.
	 */
	private int processresult = 0;//0默认 1是同意 2是拒绝

	private int isfollow         = 0;//"0":"否","1":"是"

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getProcessresult() {
		return processresult;
	}
	public void setProcessresult(int processresult) {
		this.processresult = processresult;
	}

	public String getRelationtype() {
		return relationtype;
	}
	public void setRelationtype(String relationtype) {
		this.relationtype = relationtype;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
}
