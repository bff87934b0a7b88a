/*
 * Top-level shape of the class-list reply parsed by TearchGetClassInfoPacket; the shown code reads
 * only data, leaving code, errorcode and errormessage unchecked.
 */
package com.calvetro.tearchsendwork.model;

public class JsonRootBean {

	private int code;
	private int errorcode;
	private String errormessage;

	public void setCode(int value) {
		this.code = value;
	}

	public int getCode() {
		return code;
	}

	public void setErrorcode(int value) {
		this.errorcode = value;
	}

	public int getErrorcode() {
		return errorcode;
	}

	private Data data;

	public void setData(Data value) {
		this.data = value;
	}

	public Data getData() {
		return data;
	}

	public void setErrormessage(String value) {
		this.errormessage = value;
	}

	public String getErrormessage() {
		return errormessage;
	}

}
