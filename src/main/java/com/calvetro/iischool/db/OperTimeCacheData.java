/*
 * Gives one shared SharedPreferencesTool instance bound to the file name opertimecache_data. It
 * defines no keys of its own, and getValueType returns null for every key.
 */
package com.calvetro.iischool.db;

import com.calvetro.iischool.base.SharedPreferencesTool;

public class OperTimeCacheData extends SharedPreferencesTool {
	/**
	 * 数据保存位置名称
	 */
	private static final String SHAREPREFERENCES_NAME = "opertimecache_data";
	/**
	 * Built on the first getInstance call, then reused.
	 */
	private static OperTimeCacheData singleton;
	
	/**********************************************************************************************
	 * 功能说明:给出对象的实例
	 *********************************************************************************************/
	public static OperTimeCacheData getInstance() {
		if (singleton == null) {
			singleton = new OperTimeCacheData();
		}
		return singleton;
	}

	/**********************************************************************************************
	 * 功能说明:构造方法
	 *********************************************************************************************/
	protected OperTimeCacheData() {
		// 保存名称
		super(SHAREPREFERENCES_NAME);
	}

	/**********************************************************************************************
	 * description 取数据类型
	 * @param intValueName 键
	 * @return ValueType
	 *********************************************************************************************/
	@Override
	public ValueType getValueType(int intValueName) 
	{
		return null;
	}
}
