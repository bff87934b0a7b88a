package com.welridex.model.db;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.NewFriend;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 新朋友(好友申请)表,按account区分登录用户,同一chatUserid一行
 */
public class NewFriendTable implements DataBaseTable<NewFriend> {

	DbUtils mDbUtils;
	String mUserId;

	public NewFriendTable(DbUtils _dbutils, String userId) {
		mUserId = userId;
		this.mDbUtils = _dbutils;
	}

	@Override
	public void save(NewFriend _friend) {
		if (_friend == null) return;
		try {
			_friend.setAccount(mUserId);
			NewFriend _tabItem = mDbUtils.findFirst(Selector.from(NewFriend.class)
					.where("chatUserid", "=", _friend.getChatUserid()).and("account", "=", mUserId));
			if (_tabItem == null) {
				mDbUtils.save(_friend);
			} else {
				_friend.setId(_tabItem.getId());
				mDbUtils.update(_friend, WhereBuilder.b("chatUserid", "=", _friend.getChatUserid()).and("account", "=", mUserId));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveList(List<NewFriend> _list) {
		if (_list == null) return;
		for (NewFriend _friend : _list) {
			save(_friend);
		}
	}

	@Override
	public long update(NewFriend _friend, WhereBean... whereBeans) {
		try {
			_friend.setAccount(mUserId);
			mDbUtils.update(_friend, getWhereBuilder(whereBeans));
			return 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void updateList(List<NewFriend> _list) {
		saveList(_list);
	}

	@Override
	public void delete(WhereBean... whereBeans) {
		try {
			mDbUtils.delete(NewFriend.class, getWhereBuilder(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public NewFriend query(WhereBean... whereBeans) {
		NewFriend _friend = null;
		try {
			_friend = mDbUtils.findFirst(getSelector(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _friend;
	}

	@Override
	public long getCount(WhereBean... whereBeans) {
		long _count = 0;
		try {
			_count = mDbUtils.count(getSelector(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _count;
	}

	/**
	 * 新的申请在前
	 */
	@Override
	public List<NewFriend> queryList(WhereBean... whereBeans) {
		List<NewFriend> _list = null;
		try {
			_list = mDbUtils.findAll(getSelector(whereBeans).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _list;
	}

	@Override
	public List<NewFriend> queryListLimit(String orderBy, int offset, int limit, WhereBean... whereBeans) {
		List<NewFriend> _list = null;
		try {
			Selector selector = getSelector(whereBeans);
			_list = mDbUtils.findAll(selector.orderBy(orderBy).offset(offset).limit(limit));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _list;
	}

	Selector getSelector(WhereBean... whereBeans) {
		Selector selector = Selector.from(NewFriend.class);
		if (whereBeans != null) {
			for (WhereBean whereBean : whereBeans) {
				selector.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
			}
		}
		selector.and("account", "=", mUserId);
		return selector;
	}

	/**
	 * 条件之后总是加上account = 当前用户
	 */
	WhereBuilder getWhereBuilder(WhereBean... whereBeans) {
		WhereBuilder b = WhereBuilder.b();
		if (whereBeans != null) {
			for (WhereBean whereBean : whereBeans) {
				b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
			}
		}
		b.and("account", "=", mUserId);
		return b;
	}
}
