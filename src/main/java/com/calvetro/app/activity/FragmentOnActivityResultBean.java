package com.calvetro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 接收onActivityResult的Fragment基类，mActivity为所在的Activity
 */
public class FragmentOnActivityResultBean extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}
}
