/*
 * Gathers one student's result for a work package: subject, time window, the student's class,
 * images and name, the teacher's text and voice comment, score, class rank and class average. It
 * also holds lists of papers, teacher and student attachments and class work entries. Only the
 * comment setter changes its input; the others store values and list references as given, with no
 * copying or null checks. Unset int fields read as 0, so a missing score or rank cannot be told
 * apart from a real zero.
 */
package com.calvetro.newwork.model.student;

import com.calvetro.compat.HtmlCompat;

import java.util.List;

public class StuWorkPackageData {
	private String subjectid;
	private String subjectname;
	private String starttime;
	private String endtime;
	private String stuclassname;
	private String stuimg;
	private String stuidphoto;
	private String stuname;
	private String comment;
	private String voicecomment;
	/**
	 * Score, rank and average are ints, so any fractional value has to be rounded or truncated by
	 * the caller before it is set here.
	 */
	private int workscore;
	private int classrank;
	private int classavgescore;
	/**
	 * The field is paperList, but its accessors are getPaperlist and setPaperlist, so
	 * reflection-based bean tools see the property as paperlist. The two attachment lists follow
	 * the same pattern, while classWorkList keeps matching names.
	 */
	private List<Paperlist> paperList;
	private List<Teacherattachaddrlist> teacherAttachaddrList;
	private List<Studentattachaddrlist> studentAttachaddrList;
	private String doroomworkid;
	private List<Classworklist> classWorkList;

	private String submittime;//提交时间

	public void setStuimg(String stuimg){
		this.stuimg = stuimg;
	}
	
	public String getStuimg(){
		return stuimg;
	}
	public void setStuidphoto(String stuidphoto){
		this.stuidphoto = stuidphoto;
	}
	
	public String getStuidphoto(){
		return stuidphoto;
	}
	public void setStuname(String stuname){
		this.stuname = stuname;
	}
	
	public String getStuname(){
		return stuname;
	}
	public void setStuclassname(String stuclassname){
		this.stuclassname = stuclassname;
	}
	
	public String getStuclassname(){
		return stuclassname;
	}
	public void setSubjectid(String subjectid){
		this.subjectid = subjectid;
	}
	
	public String getSubjectid(){
		return subjectid;
	}
	public void setSubjectname(String subjectname){
		this.subjectname = subjectname;
	}
	
	public String getSubjectname(){
		return subjectname;
	}
	public void setStarttime(String starttime){
		this.starttime = starttime;
	}
	
	public String getStarttime(){
		return starttime;
	}
	public void setEndtime(String endtime){
		this.endtime = endtime;
	}
	
	public String getEndtime(){
		return endtime;
	}
	public void setWorkscore(int workscore){
		this.workscore = workscore;
	}
	
	public int getWorkscore(){
		return workscore;
	}
	public void setClassrank(int classrank){
		this.classrank = classrank;
	}
	
	public int getClassrank(){
		return classrank;
	}
	public void setClassavgescore(int classavgescore){
		this.classavgescore = classavgescore;
	}
	
	public int getClassavgescore(){
		return classavgescore;
	}
	public void setComment(String comment){
		// The stored comment is the output of HtmlCompat.replaceHtmlTag, so getComment returns
		// processed text; voicecomment just below is stored unchanged.
		this.comment = HtmlCompat.replaceHtmlTag(comment);
	}
	
	public String getComment(){
		return comment;
	}
	public void setVoicecomment(String voicecomment){
		this.voicecomment = voicecomment;
	}
	
	public String getVoicecomment(){
		return voicecomment;
	}
	public void setPaperlist(List<Paperlist> paperlist){
		this.paperList = paperlist;
	}
	
	/**
	 * Returns the stored list itself, so callers that add or remove entries change this object's
	 * contents too.
	 */
	public List<Paperlist> getPaperlist(){
		return paperList;
	}
	public void setTeacherattachaddrlist(List<Teacherattachaddrlist> teacherattachaddrlist){
		this.teacherAttachaddrList = teacherattachaddrlist;
	}
	
	public List<Teacherattachaddrlist> getTeacherattachaddrlist(){
		return teacherAttachaddrList;
	}
	public void setStudentattachaddrlist(List<Studentattachaddrlist> studentattachaddrlist){
		this.studentAttachaddrList = studentattachaddrlist;
	}
	
	public List<Studentattachaddrlist> getStudentattachaddrlist(){
		return studentAttachaddrList;
	}

	public String getDoroomworkid() {
		return doroomworkid;
	}

	public void setDoroomworkid(String doroomworkid) {
		this.doroomworkid = doroomworkid;
	}

	public List<Classworklist> getClassWorkList() {
		return classWorkList;
	}

	public void setClassWorkList(List<Classworklist> classWorkList) {
		this.classWorkList = classWorkList;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}
}
