package com.calvetro.tweetwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 作业评级的星星条：画 starCount 颗星，按 starMark（可带小数）填充颜色
 */
public class StarBar extends View {
	private int starCount = 5;
	private float starMark = 0.0f;
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path starPath = new Path();

	public StarBar(Context context) {
		this(context, null);
	}

	public StarBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		fillPaint.setColor(Color.parseColor("#FDAF2B"));
		fillPaint.setStyle(Paint.Style.FILL);
		emptyPaint.setColor(Color.parseColor("#CCCCCC"));
		emptyPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 星星的个数
	 */
	public void setStarCount(int starCount) {
		this.starCount = starCount;
		invalidate();
	}

	/**
	 * 点亮的星数，例如 3.5 点亮三颗半
	 */
	public void setStarMark(float starMark) {
		if (starMark < 0) {
			starMark = 0;
		}
		this.starMark = starMark > starCount ? starCount : starMark;
		invalidate();
	}

	public float getStarMark() {
		return starMark;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (starCount <= 0) {
			return;
		}
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		float size = Math.min(h, w / (float) starCount);
		float top = getPaddingTop() + (h - size) / 2;
		for (int i = 0; i < starCount; i++) {
			float left = getPaddingLeft() + i * size;
			makeStar(left, top, size * 0.9f);
			canvas.drawPath(starPath, emptyPaint);
			float fill = starMark - i;
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(left, top, left + size * Math.min(fill, 1f), top + size);
				canvas.drawPath(starPath, fillPaint);
				canvas.restore();
			}
		}
	}

	private void makeStar(float left, float top, float size) {
		starPath.reset();
		float cx = left + size / 2, cy = top + size / 2;
		float outer = size / 2, inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = (i % 2 == 0) ? outer : inner;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}
}
