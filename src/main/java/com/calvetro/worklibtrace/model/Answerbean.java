/*
 * Holds designed and earned totals as text, start and end times as ints, total use time as text,
 * three identifiers, and the nested Ans list that leads down to Anmainitem and Anpaqamainitem. It
 * only stores values.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Answerbean {
	private String andesignscore;
	private String angetscore;
	/**
	 * Start and end times are stored as given, and nothing computes antotalusetime from them, so
	 * the three values can disagree unless the caller keeps them in step.
	 */
	private int anstartime;
	private int anendtime;
	private String antotalusetime;
	private List<Ans> ans;
	private String anuuid;
	private String anstuid;
	private String aname;
	public void setAndesignscore(String andesignscore) {
		this.andesignscore = andesignscore;
	}
	public String getAndesignscore() {
		return andesignscore;
	}
	public void setAngetscore(String angetscore) {
		this.angetscore = angetscore;
	}
	public String getAngetscore() {
		return angetscore;
	}
	public void setAnstartime(int anstartime) {
		this.anstartime = anstartime;
	}
	public int getAnstartime() {
		return anstartime;
	}
	public void setAnendtime(int anendtime) {
		this.anendtime = anendtime;
	}
	public int getAnendtime() {
		return anendtime;
	}
	public void setAntotalusetime(String antotalusetime) {
		this.antotalusetime = antotalusetime;
	}
	public String getAntotalusetime() {
		return antotalusetime;
	}
	/**
	 * The list reference is kept as passed, so changes the caller makes to it afterwards are
	 * visible here.
	 */
	public void setAns(List<Ans> ans) {
		this.ans = ans;
	}
	public List<Ans> getAns() {
		return ans;
	}
	public void setAnuuid(String anuuid) {
		this.anuuid = anuuid;
	}
	public String getAnuuid() {
		return anuuid;
	}
	public void setAnstuid(String anstuid) {
		this.anstuid = anstuid;
	}
	public String getAnstuid() {
		return anstuid;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public String getAname() {
		return aname;
	}

}
