/*
 * Keeps a signed-in user's teacher lesson records (TearchPrivateBean) in the local database
 * through xUtils DbUtils, scoped to the user id given at construction. save and saveList insert a
 * bean only when no row with the same lessonid exists for that user, and never overwrite one that
 * does. query and queryList read through getSelector, which always adds the UserId condition to
 * the caller's conditions. Database errors are printed and swallowed, so callers get null instead
 * of an exception.
 */
package com.welridex.model.db;

import android.content.Context;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.preview.result.TearchPrivateBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 备课老师tabele
 */
public class PreviewTearchTable implements DataBaseTable<TearchPrivateBean> {

	private Context context;
	/**
	 * User id that every lookup here filters the UserId column by.
	 */
	private String UserId;

	public PreviewTearchTable(Context context, String UserId) {
		this.context = context;
		this.UserId = UserId;
	}

	@Override
	public void save(TearchPrivateBean tearchPrivateBean) {
		DbUtils _dbutils = DbUtils.create(context);
		// A null bean is ignored.
		if (tearchPrivateBean != null) {
			try {
				// 先查bean表，如果存在跳过，新加
				TearchPrivateBean _Bean = _dbutils.findFirst(Selector
						.from(TearchPrivateBean.class)
						.where("lessonid", "=", tearchPrivateBean.getLessonid())
						.and("UserId", "=", UserId));
				if (_Bean == null) {// 本地没找到相同数据
					// Insert only; a row already stored with this lessonid keeps its old values.
					_dbutils.save(tearchPrivateBean);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void saveList(List<TearchPrivateBean> _list) {
		DbUtils _dbutils = DbUtils.create(context);
		if (_list != null && _list.size() > 0) {
			for (TearchPrivateBean _Bean : _list) {

				// Errors are caught per bean, so one bad bean does not stop the rest of the list.
				try {
					TearchPrivateBean _FindBean = _dbutils.findFirst(Selector
							.from(TearchPrivateBean.class)
							.where("lessonid", "=", _Bean.getLessonid())
							.and("UserId", "=", UserId));
					// A bean is written only after its own lookup, and that lookup runs after the
					// earlier beans in the list have been saved.
					if (_FindBean == null) {// 本地没找到相同数据
						// 本地没有，添加新的
						_dbutils.save(_Bean);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public TearchPrivateBean query(WhereBean... whereBeans) {
		DbUtils _dbutils = DbUtils.create(context);
		Selector _selector = getSelector(whereBeans);
		TearchPrivateBean bean = null;
		try {
			// Null is returned both when nothing matches and when the query fails.
			bean = _dbutils.findFirst(_selector);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return bean;
	}

	@Override
	public List<TearchPrivateBean> queryList(WhereBean... whereBeans) {
		DbUtils _dbutils = DbUtils.create(context);
		Selector _selector = getSelector(whereBeans);
		List<TearchPrivateBean> list = null;
		try {
			// list is left null if findAll throws.
			list = _dbutils.findAll(_selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<TearchPrivateBean> queryListLimit(String orderBy, int offset,
			int limit, WhereBean... whereBeans) {
		return null;
	}

	@Override
	public long update(TearchPrivateBean tearchPrivateBean,
			WhereBean... whereBeans) {
		return 0;
	}

	@Override
	public void updateList(List<TearchPrivateBean> _list) {

	}

	@Override
	public void delete(WhereBean... whereBeans) {

	}

	@Override
	public long getCount(WhereBean... whereBeans) {
		return 0;
	}

	/**
	 * Joins the caller's conditions with AND and then adds UserId = this user. With no conditions,
	 * the selector is just where UserId = current user. With one condition (x = 3), it becomes
	 * where x = 3 and UserId = current user.
	 */
	public Selector getSelector(WhereBean... whereBeans) {
		Selector selector = Selector.from(TearchPrivateBean.class);
		int i = 0;
		// 迭代器
		for (WhereBean whereBean : whereBeans) {
			// Selector needs where for the first condition and and for each later one.
			if (i == 0) {
				selector.where(whereBean.getColumnName(), whereBean.getOp(),
						whereBean.getValue());
			} else {
				selector.and(whereBean.getColumnName(), whereBean.getOp(),
						whereBean.getValue());
			}
			i++;
		}
		// i holds the number of conditions the caller passed.
		if (i > 0) {
			selector.and("UserId", "=", UserId);
		} else {
			selector.where("UserId", "=", UserId);
		}
		return selector;
	}

}
