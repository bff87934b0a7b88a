package com.calvetro.iischool.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.im.model.WebviewModel;

/**
 * 网页页面：显示聊天里的通知/课堂卡片、新闻和推送消息的链接。
 * 地址和标题来自 "WebviewModel"（标题是字符串资源id），推送消息用 "url" 和 "message"。
 */
public class WebviewActivty extends ToolsBaseActivity implements View.OnClickListener {

	private WebView webview;
	private TextView titleText;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		RelativeLayout layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		//设置在WebView内部跳转页面
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 没有指定标题时用网页标题
				if (StringCompat.isNull(titleText.getText().toString()) && title != null) {
					titleText.setText(title);
				}
			}
		});

		String url = null;
		WebviewModel model = (WebviewModel) getIntent().getSerializableExtra("WebviewModel");
		if (model != null) {
			if (model.getTitle() != 0) {
				titleText.setText(model.getTitle());
			}
			url = model.getUriStr();
		} else {
			url = getIntent().getStringExtra("url");
			String message = getIntent().getStringExtra("message");
			if (message != null) {
				titleText.setText(message);
			}
		}
		if (StringCompat.isNotNull(url)) {
			webview.loadUrl(url);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
