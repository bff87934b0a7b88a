/*
 * Maps one row of the "probe" table with a unique id, a name, an int state and a boolean doneTime
 * flag, each accessed by a plain getter and setter.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 测试测验练习数据实体类
 *
 */
@Table(name = "probe")
public class Probe extends EntityBase {

	@Column(column = "probeId")
	@Unique
	public String probeId;//id
	@Column(column = "probeName")
	public String probeName;//名称

	@Column(column = "state")
	public int state;//状态

	/**
	 * A new Probe has doneTime false until setDoneTime runs.
	 */
	@Column(column = "doneTime")
	public boolean doneTime;//是否计时
	
	public String getProbeId() {
		return probeId;
	}
	public void setProbeId(String probeId) {
		this.probeId = probeId;
	}
	public String getProbeName() {
		return probeName;
	}
	public void setProbeName(String probeName) {
		this.probeName = probeName;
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
