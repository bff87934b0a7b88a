package com.calvetro.app.register.selectversionbean;

import java.util.List;

/**
 * 教材版本查询(coursepointversion/getsubjectversionlist)的应答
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
