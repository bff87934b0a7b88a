/*
 * Posts a JSON string to a URL with OkHttp and returns the response body. It also holds private
 * helpers that turn org.json objects and arrays into nested HashMap and ArrayList values.
 */
package com.calvetro.phonegap;

import com.welridex.core.Lite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkHttpPost {

	public static final int HTTPCODE_SUCCESS = 0x00000100;

	public static final int HTTPCODE_ERROR = 0x00000109;
	private static final int REQUEST_TIMEOUT = 60 * 1000;// 设置请求超时60秒钟
	private static final int SO_TIMEOUT = 60 * 1000; // 设置等待数据超时60秒钟

	// post请求发送
	public static String sendData(String jsonParams, String urlServer) {
		Lite.logger.i("NetWorkHttpPost", "sendData...-->" + urlServer + "JSON: "
				+ jsonParams);
		String s = null;
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		try {
			RequestBody body = RequestBody.create(JSON, jsonParams);
			Request request = new Request.Builder()
					.url(urlServer)
					.post(body)
					.addHeader("charset", "UTF-8")
					.addHeader("Content-Type", "application/json")
					// json传递
					.build();
			// A new client is built for each call, with a 55-second read timeout and OkHttp
			// defaults for everything else.
			OkHttpClient client = new OkHttpClient.Builder()
					.readTimeout(55, TimeUnit.SECONDS).build();
			Response response = client.newCall(request).execute();
			s = response.body().string();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return s;

	}

	/**
	 * Recursively copies each member into a map: arrays become lists through the array overload,
	 * objects become nested maps, and other values are stored as parsed. JSON null members are
	 * skipped because JSONObject.NULL equals null.
	 */
	private static HashMap<String, Object> readData(JSONObject obj)
			throws JSONException {
		JSONArray names = obj.names();
		HashMap<String, Object> root = new HashMap<String, Object>();
		for (int k = 0; k < names.length(); k++) {
			String objname = (String) names.get(k);
			Object value = obj.get(objname);
			if (value == null || value.equals(null))// 判断是否为空值
				continue;
			if (value instanceof JSONArray) {
				root.put(objname, readData((JSONArray) value));
			} else if (value instanceof JSONObject) {
				JSONObject v1 = (JSONObject) value;
				root.put(objname, readData(v1));
			} else {
				root.put(objname, value);
			}
		}
		return root;
	}

	/**
	 * Each element must be a JSON object, or getJSONObject throws JSONException. Each element
	 * becomes one map built the same way as in the object overload, so [{"a":1},{"b":null}] gives
	 * a list holding {a=1} and an empty map.
	 */
	private static ArrayList readData(JSONArray array) throws JSONException {
		int length = array.length();
		ArrayList laNode = new ArrayList();
		for (int i = 0; i < length; i++) {
			JSONObject obj = array.getJSONObject(i);
			JSONArray names = obj.names();
			HashMap<String, Object> root = new HashMap<String, Object>();
			for (int k = 0; k < names.length(); k++) {
				String objname = (String) names.get(k);
				Object value = obj.get(objname);
				if (value == null || value.equals(null))// 判断是否为空值
					continue;
				if (value instanceof JSONArray) {
					root.put(objname, readData((JSONArray) value));
				} else if (value instanceof JSONObject) {
					JSONObject v1 = (JSONObject) value;
					root.put(objname, readData(v1));
				} else {
					root.put(objname, value);
				}
			}
			laNode.add(root);
		}
		return laNode;
	}

}
