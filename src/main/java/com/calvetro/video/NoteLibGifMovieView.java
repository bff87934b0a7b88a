package com.calvetro.video;

import android.content.Context;
import android.util.AttributeSet;

import com.calvetro.iischool.view.GifMovieView;

/**
 * 笔记录音时播放gif动图的控件
 */
public class NoteLibGifMovieView extends GifMovieView {

	public NoteLibGifMovieView(Context context) {
		super(context);
	}

	public NoteLibGifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
