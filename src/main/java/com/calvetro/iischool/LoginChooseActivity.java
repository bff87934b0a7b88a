package com.calvetro.iischool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.UserType;
import com.calvetro.fast.HomeActivity;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.iischool.ui.MainTabActivity;

/**
 * 登录页面：承载IIschoolLoginFragment；已登录(未退出)的账号直接进入首页并自动登录
 */
public class LoginChooseActivity extends FragmentActivity {

	private IIschoolLoginFragment mLoginFragment;
	/** 由其它应用(学校桌面)带账号密码启动时自动登录 */
	private boolean mLauncherLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String iiNumber = getIntent().getStringExtra("iiNumber");
		String psw = getIntent().getStringExtra("psw");
		String sl = getIntent().getStringExtra("sl");

		// 上次登录的账号没有退出(退出、被踢、改密码都会先logout)：直接进入首页，首页自动登录
		if (iiNumber == null
				&& "ok".equals(Lite.tableCache.readString("KEY_ACCOUNT_LOGGIN"))
				&& Lite.tableCache.readString("com.calvetro.iischool.ACCOUNT_FLATFORM") != null
				&& Lite.tableCache.readObject("_user_login") != null) {
			Intent intent = new Intent();
			if (UserType.getInstance().getUserFunctionType(0) == 0) {
				intent.setClass(this, MainTabActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 1) {
				intent.setClass(this, HomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 2) {
				intent.setClass(this, QuickHomeActivity.class);
			} else {
				intent.setClass(this, com.calvetro.iischool.ui.home.HomeActivity.class);
			}
			// 本进程的聊天客户端仍在线(退到桌面后再次打开)时不必重新登录，重复登录会被聊天服务器拒绝(用户已登录)
			intent.putExtra("isAutoLogin", LiteChat.chatclient == null || !LiteChat.chatclient.isOnline());
			startActivity(intent);
			finish();
			return;
		}

		// 横竖屏切换重建时使用恢复的页面
		if (savedInstanceState != null) {
			mLoginFragment = (IIschoolLoginFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.content);
			if (mLoginFragment != null) {
				return;
			}
		}
		mLoginFragment = new IIschoolLoginFragment();
		if (iiNumber != null && psw != null) {
			mLoginFragment.setIiNum(iiNumber);
			mLoginFragment.setPassword(psw);
			mLauncherLogin = true;
		}
		if (sl != null) {
			mLoginFragment.setSl(sl);
		}
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, mLoginFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLauncherLogin && mLoginFragment != null && mLoginFragment.isAdded()) {
			mLauncherLogin = false;
			mLoginFragment.login();
		}
	}
}
