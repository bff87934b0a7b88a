package com.calvetro.previewwork.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：不需要获得焦点也一直滚动
 */
public class LibMarqueeTextView extends TextView {

	public LibMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public LibMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LibMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
