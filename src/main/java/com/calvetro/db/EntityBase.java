package com.calvetro.db;

/**
 * 数据库实体的基类：自增主键id
 */
public class EntityBase {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
