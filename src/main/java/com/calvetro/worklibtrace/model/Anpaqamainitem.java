/*
 * Holds a single question entry: its number, content, designed and earned scores, a right flag,
 * type codes, detail text and teacher marks, all as plain fields with getters and setters and no
 * logic.
 */
package com.calvetro.worklibtrace.model;

public class Anpaqamainitem {
	private int anpaqanum;
	private String anpaqacloudnum;
	private String ancont;
	/**
	 * Both scores stay strings, so parsing and null checks are left to whoever reads them.
	 */
	private String anitemdesignscore;
	private String anitemgetscore;
	/**
	 * anisright, anconttype and anqatype are ints that read 0 until set; nothing here limits their
	 * range.
	 */
	private int anisright;
	private int anconttype;
	private int anqatype;
	private String andetail;
	/**
	 * Stays null until set; no default text is supplied.
	 */
	private String teachermarks;
	public void setAnpaqanum(int anpaqanum) {
		this.anpaqanum = anpaqanum;
	}
	public int getAnpaqanum() {
		return anpaqanum;
	}
	public void setAnpaqacloudnum(String anpaqacloudnum) {
		this.anpaqacloudnum = anpaqacloudnum;
	}
	public String getAnpaqacloudnum() {
		return anpaqacloudnum;
	}
	public void setAncont(String ancont) {
		this.ancont = ancont;
	}
	public String getAncont() {
		return ancont;
	}
	public void setAnitemdesignscore(String anitemdesignscore) {
		this.anitemdesignscore = anitemdesignscore;
	}
	public String getAnitemdesignscore() {
		return anitemdesignscore;
	}
	public void setAnitemgetscore(String anitemgetscore) {
		this.anitemgetscore = anitemgetscore;
	}
	public String getAnitemgetscore() {
		return anitemgetscore;
	}
	public void setAnisright(int anisright) {
		this.anisright = anisright;
	}
	public int getAnisright() {
		return anisright;
	}
	public void setAnconttype(int anconttype) {
		this.anconttype = anconttype;
	}
	public int getAnconttype() {
		return anconttype;
	}
	public void setAnqatype(int anqatype) {
		this.anqatype = anqatype;
	}
	public int getAnqatype() {
		return anqatype;
	}
	public void setAndetail(String andetail) {
		this.andetail = andetail;
	}
	public String getAndetail() {
		return andetail;
	}
	public void setTeachermarks(String teachermarks) {
		this.teachermarks = teachermarks;
	}
	public String getTeachermarks() {
		return teachermarks;
	}

}
