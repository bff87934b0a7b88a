package com.calvetro.video;

public class LibMediaController extends android.widget.FrameLayout {

	public LibMediaController(android.content.Context context) {
		super(context);
	}

	public LibMediaController(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
