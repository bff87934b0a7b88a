package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CAppClubBean implements Serializable {

	private String clubid;
	private String clubname;
	private String clubimg;
	private int relationtype;
	private int type;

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

	public String getClubimg() {
		return clubimg;
	}

	public void setClubimg(String clubimg) {
		this.clubimg = clubimg;
	}

	public int getRelationtype() {
		return relationtype;
	}

	public void setRelationtype(int relationtype) {
		this.relationtype = relationtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
