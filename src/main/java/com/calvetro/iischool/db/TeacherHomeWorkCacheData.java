package com.calvetro.iischool.db;

import com.calvetro.iischool.base.SharedPreferencesTool;

/**
 * 作业列表数据缓存
 */
public class TeacherHomeWorkCacheData extends SharedPreferencesTool {
	/**
	 * 数据保存位置名称
	 */
	private static final String SHAREPREFERENCES_NAME = "TeacherHomeWorkCache_data";
	private static TeacherHomeWorkCacheData singleton;

	/**********************************************************************************************
	 * 功能说明:给出对象的实例
	 *********************************************************************************************/
	public static TeacherHomeWorkCacheData getInstance() {
		if (singleton == null) {
			singleton = new TeacherHomeWorkCacheData();
		}
		return singleton;
	}

	/**********************************************************************************************
	 * 功能说明:构造方法
	 *********************************************************************************************/
	protected TeacherHomeWorkCacheData() {
		// 保存名称
		super(SHAREPREFERENCES_NAME);
	}

	@Override
	public ValueType getValueType(int intValueName) {
		return null;
	}
}
