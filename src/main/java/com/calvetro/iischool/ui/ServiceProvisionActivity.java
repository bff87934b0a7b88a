/*
 * Shows a web page in a WebView, with the page URL and header title taken from the intent extras
 * "url" and "title". A progress bar follows page loading and hides at 100. Tapping the back layout
 * finishes the activity.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;

public class ServiceProvisionActivity extends ToolsBaseActivity {
	private WebView webview;
	private ProgressBar progressBar;
	/**
	 * An opaque white ARGB value, used as the WebView background.
	 */
	private int NetListbackground = 0xffffffff;
	private String webUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When no network is available, only a toast is shown; the page load is still attempted.
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(this,
					getString(R.string.network_error));
		}
		String title ="";
		Intent intent = getIntent();
		if(intent.hasExtra("title")){
			 title = intent.getStringExtra("title");
		}
		if(intent.hasExtra("url")){
		 webUrl = intent.getStringExtra("url");
		}
		// The layout is set after requestWindowFeature, as Android requires.
		setContentView(R.layout.service_provision);
		TextView mTextView = (TextView)findViewById(R.id.title);
		if(mTextView != null){
			mTextView.setText(title);
		}
		View view = findViewById(R.id.layoutback);
		if(view != null){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceProvisionActivity.this.finish();
				}
			});
		}
		webview = (WebView) findViewById(R.id.webview);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("学校规定页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		progressBar=(ProgressBar)findViewById(R.id.pbar);
		// When there is no "url" extra, nothing loads and a toast says so, but the settings below
		// are still applied.
		if (webUrl != null) {
			webview.loadUrl(webUrl);
		} else {
			ToastUtils.showToast(this, "没有要加载的网页");
		}
		webview.setBackgroundColor(NetListbackground);
		WebSettings webSettings = webview.getSettings();
		// gb2312 is used only for pages that declare no encoding of their own.
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js自动打开窗口
		webSettings.setUseWideViewPort(true); // 大视图模式
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 适应内容大小
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true); // 设置js可用
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides when progress reaches 100 and reappears if a later load reports
				// less.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	
	
}
