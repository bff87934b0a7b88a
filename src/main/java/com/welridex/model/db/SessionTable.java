/*
 * Keeps the recent conversation list (SessionItem rows) for one account in a DbUtils database
 * supplied by the caller. Every row written gets its account field set to the user id, and every
 * read, count and delete adds account = user id before the caller's conditions, so accounts
 * sharing the database stay apart. save upserts one entry: group sessions are matched by roomId,
 * and one-to-one sessions by selfId and fromId. queryList returns entries with the newest date
 * first, and queryListLimit pages with a caller-given order.
 */
package com.welridex.model.db;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.SessionItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取最新会话列表
 */
public class SessionTable implements DataBaseTable<SessionItem>{

	/**
	 * Supplied by the caller and shared; this class never opens or closes it.
	 */
	DbUtils mDbUtils;
	/**
	 * Written into each row's account column, and also used as selfId when matching one-to-one
	 * sessions.
	 */
	String mUserId;
	
	public SessionTable(DbUtils _dbutils, String userId){
		mUserId = userId;
		this.mDbUtils = _dbutils;
	}
	
	/**
	 * _msg must not be null, because isRoom is called on it before any check, and only DbException
	 * is caught.
	 */
	@Override
	public void save(SessionItem _msg) {
		/* 更新本地数据库表*/
		if(_msg.isRoom()){
			try {
				// Group sessions are identified by roomId within this account.
				SessionItem _tabItem = mDbUtils.findFirst(Selector.from(SessionItem.class).where("roomId", "=", _msg.getRoomId()).and("account","=",mUserId));
				// No row yet means insert; otherwise the stored row is overwritten below.
				if (_tabItem == null) {
					_msg.setAccount(mUserId);
					mDbUtils.save(_msg);
				} else{
					// The account is set before writing on both paths, so the row can always be
					// found again through the account filter.
					_msg.setAccount(mUserId);
					// The update uses the same roomId and account condition as the lookup, so it
					// covers every row the lookup could match.
					mDbUtils.update(_msg, WhereBuilder.b("roomId", "=", _msg.getRoomId()).and("account","=",mUserId));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// One-to-one sessions are identified by the peer's fromId, with selfId equal to
				// the current user.
				SessionItem _tabItem = mDbUtils.findFirst(Selector.from(SessionItem.class).where("selfId", "=", mUserId).and("fromId", "=", _msg.getFromId()).and("account","=",mUserId));
				if (_tabItem == null) {
					_msg.setAccount(mUserId);
					mDbUtils.save(_msg);
				} else{
					_msg.setAccount(mUserId);
					mDbUtils.update(_msg,WhereBuilder.b("fromId", "=", _msg.getFromId()).and("selfId", "=", mUserId).and("account","=",mUserId));
				}
				
				
				
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void saveList(List<SessionItem> _list) {
		try {
			// The copy holds the same objects, so the caller's items also end up with their
			// account changed.
			List<SessionItem> _copy = new ArrayList<SessionItem>();
			if(_list != null){
				for (SessionItem _item : _list) {
					_item.setAccount(mUserId);
					_copy.add(_item);
				}
			}
			// saveAll inserts without a duplicate check, unlike save; a null list saves an empty
			// copy.
			mDbUtils.saveAll(_copy);
		} catch (DbException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public SessionItem query(WhereBean... whereBeans) {
		SessionItem _vcard = null;
		try {
			Selector selector = Selector.from(SessionItem.class);
			// The account filter is put first so that each caller condition can be appended with
			// and.
			selector.where("account", "=", mUserId);
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					selector.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			_vcard = mDbUtils.findFirst(selector);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _vcard;
	}

	@Override
	public List<SessionItem> queryList(WhereBean... whereBeans) {
		List<SessionItem> _list = null;
		try {
			Selector selector = Selector.from(SessionItem.class);
			selector.where("account", "=", mUserId);
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					selector.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// true selects descending order on date, so the newest session comes first.
			_list = mDbUtils.findAll(selector.orderBy("date", true));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _list;
	}

	@Override
	public List<SessionItem> queryListLimit(String orderBy, int offset,
			int limit, WhereBean... whereBeans) {
		List<SessionItem> _list = null;
		try {
			Selector selector = Selector.from(SessionItem.class);
			selector.where("account", "=", mUserId);
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					selector.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// orderBy without a direction flag sorts ascending; for example, offset 20 with limit
			// 10 returns the third page of ten.
			_list = mDbUtils.findAll(selector.orderBy(orderBy).offset(offset).limit(limit));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _list;
	}

	@Override
	public void delete(WhereBean... whereBeans) {
		try {
			// The first and on an empty WhereBuilder starts the clause, so account = user id is
			// always the first condition.
			WhereBuilder b = WhereBuilder.b();
			b.and("account", "=", mUserId);
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			
			// Only rows of the current account can be deleted, whatever conditions are passed.
			mDbUtils.delete(SessionItem.class, b);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long getCount(WhereBean... whereBeans) {
		long mCount = 0;
		try {
			Selector selector = Selector.from(SessionItem.class);
			selector.where("account", "=", mUserId);
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					selector.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			mCount = mDbUtils.count(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCount;
	}
	
	/**
	 * Upsert: the selector for the lookup and the builder for the update are given the same
	 * conditions. If no row matches, msg is inserted. If one does, every row matching the builder
	 * is updated. Called with no conditions, the varargs array is empty rather than null, so the
	 * update then covers every row of the account.
	 */
	@Override
	public long update(SessionItem msg, WhereBean... whereBeans) {
		try {
			msg.setAccount(mUserId);
			Selector selector = Selector.from(SessionItem.class);
			selector.where("account", "=", mUserId);
			WhereBuilder b = WhereBuilder.b();
			b.and("account", "=", mUserId);
			if (whereBeans != null) {
				for (WhereBean whereBean : whereBeans) {
					selector.and(whereBean.getColumnName(),
							whereBean.getOp(), whereBean.getValue());
					b.and(whereBean.getColumnName(),whereBean.getOp(), whereBean.getValue());
				}
			}
			SessionItem _tabItem = mDbUtils.findFirst(selector);
			if (_tabItem == null) {
				mDbUtils.save(msg);
			} else {
				if (whereBeans != null) {
					mDbUtils.update(msg, b);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The result is 0 on every path, so it tells nothing about rows affected.
		return 0;
	}

	@Override
	public void updateList(List<SessionItem> _list) {
		
	}

}
