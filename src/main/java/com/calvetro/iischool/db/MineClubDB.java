/*
 * Keeps a list of clubs in the SQLite table table_mineclub through DataBaseHelper.
 * getCreateTableSQL builds the schema from the index-aligned COLS, TYPES and LENGTH arrays.
 * insertData fills the reusable values buffer that getInsertData returns. getAllList reads rows
 * back into S2CAppClubBean objects through changeBean, newest first.
 */
package com.calvetro.iischool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvetro.iischool.base.DataBaseHelper;
import com.calvetro.im.model.bean.S2CAppClubBean;

import java.util.ArrayList;

/**
 * 我的班级
 */
public class MineClubDB extends DataBaseHelper {
	/**
	 * 数据库表结构变更，版本号要升级
	 */
	private final static int TABLE_VERSION = 1;
	
	/**
	 * 表名称
	 */
	private static final String TABLE_NAME = "table_mineclub";
	/**
	 * 数据库默认列值
	 */
	public static final String[] COLS = { "id", "clubid","clubname","relationtype", "type"};
	/**
	 * 数据库列值类型，参看父类常量值
	 */
	private final static int[] TYPES = { 100, 103,103,100,100};
	/**
	 * 数据库列值长度
	 */
	private final static int[] LENGTH = { 0 , 50,50,2,2};
	
	/**
	 * 存放插入数据
	 */
	private ContentValues values;
	/**
	 * Always uses the fixed TABLE_NAME and TABLE_VERSION.
	 */
	public MineClubDB(Context context) {
		super(context, TABLE_NAME, COLS, TYPES, TABLE_VERSION);
	}
	
	/**
	 * 执行创建语句
	 * @return
	 */
	@Override
	public String getCreateTableSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("(");
		sb.append(COLS[0]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[0], LENGTH[0]));
		sb.append(" PRIMARY KEY AUTOINCREMENT,");
		sb.append(COLS[1]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[1], LENGTH[1]));
		// clubid and clubname are NOT NULL, and insertData leaves out whichever is null. A bean
		// missing either one cannot form an accepted row.
		sb.append(" NOT NULL,");
		sb.append(COLS[2]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[2], LENGTH[2]));
		sb.append(" NOT NULL");
		sb.append(",");
		sb.append(COLS[3]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[3], LENGTH[3]));
		sb.append(",");
		sb.append(COLS[4]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[4], LENGTH[4]));
		sb.append(");");
		return sb.toString();
	}
	
	/**
	 * 获取我的班级
	 * @return
	 */
	public ArrayList<S2CAppClubBean> getAllList() {
		StringBuffer sb = new StringBuffer();
		sb.append("select * ");
		sb.append(" from ");
		sb.append(TABLE_NAME);
		
		sb.append(" order by ");
		// Sorting by the autoincrement id descending puts the most recently inserted club first.
		sb.append(COLS[0]);
		sb.append(" desc ");
		
		Cursor cur = select(sb.toString());
		ArrayList<S2CAppClubBean> sendList;
		// A null cursor gives null. If reading throws, the rows read so far are returned, and the
		// cursor is closed in both cases.
		if (cur == null) {
			sendList = null;
		} else {
			sendList = new ArrayList<S2CAppClubBean>();
			try {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					sendList.add(changeBean(cur));
					cur.moveToNext();
				}
			} catch (Exception e) {
				return sendList;
			} finally {
				cur.close();
			}
		}
		return sendList;
	}
	
	
	/**
	 * Reads by column position in COLS order. Index 0 (id) has no case, so the row id is not
	 * copied into the bean.
	 */
	private S2CAppClubBean changeBean(Cursor cur) {
		S2CAppClubBean listBean;
		if (cur == null) {
			listBean = null;
		} else {
			int count = cur.getColumnCount();
			listBean = new S2CAppClubBean();
			for (int i = 0; i < count; i++) {
				switch (i) {
				case 1:
					listBean.setClubid(cur.getString(i));
					break;
				case 2:
					listBean.setClubname(cur.getString(i));
					break;
				case 3:
					listBean.setRelationtype(cur.getInt(i));
					break;
				case 4:
					listBean.setType(cur.getInt(i));
					break;
				default:
					break;
				}
			}
		}
		return listBean;
	}
	
	
	/**********************************************************
	 * 功能描述：插入数据<br>
	 * 缺省属性：无
	 *********************************************************/
	public long insertData(S2CAppClubBean sendData) {
		long ret = 0;
		if (sendData == null) {
			ret = -1;
		} else {
			if (values == null) {
				values = new ContentValues();
			}
			// Clearing the reused buffer drops the previous row's keys, so a null clubid cannot
			// pick up an earlier value.
			values.clear();
			if (sendData.getClubid() != null) {
				values.put(COLS[1], sendData.getClubid());
			}
			if (sendData.getClubname() != null) {
				values.put(COLS[2], sendData.getClubname());
			}
			// relationtype and type are always put, whatever their values.
			values.put(COLS[3], sendData.getRelationtype());
			values.put(COLS[4], sendData.getType());
			ret = insert();
		}
		return ret;
	}

	@Override
	public ContentValues getInsertData() {
		return values;
	}
}
