/*
 * A layout that plays one audio path through the shared SoundPlayerUtils instance and shows
 * loading, playing and stopped states. playSound starts playback on a background thread and then
 * returns to the main thread through the handler: message 100 starts the playing animation, and
 * message 101 shows an error toast after one second and resets the view. stopSound is the one
 * reset path, reached on completion, through the utility's stop callback or on failure. It clears
 * isProgress so that playSound can run again. Only the two-argument constructor inflates the child
 * views.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.tool.SoundPlayerUtils;

public class SoundView extends RelativeLayout {

	private MediaPlayer mPlayer;
	private FrameLayout soundLayout;
	private ImageView soundAnim;
	private TextView sizeText;
	private ProgressBar sound_progressBar;
	private AnimationDrawable playAnim;

	/* 播放路径 */
	private String soundPath;
	/* 是否正在加载 */
	private boolean isProgress = false;
	/* 背景没点击是否根据点击变化 */
	private boolean isINGBg = true;

	public SoundView(Context context) {
		super(context);
	}

	/**
	 * The child is inflated without attaching and then added, so it receives RelativeLayout
	 * params, which are centred vertically below.
	 */
	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		soundLayout = (FrameLayout) mInflater.inflate(R.layout.view_sound,
				this, false);
		sizeText = (TextView) soundLayout.findViewById(R.id.sound_size);
		soundAnim = (ImageView) soundLayout.findViewById(R.id.soundAnim);
		sound_progressBar = (ProgressBar) soundLayout
				.findViewById(R.id.sound_progressBar);
		addView(soundLayout);
		RelativeLayout.LayoutParams l = (android.widget.RelativeLayout.LayoutParams) soundLayout
				.getLayoutParams();
		l.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	}

	public SoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置背景是否根据点击变化
	 * 
	 * @param isINGBg
	 */
	public void setINGBg(boolean isINGBg) {
		this.isINGBg = isINGBg;
	}

	public void setSoundSize(int size) {
		sizeText.setText(StringCompat.setSoundViewWidth(size));
	}

	public void setTextColor(int color) {
		sizeText.setTextColor(color);
	}

	/**
	 * 设置语音路径
	 * 
	 * @param soundPath
	 */
	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public boolean isPlaying() {
		return SoundPlayerUtils.onCreate(getContext()).isPlaying();
	}

	public void playSound() {
		// isProgress blocks a second start while a sound is loading or playing; only stopSound
		// clears it.
		if (!isProgress) {
			isProgress = true;
			sound_progressBar.setVisibility(View.VISIBLE);
			new Thread() {
				@Override
				public void run() {
					// The stop listener is registered on the shared utility before playback
					// starts, so a stop triggered elsewhere also resets this view.
					SoundPlayerUtils.onCreate(getContext())
							.setOnStopListener(new SoundPlayerUtils.OnStopListener() {
								@Override
								public void onStop() {
									stopSound();
								}
							});
					mPlayer = SoundPlayerUtils.onCreate(getContext())
							.startPlaying(soundPath, null);
					Log.i("test", soundPath);
					// A null player means the start failed, so an error message is sent one second
					// later.
					if (mPlayer == null) {
						handler.sendEmptyMessageDelayed(101, 1000);
					} else {
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								stopSound();
							}
						});
						mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								Log.i("test", "onError");
								// Returning false makes MediaPlayer then call the completion
								// listener, which runs stopSound.
								return false;
							}
						});
						// View changes have to happen on the main thread, so the worker only sends
						// a message.
						handler.sendEmptyMessage(100);
					}
				};
			}.start();
		}
	}

	public void stopSound() {
		isProgress = false;
		sound_progressBar.setVisibility(View.GONE);
		SoundPlayerUtils.onCreate(getContext()).stopPlaying();
		if (playAnim != null) {
			playAnim.stop();
		}
		playAnim = null;
		// When isINGBg is false, only the icon changes and the view's own background is left
		// alone.
		if (isINGBg) {
			this.setBackgroundResource(R.drawable.sound_off_bg);
		}
		soundAnim.setBackgroundResource(R.drawable.sound_off);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				sound_progressBar.setVisibility(View.GONE);
				soundAnim.setBackgroundResource(R.drawable.sound_playbg);
				if (isINGBg) {
					SoundView.this.setBackgroundResource(R.drawable.sound_on_bg);
				} else {
					// This replaces the background set just above, so the animation started below
					// uses sound_playbg2.
					soundAnim.setBackgroundResource(R.drawable.sound_playbg2);
				}
				// The cast needs the drawable set just above to be an AnimationDrawable.
				playAnim = (AnimationDrawable) soundAnim.getBackground();
				playAnim.start();
				break;
			case 101:
				Toast.makeText(getContext(),
						getContext().getString(R.string.play_error),
						Toast.LENGTH_SHORT).show();
				stopSound();
				break;
			}

		}
	};

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// An AT_MOST spec with this large bound lets the height grow to fit the content instead of
		// being limited by the parent's height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec); 
	}

}
