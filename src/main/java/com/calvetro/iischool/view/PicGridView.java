package com.calvetro.iischool.view;

public class PicGridView extends android.widget.GridView {

	public PicGridView(android.content.Context context) {
		super(context);
	}

	public PicGridView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
