/*
 * Four constructors build a focusable PopupWindow around a given content view, differing in size,
 * background, outside-touch setting and animation style. Every constructor installs the same touch
 * interceptor, which closes the window when an ACTION_OUTSIDE event arrives and lets all other
 * events through. The two constructors that take isoutside always set outside-touchable true and
 * give the window an empty BitmapDrawable background.
 */
package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvetro.iischool.R;

/**
 * @description  自定义PopupWindow
 */
public class CalvetroPopupWindow extends PopupWindow{

	/**
	 * @function 自定义PopupWindow
	 * @note   基本的PopupWindow，无动画。
	 */
	public CalvetroPopupWindow(Context context, View v){
		// WRAP_CONTENT in both directions makes the popup take the size that its content view
		// measures to.
		super(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗口外面是否能够点击（点击外边是否能取消）
		this.setOutsideTouchable(false);
		//获取焦点
		this.setFocusable(true);
		// Returning true consumes the outside touch after dismissing the window; returning false
		// for every other action leaves normal touch handling to the popup's content.
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * @param isoutside 未使用，外部始终可点击
	 * @function 自定义PopupWindow
	 * @note   基本的PopupWindow，带默认动画。
	 */
	public CalvetroPopupWindow(Context context, View v, boolean isoutside){
		super(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置弹出窗口外面是否能够点击（点击外边是否能取消）
		this.setOutsideTouchable(true);
		//设置动画
		this.setAnimationStyle(R.style.AnimationFadeVer);
		//获取焦点
		this.setFocusable(true);
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * 自定义PopupWindow
	 * 加动画
	 * @param isoutside 未使用，外部始终可点击
	 * @param animation  动画style
	 */
	public CalvetroPopupWindow(Context context, View v, boolean isoutside, int animation){
		// animation is a style resource id and is handed to setAnimationStyle unchanged.
		super(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置弹出窗口外面是否能够点击（点击外边是否能取消）
		this.setOutsideTouchable(true);
		//设置动画
		this.setAnimationStyle(animation);
		//获取焦点
		this.setFocusable(true);
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * @function 自定义PopupWindow
	 * @note   基本的PopupWindow，有动画。
	 */
	public CalvetroPopupWindow(Context context, View v, int  width, int  height){
		// width and height go to PopupWindow unchanged, so they may be pixel sizes or LayoutParams
		// constants such as WRAP_CONTENT.
		super(v,  width , height);
		//设置弹出窗口外面是否能够点击（点击外边是否能取消）
		this.setOutsideTouchable(false);
		//设置动画
		this.setAnimationStyle(R.style.AnimationFadeVer);
		//获取焦点
		this.setFocusable(true);
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				dismiss();
					return true;
				}
				return false;
			}
		});
	}

}
