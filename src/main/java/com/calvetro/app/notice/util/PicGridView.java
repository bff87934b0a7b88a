package com.calvetro.app.notice.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 通知列表中的图片九宫格（在列表里全部展开，不滚动）
 */
public class PicGridView extends com.calvetro.iischool.view.PicGridView {

	public PicGridView(Context context) {
		super(context);
	}

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
