/*
 * Fills the static service slots of Lite with Android implementations, each only while it is still
 * null, so objects set earlier are kept and a repeat call creates no new services. Context-bound
 * services get the application context, and logging and printing verbosity follow whether the APK
 * is a debug build. The method ends by initialising ImageLoaderCompat with that same context.
 */
package com.calvetro.app;

import android.content.Context;

import com.welridex.backends.android.HttpAsClient;
import com.welridex.backends.android.cache.DiskLruFileCache;
import com.welridex.backends.android.cache.TableCache;
import com.welridex.backends.android.call.AndroidCall;
import com.welridex.backends.android.file.AndroidFiles;
import com.welridex.backends.android.logger.AndroidLogger;
import com.welridex.backends.android.media.AndroidMedia;
import com.welridex.backends.android.net.AndroidOkHttp;
import com.welridex.backends.android.printter.AndroidPrintter;
import com.welridex.backends.android.util.AndroidNetWork;
import com.welridex.core.Lite;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.lib_tools.CommonTool;

public class AndroidLiteFactory {
	/**初始化默认的接口实现类对象*/
	public static void newLiteFactory(Context _context) {
		/**
		 * 保证Lite里面所有接口对象都是用同一个Context
		 * 可做为全局变量的Context对象都是ApplicationContext
		 */
		Context mApplicationContext = _context.getApplicationContext();

        // Debug builds turn on all four logger flags; other builds turn all of them off.
        if(Lite.logger == null) {
            if (CommonTool.isApkInDebug(_context)){
                Lite.logger = new AndroidLogger(true,true,true,true);

            } else{
                Lite.logger = new AndroidLogger(false,false,false,false);
            }

        }
		// Printer output follows the same debug check.
		if(Lite.printter == null) {
            if (CommonTool.isApkInDebug(_context)){
                Lite.printter = new AndroidPrintter(true);
            }else{
                Lite.printter = new AndroidPrintter(false);
            }

		}
		//缓存数据
		if(Lite.tableCache == null) {
			Lite.tableCache = new TableCache(mApplicationContext);
		}
		//java native call
		if(Lite.calls == null) {
			Lite.calls = new AndroidCall();
		}

        if(Lite.packetClient == null) {
            Lite.packetClient = new HttpAsClient();
        }
		//磁盘缓存
		if(Lite.diskCache == null) {
			Lite.diskCache = new DiskLruFileCache(mApplicationContext);
		}
		//http网络请求
		if(Lite.http == null) {
			Lite.http = new AndroidOkHttp(mApplicationContext);
		}
		//录音录像
		if(Lite.media == null) {
			Lite.media = new AndroidMedia(mApplicationContext);
		}
		//网络检测
		if(Lite.netWork == null) {
			Lite.netWork = new AndroidNetWork(mApplicationContext);
		}
		//文件操作
		if(Lite.files == null) {
			Lite.files = new AndroidFiles();
		}

		// Unlike the guarded slots above, this runs on every call.
		ImageLoaderCompat.init(mApplicationContext);

	}
}
