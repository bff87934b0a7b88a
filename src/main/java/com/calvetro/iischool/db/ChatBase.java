package com.calvetro.iischool.db;

import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 聊天相关数据的基类：主键id、用户id、名称、头像路径
 */
public class ChatBase implements Serializable {

	private int id;
	@Column(column = "userId")
	private long userId;
	@Column(column = "name")
	private String name;
	@Column(column = "headPath")
	private String headPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
