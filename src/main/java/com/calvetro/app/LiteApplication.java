package com.calvetro.app;

import android.app.Application;

/**
 * 应用基类：安装配置文件(assets/config.properties)以及Lite里面的默认接口实现
 */
public class LiteApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 读取assets/config.properties
		Config.install(this);
		// Lite.logger/tableCache/http等接口对象
		AndroidLiteFactory.newLiteFactory(this);
	}
}
