package com.calvetro.app.register.selectschoolbean;

import java.util.List;

/**
 * 学校列表
 */
public class Data {

	private List<Datalist> datalist;

	public List<Datalist> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<Datalist> datalist) {
		this.datalist = datalist;
	}
}
