/*
 * Maps one row of the table named "FeedbackDataBean" with a unique task id, a name, a time string
 * and int type and state values, each accessed by a plain getter and setter with no checks.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * The table name is set here and differs from the class name, so SQL written by hand must use
 * "FeedbackDataBean".
 */
@Table(name = "FeedbackDataBean")
public class Feedback extends EntityBase {

	@Column(column = "feedbackTaskid")
	@Unique
	public  String feedbackTaskid;
	@Column(column = "feedbackName")
	public  String feedbackName;
	/**
	 * The time is stored as text in whatever form the caller supplies.
	 */
	@Column(column = "feedbackTime")
	public  String feedbackTime;
	


	@Column(column = "type")
	public  int type;

	@Column(column = "state")
	public  int state;


	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	public  String getFeedbackTaskid() {
		return feedbackTaskid;
	}

	public void setFeedbackTaskid(String feedbackTaskid) {
		this.feedbackTaskid = feedbackTaskid;
	}

	public  String getFeedbackName() {
		return feedbackName;
	}

	public void setFeedbackName(String feedbackName) {
		this.feedbackName = feedbackName;
	}

	public String getFeedbackTime() {
		return feedbackTime;
	}

	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}


}
