package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示带表情（"/f[n]"）的文字
 */
public class EmotionTextView extends TextView {
	private static final Pattern FACE_PATTERN = Pattern.compile("/f\\[\\d+\\]");
	/** 会话列表里只显示一行 */
	private boolean isHistory = false;

	public EmotionTextView(Context context) {
		super(context);
	}

	public EmotionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 会话列表用：单行，超出显示省略号
	 */
	public void setIsHistory() {
		isHistory = true;
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * 把表情码换成表情图片后显示
	 */
	public void setSpanText(String text) {
		if (text == null) {
			setText("");
			return;
		}
		SpannableString _spannable = new SpannableString(text);
		Map<String, Integer> _faceMap = InitPush.getInstance(getContext()).getFaceMap();
		int _size = (int) getTextSize() + (isHistory ? 0 : 2);
		Matcher _matcher = FACE_PATTERN.matcher(text);
		while (_matcher.find()) {
			Integer _resId = _faceMap.get(_matcher.group());
			if (_resId == null)
				continue;
			Bitmap _bitmap = BitmapFactory.decodeResource(getResources(), _resId);
			if (_bitmap == null)
				continue;
			_bitmap = Bitmap.createScaledBitmap(_bitmap, Math.max(1, _size), Math.max(1, _size), true);
			_spannable.setSpan(new ImageSpan(getContext(), _bitmap), _matcher.start(), _matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(_spannable);
	}
}
