package com.calvetro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.calvetro.lib_tools.R;

/**
 * CustumBgLayout、CustumBgTextView 共用的背景：按 CustumBgTextView 属性生成的 GradientDrawable，
 * 按下时换成按下的颜色
 */
class CustumBgDrawable extends GradientDrawable {
	private int solidColor = 0;
	private int strokeColor = 0;
	private int solidTouchColor = 0;
	private int strokeTouchColor = 0;
	private int strokeWith = 0;
	private int shapeTpe = 0;
	int textTouchColor = 0;

	float dashGap = 0;
	float dashWidth = 0;

	CustumBgDrawable(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustumBgTextView, 0, 0);
		// For every colour, 0 means unset, so fully transparent black cannot be chosen on purpose.
		solidColor = ta.getInteger(R.styleable.CustumBgTextView_new_solidColor, 0);
		strokeColor = ta.getInteger(R.styleable.CustumBgTextView_new_strokeColor, 0);
		solidTouchColor = ta.getInteger(R.styleable.CustumBgTextView_new_solidTouchColor, 0);
		strokeTouchColor = ta.getInteger(R.styleable.CustumBgTextView_new_strokeTouchColor, 0);
		textTouchColor = ta.getInteger(R.styleable.CustumBgTextView_new_textTouchColor, 0);
		strokeWith = ta.getInteger(R.styleable.CustumBgTextView_new_strokeWith, 0);
		float radius = ta.getDimension(R.styleable.CustumBgTextView_new_radius, 0);
		float topLeftRadius = ta.getDimension(R.styleable.CustumBgTextView_new_topLeftRadius, 0);
		float topRightRadius = ta.getDimension(R.styleable.CustumBgTextView_new_topRightRadius, 0);
		float bottomLeftRadius = ta.getDimension(R.styleable.CustumBgTextView_new_bottomLeftRadius, 0);
		float bottomRightRadius = ta.getDimension(R.styleable.CustumBgTextView_new_bottomRightRadius, 0);
		dashGap = ta.getDimension(R.styleable.CustumBgTextView_new_dashGap, 0);
		dashWidth = ta.getDimension(R.styleable.CustumBgTextView_new_dashWidth, 0);
		shapeTpe = ta.getInt(R.styleable.CustumBgTextView_new_shapeTpe, 0);
		int sizeW = (int) ta.getDimension(R.styleable.CustumBgTextView_new_sizeW, 0);
		// Height is read from the same new_sizeW attribute as width, so the drawable size is
		// always square.
		int sizeH = (int) ta.getDimension(R.styleable.CustumBgTextView_new_sizeW, 0);

		setSize(sizeW, sizeH);
		setShape(shapeTpe);
		// Corners apply only to shape 0. A nonzero radius overrides all four per-corner values.
		// The array holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
		if (shapeTpe == 0) {
			setShape(GradientDrawable.RECTANGLE);
			if (radius != 0) {
				setCornerRadius(radius);
			} else {
				setCornerRadii(new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
						bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius });
			}
		}

		ta.recycle();
	}

	/**
	 * The same drawable is reused for both states. An unset touch colour therefore keeps the last
	 * normal colour instead of clearing it.
	 */
	void drow(boolean isTouch) {
		if (isTouch) {
			if (solidTouchColor != 0) {
				setColor(solidTouchColor);
			}
			if (strokeWith != 0 && strokeTouchColor != 0) {
				if (dashWidth != 0 && dashGap != 0) {
					setStroke(strokeWith, strokeTouchColor, dashWidth, dashGap);
				} else {
					setStroke(strokeWith, strokeTouchColor);
				}
			}
		} else {
			if (solidColor != 0) {
				setColor(solidColor);
			} else {
				setColor(Color.TRANSPARENT);
			}
			if (strokeWith != 0 && strokeColor != 0) {
				if (dashWidth != 0 && dashGap != 0) {
					setStroke(strokeWith, strokeColor, dashWidth, dashGap);
				} else {
					setStroke(strokeWith, strokeColor);
				}
			} else {
				setStroke(0, 0);
			}
		}
	}
}
