package com.calvetro.view;

public class CustumBgTextView extends android.widget.TextView {

	public CustumBgTextView(android.content.Context context) {
		super(context);
	}

	public CustumBgTextView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
