/*
 * Shows the signed-in user's collected posts in a refreshable list, which is filled from a local
 * cache database and refreshed from the server. One main-thread Handler drives the flow.
 * LOAD_CACHE_OVER starts a background fetch, GETPERSONCOLLECTDYNAMICDATA parses the reply and
 * upserts each item into the cache, and loadData then rereads the cache page by page into
 * contentList. Tab buttons set tabIndex and post TABCHANGED, which copies it into scope, reloads
 * the list and slides an underline under the chosen button. Delete and collect results from the
 * adapter are turned into messages so that their UI work runs on the main thread.
 */
package com.calvetro.iischool.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.FriendCirleCacheBean;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.db.PersonCollectCacheDB;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.iischool.ui.adapter.MyCollectionAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.SoundPlayerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the list's refresh and load-more callbacks and takes clicks from both its own views
 * and the adapter's buttons.
 */
public class PersonCollectActivty extends CirleBaseActivity implements
		View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	private LinearLayout loadingLayout;
	private LoginResult loginResult;
	private RelativeLayout friendCricleLayout;
	/**
	 * Request code for a file chooser; onActivityResult hands the chosen Uri to mUploadMessage.
	 */
	private static final int RESULTCODE_FILECHOOSER = 444;
	/**
	 * Request code for PublishActivity; a result code of 1000 coming back under it triggers a
	 * fresh server fetch.
	 */
	private static final int RESULTCODE_PUBLISH = 445;
	/**
	 * Pending receiver for a chosen file's Uri; it is set to null after one delivery so the same
	 * callback is not answered twice.
	 */
	ValueCallback<Uri> mUploadMessage;
	RelativeLayout layoutback, relative_lout;
	private RelativeLayout layoutPlusLayout;
	
	private CircularImage headpic;
	private TextView nameText;
	private LoginResult currentUser;
	private RelativeLayout topLayout;
	int Title;
	private Handler mHandler = new Handler();
	
	TextView titleView = null;
	String userid,  username;
	
	String uriString = null; 
	private ImageView nulldataImg;
	private VCard mUserVCard;
	private VCardManger mVCardManager;
	MyCollectionAdapter myCollectionAdapter;
	/**
	 * Cache of collected posts. The parse loop reuses its shared tempBean for every row it writes.
	 */
	private PersonCollectCacheDB cacheDB = new PersonCollectCacheDB(this);
	private ArrayList<String> showBeanIdList = new ArrayList<String>();
	/**
	 * Filter passed to cacheDB.selectList. It takes the value of tabIndex only when TABCHANGED is
	 * handled, so a tab click changes the query only through that message.
	 */
	private int scope = 0;
	/**
	 * All UI updates and the start of every network fetch pass through this handler, so they run
	 * in the order the messages were posted.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERR:
				loadingLayout.setVisibility(View.GONE);
				ToastUtils.showToast(PersonCollectActivty.this,
						getString(R.string.network_error));
				break;
			case GETPERSONCOLLECTDYNAMICDATA:
				loadingLayout.setVisibility(View.GONE);
				String result = (String) msg.obj;
				// A null or empty reply is dropped silently; the loading layout has already been
				// hidden above.
				if (result != null && result.length() > 0) {
					try {
						// The TypeReference keeps the nested generic types for fastjson. Any parse
						// or processing error lands in the catch below and is only printed.
						IMHttpData<ResultData<S2CAppGetContentBean>> resultBean = JSON
								.parseObject(
										result,
										new TypeReference<IMHttpData<ResultData<S2CAppGetContentBean>>>() {
										}.getType());
						// Code 0 logs the server's error message and code 1 stores the data. Any
						// other code is ignored.
						switch (resultBean.getCode()) {
						case 0:
							Lite.logger.i("test", resultBean.getError_message());
							break;
						case 1:
							// Rows that the send cache marks as sent are cleared before the new
							// server data is stored.
							CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(
									PersonCollectActivty.this);
							sendCacheDB.deleteAllSendOk();
							ResultData<S2CAppGetContentBean> resultData = resultBean
									.getData();
							// The server time is saved under the user's sid here, and again under
							// the vCard uid inside the loop.
							String time = resultData.getTime();
							OperTimeCacheData.getInstance().setStringValue(
									PersonCollectActivty.this,
									currentUser.getSid(), time);
							List<S2CAppGetContentBean> ps = resultData
									.getDataList();
							Collections.sort(ps, new FriendDataSortByTimeDesc() {
							});

							if (ps != null) {
								for (S2CAppGetContentBean contentBean : ps) {
									// Each item overwrites every field of the shared tempBean
									// before the row is written, so no value carries over from the
									// previous item.
									cacheDB.tempBean.setScore((int) contentBean
											.getRscope());
									cacheDB.tempBean
											.setBeanvalue(cacheDB
													.getObjectBase64(
															PersonCollectActivty.this,
															contentBean));
									cacheDB.tempBean
											.setContentid(contentBean.getCid());
									cacheDB.tempBean
											.setCreatetime(StringCompat
													.date2TimeStamp(
															contentBean
																	.getCtime(),
															"yyyy-MM-dd HH:mm:ss"));
									cacheDB.tempBean.setSourceType(1);
									String id = "";
									// Without a vCard, the row is stored without the user's uid
									// and no per-uid time is saved.
									if (mUserVCard != null) {
										id = mUserVCard
												.getUid();
										OperTimeCacheData
												.getInstance()
												.setStringValue(
														PersonCollectActivty.this,
														mUserVCard
																.getUid(), time);

									}
									cacheDB.tempBean.setUserId(id);
									// The lookup uses content id and user id together: a matching
									// row is updated, otherwise a new one is inserted, so repeated
									// fetches do not duplicate posts.
									if (cacheDB.exist(
											contentBean.getCid(), id)) {
										cacheDB.updateData(cacheDB.tempBean,
												1, id);
									} else {
										cacheDB.insertData(cacheDB.tempBean);
									}
								}

								// After the cache is written, the list is rebuilt from the first
								// cache page.
								loadData(true);
							}
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case SEND_CACHE_OK:
				loadData(true);
				break;
			case LOAD_CACHE_OVER:
				// The network call runs on a new thread because Android forbids network access on
				// the main thread. The result comes back to this handler as a message.
				loadingLayout.setVisibility(View.VISIBLE);
				new Thread() {
					public void run() {
						super.run();
						// With no logged-in user, nothing is fetched and the loading layout stays
						// as set above.
						if (currentUser != null) {
							if (Lite.netWork.isNetworkAvailable()) {
								String netContent = IM
										.getInstance()
										.getPersonCollectDynamicData(handler,
												currentUser.getSid());
								// A null reply posts no message.
								if (netContent != null) {
									Message msg1 = new Message();
									msg1.what = GETPERSONCOLLECTDYNAMICDATA;
									msg1.obj = netContent;
									handler.sendMessage(msg1);
								}
							} else {
								handler.sendEmptyMessage(NETWORK_ERR);
							}
						}
					};
				}.start();
				break;
			case ONDELETECONTENT:
				DialogUtils.getInstance().cancelLoading();
				// arg1 is set to 1 by onDeleteContentResult on success and to -1 on failure.
				String idStr = (String) msg.obj;
				boolean isOk = msg.arg1 == 1 ? true : false;
				if (isOk) {
					
					cacheDB.deleteDataByContentId(idStr);
					// A bean that carries only the cid serves as the search key for indexOf. A
					// miss returns -1 and the list is left as it is.
					S2CAppGetContentBean bean = new S2CAppGetContentBean();
					bean.setCid(idStr);
					int index = contentList.indexOf(bean);
					if (index >= 0) {
						contentList.remove(index);
					}
					refreshListView();

				} else {
					ToastUtils.showToast(PersonCollectActivty.this, "删除失败");
				}
				break;
			case TABCHANGED:

				tabbottomView.setVisibility(View.VISIBLE);

				// x stays -1 for any tabIndex outside 0..2, and the slide animation is then
				// skipped.
				int x = -1;
				switch (tabIndex) {
				case 0:
					// The underline is centred under the button. For example, a button at x 100
					// with width 200 has its centre at 200, so a 60-wide underline moves to 170.
					int centerx = (int) (allText.getX() + allText.getWidth() / 2);
					x = centerx - tabbottomView.getWidth() / 2;
					break;
				case 1:
					centerx = (int) (myFocusText.getX() + myFocusText
							.getWidth() / 2);
					x = centerx - tabbottomView.getWidth() / 2;
					break;
				case 2:
					centerx = (int) (myFriendText.getX() + myFriendText
							.getWidth() / 2);
					x = centerx - tabbottomView.getWidth() / 2;
					break;
				}

				// scope must be updated before loadData so the cache query uses the new tab.
				scope = tabIndex;
				loadData(true);

				if (x != -1) {
					// Animates the underline from its current x to the target over 400 ms.
					ObjectAnimator anim = ObjectAnimator.ofFloat(
							tabbottomView, "x",
							new float[] { tabbottomView.getX(), x });
					anim.setDuration(400);
					anim.start();
				}
				break;
			case COLLECTCONTENTRESULT_SUCCESS:
				DialogUtils.getInstance().cancelLoading();
				Toast.makeText(PersonCollectActivty.this, "收藏成功",
						Toast.LENGTH_SHORT).show();
				break;
			case COLLECTCONTENTRESULT_FAILE:
				DialogUtils.getInstance().cancelLoading();
				Toast.makeText(PersonCollectActivty.this, "收藏失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * These values are the handler's message codes. As switch case labels they must all be
	 * distinct.
	 */
	private static final int LOAD_CACHE_OVER = 103;
	private static final int ONDELETECONTENT = 104;
	private static final int TABCHANGED = 105;
	private static final int COLLECTCONTENTRESULT_SUCCESS = 106;
	private static final int COLLECTCONTENTRESULT_FAILE = 107;
	private static final int GETPERSONCOLLECTDYNAMICDATA = 101;
	private static final int SEND_CACHE_OK = 100;
	private int tabIndex = 0;
	private static final int NETWORK_ERR = 39;
	private View tabbottomView;
	private Button allText, myFriendText, myFocusText;
	private ArrayList<Long> tempDownloadList = new ArrayList<Long>();
	private int topHeight;

	/**
	 * Row offset of the next cache page. loadData(true) resets it to 0, and each read advances it
	 * by the number of rows returned.
	 */
	private int startIndex = 0;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// topLayout is measured by the time the window gains focus; before layout, getHeight
		// returns 0.
		if (hasFocus) {
			topHeight = topLayout.getHeight();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case RESULTCODE_FILECHOOSER:
				if(mUploadMessage != null)
				{
					// A cancelled chooser or a missing intent delivers null, so the receiver is
					// still answered.
					Uri result = intent == null || resultCode != RESULT_OK ? null
							: intent.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			break;
			case RESULTCODE_PUBLISH:
				if ( resultCode == 1000) {
					handler.sendEmptyMessage(LOAD_CACHE_OVER);
				}
				break;
			default:
				break;
		}
	};

	@Override
	public void processNetWorkData(Intent intent) {

	}
	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}
	@Override
	public void finish() {
		// Stops any playing sound before the activity closes.
		SoundPlayerUtils.onCreate(this).stopPlaying();
		super.finish();
	};
	@Override
	public void onDestroy() {
		// Broadcasts the remind action on destroy so that any registered receivers can react once
		// this screen is gone.
		Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
		sendBroadcast(boardcastIntent);
		super.onDestroy();
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendcirle);
		
		// Page statistics run on the task runner; an exception there is printed and cannot break
		// onCreate.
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

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		commentText = (EditText) findViewById(R.id.commentText);
		commentbtn = (Button) findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);

		CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);

		// A height increase, as when the soft keyboard closes, hides the comment bar.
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

		// The avatar, name, tab buttons and underline are looked up in this inflated view, not in
		// the activity layout.
		View listViewTopLayout = LayoutInflater.from(this).inflate(
				R.layout.item_friendcircle_top, null, false);
		headpic = (CircularImage) listViewTopLayout
				.findViewById(R.id.headpic);
		nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		layoutPlusLayout = (RelativeLayout)findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
		layoutPlusLayout.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(this);
		titleView.setText("我的收藏");

		nulldataImg = (ImageView) findViewById(R.id.nulldataImg);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		friendCricleLayout = (RelativeLayout) findViewById(R.id.webLayout);

		allText = (Button) listViewTopLayout.findViewById(R.id.allText);
		myFocusText = (Button) listViewTopLayout
				.findViewById(R.id.myFocusText);
		myFriendText = (Button) listViewTopLayout
				.findViewById(R.id.myFriendText);

		allText.setOnClickListener(this);
		myFocusText.setOnClickListener(this);
		myFriendText.setOnClickListener(this);
		tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);

		// The adapter exists only when a user is logged in. The click handlers
		// call it without a check.
		currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		if (currentUser != null) {
			myCollectionAdapter = new MyCollectionAdapter(this,this,
					currentUser.getSid(), false, "", false,
					contentList);
			myCollectionAdapter.setOnButtonClickListener(this);
			circleListView.setAdapter(myCollectionAdapter);
			nameText.setText(currentUser.getUserDetail().getLnam());
			UserHeadCacheData.getInstance().getStringValue(
					this, currentUser.getSid());
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			// The header avatar shows the default icon drawable through ImageLoader with the
			// avatar display options.
			String uri = UriForamt.formatUriDrawable(R.drawable.icon_default);
			imageLoader.displayImage(uri, headpic,ImageLoaderCompat.getAvatorOptions());
		}

		loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		mVCardManager = LiteChat.chatclient.getVCardManager();
		// Takes the vCard from VCardCompat first, then falls back to the local cache keyed by the
		// chat user id.
		mUserVCard = VCardCompat.userVCard();
		if (mUserVCard == null && loginResult != null) {
			mUserVCard = (VCard) mVCardManager
					.laodLocalCacheVCard(loginResult.getChatUserid());
		}
		
		if (mUserVCard != null) {
			userid = mUserVCard.getUid();
		}
		
		// The delay gives the tab buttons time to be laid out before TABCHANGED reads their getX
		// and getWidth. LOAD_CACHE_OVER starts the server fetch at once.
		handler.sendEmptyMessageDelayed(TABCHANGED, 500);
		handler.sendEmptyMessage(LOAD_CACHE_OVER);
		commentText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

	}

	public void onResume() {
		super.onResume();
		// Every resume rebuilds the list from the first cache page.
		handler.sendEmptyMessage(SEND_CACHE_OK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
			
		case R.id.layoutPlus:
			Intent intent = new Intent(this,PublishActivity.class);
			startActivityForResult(intent, RESULTCODE_PUBLISH);
			break;
		case R.id.commentbtn:
			String commenttxt = commentText.getText().toString();
			// Only a fully empty string is rejected; whitespace-only text is sent.
			if (commenttxt.equals("")) {
				ToastUtils.showToast(this, "评论内容不能为空");
			} else {
				submitComment(currentContentId, commenttxt);
			}

			break;

		case R.id.allText:
			// Each tab click reloads from the cache through TABCHANGED and also starts a fresh
			// server fetch through LOAD_CACHE_OVER.
			tabIndex = 0;
			handler.sendEmptyMessage(TABCHANGED);
			handler.sendEmptyMessage(LOAD_CACHE_OVER);
			break;
		case R.id.myFocusText:
			tabIndex = 1;
			handler.sendEmptyMessage(TABCHANGED);
			handler.sendEmptyMessage(LOAD_CACHE_OVER);
			break;
		case R.id.myFriendText:
			tabIndex = 2;
			handler.sendEmptyMessage(TABCHANGED);
			handler.sendEmptyMessage(LOAD_CACHE_OVER);
			break;

		}

	}

	@Override
	public void submitComment(String divId, String commenttxt) {
		// The comment input is hidden before sending. Afterwards the adapter is redrawn and
		// mLiteCircle, when present, is asked to process its send cache.
		hiddenCommentEditText();
		IM.getInstance().sendComment(this, currentUser.getSid(),
				currentUser.getUserDetail().getLnam(), divId, commenttxt);
		myCollectionAdapter.notifyDataSetChanged();
		if(mLiteCircle != null){
			mLiteCircle.checkSendCache();
		}
	}

	/**
	 * state 表示是点赞还是取消赞的类型，1：点赞,2:取消点赞
	 */
	@Override
	public void onPraiseButtonClick(String contentId, String contentUserId,
			int state) {
		// State 1 sends the praise first and then updates the adapter; state 2 updates the adapter
		// first and then sends the cancel. Other states only trigger the send-cache check.
		switch (state) {
		case 1:
			IM.getInstance().sendPraise(this, currentUser.getSid(),
					currentUser.getName(), contentId, 1);
			myCollectionAdapter.operPraise(1, contentId, currentUser.getSid(),
					currentUser.getUserDetail().getLnam());
			break;
		case 2:
			myCollectionAdapter.operPraise(2, contentId, currentUser.getSid(),
					currentUser.getName());
			IM.getInstance().sendPraise(this, currentUser.getSid(),
					currentUser.getUserDetail().getLnam(), contentId, 2);
			break;

		}

		if(mLiteCircle != null){
			mLiteCircle.checkSendCache();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the comment bar open, Back only closes it and the activity stays open.
			if (commentLayout.getVisibility() == View.VISIBLE) {
				hiddenCommentEditText();
				return false;
			} else {
				finish();
				return super.onKeyDown(keyCode, event);
			}

		}
		// Keys other than Back return false without reaching the superclass.
		return false;
	}

	/**
	 * Reads up to 40 cache rows from startIndex, filtered by scope and userid. For example, a
	 * first load of 40 rows sets startIndex to 40, a load-more of 12 rows sets it to 52, and an
	 * empty next page marks load-more as complete.
	 */
	public void loadData(boolean isClear) {
		if (isClear) {
			startIndex = 0;
		}
		List<FriendCirleCacheBean> cacheList = cacheDB.selectList(scope,startIndex, 40, false, userid);

		// The list is cleared only when rows came back, so an empty refresh keeps the old items on
		// screen.
		if (cacheList != null && cacheList.size() > 0) {
			if (isClear) {
				contentList.clear();
			}
			for (FriendCirleCacheBean cacheBean : cacheList) {
				S2CAppGetContentBean contentBean = (S2CAppGetContentBean) cacheDB
						.readObject(this, cacheBean.getBeanvalue());
				// Rows that fail to decode are skipped, but startIndex still advances by the raw
				// row count, so the offset follows cache rows, not list items.
				if (contentBean != null) {
					contentList.add(contentBean);
				}
			}
			// The whole list is re-sorted newest first after every page, so appended rows can move
			// ahead of earlier ones.
			Collections.sort(contentList, new FriendDataSortByTimeDesc() {
			});

			refreshListView();

			startIndex += cacheList.size();

			for (FriendCirleCacheBean cacheBean : cacheList) {
				S2CAppGetContentBean bean1 = (S2CAppGetContentBean) cacheDB
						.readObject(this, cacheBean.getBeanvalue());
			}

		} else {
			if (!isClear) {
				// Only a load-more that finds nothing signals the end of the data; an empty
				// refresh just redraws.
				circleListView.onLoadMoreComplete(true);
			}
			refreshListView();
		}

	}

	public void refreshListView() {
		// An empty list shows the placeholder image and hides the list.
		if (contentList.size() <= 0) {
			setNotDataView();
		} else {
			circleListView.setVisibility(View.VISIBLE);
			nulldataImg.setVisibility(View.GONE);
			relative_lout.setVisibility(View.GONE);
		}
		if (myCollectionAdapter != null) {
			myCollectionAdapter.notifyDataSetChanged();
			// Each redraw also stops any audio the adapter is playing.
			myCollectionAdapter.stopAudio();
		}
	}

	public void setNotDataView() {
		nulldataImg.setVisibility(View.VISIBLE);
		circleListView.setVisibility(View.GONE);
		relative_lout.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnLoadMore() {
		loadData(false);
	}

	@Override
	public void OnRefresh() {
		// The pull indicator is closed at once while the fetch continues in the background.
		circleListView.onRefreshComplete();
		handler.sendEmptyMessage(LOAD_CACHE_OVER);
	}

	/**
	 * 删除内容回调
	 */
	@Override
	public void onDeleteContentResult(boolean isDeleteOK, int position,
			String contentID) {

		// Wraps the delete result in a message so the cache and list update runs on the handler's
		// thread.
		Message msg = new Message();
		msg.obj = contentID;
		if (isDeleteOK) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = -1;
		}
		msg.what = ONDELETECONTENT;
		handler.sendMessage(msg);

	}

	/**
	 * 收藏内容回调
	 */
	@Override
	public void onCollectContentResult(boolean isCollectOk, int position,
			String contentID) {
		// The message's what value alone selects success or failure; the handler does not read the
		// content id.
		Message msg = new Message();
		msg.obj = contentID;
		if (isCollectOk) {
			msg.what = COLLECTCONTENTRESULT_SUCCESS;
		} else {
			msg.what = COLLECTCONTENTRESULT_FAILE;
		}
		handler.sendMessage(msg);

	}

}
