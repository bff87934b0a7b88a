package com.calvetro.video;

public class LibSoundView_work extends android.widget.LinearLayout {

	public LibSoundView_work(android.content.Context context) {
		super(context);
	}

	public LibSoundView_work(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public interface PlaySoundListeners {
	}
}
