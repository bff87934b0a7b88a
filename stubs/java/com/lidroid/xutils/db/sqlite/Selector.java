/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) Selector: a SELECT over one entity's table (where,
 * and, order by, limit, offset) run by the DbUtils stand-in. Written from the callers.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    protected Class<?> entityType;
    protected WhereBuilder whereBuilder;
    protected List<String> orderByList;
    protected int limit = 0;
    protected int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderByList == null) {
            orderByList = new ArrayList<String>(2);
        }
        orderByList.add("\"" + columnName + "\"" + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** The part after "FROM table": where, order by, limit and offset, values as ?. */
    public String getTail() {
        StringBuilder sb = new StringBuilder();
        if (whereBuilder != null && whereBuilder.getClause().length() > 0) {
            sb.append(" WHERE ").append(whereBuilder.getClause());
        }
        if (orderByList != null) {
            for (int i = 0; i < orderByList.size(); i++) {
                sb.append(i == 0 ? " ORDER BY " : ", ").append(orderByList.get(i));
            }
        }
        if (limit > 0) {
            sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        } else if (offset > 0) {
            sb.append(" LIMIT -1 OFFSET ").append(offset);
        }
        return sb.toString();
    }

    public String[] getArgStrings() {
        return whereBuilder == null ? new String[0] : whereBuilder.getArgStrings();
    }
}
