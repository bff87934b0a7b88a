/*
 * Serializable record of one student's result on one assignment: scores, start and end times, time
 * used, a path string, status, comment, and the full and pass marks. S2CGetClassMemWorkDataBean
 * holds a list of these as its per-student part. The bean stores values only and computes nothing
 * from them.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;

public class StudentWorkDataBean implements Serializable{
	
	private String workid;
	private String studentid;//学生id
    private String studentname;//学生名称
    /**
     * Scores and time used are boxed Longs and stay null until set, unlike fscore and hscore
     * below, which default to 0.
     */
    private Long getscore;//学生个人获得总分
    private Long averscore;//班级个人或平均分
    /**
     * Start and end times are held as strings, and time used is stored on its own rather than
     * derived from them, so nothing here keeps the three consistent.
     */
    private String dostarttime;//开始做的时间
    private String doendtime;//做完的时间
    private Long usetime;//做作业用时
    private String paperpos;//轨迹
    private Integer workstatus;//个人作业状态
    private String comment;//评语
    private long fscore;//满分分数
    /**
     * This per-student pass mark is separate from the class-level pass mark in
     * S2CGetClassMemWorkDataBean, and nothing here keeps the two equal.
     */
    private long hscore;//及格分数
    public String getStudentid() {
		return studentid;
	}
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	public String getWorkid() {
		return workid;
	}
	public void setWorkid(String workid) {
		this.workid = workid;
	}
	public String getStudentname() {
		return studentname;
	}
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
	public Long getGetscore() {
		return getscore;
	}
	public void setGetscore(Long getscore) {
		this.getscore = getscore;
	}
	public Long getAverscore() {
		return averscore;
	}
	public void setAverscore(Long averscore) {
		this.averscore = averscore;
	}
	public String getDostarttime() {
		return dostarttime;
	}
	public void setDostarttime(String dostarttime) {
		this.dostarttime = dostarttime;
	}
	public String getDoendtime() {
		return doendtime;
	}
	public void setDoendtime(String doendtime) {
		this.doendtime = doendtime;
	}
	public Long getUsetime() {
		return usetime;
	}
	public void setUsetime(Long usetime) {
		this.usetime = usetime;
	}
	public String getPaperpos() {
		return paperpos;
	}
	public void setPaperpos(String paperpos) {
		this.paperpos = paperpos;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	
	/**
	 * Status is a nullable Integer, so a row with no status set returns null here rather than 0.
	 */
	public Integer getWorkstatus() {
		return workstatus;
	}
	public void setWorkstatus(Integer workstatus) {
		this.workstatus = workstatus;
	}
	public long getFscore() {
		return fscore;
	}
	public void setFscore(long fscore) {
		this.fscore = fscore;
	}
	public long getHscore() {
		return hscore;
	}
	public void setHscore(long hscore) {
		this.hscore = hscore;
	}
	@Override
	public String toString() {
		return "StudentWorkDataBean [workid=" + workid + ", studentid="
				+ studentid + ", studentname=" + studentname + ", getscore="
				+ getscore + ", averscore=" + averscore + ", dostarttime="
				+ dostarttime + ", doendtime=" + doendtime + ", usetime="
				+ usetime + ", paperpos=" + paperpos + ", workstatus="
				+ workstatus + ", comment=" + comment + "]";
	}
    
   
}
