/*
 * Shows a help screen after a failed login, with buttons for password recovery, a phone call and
 * going back. onCreate posts a page-view statistics event through Lite.tasks and keeps the
 * optional "iiNum" extra in iinum. onClick opens a notice screen for recovery, places a call with
 * a dialer fallback, or finishes the activity.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;

/**
 * <ul>
 * <li>描述:甘肃登录提示文件</li>
 * </ul>
 */
public class LoginErrorGanSuActivity extends ToolsBaseActivity implements View.OnClickListener {
    private String iinum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loginerrorgansu);

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Any exception from the chat client is caught and printed inside the task, so the
                // report cannot break the screen.
                try {
                    LiteChat.chatclient.activityStatistics("找回密码引导页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.findpsword_tv).setOnClickListener(this);
        findViewById(R.id.playcall_but).setOnClickListener(this);
        findViewById(R.id.layoutback).setOnClickListener(this);

        // The empty default is kept when the intent has no "iiNum" extra.
        if (getIntent().hasExtra("iiNum")) {
            iinum = getIntent().getStringExtra("iiNum");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findpsword_tv) {
            // Recovery opens FunctionNotAvailableActivity, which receives its title and hint text
            // as extras.
            Intent forgetIntent = new Intent(this, FunctionNotAvailableActivity.class);
            forgetIntent.putExtra("title", "找回密码");
            forgetIntent.putExtra("hint", getString(R.string.reset_password_unavailable));
            startActivity(forgetIntent);
        } else if (v.getId() == R.id.playcall_but) {
            // ACTION_CALL needs the CALL_PHONE permission; without it startActivity throws
            // SecurityException, and the fallback opens the dialer with the same number filled in
            // for the user to call.
            Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
            try {
                startActivity(call_intent);
            } catch (SecurityException e) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000")));
            }
        } else if (v.getId() == R.id.layoutback) {
            finish();
        }
    }
}
