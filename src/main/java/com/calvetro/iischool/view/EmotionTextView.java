package com.calvetro.iischool.view;

public class EmotionTextView extends android.widget.TextView {

	public EmotionTextView(android.content.Context context) {
		super(context);
	}

	public EmotionTextView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
