/*
 * Inflates the layout that the given XML parser describes directly into this LinearLayout, so each
 * welcome page's child views come from that resource.
 */
package com.calvetro.iischool.welcomepager;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 开机启动页面ViewPager
 * 
 */
public class WelcomePager extends LinearLayout {
	Context context;
	/**
	 * 构造函数
	 * @param context
	 */
	public WelcomePager(Context context,XmlResourceParser resource) {
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Passing this as the root attaches the inflated views to this layout at once, with no
	    // separate addView call.
	    inflater.inflate(resource, this);
	    
	}
}
