package com.calvetro.iischool.view;

public class TraceExpandableListView extends android.widget.ExpandableListView {

	public TraceExpandableListView(android.content.Context context) {
		super(context);
	}

	public TraceExpandableListView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
