/*
 * Serializable entry in a student's new-homework list, naming the course, the lesson point, two
 * level name and id pairs, the unit and the homework itself. Every field is a plain stored value
 * with getters and setters, and nothing is derived or checked. Dates are kept as strings exactly
 * as given, so any format rules are left to whoever fills or reads the bean.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;

public class S2CGetStudentNewHomeWorkListBean implements Serializable{

	private String course;//课程名
	/**
	 * The course id is a primitive long, so an unset value reads as 0, while every other field is
	 * a String that stays null until set.
	 */
	private long courseid;//课程ID
	
	private String pointid;//节次ID 第几讲
	private String pointname;//节次 名称 第几讲
	
	private String workdate; 
	private String workbkdate;
	private String paid;
	private String workname;
	
	/**
	 * The two level name and id pairs are stored separately, and nothing here keeps a name in step
	 * with its id.
	 */
	private String levelname;
	private String levelid;
	private String levelname2;
	private String levelid2;	//层级
	private String unitname ;//单元名
	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public long getCourseid() {
		return courseid;
	}
	public void setCourseid(long courseid) {
		this.courseid = courseid;
	}
	public String getPointid() {
		return pointid;
	}
	public void setPointid(String pointid) {
		this.pointid = pointid;
	}
	public String getPointname() {
		return pointname;
	}
	public void setPointname(String pointname) {
		this.pointname = pointname;
	}
	public String getWorkdate() {
		return workdate;
	}
	public void setWorkdate(String workdate) {
		this.workdate = workdate;
	}
	public String getWorkbkdate() {
		return workbkdate;
	}
	public void setWorkbkdate(String workbkdate) {
		this.workbkdate = workbkdate;
	}
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
	}
	public String getWorkname() {
		return workname;
	}
	public void setWorkname(String workname) {
		this.workname = workname;
	}
	public String getLevelname() {
		return levelname;
	}
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	public String getLevelid() {
		return levelid;
	}
	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}
	public String getLevelname2() {
		return levelname2;
	}
	public void setLevelname2(String levelname2) {
		this.levelname2 = levelname2;
	}
	public String getLevelid2() {
		return levelid2;
	}
	public void setLevelid2(String levelid2) {
		this.levelid2 = levelid2;
	}
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	@Override
	public String toString() {
		// Covers all thirteen fields, so logging this object shows every value, with unset strings
		// printed as "null".
		return "S2CGetStudentNewHomeWorkListBean [course=" + course
				+ ", courseid=" + courseid + ", pointid=" + pointid
				+ ", pointname=" + pointname + ", workdate=" + workdate
				+ ", workbkdate=" + workbkdate + ", paid=" + paid
				+ ", workname=" + workname + ", levelname=" + levelname
				+ ", levelid=" + levelid + ", levelname2=" + levelname2
				+ ", levelid2=" + levelid2 + ", unitname=" + unitname + "]";
	} 
	
	
	
	
}
