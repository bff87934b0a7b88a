/*
 * Shows a title bar with either a placeholder hint or, when the intent carries "loadWeb" and
 * "webUrl", a WebView that loads that address under a progress bar. The back control steps through
 * the WebView history before it closes the screen. A navigation handler stores the first
 * overridden URL in firstOverrideUrl and uses canOverrideUrl to decide whether each later
 * navigation loads in place or closes the activity. buildIntent builds an intent carrying only a
 * title, which leaves the placeholder showing.
 */
package com.calvetro.fast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.hxy.R;

public class InDevActivity extends ToolsBaseActivity {

	private WebView webview;
	private ProgressBar progressBar;
	private RelativeLayout hintLayout, toolbar;
	private String webUrl;
	private String loadWeb;
	/**
	 * Background colour applied to the WebView once a URL is loaded.
	 */
	private int NetListbackground = Color.WHITE;
	private boolean hideToolbar = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent _mIm = getIntent();
		String title = "";
		if (_mIm.hasExtra("title")) {
			title = _mIm.getStringExtra("title");
		}
		// Final copy of the title, because the posted Runnable can only capture a final local.
		final String page = title;
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics(page);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		setContentView(R.layout.activity_in_dev);
		TextView mTextView = (TextView) this
				.findViewById(com.welridex.model.R.id.title);
		if (mTextView != null) {
			mTextView.setText(title);
		}
		hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);

		// A missing extra yields false, so the toolbar stays visible.
		hideToolbar = getIntent().getBooleanExtra("hideToolbar",false);
		if(hideToolbar){
			toolbar.setVisibility(View.GONE);
		}

		webview = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pbar);
		// 跳转网页
		loadWeb = getIntent().getStringExtra("loadWeb");
		View _view = findViewById(R.id.layoutback);
		if (_view != null) {
			_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back steps through the page history first and closes the screen only when
					// there is none.
					if (webview.canGoBack()) {
						webview.goBack();
					} else {
						finish();
					}
				}
			});
		}
		// Only the presence of "loadWeb" matters here; without it the hint layout stays visible.
		if (loadWeb != null) {
			progressBar.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.GONE);
			mTextView.setText(title);
			webUrl = getIntent().getStringExtra("webUrl");
			if (webUrl != null) {
				webview.loadUrl(webUrl);
				webview.setBackgroundColor(NetListbackground);

				WebSettings webSettings = webview.getSettings();
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setUseWideViewPort(true);
				webSettings
						.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				webSettings.setDisplayZoomControls(false);
				webSettings.setDomStorageEnabled(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(true); // 设置可以访问文件

				webSettings.setBuiltInZoomControls(true); // 设置支持缩放
				webSettings.setSupportZoom(true);// 支持缩放

				webSettings.setLoadWithOverviewMode(true);

				webview.setWebViewClient(new webViewClient());
				webview.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						progressBar.setProgress(newProgress);

						// The bar hides when progress reaches 100 and reappears on any lower
						// value, for example when the next page starts loading.
						if (newProgress == 100) {
							progressBar.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.VISIBLE);
						}
					}

				});

				webview.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						// 该站点再次请求第一次跳转的地址时，不再加载而是关闭页面
						if (firstOverrideUrl.equals(url)
								&& webUrl.equals("http://203.0.113.10/2017/")) {
							// When the first overridden URL is requested again and the start
							// address is the fixed one compared here, canOverrideUrl turns false,
							// so this navigation and every later one closes the page.
							canOverrideUrl = false;
						}
						// With no history, any URL containing "go_back" closes the screen.
						if (!view.canGoBack() && url.contains("go_back")) {
							finish();
						} else {
							if (canOverrideUrl) {
								view.loadUrl(url);//继续页面的跳转
							} else {
								finish();
							}
							// Only the first overridden URL is recorded; the empty string means
							// none has been recorded yet.
							if (firstOverrideUrl.equals("")) {
								firstOverrideUrl = url;
							}
						}
						// Always true, so the WebView never loads the URL by itself; loading
						// happens only through the explicit loadUrl above.
						return true;
					}
				});
			}
		}
	}

	/**
	 * Navigation handler that loads every requested URL in the same WebView.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * Navigation state read and written by the handler set in onCreate; it lives as long as this
	 * activity instance.
	 */
	private String firstOverrideUrl = "";
	private boolean canOverrideUrl = true;
	/**
	 * Sets only the title extra, so the screen opened this way shows the hint layout.
	 */
	public static Intent buildIntent(Activity aty,String title){
		Intent _intent = new Intent(aty,InDevActivity.class);
		_intent.putExtra("title",title);
		return _intent;
	}
}
