package com.calvetro.newwork_navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.TabEntity;
import com.calvetro.UserType;
import com.calvetro.newwork.NewTearchSendWorkActivity;
import com.calvetro.previewwork.R;

import java.util.ArrayList;

/**
 * 带底部导航的布置作业，老师导航的第二页：判作业（NewWorkPreviewListActivity_Nav）、布作业（本页）、作业通知。
 * 发布成功后回到判作业页。
 */
public class NewTearchSendWorkActivity_Nav extends NewTearchSendWorkActivity {

	CommonTabLayout mCommonTabLayout;
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] mTitles = {"判作业", "布作业", "作业通知"};
		int[] mIconUnselectIds = {R.drawable.icon_readwork_nor, R.drawable.icon_pushwork_nor, R.drawable.icon_notic_work_nor};
		int[] mIconSelectIds = {R.drawable.icon_readwork_pres, R.drawable.icon_pushwork_pres, R.drawable.icon_notic_work_press};
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		if (!"836".equals(UserType.getInstance().getIip()) && !"9836".equals(UserType.getInstance().getIip())) {
			mTabEntities.remove(2);
		}
		mCommonTabLayout = (CommonTabLayout) findViewById(R.id.tabbar_bom);
		mCommonTabLayout.setVisibility(View.VISIBLE);
		mCommonTabLayout.setTabData(mTabEntities);
		mCommonTabLayout.setCurrentTab(1);
		mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				if (position == 0) {
					openTab("com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav");
				} else if (position == 2) {
					openTab("com.calvetro.app.notice.WorkNoticeActivity");
				}
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
	}

	/**
	 * 按类名打开另一页并关闭本页，两边都不要切换动画
	 */
	private void openTab(String className) {
		Intent intent = new Intent();
		intent.setClassName(this, className);
		if (LiteEdu.tableCache != null) {
			LiteEdu.tableCache.saveString("istraceclass", "false");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected Class<?> selectClassActivity() {
		return NewSelectClassActivity_Nav.class;
	}

	@Override
	protected void onPublishSuccess() {
		openTab("com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav");
	}
}
