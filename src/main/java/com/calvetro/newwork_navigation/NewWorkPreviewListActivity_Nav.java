package com.calvetro.newwork_navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calvetro.TabEntity;
import com.calvetro.UserType;
import com.calvetro.newwork.NewWorkPreviewListActivity;
import com.calvetro.previewwork.R;

import java.util.ArrayList;

/**
 * 带底部导航的作业列表，导航的第一页。
 * 老师：判作业（本页）、布作业（NewTearchSendWorkActivity_Nav）、作业通知；
 * 学生家长：做作业（本页）、错题本、作业通知。作业通知页只在 iip 为 836/9836 时显示。
 */
public class NewWorkPreviewListActivity_Nav extends NewWorkPreviewListActivity {

	CommonTabLayout mCommonTabLayout;
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] mTitles = new String[3];
		int[] mIconUnselectIds;
		int[] mIconSelectIds;
		if (UserType.getInstance().isTeacher()) {
			mTitles[0] = "判作业";
			mTitles[1] = "布作业";
			mTitles[2] = "作业通知";
			mIconUnselectIds = new int[]{R.drawable.icon_readwork_nor, R.drawable.icon_pushwork_nor, R.drawable.icon_notic_work_nor};
			mIconSelectIds = new int[]{R.drawable.icon_readwork_pres, R.drawable.icon_pushwork_pres, R.drawable.icon_notic_work_press};
		} else {
			mTitles[0] = "做作业";
			mTitles[1] = "错题本";
			mTitles[2] = "作业通知";
			mIconUnselectIds = new int[]{R.drawable.icon_playworknor, R.drawable.icon_error_worknor, R.drawable.icon_notic_work_nor};
			mIconSelectIds = new int[]{R.drawable.icon_playworkpres, R.drawable.icon_error_workpres, R.drawable.icon_notic_work_press};
		}
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		if (!"836".equals(UserType.getInstance().getIip()) && !"9836".equals(UserType.getInstance().getIip())) {
			mTabEntities.remove(2);
		}
		mCommonTabLayout = (CommonTabLayout) findViewById(R.id.tabbar_bom);
		mCommonTabLayout.setVisibility(View.VISIBLE);
		mCommonTabLayout.setTabData(mTabEntities);
		mCommonTabLayout.setCurrentTab(0);
		mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// 第一页是本页；其它页按类名打开并关闭本页，两边都不要切换动画
				Intent intent = new Intent();
				if (position == 1) {
					if (UserType.getInstance().isTeacher()) {
						intent.setClassName(NewWorkPreviewListActivity_Nav.this,
								"com.calvetro.newwork_navigation.NewTearchSendWorkActivity_Nav");
						intent.putExtra("work_num", 0);
					} else {
						switch (UserType.getInstance().getUserFunctionType(14)) {
							case 4:
							case 5:
							case 6:
								intent.setClassName(NewWorkPreviewListActivity_Nav.this, "com.calvetro.phonegap.NewErrorWorkActivity");
								break;
							default:
								intent.setClassName(NewWorkPreviewListActivity_Nav.this, "com.calvetro.errorwork.ErrorWorkHomeActivity_Nav");
								break;
						}
					}
				} else if (position == 2) {
					intent.setClassName(NewWorkPreviewListActivity_Nav.this, "com.calvetro.app.notice.WorkNoticeActivity");
				} else {
					return;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
	}
}
