package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CAppClubInfoBean implements Serializable {

	private String clubid;
	private String clubname;
	private String clubdescription;
	private String clubimg;
	private int shardnum;
	private int membernum;
	private List<S2CAppClubTagBean> tagbean;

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

	public String getClubdescription() {
		return clubdescription;
	}

	public void setClubdescription(String clubdescription) {
		this.clubdescription = clubdescription;
	}

	public String getClubimg() {
		return clubimg;
	}

	public void setClubimg(String clubimg) {
		this.clubimg = clubimg;
	}

	public int getShardnum() {
		return shardnum;
	}

	public void setShardnum(int shardnum) {
		this.shardnum = shardnum;
	}

	public int getMembernum() {
		return membernum;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public List<S2CAppClubTagBean> getTagbean() {
		return tagbean;
	}

	public void setTagbean(List<S2CAppClubTagBean> tagbean) {
		this.tagbean = tagbean;
	}

}
