/*
 * Manages one SQLite table inside a database file that all subclasses share: a subclass supplies
 * the CREATE statement and the row to insert, and this class supplies update, delete, count and
 * select helpers on that table. Each table keeps its own version number in SharedPreferences,
 * keyed by table name. onOpen compares that stored number with the one given to the constructor
 * and drops and recreates the table when they differ, so each table can change its schema on its
 * own. Every data method is synchronized, opens the database itself and closes it before
 * returning, except the protected select(String), which hands back an open cursor. Static helpers
 * read and write SharedPreferences, and two instance helpers turn a serializable object into
 * Base64 text and back.
 */
package com.calvetro.iischool.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

@Deprecated
public abstract class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Needed to reach SharedPreferences for the per-table version bookkeeping done in onOpen and
	 * onUpgrade.
	 */
	private Context context;
	/**
	 * Helper version for the whole file; schema changes for a single table go through
	 * table_version instead, and raising this number only makes onUpgrade run.
	 */
	private static final int VERSION = 5;
	private static final String DBName = "calvetro_yjs";
	/**
	 * SharedPreferences file name; each key is a table name and its int value is the table version
	 * last created.
	 */
	private static final String SHAREDPREFERENCES_VERSION = "db_table_version";
	/**
	 * Column names projected by select() and getCount; delete(int) treats cols[0] as the id
	 * column.
	 */
	private String[] cols;
	private String TABLENAME;
	private int[] types;
	private int table_version;
	/**
	 * Type codes read by getTypeStr and getStr; getTypeStr maps any other code to text.
	 */
	public static final int COLUMN_TYPE_INTEGER = 100;
	public static final int COLUMN_TYPE_TEXT = 101;
	public static final int COLUMN_TYPE_BLOB = 102;
	public static final int COLUMN_TYPE_VARCHAR = 103;
	public static final int COLUMN_TYPE_LONG = 104;

	/**
	 * Every subclass opens the same file name and helper version, so their tables sit side by side
	 * in one database.
	 */
	public DataBaseHelper(Context context, String tablename, String[] col,
			int[] type, int tableVersion) {
		super(context, DBName, null, VERSION);
		this.context = context;
		this.TABLENAME = tablename;
		this.table_version = tableVersion;
		this.cols = col;
		this.types = type;

	}

	public abstract String getCreateTableSQL();

	public abstract ContentValues getInsertData();

	@Override
	public void onCreate(SQLiteDatabase db) {// 第一次建库时调用，也就是说只调用一次
		// Delegates to onOpen so a new file gets this table built and its version recorded right
		// away.
		onOpen(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {// 每次打开时均调用
		// A missing key yields -1, so the first run on a device always builds the table.
		int version = getIntegerValue(context, SHAREDPREFERENCES_VERSION,
				TABLENAME);
		// Any mismatch, higher or lower, drops the table with all its rows; for example, stored 2
		// with table_version 3 drops, recreates and stores 3.
		if (version < 0 || version != table_version) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
			db.execSQL(getCreateTableSQL());
			// Recorded only after creation, so the next open sees equal versions and keeps the
			// data.
			putValue(context, SHAREDPREFERENCES_VERSION, TABLENAME,
					table_version);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when VERSION is above the file's version, but only rebuilds this table when its own
		// stored version also differs.
		int version = getIntegerValue(context, SHAREDPREFERENCES_VERSION,
				TABLENAME);
		if (version < 0 || version != table_version) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
			onOpen(db);
			putValue(context, SHAREDPREFERENCES_VERSION, TABLENAME,
					table_version);
		}
	}

	/**
	 * Maps a type code to an SQL type name and adds the length in parentheses when len > 0, except
	 * for the exact TEXT code: (VARCHAR, 20) gives "varchar(20)", (TEXT, 20) gives "text", and an
	 * unknown code with 10 gives "text(10)".
	 */
	protected String getTypeStr(int type, int len) {
		StringBuffer sb = new StringBuffer();
		switch (type) {
		case COLUMN_TYPE_INTEGER:
			sb.append("integer");
			break;
		case COLUMN_TYPE_TEXT:
			sb.append("text");
			break;
		case COLUMN_TYPE_BLOB:
			sb.append("blob");
			break;
		case COLUMN_TYPE_VARCHAR:
			sb.append("varchar");
			break;
		case COLUMN_TYPE_LONG:
			sb.append("long");
			break;
		default:
			sb.append("text");
		}
		if (type == COLUMN_TYPE_TEXT) {
			return sb.toString();
		} else {
			if (len > 0) {
				sb.append("(").append(len).append(")");
			}
			return sb.toString();
		}
	}

	/**
	 * Wraps text and varchar values in single quotes for embedding in SQL and returns the other
	 * codes unchanged; (COLUMN_TYPE_TEXT, "abc") gives "'abc'".
	 */
	private String getStr(int type, String value) {
		switch (type) {
		case COLUMN_TYPE_INTEGER:
			break;
		case COLUMN_TYPE_TEXT:
			value = "'" + value + "'";
			break;
		case COLUMN_TYPE_BLOB:
			break;
		case COLUMN_TYPE_VARCHAR:
			value = "'" + value + "'";
			break;
		case COLUMN_TYPE_LONG:
			break;
		}
		return value;
	}

	/**
	 * Returns the number of rows changed: -1 when datas is null, and 0 when datas is empty or the
	 * update throws. When terms is given, only terms[0] is used, as "terms[0]=?" with values
	 * bound; terms {"id"} and values {"7"} update rows where id is 7.
	 */
	public synchronized int update(String[] terms, String[] values,
			Hashtable<String, Object> datas) {
		SQLiteDatabase db = getWritableDatabase();
		int result = 0;
		if (datas == null) {
			result = -1;
			if (db != null) {
				db.close();
			}
			return result;
		}
		try {
			int size = datas.size();
			if (size == 0) {
				return result;
			}
			Enumeration<String> enume = datas.keys();
			ContentValues content = new ContentValues();
			while (enume.hasMoreElements()) {
				String colsname = enume.nextElement();
				Object obj = datas.get(colsname);
				// Only String, byte[], Integer and Long values are copied; any other value type is
				// skipped without notice.
				if (obj instanceof String) {
					String keyvalue = (String) obj;
					content.put(colsname, keyvalue);
					continue;
				} else if (obj instanceof byte[]) {
					byte[] keyvalue = (byte[]) obj;
					content.put(colsname, keyvalue);
					continue;
				} else if (obj instanceof Integer) {
					Integer keyvalue = (Integer) obj;
					content.put(colsname, keyvalue);
					continue;
				} else if (obj instanceof Long) {
					Long keyvalue = (Long) obj;
					content.put(colsname, keyvalue);
					continue;
				}

			}
			// A null terms applies the update to every row of the table.
			if (terms == null) {

				result = db.update(TABLENAME, content, null, null);
			} else {

				result = db.update(TABLENAME, content, terms[0] + "=?", values);
			}
		} catch (Exception e) {
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;

	}

	/**
	 * Writes cuting as a literal into userIDS[0] and binds stuId, stuName and gender as strings to
	 * userIDS[1] through userIDS[3], only on rows whose screenCol equals screenid. userIDS must
	 * hold at least four names; errors are printed, not rethrown.
	 */
	public synchronized void updateCutScreen(String screenCol,String[] userIDS, int cuting,String stuId,String stuName,int gender,int screenid) {
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(TABLENAME).append(" set ")
				.append(userIDS[0]).append(" = ").append(cuting).append(", ")
				.append(userIDS[1]).append(" = ?, ")
				.append(userIDS[2]).append(" = ?, ")
				.append(userIDS[3]).append(" = ?")
				.append(" where ")
				.append(screenCol).append(" = ").append(screenid);
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sb.toString(), new Object[] { String.valueOf(stuId),
					String.valueOf(stuName), String.valueOf(gender) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Sets col to state on rows where the terms column equals value; value is bound as a
	 * parameter, not spliced into the text.
	 */
	public synchronized void updateState(String terms, String col,
			String value, int state) {
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(TABLENAME).append(" set ").append(col)
				.append(" = ").append(state).append(" where ").append(terms)
				.append(" = ?");
		SQLiteDatabase db = null;
		try {

			db = getWritableDatabase();
			db.execSQL(sb.toString(), new Object[] { String.valueOf(value) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Same as updateState, but a row must match both bound conditions, term1 = value1 and term2 =
	 * value2.
	 */
	public synchronized void updateStateByIDS(String term1, String term2,
			String col, String value1, String value2, int state) {
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append(TABLENAME).append(" set ").append(col)
				.append(" = ").append(state).append(" where ").append(term1)
				.append(" = ? and ").append(term2)
				.append("=?");
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sb.toString(), new Object[] { String.valueOf(value1),
					String.valueOf(value2) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Runs the given statement as is; errors are printed and the caller is not told.
	 */
	public synchronized void updateSql(String sql) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Removes every row but keeps the table and its stored version, so onOpen will not rebuild it.
	 */
	public synchronized void delete() {
		StringBuffer sql = new StringBuffer("delete from ");
		sql.append(TABLENAME).append(";");
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Deletes the row whose first declared column equals id.
	 */
	public synchronized void delete(int id) {
		StringBuffer sql = new StringBuffer("delete from ");
		sql.append(TABLENAME).append(" where ").append(cols[0]).append("=")
				.append(id).append(";");
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql.toString());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	
	/**
	 * term is placed into the SQL as is, so a text value must arrive already quoted, for example
	 * by the rules getStr applies.
	 */
	public synchronized void deleteByTerm(String term, String col) {
		StringBuffer sql = new StringBuffer("delete from ");
		sql.append(TABLENAME).append(" where ").append(col).append("=")
				.append(term).append(";");
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public synchronized void deleteBySQL(String sql) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Pairs terms[i] with colums[i], the first joined by where and the rest by and; {"a","b"} with
	 * {"1","2"} gives "delete from T where a=1 and b=2". A null terms deletes all rows, and colums
	 * must be at least as long as terms.
	 */
	public synchronized void deleteByTerm(String[] terms, String[] colums) {
		StringBuffer sql = new StringBuffer("delete from ");
		sql.append(TABLENAME);
		if (terms != null) {
			for (int i = 0; i < terms.length; i++) {
				switch (i) {
				case 0:
					sql.append(" where ").append(terms[i]).append("=").append(
							colums[i]);
					break;
				default:
					sql.append(" and ").append(terms[i]).append("=").append(
							colums[i]);
					break;
				}

			}
		}
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The leading "where 1=1" lets every fragment be added with "and"; null or empty entries are
	 * skipped, so {"a=1", "", "b>2"} keeps a=1 and b>2, while a null or all-empty array deletes
	 * every row.
	 */
	public synchronized void delete(String[] terms) {
		StringBuffer sql = new StringBuffer("delete from ");
		sql.append(TABLENAME).append(" where 1=1 ");
		if (terms != null) {
			for (int i = 0; i < terms.length; i++) {
				if (terms[i] != null && !terms[i].equals("")) {
					sql.append(" and ").append(terms[i]).append(" ");
				}
			}
		}

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Counts by running a full query over cols and reading the cursor's row count.
	 */
	public synchronized int getCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query(TABLENAME, cols, null, null, null, null, null);
		int size = cur.getCount();
		cur.close();
		db.close();
		return size;
	}

	/**
	 * Returns every row as a String[] in cols order, read with getString; an empty table gives an
	 * empty list.
	 */
	public synchronized List<Object[]> select() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query(TABLENAME, cols, null, null, null, null, null);
		List<Object[]> list = new ArrayList<Object[]>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String[] value = new String[cols.length];
			for (int i = 0; i < value.length; i++) {
				value[i] = cur.getString(i);
			}
			list.add(value);
			cur.moveToNext();
		}
		cur.close();
		db.close();

		return list;
	}

	/**
	 * 
	 * @param colums
	 *            为null或""，返回所有，反之，返回指定列
	 */
	public synchronized List<Object[]> select(String colums, String condition) {
		// Returns null, not an empty list, when no row matches, so callers must check for null.
		// The width of each row comes from the cursor, because colums may be "*".
		List<Object[]> list = null;
		String strCols;
		if (colums == null || colums.equals("")) {
			strCols = "*";
		} else {
			strCols = colums;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("select ").append(strCols).append(" ");
		sql.append("from ").append(TABLENAME);
		if (condition != null && !condition.equals("")) {
			sql.append(" where ").append(condition);
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery(sql.toString(), null);
		int icout = cur.getCount();
		if (icout == 0) {
			cur.close();
			db.close();
			return null;
		}
		list = new ArrayList<Object[]>();
		int icolnum = cur.getColumnCount();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String[] value = new String[icolnum];
			for (int i = 0; i < icolnum; i++) {
				value[i] = cur.getString(i);
			}
			list.add(value);
			cur.moveToNext();
		}
		cur.close();
		db.close();

		return list;
	}

	/**
	 * Same as the two-argument select, with "order by" added after the where clause when order is
	 * non-empty.
	 */
	public synchronized List<Object[]> select(String colums, String condition,
			String order) {
		List<Object[]> list = null;
		String strCols;
		if (colums == null || colums.equals("")) {
			strCols = "*";
		} else {
			strCols = colums;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("select ").append(strCols).append(" ");
		sql.append("from ").append(TABLENAME);
		if (condition != null && !condition.equals("")) {
			sql.append(" where ").append(condition);
		}
		if (order != null && !order.equals("")) {
			sql.append(" order by ").append(order);
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery(sql.toString(), null);
		int icout = cur.getCount();
		if (icout == 0) {
			cur.close();
			db.close();
			return null;
		}
		list = new ArrayList<Object[]>();
		int icolnum = cur.getColumnCount();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String[] value = new String[icolnum];
			for (int i = 0; i < icolnum; i++) {
				value[i] = cur.getString(i);
			}
			list.add(value);
			cur.moveToNext();
		}
		cur.close();
		db.close();

		return list;

	}

	/**
	 * condition is the whole SQL statement. When rows exist, the open cursor is returned and the
	 * caller owns it and must close it; a null statement or no rows gives null.
	 */
	protected synchronized Cursor select(String condition) {
		if (condition == null) {
			return null;
		}

		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery(condition, null);
		try {
			int icout = cur.getCount();
			if (icout != 0) {
				return cur;
			}
			cur.close();
			db.close();
			return null;
		} catch (Exception e) {
			cur.close();
			db.close();
		} finally {
			if (cur.isClosed()) {
				db.close();
			}
		}

		return cur;

	}

	/**
	 * Takes the row from the subclass's getInsertData and returns the new row id, or -1 on any
	 * exception, including a null row.
	 */
	protected synchronized long insert() {
		SQLiteDatabase db = null;
		long result = -1;
		try {
			db = getWritableDatabase();
			ContentValues values = getInsertData();
			result = db.insert(TABLENAME, null, values);
		} catch (NullPointerException ne) {
			return -1;
		} catch (Exception e) {
			return -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * commit writes synchronously; returns true unless the write throws.
	 */
	public static boolean putValue(Context gcontext, String sharename,
			String keyname, String value) {
		boolean res = false;
		try {
			SharedPreferences share = gcontext.getSharedPreferences(sharename,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString(keyname, value);
			editor.commit();
			res = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return res;
	}

	public static boolean putValue(Context gcontext, String sharename,
			String keyname, int value) {
		boolean res = false;
		try {
			SharedPreferences share = gcontext.getSharedPreferences(sharename,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putInt(keyname, value);
			editor.commit();
			res = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return res;
	}

	/**
	 * The default of -1 is the value onOpen reads as a table that was never created.
	 */
	public static int getIntegerValue(Context context, String sharename,
			String keyname) {
		SharedPreferences share = context.getSharedPreferences(sharename,
				Context.MODE_PRIVATE);
		return share.getInt(keyname, -1);
	}

	/**
	 * Returns null when the key is missing.
	 */
	public static String getStringValue(Context context, String sharename,
			String keyname) {
		SharedPreferences share = context.getSharedPreferences(sharename,
				Context.MODE_PRIVATE);
		return share.getString(keyname, null);
	}

	/**
	 * Serializes obj with Java serialization and encodes the bytes as Base64 text; returns null on
	 * IOException, such as an object that is not serializable.
	 */
	public String getObjectBase64(Context context, Object obj) {
		String product64 = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			byte[] base64 = Base64.encode(baos.toByteArray(),
					Base64.DEFAULT);
			product64 = new String(base64);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return product64;
	}

	/**
	 * Reverses getObjectBase64; returns null for null input or when the stream is corrupt,
	 * unreadable, or names a class that cannot be found.
	 */
	public Object readObject(Context context, String productBase64) {
		Object obj = null;
		if (productBase64 == null) {
			return null;
		}
		byte[] base64 = Base64.decode(productBase64.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis = null;
		try {
			bis = new ObjectInputStream(bais);
			obj = bis.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
