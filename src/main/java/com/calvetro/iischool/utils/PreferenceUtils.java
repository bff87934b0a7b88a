package com.calvetro.iischool.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvetro.iischool.IISchoolApplication;

/**
 * 应用内的简单配置(如修改后的昵称 nick_name)，保存在SharedPreferences中
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "iischool_preference";

	private static SharedPreferences getPreferences() {
		return IISchoolApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void put(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
