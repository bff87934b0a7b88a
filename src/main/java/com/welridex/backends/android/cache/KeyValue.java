package com.welridex.backends.android.cache;

import com.lidroid.xutils.db.annotation.Column;

/**
 * TableCache的一行: 键 值 以及分组(用户)
 */
public class KeyValue {

	private int id;

	@Column(column = "_KEY")
	private String key;

	@Column(column = "_VALUE")
	private String value;

	/**
	 * 分组,未分组时为空
	 */
	@Column(column = "_USER")
	private String user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
