/*
 * Serializable snapshot that pairs a date string with five BaseInfo values, one per circle field,
 * each read and written through its own getter and setter. Only the default constructor exists, so
 * every field starts null and callers must check for null before reading a circle that was never
 * set. Serializing an instance also serializes each non-null BaseInfo, which works because
 * BaseInfo is Serializable too.
 */
package com.calvetro.im.model;

import java.io.Serializable;

public class DSchoolLastDT implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;

	private BaseInfo friendcircle;
	private BaseInfo jobcircle;
	private BaseInfo classcircle;
	private BaseInfo communitycircle;
	private BaseInfo homeschoolcircle;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public BaseInfo getFriendcircle() {
		return friendcircle;
	}

	public void setFriendcircle(BaseInfo friendcircle) {
		this.friendcircle = friendcircle;
	}

	public BaseInfo getJobcircle() {
		return jobcircle;
	}

	public void setJobcircle(BaseInfo jobcircle) {
		this.jobcircle = jobcircle;
	}

	public BaseInfo getClasscircle() {
		return classcircle;
	}

	public void setClasscircle(BaseInfo classcircle) {
		this.classcircle = classcircle;
	}

	public BaseInfo getCommunitycircle() {
		return communitycircle;
	}

	public void setCommunitycircle(BaseInfo communitycircle) {
		this.communitycircle = communitycircle;
	}

	public BaseInfo getHomeschoolcircle() {
		return homeschoolcircle;
	}

	public void setHomeschoolcircle(BaseInfo homeschoolcircle) {
		this.homeschoolcircle = homeschoolcircle;
	}
}
