package com.calvetro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页：标题（title）和地址（webUrl），返回时先退网页历史
 */
public class UrlLoadActivity extends ToolsBaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int _padding = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout _root = new LinearLayout(this);
		_root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout _titleBar = new LinearLayout(this);
		_titleBar.setBackgroundColor(Color.parseColor("#3A8EE6"));
		_titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView _back = new TextView(this);
		_back.setText("返回");
		_back.setTextColor(Color.WHITE);
		_back.setPadding(_padding, _padding, _padding, _padding);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		_titleBar.addView(_back);
		TextView _titleText = new TextView(this);
		_titleText.setText(getIntent().getStringExtra("title"));
		_titleText.setTextColor(Color.WHITE);
		_titleText.setTextSize(18);
		_titleText.setGravity(Gravity.CENTER);
		_titleBar.addView(_titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		_root.addView(_titleBar);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		_root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(_root);
		String _url = getIntent().getStringExtra("webUrl");
		if (_url != null)
			mWebView.loadUrl(_url);
	}

	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null)
			mWebView.destroy();
		super.onDestroy();
	}
}
