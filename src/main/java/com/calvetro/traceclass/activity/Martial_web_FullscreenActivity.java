package com.calvetro.traceclass.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.traceclass.R;

/**
 * 课堂资料网页全屏显示：参与截屏，老师关闭顶层界面(ACTION_KILLTOPACTIVITY)时退出
 */
public class Martial_web_FullscreenActivity extends Activity {

    private WebView webView;

    BroadcastReceiver mkillbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TcAction.ACTION_KILLTOPACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libpwk_act_fullscreenwebview);
        webView = (WebView) findViewById(R.id.fullscreenwebview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        TraceClassActivity.bindTakeActivity(this);
        registerReceiver(mkillbroadcastReceiver, new IntentFilter(TcAction.ACTION_KILLTOPACTIVITY));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mkillbroadcastReceiver);
        if (LiteEdu.tableCache != null) {
            LiteEdu.tableCache.saveString("isfullscrean", "n");
        }
        if (TraceClassActivity.getInstance() != null) {
            TraceClassActivity.bindTakeActivity(TraceClassActivity.getInstance());
        }
    }
}
