package com.calvetro.traceclass.application;

import android.content.Context;

import com.welridex.backends.android.cache.MemoryKVCache;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.traceclass.backends.edu.TCScreenShot;
import com.calvetro.traceclass.backends.edu.TCTableCache;
import com.calvetro.traceclass.backends.edu.TraceClassManager;

/**
 * 课堂模块的初始化：LiteEdu里面的缓存、课堂管理、截屏对象
 */
public class YJSApplicationHandler {

	private static YJSApplicationHandler mInstance = null;

	private Context mContext;

	public static YJSApplicationHandler getInstance() {
		if (mInstance == null) {
			mInstance = new YJSApplicationHandler();
		}
		return mInstance;
	}

	/**
	 * 只设置还没有赋值的字段，重复调用保留第一次的对象
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		//课堂数据缓存
		if (LiteEdu.tableCache == null) {
			LiteEdu.tableCache = new TCTableCache(mContext);
		}
		//内存缓存
		if (LiteEdu.memoryCache == null) {
			LiteEdu.memoryCache = new MemoryKVCache();
		}
		//课堂服务器管理
		if (LiteEdu.eduRoomManager == null) {
			LiteEdu.eduRoomManager = new TraceClassManager();
		}
		//截屏
		if (LiteEdu.screenShot == null) {
			LiteEdu.screenShot = new TCScreenShot();
		}
	}
}
