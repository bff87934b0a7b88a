package com.calvetro.im.model.bean;

import java.io.Serializable;

/**
 * 赞的人信息集合（用户ID，用户图像ID，用户真实姓名）
 * 
 */
public class S2CAppGetMyPraiseBean implements Serializable {

	// ////// 赞者Model
	private long iinum; // "iinum":"图片名称随机数"

	private String puid; // "puid":"赞者id"

	private String path; // "path":"头像路径"

	private String pfrn; // "pfrn":"赞者姓名"

	private int action; // "1-赞,0-取消赞";

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getIinum() {
		return iinum;
	}

	public void setIinum(long iinum) {
		this.iinum = iinum;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPfrn() {
		return pfrn;
	}

	public void setPfrn(String pfrn) {
		this.pfrn = pfrn;
	}
	
	@Override
	public String toString() {
		return "S2CAppGetMyPraiseBean [puid=" + puid + ", path=" + path + ", pfrn=" + pfrn + "]";
	}
	

	@Override
	public boolean equals(Object o) {
		// Equality rests on puid alone, so entries for the same user match whatever their action
		// or name. Any argument that is not an S2CAppGetMyPraiseBean, or a null puid on either
		// side, just gives false.
		if (!(o instanceof com.calvetro.im.model.bean.S2CAppGetMyPraiseBean)) {
			return false;
		}
		com.calvetro.im.model.bean.S2CAppGetMyPraiseBean comparebean=(com.calvetro.im.model.bean.S2CAppGetMyPraiseBean) o;
		return comparebean.puid != null && comparebean.puid.equals(puid);
	}
}
