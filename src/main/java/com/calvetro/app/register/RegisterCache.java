package com.calvetro.app.register;

import java.util.HashMap;

/**
 * 注册、身份认证过程中选择的数据(学校、年级、班级、学科、版本、教师类型)以及注册的账号，
 * 只在内存中保存
 */
public class RegisterCache {

	private static HashMap<String, Object> schoolMap = new HashMap<String, Object>();
	private static HashMap<String, Object> gradeMap = new HashMap<String, Object>();
	private static HashMap<String, Object> classMap = new HashMap<String, Object>();
	private static HashMap<String, Object> subjectMap = new HashMap<String, Object>();
	private static HashMap<String, Object> versionMap = new HashMap<String, Object>();
	private static HashMap<String, String> tearchtypeMap = new HashMap<String, String>();
	private static HashMap<String, String> iinum_pwdMap = new HashMap<String, String>();

	public static void setSchoolMap(String key, Object value) {
		schoolMap.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSchoolMap(String key) {
		return (T) schoolMap.get(key);
	}

	public static void setGradeMap(String key, Object value) {
		gradeMap.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getGradeMap(String key) {
		return (T) gradeMap.get(key);
	}

	public static void setClassMap(String key, Object value) {
		classMap.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getClassMap(String key) {
		return (T) classMap.get(key);
	}

	public static void setSubjectMap(String key, Object value) {
		subjectMap.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSubjectMap(String key) {
		return (T) subjectMap.get(key);
	}

	public static void setVersionMap(String key, Object value) {
		versionMap.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getVersionMap(String key) {
		return (T) versionMap.get(key);
	}

	public static void setTearchtypeMap(String key, String value) {
		tearchtypeMap.put(key, value);
	}

	public static String getTearchtypeMap(String key) {
		return tearchtypeMap.get(key);
	}

	/**
	 * 注册成功的账号：DATAUSERNAME 为用户名(登录页面显示)，iinum_pwd 为登录参数
	 */
	public static void setiinum_pwdMap(String key, String value) {
		iinum_pwdMap.put(key, value);
	}

	public static String getiinum_pwdMap(String key) {
		return iinum_pwdMap.get(key);
	}

	/**
	 * 清空一条任教信息的选择(年级、班级、学科、版本、教师类型)。
	 * 选中的学校和注册的账号保留：认证页面在清空后还要用学校取年级、班级并提交，
	 * 注册后的认证还要用账号取sid，登录页面要显示注册的用户名；它们由下一次选择覆盖
	 */
	public static void deleteCache() {
		gradeMap.clear();
		classMap.clear();
		subjectMap.clear();
		versionMap.clear();
		tearchtypeMap.clear();
	}
}
