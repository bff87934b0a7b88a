package com.calvetro.video;

public class LibSoundView extends android.widget.LinearLayout {

	public LibSoundView(android.content.Context context) {
		super(context);
	}

	public LibSoundView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
