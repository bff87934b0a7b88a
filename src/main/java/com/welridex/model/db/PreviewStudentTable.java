/*
 * Keeps a signed-in user's student lesson records (StudentPrivateBean) in the local database
 * through xUtils DbUtils. Every query and every duplicate check is scoped to the user id given at
 * construction. save and saveList insert a bean only when no row with the same lessonid exists for
 * that user, so rows already stored are never changed. query and queryList get their filter from
 * getSelector, which adds the UserId condition after the caller's conditions. Each method opens
 * DbUtils from the stored context when it is called, and database errors are printed and not
 * passed on.
 */
package com.welridex.model.db;

import android.content.Context;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.preview.result.StudentPrivateBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 备课学生tabele
 */
public class PreviewStudentTable implements DataBaseTable<StudentPrivateBean> {

	/**
	 * User id that every lookup here filters the UserId column by.
	 */
	private String UserId;
	private Context context;

	public PreviewStudentTable(Context context, String UserId) {
		this.UserId = UserId;
		this.context = context;
	}

	@Override
	public void save(StudentPrivateBean studentPrivateBean) {
		DbUtils _dbutils = DbUtils.create(context);
		// A null bean is skipped without any message.
		if (studentPrivateBean != null) {
			try {
				// 先查bean表，如果存在跳过，新加
				StudentPrivateBean _Bean = _dbutils.findFirst(Selector
						.from(StudentPrivateBean.class)
						.where("lessonid", "=", studentPrivateBean.getLessonid())
						.and("UserId", "=", UserId));
				if (_Bean == null) {// 本地没找到相同数据
					// When a matching row exists, the incoming bean is dropped even if its other
					// fields differ.
					_dbutils.save(studentPrivateBean);
				}
			} catch (DbException e) {
				// The exception is only printed, so the caller cannot tell whether the bean was
				// written.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void saveList(List<StudentPrivateBean> _list) {
		DbUtils _dbutils = DbUtils.create(context);
		// A null or empty list does nothing.
		if (_list != null && _list.size() > 0) {
			for (StudentPrivateBean _Bean : _list) {

				// The try sits inside the loop, so a failure on one bean skips only that bean and
				// the rest are still processed.
				try {
					StudentPrivateBean _FindBean = _dbutils.findFirst(Selector
							.from(StudentPrivateBean.class)
							.where("lessonid", "=", _Bean.getLessonid())
							.and("UserId", "=", UserId));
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
	public StudentPrivateBean query(WhereBean... whereBeans) {
		DbUtils _dbutils = DbUtils.create(context);
		Selector _selector = getSelector(whereBeans);
		StudentPrivateBean bean = null;
		try {
			// findFirst gives the first matching row, or null when nothing matches; bean also
			// stays null if the query throws.
			bean = _dbutils.findFirst(_selector);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return bean;
	}

	@Override
	public List<StudentPrivateBean> queryList(WhereBean... whereBeans) {
		DbUtils _dbutils = DbUtils.create(context);
		Selector _selector = getSelector(whereBeans);
		List<StudentPrivateBean> list = null;
		try {
			// The list stays null when the query throws, so callers must handle null as well as an
			// empty list.
			list = _dbutils.findAll(_selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<StudentPrivateBean> queryListLimit(String orderBy, int offset,
			int limit, WhereBean... whereBeans) {
		DbUtils.create(context);
		return null;
	}

	@Override
	public long update(StudentPrivateBean studentPrivateBean,
			WhereBean... whereBeans) {
		DbUtils.create(context);
		return 0;
	}

	@Override
	public void updateList(List<StudentPrivateBean> _list) {
		DbUtils.create(context);

	}

	@Override
	public void delete(WhereBean... whereBeans) {
		DbUtils.create(context);
	}

	@Override
	public long getCount(WhereBean... whereBeans) {
		DbUtils.create(context);
		return 0;
	}

	/**
	 * Builds the filter for query and queryList: the caller's conditions are joined with AND, and
	 * UserId = this user comes last. For example, conditions (a = 1) and (b > 2) give where a = 1
	 * and b > 2 and UserId = current user.
	 */
	public Selector getSelector(WhereBean... whereBeans) {
		Selector selector = Selector.from(StudentPrivateBean.class);
		int i = 0;
		// 迭代器
		for (WhereBean whereBean : whereBeans) {
			// The first condition has to open the clause with where, and each later one is
			// appended with and.
			if (i == 0) {
				selector.where(whereBean.getColumnName(), whereBean.getOp(),
						whereBean.getValue());
			} else {
				selector.and(whereBean.getColumnName(), whereBean.getOp(),
						whereBean.getValue());
			}
			i++;
		}
		// i counts the conditions added; when it is zero, the user filter becomes the only where
		// condition.
		if (i > 0) {
			selector.and("UserId", "=", UserId);
		} else {
			selector.where("UserId", "=", UserId);
		}
		return selector;
	}

}
