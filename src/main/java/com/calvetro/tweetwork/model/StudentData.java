/*
 * A mutable bean for one homework's summary: its time window, question text, status, class
 * averages, completion counts and a list of per-student rows. Setters and getters only store and
 * return values. Per-student rows are Stuworkdatalist objects, and any extra totals live in a
 * loose fastjson JSONObject.
 */
package com.calvetro.tweetwork.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class StudentData {
	/**
	 * Start and end times are kept as raw strings; this class never parses or compares them.
	 */
	private String starttime;
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStarttime() {
		return starttime;
	}
	
	private String endtime;
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getEndtime() {
		return endtime;
	}
	private String qutitle;
	public void setQutitle(String qutitle) {
		this.qutitle = qutitle;
	}
	public String getQutitle() {
		return qutitle;
	}
	private String qucontent;
	public void setQucontent(String qucontent) {
		this.qucontent = qucontent;
	}
	public String getQucontent() {
		return qucontent;
	}
	private String workstatus;
	public void setWorkstatus(String workstatus) {
		this.workstatus = workstatus;
	}
	public String getWorkstatus() {
		return workstatus;
	}
	/**
	 * Class averages are strings, so arithmetic needs parsing by the caller.
	 */
	private String classaverscore;
	public void setClassaverscore(String classaverscore) {
		this.classaverscore = classaverscore;
	}
	public String getClassaverscore() {
		return classaverscore;
	}
	private String classaverusetime;
	public void setClassaverusetime(String classaverusetime) {
		this.classaverusetime = classaverusetime;
	}
	public String getClassaverusetime() {
		return classaverusetime;
	}
	/**
	 * studentnum is an int, but the finished and unfinished counts are strings. Adding or
	 * comparing them requires converting the strings first.
	 */
	private int studentnum;
	public void setStudentnum(int studentnum) {
		this.studentnum = studentnum;
	}
	public int getStudentnum() {
		return studentnum;
	}
	private String finishnum;
	public void setFinishnum(String finishnum) {
		this.finishnum = finishnum;
	}
	public String getFinishnum() {
		return finishnum;
	}
	private String unfinishnum;
	public void setUnfinishnum(String unfinishnum) {
		this.unfinishnum = unfinishnum;
	}
	public String getUnfinishnum() {
		return unfinishnum;
	}
	private int pascore;
	public void setPascore(int pascore) {
		this.pascore = pascore;
	}
	public int getPascore() {
		return pascore;
	}
	/**
	 * Each element is one student's row. The setter keeps the caller's list itself.
	 */
	private List<Stuworkdatalist> stuworkdatalist;
	public void setStuworkdatalist(List<Stuworkdatalist> stuworkdatalist) {
		this.stuworkdatalist = stuworkdatalist;
	}
	public List<Stuworkdatalist> getStuworkdatalist() {
		return stuworkdatalist;
	}
	
	/**
	 * A fastjson JSONObject acts as a string-keyed map of arbitrary values, so its keys and value
	 * types are not fixed by this class.
	 */
	private JSONObject totalmap;

	public JSONObject getTotalmap() {
		return totalmap;
	}

	public void setTotalmap(JSONObject totalmap) {
		this.totalmap = totalmap;
	}
	
}
