package com.calvetro.fast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 励课首页(QuickHomeActivity)的根布局，背景随用户身份变化
 */
public class MyGroupView extends RelativeLayout {

	public MyGroupView(Context context) {
		super(context);
	}

	public MyGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
