/*
 * Turns a JSON response string into a NetWorkDataBean whose params map mirrors the top-level
 * object. Nested objects become HashMaps, arrays become ArrayLists of HashMaps, and other values
 * are stored as parsed. The two readData overloads call each other to handle nesting, and JSON
 * null values are dropped at every level.
 */
package com.calvetro.traceclass_lib_exam.tool;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {
	/**
	 * 解析练习的数据
	 */
	public static NetWorkDataBean jsonExamData(Context context, String info) {
		NetWorkDataBean data = new NetWorkDataBean();

		HashMap<String, Object>paramsMap = new HashMap<String, Object>();
		JSONObject jsonObject = null;
		// Text that does not parse as a JSON object yields a bean whose params stay null, and so
		// does an object with no keys.
		try {
			jsonObject = new JSONObject(info);
		} catch (Exception e1) {
			return data;
		}
		try {
			String name = null;
			Object pdata = null;
			JSONArray pdatanames = jsonObject.names();
			if (pdatanames == null || pdatanames.length() <= 0) {
				return data;
			}
			for (int j = 0; j < pdatanames.length(); j++) {
				name = pdatanames.getString(j);
				pdata = jsonObject.get(name);
				// JSONObject.NULL equals null
				if (pdata == null
						|| pdata.equals(null)) {
					continue;
				}
				if (pdata instanceof JSONArray) {
					JSONArray pArray = (JSONArray) (pdata);
					paramsMap.put(name, readData(pArray));
				} else if (pdata instanceof JSONObject) {
					JSONObject pObject = (JSONObject) (pdata);
					paramsMap.put(name, readData(pObject));
				} else {
					paramsMap.put(name, pdata);
				}
			}
			// Params are set only after every key has been converted. Any exception, such as an
			// array holding a non-object element, discards the partial map and leaves params null.
			// For example, {"a":[{"b":1}],"c":null} gives params {a=[{b=1}]}.
			data.setParams(paramsMap);
		}catch (Exception e){
		}
		return data;
	}
	
	public static HashMap<String, Object> readData(JSONObject object)
			throws JSONException {
		JSONArray nm = object.names();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 空对象没有键
		if (nm == null) {
			return hashMap;
		}
		for (int k = 0; k < nm.length(); k++) {
			String objname = (String) nm.get(k);
			Object o1 = object.get(objname);
			if(o1 == null || o1.equals(null)){
				continue;
			}
			if (o1 instanceof JSONArray) {
				JSONArray pArray = (JSONArray) o1;
				hashMap.put(objname, readData(pArray));
			} else if (o1 instanceof JSONObject) {
				JSONObject pObject = (JSONObject) o1;
				hashMap.put(objname, readData(pObject));
			} else {
				hashMap.put(objname, o1);
			}
		}
		return hashMap;
	}
	
	/**
	 * Every element must be a JSON object, because getJSONObject throws JSONException otherwise.
	 * An empty object still adds an empty map, so the list keeps one entry per element.
	 */
	public static ArrayList readData(JSONArray array)
			throws JSONException {
		int len = array.length();
		ArrayList<HashMap> gridLayoutList = new ArrayList<HashMap>();
		for (int i = 0; i < len; i++) {
			JSONObject object = array.getJSONObject(i);
			JSONArray nm = object.names();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// 空对象没有键
			if (nm == null) {
				gridLayoutList.add(hashMap);
				continue;
			}
			for (int k = 0; k < nm.length(); k++) {
				String objname = (String) nm.get(k);
				Object o1 = object.get(objname);
				if(o1 == null || o1.equals(null)){
					continue;
				}
				if (o1 instanceof JSONArray) {
					JSONArray pArray = (JSONArray) o1;
					hashMap.put(objname, readData(pArray));
				} else if (o1 instanceof JSONObject) {
					JSONObject pObject = (JSONObject) o1;
					hashMap.put(objname, readData(pObject));
				} else {
					hashMap.put(objname, o1);
				}
			}
			gridLayoutList.add(hashMap);
		}
		return gridLayoutList;
	}
	

}
