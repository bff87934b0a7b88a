package com.calvetro.app;

import android.content.Context;

/**
 * 应用配置
 */
public class AppConfigure {
	/** 是否使用新版圈子（config.properties的newCircle，默认使用） */
	public static final String VAR_NEW_CIRCLE = "newCircle";

	public static boolean isNewCire() {
		Config _config = Config.getInstance();
		if (_config == null)
			return true;
		String _value = _config.getVar(VAR_NEW_CIRCLE, "1");
		return !"0".equals(_value) && !"false".equalsIgnoreCase(_value);
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
