package com.calvetro.app.selectperson.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像(选择联系人、首页使用)，与聊天模块的圆形头像相同
 */
public class CircularImage extends com.calvetro.im.util.CircularImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
