/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) WhereBuilder: builds a SQL WHERE clause whose values
 * are kept apart and bound as parameters by the DbUtils stand-in. Written from the callers.
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** An empty condition: matches every row until and() adds one. */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder result = new WhereBuilder();
        result.appendCondition(null, columnName, op, value);
        return result;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition(clause.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    /** The clause with ? in place of each value; empty when there is no condition. */
    public String getClause() {
        return clause.toString();
    }

    /** The values of the clause's ?, in order. */
    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return clause.toString();
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        String o = op == null ? "=" : op.trim();
        String lower = o.toLowerCase();
        clause.append('"').append(columnName).append('"');
        if (value == null) {
            if ("=".equals(lower) || "is".equals(lower)) {
                clause.append(" IS NULL");
            } else if ("!=".equals(lower) || "<>".equals(lower) || "is not".equals(lower)) {
                clause.append(" IS NOT NULL");
            } else {
                clause.append(' ').append(o).append(" NULL");
            }
            return;
        }
        if ("in".equals(lower) || "not in".equals(lower)) {
            List<Object> items = toList(value);
            clause.append(' ').append(o.toUpperCase()).append(" (");
            for (int i = 0; i < items.size(); i++) {
                clause.append(i == 0 ? "?" : ",?");
                args.add(items.get(i));
            }
            clause.append(')');
            return;
        }
        if ("between".equals(lower) || "not between".equals(lower)) {
            List<Object> items = toList(value);
            if (items.size() != 2) {
                throw new IllegalArgumentException("value must have two items.");
            }
            clause.append(' ').append(o.toUpperCase()).append(" ? AND ?");
            args.add(items.get(0));
            args.add(items.get(1));
            return;
        }
        clause.append(' ').append(o).append(" ?");
        args.add(value);
    }

    private static List<Object> toList(Object value) {
        List<Object> items = new ArrayList<Object>();
        if (value instanceof Iterable) {
            for (Object v : (Iterable<?>) value) {
                items.add(v);
            }
        } else if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    /** A value as SQLite stores it: booleans as 1/0, dates as milliseconds. */
    static String toArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value.toString();
    }

    /** The values of the clause as strings for SQLiteDatabase.rawQuery/update/delete. */
    public String[] getArgStrings() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toArg(args.get(i));
        }
        return result;
    }
}
