/*
 * Plays audio files and records microphone input to AMR files through one MediaPlayer and one
 * MediaRecorder, both held in static fields. onCreate(context) must run before getInstance returns
 * anything but null, and the first context is kept to locate the voice cache directory. Starting
 * playback stops and releases any current player and tells the OnStopListener. Recording runs from
 * startRecording to stopRecording, which releases the recorder and stores the elapsed time.
 */
package com.welridex.view.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.ImageUtils;

import java.io.File;
import java.io.IOException;

public class LibSoundPlayerUtils {

    /**
     * 正在播放的声音被新的播放停止时回调
     */
    public interface OnStopListener {
        void onStop();
    }

    private static LibSoundPlayerUtils instance;

    public static MediaPlayer mPlayer;

    private Context context;

    public static MediaRecorder mRecorder;

    private String mFileName;

    private boolean isRecording;// 表示mRecorder是否正在录音

    private long startTime;// 开始录音的时间

    private long recordTime;// 录音的时间

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    private OnStopListener onStopListener;

    private LibSoundPlayerUtils(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static LibSoundPlayerUtils onCreate(Context context) {
        if (instance == null) {
            instance = new LibSoundPlayerUtils(context);
        }
        return instance;
    }

    public static LibSoundPlayerUtils getInstance() {
        return instance;
    }

    /**
     * 查看是否在播放
     */
    public boolean isPlaying() {

        return mPlayer != null ? mPlayer.isPlaying() : false;

    }

    /**
     * 播放音乐
     *
     * @param filePath 音乐文件路径
     */
    public MediaPlayer startPlaying(String filePath) {
        // A null path returns null and leaves any current playback running.
        if (filePath != null) {
            // 正在播放 先停止
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                // The listener fires only when a new playback replaces an existing player, never
                // from stopPlaying.
                if (onStopListener != null) {
                    onStopListener.onStop();
                }
                mPlayer = null;
            }

            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(filePath);
                // prepare() is synchronous, so this blocks until the file is ready; only
                // IOException is caught, and other exceptions reach the caller.
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                Lite.logger.e("sound", "prepare() failed");
                mPlayer.release();
                mPlayer = null;
                return null;
            }
            return mPlayer;
        }
        return null;

    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        // Releases the player without calling stop or the listener.
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
    }

    /**
     * 开始录制
     *
     * @param gifView 开始录音后显示的view
     */
    public void startRecording(final View gifView) {
        try {
            // A second call while recording returns at once and keeps the current file.
            if (isRecording()) {
                return;
            }
            startTime = System.currentTimeMillis();
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // reset() returns a reused recorder to its initial state so the setters below can run
            // again.
            mRecorder.reset();
            // The audio source must be set before the output format, and the format before the
            // encoder.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Each start makes a new uniquely named file and stores it in mFileName, even if
            // prepare later fails.
            mRecorder.setOutputFile(newFileName());
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            boolean preare_ok = true;
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // On failure isRecording stays false, gifView stays hidden, and stopRecording
                // later does nothing.
                preare_ok = false;
                Lite.logger.e("sound", "prepare() failed\n" + e);
            }
            // The recorder is started and gifView shown only when no recording is running.
            if (!isRecording())// 判断是否已经开始录音
                if (preare_ok) {// 判断mediarecoder是否设置成功
                    mRecorder.start();
                    // Taken again after start() so the measured time excludes setup.
                    startTime = System.currentTimeMillis();
                    if (gifView != null)
                        gifView.setVisibility(View.VISIBLE);
                    isRecording = true;
                }
        } catch (Exception e) {
            // Any other failure, such as start() throwing, is only printed, and isRecording is
            // still false.
            e.printStackTrace();
        }

    }

    /**
     * @return the isRecording 录音的状态
     */
    public final boolean isRecording() {
        return isRecording;
    }

    /**
     * 是否可以录音,即startRecording后录音已开始
     */
    public boolean isCanVOicee() {
        return isRecording;
    }

    /**
     * 计算录制时长
     */
    public long getRecordTimeCount() {
        // Measured from the last startTime, so it keeps growing after stopRecording; before any
        // recording startTime is 0 and this returns the current epoch milliseconds.
        return (System.currentTimeMillis() - startTime);
    }

    /**
     * 停止录制
     */
    public String stopRecording() {
        if (isRecording) {// 判断当前是否正在录音
            try {
                // stop() can throw when almost no audio was captured; the error is printed and
                // cleanup continues.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();

            }
            mRecorder.release();
            // Nulling it makes the next startRecording build a new recorder.
            mRecorder = null;
            isRecording = false;
            // Example: a start at 1000 ms and a stop at 4500 ms give a recordTime of 3500.
            recordTime = System.currentTimeMillis() - startTime;
            DialogUtils.getInstance().cancelLoading();
        }
        // Returns the last file name even when nothing was recording, or null before any
        // recording.
        return mFileName;
    }

    /**
     * 查询录制时长
     */
    public long getRecordTime() {
        return recordTime;
    }

    /**
     * 查询录制的文件名字
     */
    public String getAudioFileName() {
        return mFileName;
    }

    /**
     * 创建录制的文件名字
     */
    @SuppressLint("SimpleDateFormat")
    public String newFileName() {

        // The cache directory string is joined directly with a UUID and .amr, the extension
        // matching the AMR_NB format set in startRecording.
        mFileName = CommonTool.getVoiceDiskCacheDir(context)
                + ImageUtils.getMyUUID() + ".amr";
        mkDirs(mFileName);
        Lite.logger.d("ting", "video path : " + mFileName);
        return mFileName;

    }

    private void mkDirs(String filePath){
        File file = new File(filePath);
        // Creates missing parent directories so the recorder can open its output file.
        if(file != null && !file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
    }
}
