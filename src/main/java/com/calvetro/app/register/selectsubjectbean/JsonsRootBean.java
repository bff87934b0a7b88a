package com.calvetro.app.register.selectsubjectbean;

import java.util.List;

/**
 * 学科查询(dic/subjectlist)的应答
 */
public class JsonsRootBean {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}
}
