package com.calvetro.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 背景为按属性生成的GradientDrawable的TextView，按下时换成按下的背景色和文字颜色
 */
public class CustumBgTextView extends TextView {
	private CustumBgDrawable gd;
	private int textColor = 0;

	public CustumBgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustumBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		gd = new CustumBgDrawable(context, attrs);
		textColor = getCurrentTextColor();
		drowBackgroud(false);
	}

	private void drowBackgroud(boolean isTouch) {
		if (gd.textTouchColor != 0) {
			setTextColor(isTouch ? gd.textTouchColor : textColor);
		}
		gd.drow(isTouch);
		// setBackground exists only from API 16, so on older versions the background is never
		// applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(gd);
		}

		this.postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			drowBackgroud(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			drowBackgroud(false);
		}
		return super.onTouchEvent(event);
	}
}
