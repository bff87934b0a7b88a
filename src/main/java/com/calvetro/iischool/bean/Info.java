package com.calvetro.iischool.bean;

/**
 * 名称和号码
 */
public class Info {
	private String name;
	private String number;

	public Info(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
