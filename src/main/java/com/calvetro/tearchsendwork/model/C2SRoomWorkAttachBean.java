package com.calvetro.tearchsendwork.model;

/**
 * 布置作业时上传的一个附件（attachtype 同 WorkAttachBean 的 TYPE_*，group 为附件分组）
 */
public class C2SRoomWorkAttachBean extends com.calvetro.previewwork.databean.Attachaddrlistbean {
	private String attachrescoverimg;
	private String textcontent;
	private String whenlong;
	private String createtime;
	private String group;

	public String getAttachrescoverimg() {
		return attachrescoverimg;
	}

	public void setAttachrescoverimg(String attachrescoverimg) {
		this.attachrescoverimg = attachrescoverimg;
	}

	public String getTextcontent() {
		return textcontent;
	}

	public void setTextcontent(String textcontent) {
		this.textcontent = textcontent;
	}

	public String getWhenlong() {
		return whenlong;
	}

	public void setWhenlong(String whenlong) {
		this.whenlong = whenlong;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
