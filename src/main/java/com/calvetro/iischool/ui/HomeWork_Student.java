/*
 * Shows the signed-in student's homework, filtered to one creation day, beneath a pager of four
 * date tabs. onCreate loads the cached list for the user's sid into datasrc and starts a
 * background fetch. The fetched JSON reaches the handler as message 100, which merges it into
 * datasrc, saves it back to the cache, marks homework dates on the visible tab and lists today's
 * items. Tapping a date in a tab calls onClick, which lists that day's items instead. Tapping a
 * list item fetches its detail on another thread, and message 101 then opens ExamActivity with it.
 */
package com.calvetro.iischool.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.compat.FileCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.TeacherHomeWorkCacheData;
import com.calvetro.iischool.ui.adapter.StudentHomeWorkListViewAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CGetStuWorkListBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWork_Student extends ToolsBaseFragmentActivity implements ViewPager.OnPageChangeListener ,TabFragment.onClickEvent {
	private StudentHomeWorkListViewAdapter adapter;
	private ListView lstmain;
	/**
	 * Master list of every known homework, shared by the handler, refreshData, onPageSelected and
	 * onClick; onCreate replaces it with the cached list, so it can be null when no user or cache
	 * exists.
	 */
	private List<S2CGetStuWorkListBean> datasrc = new ArrayList<S2CGetStuWorkListBean>();

	private LoginResult currentUser;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;

	/**
	 * Holds exactly four TabFragment pages after initDatas; callers cast entries to TabFragment by
	 * pager position.
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();

	/**
	 * Sid of the user at creation time, passed on to ExamActivity with each opened homework.
	 */
	private String stuSid;
	private CheckReceiver receiver;

@Override
protected void onCreate(Bundle savedInstanceState){

	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_stuhomework);
	lstmain=(ListView)findViewById(R.id.lstmain);
	Lite.tasks.postRunnable(new Runnable() {
		@Override
		public void run() {
			try {
				LiteChat.chatclient.activityStatistics("作业列表页面");
			}catch (Exception e){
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
	// Bound to the initial empty list; refreshData and onClick later swap in a new adapter over a
	// filtered copy instead of changing this list.
	adapter=new StudentHomeWorkListViewAdapter(datasrc,this);
	lstmain.setAdapter(adapter);
	lstmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the homework from the row's ViewHolder tag rather than by position, so the
			// item's own bean is used even after the list was re-filtered.
			final StudentHomeWorkListViewAdapter.ViewHolder holder=(StudentHomeWorkListViewAdapter.ViewHolder) view.getTag();
			final S2CGetStuWorkListBean homework=holder.homeworkintance;
			DialogUtils.getInstance().loading(HomeWork_Student.this, getString(R.string.gethomework));
							new Thread(){
								public void run(){

									// Looks the user up again if it was missing at creation, since
									// getSid is needed for the detail request.
									if (currentUser==null){
										currentUser=(LoginResult) LiteChat.chatclient.getCurrentLoginUser();
									};
									String json=IM.getInstance().getHomeworkInfo(homework.getWorkid(),currentUser.getSid());
									FileCompat.saveNetWorkLog("学生试卷", json);
									Message msg=new Message();
									HomeworkBean bean=new HomeworkBean();
									bean.homework=homework;
									bean.homeworkjson=json;
									msg.obj=bean;
									// 101 is the detail result; the handler unpacks the bean to
									// open the exam screen.
									msg.what=101;
									handler.sendMessage(msg);
									DialogUtils.getInstance().cancelLoading();
								}
							}.start();
		}
	});
	DialogUtils.getInstance().loading(this, getString(R.string.dtloadingdata));
	currentUser=(LoginResult) LiteChat.chatclient.getCurrentLoginUser();

	if(currentUser!=null)
	{
		stuSid=currentUser.getSid();
		// Cached under the student's sid and saved again under the same key after each successful
		// fetch, so the list shows before the network answers.
		datasrc=(List<S2CGetStuWorkListBean>)TeacherHomeWorkCacheData.getInstance().readObjectByDefault(this, stuSid);
	}
	new Thread() {
		public void run() {
			// With no user, a null payload is still posted as message 100, so the handler
			// dismisses the loading dialog without parsing.
			String json = currentUser != null ? IM.getInstance().getStudentHomeworkList(currentUser.getSid()) : null;
			Message msg = new Message();
			msg.what = 100;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}.start();
	// Runs before refreshData so the pager and tabs exist when cached dates are shown.
	initDatas();
	receiver = new CheckReceiver();
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.calvetro.interface.sendmsg");
	registerReceiver(receiver, filter);

	// Filters the cached list to today as a first display; the fetch result later redraws it.
	if(datasrc!=null)
	{
		refreshData(datasrc);
	}
}
/**
 * Reacts only to the sendmsg action by showing a short toast and a loading dialog; registered in
 * onCreate and unregistered in onDestroy.
 */
public class CheckReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.calvetro.interface.sendmsg"))
		{
			Toast.makeText(HomeWork_Student.this,"test",Toast.LENGTH_SHORT).show();
			DialogUtils.getInstance().loading(HomeWork_Student.this,getString(R.string.gethomework)+" test");
		}
	}
}

	@Override
	public void onDestroy(){
		// Must pair with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initDatas()
	{
		Calendar now = Calendar.getInstance();   //得到当前日期
		// Tab start dates step by a week: now minus 21, 14 and 7 days, then now itself, each
		// passed as epoch millis under "currentdate".
		now.add(Calendar.DAY_OF_MONTH, -21);
		TabFragment tabFragment1=new TabFragment();
		Bundle bundle1=new Bundle();
		bundle1.putLong("currentdate", now.getTimeInMillis());
		tabFragment1.setArguments(bundle1);
		tabFragment1.setmOnClickEvent(this);
		tabFragment1.setLogTag("TabFragment-1");
		mTabs.add(tabFragment1);



		now.add(Calendar.DAY_OF_MONTH, 7);
		final TabFragment tabFragment2=new TabFragment();
		Bundle bundle2=new Bundle();
		bundle2.putLong("currentdate", now.getTimeInMillis());
		tabFragment2.setArguments(bundle2);
		tabFragment2.setmOnClickEvent(this);
		tabFragment2.setLogTag("TabFragment-2");
		mTabs.add(tabFragment2);

		now.add(Calendar.DAY_OF_MONTH, 7);
		TabFragment tabFragment3=new TabFragment();
		Bundle bundle3=new Bundle();
		bundle3.putLong("currentdate", now.getTimeInMillis());
		tabFragment3.setArguments(bundle3);
		tabFragment3.setmOnClickEvent(this);
		tabFragment3.setLogTag("TabFragment-3");
		mTabs.add(tabFragment3);

		now.add(Calendar.DAY_OF_MONTH, 7);
		TabFragment tabFragment4=new TabFragment();
		Bundle bundle4=new Bundle();
		bundle4.putLong("currentdate", now.getTimeInMillis());
		tabFragment4.setArguments(bundle4);
		tabFragment4.setmOnClickEvent(this);
		tabFragment4.setLogTag("TabFragment-4");
		mTabs.add(tabFragment4);


		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{

			@Override
			public int getCount()
			{
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mTabs.get(position);
			}
		};

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Opens on the last page, the one anchored at today.
		mViewPager.setCurrentItem(mTabs.size()-1);
	}
	/**
	 * Sorts the given list in place newest first, keeps only items whose first ten characters of
	 * creation time equal today's yyyy-MM-dd, and shows them with a new adapter; creation times
	 * need at least ten characters or substring throws.
	 */
	public void refreshData(List<S2CGetStuWorkListBean> datasrc)
	{
		//将班级作业列表直接按时间排序
		Collections.sort(datasrc,new homeworksort());
		//获取当前时间
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String currentTime = sdf.format(d);
		List<S2CGetStuWorkListBean> currentData=new ArrayList<S2CGetStuWorkListBean>();
		for (S2CGetStuWorkListBean s2cGetWorkListBean : datasrc) {
			String startTime = s2cGetWorkListBean.getWorkcreatetime();
			if (startTime != null) {
				String temptime = startTime.substring(0, 10);
				if (temptime != null && temptime.equals(currentTime)) {
					currentData.add(s2cGetWorkListBean);
				}
			}
		}
		adapter=new StudentHomeWorkListViewAdapter(currentData,this);
		lstmain.setAdapter(adapter);
	}
	class HomeworkBean{
		public S2CGetStuWorkListBean homework;
		public String homeworkjson;
	}
	/**
	 * Orders by creation-time string in descending order, which matches time order for zero-padded
	 * yyyy-MM-dd prefixes; a null time on either side compares as equal.
	 */
	class homeworksort implements Comparator<Object> {
		public int compare(Object homework1, Object homework2) {
			S2CGetStuWorkListBean map1=(S2CGetStuWorkListBean)homework1;
			S2CGetStuWorkListBean map2=(S2CGetStuWorkListBean)homework2;
			if(map2.getWorkcreatetime() == null || map1.getWorkcreatetime()==null)
			{
				return 0;
			}
			return map2.getWorkcreatetime().compareTo(map1.getWorkcreatetime());
		}

	}

	/**
	 * Created on the main thread at activity construction, so both message types are handled on
	 * the UI thread where views may be touched.
	 */
	Handler handler=new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			// Calls the base dispatch first, then handles codes 100 and 101 here.
			super.dispatchMessage(msg);
			switch(msg.what){
				case 100:
					DialogUtils.getInstance().cancelLoading();
					String json=(String)msg.obj;
					if (json!=null&&json.length()>0){
						try{
							IMHttpData<ResultData<S2CGetStuWorkListBean>> _result= JSON.parseObject(json, new TypeReference<IMHttpData<ResultData<S2CGetStuWorkListBean>>>(){}.getType());
							switch(_result.getCode()){
								case 1:
									List<S2CGetStuWorkListBean> ps=_result.getData().getDataList();
									if(datasrc==null){datasrc=new ArrayList<S2CGetStuWorkListBean>();};
									for(S2CGetStuWorkListBean s2cGetStuWorkListBean:ps){
										// Removes any entry equal to the fetched one before
										// adding, so a refreshed homework replaces the old copy
										// and moves to the end; sorting happens later in
										// refreshData.
										if (datasrc.contains(s2cGetStuWorkListBean)){datasrc.remove(s2cGetStuWorkListBean);};
										datasrc.add(s2cGetStuWorkListBean);
									};
									if(currentUser!=null)
									{
										// Persists the merged list, not just the fetched page, so
										// the cache keeps older items too.
										TeacherHomeWorkCacheData.getInstance().saveObjectByDefault(HomeWork_Student.this, currentUser.getSid(), datasrc);
									};
									if(datasrc!=null&&datasrc.size()>0){
										for(S2CGetStuWorkListBean bean:datasrc) {
											String startTime = bean.getWorkcreatetime();
											if (startTime != null) {
												// Parses the yyyy-MM-dd prefix to local-midnight
												// millis for the tab's mark call; a parse failure
												// only skips that one item.
												final String temptime = startTime.substring(0, 10);
												try
												{
													SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
													Long temptimeLong = sdfTemp.parse(temptime).getTime();
													((TabFragment) mTabs.get(mViewPager.getCurrentItem())).mark(temptimeLong);
												}catch(Exception e){
													e.printStackTrace();
												}


											}
										}
									}
									// Shows today's items; a different day is shown only after a
									// tab click.
									refreshData(datasrc);
									break;
								case 0:
									Lite.logger.i("test",_result.getErrorMessage());
									break;
								default:
									break;
							}
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					break;
				case 101:
					HomeworkBean bean=(HomeworkBean)msg.obj;
					String jsonDone=bean.homeworkjson;
					if (jsonDone!=null){
						try {
							JSONObject jsonObj=new JSONObject(jsonDone);
							switch(jsonObj.getInt("code")){
								case 1:
									JSONObject dataJSON = jsonObj.getJSONObject("data");
									Intent intent = new Intent(HomeWork_Student.this, ExamActivity.class);
									intent.putExtra("isEditExam",true);
									// The exam JSON is stored in the table cache and handed to
									// ExamActivity.putData before starting the activity, so it is
									// in place when the new screen reads it.
									Lite.tableCache.saveString("examJson", dataJSON.toString());
									S2CGetStuWorkListBean homeworkbean=bean.homework;
									ExamActivity.putData("examJsonData_VALUE", dataJSON.toString());
									Lite.tableCache.saveObject("is_XZ_WinterWOrk",false);
									if(homeworkbean.getWorkname() != null){
										intent.putExtra("title", homeworkbean.getWorkname());}
									intent.putExtra("workid",homeworkbean.getWorkid());
									intent.putExtra("stuSid", stuSid);
									startActivity(intent);
									break;
								case 0:
									// Code 0 reports failure with a toast; other codes and parse
									// errors are ignored apart from a stack trace.
									ToastUtils.showToast(HomeWork_Student.this, "获取作业详情失败");
									break;
								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}catch (Exception e){
							e.printStackTrace();
						}
					}
					break;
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
		// Marks every homework date on the newly selected tab and then calls Initlize, but only
		// when there is at least one homework.
		if(datasrc!=null&&datasrc.size()>0){
			for(S2CGetStuWorkListBean bean:datasrc) {
				String startTime = bean.getWorkcreatetime();
				if (startTime != null) {
					String temptime = startTime.substring(0, 10);
					try
					{
						SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						Long temptimeLong = sdfTemp.parse(temptime).getTime();
						((TabFragment) mTabs.get(position)).mark(temptimeLong);
					}catch(Exception e){
						e.printStackTrace();
					}


				}
			}
			((TabFragment) mTabs.get(position)).Initlize();
		}
	}

	@Override
	public void onClick(View view) {
		// The clicked view's tag must hold the day as a Long epoch millis; it is formatted as
		// yyyy-MM-dd and compared with each creation-time prefix, as in refreshData but without
		// sorting.
		long date = (long) view.getTag();
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String currentTime = sdf.format(d);
		List<S2CGetStuWorkListBean> currentData = new ArrayList<S2CGetStuWorkListBean>();
		if (null != datasrc){
			for (S2CGetStuWorkListBean s2cGetWorkListBean : datasrc) {
				String startTime = s2cGetWorkListBean.getWorkcreatetime();
				if (startTime != null) {
					String temptime = startTime.substring(0, 10);
					if (temptime != null && temptime.equals(currentTime)) {
						currentData.add(s2cGetWorkListBean);
					}
				}
			}
			adapter=new StudentHomeWorkListViewAdapter(currentData,this);
			lstmain.setAdapter(adapter);
		}
	}

	@Override
	public void showCurrentDayInfo(long date) {

	}
}
