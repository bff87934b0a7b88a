/*
 * Shows a Cordova-hosted package page from local assets, choosing the page and its query from the
 * iip codes, the user's role and the platform record. For iip 836 or 9836 it opens the newer page
 * with the platform's Java interface URL, an id and the user's mobile number, and falls back to
 * the older page when any of that data is missing. Other codes open a buy page with a numeric
 * package selector. setTitle can be called from any thread to change the header text.
 */
package com.calvetro.phonegap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;

import java.net.URLEncoder;

/**
 * Cordova 套餐页面
 */
public class TaoCanActivity extends BaseCordovaActivity {

    private LinearLayout linearLayout;
    private PlatfromItem mPlatfromItem;
    public static TaoCanActivity Instance = null;
    private TextView tvTitle = null;
    boolean isParent = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//调用父类的onCreate()方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the ISBUYFLAG entry in Lite.uris to "1" each time this screen is created.
        Lite.uris.put("ISBUYFLAG", "1");

        mPlatfromItem = PlatfromCompat.data();
        // iip comes from the platform prefix. The outer branch below tests UserType's own iip
        // instead, and the two values are checked separately.
        String iip = mPlatfromItem != null ? mPlatfromItem.getIiprefix() : null;

        PlatfromItem __platformItem = PlatfromCompat.data();
        LoginResult loginResult = null;
        if (LiteChat.chatclient != null) {
            loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
            if (loginResult != null) {
                // isParent stays false unless the chat client returns a logged-in user.
                isParent = com.calvetro.UserType.getInstance().isParent();
            }
        }

        Instance = this;

        View view = this.getLayoutInflater().inflate(R.layout.activity_school_order, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        setContentView(view);
        view.findViewById(R.id.layoutback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appView.canGoBack()) {
                    // Unlike the subject screen, back here goes through the native web history.
                    appView.backHistory();
                } else {
                    Instance.finish();
                }
            }
        });
        if (appView == null) {
            init();        //初始化CordovaWebView
            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }
        Intent intent = getIntent();
        String childId = intent.getStringExtra("childId"); // 学生id
        if ("836".equals(com.calvetro.UserType.getInstance().getIip()) || "9836".equals(com.calvetro.UserType.getInstance().getIip())) {
            if (isParent) {
                if (__platformItem != null && loginResult != null && loginResult.getUserDetail() != null) {
                    String state = intent.getStringExtra("state");
                    // Parents pass the childId extra as sid and the state extra, and only this
                    // branch URL-encodes the interface URL. A missing extra is written into the
                    // query as null.
                    loadUrl("file:///android_asset/wwwTaocanNew/index.html?url=" + URLEncoder.encode(__platformItem.getInterfaceurl_java()) + "&sid=" + childId + "&mobile=" + loginResult.getUserDetail().getMob() + "&state=" + state);
                } else {
                    loadUrl("file:///android_asset/wwwTaocan/index.html");
                }
            } else {
                if (__platformItem != null && loginResult != null && loginResult.getUserDetail() != null) {
                    // Both prefixes load the same URL with the login's sid. If the platform prefix
                    // is neither 836 nor 9836, this branch loads no page.
                    if ("836".equals(iip)) {
                        loadUrl("file:///android_asset/wwwTaocanNew/index.html?url=" + __platformItem.getInterfaceurl_java() + "&sid=" + loginResult.getSid() + "&mobile=" + loginResult.getUserDetail().getMob());
                    } else if ("9836".equals(iip)) {
                        loadUrl("file:///android_asset/wwwTaocanNew/index.html?url=" + __platformItem.getInterfaceurl_java() + "&sid=" + loginResult.getSid() + "&mobile=" + loginResult.getUserDetail().getMob());
                    }
                } else {
                    loadUrl("file:///android_asset/wwwTaocan/index.html");
                }
            }
        } else {
            // The selector defaults to 3; iip 3 or 849 gives 2, and 810 gives 1.
            String taoCanString = "3";
            if ("3".equals(com.calvetro.UserType.getInstance().getIip()) || "849".equals(com.calvetro.UserType.getInstance().getIip())) {
                taoCanString = "2";
            } else if ("810".equals(com.calvetro.UserType.getInstance().getIip())) {
                taoCanString = "1";
            }
            loadUrl("file:///android_asset/wwwTaocanNew/buy.html?taoCanString=" + taoCanString);
        }
    }

    /**
     * 设置WebView导航Title
     */
    public void setTitle(final String title) {
        // Posted to the UI thread so that callers on other threads can update the header; it does
        // nothing when the title view is not set.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }
        });
    }

    /**
     * Same web view setup as the subject screen: full-size layout, the optional BackgroundColor
     * preference, and focus from touch.
     */
    @Override
    protected void createViews() {
        // Why are we setting a constant as the ID? This should be investigated
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }
}
