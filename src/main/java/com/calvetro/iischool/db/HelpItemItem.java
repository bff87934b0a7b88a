package com.calvetro.iischool.db;

import java.io.Serializable;

/**
 * 帮助文章：内容id和标题
 */
public class HelpItemItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String contentid;
	private String title;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
