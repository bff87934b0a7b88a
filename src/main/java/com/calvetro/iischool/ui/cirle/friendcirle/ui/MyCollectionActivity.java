/*
 * Shows the signed-in user's collected posts in a paged, pull-to-refresh list and lets the user
 * like them, comment on them and remove them from the collection. onCreate wires the views and
 * posts mDataRunnable to Lite.tasks. The runnable builds a JSON page request and sends it to the
 * server when the network is up, or otherwise reads a disk cache keyed by that request.
 * parseResult turns the reply into beans, and makeNewData appends them to contentList on the UI
 * thread. dataPageIndex is the paging cursor: it advances only on a code-1 reply and OnRefresh
 * resets it to 1, while mDataLock keeps loads from interleaving.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.db.PersonCollectCacheDB;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.ui.CirleBaseActivity;
import com.calvetro.iischool.ui.PublishActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.adapter.MyCollectionAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.util.SoundPlayerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RefreshListView calls OnRefresh on pull-down and OnLoadMore at the list end, and onClick
 * handles the title-bar, header and comment-send buttons.
 */
public class MyCollectionActivity extends CirleBaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	String TAG = "MyCollectionActivity";
	
	TextView titleView = null;
	/**
	 * 标题栏返回
	 */
	RelativeLayout layoutback;
	/**
	 * 标题的加号
	 */
	private RelativeLayout layoutPlusLayout;
	
	/**
	 * 所有人
	 */
	private Button allText;
	/**
	 * 关注
	 */
	private Button myFocusText;
	/**
	 * 朋友
	 */
	private Button myFriendText;
	/**
	 * 头像
	 */
	private CircularImage headpic;
	/**
	 * 昵称
	 */
	private TextView nameText;
	private View tabbottomView;

	/**
	 * Set from each successful reply; makeNewData compares the already-advanced dataPageIndex
	 * against it to decide whether more pages remain.
	 */
	private int totalPage;
	private int totalRecord;

	private RelativeLayout topLayout;
	private LoginResult loginResult;
	private VCardManger mVCardManager;
	private LoginResult currentUser;
	private VCard mUserVCard;
	private ImageView nulldataImg;
	MyCollectionAdapter myCollectionAdapter;
	private LinearLayout loadingLayout;
	RelativeLayout relative_lout;
	int Title;
	int commentIndex;
	CirleCacheCompat mCirleCacheCompat;
	PlatfromItem platfromItem;
	String username;
	/**
	 * Used only by onDeleteContentResult to drop the stored entry for a deleted content id.
	 */
	private PersonCollectCacheDB cacheDB = new PersonCollectCacheDB(this);
	private ArrayList<String> showBeanIdList = new ArrayList<>();
	private int scope = 0;
	/**
	 * Next page to request, starting at 1. buildRequest reads it, parseResult increments it on a
	 * background thread, makeNewData reads it on the UI thread and OnRefresh resets it.
	 */
	int dataPageIndex = 1;
	/**
	 * Held by mDataRunnable and by the refresh task, so that a request, its parse and the page
	 * increment never overlap another load or a reset.
	 */
	private final Object mDataLock = new Object();
	
	

	/**
	 * No extras are passed; the activity loads everything from the current login.
	 */
	public static void openMyCollectionActivity(Context paramContext) {
		Intent localIntent = new Intent(paramContext, MyCollectionActivity.class);
		paramContext.startActivity(localIntent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		// The statistics report runs off the UI thread, and its exceptions are caught so a failed
		// report cannot stop the page from opening.
		Lite.tasks.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					try {
						LiteChat.chatclient.activityStatistics("我的收藏页面");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		platfromItem = PlatfromCompat.data();
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		commentText = (EditText) findViewById(R.id.commentText);
		commentbtn = (Button) findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);
		// When the layout grows taller (oldh < h), as happens when the soft keyboard closes, the
		// comment input bar is hidden along with it.
		layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				if (oldh < h) {
					commentLayout.setVisibility(View.GONE);
				}
			}
		});
		relative_lout = (RelativeLayout) findViewById(R.id.relative_lout);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
		circleListView.setOnRefreshListener(this);
		circleListView.setOnLoadMoreListener(this);
		// 加载表头数据
		View listViewTopLayout = LayoutInflater.from(this).inflate(R.layout.item_friendcircle_top, null, false);
		headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
		nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
		layoutPlusLayout.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(this);
		titleView.setText(getString(R.string.mycollection));
		nulldataImg = (ImageView) findViewById(R.id.nulldataImg);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		allText = (Button) listViewTopLayout.findViewById(R.id.allText);
		myFocusText = (Button) listViewTopLayout.findViewById(R.id.myFocusText);
		myFriendText = (Button) listViewTopLayout.findViewById(R.id.myFriendText);
		allText.setOnClickListener(this);
		myFocusText.setOnClickListener(this);
		myFriendText.setOnClickListener(this);
		tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);
		currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		// The adapter is created only for a logged-in user; buildRequest and refreshListView
		// depend on currentUser and myCollectionAdapter being set here.
		if (currentUser != null) {
			myCollectionAdapter = new MyCollectionAdapter(this, this, currentUser.getSid(), false, "", false, contentList);
			myCollectionAdapter.setOnButtonClickListener(onButtonClickListener);
			circleListView.setAdapter(myCollectionAdapter);
			nameText.setText(currentUser.getUserDetail().getLnam());
			UserHeadCacheData.getInstance().getStringValue(this, currentUser.getSid());
			ImageLoader _imageloader = ImageLoader.getInstance();
			String _uri ="";
			// The avatar is always shown from the bundled default drawable, loaded through
			// ImageLoader as a drawable URI with the avatar display options.
			_uri = UriForamt.formatUriDrawable(R.drawable.icon_default);
			_imageloader.displayImage(_uri, headpic, ImageLoaderCompat.getAvatorOptions());
		}
		loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		mVCardManager = LiteChat.chatclient.getVCardManager();
		mUserVCard = VCardCompat.userVCard();
		// Falls back to the locally cached VCard for the chat user id when the compat helper has
		// none; the uid of whichever card is found becomes userid.
		if (mUserVCard == null && loginResult != null) {
			mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
		}
		if (mUserVCard != null) {
			userid = mUserVCard.getUid();
		}
		commentText.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		// Disk cache namespace for this page. onDestroy closes it, so parseResult checks isClosed
		// before writing.
		mCirleCacheCompat=new CirleCacheCompat(this,"MY_COLLECTION");
		// 后台加载数据
		DialogUtils.getInstance().lloading(MyCollectionActivity.this, getString(R.string.loadingdata));
		Lite.tasks.postRunnable(mDataRunnable);
	}

	/**
	 * 网络可用时从网络请求数据, 否则读取本地缓存的数据。
	 */
	private Runnable mDataRunnable = new Runnable() {

		@Override
		public void run() {
			// The whole load, from building the request to posting the parsed data, runs under the
			// lock, so a second load-more waits for the first one and reads the page it advanced
			// to.
			synchronized (mDataLock) {
			//准备请求数据, 发送JSON请求
			String _buildRequest = buildRequest();

			if (Lite.netWork.isNetworkAvailable()) {
				//网络可用, 从网络获取数据
				String _result = loadNetFriendCirleData(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult(_result, true, _buildRequest);
			} else {
				//读取本地保存的JSON数据
				String _cacheKey = _buildRequest;
				// Page 1 is looked up with the request re-serialised through JSONObject, which
				// matches the key parseResult saves page 1 under; other pages use the raw request
				// string.
				if(dataPageIndex == 1){
					try {
						JSONObject _json = new JSONObject(_buildRequest); 
						_cacheKey = _json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String _result = mCirleCacheCompat.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				// With no cached copy of this page while offline, the dialog closes, load-more is
				// marked finished and the existing list is redrawn. dataPageIndex stays unchanged,
				// so the same page is asked for again next time.
				if(_result == null){
					//没有缓存数据, 即没有请求过这一页的数据, 所以没有网络的情况下, 我们不处理
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							circleListView.onLoadMoreComplete(true);
							refreshListView();
						}
					});
				}else{
					parseResult(_result, false, _buildRequest);
				}
			}
			}
		}
	};
	
	/**
	 * Only code 1 counts as success. Code 0, any other code and any parse exception all pass an
	 * empty list to makeNewData, so the spinner still stops and the paging state is re-evaluated.
	 * Cached replies also go through here with saveDiskCace false, so offline loading steps
	 * through cached pages.
	 */
	void parseResult(String _result, boolean saveDiskCace, String _buildRequest){
		// Captured before the increment below. For example, a successful page-1 request leaves
		// dataPageIndex at 2, yet _currentPage stays 1, so the page-1 cache key branch is still
		// chosen.
		int _currentPage = dataPageIndex;
		boolean _parsedOk = false;
		
		try {
			FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult = JSON.parseObject(_result, new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>(){}.getType());
			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			} else if (_mFriendCirleResult.getCode() == 1) {
				// 获取成功就清空本地缓存
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(this);
				// A successful load clears the rows the send cache has marked as sent.
				sendCacheDB.deleteAllSendOk();
				FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();
				String time = _data.getTime();
				String userid = VCardCompat.userIINum(""); 
				// Stores the server time from the reply under the user's number from VCardCompat.
				OperTimeCacheData.getInstance().setStringValue(this, userid, time);
				totalPage = _data.getTotalPage();
				totalRecord = _data.getTotalRecord();
				List<S2CAppGetContentBean> ps = _data.getDataList();
				// The page is ordered newest first before it is appended; makeNewData then
				// re-sorts the whole combined list with the same comparator.
				Collections.sort(ps, new FriendDataSortByTimeDesc());
				dataPageIndex ++;  //请求成功了, 翻页
				makeNewData(ps);
				_parsedOk = true;
			}else{
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData(new ArrayList<S2CAppGetContentBean>());
		}
		// Only a network reply that parsed with code 1 is written, so failures and cache reads
		// never overwrite a good cache entry.
		if (saveDiskCace && _parsedOk) {
			//保存缓存数据到disk
			if (_currentPage == 1) {
				//第一页, 使用分页参数做缓存KEY
				try {
					JSONObject params = new JSONObject(_buildRequest);
					if(!mCirleCacheCompat.isClosed()){
						mCirleCacheCompat.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				//不是第一页, 使用请求JSON串做缓存KEY
				if(!mCirleCacheCompat.isClosed()){
					mCirleCacheCompat.saveDiskCache(_buildRequest, _result);
				}
			}
		}
	}

	/**
	 * Requires a non-null currentUser. The request always asks for 20 items per page, with lnum
	 * fixed at 100 and curpage set to the current dataPageIndex; for example, after one successful
	 * load, curpage is 2.
	 */
	String buildRequest() {
		JSONObject params = new JSONObject();
		String _userId = currentUser.getSid();
		try {
			params.put("uid", _userId);
			params.put("curpage", dataPageIndex);
			params.put("pagesize", 20);  //PAGE_SIZE
			params.put("lnum", 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}
	
	/**
	 * The URL is joined from the platform interface base and two fixed path parts. sendData
	 * returns the reply synchronously, so this must run on the background task thread, as
	 * mDataRunnable does.
	 */
	String loadNetFriendCirleData(String request) {
		String json;
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER", "/appmyhomespace/getappmystores");
		json = NetWorkHttpPost.sendData(request, _url);
		return json;
	}


	/**
	 * Everything runs in a runOnUiThread post because contentList and the views are touched there.
	 * A null list does nothing, not even dismissing the dialog, while an empty list still sorts
	 * the list, dismisses the dialog and updates the load-more state.
	 */
	private void makeNewData(final List<S2CAppGetContentBean> _newList) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_newList != null) {
					relative_lout.setVisibility(View.GONE);
					if (_newList.size() > 0) {
						contentList.addAll(_newList);
					}
					Collections.sort(contentList, new FriendDataSortByTimeDesc());
					DialogUtils.getInstance().dismsiDialog();
					// For example, with totalPage 2: after page 1 loads, dataPageIndex is 2 (not
					// above 2), so more pages remain; after page 2 it is 3, so load-more is
					// reported finished. If the first load fails, totalPage is still 0 and page 1
					// already counts as past the end.
					if (dataPageIndex <= totalPage) {
						circleListView.onLoadMoreComplete(false);
					} else if (dataPageIndex > totalPage) {
						circleListView.onLoadMoreComplete(true);
					}
					refreshListView();
					Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize=" + contentList.size());
					
				}
			}
		});
	}

	@Override
	public void OnLoadMore() {
		// Reposts the same runnable; mDataLock makes it wait behind any load already running.
		Lite.tasks.postRunnable(mDataRunnable);
	}

	/**
	 * Clears the list right away, ends the pull animation and shows the dialog, then resets the
	 * page and reloads on the background thread.
	 */
	@Override
	public void OnRefresh() {
		// 当page == 1时，数据就是刷新，不是添加的加载更多。
		if (contentList != null && contentList.size() > 0) {
			contentList.clear();
		}
		circleListView.onRefreshComplete();
		DialogUtils.getInstance().lloading(MyCollectionActivity.this, getString(R.string.loadingdata));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (mDataLock) {
					dataPageIndex = 1;
					// The clear is posted to the UI queue before the load posts its results, so
					// the queue order keeps it ahead of the new page 1 data.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							contentList.clear();
						}
					});
					// Called directly rather than posted, so the load runs while this task still
					// holds mDataLock; Java monitors are reentrant, so the runnable's own
					// synchronized block does not block.
					mDataRunnable.run();
				}
			}
		});
	}

	String userid;

	MyCollectionAdapter.OnButtonClickListener onButtonClickListener = new MyCollectionAdapter.OnButtonClickListener() {

		@Override
		public void onPraiseButtonClick(String contentId, String userId, int state, int index) {
			if (!Lite.netWork.isNetworkAvailable()) {
				ToastUtils.showToast(MyCollectionActivity.this, getString(R.string.network_error));
			} else {
				CirleNetwork cirleNetwork = new CirleNetwork();
				switch (state) {
				case 1:
					cirleNetwork.sendpraise("", contentId, "1", new OKCall() {
						@Override
						public void ok(Object o) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (o == null) {
										ToastUtils.showToast(MyCollectionActivity.this, "点赞失败");
									} else {
										// onPraiseButtonResult takes false to mean the like was
										// applied and true to mean it was removed.
										onPraiseButtonResult(false, index, contentId);
									}
								}
							});
						}
					});
					break;
				case 2:
					cirleNetwork.sendpraise("", contentId, "2", new OKCall() {
						@Override
						public void ok(Object o) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (o == null) {
										ToastUtils.showToast(MyCollectionActivity.this, "取消赞失败");
									} else {
										onPraiseButtonResult(true, index, contentId);
									}
								}
							});
						}
					});
					break;
				}
			}
		}

		@Override
		public void onCommentButtonClick(String contentId, String userId, int index) {
			// Remembers the item position and content id for submitComment; the input bar and
			// keyboard open only if the bar is not already showing.
			commentIndex = index;
			currentContentId = contentId;
			if (commentLayout.getVisibility() != View.VISIBLE) {
				commentLayout.setVisibility(View.VISIBLE);
				commentText.setFocusable(true);
				commentText.setFocusableInTouchMode(true);
				commentText.requestFocus();
				imm.showSoftInput(commentText, 0);
			}
		}

		@Override
		public void onDeleteContent(int index, String contentId) {
		}

		@Override
		// 取消收藏
		public void onCollectContent(String contentId, int index) {
			if (!Lite.netWork.isNetworkAvailable()) {
				ToastUtils.showToast(MyCollectionActivity.this, getString(R.string.network_error));
			} else {
				final String state = "取消收藏";
				DialogUtils.getInstance().lloading(MyCollectionActivity.this, state);
				CirleNetwork cirleNetwork = new CirleNetwork();
				// Passes "2" to sendstore to remove the post from the collection. On a non-null
				// reply, the item at the position it had when the button was clicked is removed
				// from contentList.
				cirleNetwork.sendstore(contentId, "2", "", new OKCall() {
					@Override
					public void ok(Object o) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogUtils.getInstance().cancelLoading();
								DialogUtils.getInstance().dismsiDialog();
								if (o == null) {
									ToastUtils.showToast(MyCollectionActivity.this, state + "失败");
								} else {
									ToastUtils.showToast(MyCollectionActivity.this, state + "成功");
									contentList.remove(index);
									refreshListView();
								}
							}
						});
					}
				});
			}
		}
	};

	/**
	 * Must run on the UI thread. It switches between the empty placeholder and the list, rebinds
	 * the adapter to contentList and stops any audio the adapter is playing.
	 */
	public void refreshListView() {
		if (contentList.size() <= 0) {
			setNotDataView();
		} else {
			circleListView.setVisibility(View.VISIBLE);
			nulldataImg.setVisibility(View.GONE);
			relative_lout.setVisibility(View.GONE);
		}
		myCollectionAdapter.setData(contentList);
		myCollectionAdapter.notifyDataSetChanged();
		myCollectionAdapter.stopAudio();
	}

	public void setNotDataView() {
		nulldataImg.setVisibility(View.VISIBLE);
		circleListView.setVisibility(View.GONE);
		relative_lout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.layoutPlus: // 切换到发布页面
				Intent intent = new Intent(this, PublishActivity.class);
				MyCollectionActivity.this.startActivityForResult(intent, RESULTCODE_PUBLISH);
			break;
		case R.id.commentbtn:
			String commenttxt = commentText.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if (commenttxt.equals("")) {
				ToastUtils.showToast(MyCollectionActivity.this, "评论内容不能为空");
				return;
			}
			submitComment(currentContentId, commenttxt);
			break;

		default:
			break;
		}
	}

	@Override
	public void submitComment(String divId, final String commenttxt) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(MyCollectionActivity.this, getString(R.string.network_error));
		} else {
			hiddenCommentEditText();
			CirleNetwork cirleNetwork = new CirleNetwork();
			cirleNetwork.appreplycontent("", divId, commenttxt, new OKCall() {
				@Override
				public void ok(Object o) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (o == null) {
								ToastUtils.showToast(MyCollectionActivity.this, "提交评论失败");
							} else {
								S2CAppGetReplysBean s2CAppGetReplysBean = new S2CAppGetReplysBean();
								s2CAppGetReplysBean.setCfrn(currentUser.getName());
								s2CAppGetReplysBean.setCctt(commenttxt);
								s2CAppGetReplysBean.setCuid(currentUser.getSid());
								contentList.get(commentIndex).getClist().add(0, s2CAppGetReplysBean);
								refreshListView();
							}
						}
					});
				}
			});
		}
	}

	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}

	@Override
	public void onPraiseButtonClick(String contentId, String uid, int state) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the comment bar is hidden, Back finishes the page; otherwise it only hides the bar.
		// Keys other than Back return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 评论框未显示时退出页面, 否则先隐藏评论框
			if (commentLayout.getVisibility() != View.VISIBLE) {
				finish();
				return super.onKeyDown(keyCode, event);
			}
			hiddenCommentEditText();
		}
		return false;
	}

	@Override
	public void onDeleteContentResult(final boolean isDeleteOK, final int index, final String contentId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isDeleteOK) {
					cacheDB.deleteDataByContentId(contentId);
					S2CAppGetContentBean models = new S2CAppGetContentBean();
					models.setCid(contentId);
					int index = contentList.indexOf(models);
					contentList.remove(index);
					refreshListView();
				}else{
					ToastUtils.showToast(MyCollectionActivity.this, "删除失败");
				}
			}
		});
	}

	@Override
	public void onCollectContentResult(final boolean isCollectOk, final int index, final String contentId) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isCollectOk) {
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(MyCollectionActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(MyCollectionActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * With isPraiseok false, the item is marked liked (ipd 1) and its count rises by one, so a
	 * count of 5 becomes 6; with true, it is marked unliked (ipd 2) and its count falls by one.
	 */
	public void onPraiseButtonResult(final boolean isPraiseok, final int index, final String contentId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().cancelLoading();
				if (!isPraiseok) {
					ToastUtils.showToast(MyCollectionActivity.this, "点赞");
					contentList.get(index).setIpd(1);
					contentList.get(index).setPnum(contentList.get(index).getPnum() + 1);
					refreshListView();
				} else {
					ToastUtils.showToast(MyCollectionActivity.this, "取消赞");
					contentList.get(index).setIpd(2);
					contentList.get(index).setPnum(contentList.get(index).getPnum() - 1);
					refreshListView();
				}
			}
		});
	}

	/********************************************** 文件选择框开始 ****************************************************/
	
	private static final int RESULTCODE_FILECHOOSER = 444;
	/**
	 * Request code for PublishActivity; a result code of 1000 makes onActivityResult call
	 * onRestart.
	 */
	private static final int RESULTCODE_PUBLISH = 445;
	ValueCallback<Uri> mUploadMessage;
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case RESULTCODE_FILECHOOSER:
		        // Hands the picked Uri to the pending callback, or null when the chooser was
		        // cancelled or returned no intent, then clears the field so the callback is
		        // answered only once.
		        if (mUploadMessage != null) {
		            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		            mUploadMessage.onReceiveValue(result);
		            mUploadMessage = null;
		        }
		        break;
			case RESULTCODE_PUBLISH:
				if (resultCode == 1000) {
					this.onRestart();
				}
				break;
		}
    }
	
	 
	/********************************************** 文件选择框结束 *****************************************************/

	@Override
	public void finish() {
		// Stops any voice playback before the page closes.
		SoundPlayerUtils.onCreate(MyCollectionActivity.this).stopPlaying();
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Broadcasts the reminder action as the page is destroyed. The cache is closed after
		// super.onDestroy, and parseResult's isClosed check keeps a late background parse from
		// writing into the closed cache.
		Intent intent = new Intent("com.calvetro.im.chat.msg.remind");
		sendBroadcast(intent);
		super.onDestroy();
		mCirleCacheCompat.colse();
	}
}
