/*
 * Shows one user's personal page: a header with avatar, name and a background image, above a
 * paged, pull-to-refresh list of that user's posts, where posts can be praised, commented on and
 * deleted. onCreate wires the views, reads the target user via initManage and posts mDataRunnable
 * to a background task. The runnable builds a JSON request and sends it over the network, or reads
 * the disk cache when offline, and passes the text to parseResult. parseResult advances
 * dataPageIndex and hands each page to makeNewData, which merges it into the shared contentList on
 * the UI thread. Fetch runs are serialized on mDataLock, and OnRefresh resets the page index to 1
 * under that same lock before fetching again.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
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
import android.widget.TableLayout;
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
import com.calvetro.iischool.ui.adapter.PersonalHomePageAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonHomeActivty extends CirleBaseActivity implements
		View.OnClickListener, RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener,AvatorListener<VCard> {

	private TableLayout tablayout;
	private CircularImage headpic;
	private TextView nameText;
	private View tabbottomView;
	private RelativeLayout layoutPlusLayout;
	private String userSid;
	private String userName;
	private String useriiNum;
	RelativeLayout layoutback;
	
	ImageLoader imageLoader;
	
	TextView titleView = null;
	
	/* 用户头像信息 */
	private VCardManger mVCardManager;
	private VCard mUserVCard;
	private AvatarManager mAvatorManager;
	private LoginResult loguser;
	private boolean isPersonHome;
	PersonalHomePageAdapter personalHomePageAdapter;
	CirleCacheCompat mCirleCacheCompat;
	RelativeLayout relative_lout;
	private ImageView nulldataImg; // 空数据图片
	View listViewTopLayout;
	PlatfromItem platfromItem;
	
	/**
	 * Order matters here: initManage fills userSid before the own-page check below, and
	 * platfromItem and mCirleCacheCompat are set before mDataRunnable is posted, because the
	 * runnable reads both.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_friendcirle); 
		
		// The page-view statistic is sent on a background task; any failure there is only printed
		// and does not stop the page.
		Lite.tasks.postRunnable(new Runnable() {
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("个人主页页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		commentLayout = (LinearLayout)findViewById(R.id.commentLayout);
		commentText = (EditText)findViewById(R.id.commentText);
		commentbtn= (Button)findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		CustomRelativeLayout layout = (CustomRelativeLayout)findViewById(R.id.layout);
		// Hides the comment bar whenever the root layout's new height is larger than the old one,
		// e.g. oldh 900 and h 1600; a shrinking layout leaves the bar as it is.
		layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				if(oldh<h){
					commentLayout.setVisibility(View.GONE);
				}
			} 
		});
		circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
		// 设置下拉刷新和上拉加载更多的监听
		circleListView.setOnRefreshListener(this);
		circleListView.setOnLoadMoreListener(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// The header is inflated without a parent and added as the list's first row, so its views
		// (empty-state layout, tabs, avatar, name) are found through listViewTopLayout, not
		// through the activity.
		listViewTopLayout =  inflater.inflate(R.layout.item_friendcircle_top, null, false);
		final RelativeLayout circleTheBackground = (RelativeLayout) listViewTopLayout
				.findViewById(R.id.circleTheBackground);  
		circleListView.addHeaderView(listViewTopLayout);
		relative_lout = (RelativeLayout) listViewTopLayout.findViewById(R.id.nodata_layout);
	    tablayout = (TableLayout) listViewTopLayout.findViewById(R.id.tablayout);
		
		// An extra "type" of 1 hides the tab row; the default of 0 leaves it visible unless this
		// turns out to be the viewer's own page.
		int type = getIntent().getIntExtra("type", 0);
		if(type == 1){
			tablayout.setVisibility(View.GONE);
		}
		headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
		nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);

		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);

		layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
		layoutPlusLayout.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setOnClickListener(this);
		
	    nulldataImg = (ImageView) findViewById(R.id.nulldataImg);
	    tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);
	    tabbottomView.setVisibility(View.GONE);
	    
		// Reads the intent extras and the logged-in user; everything after this that uses userSid
		// or loguser depends on this call.
		initManage();
		String _userSid = LiteChat.chatclient.getConfig("_user_sid");
		// A null userSid, or one that differs from the stored "_user_sid", is treated as someone
		// else's page.
		if(userSid!=null&&userSid.equals(_userSid)){
			titleView.setText(getString(R.string.myspace));
			isPersonHome = true;
		}else{
			titleView.setText(getString(R.string.PersonalHomePage));
			isPersonHome = false;
		}
		
		if(isPersonHome){
			tablayout.setVisibility(View.GONE);
		}
		// The background bitmap loads asynchronously and is applied only in the completion
		// callback, which is why circleTheBackground is final.
		imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg), new SimpleImageLoadingListener(){
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        super.onLoadingComplete(imageUri, view, loadedImage);
		        circleTheBackground.setBackgroundDrawable(new BitmapDrawable(loadedImage));
		    }
		});
		
		// Returning false leaves every key event on the comment box to the default handling.
		commentText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		platfromItem = PlatfromCompat.data();
		// Cache entries for this screen are kept under the "PERSON_HOME" name.
		mCirleCacheCompat = new CirleCacheCompat(this, "PERSON_HOME");
		// This loading dialog is dismissed by makeNewData, or by the offline branch when no cached
		// page exists.
		DialogUtils.getInstance().lloading(this, getString(R.string.loadingdata));
		Lite.tasks.postRunnable(mDataRunnable);
	}

	/**
	 * One-based number of the next page to request; it is incremented only after a successful
	 * code-1 parse and reset to 1 by OnRefresh.
	 */
	int dataPageIndex = 1;
	/**
	 * Held for a whole fetch so load-more and refresh runs cannot interleave their reads and
	 * writes of dataPageIndex.
	 */
	private final Object mDataLock = new Object();
	private Runnable mDataRunnable = new Runnable() {
		public void run() {
			synchronized (mDataLock) {
			String _buildRequest = buildRequest();
			// Online results are parsed with caching enabled; offline results come from the disk
			// cache and are never written back.
			if(Lite.netWork.isNetworkAvailable()){
				String _result = loadNetFriendCirleData(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult(_result,true,_buildRequest);
			}else {
				String _cacheKey = _buildRequest;
				// For page 1 the "tff" time is removed from the cache key, matching how
				// parseResult saves page 1. A request
				// {"uid":..,"touid":..,"ctttype":0,"tff":T,"cpg":1,"pze":20} therefore finds the
				// entry whatever T is. Later pages use the full request, so they hit only when tff
				// equals the value used when they were saved.
				if(dataPageIndex==1){
					try {
						JSONObject _json = new JSONObject(_buildRequest);
						_json.remove("tff");
						_cacheKey = _json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String _result = mCirleCacheCompat.readDiskCache(_cacheKey);
				// With no cached page, the dialog is closed and load-more is completed with true.
				// The list is then refreshed so the empty-state views appear.
				if(_result==null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							circleListView.onLoadMoreComplete(true);
							refreshListView();
						}
					});
				}else{
					Lite.logger.i("DataTask", "Local-Result: " + _result);
					parseResult(_result,false,_buildRequest);
				}
			}
			}
		}
	};
	
	ValueCallback<Uri> mUploadMessage;

	/**
	 * Request codes that onActivityResult uses to tell the file chooser apart from the publish
	 * screen.
	 */
	private static final int RESULTCODE_FILECHOOSER = 0x01bc;
	private static final int RESULTCODE_PUBLISH = 0x01bd;

	
	/**
	 * Both values are overwritten by each code-1 response; totalPage stays 0 until the first one
	 * arrives.
	 */
	private int totalPage,totalRecord;
	String TAG = "personHomeActivty";
	/**
	 * Only response code 1 adds data. Code 0, any other code and any parse exception pass an empty
	 * list to makeNewData, so the loading dialog still closes. _currentPage is taken before the
	 * increment, so the cache-key choice below follows the page that was actually requested.
	 */
	void parseResult(String _result,boolean saveDiskCace,String _buildRequest){
		int _currentPage = dataPageIndex;
		boolean _parsedOk = false;
		try {
			FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult = JSON.parseObject(_result,new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>() {});
			if(_mFriendCirleResult.getCode()==0){
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			}else if(_mFriendCirleResult.getCode()==1){
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(this);
				// Rows that the send cache reports as sent are deleted before the new page is
				// applied.
				sendCacheDB.deleteAllSendOk();
				
				FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();
				String time = _data.getTime();
				String userid = VCardCompat.userIINum("");
				// This is the same key that buildRequest reads: login sid + viewed user sid + own
				// IINum. The server's returned time therefore becomes the tff of the next request.
				String key = loguser.getSid()+userSid+userid;
				OperTimeCacheData.getInstance().setStringValue(this, key, time);
                totalPage = _data.getTotalPage();
                totalRecord = _data.getTotalRecord();
				List<S2CAppGetContentBean> ps = _data.getDataList();
				Collections.sort(ps,new FriendDataSortByTimeDesc() {});
				// The increment happens here on the worker thread, before makeNewData's UI
				// runnable compares dataPageIndex with totalPage.
				dataPageIndex++;
				makeNewData(ps);
				_parsedOk = true;
			}else{
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			makeNewData(new ArrayList<S2CAppGetContentBean>());
		}
		// Only successful network results are cached. Page 1 is stored without tff, and later
		// pages are stored under the full request string.
		if(saveDiskCace && _parsedOk){
			if(_currentPage==1){
				JSONObject params;
				try {
					params = new JSONObject(_buildRequest);
					params.remove("tff");
					if(!mCirleCacheCompat.isClosed()){
						mCirleCacheCompat.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				if(!mCirleCacheCompat.isClosed()){
					mCirleCacheCompat.saveDiskCache(_buildRequest, _result);
				}
			}
		
		}
	}
	
	/**
	 * Builds the POST body: uid is the viewer, touid is the page owner, ctttype is 0, cpg is the
	 * page index and pze is the page size of 20. tff is the stored server time for this viewer and
	 * owner pair, or the current time when none is stored. A JSONException is only printed, so a
	 * partly filled object can be returned.
	 */
	String buildRequest(){
		JSONObject params = new JSONObject();
		String _userId = VCardCompat.userIINum("");
		try {
			params.put("uid",loguser.getSid());
			params.put("touid",userSid);
			params.put("ctttype",0);
			String key = loguser.getSid()+userSid+_userId;
			String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(this, key);
			if(friendCacheTime!=null&&friendCacheTime.length()>0){
				params.put("tff",friendCacheTime);
			}else{
				params.put("tff",DataTimeCompat.getCurrentTime());
			}
			params.put("cpg",dataPageIndex);
			params.put("pze",20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}
	
	/**
	 * The endpoint is made by StringCompat.toString from the platform's Java interface URL and two
	 * path parts; the raw response text is returned for parseResult.
	 */
	String loadNetFriendCirleData(String request) {
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER","/myspace/appgetonepersonshares");
		return NetWorkHttpPost.sendData(request,_url);
	}

	private int startIndex = 0;
	/**
	 * Runs on the UI thread because it touches views and contentList. A null list only closes the
	 * dialog. An empty list still re-sorts, updates the load-more footer and refreshes, so the
	 * empty-state views reappear if nothing is loaded.
	 */
	private void makeNewData(final List<S2CAppGetContentBean> _newList ){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				if(_newList!=null){
					relative_lout.setVisibility(View.GONE);
					listViewTopLayout.invalidate();
	            	if(_newList.size()>0)
		             {
	            		contentList.addAll(_newList);
		             }
	            	Collections.sort(contentList,new FriendDataSortByTimeDesc());
	            	DialogUtils.getInstance().dismsiDialog();
	            	 // With totalPage 3, parsing page 3 leaves dataPageIndex at 4, and 4 > 3
	            	 // passes true to mark the end of the pages. After page 2 the index is 3, so
	            	 // false is passed and more can be loaded.
	            	 if(dataPageIndex <= totalPage){
						circleListView.onLoadMoreComplete(false);
	 	             }else if(dataPageIndex > totalPage){
						circleListView.onLoadMoreComplete(true);
	 	             }
	            	refreshListView();
	            	Lite.logger.i(TAG, "DATA:totalRecord="+totalRecord+",listSize="+contentList.size());
				}
			}
		});
	}
	
	/**
	 * Runs only once a VCard exists. The adapter is created here over the shared contentList, so
	 * until then refreshListView skips notifying it.
	 */
	private void initWetget() {
	    if (mUserVCard != null) {
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
			nameText.setText(userName);
			// An empty avatar URI from the avatar manager falls back to the default icon drawable.
			String _hardurl = mAvatorManager.formatAvatorUri(mUserVCard);
			if(StringCompat.notEmpty(_hardurl)){
				loader.displayImage(UriForamt.formatUriHttp(_hardurl), headpic,opt);
			}else{
				loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic,opt);
			}
			personalHomePageAdapter = new PersonalHomePageAdapter(this,this,loguser.getSid(),false,_hardurl,-1,isPersonHome,contentList);
			personalHomePageAdapter.setOnButtonClickListener(onButtonClickListener);
			circleListView.setAdapter(personalHomePageAdapter);
		}
	}

	/**
	 * Reads the extras "userid", "userName" and "useriinum". The avatar listener registered here
	 * is removed in onDestroy. The local VCard is looked up by IINum, and the network fallback
	 * fetches by userSid.
	 */
	private void initManage() {
		userSid = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("userName");
		useriiNum = getIntent().getStringExtra("useriinum");
		loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		mVCardManager = LiteChat.chatclient.getVCardManager();
		mAvatorManager = LiteChat.chatclient.getAvatorManager();
		mAvatorManager.addAvatorListener(this);
		
		if (mVCardManager != null) {
			mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(useriiNum);
			if (mUserVCard == null) {
				loadNetVCardAsyn();
			} else {
				initWetget();
			}
		}

	}

	/**
	 * Fetches the VCard on a background task, then builds the header and adapter on the UI thread.
	 * If the fetch returns null, initWetget does nothing.
	 */
	private void loadNetVCardAsyn() {
		Runnable _run = new Runnable() {
			public void run() {
				mUserVCard = (VCard) mVCardManager.loadNetVCardForced(userSid);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						initWetget();
					}
				});
			}
		};
		Lite.tasks.postRunnable(_run);
	}
	
	@Override
	public void onChangeAvator(VCard vCard) {
		if(vCard!=null){
			if(mUserVCard!=null&&vCard.getUid().equals(mUserVCard.getUid())){
				HashMap<String, String> _copyMap = mAvatorManager.loadAvatorUriMap();
				final String _avatorFile = _copyMap.get(vCard.getIinum());
				mUserVCard = vCard;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ImageLoader loader = ImageLoader.getInstance();
						DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
						if(StringCompat.notEmpty(_avatorFile)){
							if(new File(_avatorFile).exists()){
								loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headpic,opt);
							}else{
								loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic,opt);
							}
						}else{
							loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic,opt);
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.layoutPlus:
			 intent = new Intent(this, PublishActivity.class);
			 startActivityForResult(intent, RESULTCODE_PUBLISH);
			break;
			case R.id.commentbtn:
				String commenttxt = commentText.getText().toString();
				if(commenttxt.equals("")){
					ToastUtils.showToast(this, "评论内容不能为空");
					return;
				}
				submitComment(currentContentId, commenttxt);
				break;
		
		default:
			break;
		}
	}

	/**
	 * When offline it only shows a toast. Otherwise it hides the input, sends the comment through
	 * IM, refreshes the adapter and asks mLiteCircle to check its send cache when one is set.
	 */
	public void submitComment(String divId, String commenttxt) {
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		hiddenCommentEditText();
		IM.getInstance().sendComment(this, currentUser.getSid(), currentUser.getName(), divId, commenttxt);
		personalHomePageAdapter.notifyDataSetChanged();
		if (mLiteCircle != null) {
			mLiteCircle.checkSendCache();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				if(commentLayout.getVisibility()!=View.VISIBLE){
					finish();
					return super.onKeyDown(keyCode, event);
				}
				hiddenCommentEditText();
				break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void finish() {
		SoundPlayerUtils.onCreate(this).stopPlaying();
		super.finish();
	}

	
	
	
	/**
	 *刷新列表adapter
	 */
	public void refreshListView() {
		// An empty list shows the placeholder image and the no-data header, and hides the
		// load-more footer.
		if(contentList.size()<=0){
			nulldataImg.setVisibility(View.VISIBLE);
			circleListView.setMoreVisibility(View.GONE);
			relative_lout.setVisibility(View.VISIBLE);
			listViewTopLayout.invalidate();
		}else {
			nulldataImg.setVisibility(View.GONE);
			relative_lout.setVisibility(View.GONE);
			listViewTopLayout.invalidate();
		}
			
		if (personalHomePageAdapter != null) {
			personalHomePageAdapter.notifyDataSetChanged();
			// Audio playback is stopped after every adapter refresh.
			personalHomePageAdapter.stopAudio();
		}
	}
	
	@Override
	public void OnLoadMore() {
		Lite.tasks.postRunnable(mDataRunnable);
	}
	
	
	@Override
	public void OnRefresh() {
		if(contentList!=null&&contentList.size()>0){
			contentList.clear();
		}
		circleListView.onRefreshComplete();
		DialogUtils.getInstance().lloading(this,"正在加载数据...");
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
	
	FriendCirleListAdapter.OnButtonClickListener onButtonClickListener = new FriendCirleListAdapter.OnButtonClickListener() {
		@Override
		public void onPraiseButtonClick(String contentId,String userId,int state) {
			if(!Lite.netWork.isNetworkAvailable()){
				ToastUtils.showToast(PersonHomeActivty.this, getString(R.string.network_error));
				return;
			}else {
				switch (state) {
				case 1:
					IM.getInstance().sendPraise(PersonHomeActivty.this,currentUser.getSid(), currentUser.getName(),contentId,1);
				    personalHomePageAdapter.operPraise(1,contentId,currentUser.getSid(),currentUser.getName());
					break;
				case 2:
					personalHomePageAdapter.operPraise(2,contentId,currentUser.getSid(),currentUser.getName());
					IM.getInstance().sendPraise(PersonHomeActivty.this,currentUser.getSid(), currentUser.getName(),contentId,2);
					break;
				}
				if(mLiteCircle!=null){
					mLiteCircle.checkSendCache();
				}
			}
		}
		@Override
		public void onCommentButtonClick(String contentId,String userId) {
			currentContentId = contentId;
			if(commentLayout.getVisibility()!=View.VISIBLE){
				commentLayout.setVisibility(View.VISIBLE);
				commentText.setFocusable(true);
				commentText.setFocusableInTouchMode(true);
				commentText.requestFocus();
				imm.showSoftInput(commentText,0);
			}
		}
		
		@Override
		public void onDeleteContent(final int index,final String contentId) {
			if(!Lite.netWork.isNetworkAvailable()){
				ToastUtils.showToast(PersonHomeActivty.this, getString(R.string.network_error));
				return;
			}
			DialogBoxUtils.showAlert(PersonHomeActivty.this,getString(R.string.app_quite),"是否删除该条信息？",new DialogBoxUtils.DialogCallback() {
				@Override
				public void callback(boolean isOK) {
					if(isOK){
						DialogUtils.getInstance().loading(PersonHomeActivty.this, getString(R.string.deleting), true);
						new Thread() {
							@Override
							public void run() {
								final boolean isDeleteOK =  IM.getInstance().deleteFriendCirleData(contentId);
								if(PersonHomeActivty.this!=null){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											onDeleteContentResult(isDeleteOK,index,contentId);
										}
									});
									if(mLiteCircle!=null){
										mLiteCircle.checkSendCache();
									}
								}
							}
						}.start();
					}
				}
			});
		}

		@Override
		public void onCollectContent(String contentId, int index) {}

	};
	
	
	@Override
	public void processNetWorkData(Intent intent) {}

	@Override
	public void addReceiverFilter(IntentFilter filter) {}
	
	@Override
	public void onDeleteContentResult(boolean isDeleteOK,int index,String contentId) {
		if (isDeleteOK) {
			delteContenUpView(contentId, 1);
		} else {
			delteContenUpView(contentId, -1);
		}
	}
	
	/**
	 * The item is found with indexOf on a new bean that carries only the content id, so the match
	 * depends on how S2CAppGetContentBean implements equals.
	 */
	private void delteContenUpView(final String contentId, final int code) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().cancelLoading();
				boolean isOk = code == 1 ? true : false;
				if (isOk) {
					S2CAppGetContentBean bean = new S2CAppGetContentBean();
					bean.setCid(contentId);
					int index = contentList.indexOf(bean);
					contentList.remove(index);
					refreshListView();
				} else {
					ToastUtils.showToast(PersonHomeActivty.this,"删除失败");
				}
			}
		});
	}

	@Override
	public void onCollectContentResult(final boolean isCollectOk,final int index,String contentId) {
		Message msg = new Message();
		final String contentidstr = contentId;
		msg.obj = contentidstr;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isCollectOk){
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(PersonHomeActivty.this, "收藏成功",Toast.LENGTH_SHORT).show();
				}else {
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(PersonHomeActivty.this, "收藏失败",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case RESULTCODE_FILECHOOSER:
			if (mUploadMessage == null)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			break;
		case RESULTCODE_PUBLISH:
			if(resultCode == 1000){
				onRestart();
			}
			break;
		}
	};
	
	@Override
	public void onDestroy() {
		if(mAvatorManager!=null){
			mAvatorManager.removeAvatorListener(this);
		}
		super.onDestroy();
	}
}
