package com.calvetro.view;

public class MaxLengthEditText extends android.widget.EditText {

	public MaxLengthEditText(android.content.Context context) {
		super(context);
	}

	public MaxLengthEditText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
