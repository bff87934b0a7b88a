package com.welridex.core.databases;

/**
 * 查询条件: 列名 操作符 值
 * */
public class WhereBean {

    private String columnName;

    private String op;

    private Object value;

    public WhereBean() {
    }

    public WhereBean(String columnName, String op, Object value) {
        this.columnName = columnName;
        this.op = op;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
