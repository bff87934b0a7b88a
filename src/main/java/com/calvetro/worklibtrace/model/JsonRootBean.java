/*
 * Top of the bean tree: errorcode and code are ints, errormessage is text, and data leads to Data
 * and the beans nested under it.
 */
package com.calvetro.worklibtrace.model;

public class JsonRootBean {
	/**
	 * Both codes read 0 until set.
	 */
	private int errorcode;
	private int code;
	private Data data;
	private String errormessage;
	
	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public int getErrorcode() {
		return errorcode;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public Data getData() {
		return data;
	}
	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}
	public String getErrormessage() {
		return errormessage;
	}
	

}
