package com.calvetro.iischool.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.OnLoginListener;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.TabEntity;
import com.calvetro.UserType;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.fast.adapter.FastHomeAdapter;
import com.calvetro.fast.fts.FastBaseFragment;
import com.calvetro.fast.fts.MineFragment;
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;
import com.calvetro.iischool.IIschoolLoginFragment;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.ui.MainTabActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.LiteImService;
import com.calvetro.traceclass.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 首页的内容：消息、圈子、我的三个页面，底部标签切换；切换身份后refreshUI重建首页。
 * com.calvetro.fast.HomeActivity(功能类型1)即此页面，com.calvetro.iischool.ui.home.HomeActivity(功能类型3)另有左侧抽屉
 */
public class ContentHomeActivity extends ToolsBaseFragmentActivity {

	protected NoScrollViewPager mViewPager;
	protected CommonTabLayout mTabLayout;
	protected ArrayList<FastBaseFragment> mFragments = new ArrayList<FastBaseFragment>();
	protected ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		mViewPager = (NoScrollViewPager) findViewById(R.id.fast_home_pager);
		mTabLayout = (CommonTabLayout) findViewById(R.id.fast_home_tabbar);
		initPages();

		// 上次没有退出的账号，重新验证并登录聊天服务器
		if (getIntent().getBooleanExtra("isAutoLogin", false)) {
			autoLogin(this);
		}
	}

	/**
	 * 自动登录：失败时提示并回到登录页面
	 */
	public static void autoLogin(final Activity activity) {
		if (LiteChat.chatclient == null) {
			LiteImService.newChatClient(activity.getApplicationContext());
		}
		LiteChat.chatclient.autoLogin(new OnLoginListener() {
			@Override
			public void onLoginSuccess() {
			}

			@Override
			public void onLoginFail(int code, final String err) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (StringCompat.isNotNull(err)) {
							ToastUtils.showToast(activity, err);
						}
						activity.startActivity(new Intent(activity, LoginChooseActivity.class));
						activity.finish();
					}
				});
			}
		});
		IIschoolLoginFragment.importSettings(activity);
	}

	protected void setContentLayout() {
		setContentView(R.layout.activity_fast_home);
	}

	/**
	 * 页面按身份建立一次，切换身份后调用refreshUI重建首页
	 */
	protected void initPages() {
		LoginResult _user = (LoginResult) Lite.tableCache.readObject("_user_login");
		clearPages();
		addPage(PAGE_MESSAGE, getString(R.string.fast_home_message), _user);
		addPage(PAGE_CIRCLE, getString(R.string.fast_home_circle), _user);
		addPage(new MineFragment(), getString(R.string.fast_home_mine), _user);
		bindPages();
	}

	/** 消息、圈子页面：按类名建立，页面所在的模块编入后即显示 */
	protected static final String PAGE_MESSAGE = "com.calvetro.fast.fts.MessageFragment";
	protected static final String PAGE_CIRCLE = "com.calvetro.fast.fts.CircleFragment";

	/**
	 * 按类名建立页面，类不存在(所在模块未编入)时不加这一页
	 */
	protected void addPage(String className, String title, LoginResult user) {
		Fragment _fragment;
		try {
			_fragment = Fragment.instantiate(this, className);
		} catch (Exception e) {
			Lite.logger.e("ContentHomeActivity", "no page " + className + ": " + e);
			return;
		}
		addPage((FastBaseFragment) _fragment, title, user);
	}

	/**
	 * 移除已有的页面，重新建立时分页使用新的页面对象
	 */
	protected void clearPages() {
		if (mFragments.size() > 0) {
			FragmentTransaction _ft = getSupportFragmentManager().beginTransaction();
			for (Fragment _fragment : mFragments) {
				_ft.remove(_fragment);
			}
			_ft.commitNowAllowingStateLoss();
		}
		mFragments.clear();
		mTabEntities.clear();
	}

	protected void bindPages() {
		mViewPager.setNoScroll(true);
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(new FastHomeAdapter(getSupportFragmentManager(), mFragments, null));
		mTabLayout.setTabData(mTabEntities);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mViewPager.setCurrentItem(position, false);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabLayout.setCurrentTab(position);
			}
		});
	}

	protected void addPage(FastBaseFragment fragment, String title, LoginResult user) {
		fragment.setLoginResult(user);
		// 页面序号即在分页中的位置，FastBaseFragment.isShow 据此判断
		fragment.setPageIndex(mFragments.size());
		mFragments.add(fragment);
		mTabEntities.add(new TabEntity(title, 0, 0));
	}

	/**
	 * 当前显示的页面
	 */
	public int getCurrentItem() {
		return mViewPager == null ? -1 : mViewPager.getCurrentItem();
	}

	/**
	 * 切换身份后重建首页
	 */
	public void refreshUI() {
		refreshHome(this);
	}

	/**
	 * 关闭当前首页，按新身份的功能类型0打开对应的首页(同MineFragment_Quick.refreshUI)
	 */
	public static void refreshHome(Activity activity) {
		activity.overridePendingTransition(0, 0);
		activity.finish();
		Intent it = new Intent();
		int _type = UserType.getInstance().getUserFunctionType(0);
		if (_type == 0) {// tab模式
			it.setClass(activity, MainTabActivity.class);
		} else if (_type == 1) {
			it.setClass(activity, com.calvetro.fast.HomeActivity.class);
		} else if (_type == 2) {// 快捷
			it.setClassName(activity, "com.calvetro.fast.QuickHomeActivity");
		} else {// 简约
			it.setClass(activity, HomeActivity.class);
		}
		it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(it);
	}
}
