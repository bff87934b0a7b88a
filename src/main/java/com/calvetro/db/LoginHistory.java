package com.calvetro.db;

import java.io.Serializable;

/**
 * 登录历史：账号和密码（存在tableCache的"_login_histroy"里）
 */
public class LoginHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String passWord;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
