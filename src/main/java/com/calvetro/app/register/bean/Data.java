package com.calvetro.app.register.bean;

import java.util.List;

/**
 * 下级地区列表
 */
public class Data {

	private List<Dicareas> dicareas;

	public List<Dicareas> getDicareas() {
		return dicareas;
	}

	public void setDicareas(List<Dicareas> dicareas) {
		this.dicareas = dicareas;
	}
}
