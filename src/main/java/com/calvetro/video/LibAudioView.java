/*
 * Implements an audio player widget that inflates its layout into this FrameLayout, drives a
 * MediaPlayer obtained through Lite.media, and mirrors playback in buttons, a seek bar, time
 * labels and two animated images. openVideo resets the player, picks a data source by URI type and
 * calls prepareAsync. The MediaPlayer callbacks (onPrepared, onCompletion, onError,
 * onBufferingUpdate) then move mCurrentState and update the views. A background Runnable polls the
 * player every 500 ms to advance the seek bar while seekBarAutoFlag is set. A Handler spins the
 * rotating image in 15 ms steps between the arrow in and out animations. onResume, onPause and
 * onDestroy are not tied to any lifecycle here, except that onDetachedFromWindow calls onDestroy.
 */
package com.calvetro.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.media.OnMediaHostListener;
import com.calvetro.lib_tools.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 音视频播放控件 Audio Video Player
 */
public class LibAudioView extends FrameLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		View.OnClickListener, OnMediaHostListener {
	String TAG = "LibAudioView";

	/**
	 * Playback states held in mCurrentState, which is what the player is in, and mTargetState,
	 * which is what was last asked for; isInPlaybackState treats PREPARED, PLAYING, PAUSED and
	 * PLAYBACK_COMPLETED as usable.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private Uri mUri;
	private Map<String, String> mHeaders;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private int mCurrentBufferPercentage;
	private int mDuration;
	private ProgressBar progressBar;
	private SeekBar seekBar;
	private Button playButton;
	private Button playBtnPause;
	private TextView vedioTiemTextView;
	private RelativeLayout controlLayout;
	/**
	 * Resume position in milliseconds: onPause stores it, and onPrepared, onResume and a play
	 * click seek to it; -1 means there is nothing to restore.
	 */
	private int playPosition = -1;
	/**
	 * Keeps the polling loop in runnable alive; setting it false lets that thread leave the loop
	 * after its current 500 ms wait.
	 */
	private boolean seekBarAutoFlag = false;
	boolean isShowControl = true;
	TextView mTvPlayerTime;
	TextView mTvTime;
	Button playBackTime;
	Button playNextTime;
	ImageView mIvPlayerAnIme;// 转转
	ImageView mIvArrowAnIme;// 箭头
	public final String VERSION = "1.1.1";
	private Map<String, String> mKVMap = new HashMap<String, String>();
	/**
	 * Read only by initViews, which shows controlLayout and raises it to the front when this is
	 * false.
	 */
	private boolean mClickSeekBar = Boolean.TRUE;
	/**
	 * True once the arrow image has played an out animation; playArrowOutAction runs only while it
	 * is false, so repeated paused-look calls do not replay the animation.
	 */
	boolean mArrowOut = Boolean.FALSE;

	int mCurrentState = STATE_IDLE;
	int mTargetState = STATE_IDLE;

	public String getValue(String key) {
		return mKVMap.get(key);
	}

	public void putValue(String key, String value) {
		mKVMap.put(key, value);
	}

	public void clearValues() {
		mKVMap.clear();
	}

	/**
	 * Seek target kept by seekTo while the player is not yet in a playback state.
	 */
	int mSeekWhenPrepared = 0;
	/**
	 * When true, onPrepared calls start() at once instead of showing the paused look; a play click
	 * during preparation also sets it.
	 */
	private boolean mAutoPlayer = Boolean.FALSE;

	/**
	 * Set by runnable for as long as its loop thread runs; play clicks and onResume start a new
	 * thread when this or seekBarAutoFlag is false.
	 */
	private boolean running = Boolean.FALSE;

