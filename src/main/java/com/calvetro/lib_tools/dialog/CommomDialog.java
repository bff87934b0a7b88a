package com.calvetro.lib_tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用确认框：提示内容、取消和确定两个按钮，点哪个都回调后关闭
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
	private String content;
	private OnCloseListener listener;
	private String positiveName;
	private String negativeName;

	/**
	 * 按钮回调：confirm为true表示点了确定
	 */
	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		this.content = content;
		this.listener = listener;
	}

	/**
	 * 确定按钮的文字
	 */
	public CommomDialog setPositiveButton(String name) {
		this.positiveName = name;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		Context context = getContext();
		int _padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout _root = new LinearLayout(context);
		_root.setOrientation(LinearLayout.VERTICAL);
		_root.setBackgroundColor(Color.WHITE);
		TextView _content = new TextView(context);
		_content.setText(content);
		_content.setTextColor(Color.parseColor("#333333"));
		_content.setGravity(Gravity.CENTER);
		_content.setPadding(_padding, _padding * 2, _padding, _padding * 2);
		_root.addView(_content);
		LinearLayout _buttons = new LinearLayout(context);
		_buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button _cancel = new Button(context);
		_cancel.setText(negativeName != null ? negativeName : "取消");
		_cancel.setTag(Boolean.FALSE);
		_cancel.setOnClickListener(this);
		_buttons.addView(_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button _submit = new Button(context);
		_submit.setText(positiveName != null ? positiveName : "确定");
		_submit.setTextColor(Color.parseColor("#3A8EE6"));
		_submit.setTag(Boolean.TRUE);
		_submit.setOnClickListener(this);
		_buttons.addView(_submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		_root.addView(_buttons);
		setContentView(_root);
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onClick(this, Boolean.TRUE.equals(v.getTag()));
		dismiss();
	}
}
