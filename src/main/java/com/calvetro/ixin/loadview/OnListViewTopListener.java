/*
 * Lets a caller ask whether a ListView is scrolled to its top.
 */
package com.calvetro.ixin.loadview;

public interface OnListViewTopListener {
	/**
	 * 返回ListView是否滚动到顶了
	 */
	
	boolean getIsListViewToTop(); 
}
