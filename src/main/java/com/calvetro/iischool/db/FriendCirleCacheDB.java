/*
 * Caches content records in a SQLite table through DataBaseHelper, one row per content id and user
 * id, with the record itself held as a string in beanvalue. getCreateTableSQL builds the schema
 * from the index-aligned COLS, TYPES and LENGTH arrays. Every statement resolves its table through
 * currentTableName, so a subclass that passes its own name gets the same columns in a separate
 * table. Reads map cursor rows through changeBean(Cursor), and inserts fill the values buffer that
 * getInsertData returns. Text is spliced into SQL through escapeSql rather than bound as
 * arguments.
 */
package com.calvetro.iischool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.base.DataBaseHelper;
import com.calvetro.im.model.bean.S2CAppGetContentBean;

import java.util.ArrayList;

/**
 * Each instance keeps one ContentValues buffer that insertData clears and refills, and
 * getInsertData returns that same buffer.
 */
@Deprecated
public class FriendCirleCacheDB extends DataBaseHelper {
	/**
	 * 数据库表结构变更，版本号要升级
	 */
	private final static int TABLE_VERSION = 5;
	
	/**
	 * 表名称
	 */
	protected static String TABLE_NAME = "table_friendcirlecache";
	/**
	 * 数据库默认列值
	 */
	public static final String[] COLS = { "id", "scope", "beanvalue", "contentid", "createtime", "sourcetype", "usrid"};
	/**
	 * 数据库列值类型，参看父类常量值
	 */
	private final static int[] TYPES = { 
		100, 
		100,
		103,
		103,
		104,
		100,
		103,
		};
	/**
	 * 数据库列值长度
	 */
	private final static int[] LENGTH = { 
		0 ,
		1,
		102400,
		50,
		20,
		1,
		50
		};
	
	
	
	/**
	 * 存放插入数据
	 */
	private ContentValues values;
	public FriendCirleCacheBean tempBean = new FriendCirleCacheBean();
	/**
	 * Kept for changeBean(S2CAppGetContentBean), which passes it to getObjectBase64.
	 */
	private Context context;
	/**
	 * Null when built with the one-argument constructor, and currentTableName then falls back to
	 * TABLE_NAME.
	 */
	private String tableName;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FriendCirleCacheDB(Context context) {
		super(context, TABLE_NAME, COLS, TYPES, TABLE_VERSION);
		this.context = context;
	}
	
	/**
	 * 
	 * @param context
	 * @param tabname
	 * @param version
	 */
	public FriendCirleCacheDB(Context context,String tabname, int version) {
		// Lets a subclass such as PersonCollectCacheDB reuse these columns under its own table
		// name and version. The name goes to the base and is also kept in tableName for the SQL
		// built here.
		super(context, tabname, COLS, TYPES, version);
		this.tableName = tabname;
		this.context = context;
	}
	