	/**
	 * Runs on its own thread, created by start, onClick and onResume, and every 500 ms copies the
	 * player's current position into the seek bar while the player is playing. wait(500) on the
	 * runnable's own monitor serves as the pause, and run is synchronized because wait requires
	 * holding that lock.
	 */
	private Runnable runnable = new Runnable() {
		@SuppressWarnings("static-access")
		public synchronized void run() {
			running = Boolean.TRUE;
			try {
				while (seekBarAutoFlag) {
					MediaPlayer mMediaPlayer = Lite.media
							.createMedia(Boolean.FALSE);

					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						seekBar.setProgress(mMediaPlayer.getCurrentPosition());
					}

					try {
						this.wait((long) 500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			running = Boolean.FALSE;
		}
	};

	private final int ROTATION_START = 1;
	/**
	 * Each ROTATION_START message turns mIvPlayerAnIme by 1.5 degrees and posts itself again after
	 * 15 ms, so a full turn is 240 steps, about 3.6 s. It keeps going until
	 * removeMessages(ROTATION_START) is called, and past 360 the angle is reset to 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler HANDLER = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ROTATION_START:
				mRotation = mRotation + 1.5f;

				if (mRotation > 360) {
					mRotation = 0;
				}

				mIvPlayerAnIme.setRotation(mRotation);

				sendEmptyMessageDelayed(msg.what, 15);

				break;
			}

		}
	};

	/**
	 * Each constructor inflates the layout and binds the child views through setupVideoViews.
	 */
	public LibAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupVideoViews(context);
	}

	public LibAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupVideoViews(context);
	}

	public LibAudioView(Context context) {
		super(context);
		setupVideoViews(context);
	}

	private void setupVideoViews(Context paramContext) {
		Lite.logger.i(TAG, "Version--> " + VERSION);
		// Attaches the inflated layout to this view, so the findViewById lookups in initViews find
		// its children.
		LayoutInflater.from(paramContext).inflate(R.layout.lib_view_audioview,
				this, Boolean.TRUE);
		initViews();
	}

	/**
	 * Switches to the playing look: shows the pause button (getVisibility() != 0 means not
	 * VISIBLE) and hides the play button (4 is INVISIBLE). Only when isPlaying() reports true does
	 * the arrow slide back in; when that animation ends the spinner starts and mArrowOut becomes
	 * false, which enables playArrowOutAction again.
	 */
	@SuppressLint("NewApi")
	void showPauseView() {
		if (playBtnPause != null && playBtnPause.getVisibility() != 0) {
			playBtnPause.setVisibility(View.VISIBLE);
			boolean isPlay = isPlaying();
			if (isPlay) {
				Animation animIn = AnimationUtils.loadAnimation(getContext(),
						R.anim.anim_audio_arrow_in);
				LinearInterpolator interpolator = new LinearInterpolator();
				animIn.setInterpolator(interpolator);
				animIn.setFillAfter(Boolean.TRUE);
				animIn.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						HANDLER.sendEmptyMessage(ROTATION_START);
						mArrowOut = Boolean.FALSE;
					}
				});
				mIvArrowAnIme.startAnimation(animIn);
			}
		}

		if (playButton != null && playButton.getVisibility() != 4) {
			playButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Switches to the paused look, the reverse of showPauseView, and slides the arrow out, which
	 * also stops the spinner.
	 */
	@SuppressLint("NewApi")
	void hidePauseView() {
		if (playButton != null) {
			playButton.setVisibility(View.VISIBLE);
		}

		if (playBtnPause != null && playBtnPause.getVisibility() != 4) {
			playBtnPause.setVisibility(View.INVISIBLE);

		}

		playArrowOutAction();
	}

	/**
	 * Plays the arrow out animation only if the arrow is not already out; at its end the rotation
	 * messages are dropped, freezing the spinner at its current angle, and mArrowOut is set.
	 */
	private void playArrowOutAction() {
		if (!mArrowOut) {
			Animation animOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_audio_arrow_out);
			LinearInterpolator interpolator = new LinearInterpolator();
			animOut.setInterpolator(interpolator);
			animOut.setFillAfter(Boolean.TRUE);
			animOut.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					HANDLER.removeMessages(ROTATION_START);

					HANDLER.removeMessages(ROTATION_START);

					mArrowOut = Boolean.TRUE;
				}
			});
			mIvArrowAnIme.startAnimation(animOut);
		}
	}

	/**
	 * Resets both states and binds the child views; it must run after the layout is inflated,
	 * since every lookup searches this view's children.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initViews() {

		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		playButton = (Button) this.findViewById(R.id.button_play_start);
		playBtnPause = (Button) this.findViewById(R.id.button_play_pause);

		vedioTiemTextView = (TextView) this.findViewById(R.id.tv_time);
		controlLayout = (RelativeLayout) this.findViewById(R.id.controlLayout);
		mTvPlayerTime = (TextView) this.findViewById(R.id.tv_playtime);
		mTvTime = (TextView) this.findViewById(R.id.tv_time);
		playBtnPause = (Button) this.findViewById(R.id.button_play_pause);
		playBackTime = (Button) this.findViewById(R.id.button_play_seek_left);
		playNextTime = (Button) this.findViewById(R.id.button_seek_right);
		mIvPlayerAnIme = (ImageView) this.findViewById(R.id.iv_play_anim_rotate);
		mIvArrowAnIme = (ImageView) this.findViewById(R.id.iv_play_anim_arrow);

		// A zero-length out animation parks the arrow in its out position at creation. The arrow
		// is made invisible during the jump and visible again once it lands, and mArrowOut is set
		// so the first paused look does not replay the animation.
		Animation animOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_audio_arrow_out_first);
		LinearInterpolator interpolator = new LinearInterpolator();
		animOut.setInterpolator(interpolator);
		animOut.setFillAfter(Boolean.TRUE);
		animOut.setDuration((long) 0);
		animOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mIvArrowAnIme.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIvArrowAnIme.setVisibility(View.VISIBLE);
				mArrowOut = Boolean.TRUE;
			}
		});
		mIvArrowAnIme.startAnimation(animOut);

		playButton.setOnClickListener(LibAudioView.this);
		playBtnPause.setOnClickListener(LibAudioView.this);
		playBackTime.setOnClickListener(LibAudioView.this);
		playNextTime.setOnClickListener(LibAudioView.this);

		if (!mClickSeekBar) {
			if (controlLayout != null) {
				controlLayout.setVisibility(VISIBLE);
				controlLayout.bringToFront();
				isShowControl = Boolean.TRUE;
			}
		}

	}

	/**
	 * Only shows the progress bar; onPrepared hides it by setting it GONE.
	 */
	public void showLoading() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading()
	{

	}

	/**
	 * Each attach clears mArrowOut and plays a 10 ms out animation, so the arrow starts out and
	 * leftover spinner messages are removed, whatever state the view was in before.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mArrowOut = false;

		if (!mArrowOut) {
			Animation animOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_audio_arrow_out);
			LinearInterpolator interpolator = new LinearInterpolator();
			animOut.setInterpolator(interpolator);
			animOut.setFillAfter(Boolean.TRUE);
			animOut.setDuration((long) 10);
			animOut.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					HANDLER.removeMessages(ROTATION_START);
					HANDLER.removeMessages(ROTATION_START);
					mArrowOut = Boolean.TRUE;
				}
			});

			mIvArrowAnIme.startAnimation(animOut);
		}
	}

	/**
	 * Detaching releases the player through onDestroy, stops the spinner and then calls
	 * showPauseView.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestroy();

		if (HANDLER != null) {
			HANDLER.removeMessages(ROTATION_START);
		}

		showPauseView();

	}

	public void setOnPreparedListener(
			MediaPlayer.OnPreparedListener paramOnPreparedListener) {
		this.mOnPreparedListener = paramOnPreparedListener;
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener paramOnCompletionListener) {
		this.mOnCompletionListener = paramOnCompletionListener;
	}

	public void setOnErrorListener(
			MediaPlayer.OnErrorListener paramOnErrorListener) {
		this.mOnErrorListener = paramOnErrorListener;
	}

	/**
	 * The string is parsed with Uri.parse; isAutoPlayer decides whether playback starts once the
	 * player is prepared.
	 */
	public void setVideoPath(String pathVideo, Boolean isAutoPlayer) {
		setVideoURI(Uri.parse(pathVideo), isAutoPlayer);
	}

	public void setVideoURI(Uri paramUri, boolean isAutoPlayer) {
		mAutoPlayer = isAutoPlayer;

		setVideoURI(paramUri, null);
	}

	/**
	 * Stores the source and headers, clears any pending seek and opens the player at once; the
	 * headers are used only for http sources.
	 */
	public void setVideoURI(Uri paramUri, Map<String, String> paramMap) {
		this.mUri = paramUri;
		this.mHeaders = paramMap;

		mSeekWhenPrepared = 0;

		openVideo();
		requestLayout();
		invalidate();
	}

	@SuppressLint("NewApi")
	private void openVideo() {

		if (mUri != null) {
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			getContext().sendBroadcast(i);

			if (Lite.media != null) {
				Lite.media.reset();
			}
			try {
				hidePauseView();
				playArrowOutAction();
				showLoading();
				MediaPlayer mMediaPlayer = Lite.media.createMedia(Boolean.TRUE);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mCurrentBufferPercentage = 0;
				String str = mUri.toString();
				UriType type = UriType.formatUriType(str);

				if (type == UriType.TYPE_ASSETS) {
					String newPath = str.replace("assets://", "");
					AssetManager assetManager = this.getContext().getAssets();
					AssetFileDescriptor afd = assetManager.openFd(newPath);

					mMediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
				} else if (type == UriType.TYPE_HTTP) {
					mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
				} else if (type == UriType.TYPE_FILE) {
					String newPath = str.replace("file://", "");
					mMediaPlayer.setDataSource(newPath);
				}
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(Boolean.TRUE);
				// Polling stops before preparing, and mDuration is set to -1 so getDuration reads
				// the new length once preparation ends in onPrepared or onError.
				seekBarAutoFlag = Boolean.FALSE;
				mMediaPlayer.prepareAsync();
				mCurrentState = STATE_PREPARING;
				mDuration = -1;
			} catch (IOException ex) {
				// An I/O failure puts both states into STATE_ERROR and shows a toast; an illegal
				// argument only sets the error states, and any other exception is just printed,
				// leaving the states as they were.
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				Toast.makeText(this.getContext(), "加载视频错误！",
						Toast.LENGTH_LONG).show();

				ex.printStackTrace();

			} catch (IllegalArgumentException ex) {
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Releases through Lite.media and returns to idle; the target state is cleared as well only
	 * when cleartargetstate is true.
	 */
	private void release(boolean cleartargetstate) {

		Lite.media.release();

		mCurrentState = STATE_IDLE;

		if (cleartargetstate) {
			mTargetState = STATE_IDLE;
		}
	}

	/**
	 * Caches the length: a positive mDuration is returned as is, otherwise it is read from the
	 * player. Outside a playback state it returns -1 and clears the cache, so a new source is
	 * measured afresh.
	 */
	public int getDuration() {

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (isInPlaybackState() && mMediaPlayer != null) {
			if (mDuration > 0) {
				return mDuration;
			}

			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}

		mDuration = -1;
		return mDuration;
	}

	/**
	 * Returns 0 until the player is in a playback state.
	 */
	public int getCurrentPosition() {

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (isInPlaybackState() && mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Seeks at once in a playback state; otherwise keeps the target in mSeekWhenPrepared.
	 */
	public void seekTo(int paramInt) {

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (isInPlaybackState() && mMediaPlayer != null) {
			mMediaPlayer.seekTo(paramInt);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = paramInt;
		}

	}

	public boolean isPlaying() {

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (mMediaPlayer == null)
			return true;
		else
			return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/**
	 * Reports the last percentage given to onBufferingUpdate, or 0 when there is no player.
	 */
	public int getBufferPercentage() {

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}

		return 0;
	}

	private boolean isInPlaybackState() {

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		return (mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	/**
	 * Starts the player only in a playback state, marking it PLAYING, starting a polling thread
	 * and showing the pause look; the target state becomes PLAYING even when the player is not
	 * ready.
	 */
	public void start() {
		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			new Thread(runnable).start();
			showPauseView();
		}
		mTargetState = STATE_PLAYING;
	}

	/**
	 * Pauses only a player that is actually playing, but always shows the paused look and records
	 * PAUSED as the target.
	 */
	public void pause() {
		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mCurrentState = STATE_PAUSED;
			}
		}

		hidePauseView();
		mTargetState = STATE_PAUSED;
	}

	/**
	 * Stops the player and Lite.media and releases it, then returns the view to the paused look
	 * with playPosition at 0 and polling stopped.
	 */
	public void stopPlayback() {
		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			Lite.media.stop();
			Lite.media.release();
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
		}

		hidePauseView();
		playPosition = 0;

		seekBarAutoFlag = Boolean.FALSE;
	}

	/**
	 * Called when prepareAsync completes: marks PREPARED, hides the progress bar, seeks to a
	 * stored playPosition and resets it to -1, then tells the outer listener.
	 */
	public void onPrepared(MediaPlayer paramMediaPlayerWrapper) {
		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		mCurrentState = STATE_PREPARED;

		Lite.logger.i(TAG, "onPrepared()--->");
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if ((this.playPosition >= 0) && mMediaPlayer != null) {
			mMediaPlayer.seekTo(playPosition);
			playPosition = -1;
		}

		if (this.mOnPreparedListener != null) {
			this.mOnPreparedListener.onPrepared(mMediaPlayer);
		}

		seekBarAutoFlag = Boolean.TRUE;

		// The seek bar is scaled in milliseconds: its max is the player's duration, which is also
		// formatted for the time labels.
		this.seekBar.setMax(mMediaPlayer.getDuration());
		videoTimeLong = mMediaPlayer.getDuration();
		videoTimeString = getShowTime(videoTimeLong);

		if (vedioTiemTextView != null) {
			vedioTiemTextView.setText("00:00:00" + "/" + videoTimeString);
		}

		if (mTvTime != null) {
			mTvTime.setText(videoTimeString);
		}

		// The skip buttons jump a tenth of the length, so a 300,000 ms track gives 30,000 ms
		// steps; until the first prepare the step stays at its initial 60,000 ms.
		seekTimeValue = (int) (videoTimeLong / 10);
		this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

		hideLoading();

		// With auto-play, start() succeeds here because the state is already PREPARED; otherwise
		// the view shows the paused look.
		if (mAutoPlayer) {
			start();
		} else {
			hidePauseView();
		}
	}

	@SuppressLint("NewApi")
	public void onClick(View paramView) {

		final MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		// Play toggles: a playing player is paused, and a click during preparation only sets
		// auto-play so onPrepared starts it. Otherwise playback starts, seeking first to a
		// playPosition that onPause stored. A polling thread starts if either the loop flag or the
		// running flag is false.
		if (paramView == this.playButton) {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					hidePauseView();

				} else if (mCurrentState == STATE_PREPARING) {
					mAutoPlayer = Boolean.TRUE;
				} else {

					if (playPosition > 0) {

						mMediaPlayer.seekTo(playPosition);
						mMediaPlayer.start();
						playPosition = 0;

						if (!seekBarAutoFlag | !running) {
							seekBarAutoFlag = Boolean.TRUE;
							new Thread(runnable).start();
						}

					} else {
						mMediaPlayer.start();

						if (!seekBarAutoFlag | !running) {
							seekBarAutoFlag = Boolean.TRUE;
							new Thread(runnable).start();
						}
					}

					showPauseView();
				}
			} else {
				// With no player, a state already in playback is started; otherwise auto-play is
				// set and the source is reopened.
				if (isInPlaybackState()) {
					start();
				} else {
					mAutoPlayer = Boolean.TRUE;
					openVideo();
				}
			}
		} else if (paramView == this.playBtnPause) {
			pause();
		} else if (paramView == this.playBackTime) {
			// Back skips by seekTimeValue only if the target stays above 0. At 45,000 ms with a
			// 30,000 ms step it seeks to 15,000, but at 20,000 ms nothing happens. While paused
			// the seek bar is moved here, because the polling loop updates it only during
			// playback.
			if (mMediaPlayer != null) {
				int value = this.getCurrentPosition() - seekTimeValue;
				if (value > 0) {
					mMediaPlayer.seekTo(value);

					if (!mMediaPlayer.isPlaying()) {
						if (seekBar != null) {
							seekBar.setProgress(mMediaPlayer
									.getCurrentPosition());
						}
					}
				}

			}
		} else if (paramView == this.playNextTime) {
			// Forward skips only if the target stays below getDuration().
			if (mMediaPlayer != null) {
				int value = this.getCurrentPosition() + seekTimeValue;
				if (value < this.getDuration()) {
					mMediaPlayer.seekTo(value);

					if (!mMediaPlayer.isPlaying()) {
						if (seekBar != null) {
							seekBar.setProgress(mMediaPlayer
									.getCurrentPosition());
						}
					}
				}

			}
		}
	}

	@SuppressLint("NewApi")
	public void onCompletion(MediaPlayer paramMediaPlayerWrapper) {
		final MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);
		mCurrentState = STATE_PLAYBACK_COMPLETED;
		mTargetState = STATE_PLAYBACK_COMPLETED;

		seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));

		seekBarAutoFlag = Boolean.FALSE;
		this.playPosition = 0;

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		if (this.mOnCompletionListener != null) {
			this.mOnCompletionListener.onCompletion(mMediaPlayer);
		}

		hidePauseView();

	}

	public void onBufferingUpdate(MediaPlayer paramMediaPlayer, int paramInt) {
		Lite.logger.e("text",
				"onBufferingUpdate-->" + paramInt);
		// Stores the latest buffering percentage for getBufferPercentage; each update is logged.
		mCurrentBufferPercentage = paramInt;
	}

	@SuppressLint("NewApi")
	public boolean onError(MediaPlayer paramMediaPlayer, int what, int extra) {
		boolean result = Boolean.FALSE;

		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);

		mCurrentState = STATE_PLAYBACK_COMPLETED;
		mTargetState = STATE_PLAYBACK_COMPLETED;

		Lite.logger.i(TAG, "onError()--->what=" + what + " extra="
				+ extra);

			if (mOnErrorListener != null) {
				result = this.mOnErrorListener.onError(mMediaPlayer, what,
						extra);
			} else {

				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					Toast.makeText(getContext(), "MEDIA_ERROR_UNKNOWN",
							Toast.LENGTH_SHORT).show();
					release(true);
					hidePauseView();
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					Toast.makeText(getContext(), "MEDIA_ERROR_SERVER_DIED",
							Toast.LENGTH_SHORT).show();
					release(true);
					hidePauseView();
					break;
				}
			}
		return result;
	}

	/**
	 * Resumes only when playPosition is 0 or more; -1, the initial value and what onPrepared and
	 * onDestroy leave behind, skips resuming. With a player it restarts polling if needed, seeks
	 * and starts; without one it reopens the source.
	 */
	protected void onResume() {
		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);
		if (this.playPosition >= 0) {
			if (mMediaPlayer != null) {
				if (!seekBarAutoFlag | !running) {
					seekBarAutoFlag = Boolean.TRUE;
					new Thread(runnable).start();
				}
				mMediaPlayer.seekTo(playPosition);
				mMediaPlayer.start();
				playPosition = -1;
			} else {
				openVideo();
			}

		}
	}

	/**
	 * Saves the position and stops polling only while the player is playing, so a player that is
	 * already paused leaves playPosition unchanged; exceptions from the player are printed and
	 * ignored.
	 */
	protected void onPause() {
		MediaPlayer mMediaPlayer = Lite.media
				.createMedia(Boolean.FALSE);
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					playPosition = mMediaPlayer.getCurrentPosition();
					seekBarAutoFlag = Boolean.FALSE;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets playPosition to -1 so onResume will not restart, releases the player while printing any
	 * exception, and stops the polling loop.
	 */
	public void onDestroy() {
		try {
			playPosition = -1;
			release(Boolean.TRUE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		seekBarAutoFlag = Boolean.FALSE;
	}

	/**
	 * Seeks the player only for user drags; every progress change, including those made by the
	 * polling loop, refreshes the time labels as elapsed over total.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		SeekBarChangeListener() {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (progress >= 0) {
				if (fromUser) {
					MediaPlayer mMediaPlayer = Lite.media
							.createMedia(Boolean.FALSE);

					if (mMediaPlayer != null) {
						mMediaPlayer.seekTo(progress);
					}
				}
				if (vedioTiemTextView != null) {
					vedioTiemTextView.setText(getShowTime(progress) + "/"
							+ videoTimeString);
				}

				if (mTvPlayerTime != null) {
					mTvPlayerTime.setText(String.valueOf(getShowTime(progress)));
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	private int seekTimeValue = 60 * 1000;
	/**
	 * Length in milliseconds from onPrepared; onCompletion uses it to fill the seek bar.
	 */
	private long videoTimeLong;
	private String videoTimeString;
	/**
	 * Current spinner angle in degrees, advanced by HANDLER and reset to 0 past 360.
	 */
	private float mRotation = 0;

	@SuppressLint("SimpleDateFormat")
	public String getShowTime(long milliseconds)
	{
		SimpleDateFormat dateFormat;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);

		if (milliseconds / 1000 / 60 > 60) {
			dateFormat = new SimpleDateFormat("HH:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("mm:ss");
		}
		// the value is a duration, so it must not be shifted by the local time zone
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(calendar.getTime());
	}

	public boolean isClickSeekBar() {
		return mClickSeekBar;
	}

	public void setClickSeekBar(boolean clickSeekBar) {
		this.mClickSeekBar = clickSeekBar;
	}

	@Override
	public String getHostName() {
		return "LibAudioView";
	}

	@Override
	public void onChangeHost(String hostName) {
		if (!hostName.equals(getHostName())) {
			hidePauseView();
		}

	}
}
