/*
 * Bundles a Paperbean with identifier strings, a list of Attachaddrlist entries, a list of ids,
 * two timing strings and an int type, all through plain setters and getters with no validation.
 * Unlike the Q types, it is not Serializable.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Workinfobean {
	private String paperid;//试卷ID
	private String paperscore;//试卷总分
	private Paperbean paperbean;//试卷内容
	private List<Attachaddrlist> attachaddrlist;//教师附件信息
	private List<String> classidlist;//选取的班级id
	/**
	 * starttime and endtime are raw Strings, neither parsed nor compared here, so the bean accepts
	 * any text and any order between the two.
	 */
	private String starttime;//开始时间
	/**
	 * Appears before the pointid field declared below. Java allows this because a field's scope is
	 * the whole class body, so moving either declaration changes nothing.
	 */
	public void setPointid(String pointid) {
		this.pointid = pointid;
	}

	public String getPointid() {
		return pointid;
	}

	private String endtime;//结束时间
	private String pointid;
	private String teacherid;
	private int type;//试卷类型
	private String qutitle;//题目标题
	private String qucontent;//题目内容

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setQutitle(String qutitle) {
		this.qutitle = qutitle;
	}
	public String getQutitle() {
		return qutitle;
	}
	public void setQucontent(String qucontent) {
		this.qucontent = qucontent;
	}
	public String getQucontent() {
		return qucontent;
	}
	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}
	public String getPaperid() {
		return paperid;
	}
	public void setPaperscore(String paperscore) {
		this.paperscore = paperscore;
	}
	public String getPaperscore() {
		return paperscore;
	}
	public void setPaperbean(Paperbean paperbean) {
		this.paperbean = paperbean;
	}
	public Paperbean getPaperbean() {
		return paperbean;
	}
	public void setAttachaddrlist(List<Attachaddrlist> attachaddrlist) {
		this.attachaddrlist = attachaddrlist;
	}
	public List<Attachaddrlist> getAttachaddrlist() {
		return attachaddrlist;
	}
	/**
	 * Keeps the caller's list reference, and getClassidlist returns that same list. The field
	 * stays null until this is called.
	 */
	public void setClassidlist(List<String> classidlist) {
		this.classidlist = classidlist;
	}
	public List<String> getClassidlist() {
		return classidlist;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	
}
