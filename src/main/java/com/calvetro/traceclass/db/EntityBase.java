package com.calvetro.traceclass.db;

/**
 * 数据库实体基类，id为自增主键
 */
public abstract class EntityBase {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
