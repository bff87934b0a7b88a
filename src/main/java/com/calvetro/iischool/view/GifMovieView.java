package com.calvetro.iischool.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welridex.view.LibGifMovieView;

/**
 * 播放gif动图的控件（如录音时的动画）
 */
public class GifMovieView extends LibGifMovieView {

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
