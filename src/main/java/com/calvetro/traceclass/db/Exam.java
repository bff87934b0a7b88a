/*
 * Maps one row of the "exam" table: a unique examId, a name, int state and tag values and a
 * boolean doneTime flag, each read and written by a plain getter and setter. pitems carries a list
 * of maps beside the columns, with no @Column annotation.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.util.HashMap;
import java.util.List;

/**
 * 测试测验练习数据实体类
 *
 */
@Table(name = "exam")
public class Exam extends EntityBase {

	@Column(column = "examId")
	@Unique
	public String examId;//id
	@Column(column = "examName")
	public String examName;//名称

	@Column(column = "state")
	public int state;//状态

	@Column(column = "tag")
	public int tag;

	@Column(column = "doneTime")
	public boolean doneTime;//是否计时

	/**
	 * Each element is a raw HashMap, so key and value types are not checked at compile time, and
	 * pitems stays null on a new Exam until it is set.
	 */
	public List<HashMap> pitems;

	public List<HashMap> getPitems() {
		return pitems;
	}

	public void setPitems(List<HashMap> pitems) {
		this.pitems = pitems;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
	}
	public String getExamName() {
		return examName;
	}
	public void setExamName(String examName) {
		this.examName = examName;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public boolean isDoneTime() {
		return doneTime;
	}
	public void setDoneTime(boolean doneTime) {
		this.doneTime = doneTime;
	}
	
	
}
