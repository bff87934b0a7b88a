/*
 * A mutable bean for one student's submission row within a homework: ids, name, scores, class
 * rank, avatar, submit time and a recommend flag. Setters and getters only store and return
 * values.
 */
package com.calvetro.tweetwork.model;

public class Stuworkdatalist {
	private String workid;//我的作业ID
	public void setWorkid(String workid) {
		this.workid = workid;
	}
	public String getWorkid() {
		return workid;
	}
	private String doworkid;//学生提交ID
	public void setDoworkid(String doworkid) {
		this.doworkid = doworkid;
	}
	public String getDoworkid() {
		return doworkid;
	}
	private String studentid;//学生ID
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	public String getStudentid() {
		return studentid;
	}
	/**
	 * Name, avatar and submit time are plain strings with no checks.
	 */
	private String studentname;
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
	public String getStudentname() {
		return studentname;
	}
	/**
	 * The scores and rank are primitive ints, so they read 0 when unset. This makes a real zero
	 * indistinguishable from a missing value.
	 */
	private int totalscore;
	public void setTotalscore(int totalscore) {
		this.totalscore = totalscore;
	}
	public int getTotalscore() {
		return totalscore;
	}
	private int workscore;
	public void setWorkscore(int workscore) {
		this.workscore = workscore;
	}
	public int getWorkscore() {
		return workscore;
	}
	private int multimediascore;
	public void setMultimediascore(int multimediascore) {
		this.multimediascore = multimediascore;
	}
	public int getMultimediascore() {
		return multimediascore;
	}
	private int classrank;
	public void setClassrank(int classrank) {
		this.classrank = classrank;
	}
	public int getClassrank() {
		return classrank;
	}
	private String userimg;

	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	/**
	 * Kept as a raw string; no date parsing happens here.
	 */
	private String submittime;
	public String getSubmittime() {
		return submittime;
	}
	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}
	/**
	 * An int flag that defaults to 0 when unset.
	 */
	private int isrecommend;

	public int getIsrecommend() {
		return isrecommend;
	}
	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}
}
