package com.calvetro.traceclass_lib_exam;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 试卷底部的页码条：count 个页码，当前页（pageNum，从 0 开始）高亮
 */
public class PageNumAdapter extends BaseAdapter {
	private Context context;
	private int count;
	private int pageNum;

	public PageNumAdapter(Context context) {
		this.context = context;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
		}
		textView.setText(String.valueOf(position + 1));
		textView.setTextColor(position == pageNum ? Color.parseColor("#FDAF2B") : Color.parseColor("#999999"));
		return textView;
	}
}
