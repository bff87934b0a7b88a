package com.calvetro.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.compat.StringCompat;
import com.welridex.view.util.LibSoundPlayerUtils;

/**
 * 语音条：显示时长，playSound播放、stopSound停止（点击由使用者处理）
 */
public class LibSoundView extends LinearLayout {
	protected ImageView soundAnim;
	protected TextView sizeText;
	protected ProgressBar sound_progressBar;
	protected String soundPath;
	/** 正在准备或播放 */
	private volatile boolean isProgress = false;
	private volatile boolean isPlaying = false;
	/** 每次播放或停止时递增，用于识别已被停止的准备过程 */
	private int playToken = 0;
	/** 播放时是否换背景色 */
	private boolean isINGBg = true;

	public LibSoundView(Context context) {
		super(context);
		init(context);
	}

	public LibSoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int _padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(_padding, _padding, _padding, _padding);
		setBackgroundColor(0xFFE8F1FB);
		soundAnim = new ImageView(context);
		soundAnim.setImageResource(android.R.drawable.ic_media_play);
		addView(soundAnim);
		sizeText = new TextView(context);
		sizeText.setPadding(_padding, 0, _padding, 0);
		sizeText.setTextColor(0xFF333333);
		addView(sizeText);
		sound_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		sound_progressBar.setVisibility(View.GONE);
		addView(sound_progressBar);
	}

	public void setSoundPath(String path) {
		soundPath = path;
	}

	/**
	 * 时长（秒）
	 */
	public void setSoundSize(int size) {
		sizeText.setText(StringCompat.setSoundViewWidth(size));
	}

	public void setINGBg(boolean isINGBg) {
		this.isINGBg = isINGBg;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isProgress() {
		return isProgress;
	}

	/**
	 * 播放（已在播放时不重复）
	 */
	public void playSound() {
		if (isProgress || StringCompat.isNull(soundPath))
			return;
		isProgress = true;
		final int _token;
		synchronized (this) {
			_token = ++playToken;
		}
		sound_progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				final LibSoundPlayerUtils _utils = LibSoundPlayerUtils.onCreate(getContext());
				MediaPlayer _player = _utils.startPlaying(soundPath);
				// 新的播放开始后才监听，播放被别的语音打断时恢复成停止状态
				_utils.setOnStopListener(new LibSoundPlayerUtils.OnStopListener() {
					@Override
					public void onStop() {
						resetView();
					}
				});
				if (_player == null) {
					post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), "播放错误", Toast.LENGTH_SHORT).show();
							resetView();
						}
					});
					return;
				}
				_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopSound();
					}
				});
				synchronized (LibSoundView.this) {
					if (_token != playToken) {
						// 准备期间已被停止，不再继续播放；只停自己的播放器，别的语音可能已开始
						if (LibSoundPlayerUtils.mPlayer == _player)
							_utils.stopPlaying();
						return;
					}
					isPlaying = true;
				}
				post(new Runnable() {
					@Override
					public void run() {
						sound_progressBar.setVisibility(View.GONE);
						soundAnim.setImageResource(android.R.drawable.ic_media_pause);
						if (isINGBg)
							setBackgroundColor(0xFFC9DFF5);
					}
				});
			}
		}.start();
	}

	/**
	 * 停止播放
	 */
	public void stopSound() {
		synchronized (this) {
			playToken++;
			if (isPlaying || isProgress)
				LibSoundPlayerUtils.onCreate(getContext()).stopPlaying();
			resetView();
		}
	}

	private void resetView() {
		isProgress = false;
		isPlaying = false;
		post(new Runnable() {
			@Override
			public void run() {
				sound_progressBar.setVisibility(View.GONE);
				soundAnim.setImageResource(android.R.drawable.ic_media_play);
				setBackgroundColor(0xFFE8F1FB);
			}
		});
	}
}
