package com.calvetro.compat;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的按下/常态背景和颜色
 */
public class DrawableCompat {

	private static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };
	private static final int[] STATE_NORMAL = new int[] {};

	/**
	 * 常态、按下两种颜色
	 */
	public static ColorStateList newColorStateList(int normal, int pressed) {
		int[][] states = new int[][] { STATE_PRESSED, STATE_NORMAL };
		int[] colors = new int[] { pressed, normal };
		return new ColorStateList(states, colors);
	}

	/**
	 * 按状态给图片着色
	 */
	public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
		final Drawable wrappedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
		android.support.v4.graphics.drawable.DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	/**
	 * 纯色背景，按下换色（颜色如"#EEEEEE"）
	 */
	public static StateListDrawable newColorSelector(String normal, String pressed) {
		StateListDrawable _selector = new StateListDrawable();
		_selector.addState(STATE_PRESSED, new ColorDrawable(Color.parseColor(pressed)));
		_selector.addState(STATE_NORMAL, new ColorDrawable(Color.parseColor(normal)));
		return _selector;
	}

	/**
	 * 圆形背景，按下换成另一个
	 */
	public static StateListDrawable newCircleColorSelector(GradientDrawable normal, GradientDrawable pressed) {
		StateListDrawable _selector = new StateListDrawable();
		_selector.addState(STATE_PRESSED, pressed);
		_selector.addState(STATE_NORMAL, normal);
		return _selector;
	}
}
