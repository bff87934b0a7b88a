package com.calvetro.iischool.ui.friendtools;

import com.calvetro.im.model.bean.S2CAppGetReplysBean;

import java.util.Comparator;

/**
 * 按时间正序排列
 */

public class DataSortByTimeComment implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		S2CAppGetReplysBean first = (S2CAppGetReplysBean) o1;
		S2CAppGetReplysBean second = (S2CAppGetReplysBean) o2;
		// A bean without a ctime, or a null bean, sorts before every dated one; equal times return 0.
		String time1 = first == null ? null : first.getCtime();
		String time2 = second == null ? null : second.getCtime();
		if(time1==null||time2==null){
			return time1 == time2 ? 0 : (time1 == null ? -1 : 1);
		}
		return time1.compareTo(time2);

	}



}
