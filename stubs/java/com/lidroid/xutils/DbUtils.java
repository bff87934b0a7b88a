/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils, the library is not served: an ORM over
 * Android's SQLite. Tables come from the entity classes by reflection (@Table, @Column, @Unique;
 * every instance field of a plain type is a column, a field "id"/"_id" is the key, auto-increment
 * when it is an integer), created on first use; values are bound as parameters.
 * Written from the project's callers (called members only).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String TAG = "DbUtils";
    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
    private static final HashMap<Class<?>, TableInfo> tableInfoMap = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private final HashSet<String> checkedTables = new HashSet<String>();
    private boolean debug = false;
    private boolean allowTransaction = false;

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                // 版本变化：表结构以实体类为准，旧表删除后按需重建
                dropAllTables();
            }
            database.setVersion(newVersion);
        }
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static synchronized DbUtils create(DaoConfig daoConfig) {
        DbUtils dao = daoMap.get(daoConfig.getDbName());
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(daoConfig);
            daoMap.put(daoConfig.getDbName(), dao);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ------------------------------------------------------------------ write

    public void save(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        synchronized (database) {
            insert(entity);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        synchronized (database) {
            beginTransaction();
            try {
                for (Object entity : entities) {
                    insert(entity);
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (entity == null) {
            return;
        }
        synchronized (database) {
            TableInfo table = checkTable(entity.getClass());
            ContentValues values = table.toValues(entity, updateColumnNames, false);
            if (values.size() == 0) {
                return;
            }
            String where = whereBuilder == null ? null : emptyToNull(whereBuilder.getClause());
            String[] args = where == null ? null : whereBuilder.getArgStrings();
            debugSql("UPDATE " + table.tableName + " SET " + values + (where == null ? "" : " WHERE " + where), args);
            try {
                database.update(quote(table.tableName), values, where, args);
            } catch (Throwable e) {
                throw new DbException(e);
            }
        }
    }

    /** Updates each entity's row, found by its id. */
    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        synchronized (database) {
            beginTransaction();
            try {
                for (Object entity : entities) {
                    TableInfo table = checkTable(entity.getClass());
                    if (table.idField == null) {
                        throw new DbException("this entity[" + entity.getClass() + "] has no id");
                    }
                    Object id = table.getIdValue(entity);
                    if (id == null) {
                        throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
                    }
                    ContentValues values = table.toValues(entity, updateColumnNames, false);
                    if (values.size() == 0) {
                        continue;
                    }
                    try {
                        database.update(quote(table.tableName), values, quote(table.idColumn) + " = ?",
                                new String[]{WhereArg.of(id)});
                    } catch (Throwable e) {
                        throw new DbException(e);
                    }
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        synchronized (database) {
            TableInfo table = checkTable(entityType);
            String where = whereBuilder == null ? null : emptyToNull(whereBuilder.getClause());
            String[] args = where == null ? null : whereBuilder.getArgStrings();
            debugSql("DELETE FROM " + table.tableName + (where == null ? "" : " WHERE " + where), args);
            try {
                database.delete(quote(table.tableName), where, args);
            } catch (Throwable e) {
                throw new DbException(e);
            }
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        synchronized (database) {
            TableInfo table = getTableInfo(entityType);
            try {
                database.execSQL("DROP TABLE IF EXISTS " + quote(table.tableName));
            } catch (Throwable e) {
                throw new DbException(e);
            }
            checkedTables.remove(table.tableName);
        }
    }

    // ------------------------------------------------------------------ read

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, 1);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, -1);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        synchronized (database) {
            TableInfo table = checkTable(selector.getEntityType());
            String sql = "SELECT COUNT(*) FROM " + quote(table.tableName) + selector.getTail();
            debugSql(sql, selector.getArgStrings());
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, selector.getArgStrings());
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } catch (Throwable e) {
                throw new DbException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    // ------------------------------------------------------------------ internals

    private List<Object> query(Selector selector, int maxRows) throws DbException {
        synchronized (database) {
            TableInfo table = checkTable(selector.getEntityType());
            String sql = "SELECT * FROM " + quote(table.tableName) + selector.getTail();
            if (maxRows == 1 && !sql.contains(" LIMIT ")) {
                sql += " LIMIT 1";
            }
            debugSql(sql, selector.getArgStrings());
            List<Object> result = new ArrayList<Object>();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, selector.getArgStrings());
                while (cursor.moveToNext()) {
                    result.add(table.fromCursor(cursor));
                    if (maxRows > 0 && result.size() >= maxRows) {
                        break;
                    }
                }
            } catch (DbException e) {
                throw e;
            } catch (Throwable e) {
                throw new DbException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    private void insert(Object entity) throws DbException {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = table.toValues(entity, null, true);
        debugSql("INSERT INTO " + table.tableName + " " + values, null);
        try {
            long rowId = database.insertOrThrow(quote(table.tableName), null, values);
            if (table.autoIncrement && rowId != -1) {
                table.setIdValue(entity, rowId);
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private TableInfo checkTable(Class<?> entityType) throws DbException {
        TableInfo table = getTableInfo(entityType);
        if (!checkedTables.contains(table.tableName)) {
            try {
                database.execSQL(table.createSql());
                addMissingColumns(table);
            } catch (Throwable e) {
                throw new DbException(e);
            }
            checkedTables.add(table.tableName);
        }
        return table;
    }

    /** Adds the columns a table made by another entity class with the same table name lacks. */
    private void addMissingColumns(TableInfo table) {
        HashSet<String> existing = new HashSet<String>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(table.tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                database.execSQL("ALTER TABLE " + quote(table.tableName) + " ADD COLUMN "
                        + quote(column.getKey()) + " " + sqlType(column.getValue().getType()));
            }
        }
    }

    private void dropAllTables() {
        Cursor cursor = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence' AND name<>'android_metadata'", null);
        List<String> names = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS " + quote(name));
        }
        checkedTables.clear();
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql, String[] args) {
        if (debug) {
            Log.d(TAG, sql + (args == null ? "" : " " + Arrays.toString(args)));
        }
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static TableInfo getTableInfo(Class<?> entityType) throws DbException {
        synchronized (tableInfoMap) {
            TableInfo table = tableInfoMap.get(entityType);
            if (table == null) {
                table = new TableInfo(entityType);
                tableInfoMap.put(entityType, table);
            }
            return table;
        }
    }

    private static boolean isSupported(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class || type == byte[].class
                || Date.class.isAssignableFrom(type);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static final class WhereArg {
        static String of(Object value) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? "1" : "0";
            }
            if (value instanceof Date) {
                return String.valueOf(((Date) value).getTime());
            }
            return String.valueOf(value);
        }
    }

    /** The table of one entity class: its name, key and columns. */
    private static final class TableInfo {
        final Class<?> entityType;
        final String tableName;
        Field idField;
        String idColumn;
        boolean autoIncrement;
        final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
        final HashSet<String> uniqueColumns = new HashSet<String>();

        TableInfo(Class<?> entityType) throws DbException {
            this.entityType = entityType;
            Table t = entityType.getAnnotation(Table.class);
            this.tableName = t != null && !TextUtils.isEmpty(t.name()) ? t.name() : entityType.getName().replace('.', '_');
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !isSupported(field.getType())) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    String name = column != null && !TextUtils.isEmpty(column.column()) ? column.column() : field.getName();
                    if (columns.containsKey(name) || name.equals(idColumn)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (idField == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        idField = field;
                        idColumn = name;
                        Class<?> type = field.getType();
                        autoIncrement = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                        continue;
                    }
                    columns.put(name, field);
                    if (field.getAnnotation(Unique.class) != null) {
                        uniqueColumns.add(name);
                    }
                }
            }
            if (columns.isEmpty() && idField == null) {
                throw new DbException("no column in " + entityType.getName());
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
            boolean first = true;
            if (idField != null) {
                sb.append(quote(idColumn)).append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
                first = false;
            }
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
                if (uniqueColumns.contains(column.getKey())) {
                    sb.append(" UNIQUE");
                }
            }
            return sb.append(')').toString();
        }

        Object getIdValue(Object entity) throws DbException {
            try {
                Object id = idField.get(entity);
                if (autoIncrement && id != null && ((Number) id).longValue() == 0) {
                    return null;
                }
                return id;
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setIdValue(Object entity, long rowId) {
            try {
                Class<?> type = idField.getType();
                if (type == int.class || type == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            } catch (IllegalAccessException ignored) {
            }
        }

        /** The entity's values; only the named columns when names are given, the id only on insert. */
        ContentValues toValues(Object entity, String[] onlyColumns, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            try {
                if (withId && idField != null) {
                    Object id = getIdValue(entity);
                    if (id != null) {
                        putValue(values, idColumn, id);
                    }
                }
                if (onlyColumns != null && onlyColumns.length > 0) {
                    for (String name : onlyColumns) {
                        Field field = columns.get(name);
                        if (field == null) {
                            field = findByFieldName(name);
                        }
                        if (field == null) {
                            throw new DbException("no column " + name + " in " + tableName);
                        }
                        putValue(values, columnNameOf(field), field.get(entity));
                    }
                } else {
                    for (Map.Entry<String, Field> column : columns.entrySet()) {
                        putValue(values, column.getKey(), column.getValue().get(entity));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        private Field findByFieldName(String name) {
            for (Field field : columns.values()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            return null;
        }

        private String columnNameOf(Field field) {
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                if (column.getValue() == field) {
                    return column.getKey();
                }
            }
            return field.getName();
        }

        /** Keys are quoted, so a column may be named like an SQL keyword. */
        private static void putValue(ContentValues values, String column, Object value) {
            String name = quote(column);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Byte) {
                values.put(name, (Byte) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }

        Object fromCursor(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                if (idField != null) {
                    readField(cursor, idColumn, idField, entity);
                }
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    readField(cursor, column.getKey(), column.getValue(), entity);
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        private static void readField(Cursor cursor, String name, Field field, Object entity) throws IllegalAccessException {
            int index = cursor.getColumnIndex(name);
            if (index < 0) {
                return;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) == 1);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                field.set(entity, s.length() > 0 ? s.charAt(0) : '\0');
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (type == java.sql.Date.class) {
                field.set(entity, new java.sql.Date(cursor.getLong(index)));
            } else if (Date.class.isAssignableFrom(type)) {
                field.set(entity, new Date(cursor.getLong(index)));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
    }

    /** Where and under which name and version the database lives. */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
