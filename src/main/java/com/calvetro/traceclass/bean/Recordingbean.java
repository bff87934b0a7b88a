/*
 * Row type for the record table, mapped through xUtils annotations onto a base entity. Each row
 * holds a name, a start time, a length, a selection data string, a task id and two flags, all set
 * and read through plain accessors.
 */
package com.calvetro.traceclass.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.calvetro.traceclass.db.EntityBase;

@Table(name="record")
public class Recordingbean extends EntityBase {
	@Column(column = "recordingname")
	String recordingname;
	@Column(column = "recordingstarttime")
	String recordingstarttime;
	/**
	 * Start time and length are stored as text, so any sorting or arithmetic on them needs parsing
	 * by the caller.
	 */
	@Column(column = "recordingtimelong")
	String recordingtimelong;
	@Column(column = "recordingselectsdata")
	String recordingselectsdata;
	/**
	 * Not marked unique, unlike taskid in Bbtresultbean, so several rows may carry the same value.
	 */
	@Column(column = "recordtaskid")
	String recordtaskid;
	/**
	 * Both flags are annotated columns, so they are stored along with the rest of the row.
	 */
	@Column(column = "recordingselected")
	boolean recordingselected;
	@Column(column = "recordisplay")
	boolean recordisplay;

	public boolean isRecordisplay() {
		return recordisplay;
	}

	public void setRecordisplay(boolean recordisplay) {
		this.recordisplay = recordisplay;
	}

	public String getRecordtaskid() {
		return recordtaskid;
	}

	public void setRecordtaskid(String recordtaskid) {
		this.recordtaskid = recordtaskid;
	}

	public boolean isRecordingselected() {
		return recordingselected;
	}

	public void setRecordingselected(boolean recordingselected) {
		this.recordingselected = recordingselected;
	}

	public String getRecordingname() {
		return recordingname;
	}

	public void setRecordingname(String recordingname) {
		this.recordingname = recordingname;
	}

	public String getRecordingstarttime() {
		return recordingstarttime;
	}

	public void setRecordingstarttime(String recordingstarttime) {
		this.recordingstarttime = recordingstarttime;
	}

	public String getRecordingtimelong() {
		return recordingtimelong;
	}

	public void setRecordingtimelong(String recordingtimelong) {
		this.recordingtimelong = recordingtimelong;
	}

	public String getRecordingselectsdata() {
		return recordingselectsdata;
	}

	public void setRecordingselectsdata(String recordingselectsdata) {
		this.recordingselectsdata = recordingselectsdata;
	}

}
