package com.calvetro.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 笔记录音时播放gif动图的控件
 */
public class NoteLibGifMovieView extends View {
	private Movie mMovie;
	private long mMovieStart = 0;

	public NoteLibGifMovieView(Context context) {
		super(context);
	}

	public NoteLibGifMovieView(Context context, AttributeSet attrs) {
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
