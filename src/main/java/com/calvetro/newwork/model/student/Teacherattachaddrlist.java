/*
 * Holds one entry of the teacher attachment list in StuWorkPackageData. It has the same id, type,
 * path, video, duration, group and record fields as Studentattachaddrlist, plus phpurl and itemid.
 * The two classes share no supertype or interface, so a field added to or changed in one must be
 * mirrored by hand in the other wherever code treats them alike. Only textcontent is transformed
 * when set; every other setter stores its argument unchanged and every getter returns the stored
 * value.
 */
package com.calvetro.newwork.model.student;

import com.calvetro.compat.HtmlCompat;

public class Teacherattachaddrlist {
	private String roomworkid;
	private String doroomworkid;
	private String sid;
	/**
	 * Stored and returned verbatim as a String; no URL parsing or validation happens here.
	 */
	private String phpurl;
	/**
	 * Present only on the teacher entry; Studentattachaddrlist has no itemid, so a value set here
	 * has no counterpart in a student entry.
	 */
	private String itemid;
	private String name;
	private String ownerid;
	/**
	 * An int code, unvalidated, that defaults to 0 when never set, exactly as in
	 * Studentattachaddrlist.
	 */
	private int attachtype;
	private String attachpath;
	private String attachrespath;
	private String attachrescoverimg;
	private String attachresabsolutepath;
	private String createtime;
	private String textcontent;
	private String updatorid;
	private String updatortime;
	private String optip;
	/**
	 * Placed later in the field list than in Studentattachaddrlist, but it has the same String
	 * type and plain accessors.
	 */
	private String pointid;
	private String attachsuffix;
	private String videourl;
	private String videopath;
	/**
	 * The duration is kept as text, with no unit or numeric check here.
	 */
	private String whenlong;

	private String group;

	public void setCreatetime(String createtime){
		this.createtime = createtime;
	}
	
	public String getCreatetime(){
		return createtime;
	}
	public void setTextcontent(String textcontent){
		// Stores the result of HtmlCompat.replaceHtmlTag instead of the raw text, matching
		// Studentattachaddrlist, so getTextcontent yields the processed form.
		this.textcontent = HtmlCompat.replaceHtmlTag(textcontent);
	}
	
	public String getTextcontent(){
		return textcontent;
	}
	public void setUpdatorid(String updatorid){
		this.updatorid = updatorid;
	}
	
	public String getUpdatorid(){
		return updatorid;
	}
	public void setUpdatortime(String updatortime){
		this.updatortime = updatortime;
	}
	
	public String getUpdatortime(){
		return updatortime;
	}
	public void setOptip(String optip){
		this.optip = optip;
	}
	
	public String getOptip(){
		return optip;
	}
	public void setSid(String sid){
		this.sid = sid;
	}
	
	public String getSid(){
		return sid;
	}
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	public void setOwnerid(String ownerid){
		this.ownerid = ownerid;
	}
	
	public String getOwnerid(){
		return ownerid;
	}
	public void setRoomworkid(String roomworkid){
		this.roomworkid = roomworkid;
	}
	
	public String getRoomworkid(){
		return roomworkid;
	}
	public void setDoroomworkid(String doroomworkid){
		this.doroomworkid = doroomworkid;
	}
	
	public String getDoroomworkid(){
		return doroomworkid;
	}
	public void setAttachtype(int attachtype){
		this.attachtype = attachtype;
	}
	
	public int getAttachtype(){
		return attachtype;
	}
	public void setAttachpath(String attachpath){
		this.attachpath = attachpath;
	}
	
	public String getAttachpath(){
		return attachpath;
	}
	public void setAttachrespath(String attachrespath){
		this.attachrespath = attachrespath;
	}
	
	public String getAttachrespath(){
		return attachrespath;
	}
	public void setPointid(String pointid){
		this.pointid = pointid;
	}
	
	public String getPointid(){
		return pointid;
	}
	public void setAttachrescoverimg(String attachrescoverimg){
		this.attachrescoverimg = attachrescoverimg;
	}
	
	public String getAttachrescoverimg(){
		return attachrescoverimg;
	}
	public void setAttachresabsolutepath(String attachresabsolutepath){
		this.attachresabsolutepath = attachresabsolutepath;
	}
	
	public String getAttachresabsolutepath(){
	
		return attachresabsolutepath;
	}
	public void setAttachsuffix(String attachsuffix){
		this.attachsuffix = attachsuffix;
	}
	
	public String getAttachsuffix(){
		return attachsuffix;
	}
	public void setVideourl(String videourl){
		this.videourl = videourl;
	}
	
	public String getVideourl(){
		return videourl;
	}
	public void setVideopath(String videopath){
		this.videopath = videopath;
	}
	
	public String getVideopath(){
		return videopath;
	}
	public void setWhenlong(String whenlong){
		this.whenlong = whenlong;
	}
	
	public String getWhenlong(){
		return whenlong;
	}
	public String getPhpurl() {
		return phpurl;
	}
	public void setPhpurl(String phpurl) {
		this.phpurl = phpurl;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
