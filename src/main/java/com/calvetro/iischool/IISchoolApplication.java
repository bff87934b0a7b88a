package com.calvetro.iischool;

import com.welridex.backends.android.platform.IISchoolPlatform;
import com.welridex.core.Lite;
import com.welridex.core.platform.Platform;
import com.umeng.commonsdk.UMConfigure;
import com.calvetro.app.Config;
import com.calvetro.compat.StringCompat;
import com.calvetro.im.service.PlatformReceiver;
import com.calvetro.traceclass.application.YJSApplication;

/**
 * 应用入口：配置文件、Lite接口、课堂模块由父类初始化，这里安装平台并开始同步平台信息
 */
public class IISchoolApplication extends YJSApplication {

	private static IISchoolApplication mInstance = null;

	/** 屏幕宽度(像素) */
	public static int SCREEN_WIDTH = 0;

	public static IISchoolApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		mInstance = this;
		super.onCreate();
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

		// 平台号保存到缓存，自动登录时读取
		Lite.tableCache.saveString("platformNum", getPlatformNum());

		// 友盟统计(配置了appkey时)
		String _appKey = Config.getInstance().getVar(Config.VAR_U_APPKEY, "");
		if (StringCompat.isNotNull(_appKey)) {
			UMConfigure.init(this, _appKey, Config.getInstance().getVar(Config.VAR_U_CHANNEL, ""),
					UMConfigure.DEVICE_TYPE_PHONE, null);
		}

		// 安装平台，同步平台列表
		Platform.install(IISchoolPlatform.class);
		Platform.getInstance().setContext(this);
		Platform.getInstance().initServer(PlatformReceiver.platformServer());
		Platform.getInstance().synPlatform();
	}

	/**
	 * 平台号：config.properties 中的 version，未配置时为 0(通用版)
	 */
	public String getPlatformNum() {
		String _num = null;
		if (Config.getInstance() != null) {
			_num = Config.getInstance().getVar(Config.VAR_VERSION, "0");
		}
		return _num == null ? "0" : _num;
	}

	/**
	 * 检查更新时使用的版本标记：config.properties 中的 updateVersionTag
	 */
	public String getUpdateVersionTag() {
		return Config.getInstance().getVar(Config.VAR_UPDATE_VERSION_TAG, "");
	}
}
