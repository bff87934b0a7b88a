package com.calvetro.video;

public class NoteLibGifMovieView extends android.view.View {

	public NoteLibGifMovieView(android.content.Context context) {
		super(context);
	}

	public NoteLibGifMovieView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
