package com.calvetro.approvedforhomework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 批阅列表中一个学生作答的附件翻页：每个附件一页（视频、音频、图片、文字）。
 * position 是这个学生在列表中的位置（保留给调用者）。
 */
public class ReadHomeWorkItemViewPageAdapter extends PagerAdapter {
	private int position;
	private List<View> viewList;

	public ReadHomeWorkItemViewPageAdapter(int position, List<View> viewList) {
		this.position = position;
		this.viewList = viewList;
	}


	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		View view = viewList.get(index);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		container.removeView((View) object);
	}
}
