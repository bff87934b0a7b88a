package com.calvetro.view;

public class ScrollViewGridview extends android.widget.GridView {

	public ScrollViewGridview(android.content.Context context) {
		super(context);
	}

	public ScrollViewGridview(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
