package com.calvetro.iischool.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvetro.iischool.view.JazzyViewPager;

import java.util.List;

/**
 * 表情面板的分页适配器，每页是一个表情网格
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> lv;
	private JazzyViewPager mJazzy;

	public FacePageAdeapter(List<View> lv, JazzyViewPager mJazzy) {
		this.lv = lv;
		this.mJazzy = mJazzy;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(lv.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = lv.get(position);
		if (view.getParent() == null) {
			container.addView(view, 0);
		}
		return view;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
