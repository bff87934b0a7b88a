package com.calvetro.iischool.ui.friendtools;

import com.calvetro.im.model.bean.S2CAppGetContentBean;

import java.util.Comparator;

public class FriendDataSortByTimeDesc implements Comparator<Object> {

    /**
     * 降序排列
     */
	@Override
	public int compare(Object o1, Object o2) {
		S2CAppGetContentBean first = (S2CAppGetContentBean) o1;
        S2CAppGetContentBean second = (S2CAppGetContentBean) o2;
        // Later ctime comes first, and equal ctimes return 0. A null ctime throws
        // NullPointerException.
        return second.getCtime().compareTo(first.getCtime());
	}



}
