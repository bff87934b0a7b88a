package com.calvetro.lib_tools;

import android.content.Context;

/**
 * 用布局做内容的对话框（如加载中提示）
 */
public class CusDialogView extends com.calvetro.iischool.view.CusDialogView {

	public CusDialogView(Context context, int layoutId) {
		super(context, layoutId);
	}

	public CusDialogView(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
	}
}
