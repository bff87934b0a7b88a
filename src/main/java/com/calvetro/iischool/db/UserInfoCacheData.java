/*
 * Gives one shared SharedPreferencesTool instance bound to the file name UserInfoCache_data. It
 * names a single key, USERINFOCACHE, for cached user information.
 */
package com.calvetro.iischool.db;

import com.calvetro.iischool.base.SharedPreferencesTool;

/**
 * 用户信息数据缓存
 */
public class UserInfoCacheData extends SharedPreferencesTool {
	/**
	 * 数据保存位置名称
	 */
	private static final String SHAREPREFERENCES_NAME = "UserInfoCache_data";
	/**
	 * Values are looked up by this exact string, so renaming it hides anything saved under the old
	 * name.
	 */
	public static final String USERINFOCACHE = "userinfocache";
	/**
	 * Created on the first getInstance call and reused after; getValueType returns null for every
	 * key.
	 */
	private static UserInfoCacheData singleton;
	/**********************************************************************************************
	 * 功能说明:给出对象的实例
	 *********************************************************************************************/
	public static UserInfoCacheData getInstance()
	{
		if (singleton == null) {
			singleton = new UserInfoCacheData();
		}
		return singleton;
	}

	/**********************************************************************************************
	 * 功能说明:构造方法
	 *********************************************************************************************/
	protected UserInfoCacheData()
	{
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
