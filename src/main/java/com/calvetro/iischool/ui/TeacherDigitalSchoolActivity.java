/*
 * Shows a web page in a WebView with a progress bar and a back control that closes the activity.
 * onCreate sets the layout and posts a page-visit statistics call through Lite.tasks. It then
 * makes the back layout call finish, attaches a WebChromeClient that drives the progress bar and
 * loads a fixed http address. The two network hooks inherited from BaseActivity are left empty
 * here.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;

public class TeacherDigitalSchoolActivity extends BaseActivity {
    private RelativeLayout layoutBack;
    private ProgressBar progressBar;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_digital_school);
        // Posted through Lite.tasks rather than run inline; any exception from the statistics call
        // is caught and printed, so a failure there does not stop the page from loading. The label
        // passed is a fixed page name.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("云校园介绍页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutBack = (RelativeLayout) findViewById(R.id.layoutback);
        webView = (WebView) findViewById(R.id.digitalSchool_webView);
        progressBar = (ProgressBar) findViewById(R.id.dg_pogressbar);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // At 100 the bar is hidden; any other value shows it again if it is hidden and sets its
        // progress, so a new load after a finished one brings the bar back.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);

                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl("http://baidu.com");
    }

    /**
     * Empty override; nothing is done with the intent here.
     */
    @Override
    public void processNetWorkData(Intent intent) {

    }

    /**
     * Empty override; no actions are added to the filter here.
     */
    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }




}
