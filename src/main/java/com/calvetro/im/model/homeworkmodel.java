/*
 * Serializable record of a name, a time string and three counts: count, hassub and unsub. The
 * single constructor sets all five, and setters can change them afterwards. isFristShow is not a
 * constructor parameter, so it starts false and changes only through setFristShow. Nothing here
 * links the three counts to each other, so callers must keep any totals in step.
 */
package com.calvetro.im.model;

import java.io.Serializable;

public class homeworkmodel implements Serializable {
	public boolean isFristShow() {
		return isFristShow;
	}

	public void setFristShow(boolean isFristShow) {
		this.isFristShow = isFristShow;
	}

	public homeworkmodel(String name, String time, int count, int hassub, int unsub) {
		super();
		this.name = name;
		this.time = time;
		this.count = count;
		this.hassub = hassub;
		this.unsub = unsub;
	}

	private boolean isFristShow;
	private String name;
	private String time;
	private int count;
	private int hassub;
	private int unsub;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getHassub() {
		return hassub;
	}

	public void setHassub(int hassub) {
		this.hassub = hassub;
	}

	public int getUnsub() {
		return unsub;
	}

	public void setUnsub(int unsub) {
		this.unsub = unsub;
	}

}
