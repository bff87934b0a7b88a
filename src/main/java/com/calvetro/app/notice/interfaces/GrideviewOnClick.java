/*
 * Callback contract with one method that hands an arbitrary object to the implementer.
 */
package com.calvetro.app.notice.interfaces;

public interface GrideviewOnClick {
	public void onlastIndex(Object obj);
}
