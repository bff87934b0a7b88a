package com.welridex.model.db;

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
public class NewFriendTable extends UserTable<NewFriend> {

	public NewFriendTable(DbUtils _dbutils, String userId) {
		super(_dbutils, userId, NewFriend.class, "account");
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

	/**
	 * 新的申请在前
	 */
	@Override
	public List<NewFriend> queryList(WhereBean... whereBeans) {
		return queryList(true, whereBeans);
	}
}
