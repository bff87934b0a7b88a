/*
 * Gives one shared SharedPreferencesTool instance bound to the file name userheadcache_data. It
 * defines no keys here, and getValueType returns null for every key.
 */
package com.calvetro.iischool.db;

import com.calvetro.iischool.base.SharedPreferencesTool;

/**
 * 用户头像缓存
 */
@Deprecated
public class UserHeadCacheData extends SharedPreferencesTool {
	/**
	 * 数据保存位置名称
	 */
	private static final String SHAREPREFERENCES_NAME = "userheadcache_data";
	/**
	 * Built on the first getInstance call and reused after.
	 */
	private static UserHeadCacheData singleton;

	/**********************************************************************************************
	 * 功能说明:给出对象的实例
	 *********************************************************************************************/
	public static UserHeadCacheData getInstance() {
		if (singleton == null) {
			singleton = new UserHeadCacheData();
		}
		return singleton;
	}

	/**********************************************************************************************
	 * 功能说明:构造方法
	 *********************************************************************************************/
	protected UserHeadCacheData() {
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
