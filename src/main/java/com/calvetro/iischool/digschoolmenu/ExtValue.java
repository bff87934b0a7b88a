package com.calvetro.iischool.digschoolmenu;

/**
 * 菜单跳转参数：key为用户数据的名称($USER_SID等)，toKey为放入Intent的参数名
 */
public class ExtValue {

	private String key;
	private String toKey;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getToKey() {
		return toKey;
	}

	public void setToKey(String toKey) {
		this.toKey = toKey;
	}
}
