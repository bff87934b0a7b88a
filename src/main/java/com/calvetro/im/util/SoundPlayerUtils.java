/*
 * Plays one audio file at a time, from a local path or an http URL, and records microphone audio
 * to AMR-NB files in the voice cache directory. The MediaPlayer and MediaRecorder are static
 * fields used through the singleton. onCreate must run before getInstance returns non-null, and
 * its Context supplies the cache directory and URL playback. onStopListener fires when playback
 * completes or is replaced by a new startPlaying call. startRecording and stopRecording are paired
 * through isRecording, startTime and mFileName.
 */
package com.calvetro.im.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;

import com.welridex.core.Lite;
import com.calvetro.iischool.view.GifMovieView;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;

import java.io.File;
import java.io.IOException;

public class SoundPlayerUtils {
	private Context context;
	public static MediaPlayer mPlayer;
	private String mFilePath = "";
	/**
	 * The first onCreate call fixes the Context; later calls ignore their argument.
	 */
	private static SoundPlayerUtils instance;
	public static MediaRecorder mRecorder;
	private boolean isRecording;
	private long startTime;
	private long recordTime;
	private String mFileName;
	private OnStopListener onStopListener;

	public void setOnStopListener(OnStopListener onStopListener) {
		this.onStopListener = onStopListener;
	}

	private SoundPlayerUtils(Context context) {
		this.context = context;
	}

	public static SoundPlayerUtils onCreate(Context context) {

		if (instance == null) {
			instance = new SoundPlayerUtils(context);
		}

		return instance;
	}

	public static SoundPlayerUtils getInstance() {
		return instance;
	}

	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	/**
	 * 获得正在播放的音频文件
	 * 
	 * @return 返回播放文件的名称
	 */
	public String getPlayFile() {
		return mFilePath;
	}

	/**
	 * 开始播放
	 * 
	 * @param filePath
	 *            音频文件路径
	 * @return 返回播放控制器 MediaPlayer
	 */
	public MediaPlayer startPlaying(String filePath) {
		MediaPlayer player = null;
		if (filePath != null) {
			// Releasing the old player counts as a stop, so the listener fires before the new file
			// starts.
			if (mPlayer != null) {
				try {
					mPlayer.release();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if(onStopListener!=null){
					onStopListener.onStop();
				}
				mPlayer = null;
			}
			mFilePath = filePath;

			mPlayer = new MediaPlayer();
			try {
				mPlayer.setOnCompletionListener(onCompletionListener);
				File _file = new File(mFilePath);
				Lite.logger.i("sound", "FILE-->:" + _file.exists());

				// An existing local file takes priority over the http branch. A path that is
				// neither sets no data source, so prepare throws and null is returned.
				if (_file.exists()) {
					mPlayer.setDataSource(mFilePath);
				} else if (mFilePath != null && mFilePath.startsWith("http")) {
					mPlayer.setDataSource(context, Uri.parse(mFilePath));
				}
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				Lite.logger.e("sound", "prepare() failed");
				// Returns null on any setup failure, and the exception itself is not logged.
				return player;
			}
			player = mPlayer;
		}
		return player;
	}

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			if(onStopListener!=null){
				onStopListener.onStop();
			}
		}
	};

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		// Unlike startPlaying, this does not notify onStopListener.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
	}

	/**
	 * 录音
	 */
	public void startRecording(GifMovieView gifView) {
		// 开始录音
		if (isRecording) {
			return;
		}
		// Set before prepare, so a failed prepare still moves the base used by getRecordTimeCount.
		startTime = System.currentTimeMillis();
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		}
		// reset returns a reused recorder to its initial state before it is configured again.
		mRecorder.reset();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// newFileName also stores mFileName, which stopRecording later returns.
		mRecorder.setOutputFile(newFileName());
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		boolean prepare_ok = true;
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			prepare_ok = false;
			Lite.logger.e("sound", "prepare() failed\n" + e);
		}

		// If a recording is already running, the method has returned above and it keeps running.
		if (!isRecording && prepare_ok) {
			mRecorder.start();
			if(gifView !=null){
				gifView.setVisibility(View.VISIBLE);
			}
			isRecording = true;
		}
	}

	public final boolean isRecording() {
		return isRecording;
	}

	/**
	 * Counts from the last startRecording attempt, whether or not recording is still running.
	 */
	public long getRecordTimeCount() {
		return System.currentTimeMillis() - startTime;
	}

	public String stopRecording() {
		if (isRecording) {
			try{
				mRecorder.stop();
			}catch (Exception e) {
				e.printStackTrace();
			}
			// After release, the recorder is set to null, so the next startRecording creates a new
			// one.
			mRecorder.release();
			mRecorder = null;
			isRecording = false;
			recordTime = System.currentTimeMillis() - startTime;
			// Stopping a recording also closes any loading view held by DialogUtils.
			DialogUtils.getInstance().cancelLoading();
		}
		// Returns the last generated name even when nothing was recording, and null if none was
		// ever generated.
		return mFileName;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public String getAudioFileName() {
		return mFileName;
	}

	@SuppressLint("SimpleDateFormat")
	public String newFileName() {
		// A UUID plus ".amr" is appended directly to the cache directory string.
		mFileName = CommonTool.getVoiceDiskCacheDir(context)
				+ ImageUtils.getMyUUID() + ".amr"; // 以UUID命名录音文件

		mkDirs(mFileName);
		Lite.logger.d("ting", "video path : " + mFileName); // log it
		return mFileName;
	}

	private void mkDirs(String filePath) {
		File file = new File(filePath);
		// The parent directories are created so the recorder has a folder to write the file into.
		if (file != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}
	
	public interface OnStopListener{
		public void onStop();
	}
}
