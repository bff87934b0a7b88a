package com.welridex.model.db;

import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.ChatMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 聊天消息表,消息按msgId区分
 * 单聊消息由调用者按selfId与fromId查询,群聊按roomId查询
 * 同一设备上的几个账号共用一张表:每个账号只读写selfId为自己的行(收发双方的同一条消息msgId相同)
 */
public class MessageTable extends UserTable<ChatMessage> {

	public MessageTable(DbUtils _dbutils, String userId) {
		super(_dbutils, userId, ChatMessage.class, "selfId");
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
	public long update(ChatMessage _msg, WhereBean... whereBeans) {
		try {
			ChatMessage _tabItem = mDbUtils.findFirst(getSelector(whereBeans));
			if (_tabItem == null) {
				return 0;
			}
			_msg.setId(_tabItem.getId());
			mDbUtils.update(_msg, getWhereBuilder(whereBeans));
			return 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public List<ChatMessage> queryList(WhereBean... whereBeans) {
		return queryList(false, whereBeans);
	}
}
