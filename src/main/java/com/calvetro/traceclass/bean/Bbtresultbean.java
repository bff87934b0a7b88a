/*
 * Row type for the bbtresult table, mapped through xUtils column annotations onto a base entity.
 * Each row holds one task id with a student id, an end time, a result address, a name and a
 * selection flag, each read and written through plain getters and setters.
 */
package com.calvetro.traceclass.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.calvetro.traceclass.db.EntityBase;

@Table(name="bbtresult")
public class Bbtresultbean extends EntityBase{
	/**
	 * Marked unique, so at most one bbtresult row may hold a given taskid.
	 */
	@Column(column="taskid")
	@Unique
	String taskid;
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	@Column(column="selected")
	boolean selected;
	@Column(column = "Studentid")
	String Studentid;
	/**
	 * Kept as text; no date parsing happens here.
	 */
	@Column(column="endtime")
	String endtime;
	@Column(column = "resulturl")
	String resulturl;
	@Column(column = "name")
	String name;
	public void setStudentid(String studentid) {
		Studentid = studentid;
	}
	public String getStudentid(){
		return Studentid ;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getResulturl() {
		return resulturl;
	}
	public void setResulturl(String resulturl) {
		this.resulturl = resulturl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	
}
