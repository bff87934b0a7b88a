package com.calvetro.app.register.bean;

/**
 * 地区(市、区县)：code 为地区代码，name 为名称
 */
public class Dicareas {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
