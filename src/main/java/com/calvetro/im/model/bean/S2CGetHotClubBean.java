/*
 * Serializable summary of one club for a popular-club response: descriptive text, identifiers,
 * counts, an image path and a tag list. Apart from plain accessors, its one computed value is the
 * image address built by getNewWorkPath.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CGetHotClubBean implements Serializable{
	
	private long relationtype;
	private String clubdescription;//简介
	private String clubid;//班级ID
	private String clubname;//班级名
	/**
	 * Primitive longs here default to 0 when never set, while the String and list fields default
	 * to null.
	 */
	private long shardnum;
	private long membernum;//班级人数
	private String clubimg;//班级头像
	private List<S2CAppClubTagBean> clubtaglist;
	public List<S2CAppClubTagBean> getClubtaglist() {
		return clubtaglist;
	}
	public void setClubtaglist(List<S2CAppClubTagBean> clubtaglist) {
		this.clubtaglist = clubtaglist;
	}
	public String getClubdescription() {
		return clubdescription;
	}
	public void setClubdescription(String clubdescription) {
		this.clubdescription = clubdescription;
	}
	public String getClubid() {
		return clubid;
	}
	public void setClubid(String clubid) {
		this.clubid = clubid;
	}
	public String getClubname() {
		return clubname;
	}
	public void setClubname(String clubname) {
		this.clubname = clubname;
	}
	public long getShardnum() {
		return shardnum;
	}
	public void setShardnum(long shardnum) {
		this.shardnum = shardnum;
	}
	public long getMembernum() {
		return membernum;
	}
	public void setMembernum(long membernum) {
		this.membernum = membernum;
	}
	public String getClubimg() {
		return clubimg;
	}
	public void setClubimg(String clubimg) {
		this.clubimg = clubimg;
	}
	
	public long getRelationtype() {
		return relationtype;
	}
	public void setRelationtype(long relationtype) {
		this.relationtype = relationtype;
	}
	
	/**
	 * Joins the domain and the stored image path with a single slash, with no trimming or checks.
	 * For example, domain "d" and clubimg "x.png" give "d/x.png", a domain already ending in "/"
	 * gives a double slash, and a null clubimg yields "d/null".
	 */
	public String getNewWorkPath(String domain){
		return domain+"/"+this.clubimg;
	}
	@Override
	public String toString() {
		return "S2CFindClubListBean [clubid=" + clubid + ", clubname="
				+ clubname + ", shardnum=" + shardnum + ", membernum="
				+ membernum + ", clubimg=" + clubimg + ", relationtype="
				+ relationtype + "]";
	}
	
	
}
