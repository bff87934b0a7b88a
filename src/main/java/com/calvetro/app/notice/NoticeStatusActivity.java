/*
 * Shows who has signed a notice and the SMS delivery state of its recipients, in a paged list with
 * pull-to-refresh. A tab change, a popup choice, a refresh or a load-more each ends in
 * postNetWork, which reads noticeType and noticeStatus. It then either asks NoticeNetWork for a
 * page or, when activityType is 1, copies one of three buckets built from an intent extra. Before
 * a fresh load, callers clear arrayList and call noticeNetWork.initDta. Pages arrive through
 * okCall and are appended to arrayList, the one list the adapter shows.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.app.notice.adapter.NoticeStatusListAdapte;
import com.calvetro.app.notice.enty.NoticeStatusEnty;
import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;
import com.calvetro.support.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own refresh and load-more listener; title, title_checkbox and titile_reout
 * are not declared here and come from the superclass.
 */
public class NoticeStatusActivity extends NewNoticeBaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {

	String TAG = NoticeStatusActivity.class.getSimpleName();
	/**
	 * Backing list handed to the adapter; tab switches and refreshes clear it, and each page
	 * result is appended to it.
	 */
	ArrayList<NoticeStatusEnty> arrayList = new ArrayList<NoticeStatusEnty>();
	NoticeStatusPopWindos noticeStatusPopWindos = null;

	RefreshListView noticeListView;
	private NoticeStatusListAdapte noticeStatusListAdapte;
	RelativeLayout mechanismwebLayout;

	LinearLayout status_notice_lout;
	View view1;
	View view2;
	RadioButton machine_rbt;
	RadioButton push_rbt;
	RadioGroup radiogroup;
	int noticeType = 0; // 0 签收状态 1 短信状态
	int noticeStatus = 0; // 签收: 0 未签收 1 已签收; 短信: 0 待发送 1 成功 2 失败

	/**
	 * Chooses the header layout in onCreate and, in postNetWork, whether rows come from the intent
	 * buckets (1) or from the network (any other value).
	 */
	int activityType = 0;

	RelativeLayout nodata_layout_send;

	LinearLayout status_sms_lout;
	View view1_sms;
	View view2_sms;
	View view3_sms;
	RadioButton sms_ok_rab;
	RadioButton sms_err_rab;
	RadioButton sms_ing_rab;
	RadioGroup sms_rad_group;

	NoticeNetWork noticeNetWork;
	private String noticeid;

