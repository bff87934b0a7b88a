/*
 * Shows a list of hot clubs. Tapping a row opens CommunityInfoActivity for that club. onCreate
 * posts mDataRunnable_list to the Lite.tasks background queue. The runnable builds a JSON request,
 * then either POSTs it to the club endpoint or reads a disk cache keyed by the request text.
 * parseResult_list turns the response into beans, saves successful network responses to the cache,
 * and hands the list to makeNewData_list. makeNewData_list swaps the adapter and hides the loading
 * UI on the main thread. dataPageIndex_list, platfromItem and mCirleCacheCompatList are shared
 * between the main thread and that background runnable.
 */
package com.calvetro.iischool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.CommunityCriendResult;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.db.UserDB;
import com.calvetro.iischool.ui.adapter.AddClubListAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppClubInfoBean;
import com.calvetro.im.model.bean.S2CGetHotClubBean;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClubActivity<ViewHolder> extends BaseActivity implements View.OnClickListener {

	private VCard mUserVCard;
	private LoginResult loguser;
	private VCardManger mVCardManager;
	private AvatarManager mAvatorManager;
	private ContactManager mContactManager;
	private ListView add_uListview;
	private AddClubListAdapter adapter;
	private RelativeLayout layoutback, mRelativeLayout;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addclub);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("添加社团页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Kept so the failure toast in makeNewData_list has a context.
		context = this; 
		// Progress panel, hidden once any result arrives.
		mRelativeLayout = (RelativeLayout) findViewById(R.id.progressBar_RL);
		initManager();
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		add_uListview = (ListView) findViewById(R.id.add_uListview);
		add_uListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row view's tag must be the adapter's ViewHolder; its currentBean is the club
				// shown in that row.
				Object o = arg1.getTag();
				AddClubListAdapter.ViewHolder viewholder = (AddClubListAdapter.ViewHolder) o;
				S2CGetHotClubBean currentbean = viewholder.currentBean;
				S2CAppClubInfoBean clubInfoBean = new S2CAppClubInfoBean();
				clubInfoBean.setClubid(currentbean.getClubid());
				clubInfoBean.setClubname(currentbean.getClubname());
				clubInfoBean.setClubdescription(currentbean.getClubdescription());
				clubInfoBean.setTagbean(currentbean.getClubtaglist());
				Intent intent = new Intent(AddClubActivity.this, CommunityInfoActivity.class);
				intent.putExtra("currentClubInfo", clubInfoBean);
				// The club bean travels under key currentClubInfo together with the integer extra
				// type set to 2.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		// platfromItem and the cache must be set before the task is posted, because the network
		// load reads its interface URL and the task reads or writes the cache.
		platfromItem = PlatfromCompat.data();
		mCirleCacheCompatList = new CirleCacheCompat(this, "COMMUNITY_CIRLE_ADD_LIST");
		Lite.tasks.postRunnable(mDataRunnable_list);
		// The dialog is dismissed in makeNewData_list, or by the offline branch when no cached
		// result exists.
		DialogUtils.getInstance().lloading(this, "正在加载数据...");
	}

	/**
	 * Expects a logged-in user whenever a VCardManager exists, since loguser is dereferenced
	 * inside that check.
	 */
	private void initManager() {
		mVCardManager = LiteChat.chatclient.getVCardManager();
		mAvatorManager = LiteChat.chatclient.getAvatorManager();
		mContactManager = LiteChat.chatclient.getContactManager();
		loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		if (mVCardManager != null) {
			mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loguser.getChatUserid());
		}
	}

	@Override
	public void processNetWorkData(Intent intent) {
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		}
	}

	List<UserDB> listUser;

	/**
	 * Called from the background runnable, so all view work is moved onto the UI thread. A
	 * non-null list always replaces the adapter, so failure paths pass an empty list and clear any
	 * rows shown. A null list leaves the current adapter alone.
	 */
	private void makeNewData_list(final List<S2CGetHotClubBean> _newList, final boolean isOk) {
		AddClubActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRelativeLayout.setVisibility(View.GONE);
				DialogUtils.getInstance().dismsiDialog();
				if (_newList != null) {
					adapter = new AddClubListAdapter(AddClubActivity.this, _newList, screenWidth);
					add_uListview.setAdapter(adapter);
				}
				if (!isOk) {
					ToastUtils.showToast(context, "获取信息失败！");
					mRelativeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Only result code 1 counts as success. Code 0, any other code, and any thrown exception all
	 * show an empty list with the failure toast.
	 */
	void parseResult_list(String _result, boolean saveDiskCace, String _buildRequest) {
		// The page is captured before the increment below, so the cache key matches the page that
		// was requested.
		int _currentPage = dataPageIndex_list;
		boolean _parsedOk = false;
		try {
			CommunityCriendResult<S2CGetHotClubBean> _mFriendCirleResult = JSON.parseObject(_result,
					new TypeReference<CommunityCriendResult<S2CGetHotClubBean>>() {
					}.getType());
			if (_mFriendCirleResult.getCode() == 0) {
				List<S2CGetHotClubBean> ps = new ArrayList<S2CGetHotClubBean>();
				makeNewData_list(ps, false);
			} else if (_mFriendCirleResult.getCode() == 1) {
				CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(this);
				sendCacheDB.deleteAllSendOk();
				// If getData is not an ArrayList, the cast throws and the catch treats the
				// response as a failure.
				ArrayList<S2CGetHotClubBean> _data = (ArrayList<S2CGetHotClubBean>) _mFriendCirleResult.getData();
				String userid = getUid();
				OperTimeCacheData.getInstance().setStringValue(this, userid, userid);
				List<S2CGetHotClubBean> ps = _data;
				// Example: first successful load with _currentPage 1, after which
				// dataPageIndex_list becomes 2. The request itself carries no page number; the
				// counter only selects the cache-key form.
				dataPageIndex_list++;
				makeNewData_list(ps, true);
				_parsedOk = true;
			} else {
				List<S2CGetHotClubBean> ps = new ArrayList<S2CGetHotClubBean>();
				makeNewData_list(ps, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			List<S2CGetHotClubBean> ps = new ArrayList<S2CGetHotClubBean>();
			makeNewData_list(ps, false);
		}

		// Only successfully parsed network responses are written; cache reads pass saveDiskCace
		// false, so they are never rewritten.
		if (saveDiskCace && _parsedOk) {
			// The page-1 key is the request re-serialised through JSONObject, matching how the
			// offline branch builds its page-1 key. Keeping both sides identical is what makes
			// cache hits work.
			if (_currentPage == 1) {
				JSONObject params;
				try {
					params = new JSONObject(_buildRequest);
					// The write is skipped once the cache reports itself closed.
					if (!mCirleCacheCompatList.isClosed()) {
						mCirleCacheCompatList.saveDiskCache(params.toString(), _result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (!mCirleCacheCompatList.isClosed()) {
					mCirleCacheCompatList.saveDiskCache(_buildRequest, _result);
				}
			}
		}
	}

	/**
	 * Starts at 1 and is read from the background runnable.
	 */
	int dataPageIndex_list = 1;

	public String getUid() {
		// With no logged-in user the request is still built, with uid set to an empty string.
		return loguser == null ? "" : loguser.getSid();
	}

	String buildRequest_list() {
		JSONObject params = new JSONObject();
		String _userId = getUid();
		try {
			params.put("uid", _userId);
			// Caps the number of clubs the server is asked for at 20.
			params.put("maxfetchnum", 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Runs on the Lite.tasks background thread. With network it fetches, logs and parses with
	 * cache saving; without network it falls back to the disk cache.
	 */
	private Runnable mDataRunnable_list = new Runnable() {
		@Override
		public void run() {
			String _buildRequest = buildRequest_list();
			if (Lite.netWork.isNetworkAvailable()) {
				String _result = loadNetFriendCirleData_list(_buildRequest);
				Lite.logger.i("DataTask", "Net-Result: " + _result);
				parseResult_list(_result, true, _buildRequest);

			} else {
				String _cacheKey = _buildRequest;
				// Normalises the page-1 key the same way parseResult_list stored it.
				if (dataPageIndex_list == 1) {
					JSONObject params;
					try {
						params = new JSONObject(_buildRequest);
						_cacheKey = params.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String _result = mCirleCacheCompatList.readDiskCache(_cacheKey);
				Lite.logger.i("DataTask", "Local-Result: " + _result);
				// With no cached result only the loading dialog is closed; the progress panel
				// and list stay as they are.
				if (_result == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
				} else {
					// Cached text goes through the same parser, so a cached success still
					// increments dataPageIndex_list.
					parseResult_list(_result, false, _buildRequest);
				}
			}
		}
	};
	PlatfromItem platfromItem;
	CirleCacheCompat mCirleCacheCompatList;

	String loadNetFriendCirleData_list(String request) {
		// The endpoint comes from the platform's Java interface URL plus two path segments, all
		// passed to StringCompat.toString.
		String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER",
				"/clubspace/appgethotclubs");
		// The returned text goes straight to parseResult_list. A null reply makes fastjson return
		// null, which then fails in the catch as a load error.
		return NetWorkHttpPost.sendData(request, _url);
	}
}
