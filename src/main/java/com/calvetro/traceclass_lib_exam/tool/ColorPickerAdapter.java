package com.calvetro.traceclass_lib_exam.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 画笔颜色选择：每个颜色一格，选中的格子带白色粗边框；selectIndex 为 -1 时没有选中
 */
public class ColorPickerAdapter extends BaseAdapter {
	private Context context;
	private int[] colors;
	private int selectIndex = -1;

	public ColorPickerAdapter(Context context, int[] colors) {
		this.context = context;
		this.colors = colors;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return colors == null ? 0 : colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new View(context);
			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(colors[position]);
		if (position == selectIndex) {
			drawable.setStroke((int) (4 * context.getResources().getDisplayMetrics().density), Color.WHITE);
		}
		view.setBackgroundDrawable(drawable);
		return view;
	}
}
