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
		// Returns -1 when either bean or its ctime is null, or when first's ctime sorts earlier.
		// Every other case returns 1, equal times included.
		if(first==null||second==null||first.getCtime()==null||second.getCtime()==null||first.getCtime().compareTo(second.getCtime())<0){
			return -1;
		}
		else {
			return 1;
		}

	}



}
