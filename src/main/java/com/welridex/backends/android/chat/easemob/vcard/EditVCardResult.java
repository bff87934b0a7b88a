package com.welridex.backends.android.chat.easemob.vcard;

/**
 * 修改个人资料(validate/editperson)的应答：code为1表示成功，否则error_message为错误信息
 */
public class EditVCardResult {

	private int code;
	private String error_message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
}
