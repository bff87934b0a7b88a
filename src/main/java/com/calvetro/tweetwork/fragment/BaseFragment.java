package com.calvetro.tweetwork.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 作业模块 Fragment 的基类：mActivity 为所在的 Activity；
 * isRefResume 为 true 时，作业列表在下次 onResume 时重新加载（批阅、提交、发布后置为 true）
 */
public class BaseFragment extends Fragment {

	public static boolean isRefResume = true;

	protected Activity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}
}
