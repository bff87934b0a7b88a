/*
 * Holds one attachment record: identifiers, an int type, several path fields, updater id, time and
 * address, and ids for a room work, done room work and point. It has only getters and setters.
 */
package com.calvetro.worklibtrace.model;

public class Attachaddrlist {
	private String sid;
	private String name;
	private String ownerid;
	/**
	 * Reads 0 until set, and no value range is enforced here.
	 */
	private int attachtype;
	/**
	 * attachpath, attachrespath, attachresabsolutepath and the two video fields are independent;
	 * setting one never updates another, so callers must fill each path they later read.
	 */
	private String attachpath;
	/**
	 * Kept as text, with no parsing or format check.
	 */
	private String updatortime;
	private String optip;
	private String updatorid;
	private String attachrespath;
	private String roomworkid;
	private String doroomworkid;
	private String pointid;
	private String attachrescoverimg;
	private String attachresabsolutepath;
	/**
	 * The suffix is stored on its own and is not derived from any path, so it can disagree with
	 * attachpath if only one of them is changed.
	 */
	private String attachsuffix;
	private String videopath;//录制视频转换后的本地路径
	private String videourl;//录制视频转换后的网络路径
	/**
	 * Each setter stores the value as passed and each getter returns it unchanged; null is
	 * accepted and returned as null.
	 */
	public void setUpdatorid(String updatorid) {
		this.updatorid = updatorid;
	}
	public String getUpdatorid() {
		return updatorid;
	}
	public void setUpdatortime(String updatortime) {
		this.updatortime = updatortime;
	}
	public String getUpdatortime() {
		return updatortime;
	}
	public void setOptip(String optip) {
		this.optip = optip;
	}
	public String getOptip() {
		return optip;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSid() {
		return sid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
	public String getOwnerid() {
		return ownerid;
	}
	public void setRoomworkid(String roomworkid) {
		this.roomworkid = roomworkid;
	}
	public String getRoomworkid() {
		return roomworkid;
	}
	public void setDoroomworkid(String doroomworkid) {
		this.doroomworkid = doroomworkid;
	}
	public String getDoroomworkid() {
		return doroomworkid;
	}
	public void setAttachtype(int attachtype) {
		this.attachtype = attachtype;
	}
	public int getAttachtype() {
		return attachtype;
	}
	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}
	public String getAttachpath() {
		return attachpath;
	}
	public void setAttachrespath(String attachrespath) {
		this.attachrespath = attachrespath;
	}
	public String getAttachrespath() {
		return attachrespath;
	}
	public void setPointid(String pointid) {
		this.pointid = pointid;
	}
	public String getPointid() {
		return pointid;
	}
	public void setAttachrescoverimg(String attachrescoverimg) {
		this.attachrescoverimg = attachrescoverimg;
	}
	public String getAttachrescoverimg() {
		return attachrescoverimg;
	}
	public void setAttachresabsolutepath(String attachresabsolutepath) {
		this.attachresabsolutepath = attachresabsolutepath;
	}
	public String getAttachresabsolutepath() {
		return attachresabsolutepath;
	}
	public void setAttachsuffix(String attachsuffix) {
		this.attachsuffix = attachsuffix;
	}
	public String getAttachsuffix() {
		return attachsuffix;
	}
	public String getVideopath() {
		return videopath;
	}
	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

}
