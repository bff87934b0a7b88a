package com.welridex.backends.android.chat.easemob;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.chat.listener.SessionListener;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.db.SessionTable;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表：每个单聊对象、群、系统通知一条会话，保存最新一条消息和未读数，
 * 数据保存在当前用户的会话表里
 */
class EasemobSessionManager implements SessionManager<SessionItem> {

	String TAG = "EasemobSessionManager";

	private Context mContext;
	private DbUtils mDbUtils;
	private SessionTable mTable;
	private String mCurrentUser;
	/** 会话列表，最新的在前 */
	private final List<SessionItem> mSessions = new ArrayList<SessionItem>();
	private final List<SessionListener> mSessionListeners = new ArrayList<SessionListener>();

	public EasemobSessionManager(Context context, DbUtils dbUtils) {
		this.mContext = context;
		this.mDbUtils = dbUtils;
	}

	@Override
	public synchronized void setCurrentUser(String currentUser) {
		if (currentUser == null || !currentUser.equals(mCurrentUser)) {
			mSessions.clear();
		}
		mCurrentUser = currentUser;
		mTable = new SessionTable(mDbUtils, currentUser);
	}

	@Override
	public synchronized List<SessionItem> getSessionList() {
		return new ArrayList<SessionItem>(mSessions);
	}

	/**
	 * 从会话表读取当前用户的全部会话
	 */
	@Override
	public void loadAllSessionList() {
		List<SessionItem> _list = null;
		synchronized (this) {
			if (mTable == null) return;
			_list = mTable.queryList();
			mSessions.clear();
			if (_list != null) {
				mSessions.addAll(_list);
			}
		}
		Lite.logger.d(TAG, "loadAllSessionList size=" + mSessions.size());
		for (SessionItem _item : getSessionList()) {
			notifyUpdate(_item);
		}
	}

	@Override
	public synchronized boolean hasSystemSession(String key) {
		return findSession(key, false) != null;
	}

	/**
	 * 系统会话(通知等)，以通知的id作为会话的fromId
	 */
	@Override
	public synchronized SessionItem systemSesion(String icon) {
		return findSession(icon, false);
	}

	@Override
	public synchronized SessionItem getSession(String chatId, boolean isGroup) {
		return findSession(chatId, isGroup);
	}

	@Override
	public void resetSessionMessageCount(SessionItem t) {
		if (t == null) return;
		SessionItem _item;
		synchronized (this) {
			_item = findSession(t.isRoom() ? t.getRoomId() : t.getFromId(), t.isRoom());
			if (_item == null) return;
			_item.setNoReadCount(0, _item.getRoomId());
			t.setNoReadCount(0, t.getRoomId());
			if (mTable != null) {
				mTable.save(_item);
			}
		}
		notifyUpdate(_item);
	}

	/**
	 * 新消息更新会话：count为新增的未读数
	 */
	@Override
	public void postSession(SessionItem t, int type) {
		if (t == null) return;
		boolean _create;
		synchronized (this) {
			SessionItem _old = findSession(t.isRoom() ? t.getRoomId() : t.getFromId(), t.isRoom());
			_create = _old == null;
			int _count = type;
			if (_old != null) {
				_count = _old.getNoReadCount() + type;
				mSessions.remove(_old);
			}
			t.setNoReadCount(_count, t.getRoomId());
			mSessions.add(0, t);
			if (mTable != null) {
				mTable.save(t);
			}
		}
		if (_create) {
			notifyCreate(t);
		} else {
			notifyUpdate(t);
		}
	}

	@Override
	public void deleteSession(SessionItem t) {
		if (t == null) return;
		SessionItem _item;
		synchronized (this) {
			_item = findSession(t.isRoom() ? t.getRoomId() : t.getFromId(), t.isRoom());
			if (_item != null) {
				mSessions.remove(_item);
			}
			if (mTable != null) {
				if (t.isRoom()) {
					mTable.delete(new WhereBean("roomId", "=", t.getRoomId()));
				} else {
					mTable.delete(new WhereBean("fromId", "=", t.getFromId()));
				}
			}
		}
		List<SessionListener> _copy = copyListeners();
		for (SessionListener _call : _copy) {
			_call.onDeleteSession(_item != null ? _item : t);
		}
	}

	@Override
	public void init() {
		synchronized (this) {
			mSessions.clear();
		}
	}

	@Override
	public synchronized void addSessionListener(SessionListener sessionListener) {
		if (sessionListener != null && mSessionListeners.indexOf(sessionListener) == -1) {
			mSessionListeners.add(sessionListener);
		}
	}

	@Override
	public synchronized void removeSessionListener(SessionListener sessionListener) {
		mSessionListeners.remove(sessionListener);
	}

	private SessionItem findSession(String chatId, boolean isGroup) {
		if (chatId == null) return null;
		for (SessionItem _item : mSessions) {
			if (isGroup) {
				if (_item.isRoom() && chatId.equals(_item.getRoomId())) return _item;
			} else if (!_item.isRoom() && chatId.equals(_item.getFromId())) {
				return _item;
			}
		}
		return null;
	}

	private synchronized List<SessionListener> copyListeners() {
		return new ArrayList<SessionListener>(mSessionListeners);
	}

	private void notifyUpdate(SessionItem t) {
		for (SessionListener _call : copyListeners()) {
			_call.onUpdateSession(t);
		}
	}

	private void notifyCreate(SessionItem t) {
		for (SessionListener _call : copyListeners()) {
			_call.onCreateSession(t);
		}
	}
}
