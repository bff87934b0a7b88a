/*
 * Offers two choices in a dialog and reports the picked one to a listener. onCreate inflates the
 * layout and applies a width from setDialogSize if one is set. It then wires both option text
 * views to onClick, which passes true for manSelect and false for womanSelect. Nothing is reported
 * while no listener is set.
 */
package com.calvetro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.R;

public class ToolsSelectDialogBox extends AlertDialog implements android.view.View.OnClickListener {

	/** 按钮文本内容 */
	private TextView manSelect;
	/** 按钮文本内容 */
	private TextView womanSelect;
	/** 窗口内容区域 */
	private LinearLayout layout_2;
	/**
	 * 窗口 大小
	 */
	private int mDialogWidth = 0;

	public interface OnConfirmButtonClickListener {
		public void onConfirmClick(boolean ischecked);
	}

	public ToolsSelectDialogBox(Activity activity) {
		super(activity);
	}

	/**
	 * This only delegates to AlertDialog.
	 */
	@Override
	public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	/** 设置确定按钮的回调函数 */
	public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
		this.onConfirmButtonClickListener = listener;
	}

	/**
	 * The width is read only in onCreate, so it must be set before the dialog is first created; 0
	 * keeps the layout's width.
	 */
	public void setDialogSize(int DialogWidth) {
		this.mDialogWidth = DialogWidth;
	}

	private OnConfirmButtonClickListener onConfirmButtonClickListener;

	/** 在此写布局代码 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_select_dialog);
		if(mDialogWidth != 0){
			layout_2 = (LinearLayout) findViewById(R.id.view_dialog_select);		
			// The cast requires the content layout's params to be FrameLayout.LayoutParams, or it
			// throws ClassCastException.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
			lp.width = mDialogWidth;
			layout_2.setLayoutParams(lp);
		}
		manSelect = (TextView) findViewById(R.id.manSelect);
		womanSelect = (TextView) findViewById(R.id.womanSelect);
		manSelect.setOnClickListener(this);
		womanSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// The listener is read at click time, so it may be set after the dialog is shown.
		if (onConfirmButtonClickListener != null) {
			if(arg0.getId() == R.id.manSelect){
				onConfirmButtonClickListener.onConfirmClick(true);
			}else if(arg0.getId() == R.id.womanSelect){
				onConfirmButtonClickListener.onConfirmClick(false);
			}
		}
	}
}
