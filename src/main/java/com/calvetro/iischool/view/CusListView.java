package com.calvetro.iischool.view;

public class CusListView extends android.widget.ListView {

	public CusListView(android.content.Context context) {
		super(context);
	}

	public CusListView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
