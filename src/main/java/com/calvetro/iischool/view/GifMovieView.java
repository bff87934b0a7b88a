package com.calvetro.iischool.view;

public class GifMovieView extends android.view.View {

	public GifMovieView(android.content.Context context) {
		super(context);
	}

	public GifMovieView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
