package com.calvetro.tearchpreview.adapter;

import android.content.Context;

import com.calvetro.previewwork.databean.TeacherGetstudentbean;

import java.util.List;

/**
 * 作业完成情况分组里的学生格子：每个学生一格，显示姓名
 */
public class HomeworkInfoStuAdapter extends com.calvetro.iischool.ui.adapter.HomeworkInfoStuAdapter {

	public HomeworkInfoStuAdapter(List<TeacherGetstudentbean> users, Context context) {
		super(users, context);
	}

	@Override
	protected String getName(int position) {
		return ((TeacherGetstudentbean) getItem(position)).getStuname();
	}
}
