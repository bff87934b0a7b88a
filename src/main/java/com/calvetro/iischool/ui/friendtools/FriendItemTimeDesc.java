package com.calvetro.iischool.ui.friendtools;

import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;

import java.util.Comparator;

/** 按时间降序排列
 */


public class FriendItemTimeDesc implements Comparator<Object> {

    /**
     * 降序排列
     */
	@Override
	public int compare(Object o1, Object o2) {
		FriendCrileListItemEnty first = (FriendCrileListItemEnty) o1;
        FriendCrileListItemEnty second = (FriendCrileListItemEnty) o2;
        // Later createtime comes first by compareTo, and equal times return 0. A null createtime
        // throws NullPointerException.
        return second.getCreatetime().compareTo(first.getCreatetime());
	}



}