	/**
	 * 执行创建语句
	 * @return
	 */
	@Override
	public String getCreateTableSQL() {
		// Each column's type text comes from getTypeStr with the TYPES and LENGTH entries at the
		// same index as COLS, so the three arrays must keep the same length and order.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(currentTableName());
		sb.append("(");
		sb.append(COLS[0]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[0], LENGTH[0]));
		// Only id is the autoincrement key, so each insert gets a larger id than earlier rows;
		// both list queries sort on it.
		sb.append(" PRIMARY KEY AUTOINCREMENT,");
		sb.append(COLS[1]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[1], LENGTH[1]));
		sb.append(",");
		sb.append(COLS[2]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[2], LENGTH[2]));
		sb.append(",");
		sb.append(COLS[3]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[3], LENGTH[3]));
		sb.append(",");
		sb.append(COLS[4]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[4], LENGTH[4]));
		sb.append(",");
		sb.append(COLS[5]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[5], LENGTH[5]));
		sb.append(",");
		sb.append(COLS[6]);
		sb.append(" ");
		sb.append(getTypeStr(TYPES[6], LENGTH[6]));
		sb.append(");");
		return sb.toString();
	}

	public ArrayList<FriendCirleCacheBean> selectAllList() {
		StringBuffer sb = new StringBuffer();
		sb.append("select * ");
		sb.append(" from ");
		sb.append(currentTableName());
		// 时间排序
		sb.append(" order by ");
		sb.append(COLS[4]);
		// The time-ordered query becomes a subquery, and the outer order by id desc decides the
		// final order: newest insert first.
		sb.insert(0, "select * from (");
		sb.append(") order by id desc");
		Cursor cur = select(sb.toString());
		ArrayList<FriendCirleCacheBean> sendList;
		// A null cursor gives a null list, not an empty one.
		if (cur == null) {
			sendList = null;
		} else {
			sendList = new ArrayList<FriendCirleCacheBean>();
			try {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					sendList.add(changeBean(cur));
					cur.moveToNext();
				}
			} catch (Exception e) {
				// If reading a row throws, the rows read so far are returned, and finally still
				// closes the cursor.
				return sendList;
			} finally {
				cur.close();
			}
		}
		return sendList;
	}
	
	
	
	/**
	 * Returns one page of rows. Scope 0 filters by user id, and any other scope filters on the
	 * scope column. With offset 20 and limit 10, rows 21 to 30 by ascending id come back.
	 */
	public ArrayList<FriendCirleCacheBean> selectList(int scope,int offset,int limit,boolean isDesc,String userid) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * ");
		sb.append(" from ");
		sb.append(currentTableName());
		sb.append(" where ");
		if(scope==0)
		{
			sb.append(COLS[6]);
			sb.append("=");
			// A null userid is written as the text 'null' by escapeSql.
			sb.append("'"+escapeSql(userid)+"'");
		}else
		{
			sb.append(COLS[1]);
			sb.append("=");
			sb.append(scope);
		}
		// 时间排序
		sb.append(" order by ");
		sb.append(COLS[4]);
		sb.append(" asc ");
		// The outer order by id asc sets the order that limit and offset count over.
		sb.insert(0, "select * from (");
		sb.append(") order by id asc");
		sb.append(" limit ");
		sb.append(limit);
		sb.append(" offset ");
		sb.append(offset);
		
		Cursor cur = select(sb.toString());
		ArrayList<FriendCirleCacheBean> sendList;
		if (cur == null) {
			sendList = null;
		} else {
			sendList = new ArrayList<FriendCirleCacheBean>();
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
	 * Returns the first row that matches both ids. It returns null when no row matches, when the
	 * cursor is null, or when reading throws.
	 */
	public FriendCirleCacheBean selectBean(String contentId,String userid){
		FriendCirleCacheBean bean = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select * ");
		sb.append(" from ");
		sb.append(currentTableName());
		sb.append(" where ");
		sb.append(COLS[3]);
		sb.append(" ='");
		sb.append(escapeSql(contentId));
		sb.append("'");
		sb.append(" and ");
		sb.append(COLS[6]);
		sb.append(" ='");
		sb.append(escapeSql(userid));
		sb.append("'");
		Cursor cur = select(sb.toString());
		if (cur == null) {
			 return bean;
		}
		try {
			cur.moveToFirst();
			if (!cur.isAfterLast())
			{
				bean = changeBean(cur);
			}
		} catch (Exception e) {
			return bean;
		} finally {
			cur.close();
		}
		return bean;
	}
	
	/**
	 * 判断数据是否已经存在
	 * @param contentId
	 * @param _userId
	 * @return
	 */
	public boolean exist(String contentId,String _userId) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * ");
		sb.append(" from ");
		sb.append(currentTableName());
		sb.append(" where ");
		sb.append(COLS[3]);
		sb.append(" ='");
		sb.append(escapeSql(contentId));
		sb.append("'");
		sb.append(" and ");
		sb.append(COLS[6]);
		sb.append(" ='");
		sb.append(escapeSql(_userId));
		sb.append("'");
		// Uses the same filter as selectBean and is true only when at least one row matches.
		Cursor cur = select(sb.toString());
		try {
			// A null cursor throws here, the catch returns false, and finally skips close for it.
			cur.moveToFirst();
			if (!cur.isAfterLast())
				return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return false;
	}
	
	
	/**
	 * Maps by column position, so it depends on a select * whose columns follow COLS order. Index
	 * 1 (scope) goes to setScore, and positions without a case are skipped.
	 */
	private FriendCirleCacheBean changeBean(Cursor cur) {
		FriendCirleCacheBean listBean;
		if (cur == null) {
			listBean = null;
		} else {
			int count = cur.getColumnCount();
			listBean = new FriendCirleCacheBean();
			for (int i = 0; i < count; i++) {
				switch (i) {
				case 0:
					listBean.setId(cur.getLong(i));
					break;
				case 1:
					listBean.setScore(cur.getInt(i));
					break;
				case 2:
					listBean.setBeanvalue(cur.getString(i));
					break;
				case 3:
					listBean.setContentid(cur.getString(i));
					break;
				case 4:
					listBean.setCreatetime(cur.getLong(i));
					break;
				case 5:
					listBean.setSourceType(cur.getInt(i));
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
	public long insertData(FriendCirleCacheBean sendData) {
		// Returns -1 for a null bean, otherwise whatever insert() returns.
		long ret = 0;
		if (sendData == null) {
			ret = -1;
		} else {
			if (values == null) {
				values = new ContentValues();
			}
			// The buffer is reused, so clearing drops the previous row's keys. Without it, a bean
			// with a null contentid would carry the last row's contentid.
			values.clear();
			values.put(COLS[4], sendData.getCreatetime());
			// contentid and beanvalue are left out when null; the other four columns are always
			// put.
			if (sendData.getContentid() != null) {
				values.put(COLS[3], sendData.getContentid());
			}
			if (sendData.getBeanvalue() != null) {
				values.put(COLS[2], sendData.getBeanvalue());
			} 
			values.put(COLS[1], sendData.getScore());
			values.put(COLS[5], sendData.getSourceType());
			values.put(COLS[6], sendData.getUserId());
			ret = insert();
		}
		return ret;
	}

	/**
	 * Rewrites beanvalue and sourcetype in rows that match both the bean's content id and the
	 * given user id. sourceType goes in unquoted.
	 */
	public void updateData(FriendCirleCacheBean sendData ,int sourceType, String userid) {
		String sql = 
				"update " 
				+ currentTableName() 
				+ " set "
				+COLS[2] + "='" + escapeSql(sendData.getBeanvalue()) + "'"
				+ ","
				+COLS[5] + "=" + sourceType
				+ " where "
				+ COLS[3] + "='" + escapeSql(sendData.getContentid()) + "'"
				+ " and "
				+ COLS[6] + "='" + escapeSql(userid) + "'";
		updateSql(sql);
	}
	
	/**
	 * 按内容id更新缓存内容
	 * @param sendData
	 */
	public void updateData(S2CAppGetContentBean sendData) {
		// Encodes the bean the same way insert-side conversion does. The update matches contentid
		// alone, so it changes that content's rows for every user.
		FriendCirleCacheBean tempBean = changeBean(sendData);
		String sql = 
				"update " 
				+ currentTableName() 
				+ " set "
				+COLS[2] + "='" + escapeSql(tempBean.getBeanvalue()) + "'"
				+ " where "
				+ COLS[3] + "='" + escapeSql(tempBean.getContentid()) + "'";
		updateSql(sql);
	}
	
	/**
	 * 将本地的uuid替换为远程的uuid
	 * @param localuuid
	 * @param remoteuuid
	 */
	public void updateData(String localuuid,String remoteuuid){
		// Matches contentid only, so every row holding localuuid takes remoteuuid, whatever its
		// user.
		String sql = 
				"update " 
				+ currentTableName() 
				+ " set "
				+ COLS[3] + "='" + escapeSql(remoteuuid) + "'"
				+" where "
				+ COLS[3] + "='" + escapeSql(localuuid) + "'";
		updateSql(sql);
	}
	
	@Override
	public ContentValues getInsertData() {
		return values;
	}

	/**
	 * rscope is cast to int for scope, and ctime is parsed with the pattern yyyy-MM-dd HH:mm:ss.
	 * Source type and user id are not set here.
	 */
	public FriendCirleCacheBean changeBean(S2CAppGetContentBean contentBean) {
		FriendCirleCacheBean tempBean = new FriendCirleCacheBean();
		tempBean.setScore((int)contentBean.getRscope());
		tempBean.setBeanvalue(getObjectBase64(context,contentBean));
		tempBean.setContentid(contentBean.getCid());
		long ctime= StringCompat.date2TimeStamp(contentBean.getCtime(), "yyyy-MM-dd HH:mm:ss");
		tempBean.setCreatetime(ctime);
		return tempBean;
	}
	
	/**
	 * 删除
	 * @param id
	 */
	public void deleteDataById(long id){
		String sql = 
				"delete from " 
				+ currentTableName() 
				+ " where "
				+ COLS[0] + " = " + id;
		updateSql(sql);
	}
	
	public void deleteDataByContentId(String contentId){
		// Deletes every row with this content id, for all users.
		String sql = 
				"delete from " 
				+ currentTableName() 
				+ " where "
				+ COLS[3] + " = '" + escapeSql(contentId) + "'";
		updateSql(sql);
	}

	/**
	 * Every statement in this class calls this, so a name given to the two-argument constructor
	 * applies throughout.
	 */
	private String currentTableName() {
		return tableName != null ? tableName : TABLE_NAME;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// String.valueOf turns null into "null", and each single quote is doubled, so it's becomes
		// it''s inside a quoted literal.
		return String.valueOf(value).replace("'", "''");
	}
}
