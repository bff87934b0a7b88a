package com.calvetro.tweetwork.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 界面显示相关的工具
 */
public class DisplayUtils {

	/**
	 * 手指按下的位置不在 views 中任何一个上面时，收起软键盘
	 */
	public static void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> views) {
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		if (views != null) {
			for (View view : views) {
				if (view != null && isTouchView(view, ev)) {
					return;
				}
			}
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	private static boolean isTouchView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}
}
