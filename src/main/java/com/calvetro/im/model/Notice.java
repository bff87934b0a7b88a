/*
 * Extends ChatBase with two private string fields, url and content.
 */
package com.calvetro.im.model;

import com.calvetro.iischool.db.ChatBase;

public class Notice extends ChatBase {

	private String url;
	private String content;
}
