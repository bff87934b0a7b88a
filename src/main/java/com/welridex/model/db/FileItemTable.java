/*
 * Stores KeyValue records through xUtils DbUtils and uses the keys column as the identity for
 * upserts. Queries, counts and paged queries build a where clause from WhereBean conditions joined
 * with AND. Each exception is printed and turned into null, 0 or no write, so callers cannot tell
 * a failure from an empty result.
 */
package com.welridex.model.db;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.KeyValue;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FileItemTable implements DataBaseTable<KeyValue>  {

	DbUtils dbUtils;
	
	public FileItemTable(DbUtils dbutils) {
		dbUtils = dbutils;
	}
	
	/**
	 * Upserts on keys. It inserts when no row has this record's keys, otherwise it updates every
	 * row with that key. A null argument throws NullPointerException before the lookup.
	 */
	@Override
	public void save(KeyValue vCard) {
		try {
			KeyValue card = dbUtils.findFirst(Selector.from(KeyValue.class)
					.where("keys", "=", vCard.getKeys()));
			if (card == null) {
				dbUtils.save(vCard);
			} else {
				dbUtils.update(vCard,
						WhereBuilder.b("keys", "=", vCard.getKeys()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Inserts the whole list with saveAll, without the per-key existence check that save performs.
	 */
	@Override
	public void saveList(List<KeyValue> list) {
		try {
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the first row that matches all args joined with AND. It returns null when nothing
	 * matches or the query throws.
	 */
	@Override
	public KeyValue query(WhereBean... args) {
		KeyValue vCard =null;
		try {
			Selector selector = Selector.from(KeyValue.class);
	        if(args!=null){
	            WhereBuilder where = WhereBuilder.b();
	            for(WhereBean wb:args){
	                where.and(wb.getColumnName(), wb.getOp(), wb.getValue());
	            }
	            selector.where(where);
	        }
	        vCard = dbUtils.findFirst(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vCard;
	}

	@Override
	public List<KeyValue> queryList(WhereBean... args) {
		
		List<KeyValue> values=null;
		
		try {
			Selector selector = Selector.from(KeyValue.class);
	        if(args!=null){
	            WhereBuilder where = WhereBuilder.b();
	            for(WhereBean wb:args){
	                where.and(wb.getColumnName(), wb.getOp(), wb.getValue());
	            }
	            selector.where(where);
	        }
	        values = dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Sorts by column, then applies offset and limit. For example, offset 0 with limit 20 returns
	 * the first 20 rows in that order.
	 */
	@Override
	public List<KeyValue> queryListLimit(String column, int offset, int limit, WhereBean... args) {
		List<KeyValue> values=null;
		
		try {
			Selector selector = Selector.from(KeyValue.class);
	        if(args!=null){
	            WhereBuilder where = WhereBuilder.b();
	            for(WhereBean wb:args){
	                where.and(wb.getColumnName(), wb.getOp(), wb.getValue());
	            }
	            selector.where(where);
	        }
	        values = dbUtils.findAll(selector.orderBy(column).offset(offset).limit(limit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Counts rows that match all args, and returns 0 on any exception.
	 */
	@Override
	public long getCount(WhereBean... args) {
		long mCount = 0;
        try {
            Selector selector = Selector.from(KeyValue.class);
            if(args!=null){
                WhereBuilder where = WhereBuilder.b();
                for(WhereBean wb:args){
                    where.and(wb.getColumnName(), wb.getOp(), wb.getValue());
                }
                selector.where(where);
            }
            mCount = dbUtils.count(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCount;
	}

	@Override
	public void updateList(List<KeyValue> list) {
		
	}

	/**
	 * Looks up the first row that matches args. If there is none, the record is inserted;
	 * otherwise the rows matching args are updated. When args is null the lookup has no condition,
	 * so on a non-empty table it neither inserts nor updates. It returns 0 in every case.
	 */
	@Override
	public long update(KeyValue vCard, WhereBean... args) {
		
		try {
			Selector selector = Selector.from(KeyValue.class);
			WhereBuilder wb = WhereBuilder.b();
			if (args != null) {
				for (WhereBean where : args) {
					// The conditions are joined with and, for both the lookup and the update.
					wb.and(where.getColumnName(), where.getOp(),
							where.getValue());
				}
				selector.where(wb);
			}
			KeyValue card = dbUtils.findFirst(selector);
			if (card == null) {
				dbUtils.save(vCard);
			} else {
				if (args != null) {
					dbUtils.update(vCard, wb);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void delete(WhereBean... args) {
		
	}

}
