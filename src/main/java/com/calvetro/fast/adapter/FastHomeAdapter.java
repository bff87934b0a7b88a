package com.calvetro.fast.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页、圈子页面的Fragment分页，标题与页面按位置对应
 */
public class FastHomeAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private String[] mTitles;

	public FastHomeAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
		super(fm);
		if (fragments != null) {
			mFragments.addAll(fragments);
		}
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (mTitles != null && position < mTitles.length) {
			return mTitles[position];
		}
		return null;
	}
}
