package com.welridex.model.db;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.ChatMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 聊天消息表,消息按msgId区分
 * 单聊消息由调用者按selfId与fromId查询,群聊按roomId查询
 * 同一设备上的几个账号共用一张表:每个账号只读写selfId为自己的行(收发双方的同一条消息msgId相同)
 */
public class MessageTable implements DataBaseTable<ChatMessage> {

	DbUtils mDbUtils;
	String mUserId;

	public MessageTable(DbUtils _dbutils, String userId) {
		mUserId = userId;
		this.mDbUtils = _dbutils;
	}

	@Override
	public void save(ChatMessage _msg) {
		if (_msg == null) return;
		try {
			/* 同一msgId已存在则更新,否则插入*/
			ChatMessage _tabItem = null;
			if (_msg.getMsgId() != null) {
				_tabItem = mDbUtils.findFirst(getSelector(new WhereBean("msgId", "=", _msg.getMsgId())));
			}
			if (_tabItem == null) {
				mDbUtils.save(_msg);
			} else {
				_msg.setId(_tabItem.getId());
				mDbUtils.update(_msg, getWhereBuilder(new WhereBean("msgId", "=", _msg.getMsgId())));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveList(List<ChatMessage> _list) {
		if (_list == null) return;
		for (ChatMessage _msg : _list) {
			save(_msg);
		}
	}

	@Override
	public long update(ChatMessage _msg, WhereBean... whereBeans) {
		try {
			WhereBuilder b = getWhereBuilder(whereBeans);
			ChatMessage _tabItem = mDbUtils.findFirst(getSelector(whereBeans));
			if (_tabItem == null) {
				return 0;
			}
			_msg.setId(_tabItem.getId());
			mDbUtils.update(_msg, b);
			return 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void updateList(List<ChatMessage> _list) {
		saveList(_list);
	}

	@Override
	public void delete(WhereBean... whereBeans) {
		try {
			mDbUtils.delete(ChatMessage.class, getWhereBuilder(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ChatMessage query(WhereBean... whereBeans) {
		ChatMessage _msg = null;
		try {
			_msg = mDbUtils.findFirst(getSelector(whereBeans));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _msg;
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

	@Override
	public List<ChatMessage> queryList(WhereBean... whereBeans) {
		List<ChatMessage> _list = null;
		try {
			_list = mDbUtils.findAll(getSelector(whereBeans).orderBy("id"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _list;
	}

	/**
	 * 按orderBy升序,从第offset条起取limit条
	 */
	@Override
	public List<ChatMessage> queryListLimit(String orderBy, int offset, int limit, WhereBean... whereBeans) {
		List<ChatMessage> _list = null;
		try {
			Selector selector = getSelector(whereBeans);
			_list = mDbUtils.findAll(selector.orderBy(orderBy).offset(offset).limit(limit));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return _list;
	}

	Selector getSelector(WhereBean... whereBeans) {
		Selector selector = Selector.from(ChatMessage.class);
		if (mUserId != null) {
			selector.where("selfId", "=", mUserId);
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
			b.and("selfId", "=", mUserId);
		}
		if (whereBeans != null) {
			for (WhereBean whereBean : whereBeans) {
				b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
			}
		}
		return b;
	}
}
