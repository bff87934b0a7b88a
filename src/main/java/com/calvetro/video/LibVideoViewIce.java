package com.calvetro.video;

public class LibVideoViewIce extends android.widget.FrameLayout {

	public LibVideoViewIce(android.content.Context context) {
		super(context);
	}

	public LibVideoViewIce(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
