package com.calvetro.app.register.selectsubjectbean;

/**
 * 学科：code 为学科id，value 为学科名称
 */
public class Data {

	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
