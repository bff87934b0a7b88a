package com.calvetro.iischool.view;

public class CollapsibleTextView extends android.widget.LinearLayout {

	public CollapsibleTextView(android.content.Context context) {
		super(context);
	}

	public CollapsibleTextView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
