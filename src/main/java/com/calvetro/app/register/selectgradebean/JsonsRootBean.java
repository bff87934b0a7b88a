package com.calvetro.app.register.selectgradebean;

import java.util.List;

/**
 * 年级查询(school/getschoolgrade)的应答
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
