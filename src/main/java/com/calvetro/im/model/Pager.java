/*
 * Generic, serializable page of results. The page size, current page, total pages and total rows
 * are stored exactly as given, and nothing here derives totalPage from totalRows and pageSize, so
 * callers must keep these values consistent.
 */
package com.calvetro.im.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 分页实体  
 */
public class Pager<T> implements Serializable {
	private int pageSize;// 每页大小
	private int pn;// 当前第几页
	private int totalPage;// 总共几页
	private int totalRows;// 总共几行
	/**
	 * Starts as an empty ArrayList, so insertData works even after the no-argument constructor.
	 */
	private List<T> data = new ArrayList<T>();// 数据集合

	public Pager() {
	}

	public Pager(int pageSize, int pn, int totalPage, int totalRows) {
		super();
		this.pageSize = pageSize;
		this.pn = pn;
		this.totalPage = totalPage;
		this.totalRows = totalRows;
	}

	public Pager(int pageSize, int pn, int totalPage, int totalRows,
			List<T> data) {
		super();
		this.pageSize = pageSize;
		this.pn = pn;
		this.totalPage = totalPage;
		this.totalRows = totalRows;
		// Replaces the default empty list with the caller's list; passing null makes later
		// insertData calls throw NullPointerException.
		this.data = data;
	}

	@Override
	public String toString() {
		return "Pager [pageSize=" + pageSize + ", pn=" + pn + ", totalPage="
				+ totalPage + ", totalRows=" + totalRows + ", data=" + data
				+ "]";
	}

	/**
	 * Returns the result of List.add, which is true for the default ArrayList.
	 */
	public boolean insertData(T t) {
		return data.add(t);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPn() {
		return pn;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	/**
	 * Returns the live list, so adding to it or removing from it changes this pager.
	 */
	public List<T> getData() {
		return data;
	}

}
