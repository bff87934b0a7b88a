package com.calvetro.traceclass.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 填空题的一个空：左边是序号，右边是作答框（不可编辑时只显示答案）
 */
public class FillBlankLayout extends LinearLayout {

	public TextView num;
	public EditText edit;

	/**
	 * 一个空的序号和答案
	 */
	public static class FillBlankBean {
		public String num;
		public String answer;

		public FillBlankBean(String num, String answer) {
			this.num = num;
			this.answer = answer;
		}
	}

	public FillBlankLayout(Context context, FillBlankBean bean, boolean isEdit, TextWatcher watcher) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		num = new TextView(context);
		num.setText(bean.num);
		addView(num, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setText(bean.answer);
		edit.setEnabled(isEdit);
		if (!isEdit) {
			edit.setTextColor(Color.parseColor("#333333"));
		}
		if (watcher != null) {
			edit.addTextChangedListener(watcher);
		}
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * 显示已有的作答
	 */
	public void setText(String text) {
		edit.setText(text);
	}

	/**
	 * 作答框取得或失去焦点
	 */
	public void setEditFocus(boolean isFocus) {
		if (isFocus) {
			edit.requestFocus();
		} else {
			edit.clearFocus();
		}
	}
}
