/*
 * Builds popup windows around a given view that fade in, take focus and close when a touch lands
 * outside them. Each constructor installs the same touch interceptor; they differ in size,
 * background, outside-touch setting and animation style.
 */
package com.calvetro.traceclass.tool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calvetro.traceclass.R;

public class CalvetroPopupWindow extends PopupWindow {
	public CalvetroPopupWindow(Context context, View view) {
		super(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		setOutsideTouchable(false);
		setAnimationStyle(R.style.AnimationFadeVer);
		setFocusable(true);
		// ACTION_OUTSIDE events are consumed and close the popup; returning false for every other
		// event lets the popup handle it normally.
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					dismiss();

					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 带有背景透明的
	 * 
	 * @param context
	 * @param view
	 * @param isOutside
	 */
	public CalvetroPopupWindow(Context context, View view, boolean isOutside) {
		super(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable gives the window a background with nothing drawn, and outside
		// touches are enabled here, unlike in the first constructor.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimationFadeVer);
		setFocusable(true);
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					dismiss();

					return true;
				}
				return false;
			}
		});
	}

	public CalvetroPopupWindow(Context context, View view, int width,
			int height) {
		// Width and height go straight to PopupWindow, so either pixel sizes or LayoutParams
		// constants can be passed.
		super(view, width, height);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.AnimationFadeVer);
		setFocusable(true);
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					dismiss();

					return true;
				}
				return false;
			}
		});
	}

	public CalvetroPopupWindow(Context context, View view,
			Drawable background) {
		super(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A null background leaves the window's default background in place.
		if (background != null) {
			setBackgroundDrawable(background);
		}
		setOutsideTouchable(true);
		// This constructor uses mypopwindow_anim_style instead of AnimationFadeVer.
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setFocusable(true);
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					dismiss();

					return true;
				}
				return false;
			}
		});
	}
}
