/*
 * Records a spoken answer with the microphone, plays it back and uploads it as the student's
 * answer to a task. The record button toggles between starting a MediaRecorder that writes an AMR
 * temp file under the external "sound" directory and stopping it through stopRecordSound. While
 * recording, a Timer feeds amplitude ticks to a handler that swaps the level image, and
 * mUpdateTimer counts elapsed seconds into time and timesound; playback then counts the same
 * length back down with rundble. A submit, either confirmed in a dialog or fired by an
 * immediate-test stop command after a three-second countdown, saves an event record, uploads the
 * file and reports the returned server path through setSendDataHashMap. processNetwork must run
 * first, because it supplies the parent fragment, task id and event name.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.manager.StudentEventDataManager;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkProcessHttpUpload;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.tool.soundrecording.RoundProgressBar;
import com.calvetro.traceclass.tool.SoundPlayerUtils;
import com.calvetro.traceclass.tool.soundrecording.VUMeter;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ConnectProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/***
 * 堂堂课 录音 答题fragment
 */
public class SoundRecorderFragMent extends BaseFragment{
	private RoundProgressBar mRoundProgressBar1;
	private VUMeter uvMeter;
	private MediaRecorder mMediaRecorder;

	/**
	 * True only between a successful recorder start and stopRecordSound; it decides which branch
	 * the record button takes and whether mUpdateTimer keeps ticking.
	 */
	private boolean play;

	private TextView mTimerView;

	private List<String> mMusicList = new ArrayList<String>();

	private long mSampleStart; // Time at which latest recording started

	private String mTimerFormat;

	/**
	 * Formatted length of the last recording, put back into the timer view when the playback
	 * countdown reaches zero.
	 */
	String alltime;

	/**
	 * Prefix for File.createTempFile, which adds a unique middle part and the ".amr" suffix.
	 */
	private String strTempFile = "recaudio_";

	private File mRecAudioFile;
	
	/**
	 * Set in onCreateView only when external storage is mounted; if it stays null, the submit
	 * checks treat the recording as missing.
	 */
	private File mRecAudioPath;

	private Button mAudioStartBtn ;
	private Button sound_play;
	private TextView complete_Btn;
	private ImageView soundView;
	StudentViewPageFragment fragment;

	private Integer types;

	SoundPlayerUtils sp;

	private TextView startrecord, playrecord;

	private int test_type;

	/**
	 * Server path of the uploaded file, delivered by mHandlerSound on message 256 and sent as
	 * rpath.
	 */
	protected String fileServicePath;

	protected int fileType;

	protected ConnectProgressDialog alertDialog;

	private String taskid;

	/**
	 * Set true once the server acknowledges the answer with ret 1, so a later stop command does
	 * not start the auto-submit countdown again; cleared on a failed reply or upload messages 265
	 * and 276.
	 */
	private boolean isSubMiting = false;




	final Handler mHandler = new Handler();

	/**
	 * Runs updateTimerView, which posts this runnable again one second later; once play turns
	 * false the next run does nothing and the chain ends.
	 */
	Runnable mUpdateTimer = new Runnable() {
		public void run() {

			if (play) {
				updateTimerView();
			}
		}

	};

	protected void updateTimerView() {
		// Whole seconds since mSampleStart; for example, 3725 s gives 3725/3600=1, 3725/60%60=2
		// and 3725%60=5, shown as "01:02:05".
		time = ((System.currentTimeMillis() - mSampleStart) / 1000);
		// Copied so that playback can count down from the recorded length while time itself is
		// decremented.
		timesound = time;

		alltime = String.format(mTimerFormat, time / 3600, time / 60 % 60, time
				% 60);
		mTimerView.setText(alltime);
		mHandler.postDelayed(mUpdateTimer, 1000);

	}

	long time;
	long timesound;

	Handler upHandler = new Handler();
	/**
	 * Playback countdown, started from timesound by the play button; each second it decrements
	 * time and shows it, and at zero it restores alltime and puts the play button back to its idle
	 * state.
	 */
	Runnable rundble = new Runnable() {
		public void run() {
			if (time > 0) {
				time--;
				String timeString = String.format(mTimerFormat, time / 3600,
						time / 60 % 60, time % 60);
				mTimerView.setText(timeString);

				if (time == 0) {
					mTimerView.setText(alltime);
					sound_play
							.setBackgroundResource(R.drawable.btn_soundrecord_play);
					playrecord.setText(getString(R.string.play));
					sound_play.setTag(0);
					if (playAnim != null) {
						playAnim.stop();
					}
					playAnim = null;
				}

				// Reposted even after reaching zero; that final run sees time at 0 and stops the
				// chain.
				upHandler.postDelayed(this, 1000);
			}

		}

	};

