package com.calvetro.app.register.selectschoolbean;

/**
 * 学校查询(space/getdepartmentlist)的应答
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
