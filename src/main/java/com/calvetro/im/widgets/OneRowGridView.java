package com.calvetro.im.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按内容撑开高度，放在ScrollView/列表头中一次显示全部
 */
public class OneRowGridView extends GridView {

	public OneRowGridView(Context context) {
		super(context);
	}

	public OneRowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneRowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
