/*
 * Stand-in for Umeng's SDK set-up (com.umeng.commonsdk.UMConfigure), see MobclickAgent: nothing is reported.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;

	public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
	}
}
