package com.calvetro.view;

public class ContainsEmojiEditText extends android.widget.EditText {

	public ContainsEmojiEditText(android.content.Context context) {
		super(context);
	}

	public ContainsEmojiEditText(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
