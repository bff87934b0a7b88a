/*
 * Shows the signed-in user's collected posts as a paged list with pull-to-refresh and load-more,
 * reusing the friend-circle layout and the list and comment widgets it inherits. onCreate wires
 * the views and an adapter over the inherited contentList, then queues mDataRunnable on the
 * background task queue. That runnable holds mDataLock while it builds a JSON request from
 * dataPageIndex and reads the page from the network or, when offline, from the disk cache.
 * parseResult decodes the page, advances the index on success and hands the items to makeNewData,
 * which merges them into the list on the UI thread. Refresh resets the index to 1 and reloads;
 * praise and comment clicks go out through IM and update the adapter in place.
 */
package com.calvetro.iischool.ui;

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
import com.calvetro.iischool.ui.adapter.FriendCirleListAdapter;
import com.calvetro.iischool.ui.adapter.MyCollectionAdapter;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivit extends CirleBaseActivity implements
		View.OnClickListener,RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {
	
	/****************start 当前activity常用变量********************************************/
	String TAG="MyCollectionActivit";
	
	/** 常量 */
	private static final int RESULTCODE_FILECHOOSER = 444;
	/**
	 * Request code for the publish screen; the handler reacts only to result code 1000 from it.
	 */
	private static final int RESULTCODE_PUBLISH = 445;
	
	int Title;
	
	//用户登录信息
	private LoginResult loginResult;
	private LoginResult currentUser;
	String userid;
	String username;

	//平台配置信息
	PlatfromItem platfromItem;
	
	//朋友圈-下拉刷新、加载更多
	int dataPageIndex = 1;
	/**
	 * Serializes page loads, so that dataPageIndex is read, used and advanced by one load at a
	 * time.
	 */
	private final Object mDataLock = new Object();
	/**
	 * Both totals come from the last response with code 1. totalPage stays 0 until then, so an
	 * empty first result ends load-more at once.
	 */
	private int totalPage;// 总页数
	private int totalRecord;//总条数
	
	/****************end 当前activity常用变量********************************************/
	
	/****************start 当前activity常用控件********************************************/
	CirleCacheCompat mCirleCacheCompat;
	
	/** 控件 */
	TextView titleView = null;
	private CircularImage headpic;
	private TextView nameText;
	private RelativeLayout topLayout;
	private View tabbottomView;
	private ImageView nulldataImg;
	private LinearLayout loadingLayout;
	
	/** Tab按钮控件 */
	private Button allText;
	private Button myFocusText;
	private Button myFriendText;
	
	private RelativeLayout layoutPlusLayout;
	
	/**
	 * Pending callback from a file chooser; it is answered once and cleared in onActivityResult.
	 */
	ValueCallback<Uri> mUploadMessage;
	
	/****************end 当前activity常用控件********************************************/
	private VCardManger mVCardManager;
	private VCard mUserVCard;
	/**
	 * Used only to drop a collected item from the local table after a successful delete.
	 */
	private PersonCollectCacheDB cacheDB = new PersonCollectCacheDB(this);
	MyCollectionAdapter myCollectionAdapter;
	private ArrayList<String> showBeanIdList=new ArrayList<String>();
	private int scope = 0;
	RelativeLayout layoutback;
	
	RelativeLayout relative_lout;
	
	/*******************end 初始化*********************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case RESULTCODE_FILECHOOSER:
           // With no pending callback, the result is ignored.
           if (null == mUploadMessage) return;
           // A cancelled pick or a missing intent answers the callback with null, so the waiting
           // side is not left pending.
           Uri result = intent == null || resultCode != RESULT_OK ? null
                   : intent.getData();
           mUploadMessage.onReceiveValue(result);
           // Cleared after one answer, so a later result cannot reach the same callback again.
           mUploadMessage = null;
			break;
			
		case RESULTCODE_PUBLISH:
			if(resultCode==1000){
				// A successful publish re-runs the activity's restart path.
				onRestart();
			}
			break;
		}
	}

	@Override
	public void finish() {
		// Stops any audio that is still playing before the screen closes.
		SoundPlayerUtils.onCreate(this).stopPlaying();
		super.finish();
	}
	
	//系统级广播
	@Override
	public void onDestroy() {
		Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
		sendBroadcast(boardcastIntent);
		super.onDestroy();
		// Closed last; parseResult checks isClosed before writing, because a background load may
		// still finish after this point.
		mCirleCacheCompat.colse();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendcirle);

		// ============ 1***********上报统计*****************************
		Lite.tasks.postRunnable(new Runnable() {
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("我的收藏页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	
		// 1初始化  配置信息
		platfromItem = PlatfromCompat.data();		 

		// 3初始化 评论框布局(输入框、发送按钮)
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		commentText = (EditText) findViewById(R.id.commentText);
		commentbtn = (Button) findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);
		// A taller layout means the soft keyboard went away, so the comment bar is hidden along
		// with it.
		layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				if (oldh < h) {
					commentLayout.setVisibility(View.GONE);
				}
			}
		});
		//缺省控件初始化
		relative_lout=(RelativeLayout)findViewById(R.id.relative_lout);
		
		// 4初始化 朋友圈列表及顶部
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
		circleListView.setOnRefreshListener(this);//添加ListView下拉刷新的监听器
		circleListView.setOnLoadMoreListener(this);
		View listViewTopLayout = LayoutInflater.from(this).inflate(
				R.layout.item_friendcircle_top, null, false);
		headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
		nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);			
		
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(MyCollectionActivit.this);
		
		layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);

		layoutPlusLayout.setVisibility(View.GONE);//隐藏掉加号按钮
		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(MyCollectionActivit.this);
		titleView.setText(getString(R.string.mycollection));
		
		nulldataImg = (ImageView) findViewById(R.id.nulldataImg);
		loadingLayout=(LinearLayout)findViewById(R.id.loadingLayout);
		allText = (Button) listViewTopLayout.findViewById(R.id.allText);
		myFocusText = (Button) listViewTopLayout.findViewById(R.id.myFocusText);
		myFriendText = (Button) listViewTopLayout
				.findViewById(R.id.myFriendText);
		allText.setOnClickListener(this);
		myFocusText.setOnClickListener(this);
		myFriendText.setOnClickListener(this);
		tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);

		// 5初始化 用户信息
		currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		if (currentUser != null) {			
			// The adapter shares contentList with this activity, so every change to the list must
			// be followed by notifyDataSetChanged.
			myCollectionAdapter = new MyCollectionAdapter(
					this, this, currentUser.getSid(), false, "", false,
					contentList);
			myCollectionAdapter.setOnButtonClickListener(onButtonClickListener);
			circleListView.setAdapter(myCollectionAdapter);				
			nameText.setText(currentUser.getUserDetail().getLnam());
			UserHeadCacheData.getInstance().getStringValue(this,
					currentUser.getSid());
			ImageLoader imageloader = ImageLoader.getInstance();
			String downloadUri=UriForamt.formatUriDrawable(R.drawable.icon_default);
			imageloader.displayImage(downloadUri, headpic,ImageLoaderCompat.getAvatorOptions());
		}
		
		loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		mVCardManager = LiteChat.chatclient.getVCardManager();
		mUserVCard = VCardCompat.userVCard();
		// Falls back to the locally cached VCard when the shared one is not loaded, keyed by the
		// user's chat id.
		if (mUserVCard == null && loginResult!=null) {
			// 从本地缓存读取保存的VCard
			mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
		}
		if (mUserVCard != null) {
			userid = mUserVCard.getUid();
		}
		
		commentText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 
				return false;
			}

		});
		// The disk cache is scoped by this key, so collection pages do not mix with other circle
		// caches.
		mCirleCacheCompat=new CirleCacheCompat(MyCollectionActivit.this, "MY_COLLECTION");
		//加载数据
		DialogUtils.getInstance().lloading(MyCollectionActivit.this,getString(com.calvetro.iischool.R.string.loadingdata));
		Lite.tasks.postRunnable(mDataRunnable);   
	}
	
	//加载数据
	private Runnable mDataRunnable = new Runnable() {

		@Override
		public void run() {
			// The index used in buildRequest is the one that parseResult advances, so both happen
			// under the lock.
			synchronized (mDataLock) {
			String _buildRequest = buildRequest();
			if (Lite.netWork.isNetworkAvailable()) {
				String _result = loadNetFriendCirleData(_buildRequest);	
				Lite.logger.i("DataTask", "Net-Result: " +_result);
				parseResult(_result,true,_buildRequest);		
			} else {
				String _cacheKey = _buildRequest;
				// Page 1 is looked up under the request re-serialized through a new JSONObject,
				// the same form parseResult saves it under; other pages use the raw request
				// string. The read and write paths must build the key the same way, or cached
				// pages are never found.
				if (dataPageIndex == 1) {
					try {				
						JSONObject _json = new JSONObject(_buildRequest);
						_cacheKey = _json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String _result = mCirleCacheCompat.readDiskCache(_cacheKey);	
				Lite.logger.i("DataTask", "Local-Result: " +_result);
				// Offline with nothing cached: close the dialog, stop load-more and show the empty
				// view.
				if (_result == null) {	
					// 显示初始时空状态
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
				    		circleListView.onLoadMoreComplete(true);
				    		refreshListView();	
						}	
					});							
				} else {		
					parseResult(_result,false,_buildRequest);
				}	
			}		
			}
		}	
	};
	
	void parseResult(String _result, boolean saveDiskCace, String _buildRequest){
		// Captured before parsing, because a successful parse advances dataPageIndex and the cache
		// key must match the page that was requested.
		int _currentPage = dataPageIndex;
		boolean _parsedOk = false;
		// 解析数据
		try {
			FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult = JSON.parseObject(_result, new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>() {});
			// Code 1 carries data. Code 0, any other code, and a parse error all pass an empty
			// list, so makeNewData still dismisses the dialog and updates load-more.
			if (_mFriendCirleResult.getCode() == 0) {
				makeNewData(new ArrayList<S2CAppGetContentBean>());
			} else if (_mFriendCirleResult.getCode() == 1) {
				CirleSendCacheDB sendCacheDB=new CirleSendCacheDB(MyCollectionActivit.this);
				// A successful fetch first removes the locally queued sends that are marked as
				// sent.
				sendCacheDB.deleteAllSendOk();
				FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();
				String time = _data.getTime();	
				String userid = VCardCompat.userIINum("");
				// Stores the server time from the response under the user's number.
				OperTimeCacheData.getInstance().setStringValue(MyCollectionActivit.this, userid, time);
				totalPage = _data.getTotalPage();
				totalRecord = _data.getTotalRecord();
				List<S2CAppGetContentBean> ps = _data.getDataList();
				// Each page is sorted newest first before it is merged, and makeNewData sorts the
				// merged list again.
				Collections.sort(ps, new FriendDataSortByTimeDesc() {
				});
				// Advances to the next page only on success, so a failed page is asked for again
				// on the next load-more.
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
		
		// Only network responses with code 1 are written, so a failed reply keeps the cached page.
		if (saveDiskCace && _parsedOk) {
			if (_currentPage == 1) {
				try {				
					JSONObject params = new JSONObject(_buildRequest);
					// Skips the write once onDestroy has closed the cache.
					if (!mCirleCacheCompat.isClosed()) {
						mCirleCacheCompat.saveDiskCache(params.toString(), _result);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}							
			} else {
				if (!mCirleCacheCompat.isClosed()) {
					mCirleCacheCompat.saveDiskCache(_buildRequest, _result);
				}	
			}	
		}
	}
	
	String buildRequest() {
		JSONObject params = new JSONObject();
		// Needs a logged-in user; onCreate builds the adapter only when currentUser is set.
		String _userId = currentUser.getSid();
		try {
			params.put("uid", _userId);			
			params.put("curpage", dataPageIndex);
			// Pages hold 20 items.
			params.put("pagesize", 20);
			// 返回数据明细条数
			params.put("lnum", 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a put throws, the fields added before it are still returned.
		return params.toString();
	}
	
	String loadNetFriendCirleData(String request) {
		// The endpoint is joined from the platform's configured interface base and two fixed path
		// segments.
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER", "/appmyhomespace/getappmystores");
		return NetWorkHttpPost.sendData(request, _url);
	}
	/**
	 * 处理Adapter加载新数据
	 */
	private void makeNewData(final List<S2CAppGetContentBean> _newList) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (_newList != null) {
					// Hides the placeholder layout each time a result arrives; refreshListView
					// shows it again if the list is still empty.
					relative_lout.setVisibility(View.GONE);
					if(_newList.size()>0){
						contentList.addAll(_newList);				
					}
					// Pages can overlap in time, so the whole merged list is re-sorted, not just
					// the new items.
					Collections.sort(contentList, new FriendDataSortByTimeDesc());
					DialogUtils.getInstance().dismsiDialog();
		    		// Example: with totalPage 3, page 1 leaves dataPageIndex at 2 and load-more
		    		// stays enabled. Page 3 leaves it at 4, which is more than 3, so load-more is
		    		// marked finished.
		    		if(dataPageIndex <= totalPage){
		    			circleListView.onLoadMoreComplete(false);
		    		}else if(dataPageIndex > totalPage){
		    			circleListView.onLoadMoreComplete(true);
		    		}		    			    		
		    		refreshListView();
		    		Lite.logger.i(TAG,"DATA:totalRecord=" + totalRecord + ",listSize="+ contentList.size());
				}	
			}
		});
	}
	
	/**
	 * 处理实时数据
	 * */
	@Override
	public void processNetWorkData(Intent intent) {

	}

	/**
	 * 添加自定义广播过滤器
	 * */
	@Override
	public void addReceiverFilter(IntentFilter filter) {}
	
	//所有控件事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.layoutPlus://页面中间加号按钮,即发布动态按钮
			Intent intent=new Intent(MyCollectionActivit.this,PublishActivity.class);
			// The result comes back in onActivityResult under RESULTCODE_PUBLISH.
			startActivityForResult(intent, RESULTCODE_PUBLISH);
			break;
		case R.id.commentbtn:
			String commenttxt = commentText.getText().toString();
			// An empty comment is rejected with a toast; currentContentId is set by the adapter's
			// comment button.
			if (commenttxt.equals("")) {
				ToastUtils.showToast(MyCollectionActivit.this, "评论内容不能为空");
			} else {
				submitComment(currentContentId, commenttxt);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 自定义朋友圈数据适配器中按钮点击接口  点赞和评论按钮点击接口
	 */
	FriendCirleListAdapter.OnButtonClickListener onButtonClickListener = new FriendCirleListAdapter.OnButtonClickListener() {

		@Override
		public void onPraiseButtonClick(String contentId, String userId,
				int state) {
			// Offline, nothing is sent and the list is left as it is.
			if(!Lite.netWork.isNetworkAvailable()){
				ToastUtils.showToast(MyCollectionActivit.this, getString(R.string.network_error));
			}else{
				// State 1 and state 2 each send the praise through IM and apply the same change to
				// the adapter, so the row updates without a reload.
				switch (state) {
				case 1:
					//发送点赞数据到数据库，判断是否离线发送，在离线数据中执行该操作
					IM.getInstance().sendPraise(MyCollectionActivit.this, currentUser.getSid(), currentUser.getName(), contentId,
							1);
					myCollectionAdapter.operPraise(1, contentId,currentUser.getSid(),currentUser.getUserDetail().getLnam());
					break;
				case 2:
					myCollectionAdapter.operPraise(2, contentId,
							currentUser.getSid(), currentUser.getName());
					IM.getInstance().sendPraise(MyCollectionActivit.this, currentUser.getSid(), currentUser
							.getUserDetail().getLnam(), contentId,
							2);
					break;
				default:
					break;
				}
				if (mLiteCircle != null) {
					// Asks the circle helper, when there is one, to process its queue of pending
					// sends.
					mLiteCircle.checkSendCache();
				}
			}
		}

		@Override
		public void onCommentButtonClick(String contentId, String userId) {
			// Remembered so the send button knows which post the comment belongs to.
			currentContentId = contentId;
			if (commentLayout.getVisibility() != View.VISIBLE) {
				commentLayout.setVisibility(View.VISIBLE);
				// Focus is made possible before it is requested, so the soft keyboard can open on
				// the field.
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
		public void onCollectContent(String contentId, int index) {
			

		}
		
	};
	
	@Override
	public void submitComment(String divId, String commenttxt) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(MyCollectionActivit.this, getString(R.string.network_error));
		} else {
			// The comment is sent through IM and the adapter is refreshed; the list is not
			// reloaded.
			hiddenCommentEditText();
			IM.getInstance().sendComment(this, currentUser.getSid(),
					currentUser.getUserDetail().getLnam(), divId, commenttxt);
			myCollectionAdapter.notifyDataSetChanged();
			if (mLiteCircle != null) {
				mLiteCircle.checkSendCache();
			}
		}
	}

	/**
	 * 自定义朋友圈数据适配器中按钮点击接口  点赞按钮点击接口
	 */
	@Override
	public void onPraiseButtonClick(String contentId, String userId, int state) {
	
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen only while the comment bar is hidden; otherwise it just hides
			// the bar and the activity stays open.
			if (commentLayout.getVisibility() != View.VISIBLE) {
				finish();
				return super.onKeyDown(keyCode, event);
			} else {
				hiddenCommentEditText();
			}	
		}
		// Keys other than back are not handled and are not passed to the superclass.
		return false;
	}
	
	/**
	 * 刷新朋友圈列表数据  (暂时采用无局部刷新)
	 */
	public void refreshListView() {
		// An empty list swaps in the empty-state views; otherwise the list is shown again.
		if(contentList.size() <=0){
			setNotDataView();	
		}else{
			circleListView.setVisibility(View.VISIBLE);
			nulldataImg.setVisibility(View.GONE);
			relative_lout.setVisibility(View.GONE);
		}
				
		myCollectionAdapter.notifyDataSetChanged();
		// Stops audio playback in the adapter whenever the list is redrawn.
		myCollectionAdapter.stopAudio();
	}
	
	/**
	 * 当前朋友圈列表无数据时的显示控件处理
	 */
	public void setNotDataView(){
		nulldataImg.setVisibility(View.VISIBLE);
		circleListView.setVisibility(View.GONE);
		relative_lout.setVisibility(View.VISIBLE);
	}
	
	//加载更多回调方法	
	@Override
	public void OnLoadMore() {
		// Requests the next page; dataPageIndex already points past the last page loaded.
		Lite.tasks.postRunnable(mDataRunnable);
		
	}
	
	//下拉刷新回调方法
	@Override
	public void OnRefresh() {
		if(contentList!=null && contentList.size()>0){
			contentList.clear();
		}
		// The pull-down header is closed at once, and the loading dialog takes over.
		circleListView.onRefreshComplete();
		DialogUtils.getInstance().lloading(MyCollectionActivit.this,getString(com.calvetro.iischool.R.string.loadingdata));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				synchronized (mDataLock) {
					// The reset and the load run under the same lock, so a load-more already
					// queued cannot run between them. mDataRunnable locks mDataLock again, which
					// is allowed because Java monitors are reentrant.
					dataPageIndex = 1;
					// This clear is posted before the load's own UI update, and posted tasks run
					// in order, so the fresh page is added to an empty list.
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
	//删除朋友圈信息 
	@Override
	public void onDeleteContentResult(final boolean isDeleteOK,
			final int index, final String contentId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isDeleteOK) {
					//删除  收藏表 里面的数据
					cacheDB.deleteDataByContentId(contentId);
					// The list position is found with indexOf on a bean that carries only the
					// content id.
					S2CAppGetContentBean bean = new S2CAppGetContentBean();
					bean.setCid(contentId);
					int _index = contentList.indexOf(bean);
					contentList.remove(_index);
					refreshListView();					
				} else {
					ToastUtils.showToast(MyCollectionActivit.this,"删除失败");
				}
			}

		});

	}

	@Override
	public void onCollectContentResult(final boolean isCollectOk, final int index,
			final String contentId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isCollectOk) {
					// The loading dialog is closed in both outcomes before the toast is shown.
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(MyCollectionActivit.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					DialogUtils.getInstance().cancelLoading();
					Toast.makeText(MyCollectionActivit.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

}
