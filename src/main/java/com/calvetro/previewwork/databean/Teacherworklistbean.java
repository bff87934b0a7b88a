/*
 * Holds one entry of a teacher's work list. It carries ids, title and content, subject and point
 * names, time strings, submit counts, score strings, class and grade data, and status and type
 * codes. setQutitle and setPointname pass their input through HtmlCompat.replaceHtmlTag before
 * storing it, so those getters return the processed text. Other setters store their values
 * unchanged.
 */
package com.calvetro.previewwork.databean;

import com.calvetro.compat.HtmlCompat;

public class Teacherworklistbean {
 private String  workid;
 private String qutitle;


/**
 * These fields are package-private, so same-package code can write pointname directly and skip the
 * tag replacement done in setPointname.
 */
String workcreatetime;
int submitnum;
int unsubmitnum;
String pointname;
String subjectid;

private String qucontent;
private String roomworkid;
/**
 * An int that defaults to 0 when never set.
 */
private int status;
String subjectname;
private String year;
private String gradename;
/**
 * Scores are kept as strings and are not parsed anywhere in this class.
 */
private String avgScore;
private String maxScore;
private String minScore;
private String gradenum;

private String publictype;

private String roomclassid;
/**
 * Both default to 0 when never set.
 */
private int type;
private int ypycount;

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getQutitle() {
        return qutitle;
    }

    /**
     * Stores the result of tag replacement, not the raw input, so reading it back can differ from
     * what was passed in.
     */
    public void setQutitle(String qutitle) {


        this.qutitle = HtmlCompat.replaceHtmlTag(qutitle);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getMinScore() {
        return minScore;
    }

    public void setMinScore(String minScore) {
        this.minScore = minScore;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }


	/**
	 * Package-private like the other unmarked fields, although declared between methods.
	 */
	String classid;
    String classname;
	public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }
	public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        // Same processing as setQutitle.
        this.pointname =  HtmlCompat.replaceHtmlTag(pointname);
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public int getSubmitnum() {
        return submitnum;
    }

    public void setSubmitnum(int submitnum) {
        this.submitnum = submitnum;
    }

    public int getUnsubmitnum() {
        return unsubmitnum;
    }

    public void setUnsubmitnum(int unsubmitnum) {
        this.unsubmitnum = unsubmitnum;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
	/**
	 * Start and end times are stored as given, with no format check here.
	 */
	String workstarttime;
    String workendtime;
	public String getWorkcreatetime() {
        return workcreatetime;
    }

    public void setWorkcreatetime(String workcreatetime) {
        this.workcreatetime = workcreatetime;
    }

    public String getWorkstarttime() {
        return workstarttime;
    }

    public void setWorkstarttime(String workstarttime) {
        this.workstarttime = workstarttime;
    }

    public String getWorkendtime() {
        return workendtime;
    }

    public void setWorkendtime(String workendtime) {
        this.workendtime = workendtime;
    }

    public String getRoomworkid() {
        return roomworkid;
    }

    public void setRoomworkid(String roomworkid) {
        this.roomworkid = roomworkid;
    }

    public String getQucontent() {
        return qucontent;
    }

    /**
     * Content is stored without tag replacement, unlike the title and the point name.
     */
    public void setQucontent(String qucontent) {
        this.qucontent = qucontent;
    }

    public String getGradenum() {
        return gradenum;
    }

    public void setGradenum(String gradenum) {
        this.gradenum = gradenum;
    }

    public String getRoomclassid() {
        return roomclassid;
    }

    public void setRoomclassid(String roomclassid) {
        this.roomclassid = roomclassid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYpycount() {
        return ypycount;
    }

    public void setYpycount(int ypycount) {
        this.ypycount = ypycount;
    }

    public String getPublictype() {
        return publictype;
    }

    public void setPublictype(String publictype) {
        this.publictype = publictype;
    }




}
