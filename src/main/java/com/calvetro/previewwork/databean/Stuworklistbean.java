package com.calvetro.previewwork.databean;

import java.util.List;

/**
 * 作业列表分页数据：datalist 为当前页的作业
 */
public class Stuworklistbean<T> {
	private List<T> datalist;
	private int currentPage;
	private int totalPage;
	private int totalRecord;

	public List<T> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<T> datalist) {
		this.datalist = datalist;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}
}
