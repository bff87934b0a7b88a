/*
 * Plays a video full screen in a WebView. It reads a "videoId" extra and waits for the WebView's
 * first layout to learn its height. It then loads a bundled player page, passing the id, the
 * screen width and that height as query parameters. With no id it shows an error toast and closes.
 * Both the back control and the Back key close the activity and call the page's pause() script.
 */
package com.calvetro.previewwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;

public class FullscreenWebviewActivity extends ToolsBaseActivity {
	private WebView webView;
	private String videoId;
	private int width;
	/**
	 * Guards the one-time page load, because the pre-draw listener stays registered and fires
	 * before every frame.
	 */
	private Boolean hasMeasured = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_act_fullscreenwebview);
		
		DisplayMetrics  metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 宽度（PX）
		
		
		findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FullscreenWebviewActivity.this.finish();
				// finish() does not destroy the activity at once, so the WebView still gets the
				// pause() call.
				webView.loadUrl("javascript:pause()");
			}
		});
		
		Intent intent=getIntent();
		if (intent!=null){
			videoId=intent.getStringExtra("videoId");
		}
		webView=(WebView)findViewById(R.id.fullscreenwebview);
		if(StringCompat.isNotNull(videoId)){
			webView.getSettings().setJavaScriptEnabled(true);
			ViewTreeObserver vto = webView.getViewTreeObserver();
		    // The measured height is only known after layout, so loading waits for the first
		    // pre-draw; a width of 1080 and a measured height of 600 give
		    // ...&width=1080&height=600.
		    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		    {
		        public boolean onPreDraw()
		        {
		        	if(!hasMeasured){
		        		int height = webView.getMeasuredHeight();
		        		webView.loadUrl("file:///android_asset/play.html?id="+videoId+"&width="+width+"&height="+height);
		        		hasMeasured = true;
		        	}
		            // Returning true lets the pending draw go ahead.
		            return true;
		        }
		    });
		}else{
			LibToastUtils.showToast(this, getString(R.string.lt_load_video_error));
			this.finish();
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean isConsume = false;
        // Only the first Back event is handled here; auto-repeat events from a held key go to the
        // default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  
            this.finish();
            webView.loadUrl("javascript:pause()");
            isConsume = true;
        }else{
        	 isConsume = super.onKeyDown(keyCode, event); 
        }
        return isConsume;  
    }
}
