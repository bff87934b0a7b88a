package com.calvetro.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.calvetro.compat.StringCompat;

/**
 * 不能输入表情的输入框：输入的内容含表情时撤销这次输入并提示
 */
public class ContainsEmojiEditText extends EditText {
	/** 输入表情前的文字 */
	private String beforeText = "";
	/** 是否正在撤销 */
	private boolean resetText = false;

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!resetText)
					beforeText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (resetText || count < 1)
					return;
				CharSequence _input = s.subSequence(start, start + count);
				if (StringCompat.containsEmoji(_input.toString())) {
					resetText = true;
					Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
					setText(beforeText);
					setSelection(Math.min(start, beforeText.length()));
					resetText = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
