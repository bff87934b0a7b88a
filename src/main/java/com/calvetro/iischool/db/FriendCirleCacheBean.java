package com.calvetro.iischool.db;

/**
 * 朋友圈缓存的一行：内容对象（base64）、内容id、创建时间、范围、来源和用户
 */
public class FriendCirleCacheBean {
	private long id;
	/** 范围（scope） */
	private int score;
	private String beanvalue;
	private String contentid;
	private long createtime;
	/** 0自己本身 */
	private int sourceType;
	private String userId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getBeanvalue() {
		return beanvalue;
	}

	public void setBeanvalue(String beanvalue) {
		this.beanvalue = beanvalue;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
