/*
 * Abstract base for SQLite tables that all live in one database file. Each subclass instance owns
 * one table, named by the constructor along with its columns and types, and supplies the CREATE
 * statement and the row to insert. The schema version of each table is kept apart from the
 * database version, in a private SharedPreferences file keyed by table name, and the table is
 * dropped and recreated whenever the saved value differs. Every method here opens the database,
 * runs its SQL and closes it again, except select(String), which hands its open cursor to the
 * caller.
 */
package com.calvetro.traceclass.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public abstract class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Column type codes mapped to SQL type names by getTypeStr; any other value falls back to
	 * text.
	 */
	public final static int COLUMN_TYPE_INTEGER = 100;

	public final static int COLUMN_TYPE_TEXT = 101;

	public final static int COLUMN_TYPE_BLOB = 102;

	public final static int COLUMN_TYPE_VARCHAR = 103;

	/**
	 * Name of the one table this instance reads and writes; it is also the key under which its
	 * schema version is saved.
	 */
	private String TABLENAME;

	/**
	 * Column names; select() reads exactly these in this order, and delete(int) treats cols[0] as
	 * the key column.
	 */
	private String[] cols;

	private int[] types;

	private Context context;
	/**
	 * Schema version of this table, compared on every open with the value saved in
	 * SharedPreferences.
	 */
	private int table_version;
	private final static String SHAREDPREFERENCES_VERSION = "db_table_version";
