/*
 * Plays audio files and records microphone audio to AMR files, keeping one MediaPlayer and one
 * MediaRecorder in static fields. onCreate(context) must run before getInstance(), which otherwise
 * returns null. startPlaying() drives a handler loop that reports percent progress to a
 * PlayProgress callback. startRecording() and stopRecording() share isRecording, startTime and
 * mFileName, and stopRecording() returns the file that was written.
 */
package com.calvetro.traceclass.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.calvetro.lib_tools.ImageUtils;

import java.io.File;
import java.io.IOException;

public class SoundPlayerUtils {

    public static MediaPlayer mPlayer;
    private String mFileName;
    private long startTime;
    PlayProgress playProgress;
    private long recordTime;
    public static MediaRecorder mRecorder;
    private OnStopListener onStopListener;
    private Context context;

    private static SoundPlayerUtils instance;

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    private SoundPlayerUtils(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context.
     */
    public static SoundPlayerUtils onCreate(Context context) {
        if (instance == null) {
            instance = new SoundPlayerUtils(context);
        }
        return instance;
    }

    public static SoundPlayerUtils getInstance() {
        return instance;
    }

    public interface OnStopListener {
        public void onStop();
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * what 0 polls the player every 500 ms while it plays and reports position as a percent; for
     * example, 1500 of 6000 ms gives 25. The loop ends once the player stops. what 100 reports 100
     * at completion.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        int position = mPlayer.getCurrentPosition();
                        int time = mPlayer.getDuration();
                        mHandler.sendEmptyMessageDelayed(0, 500);
                        if (playProgress != null) {
                            playProgress.playMediaProgress(position * 100 / time);
                        }

                    }
                    break;
                case 100:
                    if (playProgress != null) {
                        playProgress.playMediaProgress(100);
                    }
                    break;
            }
        }
    };

    /**
     * Releases any current player first, so only one plays at a time. If setting the source or
     * preparing throws an IOException, the error is logged and the unstarted player is still
     * returned.
     */
    public MediaPlayer startPlaying(String filePath, PlayProgress playProgress) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Drops pending polls before the final 100 is reported.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(100);
            }
        });
        this.playProgress = playProgress;
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
            mHandler.sendEmptyMessage(0);
        } catch (IOException e) {
            Log.e("sound", "prepare() failed");
        }
        return mPlayer;
    }

    /**
     * With no player, this only clears the field.
     */
    public void stopPlaying() {
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
    }

    public interface PlayProgress {
        public void playMediaProgress(int progress);
    }

    private boolean isRecording;

    /**
     * A call while a recording is running does nothing. Otherwise each call makes a new file name
     * and startTime is taken at the call. The view is shown and isRecording is set only if
     * prepare succeeded.
     */
    public void startRecording(View gifView) {
        if (isRecording) {
            return;
        }
        startTime = System.currentTimeMillis();
        mRecorder = new MediaRecorder();
        mRecorder.reset();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFile(newFileName());
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        boolean prepare_ok = true;
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            prepare_ok = false;
            Log.e("sound", "prepare() failed\n" + e);
        }

        if (!isRecording && prepare_ok) {
            mRecorder.start();
            gifView.setVisibility(View.VISIBLE);
            isRecording = true;
        }
    }

    /**
     * Acts only while recording. Stop errors are caught so release still runs, and recordTime
     * becomes the milliseconds since startRecording(). Returns the last generated file name either
     * way, or null if none was made.
     */
    public String stopRecording() {
        if (isRecording) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            recordTime = System.currentTimeMillis() - startTime;
        }
        return mFileName;
    }

    public long getRecordTime() {
        return recordTime;
    }

    @SuppressLint("SimpleDateFormat")
    public String newFileName() {
        // Each call makes a fresh path under the sound folder of external storage, named by a
        // UUID, and creates its parent folder.
        mFileName = Environment.getExternalStorageDirectory() + "/sound/" + ImageUtils.getMyUUID() + ".amr";
        mkDirs(mFileName);
        Log.d("ting", "video path : " + mFileName);
        return mFileName;
    }

    private void mkDirs(String filePath) {
        File file = new File(filePath);
        if (file != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
    }
    

}
