package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.HomeWorkListViewAdapter;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 老师的作业列表（数字校园菜单“作业”）：上面是按周翻页的日期条（TabFragment），下面是选中那天布置的作业，
 * 点作业进入 HomeWorkInfo 看学生完成情况。作业来自未批阅和未发布的历史作业。
 */
public class MyHomeWork_ViewPager extends ToolsBaseFragmentActivity implements ViewPager.OnPageChangeListener, TabFragment.onClickEvent {
	private ListView lstmain;
	private HomeWorkListViewAdapter adapter;
	private List<Teacherworklistbean> datasrc = new ArrayList<Teacherworklistbean>();
	private ViewPager mViewPager;
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private LoginResult currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stuhomework);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("老师作业列表页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lstmain = (ListView) findViewById(R.id.lstmain);
		adapter = new HomeWorkListViewAdapter(new ArrayList<Teacherworklistbean>(), this);
		lstmain.setAdapter(adapter);
		lstmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeWorkListViewAdapter.ViewHolder holder = (HomeWorkListViewAdapter.ViewHolder) view.getTag();
				Teacherworklistbean homework = holder.homeworkintance;
				Intent intent = new Intent(MyHomeWork_ViewPager.this, HomeWorkInfo.class);
				intent.putExtra("homeworkid", homework.getWorkid());
				intent.putExtra("homeworkname", homework.getPointname());
				startActivity(intent);
			}
		});
		initDatas();
		if (LiteChat.chatclient != null) {
			currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		}
		if (currentUser != null) {
			DialogUtils.getInstance().loading(this, getString(R.string.dtloadingdata));
			new Thread() {
				public void run() {
					String json = IM.getInstance().getHistoryHomework(currentUser.getSid());
					Message msg = new Message();
					msg.what = 100;
					msg.obj = json;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 四周的日期条，从三周前到本周，打开时在本周
	 */
	private void initDatas() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_MONTH, -21);
		for (int i = 0; i < 4; i++) {
			TabFragment tabFragment = new TabFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("currentdate", now.getTimeInMillis());
			tabFragment.setArguments(bundle);
			tabFragment.setmOnClickEvent(this);
			tabFragment.setLogTag("TabFragment-" + (i + 1));
			mTabs.add(tabFragment);
			now.add(Calendar.DAY_OF_MONTH, 7);
		}
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		});
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(mTabs.size() - 1);
	}

	/**
	 * 只显示这一天布置的作业（按发布时间的 yyyy-MM-dd 比较）
	 */
	private void showDay(long date) {
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(date));
		List<Teacherworklistbean> currentData = new ArrayList<Teacherworklistbean>();
		for (Teacherworklistbean bean : datasrc) {
			String time = bean.getWorkcreatetime();
			if (time != null && time.length() >= 10 && time.substring(0, 10).equals(day)) {
				currentData.add(bean);
			}
		}
		adapter = new HomeWorkListViewAdapter(currentData, this);
		lstmain.setAdapter(adapter);
	}

	/**
	 * 在日期条上标出有作业的日子
	 */
	private void markDays(int position) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (Teacherworklistbean bean : datasrc) {
			String time = bean.getWorkcreatetime();
			if (time != null && time.length() >= 10) {
				try {
					((TabFragment) mTabs.get(position)).mark(sdf.parse(time.substring(0, 10)).getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 100) {
				DialogUtils.getInstance().cancelLoading();
				String json = (String) msg.obj;
				if (json == null || json.length() == 0) {
					return;
				}
				try {
					IMHttpData<ResultData<Teacherworklistbean>> _result = JSON.parseObject(json,
							new TypeReference<IMHttpData<ResultData<Teacherworklistbean>>>() {
							}.getType());
					if (_result.getCode() == 1 && _result.getData() != null && _result.getData().getDataList() != null) {
						datasrc.clear();
						datasrc.addAll(_result.getData().getDataList());
						markDays(mViewPager.getCurrentItem());
						showDay(System.currentTimeMillis());
					} else {
						Lite.logger.i("MyHomeWork_ViewPager", String.valueOf(_result.getErrorMessage()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (datasrc.size() > 0) {
			markDays(position);
			((TabFragment) mTabs.get(position)).Initlize();
		}
	}

	@Override
	public void onClick(View view) {
		// 日期格子的 tag 是那一天的毫秒数
		showDay((long) view.getTag());
	}

	@Override
	public void showCurrentDayInfo(long currentDate) {

	}
}
