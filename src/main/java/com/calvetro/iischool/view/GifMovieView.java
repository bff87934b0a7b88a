package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放gif动图的控件（如录音时的动画）
 */
public class GifMovieView extends View {
	private Movie mMovie;
	private long mMovieStart = 0;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置gif资源
	 */
	public void setMovieResource(int resId) {
		try {
			mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		} catch (Exception e) {
			mMovie = null;
		}
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0)
			mMovieStart = now;
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, 0, 0);
		if (getVisibility() == View.VISIBLE)
			invalidate();
	}
}
