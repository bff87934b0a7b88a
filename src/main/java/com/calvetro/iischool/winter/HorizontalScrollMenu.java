package com.calvetro.iischool.winter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.model.winterwork.WinterWorkIts;

import java.util.List;

/**
 * 横向滚动的学科菜单：每个学科一项，点中的项高亮并通知 adapter.onPageChanged
 */
public class HorizontalScrollMenu extends HorizontalScrollView {
	private LinearLayout mContainer;
	private BaseAdapter mAdapter;
	private int mSelectPosition = 0;

	public HorizontalScrollMenu(Context context) {
		this(context, null);
	}

	public HorizontalScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置学科并默认选中第一项
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		mAdapter.setHorizontalScrollMenu(this);
		mSelectPosition = 0;
		initItems();
		if (mContainer.getChildCount() > 0) {
			mAdapter.onPageChanged(0, true);
		}
	}

	/**
	 * 学科列表变化后重建菜单，保留选中的位置（超出时回到第一项）
	 */
	public void notifyDataSetChanged(BaseAdapter adapter) {
		mAdapter = adapter;
		initItems();
	}

	private void initItems() {
		mContainer.removeAllViews();
		List<WinterWorkIts> items = mAdapter.getMenuItems();
		if (items == null) {
			return;
		}
		if (mSelectPosition >= items.size()) {
			mSelectPosition = 0;
		}
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView textView = new TextView(getContext());
			textView.setText(items.get(i).getSubjectName());
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(padding, 0, padding, 0);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectPosition = position;
					updateSelect();
					mAdapter.onPageChanged(position, false);
				}
			});
			mContainer.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		updateSelect();
	}

	private void updateSelect() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			TextView textView = (TextView) mContainer.getChildAt(i);
			textView.setTextColor(i == mSelectPosition ? Color.parseColor("#3DA8F5") : Color.parseColor("#666666"));
		}
	}
}
