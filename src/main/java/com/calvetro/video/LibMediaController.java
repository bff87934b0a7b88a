package com.calvetro.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度条、时间
 */
public class LibMediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/** 刷新进度的间隔 */
	private static final int PROGRESS_DELAY = 500;

	private MediaPlayerControl mPlayer;
	private ImageButton mPauseButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private boolean mShowing = true;
	private boolean mDragging = false;

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			updateLayout();
			if (mShowing && mPlayer != null && mPlayer.isPlaying())
				postDelayed(this, PROGRESS_DELAY);
		}
	};

	public LibMediaController(Context context) {
		super(context);
		init(context);
	}

	public LibMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout _bar = new LinearLayout(context);
		_bar.setOrientation(LinearLayout.HORIZONTAL);
		_bar.setGravity(Gravity.CENTER_VERTICAL);
		_bar.setBackgroundColor(0x99000000);
		mPauseButton = new ImageButton(context);
		mPauseButton.setBackgroundColor(Color.TRANSPARENT);
		mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		mPauseButton.setOnClickListener(this);
		_bar.addView(mPauseButton);
		mCurrentTime = new TextView(context);
		mCurrentTime.setTextColor(Color.WHITE);
		mCurrentTime.setText("00:00");
		_bar.addView(mCurrentTime);
		mProgress = new SeekBar(context);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(this);
		_bar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mEndTime = new TextView(context);
		mEndTime.setTextColor(Color.WHITE);
		mEndTime.setText("00:00");
		_bar.addView(mEndTime);
		addView(_bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updateLayout();
	}

	/**
	 * 按播放器的状态刷新按钮、进度和时间
	 */
	public void updateLayout() {
		if (mPlayer == null)
			return;
		mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (!mDragging && duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
		removeCallbacks(mShowProgress);
		if (mShowing && mPlayer.isPlaying())
			postDelayed(mShowProgress, PROGRESS_DELAY);
	}

	public void show() {
		mShowing = true;
		setVisibility(View.VISIBLE);
		updateLayout();
	}

	public void hide() {
		mShowing = false;
		removeCallbacks(mShowProgress);
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return mShowing;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mPauseButton.setEnabled(enabled);
		mProgress.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		if (mPlayer == null)
			return;
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updateLayout();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser || mPlayer == null)
			return;
		long newposition = (long) mPlayer.getDuration() * progress / 1000L;
		mPlayer.seekTo((int) newposition);
		mCurrentTime.setText(stringForTime((int) newposition));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mDragging = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mDragging = false;
		updateLayout();
	}

	private String stringForTime(int timeMs) {
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
