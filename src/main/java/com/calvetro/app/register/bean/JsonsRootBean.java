package com.calvetro.app.register.bean;

/**
 * 地区查询(dic/getlowerareas)的应答
 */
public class JsonsRootBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
