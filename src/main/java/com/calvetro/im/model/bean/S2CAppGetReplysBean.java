/*
 * Holds one reply on a posted item: reply id and text, time, replier id and image, plus the cath
 * and cfrn strings, all read and written through plain accessors.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;

/***
 * 
 * 评论的人集合（用户ID，用户图像ID，用户真实姓名）
 * 
 */
public class S2CAppGetReplysBean implements Serializable {

	// ////// 评论者Model
	private String cath;
	/**
	 * iinum is stored and exposed but appears in no other method here.
	 */
	private long iinum;// "iinum":"图片名称随机数"
	private String cfrn;// "cfrn":"act确定取name标记"
	private String ccid;// ":"评论id",
	private String cctt;// ":"评论内容"
	private String ctime;// ":评论时间1970-01-01 08:00:00

	private String cuid;// ":"评论人id"

	public long getIinum() {
		return iinum;
	}

	public void setIinum(long iinum) {
		this.iinum = iinum;
	}

	public String getCath() {
		return cath;
	}

	public void setCath(String cath) {
		this.cath = cath;
	}

	public String getCfrn() {
		return cfrn;
	}

	public void setCfrn(String cfrn) {
		this.cfrn = cfrn;
	}

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getCctt() {
		return cctt;
	}

	public void setCctt(String cctt) {
		this.cctt = cctt;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getCuimg() {
		return cuimg;
	}

	public void setCuimg(String cuimg) {
		this.cuimg = cuimg;
	}

	private String cuimg;// ":"评论人头像"

	
	/**
	 * Lists every String field but leaves out iinum. No equals or hashCode is defined, so list
	 * lookups such as contains match only the same instance.
	 */
	@Override
	public String toString() {
		return "S2CAppGetReplysBean [cath=" + cath + ", cfrn=" + cfrn + ", ccid=" + ccid + ", cctt=" + cctt + ", ctime=" + ctime + ", cuid=" + cuid + ", cuimg=" + cuimg + "]";
	}
	

}
