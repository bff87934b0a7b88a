/*
 * Shows a bundled HTML network warning page in a full-screen WebView, with a back button that
 * closes the screen.
 */
package com.calvetro.iischool.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;

public class OutOfNetWorkActivity extends ToolsBaseActivity {

    String uri = "file:///android_asset/network_warning.htm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_outofnetwork);
        final WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(uri);
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
