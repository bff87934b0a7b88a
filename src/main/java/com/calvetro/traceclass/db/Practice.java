/*
 * Maps one row of the "practice" table with a unique id, a name, an int state and a boolean
 * doneTime flag, each read and written by a plain getter and setter.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 测试测验练习数据实体类
 *
 */
@Table(name = "practice")
public class Practice extends EntityBase {

	@Column(column = "practiceId")
	@Unique
	public String practiceId;//id
	@Column(column = "practiceName")
	public String practiceName;//名称

	@Column(column = "state")
	public int state;//状态

	/**
	 * The getter follows the boolean form isDoneTime() rather than getDoneTime().
	 */
	@Column(column = "doneTime")
	public boolean doneTime;//是否计时
	
	public String getPracticeId() {
		return practiceId;
	}
	public void setPracticeId(String practiceId) {
		this.practiceId = practiceId;
	}
	public String getPracticeName() {
		return practiceName;
	}
	public void setPracticeName(String practiceName) {
		this.practiceName = practiceName;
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
