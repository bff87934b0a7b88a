package com.calvetro.iischool.view;

public class JazzyViewPager extends android.support.v4.view.ViewPager {

	public JazzyViewPager(android.content.Context context) {
		super(context);
	}

	public JazzyViewPager(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
