/*
 * Maps one row of the "TeacherPPtControl" table, holding a unique task id, a name and int values
 * for type, page and play, each exposed through a plain getter and setter with no range checks.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 课件控制实体类
 *
 */
@Table(name = "TeacherPPtControl")
public class PPtControl extends EntityBase {

	@Column(column = "ptaskid")
	@Unique
	public String ptaskid;//课件任务id
	@Column(column = "ptaskname")
	public String ptaskname;//课件名称

	@Column(column = "ptasktype")
	public int ptasktype;//课件类型
	
	/**
	 * ppage is an int with no bounds check, so any value, including negative numbers, is stored as
	 * given.
	 */
	@Column(column = "ppage")
	public int ppage;//页码
	/**
	 * play is an int, not a boolean, so callers agree on its values outside this class.
	 */
	@Column(column = "play")
	public int play;//播放

	public int getPlay() {
		return play;
	}
	public void setPlay(int play) {
		this.play = play;
	}
	public int getPpage() {
		return ppage;
	}
	public void setPpage(int ppage) {
		this.ppage = ppage;
	}
	public String getPtaskid() {
		return ptaskid;
	}
	public void setPtaskid(String ptaskid) {
		this.ptaskid = ptaskid;
	}
	public String getPtaskname() {
		return ptaskname;
	}
	public void setPtaskname(String ptaskname) {
		this.ptaskname = ptaskname;
	}
	public int getPtasktype() {
		return ptasktype;
	}
	public void setPtasktype(int ptasktype) {
		this.ptasktype = ptasktype;
	}
	
	
}
