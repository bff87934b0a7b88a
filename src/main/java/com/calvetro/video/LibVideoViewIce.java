package com.calvetro.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.Toast;

import com.calvetro.lib_tools.R;

/**
 * 视频播放控件：画面、封面图、全屏按钮和播放控制条
 */
public class LibVideoViewIce extends FrameLayout implements MediaPlayerControl, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		SurfaceHolder.Callback {

	private SurfaceView mSurfaceView;
	private ImageView mImageVideo;
	private Button mBtnFullscreen;
	private LibMediaController mMediaController;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private String mPath;
	private boolean mPrepared = false;
	private boolean mStartWhenPrepared = false;
	private int mBufferPercentage = 0;

	public LibVideoViewIce(Context context) {
		super(context);
		init(context);
	}

	public LibVideoViewIce(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mImageVideo = new ImageView(context);
		mImageVideo.setId(R.id.image_video);
		mImageVideo.setImageResource(android.R.drawable.ic_media_play);
		mImageVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		addView(mImageVideo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mBtnFullscreen = new Button(context);
		mBtnFullscreen.setId(R.id.btn_fullscreen);
		mBtnFullscreen.setText("全屏");
		addView(mBtnFullscreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		mMediaController = new LibMediaController(context);
		mMediaController.setId(R.id.lib_media_controller);
		mMediaController.setMediaPlayer(this);
		addView(mMediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	/**
	 * 显示或隐藏播放控制条
	 */
	public void setmedia_controllerViesb(boolean visible) {
		if (visible) {
			mMediaController.show();
		} else {
			mMediaController.hide();
		}
	}

	/**
	 * 设置视频地址（assets://、http://、file://），play为true时准备好就播放
	 */
	public void setVideoPath(String path, boolean play) {
		mPath = path;
		mStartWhenPrepared = play;
		openVideo();
	}

	private void openVideo() {
		if (mPath == null)
			return;
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			UriType _type = UriType.formatUriType(mPath);
			if (_type == UriType.TYPE_ASSETS) {
				AssetFileDescriptor _fd = getContext().getAssets().openFd(mPath.replace("assets://", ""));
				mMediaPlayer.setDataSource(_fd.getFileDescriptor(), _fd.getStartOffset(), _fd.getLength());
			} else if (_type == UriType.TYPE_HTTP) {
				mMediaPlayer.setDataSource(getContext(), Uri.parse(mPath));
			} else {
				mMediaPlayer.setDataSource(mPath.replace("file://", ""));
			}
			if (mSurfaceHolder != null)
				mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "加载错误！", Toast.LENGTH_LONG).show();
			release();
		}
	}

	private void release() {
		mPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stopPlayback() {
		mStartWhenPrepared = false;
		release();
		mImageVideo.setVisibility(View.VISIBLE);
		mMediaController.updateLayout();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mStartWhenPrepared)
			start();
		mMediaController.updateLayout();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mImageVideo.setVisibility(View.VISIBLE);
		mMediaController.updateLayout();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getContext(), "播放错误", Toast.LENGTH_SHORT).show();
		release();
		mMediaController.updateLayout();
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferPercentage = percent;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(null);
	}

	@Override
	public void start() {
		if (mMediaPlayer == null) {
			mStartWhenPrepared = true;
			openVideo();
			return;
		}
		if (mPrepared) {
			mMediaPlayer.start();
			mImageVideo.setVisibility(View.GONE);
		} else {
			mStartWhenPrepared = true;
		}
		mMediaController.updateLayout();
	}

	@Override
	public void pause() {
		if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
		mMediaController.updateLayout();
	}

	@Override
	public int getDuration() {
		return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mMediaPlayer != null && mPrepared)
			mMediaPlayer.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}
}
