/*
 * Holds one group entry: type and count ints, cloud number and two scores as text, and the list of
 * per-question Anpaqamainitem entries; it only stores values and performs no checks.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Anmainitem {
	/**
	 * Int fields read 0 until set, so 0 cannot be told apart from a value that was never filled
	 * in.
	 */
	private int anpaqamainnum;
	private int anpaqamaintype;
	private int anpaqamainisallright;
	private int anpaqamaincocount;
	private int anpaqamainwrongcount;
	private String anpaqamaincloudnum;
	/**
	 * Scores are kept as strings, so any arithmetic needs the caller to parse them and to handle
	 * null or non-numeric text.
	 */
	private String anmainitemdesignscore;
	private String anmainitemgetscore;
	private List<Anpaqamainitem> anpaqamainitem;
	public void setAnpaqamainnum(int anpaqamainnum) {
		this.anpaqamainnum = anpaqamainnum;
	}
	public int getAnpaqamainnum() {
		return anpaqamainnum;
	}
	public void setAnpaqamaintype(int anpaqamaintype) {
		this.anpaqamaintype = anpaqamaintype;
	}
	public int getAnpaqamaintype() {
		return anpaqamaintype;
	}
	public void setAnpaqamainisallright(int anpaqamainisallright) {
		this.anpaqamainisallright = anpaqamainisallright;
	}
	public int getAnpaqamainisallright() {
		return anpaqamainisallright;
	}
	public void setAnpaqamaincocount(int anpaqamaincocount) {
		this.anpaqamaincocount = anpaqamaincocount;
	}
	public int getAnpaqamaincocount() {
		return anpaqamaincocount;
	}
	public void setAnpaqamainwrongcount(int anpaqamainwrongcount) {
		this.anpaqamainwrongcount = anpaqamainwrongcount;
	}
	public int getAnpaqamainwrongcount() {
		return anpaqamainwrongcount;
	}
	public void setAnpaqamaincloudnum(String anpaqamaincloudnum) {
		this.anpaqamaincloudnum = anpaqamaincloudnum;
	}
	public String getAnpaqamaincloudnum() {
		return anpaqamaincloudnum;
	}
	public void setAnmainitemdesignscore(String anmainitemdesignscore) {
		this.anmainitemdesignscore = anmainitemdesignscore;
	}
	public String getAnmainitemdesignscore() {
		return anmainitemdesignscore;
	}
	public void setAnmainitemgetscore(String anmainitemgetscore) {
		this.anmainitemgetscore = anmainitemgetscore;
	}
	public String getAnmainitemgetscore() {
		return anmainitemgetscore;
	}
	/**
	 * Stores the given list reference, not a copy; later changes to that list show through
	 * getAnpaqamainitem, and a null list stays null.
	 */
	public void setAnpaqamainitem(List<Anpaqamainitem> anpaqamainitem) {
		this.anpaqamainitem = anpaqamainitem;
	}
	public List<Anpaqamainitem> getAnpaqamainitem() {
		return anpaqamainitem;
	}

}
