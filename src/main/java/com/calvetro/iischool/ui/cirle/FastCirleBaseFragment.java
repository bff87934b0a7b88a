package com.calvetro.iischool.ui.cirle;

import android.view.View;

import com.calvetro.fast.fts.FastBaseFragment;

/**
 * 圈子页面(教研圈、社团圈、好友动态)的基类：页面序号、登录信息、平台同FastBaseFragment
 * 子类在initView中找到自己的控件，点击事件由onClick处理
 */
public class FastCirleBaseFragment extends FastBaseFragment implements View.OnClickListener {

	/**
	 * 初始化控件
	 */
	public void initView(View view) {
	}

	/**
	 * 当前登录用户的sid
	 */
	public String getSid() {
		return getLoginResult().getSid();
	}

	@Override
	public void onClick(View v) {
	}
}
