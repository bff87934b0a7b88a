package com.calvetro.lib_tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条
 */
public class ContactSidebar extends View {
	/** 索引字母 */
	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前选中的字母 */
	private int choose = -1;
	private Paint paint = new Paint();
	/** 触摸时的背景色 */
	private int drowCorle = Color.parseColor("#40000000");

	/**
	 * 触摸的字母改变
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public ContactSidebar(Context context) {
		super(context);
	}

	public ContactSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 触摸时的背景色（如"#00000000"）
	 */
	public void setDrowCorle(String color) {
		drowCorle = Color.parseColor(color);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height / LETTERS.length;
		if (singleHeight <= 0)
			return;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.6f));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final int c = (int) (y / Math.max(1, getHeight()) * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(drowCorle);
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}
}
