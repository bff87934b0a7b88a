/*
 * Orders objects as Strings by ascending compareTo; a non-String argument throws
 * ClassCastException.
 */
package com.calvetro.iischool.ui.friendtools;

import java.util.Comparator;

public class CacheDataComparator implements Comparator<Object> {

    /**
     * 升序排列
     */
	@Override
	public int compare(Object o1, Object o2) {
		String first = (String) o1;
        String second = (String) o2;
        return first.compareTo(second);
	}



}
