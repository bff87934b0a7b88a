package com.calvetro.previewwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.phonegap.likework.SelectTimeActivity;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.adapter.HomeWorkListViewAdapter;
import com.calvetro.previewwork.adapter.StudentPreviewListViewAdapter;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.previewwork.manager.PreviewManagerIpm;
import com.calvetro.previewwork.packet.GetworkdetailPacket;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.tearchpreview.activity.HomeWorkInfoActivity;
import com.calvetro.worklibtrace.model.JsonRootBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 作业预览列表（课前预习作业）：默认显示最近 30 天的作业，可按时间段筛选。
 * 学生、家长点作业进入 PreviewHomeWorkActivity；老师点作业进入 HomeWorkInfoActivity 查看学生完成情况。
 */
public class WorkPreviewListActivity extends ToolsBaseActivity implements AdapterView.OnItemClickListener,
		RefreshListView.OnRefreshListener {

	private static final int SELECT_TIME = 678;

	private List<Stuworklistdatabean> studentItemList = new ArrayList<Stuworklistdatabean>();
	private List<Teacherworklistbean> tearchItemList = new ArrayList<Teacherworklistbean>();
	private StudentPreviewListViewAdapter studentAdapter;
	private HomeWorkListViewAdapter tearchAdapter;
	private RefreshListView elv;
	private RelativeLayout select_timelayout;
	private TextView select_time;
	private NoDataBar mNoDataBar;
	private String startTime, endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_newwork_activity_worklist);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("作业预览");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		LitePreview.previewManager = new PreviewManagerIpm();
		// 预习作业页读缓存的 occupation（消息列表打开本页前也这样存）
		LoginResult currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
		if (currentUser != null) {
			Lite.tableCache.saveObject("occupation", currentUser.getOccupation());
		}
		((TextView) findViewById(R.id.title_tv)).setText("作业预览");
		findViewById(R.id.stats_layout).setVisibility(View.GONE);
		findViewById(R.id.childname_tv).setVisibility(View.GONE);
		findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.screen_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WorkPreviewListActivity.this, SelectTimeActivity.class), SELECT_TIME);
			}
		});
		select_time = (TextView) findViewById(R.id.select_time);
		select_timelayout = (RelativeLayout) findViewById(R.id.select_timelayout);
		findViewById(R.id.select_time_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultTime();
				doActionUp();
			}
		});
		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(this);
		mNoDataBar.setImageView(R.drawable.icon_nowork_image);
		mNoDataBar.setText("暂无数据");

		elv = (RefreshListView) findViewById(R.id.expandableListView1);
		elv.setOnItemClickListener(this);
		elv.setOnRefreshListener(this);
		elv.setIsLoadMove(false);
		elv.onLoadMoreComplete(true);
		elv.setMoreTextViewVisible(View.GONE);
		if (UserType.getInstance().isTeacher()) {
			tearchAdapter = new HomeWorkListViewAdapter(tearchItemList, this);
			elv.setAdapter(tearchAdapter);
		} else {
			studentAdapter = new StudentPreviewListViewAdapter(this, R.layout.libpwk_item_preview_student, studentItemList);
			elv.setAdapter(studentAdapter);
		}
		defaultTime();
		doActionUp();
	}

	/**
	 * 默认时间段：30 天前到今天
	 */
	private void defaultTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		endTime = sdf.format(calendar.getTime());
		calendar.add(Calendar.DATE, -30);
		startTime = sdf.format(calendar.getTime());
		select_timelayout.setVisibility(View.GONE);
	}

	private void doActionUp() {
		if (Lite.netWork.isNetworkAvailable()) {
			elv.mViewState = RefreshListView.RELEASE_TO_REFRESH;
			elv.doActionUp(MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_UP, 1.0F, 1.0F, 1));
		} else {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
			mNoDataBar.show();
		}
	}

	/**
	 * 学生用自己的账号；家长由打开者传 iinum（孩子的账号）
	 */
	private String userid() {
		String iinum = getIntent().getStringExtra("iinum");
		LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		if (UserType.getInstance().isParent() && StringCompat.isNotNull(iinum)) {
			return iinum;
		}
		return loginResult != null ? loginResult.getSid() : iinum;
	}

	@Override
	public void onRefresh() {
		final String userid = userid();
		final boolean isTeacher = UserType.getInstance().isTeacher();
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				final List<Teacherworklistbean> _tearch = isTeacher
						? LitePreview.previewManager.netTearchData(userid, startTime, endTime) : null;
				final List<Stuworklistdatabean> _student = isTeacher
						? null : LitePreview.previewManager.netStudentData(userid, startTime, endTime);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						elv.onRefreshComplete();
						int size;
						if (isTeacher) {
							tearchItemList.clear();
							if (_tearch != null) {
								tearchItemList.addAll(_tearch);
							}
							tearchAdapter.notifyDataSetChanged();
							size = tearchItemList.size();
						} else {
							studentItemList.clear();
							if (_student != null) {
								studentItemList.addAll(_student);
							}
							studentAdapter.notifyDataSetChanged();
							size = studentItemList.size();
						}
						if (size == 0) {
							mNoDataBar.show();
						} else {
							mNoDataBar.hide();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_TIME && resultCode == RESULT_OK && data != null) {
			startTime = data.getStringExtra("starttime");
			endTime = data.getStringExtra("endtime");
			select_timelayout.setVisibility(View.VISIBLE);
			select_time.setText(startTime + " 至 " + endTime);
			doActionUp();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带下拉刷新的头，getItemAtPosition 会跳过它
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Teacherworklistbean) {
			Teacherworklistbean bean = (Teacherworklistbean) item;
			Intent intent = new Intent(this, HomeWorkInfoActivity.class);
			intent.putExtra("homeworkid", bean.getWorkid());
			intent.putExtra("classid", bean.getClassid());
			intent.putExtra("pointname", bean.getPointname());
			intent.putExtra("homeworkname", bean.getQutitle());
			startActivity(intent);
		} else if (item instanceof Stuworklistdatabean) {
			openStudentWork((Stuworklistdatabean) item);
		}
	}

	/**
	 * 取作业详情放入 WorkCache 的 objectKey，再打开预习作业
	 */
	private void openStudentWork(final Stuworklistdatabean bean) {
		final PlatfromItem platfromItem = PlatfromCompat.data();
		if (platfromItem == null) {
			return;
		}
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
			return;
		}
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JsonRootBean root = null;
				try {
					GetworkdetailPacket packet = new GetworkdetailPacket(bean.getWorkid(), bean.getStuid());
					packet.setUrl(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), GetworkdetailPacket.getworkdetailaddress));
					byte[] bytes = Lite.http.postJSON2(packet.getUrl(), packet.sendJSON());
					if (bytes != null) {
						root = JSON.parseObject(new String(bytes, "utf-8"), JsonRootBean.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JsonRootBean _root = root;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (_root == null || _root.getData() == null) {
							LibToastUtils.showToast(WorkPreviewListActivity.this, getString(R.string.libpwk_unstudenworkinfo));
							return;
						}
						WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("objectKey", _root.getData());
						Intent intent = new Intent(WorkPreviewListActivity.this, PreviewHomeWorkActivity.class);
						intent.putExtra("isEditExam", bean.getStatus() == 0);
						intent.putExtra("hasmarked", bean.getStatus() == 2);
						intent.putExtra("workid", bean.getWorkid());
						intent.putExtra("stuSid", bean.getStuid());
						intent.putExtra("stuName", bean.getStuname());
						intent.putExtra("title", bean.getPointname());
						intent.putExtra("pointname", bean.getPointname());
						intent.putExtra("subjectid", bean.getSubjectid());
						intent.putExtra("status", bean.getStatus());
						startActivity(intent);
					}
				});
			}
		});
	}
}
