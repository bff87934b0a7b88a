package com.welridex.model.db;

import android.content.Context;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.platform.PlatfromItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 平台列表表,一个爱号前缀(同一版本)一行
 */
public class PlatformTable implements DataBaseTable<PlatfromItem> {

	DbUtils dbUtils;

	public PlatformTable(Context ctx) {
		this.dbUtils = DBConfig.newDbUtils(ctx);
	}

	@Override
	public void save(PlatfromItem item) {
		if (item == null) return;
		try {
			/* 同一前缀同一版本已存在则更新,否则插入*/
			WhereBuilder b = WhereBuilder.b("iiprefix", "=", item.getIiprefix());
			Selector selector = Selector.from(PlatfromItem.class).where("iiprefix", "=", item.getIiprefix());
			if (item.getVersion() != null) {
				b.and("version", "=", item.getVersion());
				selector.and("version", "=", item.getVersion());
			}
			PlatfromItem _old = dbUtils.findFirst(selector);
			if (_old == null) {
				dbUtils.save(item);
			} else {
				item.setId(_old.getId());
				dbUtils.update(item, b);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveList(List<PlatfromItem> list) {
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long update(PlatfromItem item, WhereBean... args) {
		try {
			dbUtils.update(item, getWhereBuilder(args));
			return 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void updateList(List<PlatfromItem> list) {
		if (list == null) return;
		for (PlatfromItem item : list) {
			save(item);
		}
	}

	@Override
	public void delete(WhereBean... args) {
		try {
			dbUtils.delete(PlatfromItem.class, getWhereBuilder(args));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public PlatfromItem query(WhereBean... args) {
		PlatfromItem item = null;
		try {
			item = dbUtils.findFirst(getSelector(args));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getCount(WhereBean... args) {
		long mCount = 0;
		try {
			mCount = dbUtils.count(getSelector(args));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mCount;
	}

	@Override
	public List<PlatfromItem> queryList(WhereBean... args) {
		List<PlatfromItem> list = null;
		try {
			list = dbUtils.findAll(getSelector(args));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<PlatfromItem> queryListLimit(String orderBy, int page, int pageSize, WhereBean... args) {
		List<PlatfromItem> list = null;
		try {
			Selector selector = getSelector(args);
			if (orderBy != null) {
				selector.orderBy(orderBy);
			}
			list = dbUtils.findAll(selector.offset(page * pageSize).limit(pageSize));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	Selector getSelector(WhereBean... args) {
		Selector selector = Selector.from(PlatfromItem.class);
		if (args != null) {
			int i = 0;
			for (WhereBean wb : args) {
				if (i == 0) {
					selector.where(wb.getColumnName(), wb.getOp(), wb.getValue());
				} else {
					selector.and(wb.getColumnName(), wb.getOp(), wb.getValue());
				}
				i++;
			}
		}
		return selector;
	}

	WhereBuilder getWhereBuilder(WhereBean... args) {
		WhereBuilder b = WhereBuilder.b();
		if (args != null) {
			for (WhereBean wb : args) {
				b.and(wb.getColumnName(), wb.getOp(), wb.getValue());
			}
		}
		return b;
	}
}
