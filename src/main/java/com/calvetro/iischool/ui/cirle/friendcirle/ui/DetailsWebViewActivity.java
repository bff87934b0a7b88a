package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvetro.iischool.R;

/**
 * 好友圈文章详情：用网页控件显示文章内容(HTML)
 */
public class DetailsWebViewActivity extends Activity implements View.OnClickListener {

    public static void openDetailsWebViewActivity(Activity activity, String content) {
        Intent intent = new Intent(activity, DetailsWebViewActivity.class);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.layoutback).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("详情");
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        String content = getIntent().getStringExtra("content");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback) {
            finish();
        }
    }
}
