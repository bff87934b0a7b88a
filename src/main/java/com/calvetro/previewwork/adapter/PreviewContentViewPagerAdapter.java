package com.calvetro.previewwork.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 作业内容翻页：每页是一个已经做好的媒体视图（图片、音频、视频）
 */
public class PreviewContentViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> mediaList;

	public PreviewContentViewPagerAdapter(Context context, List<View> mediaList) {
		this.context = context;
		this.mediaList = mediaList;
	}

	@Override
	public int getCount() {
		return mediaList == null ? 0 : mediaList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mediaList.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
