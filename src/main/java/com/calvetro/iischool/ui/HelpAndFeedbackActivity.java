/*
 * Lists help articles for the current user type and lets the user filter them by title or open
 * one. onCreate wires the list, feedback and back controls and, when online, starts a 20-second
 * timeout message, shows a loading dialog and fetches the list on a background task. The fetch
 * passes the reply to parseResult, which queues the new articles and then a redraw onto the UI
 * thread, and callMakeUI refreshes the list and toggles the empty-state bar. totalItems keeps
 * every loaded article while items holds what the adapter shows, so the search watcher rebuilds
 * items from totalItems on each edit.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.ResultDataList;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.HelpItemItem;
import com.calvetro.iischool.ui.adapter.HelpListAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.List;

public class HelpAndFeedbackActivity extends ToolsBaseActivity implements
		View.OnClickListener {
	private RelativeLayout layoutback = null;
	private ListView baseProbolemListView;
	private TextView feedback;
	private HelpListAdapter listViewAdapter;
	private NoDataBar mNoDataBar;
	private LoginResult loginResult;
	/**
	 * Full set of loaded articles, written only on the UI thread and used as the source for every
	 * filter pass.
	 */
	private List<HelpItemItem> totalItems = new ArrayList<HelpItemItem>();
	/**
	 * The adapter's backing list; it is only cleared and refilled in place, never reassigned, so
	 * the adapter keeps seeing the same list.
	 */
	private List<HelpItemItem> items = new ArrayList<HelpItemItem>();
	private EditText searchEdittext;
	private TextView feedbackTextView;
	private LinearLayout centerLayout;
	/**
	 * Message 0 is the load timeout; unless the fetch removes it within 20 seconds, the dialog is
	 * closed and a "load timed out" toast appears.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(HelpAndFeedbackActivity.this, "加载超时");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help_feedback);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("帮助和反馈页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		baseProbolemListView = (ListView) findViewById(R.id.baseProbolemListView);

		listViewAdapter = new HelpListAdapter(HelpAndFeedbackActivity.this, items);
		baseProbolemListView.setAdapter(listViewAdapter);
		// Position indexes items, the filtered list the adapter shows, so after a search it still
		// picks the tapped article; the network is checked first because the detail screen
		// requests nothing offline.
		baseProbolemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Lite.netWork.isNetworkAvailable()) {
					ToastUtils.showToast(HelpAndFeedbackActivity.this, "当前无网络连接");
				} else {
					Intent intent = new Intent(HelpAndFeedbackActivity.this, HelpActivity.class);
					intent.putExtra("contentid", items.get(position).getContentid());
					startActivity(intent);
				}
			}
		});
		feedbackTextView = (TextView) findViewById(R.id.feedbackTextView);
		feedbackTextView.setOnClickListener(this);
		feedback = (TextView) findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(this);
		// The teacher picture is set only when a logged-in user is cached; otherwise the bar keeps
		// its default image.
		if(loginResult != null) {
			if (UserType.getInstance().isTeacher()) {
				mNoDataBar.setImageView(R.drawable.ic_no_data_tercher);
			}
		}
		mNoDataBar.setText("无帮助信息");
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		searchEdittext = (EditText) findViewById(R.id.course_search_edittext);
		searchEdittext.addTextChangedListener(textWatcher);
		// Offline, no request is made: a network error toast appears and the empty-state bar is
		// shown right away.
		if (Lite.netWork.isNetworkAvailable()) {
			handler.sendEmptyMessageDelayed(0, 20000);
			DialogUtils.getInstance().lloading(this, getString(R.string.loading));
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					getHelpAndFeedbackList();
				}
			});
		} else {
			ToastUtils.showToast(HelpAndFeedbackActivity.this, getString(R.string.network_error));
			mNoDataBar.show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutback:// 返回
				finish();
				break;
			// Both feedback views open the same screen.
			case R.id.feedbackTextView:// 反馈
			case R.id.feedback:// 反馈
				Intent intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
				break;
		}
	}
	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {//s 输入框中原来的内容
		}
		/**
		 * 输入框中得内容发生变化
		 * s 变化后的所有内容
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		// Clearing the box copies the full list back and hides the no-result layout; any other
		// text runs the title filter.
		public void afterTextChanged(Editable s) {
			if(s.length() == 0) {
				items.clear();
				items.addAll(totalItems);
				if(listViewAdapter != null) {
					listViewAdapter.notifyDataSetChanged();
				}
				centerLayout.setVisibility(View.GONE);
				feedbackTextView.setVisibility(View.VISIBLE);
				return;
			}
			searchHelpList();
		}
	};
	private void getHelpAndFeedbackList() {
		byte[] bytes = null;
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_NCMS_SERVER/content/gethelplist");
			JSONObject _json = new JSONObject();
			// Page 1 with size 1000 asks for the whole list in one call; "ispush" is 1, 2 or 3 for
			// teacher, student or parent, and is left out for any other user type.
			_json.put("homeid", "mobilehelp");
			_json.put("curpage", 1);
			_json.put("pagesize", 1000);
			if (UserType.getInstance().isTeacher()) {
				_json.put("ispush", 1);
			} else if (UserType.getInstance().isStudent()) {
				_json.put("ispush", 2);
			} else if (UserType.getInstance().isParent()) {
				_json.put("ispush", 3);
			}
			String _sendJSON = "";
			String _stringJSON = null;
			try {
				_sendJSON = _json.toJSONString();
				// The network is checked again because it may have dropped since onCreate; in that
				// case the list is redrawn with no new data.
				if(Lite.netWork.isNetworkAvailable()) {
					bytes = Lite.http.postJSON2(_url, _sendJSON);
					// The reply has arrived, so the timeout is cancelled before decoding; any
					// exception in this block is caught, and the list is redrawn and the dialog
					// closed on the UI thread.
					handler.removeMessages(0);
					_stringJSON = new String(bytes, "utf-8");
				} else {
					handler.removeMessages(0);
					callMakeUI();
					DialogUtils.getInstance().dismsiDialog();
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_stringJSON);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.removeMessages(0);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callMakeUI();
						DialogUtils.getInstance().dismsiDialog();
					}
				});
			}
		} else {
			handler.removeMessages(0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callMakeUI();
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}
	}
	/**
	 * Posts appending the parsed articles to both lists, and then the adapter refresh, to the UI
	 * thread.
	 */
	private void parseResult(String _stringJSON) {
		ResultDataList<ResultData<HelpItemItem>> result = JSON.parseObject(_stringJSON, new TypeReference<ResultDataList<ResultData<HelpItemItem>>>() {
		}.getType());
		if (result != null) {
			ResultData<HelpItemItem> data = result.getData();
			if (data != null) {
				// Copied here, so a reply without a list still fails on this worker, where the
				// caller's catch closes the dialog, and not on the UI thread.
				final List<HelpItemItem> _datalist = new ArrayList<HelpItemItem>(data.getDataList());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						items.addAll(_datalist);
						totalItems.addAll(_datalist);
					}
				});
			}
			// This redraw is queued after the append runnable, so on the UI thread it already sees
			// the new articles; a null parse result still redraws and closes the dialog.
			callMakeUI();
		} else {
			callMakeUI();
		}
	}
	/**
	 * Each finished fetch path reaches here, so this is where the empty state is decided and the
	 * dialog closed.
	 */
	private void callMakeUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listViewAdapter != null) {
					listViewAdapter.notifyDataSetChanged();
				}
				makeNewData();
				DialogUtils.getInstance().dismsiDialog();
			}
		});
	}
	/**
	 * The empty-state bar follows items, the shown list, not the full set.
	 */
	private void makeNewData() {
		if (items == null || items.size() == 0) {
			mNoDataBar.show();
		} else {
			mNoDataBar.hide();
		}
	}
	/**
	 * Keeps each article whose non-empty title contains the trimmed query, case-sensitively; e.g.
	 * titles "Reset password" and "Login help" with query "pass" leave only the first. No match
	 * shows the center layout and hides the feedback link, and a match does the reverse.
	 */
	private void searchHelpList() {
		String searchString = searchEdittext.getText().toString().trim();
		if (StringCompat.isNotNull(searchString)) {
			items.clear();
			if (totalItems != null && totalItems.size() != 0) {
				for (HelpItemItem t : totalItems) {
					if(StringCompat.isNotNull(t.getTitle())) {
						if (t.getTitle().contains(searchString)) {
							items.add(t);
						}
					}
				}
			}
			if (listViewAdapter != null) {
				listViewAdapter.notifyDataSetChanged();
			}
			if(items == null || items.size() == 0) {
				centerLayout.setVisibility(View.VISIBLE);
				feedbackTextView.setVisibility(View.GONE);
			} else {
				centerLayout.setVisibility(View.GONE);
				feedbackTextView.setVisibility(View.VISIBLE);
			}
		}
	}
}
