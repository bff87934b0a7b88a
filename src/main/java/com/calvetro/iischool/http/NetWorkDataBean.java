package com.calvetro.iischool.http;

import java.util.HashMap;

/**
 * 平台接口返回的数据：code、errorCode、errorMessage 和解析成 Map 的 data
 */
public class NetWorkDataBean {
	private int code;
	private int errorcode;
	private String errormessage;
	private HashMap<String, Object> params;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}
}
