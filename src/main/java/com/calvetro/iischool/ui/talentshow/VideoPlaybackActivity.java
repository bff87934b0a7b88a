/*
 * Plays a local video full screen under a title bar and media controller that hide themselves 3
 * seconds after the last touch. A touch down shows them and a touch up restarts the timer. The
 * confirm button forwards the same path and code to UploadVideoActivity. Whatever result that
 * screen returns is handed back to this activity's caller, and then this activity finishes.
 */
package com.calvetro.iischool.ui.talentshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.video.LibMediaController;
import com.calvetro.video.LibVideoViewIce;
import com.calvetro.video.UriType;

/**
 * 视频播放作品
 * 
 */
public class VideoPlaybackActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	LibVideoViewIce video_view;
	RelativeLayout titleLout;
	Button btn_fullscreen;
	ImageView back;
	TextView title;
	ImageView image_video;
	LibMediaController lib_media_controller;
	String TAG = "VideoPlaybackActivity";
	int position = 0;
	TextView text_ok;
	String videoPath;
	int upVideoCode;
	/**
	 * Any message hides the overlay; only messages with what 0 are sent, which lets
	 * removeMessages(0) cancel a pending hide.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setVisibili(View.GONE);
			super.handleMessage(msg);
		}
	};
	LinearLayout back_lout;

	/**
	 * upVideoCode is both an extra and the request code, so the caller's onActivityResult sees the
	 * same value.
	 */
	public static void openVideoPlaybackActivity(Activity context, String videoPath, int upVideoCode) {
		Intent intent = new Intent(context, VideoPlaybackActivity.class);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("upVideoCode", upVideoCode);
		context.startActivityForResult(intent, upVideoCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to -1 when the caller gave no code.
		upVideoCode = getIntent().getIntExtra("upVideoCode", -1);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_playback);
		videoPath = getIntent().getStringExtra("videoPath");
		Log.v(TAG, "Video path:" + videoPath);
		initView(videoPath);

	}

	void initView(String path) {
		back_lout = (LinearLayout) findViewById(R.id.back_lout);
		back_lout.setOnClickListener(this);
		text_ok = (TextView) findViewById(R.id.text_ok);
		text_ok.setOnClickListener(this);
		// With code 521 the confirm button is hidden, so this screen only plays the video.
		if (upVideoCode == 521) {
			text_ok.setVisibility(View.GONE);
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.INVISIBLE);
		titleLout = (RelativeLayout) findViewById(R.id.titleLout);
		video_view = (LibVideoViewIce) findViewById(R.id.video_view);
		video_view.setmedia_controllerViesb(true);
		video_view.setVideoPath(UriType.formatFileUri(videoPath), false);
		btn_fullscreen = (Button) video_view.findViewById(R.id.btn_fullscreen);
		btn_fullscreen.setVisibility(View.GONE);
		image_video = (ImageView) video_view.findViewById(R.id.image_video);
		image_video.setVisibility(View.GONE);
		lib_media_controller = (LibMediaController) video_view.findViewById(R.id.lib_media_controller);
		lib_media_controller.setVisibility(View.VISIBLE);
		// Hides the overlay 3 seconds after the screen opens, even without a touch.
		handler.sendEmptyMessageDelayed(0, 3000);
		video_view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.v(TAG, "点击");
			setVisibili(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			Log.v(TAG, "抬起");
			// Removing the earlier pending hide stops it from firing before the new 3-second delay
			// ends.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 3000);
			break;
		}
		// Returning true consumes every touch on the video view, so its own onTouchEvent never
		// runs.
		return true;
	}

	private void setVisibili(int visibili) {
		titleLout.setVisibility(visibili);
		lib_media_controller.setVisibility(visibili);
		// The fullscreen button stays gone even when the overlay is shown.
		btn_fullscreen.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// A hide still pending after destruction would otherwise touch views of a finished
		// activity.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.back_lout:
			finish();
			break;
		case R.id.text_ok:
			UploadVideoActivity.openUploadVideoActivity(this, videoPath, upVideoCode);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including a cancel, is forwarded without its data, and requestCode is not
		// checked.
		setResult(resultCode);
		finish();
	}

}
