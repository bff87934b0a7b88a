package com.calvetro.iischool.view;

public class FileGridView extends android.widget.GridView {

	public FileGridView(android.content.Context context) {
		super(context);
	}

	public FileGridView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
