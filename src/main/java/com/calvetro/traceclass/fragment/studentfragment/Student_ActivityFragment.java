/*
 * Hosts a single child BaseFragment in R.id.student_frame and forwards release and network
 * callbacks to it. Once backFragment clears the reference, the forwarding methods do nothing and
 * getSendLoadingMsg returns null.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;

import java.util.HashMap;

public class Student_ActivityFragment extends BaseFragment {

	private BaseFragment currentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.student_frame, null);// 加载布局
		return view;
	}

	/**
	 * 初始化界面
	 * 
	 * @param baseFragment 要显示的子界面
	 */
	public void initActivityFragment(BaseFragment baseFragment) {
		currentFragment = baseFragment;
		// Uses the activity's fragment manager, not a child manager, and commitAllowingStateLoss
		// lets the replace go through even after state has been saved, which means it can be lost
		// on restore.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.student_frame, baseFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onRelease() {
		if (currentFragment != null) {
			currentFragment.onRelease();
		}
	}

	@Override
	public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
		if (currentFragment != null) {
			currentFragment.processBaseNetWorkData(dataBean, data);
		}
	}

	@Override
	public String getSendLoadingMsg(int cmdType) {
		return currentFragment != null ? currentFragment.getSendLoadingMsg(cmdType) : null;
	}

	@Override
	public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
		if (currentFragment != null) {
			currentFragment.setSendDataHashMap(obj, cmdType, sendHashMap);
		}
	}

	public void backFragment() {
		currentFragment = null;
	}

}
