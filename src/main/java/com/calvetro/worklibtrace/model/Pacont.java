/*
 * Holds an int code and type, text content, a count and two scores stored as strings, and a list
 * of Paqacont entries; Palevel holds a list of these.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Pacont {
	private int pamaincode;
	private String pamaincont;
	/**
	 * The count and both scores are strings even where they look numeric, so callers must parse
	 * them and cope with null.
	 */
	private String pamaincocount;
	private String pamainallscore;
	private String pamainevyscore;
	private int pamaintype;
	private List<Paqacont> paqacont;
	public void setPamaincode(int pamaincode) {
		this.pamaincode = pamaincode;
	}
	public int getPamaincode() {
		return pamaincode;
	}
	public void setPamaincont(String pamaincont) {
		this.pamaincont = pamaincont;
	}
	public String getPamaincont() {
		return pamaincont;
	}
	public void setPamaincocount(String pamaincocount) {
		this.pamaincocount = pamaincocount;
	}
	public String getPamaincocount() {
		return pamaincocount;
	}
	public void setPamainallscore(String pamainallscore) {
		this.pamainallscore = pamainallscore;
	}
	public String getPamainallscore() {
		return pamainallscore;
	}
	public void setPamainevyscore(String pamainevyscore) {
		this.pamainevyscore = pamainevyscore;
	}
	public String getPamainevyscore() {
		return pamainevyscore;
	}
	public void setPamaintype(int pamaintype) {
		this.pamaintype = pamaintype;
	}
	public int getPamaintype() {
		return pamaintype;
	}
	/**
	 * Stores the list reference as passed, not a copy.
	 */
	public void setPaqacont(List<Paqacont> paqacont) {
		this.paqacont = paqacont;
	}
	public List<Paqacont> getPaqacont() {
		return paqacont;
	}

}
