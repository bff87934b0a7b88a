package com.calvetro.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 限制字数的输入框：超过android:maxLength（默认500）时截断并提示"提示内容+字数+字"
 */
public class MaxLengthEditText extends EditText {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int DEFAULT_MAX_LENGTH = 500;

	private int maxLength = DEFAULT_MAX_LENGTH;
	private String tipContent = "最多输入";

	public MaxLengthEditText(Context context) {
		super(context);
		init();
	}

	public MaxLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null)
			maxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_MAX_LENGTH);
		init();
	}

	private void init() {
		// android:maxLength的长度过滤器会先挡住多出的输入，去掉它，由下面的监听截断并提示
		setFilters(new InputFilter[0]);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > maxLength) {
					s.delete(maxLength, s.length());
					Toast.makeText(getContext(), tipContent + maxLength + "字", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 超过字数时的提示内容（后面接字数）
	 */
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}
}
