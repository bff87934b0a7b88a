package com.calvetro.app.register;

import com.welridex.core.Lite;

import java.io.IOException;

/**
 * 注册、认证用到的同步请求，在工作线程中调用
 */
public class RegisterHttp {

	/**
	 * POST JSON，返回服务器的应答文本
	 */
	public static String netCity(String url, String json) throws IOException {
		byte[] _bytes = Lite.http.postJSON2(url, json);
		if (_bytes == null) {
			return null;
		}
		return new String(_bytes, "utf-8");
	}
}
