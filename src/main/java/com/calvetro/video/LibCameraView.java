package com.calvetro.video;

public class LibCameraView extends android.widget.FrameLayout {

	public LibCameraView(android.content.Context context) {
		super(context);
	}

	public LibCameraView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
