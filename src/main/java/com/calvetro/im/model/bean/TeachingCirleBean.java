package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class TeachingCirleBean implements Serializable {

	private String teachid;
	private String teachname;
	private String teachurl;
	private int nums;

	public String getTeachid() {
		return teachid;
	}

	public void setTeachid(String teachid) {
		this.teachid = teachid;
	}

	public String getTeachname() {
		return teachname;
	}

	public void setTeachname(String teachname) {
		this.teachname = teachname;
	}

	public String getTeachurl() {
		return teachurl;
	}

	public void setTeachurl(String teachurl) {
		this.teachurl = teachurl;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

}
