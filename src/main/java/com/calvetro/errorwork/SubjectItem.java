package com.calvetro.errorwork;

/**
 * 错题本里的一个学科
 */
public class SubjectItem {
	private String courseid;
	private String coursename;

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
}
