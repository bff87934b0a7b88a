/*
 * Groups an ordered list of Paqamaincont entries, each wrapping one Paqaitem, with a few header
 * values of its own. It is a plain mutable bean with no validation. It does not implement
 * Serializable, so Java serialization fails if an instance is reachable from an object being
 * written.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Paqacont {
	private int paqamainnum;
	private String paqamaincloudnum;
	private String paqamaintitle;
	private String paqamaincocount;
	private String paqamainallscore;
	/**
	 * As with the other int fields, this reads 0 until set, so an unset value looks the same as an
	 * explicit 0.
	 */
	private int paqamaintype;
	/**
	 * Null until set. setPaqamaincont keeps the given list reference and getPaqamaincont returns
	 * it unchanged, so element order and any later mutation come from the caller's list.
	 */
	private List<Paqamaincont> paqamaincont;
	public void setPaqamainnum(int paqamainnum) {
		this.paqamainnum = paqamainnum;
	}
	public int getPaqamainnum() {
		return paqamainnum;
	}
	public void setPaqamaincloudnum(String paqamaincloudnum) {
		this.paqamaincloudnum = paqamaincloudnum;
	}
	public String getPaqamaincloudnum() {
		return paqamaincloudnum;
	}
	public void setPaqamaintitle(String paqamaintitle) {
		this.paqamaintitle = paqamaintitle;
	}
	public String getPaqamaintitle() {
		return paqamaintitle;
	}
	public void setPaqamaincocount(String paqamaincocount) {
		this.paqamaincocount = paqamaincocount;
	}
	public String getPaqamaincocount() {
		return paqamaincocount;
	}
	public void setPaqamainallscore(String paqamainallscore) {
		this.paqamainallscore = paqamainallscore;
	}
	public String getPaqamainallscore() {
		return paqamainallscore;
	}
	public void setPaqamaintype(int paqamaintype) {
		this.paqamaintype = paqamaintype;
	}
	public int getPaqamaintype() {
		return paqamaintype;
	}
	public void setPaqamaincont(List<Paqamaincont> paqamaincont) {
		this.paqamaincont = paqamaincont;
	}
	public List<Paqamaincont> getPaqamaincont() {
		return paqamaincont;
	}
}
