/*
 * Maps one row of the "webSites" table with a unique name, a URL string and an isSend flag, each
 * accessed through a plain getter and setter.
 */
package com.calvetro.traceclass.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 网址类
 *
 */
@Table(name = "webSites")
public class WebSite extends EntityBase {

	/**
	 * Uniqueness is on the name, not on the URL, so two rows with different names may share one
	 * URL.
	 */
	@Column(column = "webSiteName")
	@Unique
	private String webSiteName;
	@Column(column = "webSiteURL")
	private String webSiteURL;
	@Column(column = "isSend")
	private boolean isSend;

	public boolean isSend() {
		return isSend;
	}

	/**
	 * setSend writes the isSend field, which is read back through isSend().
	 */
	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public String getWebSiteName() {
		return webSiteName;
	}

	public void setWebSiteName(String webSiteName) {
		this.webSiteName = webSiteName;
	}

	public String getWebSiteURL() {
		return webSiteURL;
	}

	public void setWebSiteURL(String webSiteURL) {
		this.webSiteURL = webSiteURL;
	}

}
