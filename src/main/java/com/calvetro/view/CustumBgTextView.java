package com.calvetro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calvetro.lib_tools.R;

/**
 * 背景为按属性生成的GradientDrawable的TextView，按下时换成按下的背景色和文字颜色
 */
public class CustumBgTextView extends TextView {
	private int solidColor = 0;
	private int strokeColor = 0;
	private int solidTouchColor = 0;
	private int strokeTouchColor = 0;
	private int strokeWith = 0;
	private GradientDrawable gd;
	private int shapeTpe = 0;
	private int textTouchColor = 0;
	private int textColor = 0;

	float dashGap = 0;
	float dashWidth = 0;

	public CustumBgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustumBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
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

		gd = new GradientDrawable();
		gd.setSize(sizeW, sizeH);
		gd.setShape(shapeTpe);
		// Corners apply only to shape 0. A nonzero radius overrides all four per-corner values.
		// The array holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
		if (shapeTpe == 0) {
			gd.setShape(GradientDrawable.RECTANGLE);
			if (radius != 0) {
				gd.setCornerRadius(radius);
			} else {
				gd.setCornerRadii(new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
						bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius });
			}
		}

		textColor = getCurrentTextColor();
		drowBackgroud(false);
		ta.recycle();
	}

	/**
	 * The same drawable is reused for both states. An unset touch colour therefore keeps the last
	 * normal colour instead of clearing it.
	 */
	private void drowBackgroud(boolean isTouch) {
		if (textTouchColor != 0) {
			setTextColor(isTouch ? textTouchColor : textColor);
		}
		if (isTouch) {
			if (solidTouchColor != 0) {
				gd.setColor(solidTouchColor);
			}
			if (strokeWith != 0 && strokeTouchColor != 0) {
				if (dashWidth != 0 && dashGap != 0) {
					gd.setStroke(strokeWith, strokeTouchColor, dashWidth, dashGap);
				} else {
					gd.setStroke(strokeWith, strokeTouchColor);
				}
			}
		} else {
			if (solidColor != 0) {
				gd.setColor(solidColor);
			} else {
				gd.setColor(Color.TRANSPARENT);
			}
			if (strokeWith != 0 && strokeColor != 0) {
				if (dashWidth != 0 && dashGap != 0) {
					gd.setStroke(strokeWith, strokeColor, dashWidth, dashGap);
				} else {
					gd.setStroke(strokeWith, strokeColor);
				}
			} else {
				gd.setStroke(0, 0);
			}
		}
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
