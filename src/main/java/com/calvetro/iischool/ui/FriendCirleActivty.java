/*
 * Shows a paged feed of posts for the signed-in user, with tab buttons, a header avatar and a
 * pull-to-refresh list. onCreate builds the header and adapter, shows a loading dialog and posts
 * mDataRunnable to a background task queue. That runnable, holding mDataLock, builds a JSON
 * request from the user id, a saved time offset and dataPageIndex, then fetches over the network
 * or reads the disk cache. parseResult advances the page and hands the posts to makeNewData, which
 * merges them into contentList on the UI thread and updates the load-more state. OnRefresh
 * restarts from page 1, while OnLoadMore reposts the same runnable, so fetches always go through
 * one lock and one page counter.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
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
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.welridex.model.result.login.LoginResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.adapter.FriendCirleListAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class FriendCirleActivty extends CirleBaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, AvatorListener<VCard> {

	/**
	 * Log tag used by makeNewData.
	 */
	String TAG = "FriendCirleActivty";

	private VCardManger mVCardManager;

	NoDataBar mNoDataBar;
	View listViewTopLayout;
	private Button allText;
	private Button myFocusText;
	private Button myFriendText;
	private View tabbottomView;
	private TextView nameText;
	private CircularImage headpic;
	private RelativeLayout layoutPlusLayout;

	RelativeLayout layoutback;
	public static final int FORWARD_CODE = 1;
	private static final int REQUESTCODE_PUBLISH = 445;
	private boolean isPersonHome;
	TextView titleView = null;
	private LinearLayout loadingLayout;
	private ImageView nulldataImg;

	private LoginResult loginResult;
	private AvatarManager mAvatorManager;
	private VCard mUserVCard;
	RelativeLayout relative_lout;
	/**
	 * Backing list handed to the adapter in refreshListView; it is changed only on the UI thread
	 * (makeNewData, OnRefresh, the delete and collect callbacks), while fetches run on a worker.
	 */
	private ArrayList<S2CAppGetContentBean> contentList = new ArrayList<S2CAppGetContentBean>();
	
	PlatfromItem platfromItem;// 配置信息
	CirleCacheCompat mCirleCacheCompat;
	ImageLoader imageLoader;
	private int totalRecord;// 总记录数
	/**
	 * Set from the last code-1 response and compared with dataPageIndex in makeNewData to decide
	 * whether more pages remain; stays 0 until a page loads.
	 */
	private int totalPage;// 总页数
	private int scope = 0;
	/**
	 * One-based page sent as curpage; raised only after a code-1 response and reset to 1 by
	 * OnRefresh.
	 */
	private int dataPageIndex = 1;
	/**
	 * Serializes fetches so a refresh and a load-more cannot build requests from, or raise, the
	 * same page number at once.
	 */
	private final Object mDataLock = new Object();
	TextView tv_no_data;
	private int tabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendcirle);
		// Statistics are reported off the UI thread and any exception is swallowed, so a reporting
		// failure never stops the screen from opening.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("朋友圈页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imageLoader = ImageLoader.getInstance();
		platfromItem = PlatfromCompat.data();
		isPersonHome = getIntent().getBooleanExtra("isPersonHome", false);
		// Must run before the mUserVCard check below, since it fills the card and the managers.
		initManager();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 评论框
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		commentText = (EditText) findViewById(R.id.commentText);
		commentbtn = (Button) findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);
		// When the layout grows taller, usually because the soft keyboard closed, the comment box
		// is hidden, except on the one device model tested here.
		layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				Build bd = new Build();
				String padModle = bd.MODEL;
				if (padModle == null || !padModle.equals("YunOS_Book")) {
					if (oldh < h) {
						commentLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		// 朋友圈listview
		circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
		circleListView.setOnRefreshListener(this);
		circleListView.setOnLoadMoreListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		listViewTopLayout = inflater.inflate(R.layout.item_friendcircle_top, circleListView, false);
		final View circleTheBackground = listViewTopLayout.findViewById(R.id.circleTheBackground);
		relative_lout = (RelativeLayout) listViewTopLayout.findViewById(R.id.nodata_layout);
		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(listViewTopLayout);
		// The header is added before setAdapter below, which older ListView versions require.
		circleListView.addHeaderView(listViewTopLayout);
		headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
		nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(this);

		nulldataImg = (ImageView) findViewById(R.id.nulldataImg);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		allText = (Button) listViewTopLayout.findViewById(R.id.allText);
		myFocusText = (Button) listViewTopLayout.findViewById(R.id.myFocusText);
		myFriendText = (Button) listViewTopLayout.findViewById(R.id.myFriendText);
		allText.setOnClickListener(this);
		myFocusText.setOnClickListener(this);
		myFriendText.setOnClickListener(this);
		tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);
		setTopViewVisibility();

		// The adapter and header avatar are set up only when a user card was found.
		if (mUserVCard != null) {
			nameText.setText(mUserVCard.getUna());
			HashMap<String, String> _copyMap = new HashMap<String, String>();
			if (mAvatorManager != null) {
				mAvatorManager.addAvatorListener(this);
				_copyMap = mAvatorManager.loadAvatorUriMap();
			}
			String userId = String.valueOf(mUserVCard.getIinum());
			// Avatar files are keyed by the user's iinum as a string; a missing entry leaves
			// _avatorFile null and the default drawable is shown.
			String _avatorFile = _copyMap.get(userId);

			Display display = getWindowManager().getDefaultDisplay();
			int screenWith = display.getWidth();
			int screenHeigh = display.getHeight();
			circleAdapter = new FriendCirleListAdapter(this, mUserVCard.getUid(), contentList, false, _avatorFile,
					isPersonHome, screenWith, screenHeigh);
			circleAdapter.setOnButtonClickListener(this);
			circleListView.setAdapter(circleAdapter);

			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getOpt();
			if (StringCompat.empty(_avatorFile)) {
				loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
			} else {
				loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headpic, opt);
			}
		}
		imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				circleTheBackground.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		});
		commentText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key to the EditText's default handling.
				return false;
			}
		});
		// Opened here and closed in onDestroy; parseResult checks isClosed before saving because a
		// worker may finish after the activity is gone.
		mCirleCacheCompat = new CirleCacheCompat(FriendCirleActivty.this, "FRIEND_CIRLE_CACHE");
		// Dismissed by makeNewData or by the empty-cache branch of mDataRunnable.
		DialogUtils.getInstance().lloading(FriendCirleActivty.this, getString(R.string.loadingdata));
		Lite.tasks.postRunnable(mDataRunnable);
	}

	private Runnable mDataRunnable = new Runnable() {
		@Override
		public void run() {
			// The lock is held across the network call, so a refresh waits until any running fetch
			// has finished.
			synchronized (mDataLock) {
			String _buildRequest = buildRequest();
			if (Lite.netWork.isNetworkAvailable()) {
				String _result = loadNetFriendCirleData(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult(_result, true, _buildRequest);
			} else {
				// Java后台加上时间戳，本地读取需要去除
				String _cacheKey = _buildRequest;
				// Matches the key parseResult writes for page 1; later pages are looked up by the
				// full request, including its timeoffset, so they hit only if that value is
				// unchanged.
				if(dataPageIndex == 1){
					try {
						JSONObject _json = new JSONObject(_buildRequest);
						_json.remove("timeoffset");
						_cacheKey = _json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String _result = FriendCirleActivty.this.mCirleCacheCompat.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				
				// With no cached page, load-more is marked finished and the empty state is shown;
				// dataPageIndex stays as it was.
				if (_result == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							circleListView.onLoadMoreComplete(true);
							refreshListView();
						}
					});
				} else {
					parseResult(_result, false, _buildRequest);
				}
			}
			}
		}
	};

	/**
	 * Called on the worker thread. Code 1 appends the page. Code 0, any other code, or a parse
	 * error all append an empty list, which still runs the UI refresh. Only network results with
	 * code 1 are written to the cache.
	 */
	void parseResult(String _result, boolean saveDiskCace, String _buildRequest) {
		// 本次请求的页码
		final int _currentPage = dataPageIndex;
		// Gates the disk cache below, so parse failures and non-1 codes are never stored.
		boolean _parsedOk = false;
		try {
			FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult 
			= JSON.parseObject(_result,new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>(){}.getType());
		
			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			} else if (_mFriendCirleResult.getCode() == 1) {
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(FriendCirleActivty.this);
				// Every successful load clears the locally cached posts that were sent
				// successfully.
				sendCacheDB.deleteAllSendOk();
				// 加载时间
				FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();
				String time = _data.getTime();
				String userid = VCardCompat.userIINum("");
				// The server time is stored per user and becomes the timeoffset of the next
				// buildRequest.
				OperTimeCacheData.getInstance().setStringValue(this, userid, time);
				totalPage = _data.getTotalPage();
				totalRecord = _data.getTotalRecord();
				List<S2CAppGetContentBean> ps = _data.getDataList();
				Collections.sort(ps, new FriendDataSortByTimeDesc());
				// Raised before makeNewData so the UI step compares the next page with totalPage:
				// with totalPage 2, after page 1 the index is 2, which is within range, so more
				// can load; after page 2 it is 3 and loading ends.
				dataPageIndex++;
				makeNewData(ps);
				_parsedOk = true;
			} else {
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData(new ArrayList<S2CAppGetContentBean>());
		}

		// 第一页的缓存键去除时间戳，其他页按原请求缓存
		if (saveDiskCace && _parsedOk) {
			// Uses the page captured at entry, since dataPageIndex has already been raised by now.
			if (_currentPage == 1) {
				try {
					JSONObject params = new JSONObject(_buildRequest);
					params.remove("timeoffset");
					if (!FriendCirleActivty.this.mCirleCacheCompat.isClosed()) {
						FriendCirleActivty.this.mCirleCacheCompat.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (!FriendCirleActivty.this.mCirleCacheCompat.isClosed()) {
					FriendCirleActivty.this.mCirleCacheCompat.saveDiskCache(_buildRequest, _result);
				}
			}
		}

	}

	/**
	 * 组装http请求数据
	 */
	String buildRequest() {
		JSONObject params = new JSONObject();
		String _userId = VCardCompat.userIINum("");
		try {
			params.put("userid", _userId);
			// The request always sends scope 0 and contenttype 0.
			params.put("scope", 0);
			params.put("contenttype", 0);
			// 时间戳
			String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(this, _userId);
			// Uses the server time saved by the last successful load; the current time is used
			// only when none is stored yet.
			if (friendCacheTime != null && friendCacheTime.length() > 0) {
				params.put("timeoffset", friendCacheTime);
			} else {
				params.put("timeoffset", DataTimeCompat.getCurrentTime());
			}
			// 页码
			params.put("curpage", dataPageIndex);
			// 40 posts per page; totalPage from the server is counted in these pages.
			params.put("pagesize", 40); // 每页显示大小
			params.put("lnum", 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	Retrofit mRetrofit = null;

	/**
	 * Builds a Retrofit client with the fastjson converter for the given base URL and keeps it in
	 * mRetrofit.
	 */
	void createRetrofit(String baseUrl) {
		if (mRetrofit == null) {
			Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(FastJsonConverterFactory.create()).build();
			mRetrofit = retrofit;
		} else {
			if (!mRetrofit.baseUrl().equals(baseUrl)) {
				Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(FastJsonConverterFactory.create()).build();
				mRetrofit = retrofit;
			}
		}
	}
	
	String loadNetFriendCirleData(String request) {
		// The URL is built from the platform's Java interface address and two fixed path segments.
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER", "/myspace/getappfriendsshares");
		
		// Posts the JSON body and returns the response text; this blocks and is called only from
		// the worker inside mDataRunnable.
		return NetWorkHttpPost.sendData(request, _url);
	}

	

	/**
	 * In both cases the tab underline stays hidden; only the three tab buttons depend on
	 * isPersonHome.
	 */
	private void setTopViewVisibility() {
		if (isPersonHome) {
			allText.setVisibility(View.GONE);
			myFriendText.setVisibility(View.GONE);
			myFocusText.setVisibility(View.GONE);
			tabbottomView.setVisibility(View.GONE);
		} else {
			allText.setVisibility(View.VISIBLE);
			myFriendText.setVisibility(View.VISIBLE);
			myFocusText.setVisibility(View.VISIBLE);
			tabbottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers this activity for avatar changes. When VCardCompat has no card, it falls back to
	 * the locally cached card for the logged-in chat user.
	 */
	private void initManager() {
		if (LiteChat.chatclient != null) {
			loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
			mVCardManager = LiteChat.chatclient.getVCardManager();
			mAvatorManager = LiteChat.chatclient.getAvatorManager();
			mAvatorManager.addAvatorListener(this);
		}

		mUserVCard = VCardCompat.userVCard();
		if (mVCardManager != null && loginResult != null && mUserVCard == null) {
			mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
		}

	}
	
	@Override
	public void onChangeAvator(final VCard vCard) {
		// 如果头像已更换
		if (vCard != null && mUserVCard != null && vCard.getUid().equals(String.valueOf(mUserVCard.getUid()))) {
			HashMap<String, String> _copyMap = mAvatorManager.loadAvatorUriMap();
			final String _avatorFile = _copyMap.get(String.valueOf(vCard.getIinum()));
			mUserVCard = vCard;
			// The header image is set through runOnUiThread, so this callback may arrive on any
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageLoader loader = ImageLoader.getInstance();
					DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
					if (StringCompat.empty(_avatorFile)) {
						loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
					} else {
						loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headpic, opt);
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.layoutPlus:
			Intent intent = new Intent(this, PublishActivity.class);
			startActivityForResult(intent, REQUESTCODE_PUBLISH);
			break;
		case R.id.commentbtn:// 评论
			String commenttxt = commentText.getText().toString();
			// Only an exactly empty string is rejected; text made of spaces is sent.
			if (commenttxt.equals("")) {
				ToastUtils.showToast(FriendCirleActivty.this, "评论内容不能为空");
			} else {
				submitComment(currentContentId, commenttxt);
			}
			break;
		// Each tab button records its index and reloads from page 1.
		case R.id.allText:
			tabIndex = 0;
			OnRefresh();
			break;
		case R.id.myFocusText:
			tabIndex = 1;
			OnRefresh();
			break;
		case R.id.myFriendText:
			tabIndex = 2;
			OnRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Stops any playing audio before the activity closes.
		SoundPlayerUtils.onCreate(this).stopPlaying();
		super.finish();
	}

	/**
	 * 评论框显示时，点击返回键隐藏评论框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the comment box open only hides the box and is consumed; otherwise the
		// activity finishes. Any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commentLayout.getVisibility() != View.VISIBLE) {
				finish();
				return super.onKeyDown(keyCode, event);
			} else {
				hiddenCommentEditText();
			}
		}
		return false;
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	@Override
	public void OnRefresh() {
		// Clears at once on the UI thread and stops the pull indicator. The worker then resets the
		// page under the lock, posts a second clear that runs before makeNewData's post, and calls
		// mDataRunnable inline so the reset and fetch share one lock hold.
		if (contentList != null && contentList.size() > 0) {
			contentList.clear();
		}
		circleListView.onRefreshComplete();
		DialogUtils.getInstance().lloading(FriendCirleActivty.this, getString(R.string.loadingdata));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (mDataLock) {
					dataPageIndex = 1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							contentList.clear();
						}
					});
					mDataRunnable.run();
				}
			}
		});
	}

	/**
	 * The empty-state check reads the adapter's list before setData replaces it with contentList;
	 * stopAudio runs after every refresh.
	 */
	public void refreshListView() {
		if (circleAdapter.listMsg.size() <= 0) {
			nulldataImg.setVisibility(View.VISIBLE);
			circleListView.setMoreVisibility(View.GONE);
			relative_lout.setVisibility(View.VISIBLE);
			listViewTopLayout.invalidate();
		} else {
			nulldataImg.setVisibility(View.GONE);
			relative_lout.setVisibility(View.GONE);
			listViewTopLayout.invalidate();
		}
		circleAdapter.setData(contentList);
		circleAdapter.notifyDataSetChanged();
		circleAdapter.stopAudio();
	}

	@Override
	public void OnLoadMore() {
		// Fetches the page held in dataPageIndex, which the last successful load already advanced.
		Lite.tasks.postRunnable(mDataRunnable);
	}

	@Override
	public void onDeleteContentResult(final boolean isDeleteOK, final int index, String contentId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().cancelLoading();
				if (isDeleteOK) {
					// The index is the post's position in contentList, so it must come from the
					// same list state.
					contentList.remove(index);
					refreshListView();
				} else {
					ToastUtils.showToast(FriendCirleActivty.this, "删除失败");
				}
			}
		});
	}

	@Override
	public void onCollectContentResult(final boolean isCollectOk, final int index, String contentId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isCollectOk) {
					DialogUtils.getInstance().cancelLoading();
					contentList.get(index).setIsstored(1L);
					Toast.makeText(FriendCirleActivty.this, "收藏成功", Toast.LENGTH_SHORT).show();
					Lite.calls.postCall(1000);
					refreshListView();
				} else {
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(FriendCirleActivty.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case FORWARD_CODE:
		case REQUESTCODE_PUBLISH:// 发布
			// Only result code 200 reloads the feed; in every case the list scrolls to the top.
			if (resultCode == 200) {
				OnRefresh();
			}
			circleListView.setSelection(0);
			break;
		case REQUESTCODE_FILECHOOSER:
			if (this.mUploadMessage != null) {
				// A URI is passed only when a result intent came back with RESULT_OK; otherwise
				// null is sent. The callback is then cleared so it is answered once.
				Uri result = (intent != null && resultCode == RESULT_OK) ? intent.getData() : null;
				this.mUploadMessage.onReceiveValue(result);
				this.mUploadMessage = null;
			}
			break;
		default:
			break;
		}

	}

	ValueCallback<Uri> mUploadMessage;
	private static final int REQUESTCODE_FILECHOOSER = 444;

	@Override
	public void processNetWorkData(Intent intent) {
	}

	// 在onDestroy中注销
	@Override
	public void onDestroy() {
		// 移除消息提醒
		Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
		// Sends the reminder-removal broadcast before tearing down.
		sendBroadcast(boardcastIntent);
		if (mAvatorManager != null) {
			mAvatorManager.removeAvatorListener(this);
		}
		super.onDestroy();
		// Closed after the base teardown; a running worker sees isClosed and skips saving.
		mCirleCacheCompat.colse();
	}

	/**
	 * Runs on the UI thread. Posts are appended, the whole list is sorted again by time, the
	 * dialog is dismissed, and load-more ends once dataPageIndex exceeds totalPage.
	 */
	private void makeNewData(final List<S2CAppGetContentBean> _newList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_newList != null) {
					relative_lout.setVisibility(View.GONE);
					listViewTopLayout.invalidate();
					if (_newList.size() > 0) {
						contentList.addAll(_newList);
					}
					Collections.sort(contentList, new FriendDataSortByTimeDesc());
					DialogUtils.getInstance().dismsiDialog();
					// A code-0 first load leaves totalPage at 0 and the index at 1, so 1 > 0 marks
					// loading finished.
					if (dataPageIndex <= totalPage) {// 未加载完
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
}
