package com.calvetro.lib_tools;

import com.welridex.core.Lite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http POST请求（XML内容）
 */
public class HttpPostRequest {
	private static final int REQUEST_TIMEOUT = 12 * 1000; // 设置请求超时12秒钟
	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时30秒钟

	private static HttpPostRequest request;

	public static synchronized HttpPostRequest getRequest() {
		if (request == null)
			request = new HttpPostRequest();
		return request;
	}

	/**
	 * 以text/xml提交xml到url，返回应答内容，失败返回null
	 */
	public String postDataAsXML(String xml, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(REQUEST_TIMEOUT);
			conn.setReadTimeout(SO_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.flush();
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					_bytes.write(buffer, 0, len);
				}
				in.close();
			}
			String _result = _bytes.toString("UTF-8");
			Lite.logger.i("HttpPostRequest", "Net-Result: " + _result);
			return _result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}
}
