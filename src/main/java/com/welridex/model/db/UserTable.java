package com.welridex.model.db;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 按登录用户分行的表(聊天消息、新朋友)共用的读写:
 * 同一设备上的几个账号共用一张表,每个账号只读写 userColumn 为自己的行
 */
abstract class UserTable<T> implements DataBaseTable<T> {

	DbUtils mDbUtils;
	String mUserId;
	private final Class<T> mClass;
	private final String mUserColumn;

	UserTable(DbUtils _dbutils, String userId, Class<T> clazz, String userColumn) {
		mUserId = userId;
		this.mDbUtils = _dbutils;
		mClass = clazz;
		mUserColumn = userColumn;
	}

	@Override
	public void saveList(List<T> _list) {
		if (_list == null) return;
		for (T _item : _list) {
			save(_item);
		}
	}

	@Override
	public void updateList(List<T> _list) {
		saveList(_list);
	}

	@Override
	public void delete(WhereBean... whereBeans) {
		try {
			mDbUtils.delete(mClass, getWhereBuilder(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public T query(WhereBean... whereBeans) {
		T _item = null;
		try {
			_item = mDbUtils.findFirst(getSelector(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _item;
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
	 * 按orderBy升序,从第offset条起取limit条
	 */
	@Override
	public List<T> queryListLimit(String orderBy, int offset, int limit, WhereBean... whereBeans) {
		List<T> _list = null;
		try {
			Selector selector = getSelector(whereBeans);
			_list = mDbUtils.findAll(selector.orderBy(orderBy).offset(offset).limit(limit));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _list;
	}

	/**
	 * 按id排序的全部行,desc为true时新的在前
	 */
	List<T> queryList(boolean desc, WhereBean... whereBeans) {
		List<T> _list = null;
		try {
			_list = mDbUtils.findAll(getSelector(whereBeans).orderBy("id", desc));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _list;
	}

	/**
	 * 条件之外总是加上 userColumn = 当前用户
	 */
	Selector getSelector(WhereBean... whereBeans) {
		Selector selector = Selector.from(mClass);
		if (mUserId != null) {
			selector.where(mUserColumn, "=", mUserId);
		}
		if (whereBeans != null) {
			for (WhereBean whereBean : whereBeans) {
				selector.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
			}
		}
		return selector;
	}

	WhereBuilder getWhereBuilder(WhereBean... whereBeans) {
		WhereBuilder b = WhereBuilder.b();
		if (mUserId != null) {
			b.and(mUserColumn, "=", mUserId);
		}
		if (whereBeans != null) {
			for (WhereBean whereBean : whereBeans) {
				b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
			}
		}
		return b;
	}
}
