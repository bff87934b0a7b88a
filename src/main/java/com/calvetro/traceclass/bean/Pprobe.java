/*
 * Leaf entry of the Params list: a content id and name, a file type, two address strings and an
 * integer type code, each with a getter and setter and no logic.
 */
package com.calvetro.traceclass.bean;

public  class Pprobe {
	private String pcontentid;

	private String pcontentname;

	private String pfiletype;

	private String pfileurl;

	/**
	 * The only numeric field; it reads 0 until setPtype is called, while the string fields read
	 * null.
	 */
	private int ptype;

	private String purl;

	public void setPfiletype(String pfiletype) {
		this.pfiletype = pfiletype;
	}

	public String getPfiletype() {
		return this.pfiletype;
	}

	public void setPcontentname(String pcontentname) {
		this.pcontentname = pcontentname;
	}

	public String getPcontentname() {
		return this.pcontentname;
	}

	public void setPfileurl(String pfileurl) {
		this.pfileurl = pfileurl;
	}

	public String getPfileurl() {
		return this.pfileurl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getPurl() {
		return this.purl;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public int getPtype() {
		return this.ptype;
	}

	public void setPcontentid(String pcontentid) {
		this.pcontentid = pcontentid;
	}

	public String getPcontentid() {
		return this.pcontentid;
	}

}