	/**
	 * NoticeStatusActivity
	 * 
	 * @param context
	 *            ：上下文
	 * @param noticeid
	 *            ：通知ID
	 * @param activityType
	 *            ：初始显示类型
	 */
	public static void openNoticeStatusActivity(Context context, String noticeid, int activityType) {
		// This launcher does not add the SMSJSONNEWUNMARK extra, so the SMS buckets stay empty for
		// activities it starts.
		Intent intent = new Intent(context, NoticeStatusActivity.class);
		intent.putExtra("noticeid", noticeid);
		intent.putExtra("activityType", activityType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				LiteChat.chatclient.activityStatistics("通知阅读状态展示");
			}
		});
		setContentView(R.layout.activity_notice_status);

		if (getIntent().hasExtra("activityType")) {
			// Falls back to 0 when the extra is absent.
			activityType = getIntent().getIntExtra("activityType", 0);
		}

		PlatfromItem platfromItem = PlatfromCompat.data();
		// When the platform prefix matches either listed value, the requested activityType picks
		// the starting tab: 1 opens SMS status with "successful" selected, while 0 and 2 open
		// sign-in status with "unsigned" selected.
		if ((platfromItem.getIiprefix()).equals("9836") || (platfromItem.getIiprefix()).equals("836")) {
			if (activityType == 0) {
				noticeStatus = 0;
				noticeType = 0;
			} else if (activityType == 1) {
				noticeStatus = 1;
				noticeType = 1;
			} else if (activityType == 2) {
				noticeStatus = 0;
				noticeType = 0;
			}
			// Both branches leave activityType at 2 once the tab state is derived.
			activityType = 2;

		} else {
			noticeStatus = 0;
			noticeType = 0;
			activityType = 2;
		}

		noticeid = getIntent().getStringExtra("noticeid");
		// initTile and initView must run before the block below, which uses the title views and
		// both status layouts.
		initTile();
		initView();
		if (activityType == 0) {
			status_notice_lout.setVisibility(View.VISIBLE);
			status_sms_lout.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			title_checkbox.setVisibility(View.VISIBLE);
			title_checkbox.setText("签收状态");
			// Checking the title box opens the state-type popup and unchecking closes it; closing
			// the popup unchecks the box through the listener set in ShowTitilePop.
			title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						ShowTitilePop();
					} else {
						if (noticeStatusPopWindos != null) {
							noticeStatusPopWindos.dismiss();
						}
					}
				}
			});
		} else if (activityType == 1) {
			title.setText("短信状态");
			title_checkbox.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			status_notice_lout.setVisibility(View.GONE);
			status_sms_lout.setVisibility(View.VISIBLE);

		} else if (activityType == 2) {
			title.setText("签收状态");
			title_checkbox.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			status_notice_lout.setVisibility(View.VISIBLE);
			status_sms_lout.setVisibility(View.GONE);
		}

		// Must come before postNetWork, because both the local path and okCall use noticeListView
		// and the adapter.
		initListView();
		noticeNetWork = new NoticeNetWork();
		// Sorts the JSON recipients into three buckets by status (0 pending, 1 sent, 2 failed);
		// entries with any other status are dropped.
		if (noticeType == 1 && getIntent().hasExtra("SMSJSONNEWUNMARK")) {
			try {
				String jsonSMS = getIntent().getStringExtra("SMSJSONNEWUNMARK");
				JSONArray jsonArray = JSONArray.parseArray(jsonSMS);

				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getInteger yields null for a missing status, and unboxing it throws; the
					// catch below then ends parsing, keeping the entries already sorted.
					if (jsonObject.getInteger("status") == 0) {

						NoticeStatusEnty noticeStatusEnty = new NoticeStatusEnty();
						noticeStatusEnty.setUsername(jsonObject.getString("name"));
						noticeStatusEnty.setImg(jsonObject.getString("img"));
						workArray0.add(noticeStatusEnty);

					} else if (jsonObject.getInteger("status") == 1) {
						NoticeStatusEnty noticeStatusEnty = new NoticeStatusEnty();
						noticeStatusEnty.setUsername(jsonObject.getString("name"));
						noticeStatusEnty.setImg(jsonObject.getString("img"));
						workArray1.add(noticeStatusEnty);

					} else if (jsonObject.getInteger("status") == 2) {
						NoticeStatusEnty noticeStatusEnty = new NoticeStatusEnty();
						noticeStatusEnty.setUsername(jsonObject.getString("name"));
						noticeStatusEnty.setImg(jsonObject.getString("img"));
						workArray2.add(noticeStatusEnty);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Starts the first load for the state chosen above.
		postNetWork();

	}

	private void initListView() {
		mechanismwebLayout = (RelativeLayout) findViewById(R.id.mechanismwebLayout);
		noticeListView = (RefreshListView) findViewById(R.id.noticeListView);
		noticeListView.setOnRefreshListener(this);
		noticeListView.setOnLoadMoreListener(this);
		// The adapter receives the same arrayList instance that the load paths fill.
		noticeStatusListAdapte = new NoticeStatusListAdapte(this, arrayList);
		noticeListView.setAdapter(noticeStatusListAdapte);

	};

	public void ShowTitilePop() {
		// The popup is built once and reused on each later opening.
		if (noticeStatusPopWindos == null) {
			noticeStatusPopWindos = new NoticeStatusPopWindos(this, noticePopOnClick);
			noticeStatusPopWindos.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Keeps the title checkbox in step when the popup closes by an outside touch
					// or after a choice.
					title_checkbox.setChecked(false);
				}
			});
		}
		noticeStatusPopWindos.showAsDropDown(titile_reout);
	}

	@Override
	public void initView() {
		nodata_layout_send = (RelativeLayout) findViewById(R.id.nodata_layout_send);
		status_notice_lout = (LinearLayout) findViewById(R.id.status_notice_lout);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		machine_rbt = (RadioButton) findViewById(R.id.machine_rbt);
		push_rbt = (RadioButton) findViewById(R.id.push_rbt);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		// machine_rbt shows unsigned recipients and push_rbt shows signed ones.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == machine_rbt.getId()) {
					upNoticeStatusView(true);

				} else if (checkedId == push_rbt.getId()) {
					upNoticeStatusView(false);
				}
			}
		});

		status_sms_lout = (LinearLayout) findViewById(R.id.status_sms_lout);
		view1_sms = findViewById(R.id.view1_sms);
		view2_sms = findViewById(R.id.view2_sms);
		view3_sms = findViewById(R.id.view3_sms);
		sms_ok_rab = (RadioButton) findViewById(R.id.sms_ok_rab);
		sms_err_rab = (RadioButton) findViewById(R.id.sms_err_rab);
		sms_ing_rab = (RadioButton) findViewById(R.id.sms_ing_rab);
		sms_rad_group = (RadioGroup) findViewById(R.id.sms_rad_group);
		// Each SMS tab maps to a noticeStatus: ok is 1, err is 2 and ing is 0.
		sms_rad_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == sms_ok_rab.getId()) {
					upSmsStatusView(1);// 成功的
				} else if (checkedId == sms_err_rab.getId()) {
					upSmsStatusView(2);// 失败的
				} else if (checkedId == sms_ing_rab.getId()) {
					upSmsStatusView(0);// 未发送的
				}

			}
		});

	}

	/**
	 * Sets sign-in mode with the given status and reloads; a type other than 0 or 1 leaves the
	 * state unchanged but still reloads.
	 */
	private void upViewNocitceStatus(int type) {
		if (type == 0) {
			noticeNetWork.initDta();
			noticeType = 0;
			noticeStatus = type;

		} else if (type == 1) {
			noticeType = 0;
			noticeStatus = type;
		}
		postNetWork();
	}

	/**
	 * SMS counterpart of upViewNocitceStatus, accepting statuses 0 to 2.
	 */
	private void upViewSmsStatus(int type) {
		if (type == 0) {
			noticeNetWork.initDta();
			noticeType = 1;
			noticeStatus = type;

		} else if (type == 1) {
			noticeType = 1;
			noticeStatus = type;
		} else if (type == 2) {
			noticeType = 1;
			noticeStatus = type;
		}
		postNetWork();

	}

	OKCall okCall = new OKCall() {
		@Override
		public void ok(final Object obj) {
			// The result may arrive off the main thread, so all view and list changes are posted
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					ArrayList<NoticeStatusEnty> nto = (ArrayList<NoticeStatusEnty>) obj;
					if (nto != null)
						arrayList.addAll(nto);
					// The footer stays active only while NoticeNetWork reports another page.
					if (noticeNetWork.isHaveNestPage()) {
						noticeListView.onLoadMoreComplete(false);
						noticeListView.updateLoadMoreTextView(View.VISIBLE);
					} else {
						noticeListView.onLoadMoreComplete(true);
						noticeListView.updateLoadMoreTextView(View.GONE);
					}
					if (arrayList.size() > 0) {
						nodata_layout_send.setVisibility(View.GONE);
					} else {
						nodata_layout_send.setVisibility(View.VISIBLE);
					}
					noticeStatusListAdapte.setList(arrayList);
					noticeStatusListAdapte.notifyDataSetChanged();
				}
			});
		}
	};
	/**
	 * Filled once in onCreate from the intent extra and read only by the local path of
	 * postNetWork.
	 */
	private List<NoticeStatusEnty> workArray0 = new ArrayList<NoticeStatusEnty>(); // 未发送
	private List<NoticeStatusEnty> workArray1 = new ArrayList<NoticeStatusEnty>(); // 成功
	private List<NoticeStatusEnty> workArray2 = new ArrayList<NoticeStatusEnty>(); // 失败

	void postNetWork() {

		if (activityType == 1) { // 单独短信
			ArrayList<NoticeStatusEnty> jsonarray = new ArrayList<NoticeStatusEnty>();
			if (noticeStatus == 0) {
				jsonarray.addAll(workArray0);
			} else if (noticeStatus == 1) {
				jsonarray.addAll(workArray1);
			} else if (noticeStatus == 2) {
				jsonarray.addAll(workArray2);
			}
			// The list is replaced only when the bucket has entries; callers clear arrayList
			// first, so an empty bucket shows the empty view.
			if (jsonarray != null && jsonarray.size() > 0) {
				arrayList.clear();
				arrayList.addAll(jsonarray);
			}

			// Local data is complete in one step, so load-more is turned off.
			noticeListView.onLoadMoreComplete(true);
			noticeListView.updateLoadMoreTextView(View.GONE);

			noticeStatusListAdapte.setList(arrayList);
			noticeStatusListAdapte.notifyDataSetChanged();
			if (arrayList.size() > 0) {
				nodata_layout_send.setVisibility(View.GONE);
			} else {
				nodata_layout_send.setVisibility(View.VISIBLE);
			}
		} else {
			// The loading dialog is dismissed in okCall when the page arrives.
			DialogUtils.getInstance().lloading(NoticeStatusActivity.this, getString(R.string.loading));
			noticeNetWork.getnoticesreadstatuspage(noticeType, noticeid, noticeStatus, okCall);
		}
	};

	/**
	 * Each status shows one underline view: 0 shows view3_sms, 1 shows view1_sms and 2 shows
	 * view2_sms. The list is cleared and paging reset before the reload.
	 */
	private void upSmsStatusView(int status) {
		if (status == 0) {
			view1_sms.setVisibility(View.INVISIBLE);
			view2_sms.setVisibility(View.INVISIBLE);
			view3_sms.setVisibility(View.VISIBLE);
			arrayList.clear();
			noticeStatusListAdapte.setList(arrayList);
			noticeStatusListAdapte.notifyDataSetChanged();
			// For status 0, upViewSmsStatus calls initDta a second time before posting.
			noticeNetWork.initDta();
			upViewSmsStatus(0);
			Lite.logger.v(TAG, "待发送");

		} else if (status == 1) {
			view1_sms.setVisibility(View.VISIBLE);
			view2_sms.setVisibility(View.INVISIBLE);
			view3_sms.setVisibility(View.INVISIBLE);
			arrayList.clear();
			noticeStatusListAdapte.setList(arrayList);
			noticeStatusListAdapte.notifyDataSetChanged();
			noticeNetWork.initDta();
			upViewSmsStatus(1);
			Lite.logger.v(TAG, "成功");

		} else if (status == 2) {
			view1_sms.setVisibility(View.INVISIBLE);
			view2_sms.setVisibility(View.VISIBLE);
			view3_sms.setVisibility(View.INVISIBLE);
			arrayList.clear();
			noticeStatusListAdapte.setList(arrayList);
			noticeStatusListAdapte.notifyDataSetChanged();
			noticeNetWork.initDta();
			upViewSmsStatus(2);
			Lite.logger.v(TAG, "失败");
		}

	}

	/**
	 * isLocal true selects unsigned (status 0) and false selects signed (status 1).
	 */
	private void upNoticeStatusView(boolean isLocal) {
		if (isLocal) {
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.INVISIBLE);
			arrayList.clear();
			noticeStatusListAdapte.setList(arrayList);
			noticeStatusListAdapte.notifyDataSetChanged();
			noticeNetWork.initDta();
			upViewNocitceStatus(0);
			Lite.logger.v(TAG, "未签收");

		} else {
			view2.setVisibility(View.VISIBLE);
			view1.setVisibility(View.INVISIBLE);
			arrayList.clear();
			noticeStatusListAdapte.setList(arrayList);
			noticeStatusListAdapte.notifyDataSetChanged();
			noticeNetWork.initDta();
			upViewNocitceStatus(1);
			Lite.logger.v(TAG, "已签收");

		}

	}

	NoticePopOnClick noticePopOnClick = new NoticePopOnClick() {

		@Override
		public void onOnclick(View view) {
		}

		@Override
		public void onOnStudentclick(View view) {
		}

		@Override
		public void onObj(Object obj) {
			// The index comes from the popup: 0 means sign-in state and 1 means SMS state.
			int index = (Integer) obj;
			if (index == 0) { // 签收状态
				status_notice_lout.setVisibility(View.VISIBLE);
				status_sms_lout.setVisibility(View.GONE);
				Lite.logger.v(TAG, "0000");
				title_checkbox.setText("签收状态");
				noticeStatusPopWindos.dismiss();
				noticeType = 0;
				noticeStatus = 0;
				arrayList.clear();
				noticeStatusListAdapte.setList(arrayList);
				noticeStatusListAdapte.notifyDataSetChanged();
				noticeNetWork.initDta();
				// Checking a button that is already checked does not fire the group listener, so
				// in that case the load is started here directly.
				if (((RadioButton) radiogroup.getChildAt(0)).isChecked()) {
					postNetWork();

				} else {
					((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
				}

			} else if (index == 1) {// 短信状态
				Lite.logger.v(TAG, "11111");
				status_notice_lout.setVisibility(View.GONE);
				status_sms_lout.setVisibility(View.VISIBLE);
				title_checkbox.setText("短信状态");
				noticeStatusPopWindos.dismiss();
				noticeType = 1;
				// Starts SMS mode on status 1, then either loads directly or checks the group's
				// first button, whose listener starts the load.
				noticeStatus = 1;
				arrayList.clear();
				noticeStatusListAdapte.setList(arrayList);
				noticeStatusListAdapte.notifyDataSetChanged();
				noticeNetWork.initDta();
				if (((RadioButton) sms_rad_group.getChildAt(0)).isChecked()) {
					postNetWork();

				} else {
					((RadioButton) sms_rad_group.getChildAt(0)).setChecked(true);
				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void OnLoadMore() {
		// Requests the next page; NoticeNetWork keeps the paging position between calls, and
		// initDta resets it.
		postNetWork();
	}

	@Override
	public void onRefresh() {
		// The indicator is stopped before the fetch. The cleared list and paging make the next
		// request start from the first page, and the view is refreshed now and when results arrive.
		noticeListView.onRefreshComplete();
		arrayList.clear();
		noticeStatusListAdapte.setList(arrayList);
		noticeStatusListAdapte.notifyDataSetChanged();
		noticeNetWork.initDta();
		postNetWork();
	}
}
