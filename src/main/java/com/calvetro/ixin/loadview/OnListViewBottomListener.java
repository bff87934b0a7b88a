/*
 * Lets a caller ask whether a ListView is scrolled to its bottom.
 */
package com.calvetro.ixin.loadview;

public interface OnListViewBottomListener {
	
	/**
	 * 返回ListView是否滚动到底部了
	 */
	boolean getIsListViewToBottom();
}
