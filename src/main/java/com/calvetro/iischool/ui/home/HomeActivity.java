package com.calvetro.iischool.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.hxy.R;

/**
 * 首页(功能类型3)：消息、圈子两个页面，个人中心在左侧抽屉(LeftFragmentQuick)。
 * 家长在抽屉中选择孩子后，childIinum为选中孩子的爱号，newData按孩子重新加载页面
 */
public class HomeActivity extends com.calvetro.fast.HomeActivity {

	/** 当前选中孩子的爱号 */
	public String childIinum;

	private DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.home_drawerlayout);

		// 左侧抽屉：个人中心(LeftFragmentQuick)，所在模块编入后即显示
		if (savedInstanceState == null) try {
			Fragment _left = Fragment.instantiate(this, "com.calvetro.fast.fts.LeftFragmentQuick");
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.home_left_layout, _left);
			ft.commit();
		} catch (Exception e) {
			Lite.logger.e("HomeActivity", "no drawer: " + e);
		}

		View _menu = findViewById(R.id.home_menu);
		_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.START, false);
			}
		});
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_home_drawer);
	}

	@Override
	protected void initPages() {
		LoginResult _user = (LoginResult) Lite.tableCache.readObject("_user_login");
		clearPages();
		addPage(PAGE_MESSAGE, getString(R.string.fast_home_message), _user);
		addPage(PAGE_CIRCLE, getString(R.string.fast_home_circle), _user);
		bindPages();
	}

	/**
	 * 选择孩子后重新建立页面，页面重新加载数据
	 */
	public void newData() {
		Lite.logger.d("HomeActivity", "child=" + childIinum);
		mDrawerLayout.closeDrawer(Gravity.START, false);
		initPages();
	}
}
