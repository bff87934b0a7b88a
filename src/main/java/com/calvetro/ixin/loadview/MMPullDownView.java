package com.calvetro.ixin.loadview;

public class MMPullDownView extends android.widget.FrameLayout {

	public MMPullDownView(android.content.Context context) {
		super(context);
	}

	public MMPullDownView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
