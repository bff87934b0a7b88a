package com.welridex.core.databases;

/**
 * 查询条件: 列名 操作符 值
 * */
public class WhereBean {

    private final String columnName;

    private final String op;

    private final Object value;

    public WhereBean(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getOp() {
        return op;
    }

    public Object getValue() {
        return value;
    }
}
