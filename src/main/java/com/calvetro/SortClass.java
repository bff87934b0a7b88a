package com.calvetro;

import com.calvetro.traceclass.exam.WorkAttachBean;

import java.util.Comparator;

/**
 * 附件排序：按创建时间从早到晚
 */
public class SortClass implements Comparator<WorkAttachBean> {

	@Override
	public int compare(WorkAttachBean lhs, WorkAttachBean rhs) {
		String _left = lhs.getCreatetime() == null ? "" : lhs.getCreatetime();
		String _right = rhs.getCreatetime() == null ? "" : rhs.getCreatetime();
		return _left.compareTo(_right);
	}
}
