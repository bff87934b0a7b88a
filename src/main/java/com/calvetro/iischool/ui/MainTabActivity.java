package com.calvetro.iischool.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.calvetro.fast.HomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.ui.home.ContentHomeActivity;

/**
 * 首页(功能类型0)：消息、数字校园、我三个标签，每个标签是一个Activity
 */
public class MainTabActivity extends TabActivity {

	private TabHost mTabHost;

	/**
	 * 我的页面(MeActivity_Temp)切换身份后发出的广播：按新身份重建首页
	 */
	private BroadcastReceiver mSwitchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ContentHomeActivity.refreshHome(MainTabActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTabHost = getTabHost();
		addTab("message", getString(R.string.main_tab_message), "com.calvetro.iischool.ui.MessageHistoryActivity");
		addTab("school", getString(R.string.main_tab_school), "com.calvetro.iischool.ui.DLoadingSchool");
		addTab("me", getString(R.string.main_tab_me), "com.calvetro.iischool.ui.MeActivity_Temp");
		mTabHost.setCurrentTab(0);
		registerReceiver(mSwitchReceiver, new IntentFilter("android.intent.action.identificationSwitch"));

		// 上次没有退出的账号，重新验证并登录聊天服务器
		if (getIntent().getBooleanExtra("isAutoLogin", false)) {
			HomeActivity.autoLogin(this);
		}
	}

	/**
	 * 标签页按类名建立，页面所在的模块编入后即显示
	 */
	private void addTab(String tag, String title, String className) {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			return;
		}
		Intent _intent = new Intent();
		_intent.setClassName(this, className);
		_intent.putExtras(getIntent());
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(title).setContent(_intent));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mSwitchReceiver);
		super.onDestroy();
	}
}
