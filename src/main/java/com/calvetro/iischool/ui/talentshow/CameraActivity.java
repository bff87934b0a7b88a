/*
 * Full-screen activity that records a video into a timestamped .mp4, then tries to save a still
 * image for it and finishes with RESULT_OK. One button toggles recording. The first tap creates
 * the file, starts the MovieRecorder on the surface and schedules a one-second Timer that writes
 * the elapsed mm:ss into the button. The second tap stops the timer, releases the recorder and
 * runs saveImag. While isRecordA is true, the back key, the menu key and the back views open a
 * discard dialog instead of closing. VideoState (1 once saving has begun, 2 otherwise) decides
 * whether onPause discards an unfinished recording and whether onResume resets the view.
 */
package com.calvetro.iischool.ui.talentshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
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
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.video.MovieRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements View.OnClickListener{
	Button btnRecoder;
	MovieRecorder mRecorder;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	ImageView back;
	TextView text_ok,title;
	MyReceiver receiver;
	IntentFilter homeFilter;//监听home键广播
	LinearLayout back_lout;

	/**
	 * Starts this screen for a result, so the caller's onActivityResult receives requestCode with
	 * RESULT_OK after the save attempt.
	 */
	public static void openCameraActivity(Activity context,int requestCode) {
		Intent intent = new Intent(context,CameraActivity.class);
		context.startActivityForResult(intent,requestCode);
	}


	/**
	 * Created lazily in onResume; closewakeup releases the wake lock and nulls it in onPause, so
	 * each resume builds and acquires a fresh lock.
	 */
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_camera);
		btnRecoder = (Button) findViewById(R.id.btnRecoder);
		btnRecoder.setOnClickListener(mRecordingClick);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceHolderCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// surfaceDestroyed nulls this recorder, so onResume recreates it when needed.
		mRecorder = new MovieRecorder();
		initView();

		receiver=new MyReceiver();
		// Registered in every onResume and unregistered in every onPause, so the receiver only
		// hears the home key while the screen is in front.
		homeFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);



	}
	/**
	 * Elapsed recording seconds; fen and miao are the minutes and seconds derived from it, and
	 * fens and miaos are their two-digit forms for the button label.
	 */
	int time=0;
	int fen=0;
	int miao=0;
	String fens="00";
	String miaos="00";
	@Override
	protected void onResume() {
		if(powerManager==null)
			powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
		if (wakeLock == null)
			wakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK,
					"Video Up Lock");
		wakeLock.acquire();
		if (mRecorder == null)
			mRecorder = new MovieRecorder();
		// With no save in progress, re-attach the surface callback and reset the counter and label
		// so a new recording starts from 00:00.
		if (VideoState == 2) {
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(surfaceHolderCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			time=0;
			fen=0;
			miao=0;
			fens="00";
			miaos="00";
			btnRecoder.setText("点击录制视频");
		}
		// A new task is built on each resume because onPause cancels and nulls the previous one;
		// it only starts ticking once starte schedules it.
		task=new TimerTask() {
			@Override
			public void run() {
				// The tick runs on the Timer thread, so the counter and the button are updated on
				// the UI thread.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						time++;
						// Example: time 75 gives fen 1 and miao 15, shown as 01:15; time 3600
						// gives 60:00, because minutes are not folded into hours.
						fen=time/60;
						miao=time%60;
						if(String.valueOf(fen).length()<2){
							fens="0"+fen;
						}else{
							fens=fen+"";
						}
						if(String.valueOf(miao).length()<2){
							miaos="0"+miao;
						}else{
							miaos=miao+"";
						}

						btnRecoder.setText("录制中，单击结束("+fens+":"+miaos+")");
						Log.v("time",fens+":"+miaos);
					}
				});
			}
		};
		registerReceiver(receiver, homeFilter);//注册一个 home 广播
		isRecordA=false;
		super.onResume();
	}
	TimerTask task;
	void starte(){
		// A daemon Timer; the first tick comes after one second and then one comes every second.
		timer=new Timer(true);
		timer.schedule(task,1000,1000);
	}


	// 初始化View
	void initView() {
		text_ok = (TextView) findViewById(R.id.text_ok);
		text_ok.setOnClickListener(this);
		text_ok.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("视频录制");
		back_lout = (LinearLayout)findViewById(R.id.back_lout);
		back_lout.setOnClickListener(this);

	}

	/**
	 * Keeps surfaceHolder pointing at the live surface; on destroy it drops the view, holder and
	 * recorder, so a later resume must rebuild them.
	 */
	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceView = null;
			surfaceHolder = null;
			mRecorder = null;
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			surfaceHolder = arg0;
		}

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3) {
			surfaceHolder = arg0;
		}
	};
	Timer timer;
	@Override
	protected void onDestroy() {
		if (mRecorder != null) {
			mRecorder.release();
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
			task.cancel();
		}

		super.onDestroy();
	}
	final int saveVideo = 1;
	final int delterVideo = 2;
	/**
	 * Starts at 2; saveImag sets 1 and the home-key receiver sets 2 again.
	 */
	int VideoState = 2;


	View.OnClickListener mRecordingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mRecorder.isRecording) {
				videoPath=newFileName(CameraActivity.this);
				mRecorder.startRecording(surfaceView,CameraActivity.this,videoPath);
				mRecorder.isRecording=true;
				isRecordA=true;
				btnRecoder.setText("录制中，单击结束(00:00)");
				starte();
			} else {
				// The timer is stopped before the recorder is released so no further tick rewrites
				// the label, and the cleared flag lets back close the screen.
				isRecordA=false;
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				mRecorder.release();
				mRecorder.isRecording=false;
				saveImag();
			}
		}
	};

	//保存图片
	private void saveImag() {
		//遮罩层。。。
		DialogUtils.getInstance().lloading(this,"视频保存中...");

		final File imagePath = VideoCompat.videoImagePath(this);
		// Set before finish so that the onPause triggered by finishing sees state 1 and does not
		// delete the file being saved.
		VideoState=1;

		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Runs inside the runnable handed to Lite.tasks; the outcome is handed back
				// through runOnUiThread to close the loading dialog.
				final boolean bl=VideoCompat.saveImage(videoPath,imagePath.getAbsolutePath());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bl) {
							DialogUtils.getInstance().dismsiDialog();
							ToastUtils.showToast(CameraActivity.this, "保存成功");
						} else {
							DialogUtils.getInstance().dismsiDialog();
							ToastUtils.showToast(CameraActivity.this, "图片保存失败");
						}
						// The result is RESULT_OK whether or not the image was saved.
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});
	}

	String videoPath;
	String fileName;
	@SuppressLint("SimpleDateFormat")
	public  String newFileName(Context context) {
		try {
			final SimpleDateFormat sDateFormat = new SimpleDateFormat ("yyyy_MM_dd_HH_mm_ss");
			String date = sDateFormat.format(new Date());
			String fileNames = date;
			File _videoPath = VideoCompat.videoPath(context);
			this.fileName=fileNames;
			String name=_videoPath+"/"+fileName+".mp4";
			File file = new File(name);
			if (!file.exists()) {
				Log.v("name","//文件  不存在  创建:"+name);
				file.createNewFile();
			}

			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	boolean isRecordA=false;

	/**
	 * While recording, back and menu open the discard dialog and return false without calling
	 * super, so the activity stays open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isRecordA){
				dialog();
			}else{
				b = super.onKeyDown(keyCode, event); // 按下后键退出
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(isRecordA){
				dialog();
			}else{
				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
			case R.id.back_lout:
				if(isRecordA){
					dialog();
				}else{
					finish();
				}
				break;
		}
	}

	protected void onPause() {//按了 home 键后 ， 再从任务栏中恢复后，从而跳过了 onCreat 方法
		// Outside state 1, a running recording is stopped and its file deleted, since leaving
		// mid-recording abandons it; in state 1 the file is kept for the save.
		switch (VideoState){
			case 1:
				break;
			default:
				if (isRecordA){
					mRecorder.isRecording = false;
					isRecordA = false;
					delterVideo();
				}
				break;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}

		if(task!=null){
			task.cancel();
			task=null;
		}

		// Balances the registration made in onResume.
		if(receiver!= null)
			unregisterReceiver(receiver);
		closewakeup();
		super.onPause();
	}
	/**
	 * 关闭唤醒锁
	 */
	private void closewakeup() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Confirm discards the recording and closes the screen; cancel only dismisses, so recording
	 * and the timer keep running.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃编辑此段视频?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delterVideo();
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 丢弃视频
	 */
	private void delterVideo() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		mRecorder.release();
		mRecorder.isRecording=false;
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				System.out.print("videopath:"+videoPath);
				File file = new File(videoPath);
				file.delete();
			}
		});
	}
	/**
	 * Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS whose reason is the home key, marking the
	 * recording cancelled; other reasons are ignored.
	 */
	private class MyReceiver extends BroadcastReceiver{
		private final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				String reason=intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if(reason!=null&&reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)){
					VideoState=2;
					ToastUtils.showToast(context,"已取消视频录制");
				}
			}
		}
	}
}
