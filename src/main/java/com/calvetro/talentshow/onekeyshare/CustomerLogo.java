/*
 * A plain holder for one extra entry shown in a custom share platform list.
 */
package com.calvetro.talentshow.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义的平台列表上自定义的项
 */
public class CustomerLogo {
	public View.OnClickListener	listener;
	public Bitmap			logo;
	public String			label;
}
