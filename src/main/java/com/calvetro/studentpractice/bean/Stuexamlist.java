package com.calvetro.studentpractice.bean;

import java.util.List;

/**
 * 学生练习分页数据：dataList 为当前页的试卷
 */
public class Stuexamlist {
	private List<Datalist> dataList;
	private int currentPage;
	private int totalPage;
	private int totalRecord;

	public List<Datalist> getDataList() {
		return dataList;
	}

	public void setDataList(List<Datalist> dataList) {
		this.dataList = dataList;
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
