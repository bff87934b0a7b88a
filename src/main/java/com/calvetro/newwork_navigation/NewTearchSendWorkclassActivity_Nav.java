package com.calvetro.newwork_navigation;

import com.calvetro.newwork.NewTearchSendWorkActivity;

/**
 * 给一个班级布置作业：打开时带 classid，只选中这个班级（可在 NewSelectClassActivity_Nav 里改选）。
 * 发布成功后返回打开者。
 */
public class NewTearchSendWorkclassActivity_Nav extends NewTearchSendWorkActivity {

	@Override
	protected Class<?> selectClassActivity() {
		return NewSelectClassActivity_Nav.class;
	}
}
