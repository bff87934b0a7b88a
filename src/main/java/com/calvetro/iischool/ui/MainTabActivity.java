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
		addTab("message", getString(R.string.main_tab_message), MessageHistoryActivity.class);
		addTab("school", getString(R.string.main_tab_school), DLoadingSchool.class);
		addTab("me", getString(R.string.main_tab_me), MeActivity_Temp.class);
		mTabHost.setCurrentTab(0);
		registerReceiver(mSwitchReceiver, new IntentFilter("android.intent.action.identificationSwitch"));

		// 上次没有退出的账号，重新验证并登录聊天服务器
		if (getIntent().getBooleanExtra("isAutoLogin", false)) {
			HomeActivity.autoLogin(this);
		}
	}

	private void addTab(String tag, String title, Class<?> cls) {
		Intent _intent = new Intent(this, cls);
		_intent.putExtras(getIntent());
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(title).setContent(_intent));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mSwitchReceiver);
		super.onDestroy();
	}
}
