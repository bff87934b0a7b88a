/*
 * Stand-in for Umeng's statistics SDK (com.umeng.analytics.MobclickAgent): the served AAR fails Robolectric's
 * bytecode verification. Statistics go nowhere: the calls the app makes are accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onProfileSignIn(String userId) {
	}
}
