package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.im.model.bean.Homeworkuser;

import java.util.List;

/**
 * 作业完成情况分组里的学生格子：每个学生一格，显示姓名
 */
public class HomeworkInfoStuAdapter extends BaseAdapter {
	private List<?> users;
	private Context context;

	public HomeworkInfoStuAdapter(List<?> users, Context context) {
		this.users = users;
		this.context = context;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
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
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
			textView.setPadding(0, padding, 0, padding);
			textView.setTextColor(Color.parseColor("#333333"));
		}
		textView.setText(getName(position));
		return textView;
	}

	/**
	 * 格子里显示的学生姓名
	 */
	protected String getName(int position) {
		return ((Homeworkuser) users.get(position)).getName();
	}
}
