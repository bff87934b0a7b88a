package com.calvetro.iischool.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 尺寸变化时回调的RelativeLayout（用来知道软键盘弹出或收起）
 */
public class CustomRelativeLayout extends com.calvetro.view.CustomRelativeLayout {

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
