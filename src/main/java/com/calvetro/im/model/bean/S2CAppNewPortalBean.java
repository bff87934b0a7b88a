package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class S2CAppNewPortalBean implements Serializable {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
