/*
 * Serializable holder for an int title, a URI string and a path; the constructor sets only the
 * title and uriStr, so path stays null until setPath runs.
 */
package com.calvetro.im.model;

import java.io.Serializable;

public class WebviewModel implements Serializable {

	private int Title;
	private String uriStr;
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getTitle() {
		return Title;
	}

	public void setTitle(int title) {
		Title = title;
	}

	public String getUriStr() {
		return uriStr;
	}

	public void setUriStr(String uriStr) {
		this.uriStr = uriStr;
	}

	public WebviewModel(int title, String uriStr) {
		super();
		Title = title;
		this.uriStr = uriStr;
	}

}
