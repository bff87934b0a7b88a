/*
 * Holds one record as a mutable JavaBean. Each private field has a plain setter and getter, there
 * is only the implicit no-arg constructor, and nothing is validated, so any mix of values, nulls
 * included, can be stored. Workinfobean carries an instance of it, and it carries a list of
 * Palevel objects in turn. Unlike Paqaitem and the small Q types, it does not implement
 * Serializable.
 */
package com.calvetro.worklibtrace.model;

import java.util.List;

public class Paperbean {
	private String pauuid;
	private String padesc;
	private String paname;
	/**
	 * The int fields start at 0 and the String fields at null. A getter therefore cannot tell an
	 * unset int from one explicitly set to 0, and callers that need that difference must track it
	 * themselves.
	 */
	private int pacoursecode;
	private String pagradecode;
	private int pavercode;
	private int paterm;
	private int papro;
	private int padiff;
	private String pascore;
	private int pashare;
	private int paminu;
	/**
	 * Stays null until setPalevel is called, so getPalevel can return null rather than an empty
	 * list, and callers should check before iterating.
	 */
	private List<Palevel> palevel;
	private String pausedversion;
	private String pafromflag;
	private String pasecondname;
	private String paauthorname;
	private String paauthorschool;
	private String paauditname;
	private String paauditschool;
	public void setPauuid(String pauuid) {
		this.pauuid = pauuid;
	}
	public String getPauuid() {
		return pauuid;
	}
	public void setPadesc(String padesc) {
		this.padesc = padesc;
	}
	public String getPadesc() {
		return padesc;
	}
	public void setPaname(String paname) {
		this.paname = paname;
	}
	public String getPaname() {
		return paname;
	}
	public void setPacoursecode(int pacoursecode) {
		this.pacoursecode = pacoursecode;
	}
	public int getPacoursecode() {
		return pacoursecode;
	}
	public void setPagradecode(String pagradecode) {
		this.pagradecode = pagradecode;
	}
	public String getPagradecode() {
		return pagradecode;
	}
	public void setPavercode(int pavercode) {
		this.pavercode = pavercode;
	}
	public int getPavercode() {
		return pavercode;
	}
	public void setPaterm(int paterm) {
		this.paterm = paterm;
	}
	public int getPaterm() {
		return paterm;
	}
	public void setPapro(int papro) {
		this.papro = papro;
	}
	public int getPapro() {
		return papro;
	}
	public void setPadiff(int padiff) {
		this.padiff = padiff;
	}
	public int getPadiff() {
		return padiff;
	}
	public void setPascore(String pascore) {
		this.pascore = pascore;
	}
	public String getPascore() {
		return pascore;
	}
	public void setPashare(int pashare) {
		this.pashare = pashare;
	}
	public int getPashare() {
		return pashare;
	}
	public void setPaminu(int paminu) {
		this.paminu = paminu;
	}
	public int getPaminu() {
		return paminu;
	}
	/**
	 * Stores the caller's list reference as is, and getPalevel hands back that same reference, so
	 * later changes made through either side are visible to both.
	 */
	public void setPalevel(List<Palevel> palevel) {
		this.palevel = palevel;
	}
	public List<Palevel> getPalevel() {
		return palevel;
	}
	public void setPausedversion(String pausedversion) {
		this.pausedversion = pausedversion;
	}
	public String getPausedversion() {
		return pausedversion;
	}
	public void setPafromflag(String pafromflag) {
		this.pafromflag = pafromflag;
	}
	public String getPafromflag() {
		return pafromflag;
	}
	public void setPasecondname(String pasecondname) {
		this.pasecondname = pasecondname;
	}
	public String getPasecondname() {
		return pasecondname;
	}
	public void setPaauthorname(String paauthorname) {
		this.paauthorname = paauthorname;
	}
	public String getPaauthorname() {
		return paauthorname;
	}
	public void setPaauthorschool(String paauthorschool) {
		this.paauthorschool = paauthorschool;
	}
	public String getPaauthorschool() {
		return paauthorschool;
	}
	public void setPaauditname(String paauditname) {
		this.paauditname = paauditname;
	}
	public String getPaauditname() {
		return paauditname;
	}
	public void setPaauditschool(String paauditschool) {
		this.paauditschool = paauditschool;
	}
	public String getPaauditschool() {
		return paauditschool;
	}
}
