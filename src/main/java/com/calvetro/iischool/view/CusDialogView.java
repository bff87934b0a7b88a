package com.calvetro.iischool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 用布局做内容的对话框（如加载中提示）
 */
public class CusDialogView extends Dialog {
	private View mView;

	public CusDialogView(Context context, int layoutId) {
		this(context, 0, layoutId);
	}

	public CusDialogView(Context context, int theme, int layoutId) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(mView);
		if (getWindow() != null)
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 对话框的内容布局
	 */
	public View getView() {
		return mView;
	}

	/**
	 * 对话框在屏幕上的位置（Gravity）
	 */
	public void setPos(int gravity) {
		if (getWindow() != null)
			getWindow().setGravity(gravity);
	}
}
