/*
 * Shows a paged friend-circle feed in a pull-to-refresh list and handles comment, praise, delete
 * and collect actions raised by its list adapter. onViewCreated binds the views and posts either
 * mDataRunnable (network, falling back to the disk cache when offline) or mDataCacheRunnable
 * (cache only) to the background task queue. Both build the request with buildRequest and pass the
 * text to parseResult, which reads the paging totals, advances dataPageIndex and writes network
 * results to the cache. makeNewData then appends and sorts contentList on the UI thread, and
 * refreshListView rebinds the adapter, which shares that list. mDataLock keeps the network load
 * and the refresh page reset from interleaving.
 */
package com.calvetro.iischool.ui.cirle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.fast.fts.CircleFragment;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.adapter.FriendCirleListAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.service.LiteCircle;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.NoDataBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子朋友圈栏目fragment.
 */
public class CircleFriendsFragment extends FastCirleBaseFragment implements View.OnClickListener,
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, AvatorListener<VCard>,
		FriendCirleListAdapter.OnButtonClickListener {

	String TAG = "CircleFriendsFragment";
	protected RefreshListView circleListView; //朋友圈列表控件
	protected FriendCirleListAdapter circleAdapter; // 朋友圈列表适配器.
	CustomRelativeLayout view;
	protected EditText commentText; // 评论输入框控件.
	protected Button commentbtn; // 评论确定按钮控件.
	protected InputMethodManager imm; //屏幕软键盘管理控件
	protected LinearLayout commentLayout; //评论容器控件.
	/**
	 * The adapter is given this same list, so items are only appended, cleared or removed here and
	 * the adapter is then rebound through refreshListView.
	 */
	private ArrayList<S2CAppGetContentBean> contentList = new ArrayList<S2CAppGetContentBean>(); //朋友圈数据集合
	protected String currentContentId; //当前操作的内容ID
	private ImageView nulldataImg;//空数据显示ImageView
	/**
	 * Starts at 1 and is advanced only by parseResult after a code 1 result; onViewCreated and
	 * OnRefresh reset it to 1. Page 1 gets a cache key without timeoffset.
	 */
	private int dataPageIndex = 1; //当前请求数据页码
	/**
	 * Held by mDataRunnable and by the OnRefresh task, so a page reset cannot happen in the middle
	 * of a network load. mDataCacheRunnable does not take it.
	 */
	private final Object mDataLock = new Object();
	private Button allText; //全部按钮
	private Button myFocusText; //关注按钮
	private Button myFriendText;//好友按钮
	private View tabbottomView; //tab标签容器View
	private CircularImage headpic; //登录人头像控件
	private TextView nameText; //登录人姓名控件
	public int screenWidth;
	public int screenHeight;
	RelativeLayout relative_lout; //没有数据提示的容器
	TextView tv_no_data; //没有数据的提示
	PlatfromItem platfromItem;
	ImageLoader imageLoader;
	View listViewTopLayout;
	Context context;
	private boolean isPersonHome = false;// 是否是 个人首页
	private CircleFragment mCircleFragment; //云圈fragment对象引用
	LiteCircle mLiteCircle;//逻辑业务处理对象引用
	AvatarManager mAvatorManager;//头像管理模块
	private VCard mUserVCard;//登录用户VCrad对象
	CirleCacheCompat mCirleCacheCompat;//缓存业务处理对象

	/**
	 *  是否初试过网络数据，初试化过后改为TRUE;
	 */
	private boolean isInitData = false;

	/**
	 * 数据总页数.
	 */
	private int totalPage;

	/**
	 * 数据总条数
	 */
	private int totalRecord;

	/**
	 * Used as the message id, not as a delay; the delay is passed separately as 30 * 1000 ms.
	 */
	int TIME_OUT = 1000;
	/**
	 * Any message it dispatches dismisses the shared loading dialog. The delayed TIME_OUT message
	 * closes a dialog that no load has closed after 30 seconds, and mDataRunnable removes it once
	 * the network call returns.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			DialogUtils.getInstance().dismsiDialog();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the root is also kept in the view field.
		view = (CustomRelativeLayout) inflater.inflate(
				R.layout.fragment_circle_friends, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The statistics call runs on the background queue and its failures are only logged, so it
		// never blocks or breaks view setup.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("朋友圈");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		View rootView = getView();
		// Each new view starts from the first page, so the first request uses the page-one cache
		// key.
		dataPageIndex = 1;
		context = getActivity();
		mLiteCircle = new LiteCircle(context);
		// If either call throws, screenWidth and screenHeight stay 0; the adapter below reads the
		// display again itself.
		try {
			LiteImService.newChatClient(context);
			final Display mDisplay = getActivity().getWindowManager()
					.getDefaultDisplay();
			screenWidth = mDisplay.getWidth();
			screenHeight = mDisplay.getHeight();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		imageLoader = ImageLoader.getInstance();
		platfromItem = PlatfromCompat.data();
		mAvatorManager = LiteChat.chatclient.getAvatorManager();
		try{
			// Registers this fragment so onChangeAvator can redraw the header avatar when the
			// user's VCard changes.
			if(mAvatorManager != null)
				mAvatorManager.addAvatorListener(this);
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		mUserVCard = VCardCompat.userVCard();
		imm = (InputMethodManager) context.getSystemService(context
				.INPUT_METHOD_SERVICE);

		commentLayout = (LinearLayout) rootView
				.findViewById(R.id.commentLayout);
		commentText = (EditText) rootView.findViewById(R.id.commentText);
		// Only the IME GO action hides the keyboard and consumes the event; every other action
		// returns false so default handling runs.
		commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean b = false;
				LOG.v(TAG, "key---> " + event);
				if(actionId == EditorInfo.IME_ACTION_GO){
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(v.getContext()
							.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					b = true;
				}
				return b;
			}
		});
		commentbtn = (Button) rootView.findViewById(R.id.commentbtn);

		commentbtn.setOnClickListener(this);
		CustomRelativeLayout layout = (CustomRelativeLayout) rootView.findViewById(R.id.layout);
		// A height increase (for example when the soft keyboard closes) hides the comment bar, so
		// it does not stay floating without the keyboard.
		layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				if (oldh < h) {
					commentLayout.setVisibility(View.GONE);
				}
			}
		});
		circleListView = (RefreshListView) rootView
				.findViewById(R.id.friendCircleListView);
		circleListView.setOnRefreshListener(this);
		circleListView.setOnLoadMoreListener(this);

		LayoutInflater inflaterTop = LayoutInflater.from(context);
		// Inflated with the list as parent only for layout params (attachToRoot false), then added
		// as a list header so the profile, tabs and no-data hint scroll with the feed.
		listViewTopLayout = inflaterTop.inflate(R.layout.item_friendcircle_top, circleListView, false);
		listViewTopLayout.findViewById(R.id.circleTheBackground);
		relative_lout = (RelativeLayout)listViewTopLayout.findViewById(R.id.nodata_layout);
		tv_no_data = (TextView)listViewTopLayout.findViewById(R.id.tv_no_data);
		NoDataBar mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(listViewTopLayout);

		// The header is added before setAdapter below; older ListView versions require that order.
		circleListView.addHeaderView(listViewTopLayout);
		headpic = (CircularImage) listViewTopLayout
				.findViewById(R.id.headpic);
		nameText = (TextView) listViewTopLayout
				.findViewById(R.id.nameText);

		nulldataImg = (ImageView) rootView.findViewById(R.id.nulldataImg);

		allText = (Button) listViewTopLayout
				.findViewById(R.id.allText);
		myFocusText = (Button) listViewTopLayout
				.findViewById(R.id.myFocusText);
		myFriendText = (Button) listViewTopLayout
				.findViewById(R.id.myFriendText);
		allText.setOnClickListener(this);
		myFocusText.setOnClickListener(this);
		myFriendText.setOnClickListener(this);
		tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);

		setTopViewVisibility(); //设置tab标签的显示隐藏

		// The adapter is only created when a login result exists. Otherwise circleAdapter stays
		// null and refreshListView does nothing until submitComment creates one.
		if (getLoginResult() != null) {
			Lite.logger.v(TAG, "登录用户信息不为空 :" + StringCompat.formatURL(getPlatfrom().getRes_download(), getLoginResult().getHeadicon()));
			nameText.setText(getLoginResult().getName());
			String.valueOf(getSid());
			final Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
			int screenWith = mDisplay.getWidth();
			int screenHeigh = mDisplay.getHeight();
			circleAdapter = new FriendCirleListAdapter((Activity) context, getSid(),
					contentList, false, getLoginResult().getHeadicon(),
					isPersonHome, screenWith, screenHeigh);
			circleAdapter.setData(contentList);
			circleAdapter.setOnButtonClickListener(this);
			circleListView.setAdapter(circleAdapter);
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
			// The header avatar uses the manager's formatted URI when it is non-empty, and falls
			// back to the default drawable in every other case.
			if (mUserVCard != null && mAvatorManager != null) {
				String _hardurl = mAvatorManager.formatAvatorUri(mUserVCard);
				if(StringCompat.notEmpty(_hardurl)){
					loader.displayImage(UriForamt.formatUriHttp(_hardurl),headpic,opt);
				}else{
					loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headpic,opt);
				}
			} else {
				loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headpic,opt);
			}
		} else {
			Lite.logger.v(TAG, "登录用户信息为空");
			if (getLoginResult() != null) {
				nameText.setText(getLoginResult().getName());
			}

		}

		commentText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		// Clears items left from an earlier view so the new load starts from an empty list shared
		// with the adapter.
		if (contentList != null && contentList.size() > 0) {
			contentList.clear();
		}

		circleListView.onRefreshComplete();

		mCirleCacheCompat = new CirleCacheCompat(getActivity(),"FRIEND_CIRLE_CACHE");

		// The loading dialog appears only when the parent CircleFragment reports this tab as shown
		// and no result has loaded yet. mCircleFragment must be set through setCircleFragment
		// before this runs, or no dialog is shown.
		if(mCircleFragment != null && mCircleFragment.isShowSubFragment(this)){
			Lite.logger.v(TAG, "朋友圈显示");
			if (!isInitData) {
				DialogUtils.getInstance().lloading(context, getString(R.string.loadingdata));
				handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
			}
		}else{
			Lite.logger.v(TAG, "朋友圈没有显示");
		}

		// After one successful load (isInitData true), a recreated view reads the disk cache
		// instead of calling the network again.
		if (isInitData) {
			Lite.tasks.postRunnable(mDataCacheRunnable);
		}else{
			Lite.tasks.postRunnable(mDataRunnable);
		}

		Lite.logger.v(TAG, "是否初试过网络数据：" + isInitData);
	}

	/**
	 * Cache-only reload. For page 1 the key is the request JSON without timeoffset, because the
	 * offset changes after every code 1 result. For example,
	 * {"userid":"u","timeoffset":"T","curpage":1,...} is looked up as
	 * {"userid":"u","curpage":1,...}. Later pages use the full request text as the key.
	 */
	private Runnable mDataCacheRunnable = new Runnable() {
		@Override
		public void run() {
			String _request = buildRequest();
			String _datacacheKey = _request;
			if(dataPageIndex == 1){//第一页数据
				try {
					JSONObject _json = new JSONObject(_request);
					_json.remove("timeoffset");
					_datacacheKey = _json.toString();
				} catch (JSONException e) {
					// If the request cannot be parsed, the dialog is dismissed and the full
					// request text is used as the key.
					if(getActivity() == null){
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
					e.printStackTrace();
				}
			}
			//读取本地缓存
			String _resultCache = mCirleCacheCompat.readDiskCache(_datacacheKey);
			Lite.logger.i("DataTask", "Local-Result: " + _resultCache);

			// No cache entry closes load-more with true, the same value makeNewData passes when
			// the last page has been reached.
			if (_resultCache == null) {
				if(getActivity() == null){
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						circleListView.onLoadMoreComplete(true);
						circleListView.updateLoadMoreTextView(View.GONE);
						refreshListView();
					}
				});
			} else {
				// false stops parseResult from writing cached text back to the cache.
				parseResult(_resultCache, false, _request);
			}
		}
	};

	/**
	 * Runs under mDataLock so page reads and advances stay in step with OnRefresh. It loads from
	 * the network when available and otherwise uses the same page-one key rule as
	 * mDataCacheRunnable to read the cache.
	 */
	private Runnable mDataRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (mDataLock) {
			String _request = buildRequest();

			if(Lite.netWork.isNetworkAvailable()){
				String _result = loadNetFriendCirleData(_request);
				// Once the network call returns, the pending 30 second dismiss is cancelled;
				// parseResult or the failure branch closes the dialog instead.
				handler.removeMessages(TIME_OUT);

				Lite.logger.i("DataTask", "Net-Result: " + _result);
				if (_result != null) {
					parseResult(_result, true, _request);
				} else {
					if(getActivity() == null){
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							// false matches the value makeNewData uses while pages remain, so the
							// user can try loading more again after a failed request.
							circleListView.onLoadMoreComplete(false);
							refreshListView();
						}
					});
				}

			}else{

				String _datacacheKey = _request;
				if(dataPageIndex == 1){//第一页数据
					try {
						JSONObject _json = new JSONObject(_request);
						_json.remove("timeoffset");
						_datacacheKey = _json.toString();
					} catch (JSONException e) {
						if(getActivity() == null){
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
							}
						});
						e.printStackTrace();
					}
				}
				//读取本地缓存
				String _resultCache = mCirleCacheCompat.readDiskCache(_datacacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _resultCache);

				if (_resultCache == null) {
					if(getActivity() == null){
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							circleListView.onLoadMoreComplete(true);
							refreshListView();
						}
					});
				} else {
					parseResult(_resultCache, false, _request);
				}
			}
			}
		}
	};

	/**
	 * Posts to the UI thread. The new items are appended and then the whole list is re-sorted, so
	 * items from every loaded page stay in descending time order. With totalPage 3, loading page 1
	 * leaves dataPageIndex at 2 (≤ 3, load-more stays open). Loading page 3 leaves it at 4 (> 3,
	 * load-more is closed and its text hidden). An empty list shows the no-data header and leaves
	 * earlier pages in contentList.
	 */
	private void makeNewData(final List<S2CAppGetContentBean> _newList) {

		if(getActivity() == null){
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_newList != null && _newList.size() > 0) {
					circleListView.setMoreVisibility(View.VISIBLE);
					relative_lout.setVisibility(View.GONE);
					listViewTopLayout.invalidate();
					if (_newList.size() > 0) {
						contentList.addAll(_newList);
					}
					Collections.sort(contentList, new FriendDataSortByTimeDesc());
					DialogUtils.getInstance().dismsiDialog();

					//根据数据总条数来判断，如果当前页小于或等于总页数，加载更多.
					if (dataPageIndex <= totalPage) {
						circleListView.onLoadMoreComplete(false);
					}

					//根据数据总条数来判断，如果当前页大于总页数.
					else if (dataPageIndex > totalPage) {
						circleListView.onLoadMoreComplete(true);
						circleListView.updateLoadMoreTextView(View.GONE);
					}



					refreshListView();
					Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize=" + contentList.size());

				} else {
					DialogUtils.getInstance().dismsiDialog();
					circleListView.updateLoadMoreTextView(View.GONE);
					relative_lout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Parses with a fastjson TypeReference so the nested generic types survive. Code 1 is the only
	 * success path: it sets isInitData, deletes already-sent rows from CirleSendCacheDB, stores
	 * the server time, records the totals and advances the page. Code 0, any other code and any
	 * exception (including a null data list while sorting) all end in makeNewData with an empty
	 * list.
	 */
	void parseResult(String _result, boolean saveDiskCace, String _requestKey) {
		// Captured before the increment below, so the cache write uses the page that was actually
		// requested.
		int _currentPage = dataPageIndex;
		boolean _parsedOk = false;
		try {
			FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult =
					JSON.parseObject(_result, new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>() {}.getType());

			if (_mFriendCirleResult.getCode() == 0) {
				// 0代表没有数据
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			} else if (_mFriendCirleResult.getCode() == 1) {
				isInitData = true; // 是否初试过网络数据，初试化过后改为TRUE;

				// 1 存储成功，保存返回的同步时间
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(context);
				sendCacheDB.deleteAllSendOk();//保存数据前删除'存储成功'的数据

				FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();


				// The stored time becomes the next timeoffset in buildRequest, which is why
				// page-one cache keys drop that field.
				String time = _data.getTime();
				String userid = VCardCompat.userIINum("");
				OperTimeCacheData.getInstance().setStringValue(context,userid,time);

				/**
				 * 获取数据总条数和页数.
				 */
				totalPage = _data.getTotalPage();
				totalRecord = _data.getTotalRecord();


				List<S2CAppGetContentBean> ps  = _data.getDataList();
				Collections.sort(ps, new FriendDataSortByTimeDesc());

				// The next load-more then asks for the following page; makeNewData compares this
				// value against totalPage.
				dataPageIndex = dataPageIndex + 1; //加 1
				makeNewData(ps);
				_parsedOk = true;

			} else {
				// 其他情况
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData(new ArrayList<S2CAppGetContentBean>());
		}

		// Only network results with code 1 are written back; data read from the cache is never
		// saved again. Writes are skipped once onDestroy has closed the cache.
		if (saveDiskCace && _parsedOk) {
			// Page 1 is stored under the request without timeoffset, matching the key the two
			// runnables read; other pages use the full request text.
			if (_currentPage == 1) {
				try {
					JSONObject params = new JSONObject(_requestKey);
					params.remove("timeoffset");
					if(! this.mCirleCacheCompat.isClosed()){
						this.mCirleCacheCompat.saveDiskCache(params.toString(),_result);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				if(! this.mCirleCacheCompat.isClosed()){
					this.mCirleCacheCompat.saveDiskCache(_requestKey,_result);
				}
			}
		}

	}

	/**
	 * Builds the POST body: the user number, scope and contenttype 0, curpage from dataPageIndex
	 * and pagesize 40. timeoffset is the server time saved by parseResult for this user, or the
	 * current time when none is stored. If a put throws, the fields added before it are still
	 * returned.
	 */
	String buildRequest(){
		JSONObject params = new JSONObject();
		String _userId = VCardCompat.userIINum("");
		// 用户id
		try {
			params.put("userid", _userId);
			// 权限控制
			params.put("scope", 0);
			// 类别
			params.put("contenttype", 0);
			String data = OperTimeCacheData.getInstance().getStringValue(context,_userId); //优先请求时间
			if(data != null && data.length() > 0){
				params.put("timeoffset", data);
			}else{
				params.put("timeoffset", DataTimeCompat.getCurrentTime());
			}

			params.put("curpage", dataPageIndex);
			params.put("pagesize", 40);
			params.put("lnum", 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	/**
	 * Returns null when no platform item is loaded. Otherwise it joins the platform's Java
	 * interface base with the path pieces and returns whatever NetWorkHttpPost.sendData gives
	 * back.
	 */
	String loadNetFriendCirleData(String request) {

		String result =null;
		if(platfromItem != null){
			String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_APP_SERVER","/myspace/getappfriendsshares");
			result = NetWorkHttpPost.sendData(request, _url);
		}

		return result;
	}

	/**
	 *设置tab标签的显示隐藏
	 */
	private void setTopViewVisibility(){
		// The three tab buttons follow isPersonHome; tabbottomView is hidden in both branches.
		if(isPersonHome){
			allText.setVisibility(View.GONE);
			myFriendText.setVisibility(View.GONE);
			myFocusText.setVisibility(View.GONE);
			tabbottomView.setVisibility(View.GONE);
		}else{
			allText.setVisibility(View.VISIBLE);
			myFriendText.setVisibility(View.VISIBLE);
			myFocusText.setVisibility(View.VISIBLE);
			tabbottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called before onViewCreated for the first-load dialog to appear.
	 */
	public void setCircleFragment(CircleFragment _fragment){
		this.mCircleFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.commentbtn: // 评论确定按钮.
				String commenttxt = commentText.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is still
				// submitted.
				if (commenttxt.equals("")) {
					ToastUtils.showToast(context, "评论内容不能为空");
					hiddenCommentEditText();
					break;
				}

				submitComment(commenttxt);
				break;


			default:

				break;
		}

	}



	@Override
	public void onPause() {
		// Stops any feed audio before the fragment pauses.
		SoundPlayerUtils.onCreate(context).stopPlaying();
		super.onPause();
	}

	/**
	 * Chooses the empty or non-empty layout from the adapter's current listMsg before rebinding
	 * contentList, then resets the adapter's audio state. It does nothing while no adapter exists.
	 */
	public  void refreshListView(){
		if (circleAdapter!=null) {

			if (circleAdapter.listMsg!=null && circleAdapter.listMsg.size()>0) {
				nulldataImg.setVisibility(View.GONE);
				relative_lout.setVisibility(View.GONE);
				listViewTopLayout.invalidate();
			} else {
				nulldataImg.setVisibility(View.VISIBLE);
				circleListView.updateLoadMoreTextView(View.GONE);
				relative_lout.setVisibility(View.VISIBLE);
				listViewTopLayout.invalidate();
			}
			circleAdapter.setData(contentList);
			circleAdapter.notifyDataSetChanged();
			circleAdapter.stopAudio();//加载后重置adapter中播放音频的状态
		}
	}

	@Override
	public void OnLoadMore() {
		Lite.tasks.postRunnable(mDataRunnable);
	}

	@Override
	public void OnRefresh() {
		isInitData = false;
		if (contentList!=null && contentList.size()>0) {
			contentList.clear();

		}

		if (circleListView != null) {
			circleListView.onRefreshComplete();
		}
		if(isAdded()){
			DialogUtils.getInstance().lloading(context, getString(R.string.loadingdata));
			handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
		}

		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (mDataLock) {
					dataPageIndex = 1;
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								contentList.clear();
							}
						});
					}
					mDataRunnable.run();
				}
			}
		});

	}

	/**
	 * 删除内容结果回调处理
	 */
	public void onDeleteContentResult(final boolean isDeleteOK, final int index, final String contentId){

		if(getActivity() == null){
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().cancelLoading();
				if(isDeleteOK){
					contentList.remove(index);
					refreshListView();
				}else{
					ToastUtils.showToast(context,"删除失败");
				}

			}
		});


	}

	/**
	 * 收藏内容结果回调处理.
	 */
	public void onCollectContentResult(final boolean isCollectOk, final int index, final String contentId){
		// On success the item at index is marked stored (1) and the list is rebound; both branches
		// close the loading dialog.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isCollectOk){
						DialogUtils.getInstance().cancelLoading();
						contentList.get(index).setIsstored(1L);
						Toast.makeText(getActivity(),"收藏成功",Toast.LENGTH_SHORT).show();
						Lite.calls.postCall(1000);
						refreshListView();
					}else{
						DialogUtils.getInstance().cancelLoading();
						Toast.makeText(getActivity(),"收藏失败",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 界面销毁.
	@Override
	public void onDestroy() {
		// The broadcast is sent while context is still set. The cache is closed after
		// super.onDestroy, and parseResult checks isClosed before writing.
		Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
		if (context != null) {
			context.sendBroadcast(boardcastIntent);
		}
		super.onDestroy();
		if(mCirleCacheCompat != null){
			mCirleCacheCompat.colse();
		}
	}



	protected LiteCircle getLiteCircle(){
		return this.mLiteCircle;
	}

	/**
	 * 提交评论.
	 */
	public void submitComment(String commenttxt){
		// 断网无法提交评论.
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(getActivity(), getString(R.string.network_error));
		}else{
			hiddenCommentEditText();

			IM.getInstance().sendComment(getActivity(), getSid(), getLoginResult().getName(),
					currentContentId, commenttxt);

			if (circleAdapter != null) {
				circleAdapter.notifyDataSetChanged();
			} else {
				circleAdapter = new FriendCirleListAdapter((Activity) context, getSid(), contentList, false, getLoginResult().getHeadicon(), isPersonHome);
				circleListView.setAdapter(circleAdapter);
				circleAdapter.notifyDataSetChanged();
			}

			if(mLiteCircle != null)
				mLiteCircle.checkSendCache();
		}
	}

	/**
	 * 隐藏评论框与输入法.
	 */
	public void hiddenCommentEditText(){
		// Catches the NullPointerException when called before onViewCreated has bound the views.
		try{
			commentLayout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
			commentText.setText(""); // 清除上次留存的评论内容
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * 点赞 1 点赞 2取消点赞.
	 */
	@Override
	public void onPraiseButtonClick(String contentId, String userId, int state) {
		// State 1 sends first and then updates the adapter locally; state 2 updates locally first.
		// Any other state only triggers checkSendCache.
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(context, getString(R.string.network_error));
		}else{
			switch (state) {
				case 1:
					IM.getInstance().sendPraise(context,getSid(),getLoginResult().getName(),contentId,1);
					circleAdapter.operPraise(1, contentId, getSid(), getLoginResult().getName());
					break;
				case 2:
					circleAdapter.operPraise(2, contentId, getSid(), getLoginResult().getName());
					IM.getInstance().sendPraise(context,getSid(),getLoginResult().getName(),contentId,2);
					break;
				default:
					break;
			}
			if(mLiteCircle != null)
				mLiteCircle.checkSendCache();
		}
	}

	/**
	 * 删除内容.
	 */
	@Override
	public void onDeleteContent(final int index, final String contentId) {

		// Asks for confirmation, then deletes on a new thread. The result is posted to the UI
		// thread, and onDeleteContentResult posts again before changing the list.
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(context,getString(R.string.network_error));
		}else{
			DialogBoxUtils.showAlert(context, getString(R.string.app_quite), "是否删除该条信息？", new DialogBoxUtils.DialogCallback() {
				@Override
				public void callback(boolean isOK) {
					if(isOK){
						DialogUtils.getInstance().loading(context,getString(R.string.deleting),true);
						new Thread() {
							@Override
							public void run() {
								final boolean isDeleteOK = IM.getInstance().deleteFriendCirleData(contentId);

								if(getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											onDeleteContentResult(isDeleteOK, index, contentId);
										}
									});

									if(mLiteCircle != null)
										mLiteCircle.checkSendCache();
								}
							}
						}.start();
					}
				}
			});
		}
	}

	/**
	 * 收藏云圈内容.
	 */
	@Override
	public void onCollectContent(final String contentId, final int index) {
		// The worker thread calls onCollectContentResult directly; that method does its own
		// runOnUiThread hop.
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(context,getString(R.string.network_error));
		}else{
			DialogUtils.getInstance().loading(context,getString(R.string.collecting),true);
			new Thread() {
				@Override
				public void run() {
					final boolean isOK = IM.getInstance().collectFriendCirleData(contentId, getSid());
					onCollectContentResult(isOK,index,contentId);
					if(mLiteCircle != null)
						mLiteCircle.checkSendCache();
				}
			}.start();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Lite.logger.v(TAG, "onResume");
		Lite.logger.v(TAG, "onResume 是否初试过网络数据：" + isInitData);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			if (circleAdapter != null) {
				circleAdapter.recycleAllBitmap();
			}
		}
		Lite.logger.v(TAG, "setUserVisibleHint: " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onChangeAvator(VCard vCard) {
		this.isInitData = false;
		if (vCard != null && mUserVCard != null) {
			if (!vCard.getUid().equals(mUserVCard.getUid())) {
				return;
			}
			HashMap<String,String> _copyMap = this.mAvatorManager.loadAvatorUriMap();
			final String _avatorFile = _copyMap.get(vCard.getIinum());
			mUserVCard = vCard;
			if(getActivity() != null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ImageLoader loader = ImageLoader.getInstance();
						DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
						if(StringCompat.notEmpty(_avatorFile)){
							File _file = new File(_avatorFile);
							if(_file.exists()){
								loader.displayImage(UriForamt.formatUriHttp(_avatorFile),headpic,opt);
							}else{
								loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headpic,opt);
							}
						}else{
							loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headpic,opt);
						}
					}
				});
			}
		}
	}

	/**
	 * 评论按钮.
	 */
	@Override
	public void onCommentButtonClick(String contentId, String userId) {
		// The content id is stored before the comment screen opens, so submitComment knows which
		// item the comment belongs to.
		currentContentId = contentId;
		onClickTextViewRemindAdvancetime();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lite.logger.v(TAG, "onActivityResult: " + resultCode);
	}

	/**
	 * Walks up to the outermost parent fragment; requires this fragment to be nested in at least
	 * one parent.
	 */
	private Fragment getRootFragment() {
		Fragment fragment = this.getParentFragment();
		while (true) {
			if (fragment.getParentFragment() != null) {
				fragment = fragment.getParentFragment();
			} else {
				return fragment;
			}
		}
	}

	private void onClickTextViewRemindAdvancetime() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommentCircleActivity.class);
		// Started from the root fragment with request code 3, so the result goes to that fragment;
		// this fragment's onActivityResult only logs.
		getRootFragment().startActivityForResult(intent, 3);
	}

}
