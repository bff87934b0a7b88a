package com.calvetro.phonegap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The Cordova tests' steps: under Robolectric a page runs no JavaScript, so a test calls the page's half of the
 * bridge (the "_cordovaNative" interface that cordova.exec calls) the way the page's script would, and reads what
 * the Java side sent back to the page (the last address loaded into it, a javascript: call too; the plugin's answer).
 */
public class CordovaSteps {
	/** the screen's page */
	public static WebView page(Activity a) {
		return find(a.getWindow().getDecorView());
	}

	private static WebView find(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	/** the last address loaded into the page (file:///android_asset/... or a javascript: call) */
	public static String address(Activity a) {
		return shadowOf(page(a)).getLastLoadedUrl();
	}

	/** cordova.exec(ok, fail, "TRACEClass", action, args) from the page */
	public static void exec(Activity a, String action, String argsJson) throws Exception {
		Object bridge = shadowOf(page(a)).getJavascriptInterface("_cordovaNative");
		bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
				.invoke(bridge, "TRACEClass", action, "TRACEClass1", argsJson);
	}

	/** the last script the Java side ran in the page (a plugin's answer to the page's callback) */
	public static String answer(Activity a) {
		return shadowOf(page(a)).getLastEvaluatedJavascript();
	}
}
