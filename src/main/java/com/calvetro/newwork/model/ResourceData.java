/*
 * Holds the descriptive, playback, download, statistics and uploader details of one micro-lesson
 * resource. It is a plain mutable object with a getter and setter for each field and no logic or
 * validation. Every field starts as null or zero until a setter runs, and nothing checks values or
 * ties one field to another.
 */
package com.calvetro.newwork.model;

import java.util.List;

/**
 * 功能描述:微课的基本信息
 */

 public class ResourceData {
	/**
	 * An int, so an unset ID reads as 0; the separate docid is kept as text.
	 */
	private int itemid;//微课ID
	private String resourcename;//微课名称
	private String starlevel;//微课星级
	private String doctype;//微课类型
	private String coverpath;//微课缩略图
	private String playaddress;//播放地址
	private String downloadurl;//下载地址
	private String playtype;//微课播放类型
	private String fileid;//微课文件号
	/**
	 * The setter stores the caller's list reference itself and the getter returns that same list,
	 * so edits made through either side show up in this object.
	 */
	private List<String> classhour;//课时
	private String resourcetype;//资源类型
	private String knowledge;//知识点
	private String chapterNameList;//章节名称
	private String filesize;//文件大小
	private String uploadtime;//资源上传时间

	/**
	 * These counts are ints that default to 0, so a count that was never set cannot be told apart
	 * from a real count of zero.
	 */
	private int viewCount;//微课的浏览次数
	private int downloadCount;//微课的下载次数
	/**
	 * Both flags are plain ints with no range check, so any value other than the 1 and 0 listed
	 * beside them is stored as given.
	 */
	private int official;//官方热门推荐(1: 官方热门   0: 非官方热门)
	private int certification;//推荐状态改变(1: 推荐   0: 取消推荐)

	/**
	 * Stored exactly as given; nothing here compares it with a tag, so the test for a research
	 * resource is left to the code that reads the field.
	 */
	private String permissiontype;//资源权限：教研资源为PERMISSION_TAG， 若为空则为学校资源，通过这个字段来展示不同资源的不同标签
	/**
	 * The source is text, so a check for the research source must compare against the string 2,
	 * not the number.
	 */
	private String resourcefrom;//区别资源来源自于学校还是教研，2为教研，其他为校内

	private String submitterNameIINum;//上传人账号（即上传人标签）
	private String submitterName;//上传人姓名(即上传人名字)
	private String abstr;//简介

	private String docid;//微课所属的ID

	private String host;//微课存放的地址ip

	private String token;//部分视频浏览地址需要传的参数token保留
	/**
	 * Text rather than a number or boolean, so a playable record is one whose state equals the
	 * string 1, and null means the state was never set.
	 */
	private String state;//状态（1 可以正常播放）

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

	/**
	 * The playtype accessors come after all the others even though the field is declared among the
	 * playback fields; their position here changes nothing.
	 */
	public void setPlaytype(String playtype) {
		this.playtype = playtype;
	}

	public String getPlaytype() {
		return playtype;
	}
}
