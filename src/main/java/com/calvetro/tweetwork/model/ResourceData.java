/*
 * A plain mutable bean for one resource record: names, links, counters, flags and submitter
 * details. Each field has a getter and setter that only store or return the value, with no checks,
 * parsing or conversion. The get/set pairs follow the JavaBean naming pattern, so any bean-based
 * mapper can fill it by property name.
 */
package com.calvetro.tweetwork.model;

import java.util.List;

public class ResourceData {
	
	/**
	 * A primitive int, so it reads 0 when never set, never null.
	 */
	private int itemid;// 节表ID（学科资源列表）
	private String resourcename;//资源名称
	private String starlevel;// 星级
	private String doctype;// 资源类型
	private String coverpath;// 封面url
	private String playaddress;// 在线地址
	private String downloadurl;// 下载地址
	private String fileid;// 文件id
	/**
	 * Kept as a list of strings. The setter keeps the caller's list object, so later changes to
	 * that list show through getClasshour.
	 */
	private List<String> classhour;// 课时
	private String resourcetype;// 资源形式
	/**
	 * Stored as one raw string; callers must split the id and name themselves, since this class
	 * never parses it.
	 */
	private String knowledge;//对应的知识点id|知识点名称
	/**
	 * Despite the name, this is a single String, not a List.
	 */
	private String chapterNameList;
	/**
	 * Size and time stay strings here; no number or date parsing happens in this class.
	 */
	private String filesize;//文件大小
	private String uploadtime;//上传时间
	/**
	 * The count fields and the two certification flags below are ints, so an unset value reads as
	 * 0.
	 */
	private int viewCount;///浏览人
	private int downloadCount;///下载人数
	private int official;//官方认证
	private int certification;//师友圈认证
	/**
	 * Kept as a free-form string with no check on its contents.
	 */
	private String permissiontype;
	private String resourcefrom;//资源来源
	private String submitterNameIINum;
	private String submitterName;//提交人
	private String abstr;//描述
	private String docid;//资源id
	private String host;
	private String token;
	private String state;
	/**
	 * The codes are held as strings, so comparisons must use "0", "1" or "2", not int values.
	 */
	private String playtype;//0=视频 1=音频 2=文档
	
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public int getItemid() {
		return itemid;
	}
	
	public void setResourcename(String resourcename) {
		this.resourcename = resourcename;
	}
	public String getResourcename() {
		return resourcename;
	}
	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}
	public String getStarlevel() {
		return starlevel;
	}
	
	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}
	public String getDoctype() {
		return doctype;
	}
	public void setCoverpath(String coverpath) {
		this.coverpath = coverpath;
	}
	public String getCoverpath() {
		return coverpath;
	}
	public void setPlayaddress(String playaddress) {
		this.playaddress = playaddress;
	}
	public String getPlayaddress() {
		return playaddress;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	public String getFileid() {
		return fileid;
	}
	/**
	 * Stores the reference as given; passing null makes getClasshour return null.
	 */
	public void setClasshour(List<String> classhour) {
		this.classhour = classhour;
	}
	public List<String> getClasshour() {
		return classhour;
	}
	public void setResourcetype(String resourcetype) {
		this.resourcetype = resourcetype;
	}
	public String getResourcetype() {
		return resourcetype;
	}
	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}
	public String getKnowledge() {
		return knowledge;
	}
	public void setChapterNameList(String chapterNameList) {
		this.chapterNameList = chapterNameList;
	}
	public String getChapterNameList() {
		return chapterNameList;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}
	public String getUploadtime() {
		return uploadtime;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setOfficial(int official) {
		this.official = official;
	}
	public int getOfficial() {
		return official;
	}
	public void setCertification(int certification) {
		this.certification = certification;
	}
	public int getCertification() {
		return certification;
	}
	public void setPermissiontype(String permissiontype) {
		this.permissiontype = permissiontype;
	}
	public String getPermissiontype() {
		return permissiontype;
	}
	public void setResourcefrom(String resourcefrom) {
		this.resourcefrom = resourcefrom;
	}
	public String getResourcefrom() {
		return resourcefrom;
	}
	public void setSubmitterNameIINum(String submitterNameIINum) {
		this.submitterNameIINum = submitterNameIINum;
	}
	public String getSubmitterNameIINum() {
		return submitterNameIINum;
	}
	public void setSubmitterName(String submitterName) {
		this.submitterName = submitterName;
	}
	public String getSubmitterName() {
		return submitterName;
	}
	public void setAbstr(String abstr) {
		this.abstr = abstr;
	}
	public String getAbstr() {
		return abstr;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public String getDocid() {
		return docid;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getHost() {
		return host;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getState() {
		return state;
	}
	public void setPlaytype(String playtype) {
		this.playtype = playtype;
	}
	public String getPlaytype() {
		return playtype;
	}
	
}
