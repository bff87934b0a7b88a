package com.calvetro.app.selectperson;

import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人时选中的部门(setMap)和人员(setMap3)，在发布页面读取，回到首页时清空
 */
public class CacheSelectData {

	private static HashMap<String, List<?>> map = new HashMap<String, List<?>>();
	private static HashMap<String, List<?>> map3 = new HashMap<String, List<?>>();

	public static void setMap(String key, List<?> value) {
		map.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getMap(String key) {
		return (List<T>) map.get(key);
	}

	public static void setMap3(String key, List<?> value) {
		map3.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getMap3(String key) {
		return (List<T>) map3.get(key);
	}

	/**
	 * 作业通知(全部学科)选中的人员，与 setMap3 存在一起
	 */
	public static <T> List<T> getmap3_workALL(String key) {
		return getMap3(key);
	}

	/**
	 * 清空选中的部门和人员
	 */
	public static void deleteAll() {
		map.clear();
		map3.clear();
	}
}