private static final String DBName="calvetro_yjs";
	/**
	 * Database version shared by every subclass; raising it makes Android call onUpgrade once, on
	 * whichever helper opens the file first.
	 */
	private final static int VERSION = 5;

	public DataBaseHelper(Context context, String tableName, String[] column,
						  int[] type, int tableVersion) {

		super(context, DBName, null, VERSION);

		this.context = context;
		this.TABLENAME = tableName;
		this.table_version = tableVersion;
		this.cols = column;
		this.types = type;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Creation reuses the open-time check, which creates the table when the saved version is
		// missing or different. Android calls onOpen again afterwards; by then the saved version
		// matches, so that second call does nothing.
		onOpen(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// -1 means no version was ever saved for this table. Example: saved 2 with table_version 3
		// drops the table, recreates it and saves 3.
		int version = getIntegerValue(context, SHAREDPREFERENCES_VERSION, TABLENAME);
		if (version < 0 || version != table_version) {
			// Dropping discards every existing row; rows are not carried over between table
			// versions.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
			db.execSQL(getCreateTableSQL());
			// Saved only after the CREATE succeeds; if execSQL throws, the earlier value stays
			// saved and the next open repeats the drop and create.
			putValue(context, SHAREDPREFERENCES_VERSION, TABLENAME, table_version);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rebuilds only this helper's own table, and only if its saved table version differs as
		// well, so other tables in the file keep their rows.
		int version = getIntegerValue(context, SHAREDPREFERENCES_VERSION, TABLENAME);
		if (version < 0 || version != table_version) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
			// onOpen repeats the check, finds the version still unequal and creates the table; the
			// putValue after it writes the same value again.
			onOpen(db);
			putValue(context, SHAREDPREFERENCES_VERSION, TABLENAME, table_version);
		}
	}

	/**
	 * Subclasses return the full CREATE TABLE statement for TABLENAME; onOpen runs it right after
	 * dropping the old table.
	 */
	public abstract String getCreateTableSQL();

	/**
	 * Builds a column type string, adding a length for every type except text when len > 0.
	 * Example: (COLUMN_TYPE_VARCHAR, 20) gives varchar(20), (COLUMN_TYPE_TEXT, 20) gives text, and
	 * an unknown code with 20 gives text(20).
	 */
	protected String getTypeStr(int type, int len) {

		StringBuffer sb = new StringBuffer();
		switch (type) {
		case COLUMN_TYPE_BLOB:
			sb.append("blob");
			break;
		case COLUMN_TYPE_INTEGER:
			sb.append("integer");
			break;
		case COLUMN_TYPE_TEXT:
			sb.append("text");
			break;
		case COLUMN_TYPE_VARCHAR:
			sb.append("varchar");
			break;
		default:
			sb.append("text");
		}

		if ((type != COLUMN_TYPE_TEXT) && (len > 0)) {
			sb.append("(");
			sb.append(len);
			sb.append(")");
		}

		return sb.toString();
	}

	/**
	 * Wraps text and varchar values in single quotes and leaves the rest as given. Example:
	 * (COLUMN_TYPE_TEXT, abc) gives 'abc', while (COLUMN_TYPE_INTEGER, 5) gives 5.
	 */
	private String getStr(int type, String value) {
		String str = value;
		switch (type) {
		case COLUMN_TYPE_VARCHAR:
		case COLUMN_TYPE_TEXT:
			str = "'" + value + "'";
			break;
		case COLUMN_TYPE_INTEGER:
			break;
		case COLUMN_TYPE_BLOB:
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Updates rows from a map of column to value. It returns -1 for a null map, and 0 for an empty
	 * map or any exception; otherwise it returns the row count db.update reports. Only wheres[0]
	 * is used, as column=? with args bound to it, and a null wheres updates every row.
	 */
	public synchronized int update(String[] wheres, String[] args,
			Hashtable<String, Object> valueMap) {

		SQLiteDatabase db = getWritableDatabase();
		try {
			if (valueMap == null) {
				return -1;
			}
			int size = valueMap.size();
			if (size == 0) {
				return 0;
			}

			Enumeration<String> keys = valueMap.keys();
			ContentValues cv = new ContentValues();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();

				Object value = valueMap.get(key);
				// Only String, byte[] and Integer values are copied; any other type, e.g. Long or
				// Boolean, is silently left out of the update.
				if (value instanceof String) {
					cv.put(key, (String) value);
				} else if (value instanceof byte[]) {
					cv.put(key, (byte[]) value);
				} else if (value instanceof Integer) {
					cv.put(key, (Integer) value);
				}
			}

			if (wheres == null) {
				return db.update(TABLENAME, cv, null, null);
			} else {
				return db.update(TABLENAME, cv, wheres[0] + "=?", args);
			}
		} catch (Exception e) {
			db.close();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return 0;
	}

	/**
	 * Sets s[0] to cuting, and s[1] to s[3] to stuid, stuname and gender, on the row whose col1
	 * equals screenid, so s needs at least four names. The two ints go into the SQL text, while
	 * the other three values are bound, gender as its decimal string.
	 */
	public synchronized void updateCutScreen(String col1, String[] s,
			int cuting, String stuid, String stuname, int gender, int screenid) {
		String sql = "update " + TABLENAME + " set " + s[0] + " = " + cuting
				+ ", " + s[1] + " = ?, " + s[2] + " = ?, " + s[3]
				+ " = ? where " + col1 + " = " + screenid;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql, new Object[] { stuid, stuname, String.valueOf(gender) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Sets col2 to state on rows whose col1 equals rid. rid is bound and state is written into the
	 * SQL; failures are only printed.
	 */
	public synchronized void updateState(String col1, String col2, String rid, int state) {
		String sql = "update " + TABLENAME + " set " + col2 + " = " + state
				+  " where " + col1
				+ " = ?";
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql, new Object[] { rid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Removes every row but keeps the table.
	 */
	public synchronized void delete() {
		String sql = "delete from " + TABLENAME + ";";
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
	 * Deletes the row whose first column, cols[0], equals id.
	 */
	public synchronized void delete(int id) {
		String sql = "delete from " + TABLENAME + " where " + cols[0] + "="
				+ id + ";";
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
	 * condition is placed into the SQL as written, so a text value must carry its own quotes, e.g.
	 * col name with condition 'x' gives where name='x'.
	 */
	public synchronized void deleteByTerm(String condition, String col) {
		String sql = "delete from " + TABLENAME + " where " + col + "="
				+ condition + ";";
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
	 * Appends each non-null, non-empty clause with and after an always-true 1=1, so the list may
	 * be empty. Example: {a=1, "", b=2} builds where 1=1 and a=1 and b=2; a null or all-empty
	 * array deletes every row.
	 */
	public synchronized void delete(String[] wheres) {
		StringBuffer sql = new StringBuffer("delete from " + TABLENAME
				+ " where 1=1 ");
		if (wheres != null) {
			for (int i = 0; i < wheres.length; i++) {
				if (wheres[i] != null && !wheres[i].equals("")) {
					sql.append(" and ");
					sql.append(wheres[i]);
					sql.append(" ");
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
	 * Counts rows by running a full query over cols and reading the cursor size.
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
	 * Returns every row as a String[] in cols order, whatever each column's stored type; an empty
	 * table gives an empty list, not null.
	 */
	public synchronized List<Object[]> select() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query(TABLENAME, cols, null, null, null, null, null);
		List<Object[]> list = new ArrayList<Object[]>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String[] values = new String[cols.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = cur.getString(i);
			}
			list.add(values);
			cur.moveToNext();
		}
		cur.close();
		db.close();
		return list;
	}

	public synchronized List<Object[]> select(String colums, String wherecond) {
		List list = null;
		// A null or empty column list selects *, and wherecond is appended as written.
		String strcols = (colums == null || colums.equals("")) ? "*" : colums;
		String sql = "select " + strcols + " from " + TABLENAME;
		if (wherecond != null && !wherecond.equals("")) {
			sql = sql + " where " + wherecond;
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery(sql, null);
		int icout = cur.getCount();
		// Unlike select(), no matching rows gives null rather than an empty list, so callers must
		// check for null.
		if (icout == 0) {
			cur.close();
			db.close();
		} else {
			list = new ArrayList();
			int icolnum = cur.getColumnCount();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String[] values = new String[icolnum];
				for (int i = 0; i < icolnum; i++) {
					values[i] = cur.getString(i);
				}
				list.add(values);
				cur.moveToNext();
			}
			cur.close();
			db.close();
		}
		return list;
	}

	/**
	 * Same as the two-argument select plus an optional order by clause; it also returns null when
	 * no rows match.
	 */
	public synchronized List<Object[]> select(String colums, String wherecond,
			String order) {
		List list = null;
		String strcols = (colums == null || colums.equals("")) ? "*" : colums;
		String sql = "select " + strcols + " from " + TABLENAME;
		if (wherecond != null && !wherecond.equals("")) {
			sql = sql + " where " + wherecond;
		}
		if (order != null && !order.equals("")) {
			sql = sql + " order by " + order;
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery(sql, null);
		int icout = cur.getCount();
		if (icout == 0) {
			cur.close();
			db.close();
		} else {
			list = new ArrayList();
			int icolnum = cur.getColumnCount();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String[] values = new String[icolnum];
				for (int i = 0; i < icolnum; i++) {
					values[i] = cur.getString(i);
				}
				list.add(values);
				cur.moveToNext();
			}
			cur.close();
			db.close();
		}
		return list;
	}

	/**
	 * Returns the open cursor when the query has rows; the caller must close it. It returns null,
	 * with everything closed, for a null sql or an empty result.
	 */
	protected synchronized Cursor select(String sql) {

		if (sql == null) {
			return null;
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery(sql, null);
		try {
			int icout = cur.getCount();
			if (icout == 0) {
				cur.close();
				db.close();
			} else {
				return cur;
			}
		} catch (Exception e) {
			cur.close();
			db.close();
		} finally {
			// The database is closed only once the cursor is closed, so a cursor that is returned
			// keeps its database open.
			if (db != null && cur.isClosed()) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * Inserts the row built by the subclass's getInsertData and returns its new row id, or -1 when
	 * the insert fails or throws.
	 */
	protected synchronized long insert() {
		long id = -1;
		SQLiteDatabase db = getWritableDatabase();
		try {
			id = db.insert(TABLENAME, null, getInsertData());
		} catch (Exception e) {
			id = -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * Subclasses supply the column values for the next insert call.
	 */
	public abstract ContentValues getInsertData();

	/**
	 * Saves a string with commit, which writes synchronously; it returns false only when an
	 * exception is thrown.
	 */
	public static boolean putValue(Context gcontext, String name, String key,
			String value) {
		SharedPreferences.Editor editor = null;
		boolean r;
		try {
			editor = gcontext.getSharedPreferences(name,
					Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.commit();
			r = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			r = false;
		}

		return r;
	}

	/**
	 * Integer counterpart of the method above; onOpen uses it to save table versions.
	 */
	public static boolean putValue(Context gcontext, String name, String key,
			int value) {

		SharedPreferences.Editor editor = null;
		boolean r = true;
		try {
			editor = gcontext.getSharedPreferences(name,
					Context.MODE_PRIVATE).edit();
			editor.putInt(key, value);
			editor.commit();
			r = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			r = false;
		}

		return r;
	}

	/**
	 * Returns -1 when the key is absent, which onOpen reads as no saved table version.
	 */
	public static int getIntegerValue(Context context, String name, String key) {
		SharedPreferences shared = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return shared.getInt(key, -1);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String getStringValue(Context context, String name, String key) {
		SharedPreferences shared = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return shared.getString(key, null);
	}

}
