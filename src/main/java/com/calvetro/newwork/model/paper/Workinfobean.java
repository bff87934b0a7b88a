/*
 * Holds one work item's descriptive data as a plain mutable bean. It carries ids and names for the
 * work, area, proposition, point and teacher, along with a question title and content, a paper id
 * and score, a class id list, an attachment address list, a start and end time and a type. Every
 * field is a String except paperbean, which is an untyped Object. Each setter stores its argument
 * unchanged and each getter returns the stored reference. Nothing is parsed, checked or trimmed,
 * and fields left unset read back as null.
 */
package com.calvetro.newwork.model.paper;

public class Workinfobean {
	private String schoolworkid;
	private String schoolworkname;
	private String areaid;
	private String areaname;
	private String propositionid;
	private String sourcetype;
	private String pointid;
	private String teacherid;
	private String qutitle;
	private String qucontent;
	private String paperid;
	/**
	 * The score is kept as text, so it is never parsed or range-checked here; callers that need
	 * arithmetic must convert it and handle non-numeric or null values themselves.
	 */
	private String paperscore;
	/**
	 * Declared as Object, so any value can be stored, and a reader has to cast it to whatever type
	 * the writer put in.
	 */
	private Object paperbean;
	private String attachaddrlist;
	/**
	 * One String rather than a collection; no splitting happens in this class, so whatever
	 * separator the producer used must be handled by the consumer.
	 */
	private String classidlist;
	private String starttime;
	private String endtime;
	private String type;
	
	
	public void setPointid(String pointid){
		this.pointid = pointid;
	}
	
	public String getPointid(){
		return pointid;
	}
	public void setTeacherid(String teacherid){
		this.teacherid = teacherid;
	}
	
	public String getTeacherid(){
		return teacherid;
	}
	public void setQutitle(String qutitle){
		this.qutitle = qutitle;
	}
	
	public String getQutitle(){
		return qutitle;
	}
	public void setQucontent(String qucontent){
		this.qucontent = qucontent;
	}
	
	public String getQucontent(){
		return qucontent;
	}
	public void setPaperid(String paperid){
		this.paperid = paperid;
	}
	
	public String getPaperid(){
		return paperid;
	}
	public void setPaperscore(String paperscore){
		this.paperscore = paperscore;
	}
	
	public String getPaperscore(){
		return paperscore;
	}
	public void setPaperbean(Object paperbean){
		this.paperbean = paperbean;
	}
	
	public Object getPaperbean(){
		return paperbean;
	}
	public void setAttachaddrlist(String attachaddrlist){
		this.attachaddrlist = attachaddrlist;
	}
	
	public String getAttachaddrlist(){
		return attachaddrlist;
	}
	public void setClassidlist(String classidlist){
		this.classidlist = classidlist;
	}
	
	public String getClassidlist(){
		return classidlist;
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
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
	
	public void setSchoolworkid(String schoolworkid){
		this.schoolworkid = schoolworkid;
	}
	public String getSchoolworkid(){
		return schoolworkid;
	}

	public void setSchoolworkname(String schoolworkname){
		this.schoolworkname = schoolworkname;
	}
	public String getSchoolworkname(){
		return schoolworkname;
	}

	public void setAreaid(String areaid){
		this.areaid = areaid;
	}
	public String getAreaid(){
		return areaid;
	}

	public void setAreaname(String areaname){
		this.areaname = areaname;
	}
	public String getAreaname(){
		return areaname;
	}

	public void setPropositionid(String propositionid){
		this.propositionid = propositionid;
	}
	public String getPropositionid(){
		return propositionid;
	}

	public void setSourcetype(String sourcetype){
		this.sourcetype = sourcetype;
	}
	public String getSourcetype(){
		return sourcetype;
	}

}
