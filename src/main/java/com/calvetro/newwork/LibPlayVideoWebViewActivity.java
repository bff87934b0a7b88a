/*
 * Plays one video in one of two ways, chosen by the launch intent. A URL or file path plays in a
 * native video view, and a video id plays in a bundled HTML player page inside a WebView. The two
 * static helpers build the intent with the "videourl", "isUrl" and TITLE extras. onCreate reads
 * the video string and wires the views, and onResume picks a player and starts it. onPause and
 * onDestroy pause or stop only whichever player view is visible, and the full-screen label passes
 * the same string on as "videoId".
 */
package com.calvetro.newwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.activity.FullscreenWebviewActivity;
import com.calvetro.video.LibVideoView;
import com.calvetro.video.UriType;

public class LibPlayVideoWebViewActivity extends ToolsBaseActivity implements View.OnClickListener  {

	WebView webView;
	LibVideoView viewvideo;
	TextView title;
	/**
	 * Holds a URL, a local path or an id, depending on the "isUrl" extra; set once in onCreate and
	 * read by onResume and onClick.
	 */
	String videourl;
	public static final String TITLE = "TITLE";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_newwork_activity_playvideo);
		videourl = getIntent().getStringExtra("videourl");
		title = (TextView)findViewById(R.id.title);
		viewvideo = (LibVideoView)findViewById(R.id.view_lib_video_view);
		webView = (WebView)findViewById(R.id.webviewvideo);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed for the asset page's player and for the "javascript:pause()" calls
		// made in onPause and onDestroy.
		webSettings.setJavaScriptEnabled(true);
		// The statistics call runs on the background task queue; any exception is only printed, so
		// a failure there cannot end the activity.
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				try{
					
					LiteChat.chatclient.activityStatistics("作业");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.textView_fullscreen);
		tv.setOnClickListener(this);
		findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * With isUrl false, onResume shows the WebView and passes the string to the page as its id
	 * parameter.
	 */
	public static void toIntentVideoId(Context context, String videoid, String title){
		Intent intent = new Intent(context, LibPlayVideoWebViewActivity.class);
		intent.putExtra("videourl", videoid);
		intent.putExtra("isUrl", false);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}
	
	/**
	 * With isUrl true, onResume shows the native video view instead.
	 */
	public static void toIntentVideoUrl(Context context, String url, String title){
		Intent intent = new Intent(context, LibPlayVideoWebViewActivity.class);
		intent.putExtra("videourl", url);
		intent.putExtra("isUrl", true);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so setVideoPath and startPlay run again each time the activity
		// comes back after onPause stopped playback.
		boolean isUrl = getIntent().getBooleanExtra("isUrl", false);
		if (isUrl) {
			viewvideo.setVisibility(View.VISIBLE);
			viewvideo.hideFullScreenButton();
			webView.setVisibility(View.GONE);
			if (videourl.startsWith("http://") || videourl.startsWith("https://"))
				viewvideo.setVideoPath(videourl, false);
			else
				viewvideo.setVideoPath(
						UriType.formatFileUri(videourl), false);
			viewvideo.startPlay();
		}else{
			viewvideo.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			DisplayMetrics metric = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metric); 
	        int width = metric.widthPixels;
	        // The player area is the full screen width by 30% of the height; for example, a
	        // 1080x1920 display gives width 1080 and height 576.
	        int height = (int) (metric.heightPixels*0.3F);
			webView.loadUrl("file:///android_asset/play.html?id="+videourl+"&width=+"+width+"&height="+height);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, FullscreenWebviewActivity.class);
		intent.putExtra("videoId", videourl);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume sets the unused player to GONE, so the visibility check selects the player that
		// is actually in use.
		if(webView!=null && webView.getVisibility()==View.VISIBLE)
		webView.loadUrl("javascript:pause()");
		if(viewvideo!=null&&viewvideo.getVisibility()==View.VISIBLE)
		viewvideo.stopPlayback();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The visible native view gets onDestroy here, where onPause only stops its playback.
		if(webView!=null && webView.getVisibility()==View.VISIBLE)
		webView.loadUrl("javascript:pause()");
		if(viewvideo!=null&&viewvideo.getVisibility()==View.VISIBLE)
		viewvideo.onDestroy();
	}
}
