/*
 * Shows a full-screen dialog for recording voice from the microphone into a new AMR file, playing
 * it back and handing it to a caller-supplied SubmiteBBtResult callback. The record button toggles
 * on the play flag. Starting creates and prepares a MediaRecorder, checks microphone access with a
 * short AudioRecord probe, and schedules a Timer whose 100 ms ticks reach handler, which picks one
 * of thirteen volume images from the recorder's peak amplitude. Elapsed seconds count up through
 * mUpdateTimer while recording and count down through rundble during playback, and both share the
 * time field. Submitting stops any recording, rejects a missing or zero-second file and passes on
 * the path with a fresh UUID, so setSubmiteBBtResult must have been called before then.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.tool.soundrecording.BbtSoundPlayerUtils;
import com.calvetro.traceclass.tool.soundrecording.RoundProgressBar;
import com.calvetro.traceclass.tool.soundrecording.VUMeter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BbtRecodingWindow {
    /**
     * Modes passed to VUMeter.setmState; RECORDING_STATE is also reused as the what code of the
     * volume tick messages.
     */
    public  static final int IDLE_STATE = 0;
    public  static final int RECORDING_STATE = 1;
    public  static final int PLAYING_STATE = 2;

    public Dialog mDialog = null;
    Activity context;
    private RoundProgressBar mRoundProgressBar1;
    private Button mAudioStartBtn;
    private Button sound_play;
    private MediaRecorder mMediaRecorder;
    /**
     * Created fresh by File.createTempFile on every start and never cleared afterwards;
     * stopRecordSound and the submit and play handlers treat a non-null value as proof that a
     * recording was begun.
     */
    private File mRecAudioFile;
    private AnimationDrawable playAnim;
    /**
     * Set only when external storage is mounted, so it stays null otherwise and submit then
     * reports an empty recording.
     */
    private File mRecAudioPath;
    private VUMeter uvMeter;
    private ImageView soundView;
    private TextView mTimerView;
    private String mTimerFormat;
    private long mSampleStart;       // time at which recording started
    /**
     * True from a successful MediaRecorder.start until stopRecordSound; it decides which branch
     * the record button runs and keeps mUpdateTimer rescheduling.
     */
    private boolean play;
    private String strTempFile = "recaudio_";
    private String startTime;
    private TextView startrecord;
    private TextView playrecord;
    BbtSoundPlayerUtils sp;
    /**
     * Background timer that feeds volume ticks to handler; every stop path cancels it and sets it
     * to null so the next start creates a new one, because a cancelled Timer cannot schedule
     * again.
     */
    public Timer timer;

    public LinearLayout submitLayout;
    private LinearLayout backLayout;
    public ConfirmDialogBox confirmDialog;
    /**
     * Seconds counter shared by both clocks: updateTimerView overwrites it with elapsed recording
     * time, and rundble decrements it during playback.
     */
    long time;
    /**
     * Last elapsed label, such as 00:01:05; rundble puts it back on screen when the playback
     * countdown reaches zero.
     */
    public String alltime;
    public String formatalltime;
    /**
     * Recorded length in whole seconds, copied from time while recording; submit refuses zero and
     * playback starts its countdown from it.
     */
    public long timesound;

    /**
     * Both handlers bind to the looper of the thread that builds this window, so their runnables
     * update the views on that thread; mHandler drives the recording clock and upHandler the
     * playback countdown.
     */
    final Handler mHandler = new Handler();
    Handler upHandler = new Handler();

    public BbtRecodingWindow(final Activity context) {
        this.context = context;
        mDialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sound_recorder, null);
        mDialog.setContentView(view);
        mDialog.getWindow().getDecorView().getRootView().setBackgroundColor(Color.WHITE);
        // onCreate runs before getInstance so the shared player is set up with this context when
        // it is fetched.
        BbtSoundPlayerUtils.onCreate(context);
        sp = BbtSoundPlayerUtils.getInstance();
        mRoundProgressBar1 = (RoundProgressBar) view.findViewById(R.id.roundProgressBar1);
        mAudioStartBtn = (Button) view.findViewById(R.id.recordButton);
        sound_play = (Button) view.findViewById(R.id.playButton);
        uvMeter = (VUMeter) view.findViewById(R.id.uvMeter);
        soundView = (ImageView) view.findViewById(R.id.soundimg_iew);
        mTimerView = (TextView) view.findViewById(R.id.timerView);
        startrecord = (TextView) view.findViewById(R.id.startrecord);
        playrecord = (TextView) view.findViewById(R.id.playrecord);
        // Zero-padded hours, minutes and seconds, shared by the count-up and countdown labels.
        mTimerFormat = "%02d:%02d:%02d";
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        startTime = sdfs.format(new Date());
        submitLayout = (LinearLayout) view.findViewById(R.id.submitlayout);
        backLayout = (LinearLayout) view.findViewById(R.id.backlayout);
        submitLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping first finalizes the AMR file and clears play before its path is handed
                // on.
                stopRecordSound();
                // A null file means recording never started; a null directory means external
                // storage was not mounted.
                if (mRecAudioFile == null || mRecAudioPath == null) {
                    ToastUtils.getInstance(context);
                    ToastUtils.showToast(context, context.getString(R.string.recording_file_is_empty));
                } else {
                    // Only whole seconds are kept, so a take under one second, for example 900 ms,
                    // gives 900 / 1000 = 0 and is refused.
                    if (timesound == 0) {
                        ToastUtils.getInstance(context);
                        ToastUtils.showToast(context, context.getString(R.string.tc_recording_time_zero));
                    } else {
                        // Rebuilt from directory plus name, which gives the same absolute path the
                        // recorder wrote to; 2 is passed as the type and a random UUID as the file
                        // id.
                        final String fileUrl = "" + mRecAudioPath.getAbsolutePath() + File.separator + mRecAudioFile.getName();
                        String bbtrectaskid = java.util.UUID.randomUUID().toString();
                        submiteBBtResult.SubmiteBBtresult(2, fileUrl, bbtrectaskid);
                        mDialog.dismiss();
                    }
                }
            }

        });
        backLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showComeBackDialog();
            }
        });

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        sound_play.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 marks active playback, so this tap stops it; a null or 0 tag means idle
                // and starts playback.
                if (sound_play.getTag() != null && (Integer) sound_play.getTag() == 1) {
                    sp.stopPlaying();
                    sound_play.setBackgroundResource(R.drawable.btn_soundrecord_play);
                    playrecord.setText(context.getString(R.string.play));
                    sound_play.setTag(0);
                } else {
                    try {
                        // Before any recording mRecAudioFile is null, so the resulting
                        // NullPointerException lands in the catch below and shows the
                        // empty-recording toast.
                        File recAudioFile = new File(mRecAudioPath.getAbsolutePath() + File.separator + mRecAudioFile.getName());
                        playMusic(recAudioFile);
                        // The countdown starts from timesound, which is the last recorded length
                        // in seconds.
                        time = timesound;
                        // rundble first runs one second from now and then decrements time once per
                        // second until it reaches zero.
                        updataTimeView();
                        uvMeter.setmState(PLAYING_STATE);
                        sound_play.setBackgroundResource(R.drawable.btn_soundrecord_pause);
                        playrecord.setText(context.getString(R.string.pause));
                        sound_play.setTag(1);
                    } catch (Exception e) {
                        ToastUtils.getInstance(context);
                        ToastUtils.showLongToast(context, context.getString(R.string.recording_file_is_empty));
                        e.printStackTrace();
                    }
                }
            }
        });
        mAudioStartBtn.setEnabled(true);

        // Recordings go to a sound folder at the root of external storage, which is created on
        // first use.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            mRecAudioPath = file.getAbsoluteFile();
        } else {
            Toast.makeText(context, "存储权限未打开", Toast.LENGTH_LONG).show();
        }

        mAudioStartBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Start branch; the else branch below stops an active recording.
                    if (!play) {
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // Ticks begin after 70 ms and repeat every 100 ms on the Timer thread;
                        // each tick only posts a message, so reading the amplitude and swapping
                        // the image happen on handler's thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = RECORDING_STATE;
                                handler.sendMessage(message);
                            }
                        }, 70, 100);
                        mAudioStartBtn.setBackgroundResource(R.drawable.btn_soundrecord_stop);
                        startrecord.setText(context.getString(R.string.tc_over));
                        // Alpha 0 hides the playback progress ring while recording.
                        mRoundProgressBar1.setAlpha(0);
                        mMediaRecorder = new MediaRecorder();
                        // MediaRecorder needs the source, then the output format, then the
                        // encoder, all before setOutputFile and prepare; here that is a 3GPP
                        // container with AMR narrowband audio.
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        try {
                            // Each start gets a new, uniquely named file with prefix recaudio_ and
                            // suffix .amr, so earlier takes stay on disk; with a null directory
                            // Java falls back to the system temp directory.
                            mRecAudioFile = File.createTempFile(strTempFile, ".amr", mRecAudioPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            abortRecordStart();
                            return;
                        }
                        mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
                        // prepare can throw IOException, which is caught at the end of this
                        // listener.
                        mMediaRecorder.prepare();
                        // The probe runs after prepare; if it fails, abortRecordStart releases the
                        // prepared recorder and resets the button instead of starting.
                        if (isHasPermission(context)) {
                            mMediaRecorder.start();
                            sound_play.setEnabled(false);
                            uvMeter.setmState(RECORDING_STATE);
                            uvMeter.setRecorder(mMediaRecorder);
                            uvMeter.invalidate();
                            // Reference point for updateTimerView, which derives elapsed seconds
                            // from the clock rather than by counting ticks.
                            mSampleStart = System.currentTimeMillis();
                            play = true;
                            updateTimerView();

                        } else {
                            abortRecordStart();
                            ToastUtils.showToast(context, "请打开录音权限");
                        }

                    } else {
                        // Stop branch: after the recorder is released, the animation and tick
                        // timer are stopped and the volume image is left on a fixed frame.
                        stopRecordSound();
                        if (playAnim != null) {
                            playAnim.stop();
                        }
                        playAnim = null;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        soundView.setImageResource(R.drawable.soundrecord_animate_13);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新流逝的录音时间
     **/
    protected void updateTimerView() {
        // Integer division by 1000 gives whole seconds; for 3725000 ms elapsed, time is 3725 and
        // the label reads 01:02:05 (3725 / 3600 = 1, 3725 / 60 % 60 = 2, 3725 % 60 = 5).
        time = (System.currentTimeMillis() - mSampleStart) / 1000;
        timesound = time;
        alltime = String.format(mTimerFormat, time / 3600, (time / 60) % 60, time % 60);
        formatalltime = alltime;
        mTimerView.setText(alltime);
        // mUpdateTimer calls back into this method only while play is true, so the one-second loop
        // ends at the first tick after recording stops.
        mHandler.postDelayed(mUpdateTimer, 1000);     //每隔一秒执行线程
    }

    /**
     * 更新播放时间
     **/
    protected void updataTimeView() throws InterruptedException {
        // Only schedules the first countdown tick; rundble reposts itself while time is above
        // zero.
        upHandler.postDelayed(rundble, 1000);     //每隔一秒执行线程
    }

    /**
     * 播放录音
     */
    private void playMusic(File recAudioFile) {
        // The player reports progress through PlayProgress, which moves the round progress bar.
        sp.startPlaying(recAudioFile.getAbsolutePath(), new PlayProgress() {
            @Override
            public void playMediaProgress(int progress) {
                mRoundProgressBar1.setProgress(progress);
            }

        });
    }

    /**
     * Releases a recorder that was created but not started, cancels the tick timer and resets the
     * record button.
     */
    private void abortRecordStart() {
        // Nulling the recorder also makes handler ignore any tick that is still queued.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mAudioStartBtn.setBackgroundResource(R.drawable.btn_soundrecord_start);
        startrecord.setText(context.getString(R.string.tc_start));
    }

    /**
     * 停止录音
     */
    private void stopRecordSound() {
        try {
            mAudioStartBtn.setBackgroundResource(R.drawable.btn_soundrecord_start);
            startrecord.setText(context.getString(R.string.tc_start));
            // Gated on mRecAudioFile, so before any recording this only resets the record button.
            if (mRecAudioFile != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when nothing valid was
                    // recorded, for instance when stopped right after start; catching it here lets
                    // the recorder still be released.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                sound_play.setEnabled(true);
                mMediaRecorder.release();
                mMediaRecorder = null;
                // Resets the meter to idle with a zero needle angle and no recorder to poll.
                uvMeter.setmState(IDLE_STATE);
                uvMeter.setRecorder(null);
                uvMeter.setmCurrentAngle(0);
                uvMeter.invalidate();
                play = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The confirm path sends the recording the same way the submit button does and closes both
     * dialogs; cancelling only closes the confirm dialog.
     */
    public void showConfirmSubmitDialog() {
        confirmDialog = new ConfirmDialogBox(context, context.getString(R.string.tc_confirm_submit));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                if (confirmDialog != null) {
                    // A NullPointerException from a missing file or directory is caught below,
                    // which leaves the recorder dialog open.
                    try {
                        confirmDialog.cancel();
                        if (isConfirm) {
                            final String fileUrl = "" + mRecAudioPath.getAbsolutePath() + File.separator + mRecAudioFile.getName();
                            String bbtrectaskid = java.util.UUID.randomUUID().toString();
                            submiteBBtResult.SubmiteBBtresult(2, fileUrl, bbtrectaskid);
                            mDialog.dismiss();
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        } else {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        confirmDialog.show();
    }


    /**
     * Confirming stops an active recording and closes the recorder dialog. The recording is not
     * submitted.
     */
    public void showComeBackDialog() {
        confirmDialog = new ConfirmDialogBox(context, context.getString(R.string.whether_return));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                confirmDialog.cancel();
                if (isConfirm) {
                    // Only an active recording is stopped; the tick timer is cancelled in any case
                    // before the dialog closes.
                    if (play) {
                        stopRecordSound();
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    mDialog.dismiss();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                }
            }
        });
        confirmDialog.show();
    }

    /*
     * 录音时刷新音量波纹
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that built this window; the null check drops ticks that arrive
            // after the recorder has been released.
            if (msg.what == RECORDING_STATE && mMediaRecorder != null) {
                // getMaxAmplitude returns the peak since its previous call, so each reading covers
                // roughly the last 100 ms tick.
                int voiceValue = mMediaRecorder.getMaxAmplitude();
                setSoundViewImage(voiceValue);
            }
            super.handleMessage(msg);
        }
    };


    public void show() {
        mDialog.show();
    }

    // 播放时倒计时
    Runnable rundble = new Runnable() {
        // Countdown tick: with timesound 3 the label shows 00:00:02, then 00:00:01, and at zero it
        // shows the recorded length from alltime and returns the play button to idle.
        public void run() {
            // Reposting happens inside this check, so the run after time reaches 0 does nothing
            // and the chain ends.
            if (time > 0) {
                //时分秒计算
                time--;

                String timeStr = String.format(mTimerFormat, time / 3600, (time / 60) % 60, time % 60);
                mTimerView.setText(timeStr);

                if (time == 0) {
                    //处理完毕之后播放按钮状态归初始
                    mTimerView.setText(alltime);
                    sound_play.setBackgroundResource(R.drawable.btn_soundrecord_play);
                    playrecord.setText(context.getString(R.string.play));
                    sound_play.setTag(0);
                    if (playAnim != null) {
                        playAnim.stop();
                    }
                    playAnim = null;
                }
                //间隔一秒运行一次
                upHandler.postDelayed(this, 1000);
            }
        }
    };

    Runnable mUpdateTimer = new Runnable() {
        // Stops rescheduling once play is false, which ends the recording clock.
        public void run() {
            if (play)
                updateTimerView();
        }
    };

    /**
     * 声音波纹图片
     */
    void setSoundViewImage(int i) {
        // Maps peak amplitude to thirteen frames over bands that double at first (200, 400, 800,
        // 1600, 3200) and then widen by 2000 to 4000; a reading of 1000 selects frame 04. Each
        // band excludes both ends, and a reading outside every band keeps the current image.
        if (i < 200.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_01);
        } else if (i > 200.0 && i < 400) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_02);
        } else if (i > 400.0 && i < 800) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_03);
        } else if (i > 800.0 && i < 1600) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_04);
        } else if (i > 1600.0 && i < 3200) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_05);
        } else if (i > 3200.0 && i < 5000) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_06);
        } else if (i > 5000.0 && i < 7000) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_07);
        } else if (i > 7000.0 && i < 10000.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_08);
        } else if (i > 10000.0 && i < 14000.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_09);
        } else if (i > 14000.0 && i < 17000.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_10);
        } else if (i > 17000.0 && i < 20000.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_11);
        } else if (i > 20000.0 && i < 24000.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_12);
        } else if (i > 24000.0 && i < 28000.0) {
            soundView.setBackgroundResource(R.drawable.soundrecord_animate_13);
        }

    }

    /**
     * Progress callback handed to BbtSoundPlayerUtils.startPlaying; playMusic forwards its value
     * to the round progress bar.
     */
    public interface PlayProgress {
        void playMediaProgress(int i);
    }

    public interface SubmiteBBtResult {
        /**
         * Receives type 2, the recording's absolute path and a new random UUID string from both
         * submit paths.
         */
        public void SubmiteBBtresult(int type, String fileUri, String bbtrecorderfileid);
    }

    SubmiteBBtResult submiteBBtResult;

    public void setSubmiteBBtResult(SubmiteBBtResult submiteBBtResult) {
        this.submiteBBtResult = submiteBBtResult;
    }

    //音源
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //采样率，是指每秒对声音采样多少次
    public static int sampleRateInHz = 44100;
    //录音通道( Android支持“单声道”和“双声道”两种)
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //缓冲区字节大小
    public static int bufferSizeInBytes = 0;
    //声音格式
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 判断是否有录音权限
     */
    public static boolean isHasPermission(Context context) {
        // getMinBufferSize gives the smallest buffer for 44100 Hz stereo 16-bit PCM, and that size
        // is used for the probe recorder.
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        //开始录制音频
        try {
            // startRecording throws IllegalStateException if the AudioRecord failed to initialise,
            // for example when microphone access is denied; catching it lets the state check below
            // return false.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        /**
         * 根据开始录音判断是否有录音权限
         */
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // A probe that is not recording is taken to mean microphone access is unavailable.
            return false;
        } else {
            // On success the probe is stopped and released so it no longer holds the microphone
            // when the MediaRecorder starts.
            audioRecord.stop();
            audioRecord.release();
        }
        return true;
    }
}
