package com.calvetro.newwork;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork.adapter.StudentWorkListViewAdapter;
import com.calvetro.newwork.adapter.TeacherWorkListViewAdapter;
import com.calvetro.newwork.manager.NewPreviewManagerIpm;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.phonegap.likework.SelectTimeActivity;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作业列表（新作业）：老师看布置过的作业，学生和家长看自己（孩子）的作业。
 * 按状态筛选（标题下拉）、按时间段筛选（SelectTimeActivity）、家长可按孩子筛选；分页加载。
 * 课堂里打开时（tableCache istraceclass 为 "true"），老师点作业后把学生完成情况以结果码 2 返回课堂。
 */
public class NewWorkPreviewListActivity extends ToolsBaseActivity implements AdapterView.OnItemClickListener,
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	private static final String TAG = "NewWorkPreviewListActivity";
	private static final int SELECT_TIME = 678;

	private List<Stuworklistdatabean> StudentItemList = new ArrayList<Stuworklistdatabean>();
	private List<Teacherworklistbean> TearchItemList = new ArrayList<Teacherworklistbean>();
	private StudentWorkListViewAdapter Studentadapter;
	private TeacherWorkListViewAdapter Tearchadapter;
	protected RefreshListView elv;
	TextView title_tv;
	TextView zero_tv, one_tv, two_tv, tre_tv;
	RelativeLayout stats_layout;
	RelativeLayout select_timelayout;
	TextView select_time;
	TextView childname_tv;
	NoDataBar mNoDataBar;
	PopupWindow plusPopWindow;
	WorkCache mWorkCache;

	/**
	 * 状态筛选：3 全部；老师 1 待批阅 2 已批完 0 未发布；学生家长 0 未完成 1 待批阅 2 已批阅
	 */
	private int status = 3;
	private int currPag = 1;
	private int currPagTime = 1;
	String startTime, endTime;
	boolean isSelectTimeNet = false;
	boolean isRefresh = true;

	private final String formalChildListKey = "formalChildList";
	private List<ChildDetail> chiledList = new ArrayList<ChildDetail>();
	private String allChildSid = "";
	private String childsid;
	private boolean isAll = false;
	private String workname;

	/**
	 * 课堂导入作业：TraceclassnewWork 取到学生完成情况后发 0（试卷）或 1（默写）
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("workstudent", (ArrayList) TraceclassnewWork.getInstance().list);
			mIntent.putExtras(bundle);
			mIntent.putExtra("workname", workname);
			if (msg.what == 1) {
				mIntent.putExtra("oralwork", true);
			}
			setResult(2, mIntent);
			DialogUtils.getInstance().dismsiDialog();
			finish();
			overridePendingTransition(0, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_newwork_activity_worklist);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("作业");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Lite.diskCache.remove("commentres");
		Lite.diskCache.remove("NEWWORK");
		Lite.diskCache.remove("ANSWERWORK");
		Lite.diskCache.remove("scorejson");
		LitePreview.newPreviewManager = new NewPreviewManagerIpm();
		mWorkCache = WorkCache.getInstance(WorkCacheEntry.class);
		BaseFragment.isRefResume = true;
		initView();
	}

	private void initView() {
		findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
				Lite.tableCache.deleteValue("subjectid_work");
				finish();
			}
		});
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("全部作业");
		title_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stats_layout.getVisibility() == View.VISIBLE) {
					stats_layout.setVisibility(View.GONE);
				} else {
					stats_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		findViewById(R.id.screen_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewWorkPreviewListActivity.this, SelectTimeActivity.class);
				startActivityForResult(intent, SELECT_TIME);
			}
		});
		select_time = (TextView) findViewById(R.id.select_time);
		select_timelayout = (RelativeLayout) findViewById(R.id.select_timelayout);
		select_timelayout.setVisibility(View.GONE);
		findViewById(R.id.select_time_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_timelayout.setVisibility(View.GONE);
				isSelectTimeNet = false;
				currPag = 1;
				currPagTime = 1;
				doActionUp();
			}
		});
		childname_tv = (TextView) findViewById(R.id.childname_tv);
		childname_tv.setVisibility(View.GONE);
		childname_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plusPopWindow != null && plusPopWindow.isShowing()) {
					plusPopWindow.dismiss();
					plusPopWindow = null;
				} else {
					ShowMainPopChild(v);
				}
			}
		});

		stats_layout = (RelativeLayout) findViewById(R.id.stats_layout);
		stats_layout.setVisibility(View.GONE);
		zero_tv = (TextView) findViewById(R.id.work_zero);
		one_tv = (TextView) findViewById(R.id.work_one);
		two_tv = (TextView) findViewById(R.id.work_two);
		tre_tv = (TextView) findViewById(R.id.work_tre);
		final boolean isTeacher = UserType.getInstance().isTeacher();
		if (isTeacher) {
			one_tv.setText("待批阅作业");
			two_tv.setText("已批完作业");
			tre_tv.setText("未发布作业");
		} else {
			one_tv.setText("未完成作业");
			two_tv.setText("待批阅作业");
			tre_tv.setText("已批阅作业");
		}
		setTextDrawables(0);
		// 每个筛选项对应的状态：老师 3/1/2/0，学生家长 3/0/1/2
		final int[] teacherStatus = {3, 1, 2, 0};
		final int[] studentStatus = {3, 0, 1, 2};
		final TextView[] tabs = {zero_tv, one_tv, two_tv, tre_tv};
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTextDrawables(index);
					stats_layout.setVisibility(View.GONE);
					title_tv.setText(tabs[index].getText());
					status = isTeacher ? teacherStatus[index] : studentStatus[index];
					currPag = 1;
					currPagTime = 1;
					doActionUp();
				}
			});
		}

		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(this);
		mNoDataBar.setImageView(R.drawable.icon_nowork_image);
		mNoDataBar.setText("暂无数据");

		elv = (RefreshListView) findViewById(R.id.expandableListView1);
		elv.setOnItemClickListener(this);
		elv.setOnRefreshListener(this);
		elv.setOnLoadMoreListener(this);
		elv.setIsLoadMove(true);
		elv.onLoadMoreComplete(true);
		if (isTeacher) {
			Tearchadapter = new TeacherWorkListViewAdapter(this, 1, TearchItemList);
			elv.setAdapter(Tearchadapter);
		} else {
			Studentadapter = new StudentWorkListViewAdapter(this, 1, StudentItemList);
			elv.setAdapter(Studentadapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 批阅、提交或发布作业后 BaseFragment.isRefResume 被置为 true，回到列表时重新加载
		if (BaseFragment.isRefResume) {
			if (Lite.netWork.isNetworkAvailable()) {
				BaseFragment.isRefResume = false;
				if (UserType.getInstance().isParent()) {
					initChildData();
				} else {
					doActionUp();
				}
			} else {
				LibToastUtils.showToast(this, getString(R.string.networkerror));
				mNoDataBar.show();
			}
		}
	}

	/**
	 * 让列表走下拉刷新流程（显示刷新头并回调 onRefresh）
	 */
	public void doActionUp() {
		if (Lite.netWork.isNetworkAvailable()) {
			elv.mViewState = RefreshListView.RELEASE_TO_REFRESH;
			elv.doActionUp(MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_UP, 1.0F, 1.0F, 1));
		} else {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
			mNoDataBar.show();
		}
	}

	private void setTextDrawables(int tag) {
		TextView[] tabs = {zero_tv, one_tv, two_tv, tre_tv};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == tag ? "#FDAF2B" : "#666666"));
		}
	}

	/**
	 * 家长：孩子列表来自登录时缓存的 formalChildList，多个孩子时默认看全部
	 */
	private void initChildData() {
		chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
		if (chiledList == null || chiledList.size() == 0) {
			LibToastUtils.showToast(this, "获取孩子信息失败");
			mNoDataBar.show();
			return;
		}
		childsid = chiledList.get(0).getChildid();
		if (chiledList.size() > 1) {
			isAll = true;
			childname_tv.setVisibility(View.VISIBLE);
			childname_tv.setText("全部");
			StringBuffer stringBuffer = new StringBuffer();
			for (ChildDetail c : chiledList) {
				if (c.getChildid() != null) {
					if (stringBuffer.length() > 0) {
						stringBuffer.append(",");
					}
					stringBuffer.append(c.getChildid());
				}
			}
			allChildSid = stringBuffer.toString();
		}
		doActionUp();
	}

	private String loginSid() {
		LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		return loginResult != null ? loginResult.getSid() : null;
	}

	private void useData() {
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
			elv.onRefreshComplete();
			return;
		}
		if (UserType.getInstance().isTeacher()) {
			loadTeacher();
		} else if (UserType.getInstance().isParent()) {
			if (chiledList != null && chiledList.size() > 0) {
				loadStudent(isAll ? allChildSid : childsid);
			} else {
				elv.onRefreshComplete();
			}
		} else {
			loadStudent(loginSid());
		}
	}

	private void loadStudent(final String userid) {
		final int page = isSelectTimeNet ? currPagTime : currPag;
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				// 管理类的参数依次为页码、状态（与 NewGetstuworklistPacket 的构造参数一致）
				final List<Stuworklistdatabean> _list;
				if (isSelectTimeNet) {
					_list = LitePreview.newPreviewManager.netStudentData(userid, startTime, endTime, page, status);
				} else {
					_list = LitePreview.newPreviewManager.netStudentData(userid, page, status);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (page == 1) {
							StudentItemList.clear();
						}
						StudentItemList.addAll(_list);
						afterLoad(_list.size(), StudentItemList.size());
						Studentadapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void loadTeacher() {
		final int page = isSelectTimeNet ? currPagTime : currPag;
		final String userid = loginSid();
		final String classId = getIntent().getStringExtra("classId");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				final List<Teacherworklistbean> _list;
				if (isSelectTimeNet) {
					_list = LitePreview.newPreviewManager.netTearchData(userid, startTime, endTime, page, status, classId);
				} else {
					_list = LitePreview.newPreviewManager.netTearchData(userid, page, status, classId);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (page == 1) {
							TearchItemList.clear();
						}
						TearchItemList.addAll(_list);
						afterLoad(_list.size(), TearchItemList.size());
						Tearchadapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * 一页 10 条：不足一页时关掉加载更多；加载更多得到空页时提示没有更多
	 */
	private void afterLoad(int pageSize, int total) {
		elv.onRefreshComplete();
		if (!isRefresh && pageSize == 0) {
			LibToastUtils.showToast(this, "没有更多作业");
		}
		elv.onLoadMoreComplete(pageSize < 10);
		if (total == 0) {
			mNoDataBar.show();
			elv.setMoreTextViewVisible(View.GONE);
		} else {
			mNoDataBar.hide();
		}
		if (isRefresh) {
			elv.setSelection(0);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		if (isSelectTimeNet) {
			currPagTime = 1;
		} else {
			currPag = 1;
		}
		useData();
	}

	@Override
	public void OnLoadMore() {
		isRefresh = false;
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
			elv.onLoadMoreComplete(false);
			return;
		}
		if (isSelectTimeNet) {
			currPagTime++;
		} else {
			currPag++;
		}
		useData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_TIME && resultCode == RESULT_OK && data != null) {
			isSelectTimeNet = true;
			isRefresh = true;
			currPagTime = 1;
			startTime = data.getStringExtra("starttime");
			endTime = data.getStringExtra("endtime");
			select_timelayout.setVisibility(View.VISIBLE);
			select_time.setText(startTime + " 至 " + endTime);
			doActionUp();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有下拉刷新的头，数据下标为 position - 1
		int index = position - 1;
		if (UserType.getInstance().isTeacher()) {
			if (index >= 0 && index < TearchItemList.size()) {
				intentTeacherWorkInfo(TearchItemList.get(index));
			}
		} else {
			if (index >= 0 && index < StudentItemList.size()) {
				intentStuWorkInfo(StudentItemList.get(index));
			}
		}
	}

	/**
	 * 学生、家长：取作业详情放入 WorkCache（StuWorkPackageData），再打开作业界面
	 */
	public void intentStuWorkInfo(final Stuworklistdatabean _Bean) {
		final PlatfromItem mPlatfromItem = PlatfromCompat.data();
		if (mPlatfromItem == null) {
			return;
		}
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, "无网络连接，请检查网络");
			return;
		}
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				mWorkCache.saveObjectData("Stuworklistdatabean", _Bean);
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					jsonObject.put("roomworkid", _Bean.getWorkid());
					jsonObject.put("isteacher", "0");
					jsonObject.put("stuid", _Bean.getStuid());
					jsonObject.put("roomclassid", _Bean.getRoomclassid());
					byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),
							"/TSB_ISCHOOL_LCS_SERVER/newwork/getworkdetail"), jsonObject.toString());
					if (bytes != null) {
						Previewworkresultbean<StuWorkPackageData> result = JSON.parseObject(bytes,
								new TypeReference<Previewworkresultbean<StuWorkPackageData>>() {
								}.getType());
						if (result != null) {
							code = result.getCode();
							mWorkCache.saveObjectData("StuWorkPackageData", result.getData());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int _code = code;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (_code != 1) {
							LibToastUtils.showToast(NewWorkPreviewListActivity.this, "获取作业失败");
							return;
						}
						Intent intent = new Intent(NewWorkPreviewListActivity.this, NewStudentFinishWorkActivity.class);
						intent.putExtra("stats", _Bean.getStatus());
						intent.putExtra("isteacher", false);
						intent.putExtra("roomworkid", _Bean.getWorkid());
						intent.putExtra("workid", _Bean.getWorkid());
						intent.putExtra("studentId", _Bean.getStuid());
						intent.putExtra("stuid", _Bean.getStuid());
						intent.putExtra("studentname", _Bean.getStuname());
						intent.putExtra("roomclassid", _Bean.getRoomclassid());
						intent.putExtra("pointname", _Bean.getQutitle());
						intent.putExtra("subjectName", _Bean.getSubjectname());
						intent.putExtra("endTime", _Bean.getWorkendtime());
						if ("1".equals(_Bean.getIsneedsignature()) && UserType.getInstance().isParent()) {
							intent.putExtra("isneedsignature", true);
							if ("1".equals(_Bean.getIssignature())) {
								intent.putExtra("isrecommend", true);
							}
						}
						if (_Bean.getStatus() == 2) {
							String mediaScore = _Bean.getAllscore();
							if (StringCompat.isNull(mediaScore)) {
								mediaScore = "0";
							}
							intent.putExtra("allScore", String.valueOf(_Bean.getTotalscore()));
							intent.putExtra("mediaScore", mediaScore);
						}
						startActivity(intent);
					}
				});
			}
		});
	}

	/**
	 * 老师：课堂里导入作业时取学生完成情况返回课堂；否则打开批阅界面（未开始的作业不能打开）
	 */
	public void intentTeacherWorkInfo(Teacherworklistbean _Bean) {
		String istraceclass = null;
		if (LiteEdu.tableCache != null) {
			istraceclass = LiteEdu.tableCache.readString("istraceclass");
		}
		if ("true".equals(istraceclass)) {
			workname = _Bean.getPointname();
			TraceclassnewWork.getInstance().getworkStudentInfo(handler, _Bean.getWorkid(), _Bean.getClassid(),
					_Bean.getType(), _Bean.getStatus(), _Bean.getRoomclassid());
			LiteEdu.tableCache.saveString("traceclassworkid", _Bean.getWorkid());
			LiteEdu.tableCache.saveString("roomclassid", _Bean.getRoomclassid());
			DialogUtils.getInstance().lloading(this, getString(R.string.loading));
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		boolean isStart = true;
		try {
			Date date = sdf.parse(_Bean.getWorkstarttime());
			isStart = date.getTime() <= System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, NewUnmarkedActivity.class);
		intent.putExtra("isStart", isStart);
		intent.putExtra("starttime", _Bean.getWorkstarttime());
		intent.putExtra("endtime", _Bean.getWorkendtime());
		intent.putExtra("workid", _Bean.getWorkid());
		intent.putExtra("roomworkid", _Bean.getWorkid());
		intent.putExtra("classid", _Bean.getClassid());
		intent.putExtra("roomclassid", _Bean.getRoomclassid());
		intent.putExtra("classname", StringCompat.toString(_Bean.getGradename(), _Bean.getClassname()));
		intent.putExtra("subjectId", _Bean.getSubjectid());
		intent.putExtra("pointname", _Bean.getQutitle());
		intent.putExtra("puls_peopleNUM", _Bean.getSubmitnum() + _Bean.getUnsubmitnum());
		startActivity(intent);
	}

	/**
	 * 家长选择孩子：第一行“全部”，其后每个孩子一行
	 */
	public void ShowMainPopChild(View parent) {
		View menu = getLayoutInflater().inflate(R.layout.child_select_dialog, null);
		LinearLayout layoutMain = (LinearLayout) menu.findViewById(R.id.layout_main);
		menu.findViewById(R.id.all_child).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				plusPopWindow.dismiss();
				childname_tv.setText("全部");
				isAll = true;
				currPag = 1;
				currPagTime = 1;
				doActionUp();
			}
		});
		for (final ChildDetail child : chiledList) {
			TextView childTV = (TextView) LayoutInflater.from(this).inflate(R.layout.child_item_textview, null);
			childTV.setText(child.getChildname());
			layoutMain.addView(childTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			childTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					plusPopWindow.dismiss();
					childsid = child.getChildid();
					childname_tv.setText(child.getChildname());
					isAll = false;
					currPag = 1;
					currPagTime = 1;
					doActionUp();
				}
			});
		}
		menu.measure(0, 0);
		plusPopWindow = new PopupWindow(menu, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		plusPopWindow.setFocusable(true);
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
		plusPopWindow.setOutsideTouchable(true);
		plusPopWindow.showAsDropDown(parent);
	}
}
