package com.calvetro.previewwork.databean;

import java.util.List;

/**
 * 作业列表分页数据：datalist 为当前页的作业（平台分页里的 dataList）
 */
public class Stuworklistbean<T> extends com.welridex.model.result.ResultData<T> {

	public List<T> getDatalist() {
		return getDataList();
	}

	public void setDatalist(List<T> datalist) {
		setDataList(datalist);
	}
}
