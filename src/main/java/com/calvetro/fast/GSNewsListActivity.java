/*
 * Shows a paged list of news items fetched from a server and opens a detail screen for the tapped
 * item. onResume, onRefresh and OnLoadMore each show a loading dialog and post
 * buildNewsSourceDataByPersonHome to the background task queue. That method posts a JSON request,
 * or reads the disk cache when offline; parseResult then updates the paging fields and builds the
 * new items, and callMakeUI appends them on the UI thread. personMessages is the adapter's backing
 * list: it is cleared before a fresh first page and only appended to afterwards, while totalPage,
 * currentPage and totalRecord carry paging state from one request to the next.
 */
package com.calvetro.fast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.FastPersonMessageAdapter;
import com.calvetro.hxy.R;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 甘肃教育资讯列表类
 */

public class GSNewsListActivity extends ToolsBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		RefreshListView.OnLoadMoreListener,
		RefreshListView.OnRefreshListener {

	private RelativeLayout layoutback;
	private RefreshListView mListView;

	private FastPersonMessageAdapter personMessageAdapter;
	private List<FriendCrileListItemEnty> personMessages = new ArrayList<FriendCrileListItemEnty>();

	private NoDataBar mNoDataBar;

	private PlatfromItem _platfrom;
	private LoginResult loginResult;
	private TextView mTitleView;
	private int totalRecord;
	/**
	 * Fixed target user id, sent as "touserid" in every list request.
	 */
	private String touserid = "fbea5ce3d415408fa2cadc6caaa5e3cc";
	/**
	 * Both paging fields start at 1, so the first request asks for page 1.
	 */
	private int totalPage = 1;
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The statistics call runs on the background queue, and its exceptions are printed rather
		// than thrown, so a failure there never interrupts onCreate.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("甘肃教育资讯列表");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		setContentView(R.layout.gs_activity_newslist);
		// Cached login result; if it or the platform data is null, every load delivers an empty
		// list instead of making a request.
		loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		_platfrom = PlatfromCompat.data();
		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(this);
		mTitleView =  (TextView) findViewById(com.welridex.model.R.id.title);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		mListView = (RefreshListView) findViewById(R.id.reflistview);
		if (mTitleView != null)
			mTitleView.setText("教育资讯");
		if (layoutback != null)
			layoutback.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageNews");
		// Paging is reset and the list cleared on every resume, so returning from the detail
		// screen reloads from page 1 rather than keeping earlier pages.
		totalPage = 1;
		currentPage = 1;
		if(personMessages != null){
			personMessages.clear();
		}
		if (personMessageAdapter != null)
			personMessageAdapter.notifyDataSetChanged();
		// The new adapter wraps the same personMessages list, so later addAll calls in callMakeUI
		// show up through it after notifyDataSetChanged.
		personMessageAdapter = new FastPersonMessageAdapter(this,personMessages);
		personMessageAdapter.showLine();
		mListView.setAdapter(personMessageAdapter);
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				// The network request runs on the background queue, off the UI thread.
				buildNewsSourceDataByPersonHome();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		// The item comes from the adapter at the tapped position; its fields go out under the
		// extra keys that HTMLLoadActivity reads back.
		FriendCrileListItemEnty _msg = (FriendCrileListItemEnty) adapterView
				.getAdapter().getItem(position);
		Intent intent = new Intent(GSNewsListActivity.this,HTMLLoadActivity.class);
		intent.putExtra("title", "资讯详情");
		intent.putExtra("htmlcode",_msg.getContent());//内容
		intent.putExtra("commentSum",_msg.getTalknum());//评论数
		intent.putExtra("praiseSum",_msg.getFinalPraiseNum());//点赞数
		intent.putExtra("contentId",_msg.getContentid());//资讯ID
		intent.putExtra("isPraised",_msg.getIspraised());//是否点赞状态
		startActivity(intent);
	}

	@Override
	public void OnLoadMore() { //加载更多
		// Unlike onRefresh, this keeps the list and paging fields, so the next page is chosen from
		// the currentPage and totalPage left by the last response.
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				buildNewsSourceDataByPersonHome();
			}
		});
	}

	@Override
	public void onRefresh() { //刷新
		if (mListView != null) {
			// Scrolls to the top only when there are items, and closes the pull header before the
			// reload starts.
			if (personMessages.size() > 0) {
				mListView.setSelection(0);
			}
			mListView.onRefreshComplete();
		}
		totalPage = 1;
		currentPage = 1;
		if(personMessages != null){
			personMessages.clear();
		}
		if (personMessageAdapter != null)
			personMessageAdapter.notifyDataSetChanged();
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				buildNewsSourceDataByPersonHome();
			}
		});
	}

	/**
	 * 访问个人主页获取教育资讯信息 接口 ：TSB_ISCHOOL_SNS_SERVER/newspace/queryfront
	 */
	private void buildNewsSourceDataByPersonHome() {
		// Missing platform or login data still goes through callMakeUI, so the dialog is dismissed
		// and the no-data bar shown.
		if (_platfrom == null || loginResult == null) {
			callMakeUI(new ArrayList<FriendCrileListItemEnty>());
		} else {
			String _url = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),"TSB_ISCHOOL_SNS_SERVER/newspace/queryfront");
			JSONObject params = new JSONObject();

			try {
				params.put("userid", loginResult.getSid());
				params.put("touserid",touserid);
				params.put("contenttype","1");
				params.put("ifhavereply",1);
				// The requested page moves one past currentPage while more pages exist: after page
				// 1 of 3 it asks for page 2, and when currentPage equals totalPage (for example 3
				// of 3) it asks for page 3 again.
				int _requestPage = currentPage;
				if(currentPage < totalPage){
					_requestPage = currentPage + 1;
				}
				params.put("curpage", _requestPage);
				params.put("pagesize", "20");
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				// The request body doubles as the disk-cache key, so an offline read finds the
				// response stored for exactly these parameters, page included.
				String _sendJSON = params.toString();
				String _stringJSON = null;
				boolean _saveDisk = false;
				if (Lite.netWork.isNetworkAvailable()) {
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
					// Only fresh network responses are marked for saving; a cached response is
					// never written back.
					_saveDisk = true;
				} else {
					String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
					if (StringCompat.isNotNull(_diseCacheJSON)) {
						_stringJSON = _diseCacheJSON;
					}
				}

				// An empty or missing response delivers an empty list, which still closes the
				// dialog.
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_sendJSON,_stringJSON, _saveDisk);
				} else {
					callMakeUI(new ArrayList<FriendCrileListItemEnty>());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				callMakeUI(new ArrayList<FriendCrileListItemEnty>());
			}
		}
	}

	/**
	 * 解析返回结果：data 中的 content 含分页信息（currentPage、totalRecord、totalPage）和资讯列表
	 * @param _sedjson 请求参数，作为缓存的键
	 * @param _stringJSON 返回的 JSON
	 * @param _saveDisk 是否写入磁盘缓存
	 */
	private void parseResult(String _sedjson,String _stringJSON,boolean _saveDisk){
		// Starts empty, so a result code other than 1 or a JSON error still hands callMakeUI an
		// empty list.
		List<FriendCrileListItemEnty> _newList = new ArrayList<FriendCrileListItemEnty>();
		HttpResult result = JsonOrEntyTools.getEnty(_stringJSON, HttpResult.class);
		if (result.getCode() == 1) {
			// Only responses with code 1 are cached, so an offline read never returns a failed
			// response.
			if (_saveDisk) {
				Lite.diskCache.saveString(_sedjson, _stringJSON);
			}
			try {
				JSONObject jsonObject = new JSONObject(result.getData());
				String datalist = jsonObject.optString("content", "");//可能为空字符串
				DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty(datalist,DataOrEnty.class);
				// The server's paging values replace the local ones, and the next load computes
				// its page from them.
				totalPage = dataOrEnty.getTotalPage();
				currentPage = dataOrEnty.getCurrentPage();
				totalRecord = dataOrEnty.getTotalRecord();
				if (StringCompat.isNotNull(result.getData())) {
					_newList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), FriendCrileListItemEnty.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached exactly once per parse, whatever the outcome.
		callMakeUI(_newList);
	}

	/**
	 * Posts to the UI thread because personMessages backs the adapter and views may only be
	 * touched there; new items are appended, never replaced.
	 */
	void callMakeUI(final List<FriendCrileListItemEnty> _newList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				personMessages.addAll(_newList);
				if (personMessageAdapter != null) {
					personMessageAdapter.notifyDataSetChanged();
				}
				// The loading dialog is dismissed here for every outcome, success or empty.
				DialogUtils.getInstance().dismsiDialog();
				makeNewData();
			}
		});
	}

	/**
	 * The load-more footer is hidden once the item count equals totalRecord; with 45 records and
	 * pages of 20, it stays visible after 20 and 40 items and hides at 45.
	 */
	void makeNewData() {
		if (personMessages.size() > 0) {
			mNoDataBar.hide();
		} else {
			mNoDataBar.show();
		}
		if (mListView != null) {
			if (totalRecord == personMessages.size()) {
				mListView.onLoadMoreComplete(true);
				mListView.updateLoadMoreTextView(View.GONE);
			} else {
				mListView.onLoadMoreComplete(false);
				mListView.updateLoadMoreTextView(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing that onResume starts.
		MobclickAgent.onPageEnd("PageNews");
	}

}
