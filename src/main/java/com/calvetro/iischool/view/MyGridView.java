package com.calvetro.iischool.view;

public class MyGridView extends android.widget.GridView {

	public MyGridView(android.content.Context context) {
		super(context);
	}

	public MyGridView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
