/*
 * A RelativeLayout whose background is a CustumBgDrawable drawn in either a touched or a normal
 * state. A touch-down switches it to touched, any other touch event switches it back, and
 * setSelection lets callers force either state. The drawable is set as background only on API 16
 * and later.
 */
package com.calvetro.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustumBgLayout extends RelativeLayout {
	private CustumBgDrawable gd;

	public CustumBgLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustumBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		gd = new CustumBgDrawable(context, attrs);
		drowBackgroud(false);
	}

	public void setSelection(boolean selection) {
		drowBackgroud(selection);
	}

	private void drowBackgroud(boolean isTouch) {
		gd.drow(isTouch);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(gd);
		}

		this.postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			drowBackgroud(true);
		} else {
			drowBackgroud(false);
		}
		// Returning true consumes every touch event, so this view keeps receiving the move and up
		// events that restore the normal state.
		return true;
	}

}
