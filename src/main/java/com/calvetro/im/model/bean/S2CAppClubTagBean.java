package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CAppClubTagBean implements Serializable {

	private String tagid;
	private String tagname;

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

}
