package com.calvetro.previewwork.databean;

import java.util.List;

/**
 * 作业列表分页数据：datalist 为当前页的作业
 */
public class Stuworklistbean<T> extends com.welridex.model.result.ResultData<T> {
	private List<T> datalist;

	public List<T> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<T> datalist) {
		this.datalist = datalist;
	}
}