	protected void updataTimeView() throws InterruptedException {
		// The play button removes any pending rundble before calling this, so only one countdown
		// chain runs.
		upHandler.postDelayed(rundble, 1000);
		return;

	}

	public Timer timer;
	
	/**
	 * States passed to VUMeter.setmState while idle, recording or playing.
	 */
	static public final int IDLE_STATE = 0;
	static public final int RECORDING_STATE = 1;
	static public final int PLAYING_STATE = 2;
	
	/**
	 * Static AudioRecord settings read only by isHasPermission.
	 */
	static public int audioSource = MediaRecorder.AudioSource.MIC;
	// 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
	static public int sampleRateInHz = 44100;
	// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	static public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
	static public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	// 缓冲区字节大小
	static public int bufferSizeInBytes = 0;
	private String eventName;
	
	/**
	 * Probes microphone access by starting a short-lived AudioRecord: if it does not reach
	 * RECORDSTATE_RECORDING, including when startRecording throws IllegalStateException, the
	 * record is released and false returned; otherwise it is stopped, released and true returned.
	 * Each call overwrites the static bufferSizeInBytes.
	 */
	public static boolean isHasPermission(Context context){
		boolean isHasPermission = false;
		bufferSizeInBytes = 0;
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,channelConfig, audioFormat, bufferSizeInBytes);
		//开始录制音频
		try{
			audioRecord.startRecording();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}
		/**
		 * 根据开始录音判断是否有录音权限
		 */
		if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
			audioRecord.release();
			return isHasPermission;
		}
		audioRecord.stop();
		audioRecord.release();
		isHasPermission = true;
		return isHasPermission;
	}
	
	private TextView stopTitle;
	private FragmentActivity fragmentActivity;
	private LinearLayout submitLayout;
	private LinearLayout backLayout;
	/**
	 * Receives the countdown ticks posted by the thread in processBaseNetWorkData; obj is the
	 * seconds left, shown between the two title strings while above zero, and at zero submit is
	 * called. Messages with what 1 are ignored.
	 */
	Handler Handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			default:
				int i = (Integer) msg.obj;

				if (i > 0) {
					stopTitle.setText(fragmentActivity
							.getString(R.string.view_test_stoptitle1)
							+ i
							+ fragmentActivity
									.getString(R.string.view_test_stoptitle2));
				} else {
					submit();
				};

				break;
			}

		}
	};

	/**
	 * 获取分贝的通知
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 更新通知
				if (mMediaRecorder != null) {
					// getMaxAmplitude returns the peak since its previous call, so each 100 ms
					// tick reflects only that interval; the null check covers ticks that arrive
					// after the recorder was released.
					int x = mMediaRecorder.getMaxAmplitude();
					setSoundViewImage(x);
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}

	};
	private AnimationDrawable playAnim;
	private String startTime;
	private String studentIdMine;
	public ConfirmDialogBox confirmDialog;

	/**
	 * 声音图标变化
	 * 
	 * @param x
	 */
	void setSoundViewImage(int x) {
		// Maps the amplitude to one of 13 images on roughly doubling thresholds; for example, 1000
		// falls between 800 and 1600 and selects animate_04, while 28000 and above leave the
		// current image.
		if (x < 200) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_01);
		} else if (x > 200 && x < 400) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_02);
		} else if (x > 400 && x < 800) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_03);
		} else if (x > 800 && x < 1600) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_04);
		} else if (x > 1600 && x < 3200) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_05);
		} else if (x > 3200 && x < 5000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_06);
		} else if (x > 5000 && x < 7000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_07);
		} else if (x > 7000 && x < 10000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_08);
		} else if (x > 10000 && x < 14000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_09);
		} else if (x > 14000 && x < 17000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_10);
		} else if (x > 17000 && x < 20000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_11);
		} else if (x > 20000 && x < 24000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_12);
		} else if (x > 24000 && x < 28000) {
			soundView.setBackgroundResource(R.drawable.soundrecord_animate_13);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView; 
		// Tablets get a separate layout; both must provide every view id looked up below.
		if (CommonTool.isTablet(getActivity())) {
			rootView = inflater.inflate(R.layout.sound_recorder_pad, null);
		}else{
			rootView = inflater.inflate(R.layout.sound_recorder, null);
		}
		// Initialises the shared player with this activity, then keeps the instance used for
		// playback and for stopping it in onPause.
		SoundPlayerUtils.onCreate(getActivity());
		sp = SoundPlayerUtils.getInstance();
		
		mRoundProgressBar1 = (RoundProgressBar) rootView.findViewById(R.id.roundProgressBar1);
		mAudioStartBtn = (Button) rootView.findViewById(R.id.recordButton);
		sound_play = (Button) rootView.findViewById(R.id.playButton);
		complete_Btn = (TextView) rootView.findViewById(R.id.submitTestBtn);
		uvMeter = (VUMeter) rootView.findViewById(R.id.uvMeter);
		soundView = (ImageView) rootView.findViewById(R.id.soundimg_iew);

		mTimerView = (TextView) rootView.findViewById(R.id.timerView);
		startrecord = (TextView) rootView.findViewById(R.id.startrecord);
		playrecord = (TextView) rootView.findViewById(R.id.playrecord);
		mTimerFormat = "%02d:%02d:%02d";
		
		// Start of the answering session as HH:mm, saved with the end time when the answer is
		// submitted.
		SimpleDateFormat sdfs=new SimpleDateFormat("HH:mm"); 
		startTime = sdfs.format(new Date()); 
		
		studentIdMine = getCacheString("studentId");
		fragmentActivity = getActivity();
		
		ImageView view = (ImageView) rootView.findViewById(R.id.comeback);
		
		submitLayout = (LinearLayout) rootView.findViewById(R.id.submitlayout);
		backLayout = (LinearLayout) rootView.findViewById(R.id.backlayout);
		
		submitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping first finalises the file and freezes timesound before the checks below.
				stopRecordSound();
				/**
				 * 录音为空时不允许提交
				 */
				if(mRecAudioFile == null || mRecAudioPath == null){
					ToastUtils.getInstance(fragmentActivity);
					ToastUtils.showToast(fragmentActivity, 
							getString(R.string.recording_file_is_empty));
					return;
				}
				// timesound is 0 when the recording lasted under one second, because the first
				// timer update runs at the moment recording starts.
				if(timesound == 0){
					ToastUtils.getInstance(fragmentActivity);
					ToastUtils.showToast(fragmentActivity, 
							getString(R.string.tc_recording_time_zero));
					return;
				}
				showConfirmSubmitDialog();
				
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showComeBackDialog();
			}
		});
		
		// Drops any dialog still held from an earlier view of this fragment.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		
		//播放
		sound_play.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tag 1 means playing; a null or 0 tag means idle, so this branch stops playback
				// and its countdown.
				if (sound_play.getTag()!=null&&(Integer) sound_play.getTag() == 1) {
					sp.stopPlaying();
					upHandler.removeCallbacks(rundble);
					sound_play.setBackgroundResource(R.drawable.btn_soundrecord_play);
					playrecord.setText(getString(R.string.play));
					sound_play.setTag(0);
				} else {					
					try {
						// Before any recording, mRecAudioPath or mRecAudioFile can be null; the
						// resulting exception is caught below and shown as an empty-file toast.
						File music = new File(mRecAudioPath.getAbsolutePath() + File.separator + mRecAudioFile.getName());
						playMusic(music);
						upHandler.removeCallbacks(rundble);
						// Resets the countdown to the recorded length so that each play starts
						// from the full duration.
						time = timesound;
						updataTimeView();
						uvMeter.setmState(PLAYING_STATE);
						sound_play.setBackgroundResource(R.drawable.btn_soundrecord_pause);
						playrecord.setText(getString(R.string.pause));
						sound_play.setTag(1);
					} catch (final Exception e) {
						ToastUtils.getInstance(fragmentActivity);
						ToastUtils.showLongToast(fragmentActivity,
										getString(R.string.recording_file_is_empty));
						e.printStackTrace();
					}
				}
			}
		});
		/**
		 * 初始化
		 */
		mAudioStartBtn.setEnabled(true);
		// Recordings live in a "sound" folder on external storage, created on first use.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			String sdDir = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			String sdDirString = sdDir + "/sound/";
			File path = new File(sdDirString);

			if (!path.exists()) {

				path.mkdirs();
			}
			mRecAudioPath = path.getAbsoluteFile(); // 录音文件目录路径
		} else {

			Toast.makeText(fragmentActivity, "存储权限未打开", Toast.LENGTH_LONG).show();
		}
		//点击开始
		mAudioStartBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				try {
					if (!play) {

						if (timer == null) {
							timer = new Timer();
						}
						/**
						 * 获取分贝
						 */
						timer.schedule(new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);

							}
						}, 70, 100);
						mAudioStartBtn
								.setBackgroundResource(R.drawable.btn_soundrecord_stop);
						startrecord.setText(getString(R.string.tc_over));
						mRoundProgressBar1.setAlpha(0.0f);

						// MediaRecorder needs source, output format, encoder and output file set
						// in this order before prepare and start.
						mMediaRecorder = new MediaRecorder();
						mMediaRecorder
								.setAudioSource(MediaRecorder.AudioSource.MIC);
						mMediaRecorder
								.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						mMediaRecorder
								.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

						try {
							// Creates a uniquely named recaudio_*.amr file in the recordings
							// directory. If this fails, recording is not started.
							mRecAudioFile = File.createTempFile(strTempFile,
									".amr", mRecAudioPath);

						} catch (Exception e) {

							e.printStackTrace();
							abortRecordStart();
							return;

						}

						mMediaRecorder.setOutputFile(mRecAudioFile
								.getAbsolutePath());
						mMediaRecorder.prepare();
						//开始录制
						if(isHasPermission(getActivity())){
							mMediaRecorder.start();
							sound_play.setEnabled(false);

							uvMeter.setmState(RECORDING_STATE);
							uvMeter.setRecorder(mMediaRecorder);
							uvMeter.invalidate();
							// Set before play and the first updateTimerView so elapsed time is
							// measured from the actual start.
							mSampleStart = System.currentTimeMillis();

							play = true;
							// 开始写 时间的方法
							updateTimerView();
						}else{
							abortRecordStart();
							ToastUtils.showToast(getActivity(), "请打开录音权限");
						}
					} else {
						//停止录音
						stopRecordSound();
						// Stop branch: besides stopping the recorder, it ends the amplitude ticks
						// and leaves the loudest level image shown.
						if (playAnim != null) {
							
							playAnim.stop();
						} 
						playAnim = null;
						if (timer != null) {
							timer.cancel();
						}
						timer = null;
						soundView
								.setImageResource(R.drawable.soundrecord_animate_13);
					}
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		});
		
		return rootView;
	}

	/**
	 * Releases a recorder that was created but not started, cancels the tick timer and resets the
	 * record button.
	 */
	private void abortRecordStart() {
		// Both callers reach here from the start branch after creating the recorder and the timer,
		// so neither is null.
		mMediaRecorder.release();
		mMediaRecorder = null;
		timer.cancel();
		timer = null;
		mAudioStartBtn
				.setBackgroundResource(R.drawable.btn_soundrecord_start);
		startrecord.setText(getString(R.string.tc_start));
	}

	/**
	 * Acts only once a recording file exists. Any exception from stop(), for instance after a very
	 * short recording, is swallowed. In that case the recorder is still released and play is
	 * reset.
	 */
	private void stopRecordSound() {
		try {
			mAudioStartBtn
					.setBackgroundResource(R.drawable.btn_soundrecord_start);
			startrecord.setText(getString(R.string.tc_start));
			// mRecAudioFile stays set after a recording ends, so a repeated call reaches stop()
			// with a null recorder; that exception lands in the catch below, which only resets
			// play.
			if (mRecAudioFile != null) {
				mMediaRecorder.stop();
				sound_play.setEnabled(true);

				mMediaRecorder.release();
				mMediaRecorder = null;
				uvMeter.setmState(IDLE_STATE);
				uvMeter.setRecorder(null);
				uvMeter.setmCurrentAngle(0);
				uvMeter.invalidate();

				play = false;
			}
		} catch (Exception e) {

			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
				uvMeter.setmState(IDLE_STATE);
				uvMeter.setRecorder(null);
				uvMeter.invalidate();
			}
			play = false;
			e.printStackTrace();
		}
	}

	private void playMusic(File music) {
		// Playback progress from the player is forwarded straight to the round progress bar.
		sp.startPlaying(music.getAbsolutePath(), new SoundPlayerUtils.PlayProgress() {
			@Override
			public void playMediaProgress(final int progress) {
					
						mRoundProgressBar1.setProgress(progress);
			}
		});
	}

	public interface PlayProgress{
		public void playMediaProgress(int progress);
	}

	/**
	 * Appends the names of files in the recordings folder accepted by MusicFilter to mMusicList;
	 * entries are never cleared, so repeated calls add the same names again.
	 */
	public void musicList() {

		File home = mRecAudioPath;
		if (home.listFiles(new MusicFilter()).length > 0) {
			for (File file : home.listFiles(new MusicFilter())) {
				mMusicList.add(file.getName());
			}
			ArrayAdapter<String> musicList = new ArrayAdapter<String>(
					fragmentActivity, android.R.layout.simple_list_item_1,
					mMusicList);
			return;
		}

	}

	/**
	 * Returns a new random UUID in its standard string form.
	 */
	public static String getMyUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	@Override
	public String getSendLoadingMsg(int arg0) {
		return null;
	}

	/**
	 * Called by the countdown when it reaches zero; without a recording it shows a toast and
	 * returns to the main screen, otherwise it saves an event with type 7, the HH:mm start and end
	 * times and the file path, then uploads it.
	 */
	public void submit() {
		stopRecordSound();
		
		/**
		 * 录音为空时不允许提交
		 */
		if(mRecAudioFile == null || mRecAudioPath == null){
			ToastUtils.getInstance(TraceClassActivity.getInstance());
			ToastUtils.showToast(TraceClassActivity.getInstance(),
					fragmentActivity.getString(R.string.tc_no_result_submit));
			fragment.backMainActivity();
			return;
		}
		String lesFile = mRecAudioPath.getAbsolutePath() + File.separator
				+ mRecAudioFile.getName();
		SimpleDateFormat sdfs=new SimpleDateFormat("HH:mm"); 
		String endTime = sdfs.format(new Date()); 
		StudentEventDataManager.getstudentEventManager().saveData(
				fragmentActivity, taskid, 7,eventName,startTime,endTime,lesFile);
		
		submitRecording(lesFile);

	}

	@Override
	public void processBaseNetWorkData(NetWorkDataBean bean, byte[] arg1) {
		// Handles the server reply to the answer command and the immediate-test stop command.
		switch (bean.getPid()) {
		case YJSCommandType.YJSCommandType_UPTATA_IMAG:
			// ret 1 marks the answer as submitted and leaves the screen; any other value keeps the
			// screen open so the user can retry.
			if (bean.getRet()==1) {
				isSubMiting = true;
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				ToastUtils.showLongToast(fragmentActivity, getString(R.string.submit_success));
				fragment.backMainActivity();
			} else {
				ToastUtils.showLongToast(fragmentActivity, getString(R.string.submit_failed));
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				isSubMiting = false;
			}
			break;
		case YJSCommandType.CMD_TYPE_STUDENT_MT_IMMEDIATE_TEST_STOP:
			if (confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
			// The thread posts 3, 2, 1 and 0 one second apart to Handler, which updates stopTitle
			// and submits at 0; sleeping there keeps the main thread free.
			if (!isSubMiting) {
				LinearLayout countdownLayout = (LinearLayout) fragmentActivity
						.findViewById(R.id.countdownLayout);
				if (countdownLayout != null) {
					stopTitle = (TextView) fragmentActivity.findViewById(R.id.countdownText);
					new Thread() {
						public void run() {

							for (int i = 3; i >= 0; i--) {
								Message msg = new Message();
								msg.obj = i;
								msg.what = 0;
								Handler.sendMessage(msg);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
							}
						}
					}.start();
					countdownLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the parent fragment and reads ptype and ptaskid from the command parameters; it must
	 * run before any submit because fragment and taskid are used there, and a parameter of another
	 * type makes its cast throw.
	 */
	public void processNetwork(StudentViewPageFragment fragment, NetWorkDataBean bean, String eventName) {
		HashMap<String, Object> map = bean.getParams();//获取命令中的参数
		this.fragment = fragment;//获取fragment
		this.types=(Integer) map.get("ptype");//题目类型
		this.taskid=(String) map.get("ptaskid");//题目的taskid id

		this.eventName = eventName;
	}
	
	/**
	 * Checks that the file exists, reuses a progress dialog already on screen by changing its
	 * message or else replaces it, then uploads the file with mHandlerSound as the result handler.
	 */
	public void submitRecording(String path) {
		File file = new File(path);
		if (!file.exists()) {
			
			ToastUtils.getInstance(fragmentActivity);
			ToastUtils.showToast(fragmentActivity, 
						getString( R.string.no_file_submit));
			
			return;
		}
		
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.setMessage(fragmentActivity.getString(R.string.upload_tbk));
		} else {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertDialog = new ConnectProgressDialog(fragmentActivity,
					fragmentActivity.getString(R.string.upload_tbk), null);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		new NetWorkProcessHttpUpload(fragmentActivity).uploadFile(mHandlerSound, path);
		
	}
	
	/**
	 * On confirm it repeats submit's event save and upload directly, since the click handler has
	 * already stopped recording; either button closes and clears the dialog.
	 */
	public void showConfirmSubmitDialog(){
		confirmDialog = new ConfirmDialogBox(fragmentActivity
				, getString(R.string.tc_confirm_submit));
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog
				.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

					@Override
					public void onConfirmClick(boolean confirm) {
						if (null != confirmDialog) {
							try {
							confirmDialog.cancel();
							if (confirm) {
							String lesFile = mRecAudioPath.getAbsolutePath() + File.separator
									+ mRecAudioFile.getName();
							SimpleDateFormat sdfs=new SimpleDateFormat("HH:mm"); 
							String endTime = sdfs.format(new Date()); 
							StudentEventDataManager.getstudentEventManager().saveData(
									fragmentActivity, taskid, 7,eventName,startTime,endTime,lesFile);
								submitRecording(lesFile);
								if (null != confirmDialog) {
									confirmDialog.dismiss();
									confirmDialog = null;
								}
							} else {
								if (null != confirmDialog) {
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
	 * On confirm it returns to the main screen through the parent fragment; either choice closes
	 * and clears the dialog.
	 */
	public void showComeBackDialog() 
	{
		confirmDialog = new ConfirmDialogBox(fragmentActivity,
				getString(R.string.whether_return));
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog
				.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

					@Override
					public void onConfirmClick(boolean confirm) {
						confirmDialog.cancel();
						if (confirm) {
							
							fragment.backMainActivity();
							
							if (null != confirmDialog) {
								confirmDialog.dismiss();
								confirmDialog = null;
							}
						} else {
							if (null != confirmDialog) {
								confirmDialog.dismiss();
								confirmDialog = null;
							}
						}

					}
				});
		confirmDialog.show();
	}

	/**
	 * Fills the parameters of the answer command with the task id, the cached student id and the
	 * uploaded file's server path.
	 */
	@Override
	public void setSendDataHashMap(Object obj, int pid, HashMap<String, Object> sendHashMap) {
		switch (pid) {
		case YJSCommandType.YJSCommandType_UPTATA_IMAG:
			sendHashMap.put("rtaskid", taskid);
			sendHashMap.put("rstudentid", studentIdMine);
			sendHashMap.put("rpath", fileServicePath);
			String answer = null;
			
			
			sendHashMap.put("ranswer", answer);
			break;
		default:
			break;
		}

	}


	/**
	 * Upload results: message 256 carries the server path, and a non-empty path sends the answer
	 * command, whose reply arrives in processBaseNetWorkData; messages 265 and 276 clear the
	 * submitting flag, and every other message only closes the progress dialog.
	 */
	Handler mHandlerSound = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 256:
				
				fileServicePath = (String) msg.obj;
				
				if (fileServicePath == null || fileServicePath.length() <= 0) {
					
					ToastUtils.getInstance(fragmentActivity);
					ToastUtils.showToast(fragmentActivity,
									fragmentActivity.getString(R.string.view_probe_ok));
					
				} else {
					fileType = 7;
					onSendCMDListener.onSendCMD(YJSCommandType.YJSCommandType_UPTATA_IMAG, null);
				}
				break;

			case 265:
			case 276:
				isSubMiting = false;
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				break;

			default:
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onPause() {
		// Stops playback when the fragment leaves the foreground.
		super.onPause();
		sp.stopPlaying();
	}

	@Override
	public void onDestroyView() {
		// A recording in progress is stopped and the amplitude timer cancelled before the views go
		// away, so that no later tick touches them.
		if (play) {
			stopRecordSound();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}
}
