/*
 * Carries four text fields (stuimg, stuidphoto, stuname, stuclassname) plus a Workinfobean and a
 * Doworkinfobean; JsonRootBean holds it as its data field.
 */
package com.calvetro.worklibtrace.model;

public class Data {
	private String stuimg;
	private String stuidphoto;
	private String stuname;
	private String stuclassname;
	/**
	 * Both nested beans stay null until set, so readers must null-check before walking into them.
	 */
	private Workinfobean workinfobean;
	private Doworkinfobean doworkinfobean;
	public void setStuimg(String stuimg) {
		this.stuimg = stuimg;
	}
	public String getStuimg() {
		return stuimg;
	}
	public void setStuidphoto(String stuidphoto) {
		this.stuidphoto = stuidphoto;
	}
	public String getStuidphoto() {
		return stuidphoto;
	}
	public void setStuname(String stuname) {
		this.stuname = stuname;
	}
	public String getStuname() {
		return stuname;
	}
	public void setStuclassname(String stuclassname) {
		this.stuclassname = stuclassname;
	}
	public String getStuclassname() {
		return stuclassname;
	}
	public void setWorkinfobean(Workinfobean workinfobean) {
		this.workinfobean = workinfobean;
	}
	public Workinfobean getWorkinfobean() {
		return workinfobean;
	}
	public void setDoworkinfobean(Doworkinfobean doworkinfobean) {
		this.doworkinfobean = doworkinfobean;
	}
	public Doworkinfobean getDoworkinfobean() {
		return doworkinfobean;
	}

}
