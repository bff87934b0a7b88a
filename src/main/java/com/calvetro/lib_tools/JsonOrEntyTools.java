package com.calvetro.lib_tools;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * json和实体之间的转换
 */
public class JsonOrEntyTools {

	/**
	 * json转实体，json为空或解析失败返回null
	 */
	public static <T> T getEnty(String json, Class<T> clazz) {
		if (json == null || json.length() == 0)
			return null;
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * json数组转实体列表，json为空或解析失败返回空列表
	 */
	public static <T> ArrayList<T> getEntyList(String json, Class<T> clazz) {
		ArrayList<T> _list = new ArrayList<T>();
		if (json == null || json.length() == 0)
			return _list;
		try {
			List<T> _items = JSON.parseArray(json, clazz);
			if (_items != null)
				_list.addAll(_items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _list;
	}

	/**
	 * 实体列表转json数组
	 */
	public static JSONArray getJSONArray(List<?> list) {
		try {
			return new JSONArray(JSON.toJSONString(list == null ? new ArrayList<Object>() : list));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}
}
