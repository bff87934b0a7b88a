package com.welridex.model.chat.entity;

/**
 * FileItemTable的一行: keys为名片uid, value为文件列表json的base64
 */
public class KeyValue {

	private int id;

	private String keys;

	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
