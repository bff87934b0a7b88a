/*
 * Full-screen camera screen that records one mp4 clip and hands its path back to the caller
 * through setResult. onResume takes a wake lock, resets the counters when the last clip was
 * discarded, builds the one-second TimerTask and starts the preview after 500 ms. The record
 * button starts recording and the timer. A second tap, or reaching the time limit, stops the
 * recorder and calls saveImag, which grabs a thumbnail and finishes with RESULT_OK. VideoState
 * decides whether onPause keeps or deletes the clip. Back, menu and the Home key are intercepted
 * so that a recording in progress can be discarded.
 */
package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.talentshow.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.video.MovieRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements View.OnClickListener {
	Button btnRecoder;
	/**
	 * These are static, so they are shared by every instance. onResume recreates mRecorder if it
	 * is null.
	 */
	static SurfaceView surfaceView;
	static SurfaceHolder surfaceHolder;
	boolean isRecordA;
	static MovieRecorder mRecorder;
	String videoPath;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * The timer task sends message 0 when the time limit is reached. Both branches stop the timer,
	 * release the recorder and save the clip. Only the CameraTime branch passes isendTime true and
	 * skips the ten-minute toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (getIntent().hasExtra("CameraTime")) {
					isRecordA = false;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					mRecorder.release();
					mRecorder.isRecording = false;
					saveImag(true);
				} else {
					ToastUtils.showToast(CameraActivity.this, "录制时间已到10分钟哦");
					isRecordA = false;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					mRecorder.release();
					mRecorder.isRecording = false;
					saveImag(false);
				}
			}
		}
	};
	Timer timer;
	Handler handl;
	/**
	 * time counts elapsed seconds. fen and miao are the minutes and seconds derived from it, and
	 * fens and miaos are their two-digit strings.
	 */
	int time = 0;
	int fen = 0;
	int miao = 0;
	String fens = "00";
	String miaos = "00";
	TimerTask task = null;

	//返回按钮

	LinearLayout back_lout;
	ImageView back;
	TextView title;
	//保存按钮
	TextView text_ok;

	String fileName;

	/**
	 * Without a CameraTime extra, the timer stops recording after 10 minutes.
	 */
	public static void openCameraActivity(Activity context, int resultCode) {
		Intent intent = new Intent(context, CameraActivity.class);
		context.startActivityForResult(intent, resultCode);
	}

	/**
	 * CameraTime is the limit in minutes. isHeadToast suppresses the "saved" toast when the clip
	 * is stored.
	 */
	public static void openCameraActivity(Activity context, int resultCode,
			int CameraTime) {
		Intent intent = new Intent(context, CameraActivity.class);
		intent.putExtra("CameraTime", CameraTime);
		intent.putExtra("isHeadToast", true);
		context.startActivityForResult(intent, resultCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_camera);
		Lite.tasks.postRunnable(new Runnable() {

					@Override
					public void run() {
						try {
							LiteChat.chatclient.activityStatistics("录制视频页面");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		btnRecoder = (Button) findViewById(R.id.btnRecoder);
		btnRecoder.setOnClickListener(mRecordingClick);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceHolderCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mRecorder = new MovieRecorder();
		initView();

        // The receiver is only built here. onResume registers it and onPause unregisters it.
        receiver=new MyReceiver();
        homeFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	};

	/**
	 * saveImag sets saveVideo so that the coming onPause keeps the clip. delterVideo is the
	 * default, and the Home key sets it again. With delterVideo, onResume resets the counters and
	 * onPause discards or releases the recording.
	 */
	final int saveVideo = 1;
	final int delterVideo = 2;
	int VideoState = delterVideo;
	@Override
	protected void onResume() {
		if (powerManager == null) {
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		}
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "Video Up Lock");
		}

		wakeLock.acquire();
		if (mRecorder == null) {
			mRecorder = new MovieRecorder();
		}
		if (VideoState == delterVideo) {
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(surfaceHolderCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			time = 0;
			fen = 0;
			miao = 0;
			fens = "00";
			miaos = "00";
			btnRecoder.setText("点击录制视频");
		}
		// A new TimerTask is built on every resume because a cancelled TimerTask cannot be
		// scheduled again, and onPause cancels it.
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread once a second. For example, time 75 gives fen 1
						// and miao 15, which shows as "01:15".
						time++;
						fen = time / 60;
						miao = time % 60;
						if (String.valueOf(fen).length() < 2) {
							fens = "0" + fen;
						} else {
							fens = fen + "";
						}
						if (String.valueOf(miao).length() < 2) {
							miaos = "0" + miao;
						} else {
							miaos = miao + "";
						}
						btnRecoder.setText("录制中，单击结束(" + fens + ":" + miaos
								+ ")");
						if (getIntent().hasExtra("CameraTime")) {

							// With CameraTime 2, the stop message goes out when time reaches 121,
							// one tick after "02:00" is shown.
							if (time == (getIntent().getIntExtra("CameraTime",
									0) * 60 + 1)) {
								handler.sendEmptyMessage(0);
							}
						} else {
							// fen first equals 10 at time 600, which is the ten-minute mark.
							if (fen == 10) {
								handler.sendEmptyMessage(0);
							}
							Lite.logger.v("time", fens + ":" + miaos);
						}
					}
				});
			}
		};
        registerReceiver(receiver, homeFilter);
		isRecordA = false;
		super.onResume();
		handl = new Handler();
		// The preview starts 500 ms after resume. onPause removes this runnable if the screen
		// pauses first. The third argument is 1 only for the "YunOS_Book" model.
		handl.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {

					Build b=new Build();
					String model = b.MODEL;
					if (model!=null&&model.equals("YunOS_Book")) {
						mRecorder.startRecording(surfaceHolder,
								CameraActivity.this, 1);
					}else{
						mRecorder.startRecording(surfaceHolder,
								CameraActivity.this, 0);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * The timer is a daemon. The first tick comes after 1 s and then one every second. It
	 * schedules the task built in onResume, so it relies on onResume having run since the last
	 * pause.
	 */
	void starte() {
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);
	}

	void initView(){
		text_ok= (TextView) findViewById(R.id.text_ok);
		text_ok.setOnClickListener(this);
		text_ok.setVisibility(View.GONE);
		back= (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title= (TextView) findViewById(R.id.title);
		title.setText("视频录制");
		back_lout= (LinearLayout) findViewById(R.id.back_lout);
		back_lout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			if (mRecorder != null) {
				mRecorder.release();
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
				task.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Toggles on mRecorder.isRecording. Start creates a new file, begins recording and starts the
	 * timer. Stop cancels the timer, releases the recorder and saves with isendTime false. Any
	 * exception shows a toast and finishes with RESULT_CANCELED.
	 */
	View.OnClickListener mRecordingClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			synchronized (this) {

				try {
					if (!mRecorder.isRecording) {
						videoPath = newFileName(CameraActivity.this);
						mRecorder.startVideo(surfaceView, videoPath);
						mRecorder.isRecording = true;
						isRecordA = true;
						btnRecoder.setText("录制中，单击结束(00:00)");
						starte();
					} else {
						isRecordA = false;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						mRecorder.release();
						mRecorder.isRecording = false;
						saveImag(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LibToastUtils.showToast(CameraActivity.this,"录制失败请重试");
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	};

	/**
	 * Back while recording asks for confirmation instead of leaving, because leaving through the
	 * dialog deletes the clip.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.back_lout || i == R.id.back) {
			if(isRecordA){
				dialog();
			}else{
				finish();
			}
		}
	}

	/**
	 * Extracts a frame at position 0 of videoPath into the thumbnail file on a background task.
	 * The result is then handled on the UI thread. The activity finishes with RESULT_OK and both
	 * paths even when the thumbnail failed; only the toast differs.
	 */
	private void saveImag(final boolean isendTime) {
		DialogUtils.getInstance().lloading(this, "视频保存中...");
		final File imagePath = VideoCompat.videoImagePath(this);
		// This is set before finish, so the onPause that follows keeps the clip instead of
		// deleting it.
		VideoState =saveVideo;
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				final boolean saved = VideoCompat.saveImage(videoPath, imagePath.getAbsolutePath(), 0);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (saved) {
							DialogUtils.getInstance().dismsiDialog();
							if (!getIntent().getBooleanExtra("isHeadToast",
									false)) {
								ToastUtils.showToast(CameraActivity.this,
										"保存成功");
							}
						} else {
							DialogUtils.getInstance().dismsiDialog();
							ToastUtils.showToast(CameraActivity.this,
									"图片保存失败");
						}
						Intent intent = new Intent();
						intent.putExtra("VideoPath", videoPath);
						intent.putExtra("imgpath",
								imagePath.getAbsolutePath());
						intent.putExtra("isendTime", isendTime);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		});
	}

	/**
	 * Back and menu while recording open the discard dialog and return false. Other keys and
	 * non-recording cases use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isRecordA){
				dialog();
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(isRecordA){
				dialog();
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Builds a path of the form yyyy_MM_dd_HH_mm_ss.mp4 in the video directory and creates the
	 * empty file if it is missing. Two clips started within the same second get the same name.
	 * Returns null if creating the file fails.
	 */
	public String newFileName(Context context) {
		String path = null;
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String date = sDateFormat.format(new Date());
			File videoDir = VideoCompat.videoPath(context);
			fileName = date;
			path = videoDir + "/" + fileName + ".mp4";
			File f = new File(path);
			if (!f.exists()) {
				Lite.logger.v("name","//文件  不存在  创建:" + path);
				f.createNewFile();
			}
			path = f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	@Override
	protected void onPause() {
		if (handl != null) {
			handl.removeCallbacksAndMessages(null);
		}
		// With saveVideo the recorder is left alone, because saveImag is already finishing.
		// Otherwise a clip in progress is deleted, or an idle recorder is released.
		switch (VideoState){
			case saveVideo:

				break;
			case delterVideo:
			default:
				if(isRecordA){
					mRecorder.isRecording=false;
					isRecordA=false;
					delterVideo();
				} else {
					mRecorder.release();
				}
				break;
		}
		// The timer and task are always cancelled here, which is why onResume has to rebuild the
		// task.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
		closewakeup();
		super.onPause();
	}

	/**
	 * wakeLock is cleared only when it was held, so onResume makes a new lock only in that case.
	 */
	private void closewakeup() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;

			}
		}
	}
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃编辑此段视频?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delterVideo();
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Stops timing and recording, then deletes the file at videoPath on a background task.
	 */
	private void delterVideo() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mRecorder.release();
		mRecorder.isRecording = false;
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				Lite.printter.print("videopath:" + videoPath);
				File file = new File(videoPath);
				file.delete();
			}
		});
	}

   MyReceiver receiver;
   IntentFilter homeFilter;

	/**
	 * Listens for system dialog close events. When the reason is the Home key, it marks the clip
	 * for discarding and tells the user that recording was cancelled.
	 */
	private class MyReceiver extends BroadcastReceiver {
		private final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						VideoState =delterVideo;
						ToastUtils.showToast(context,"已取消视频录制");
					}
				}
			}
		}
	}
}
