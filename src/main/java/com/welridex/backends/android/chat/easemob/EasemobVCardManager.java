/*
 * Caches and fetches user profile cards (VCards). It keeps the signed-in user's card in memory,
 * keeps a per-user database table of cards, and fetches missing or stale cards from the account
 * platform's HTTP interface. readVCardImple is the single fetch path: it posts a task as JSON,
 * saves the returned card, refreshes the in-memory user card and avatar cache entries when the
 * card is the current user's, then tells the task's callback and every registered listener. Batch
 * loading fills a blocking queue ending with a sentinel and runs this object on the task pool to
 * drain it. Table-backed lookups return nothing until setCurrentUser runs, unless a cached user id
 * was found at construction.
 */
package com.welridex.backends.android.chat.easemob;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.welridex.backends.android.HttpUtil;
import com.welridex.backends.android.chat.easemob.vcard.EditVCardTask;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.EditVCardCallBack;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.VCardCallBack;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.core.platform.Platform;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.chat.result.VCardResult;
import com.welridex.model.db.VCardTable;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.LoginUserDetail;
import com.lidroid.xutils.DbUtils;
import com.calvetro.compat.StringCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class EasemobVCardManager implements VCardManger<VCard>,Runnable{
	/**
	 * Sentinel compared by identity in run(); its arrival stops the queue loop and fires the
	 * load-end listener.
	 */
	private final VCardTask EXIT_TASK = new VCardTask();
	String TAG = "EasemobVCardManager";
	String VERSION = "1.3.1";
	private Context mContext;
	DbUtils dbUtils;
	List<VCardLisetner> mVCardLisetners = new ArrayList<VCardLisetner>();
	VCard mUserVCard;
	OnLoadListener mOnLoadListener;
	DataBaseTable<VCard> mVCardTable;
	
	/**
	 * Queue of pending fetches consumed by run(); take() blocks the worker until a task arrives.
	 */
	LinkedBlockingQueue<VCardTask> basket;
	
	public EasemobVCardManager(Context ctx,DbUtils _dbutils){
		mContext = ctx;
		dbUtils = _dbutils;
		Lite.logger.d(TAG, VERSION);
		basket = new LinkedBlockingQueue<VCardTask>();
		// Restores the last saved user card and user id, so the table can exist before
		// setCurrentUser is called.
		if(Lite.tableCache != null){
			VCard _user = (VCard)Lite.tableCache.readObject("_user_vcard");
			String _iinum = Lite.tableCache.readString("_user_iinum");
			if(_user != null)
				mUserVCard = _user;
			if(StringCompat.isNotNull(_iinum))
				mVCardTable = new VCardTable(dbUtils,_iinum);
		}
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void setCurrentUser(String _user) {
		// Replaces the table with one bound to this user, then looks up the user's own card by
		// iinum.
		mVCardTable = new VCardTable(dbUtils,_user);
		VCard _vcard = mVCardTable.query(new WhereBean("iinum","=",_user));
		mUserVCard = _vcard;
		// On a miss the fetch runs on the task pool, keyed by the session sid config value rather
		// than the id passed in.
		if(mUserVCard == null){
			Runnable _run = new Runnable(){
				public void run() {
					String _uid = LiteChat.chatclient.getConfig("_user_sid");
					loadVCardForced(_uid, null);
				}
			};
			Lite.tasks.postRunnable(_run);
		}
	}
	
	@Override
	public VCard getUserVCard() {
		// With no stored card, builds one from the cached login result. Detail fields are copied
		// only when it carries a user detail; otherwise only id, occupation and name are set. With
		// neither a card nor a login result, null is returned.
		if( mUserVCard == null ){
			if(mUserVCard == null && Lite.tableCache != null){
				LoginResult _nativeData = (LoginResult)Lite.tableCache.readObject("_user_login");
				if(_nativeData != null){//缓存
					mUserVCard = new VCard();
					mUserVCard.setIinum(_nativeData.getChatUserid());
					mUserVCard.setOccupation(_nativeData.getOccupation());
					LoginUserDetail _userDetail = _nativeData.getUserDetail();
					mUserVCard.setUna(_nativeData.getName());
					if(_userDetail != null){
						mUserVCard.setEmil(_userDetail.getEmail());
						mUserVCard.setBirthday(_userDetail.getBirthday());
						mUserVCard.setCommentnum(_userDetail.getCnum());
						mUserVCard.setFocue(_userDetail.getFocue());
						mUserVCard.setLnam(_userDetail.getLnam());
						mUserVCard.setMob(_userDetail.getMob());
						mUserVCard.setSex(_userDetail.getSex());
						mUserVCard.setPraisenum(_userDetail.getPnum());
						mUserVCard.setUid(_nativeData.getSid());
						mUserVCard.setSig(_nativeData.getSig());
						mUserVCard.setSnam(_userDetail.getSnam());
						mUserVCard.setSlid(_userDetail.getSlid());
						mUserVCard.setAccount(_nativeData.getChatUserid());
						mUserVCard.setUpto(_userDetail.getUpto());
						mUserVCard.setStr(_userDetail.getStr());
						mUserVCard.setUimg(_nativeData.getHeadicon());
					}
				}
			}
			return mUserVCard;
		}
		return mUserVCard;
	}
	
	@Override
	public List<VCard> getVCards() {
		List<VCard> _vcards;
		// Cards are filtered by account, which readVCardImple sets to the session sid on save.
		// With no user config or no table, an empty list is returned.
		String _user = LiteChat.chatclient.getConfig("_user");
		if(_user != null && mVCardTable != null)
			_vcards = mVCardTable.queryList(new WhereBean("account","=",_user));
		else 
			_vcards = new ArrayList<VCard>();
		return _vcards;
	}
	
	@Override
	public VCard laodLocalCacheVCard(String userId) {
		return mVCardTable == null ? null : mVCardTable.query(new WhereBean("iinum","=",userId));
	}

	@Override
	public void removeLocalCacheVCard(String userId) {
		if(mVCardTable != null){
			mVCardTable.delete(new WhereBean("iinum","=",userId));
			// Re-queries only to log whether the delete took effect; nothing reaches the caller.
			VCard _vcard2 = mVCardTable.query(new WhereBean("iinum","=",userId));
			if(_vcard2 == null){
				Lite.logger.d(TAG, "removeLocalCacheVCard DELETE Succ");
			}
		}
	}
	
	/**
	 * Builds a set-like map keyed and valued by uid, so loadingVcard can skip friends whose cards
	 * are already stored.
	 */
	HashMap<String,String> readLocalCacheVCards(){
		HashMap<String,String> _map = new HashMap<String,String>();
		List<VCard> _copy = this.getVCards();
		if(_copy != null)
			for(VCard _vcard : _copy)
				_map.put(_vcard.getUid(), _vcard.getUid());
		return _map;
	}

	@Override
	public void loadNetAllVCard() {
	}
	
	
	private void loadingVcard(){
		// Skipped while the worker is draining a batch, so two batches never share the queue. The
		// user's own sid is queued first, then friends missing locally, then EXIT_TASK.
		if(!running){
			HashMap<String,String> _localMap = this.readLocalCacheVCards();
			List<String> _items = new ArrayList<String>();
			String _sid = LiteChat.chatclient.getConfig("_user_sid");
			VCardTask _accout = new VCardTask();
			_accout.uid = _sid;
			basket.add(_accout);
			List<Contact> _list = LiteChat.chatclient.getContactManager().getFriendContacts();
			if(_list != null){
				Lite.logger.d(TAG, "list-size: " + _list.size());
				try {
					for(Contact _ct : _list){
						VCardTask _item = new VCardTask();
						// Friends are matched against stored cards by their sid as text, which is
						// the uid the fetch sends.
						_item.uid = String.valueOf(_ct.getSid());
						if(_localMap.get(_item.uid) == null)
							basket.add(_item);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			basket.add(EXIT_TASK);
			Lite.tasks.postRunnable(this);
			Lite.logger.d(TAG, "loadNetAllVCard new Thread running...");
		}
	}

	@Override
	public VCard loadNetVCard(String sid) {
		VCard _vcard = null;
		try {
			if(mVCardTable != null)
				_vcard = mVCardTable.query(new WhereBean("uid","=",sid));
			if( _vcard == null ){
				VCardTask _task = new VCardTask();
				_task.uid = sid;
				_vcard = this.readVCardImple(_task, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _vcard;
	}
	
	@Override
	@Deprecated
	public VCard loadVCardForced(String userId,VCardCallBack _call) {
		VCard _vcard = null;
		try {
			// Deleting first means a failed fetch leaves no stored card for this uid.
			if(mVCardTable != null)
				mVCardTable.delete(new WhereBean("uid","=",userId));
			VCardTask _task = new VCardTask();
			_task.mCall = _call;
			_task.uid = userId;
			_vcard = this.readVCardImple(_task, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _vcard;
	}
	
	@Override
	public VCard loadNetVCardForced(String sid) {
		VCard _vcard = null;
		try {
			// Online, it deletes then refetches; offline, it returns whatever is stored.
			if(LiteChat.chatclient.isOnline()){
				if(mVCardTable != null)
					mVCardTable.delete(new WhereBean("uid","=",sid));
				VCardTask _task = new VCardTask();
				_task.uid = sid;
				_vcard = this.readVCardImple(_task, false);
			}else{
				_vcard = mVCardTable.query(new WhereBean("uid","=",sid));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _vcard;
	}
	
	@Override
	@Deprecated
	public void editPerson(String userName,String phone,String usersay,final VCardCallBack _call){
		// Only non-null name, phone and signature are sent; the body wraps them under paramap next
		// to the session sid.
		final String _sid = LiteChat.chatclient.getConfig("_user_sid");
		final HashMap<String,Object> _map = new HashMap<String,Object>();
		final HashMap<String,String> paramap = new HashMap<String,String>();
		if(userName != null)
			paramap.put("username", userName);
		if(phone != null)
			paramap.put("userphone", phone);
		if(usersay != null)
			paramap.put("usersay", usersay);
		_map.put("userid", _sid);
		_map.put("paramap", paramap);
		final String _request = JSON.toJSONString(_map);
		Lite.logger.d(TAG, "eidtPerson: " + _request);
		Runnable _run = new Runnable(){
			@Override
			public void run() {
				String copySid = String.valueOf(_sid);
				Platform<PlatfromItem,Context> platformManager = Platform.getInstance();
				PlatfromItem platfromItem = platformManager.getAccountPlatform(); 
				String url = StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
						"/TSB_ISCHOOL_APP_SERVER/validate/editperson");
				final byte[] bytes = HttpUtil.sendHttpPost(url, _request);
				Lite.logger.d(TAG, "editPerson-Result: " + new String(bytes));
				// After the post, the callback is served by a forced reload so it receives the
				// server's updated card.
				if(_call != null){
					loadVCardForced(copySid, _call);
				}
			}
		};
		// Falls back to a plain thread when no task pool exists.
		if(Lite.tasks != null){
			Lite.tasks.postRunnable(_run);
		}else{
			Thread _th = new Thread(_run);
			_th.start();
		}
	}
	
	@Override
	public void editVCardPersonAsyn(String userName,String phone,String usersay,String eml,String birthday,String gender, final EditVCardCallBack _call) {
		final String _sid = LiteChat.chatclient.getConfig("_user_sid");
		final HashMap<String,Object> _map = new HashMap<String,Object>();
		final HashMap<String,String> paramap = new HashMap<String,String>();
		if(userName != null)
			paramap.put("username", userName);
		if(phone != null)
			paramap.put("userphone", phone);
		if(usersay != null)
			paramap.put("usersay", usersay);
		// Unlike the three fields above, birthday, gender and email are always put, so null values
		// go into the map too.
		paramap.put("userbirthday", birthday);
		paramap.put("usersex", gender);
		paramap.put("useremail", eml);
		_map.put("userid", _sid);
		_map.put("paramap", paramap);
		// Wraps the caller's callback so that a success also sends the avatar-change command to
		// every friend; an error is only forwarded.
		EditVCardTask _task = new EditVCardTask(this,_map,new EditVCardCallBack() {
			@Override
			public void onEditVCardError(Object _vcard, String msg) {
				if(_call != null)
					_call.onEditVCardError(_vcard, msg);
			}
			
			@Override
			public void onEditVCardSuccess(Object _vcard) {
				if(_call != null)
					_call.onEditVCardSuccess(_vcard);
				Util.sendAvatorChageCmdMessage(String.valueOf(2000));
			}
		});
		// Without a task pool the edit task is never posted and no callback fires.
		if(Lite.tasks != null)
			Lite.tasks.postRunnable(_task);
	}
	
	void notifyVCardLisetners(VCard _vcard){
		// Iterates a copy so listeners may add or remove themselves during the callback; an
		// exception in one listener does not stop the others.
		List<VCardLisetner> _copy = new ArrayList<VCardLisetner>(mVCardLisetners);
		for(VCardLisetner _call : _copy){
			try{
				_call.onChangeVCard(_vcard);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void addVCardListener(VCardLisetner _call) {
		// Duplicates are detected via equals, so a listener added twice is notified once.
		int _idx = mVCardLisetners.indexOf(_call);
		if(_idx == -1)
			mVCardLisetners.add(_call);
	}

	@Override
	public void removeVCardListener(VCardLisetner _call) {
		int _idx = mVCardLisetners.indexOf(_call);
		if(_idx != -1)
			mVCardLisetners.remove(_call);
	}

	@Override
	public void setOnLoadListener(OnLoadListener _call) {
		mOnLoadListener = _call;
	}
	private boolean running = false;
	private boolean quit = false;
	long timeFlag = 0;
	@Override
	public void run() {
		Lite.logger.d(TAG,"running...");
		running = true;
		// Any exception from take or a fetch is logged and the loop continues; only EXIT_TASK ends
		// it, after which quit is set.
		while(running){
			try {
				VCardTask _task = basket.take();
				if(_task == EXIT_TASK){
					running = false;
					if(mOnLoadListener != null){
						mOnLoadListener.onLoadEnd(this.getClass());
					}
				}else{
					readVCardImple(_task, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		quit = true;
	}
	
	VCard readVCardImple(VCardTask _task,boolean forced){
		VCard _vcard = null;
		// Returns null without a uid, platform, account item or interface URL, or when the built
		// URL is not http or https.
		if(StringCompat.isNull(_task.uid))
			return null;
		Platform<PlatfromItem,Context> _platform = Platform.getInstance();
		if(_platform == null)
			return null;
		PlatfromItem _platfromItem = _platform.getAccountPlatform();
		if( _platfromItem != null ){
			String _face = _platfromItem.getInterfaceurl_java();
			if(StringCompat.isNull(_face))return null;
			String _http = StringCompat.formatURL(_face, "/TSB_ISCHOOL_APP_SERVER/appmyhomespace/selectappmyhomespace");
			if(!_http.startsWith("http://") && !_http.startsWith("https://")) return null;//无效地址
			final String _sid = LiteChat.chatclient.getConfig("_user_sid");
			// The task itself is the request body; mCall is excluded from serialization, so only
			// the plain fields are sent.
			String send = JSON.toJSONString(_task);
			byte[] bytes = null;
			try {
				// Offline, no request is made, bytes stay null and the method returns null.
				if(LiteChat.chatclient.isOnline())
					bytes = Lite.http.postJSON2(_http, send);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(bytes != null){
				Lite.logger.d(TAG, "SEND-DATA: " + send);
				Lite.logger.d(TAG, "RESULT-DATA: " + new String(bytes));
				VCardResult _result = JSON.parseObject(bytes, VCardResult.class);
				if(_result != null){
					_vcard = _result.getData();
					// The card is saved and announced only when a table exists; without one, the
					// parsed card is still returned but no callback or listener hears of it.
					if(_vcard != null && mVCardTable != null){
						try {
							// Tags the card with the session sid so getVCards finds it for this
							// account.
							_vcard.setAccount(_sid);
							mVCardTable.save(_vcard);//save db
						} catch (Exception e) {
							e.printStackTrace();
						}
						// For the signed-in user's own card, the avatar URL is stored under
						// HttpUtil.shaEncode keys of the chat id, and of phone and login name when
						// present. The card is then persisted so the constructor can restore it.
						if( _sid != null && _sid.equals(_task.uid) ){
							mUserVCard = _vcard;
							AvatarManager<VCard> _avatorManager = LiteChat.chatclient.getAvatorManager();
							String _avatorUrl = _avatorManager.formatAvatorUri(mUserVCard);
							//-------------USER-CACHE-------------------START
							if(Lite.tableCache != null){
								Lite.tableCache.saveString(HttpUtil.shaEncode(mUserVCard.getIinum()), _avatorUrl);
								if(StringCompat.isNotNull(mUserVCard.getMob())){
									Lite.tableCache.saveString(HttpUtil.shaEncode(mUserVCard.getMob()), _avatorUrl);
								}
								if(StringCompat.isNotNull(mUserVCard.getLnam())){
									Lite.tableCache.saveString(HttpUtil.shaEncode(mUserVCard.getLnam()), _avatorUrl);
								}
								Lite.tableCache.saveObject("_user_vcard", _vcard);//存最新用户数据
							}
							//-------------USER-CACHE-------------------END
						}
						if(_task.mCall != null)
							_task.mCall.onRefreshVCard(_vcard);
						notifyVCardLisetners(_vcard);
					}
				}
			}
		}
		return _vcard;
	}

	private static class VCardTask{
		public String uid;
		public String fid;
		/**
		 * Default value sent with every task unless changed.
		 */
		public String linum = "3";
		@JSONField(serialize = false)
		public VCardCallBack mCall;
	}
}
