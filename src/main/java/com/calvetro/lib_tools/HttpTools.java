/*
 * Static helpers built on HttpURLConnection and the Lite.http client. getData fetches a URL with
 * GET and returns the body as text, and sendData only reports whether a GET answered 200. The two
 * upload methods post a local image file and copy any non-null response text into a file. Every
 * method catches its own exceptions and prints them instead of throwing.
 */
package com.calvetro.lib_tools;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.net.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * http请求工具类
 */
public class HttpTools {

	/**
	 * Connect timeout in milliseconds, used by getData only; sendData sets its own values.
	 */
	private static final int REQUEST_TIMEOUT = 12 * 1000; // 设置请求超时12秒钟
	/**
	 * Read timeout in milliseconds for getData; a stall past it ends the read with an exception
	 * that is swallowed.
	 */
	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时30秒钟
	/** utf编码 */
	public static final String UTF8 = "UTF-8";

	/**
	 * 请求网络返回字符串数据
	 */
	public static String getData(String urlStr, String charset) {
		// If any step throws, whatever was read so far is returned, so a failed request yields an
		// empty or partial string, never null.
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = null;
		InputStream in = null;
		InputStreamReader inreader = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setConnectTimeout(REQUEST_TIMEOUT);
			conn.setReadTimeout(SO_TIMEOUT);
			// Reading a header sends the request, so the timeouts and Accept-Encoding must be set
			// before this; the body is unwrapped with GZIPInputStream only when the server marks
			// it exactly "gzip".
			String contentEncoding = conn.getHeaderField("Content-Encoding");
			if (contentEncoding != null && contentEncoding.equals("gzip")) {
				in = new GZIPInputStream(conn.getInputStream());
			} else {
				in = conn.getInputStream();
			}
			inreader = new InputStreamReader(in, charset);
			reader = new BufferedReader(inreader);
			String line = null;
			// readLine strips \n, \r or \r\n and each line is re-appended with "\n", so line
			// endings come out normalised.
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\n");
			}
			if (buffer.length() > 0) {
				// Drops the last added newline: a body "a\r\nb\n" reads as lines "a" and "b",
				// builds "a\nb\n", and returns "a\nb".
				buffer.deleteCharAt(buffer.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (inreader != null) {
					inreader.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns true only for status 200; other codes, other 2xx included, and any exception give
	 * false. Uses 5 s connect and 10 s read timeouts.
	 */
	public static boolean sendData(String urlStr, String charset) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			int resCode = conn.getResponseCode();
			if (resCode == 200) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上传图片
	 */
	public static String uploadImg(Context context, String urlServer,
			String params, String charset, String imgSrc) {

		// Stays null if postFile throws; then no file is written and null is returned.
		String _result = null;
		try {
			_result = Lite.http.postFile(urlServer, new File(imgSrc));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A non-null response is written over a fixed file path before being returned; a failed
		// write is only printed and does not change the result.
		if (_result != null) {
			String filepath = "/sdcard/mdoor.txt";
			File file = new File(filepath);
			try {
				PrintWriter pfp = new PrintWriter(file);
				pfp.print(_result);
				pfp.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _result;
	}

	/**
	 * 上传图片
	 */
	public static String uploadImgParams(Context context, String urlServer,
			Map<String, Object> params, String charset, String imgSrc, ProgressListener progressListener) {

		// Only the branch without a listener assigns this; with a listener the method returns null
		// and writes no file.
		String _result = null;
		try {
			if (progressListener == null) {
				_result = Lite.http.postFileParms(urlServer, new File(imgSrc), params);
			} else {
				Lite.http.postFileParmsProgress(urlServer, new File(imgSrc), params, progressListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (_result != null) {
			String filepath = "/sdcard/mdoor.txt";
			File file = new File(filepath);
			try {
				PrintWriter pfp = new PrintWriter(file);
				pfp.print(_result);
				pfp.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _result;
	}
}
