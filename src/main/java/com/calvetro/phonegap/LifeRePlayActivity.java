/*
 * Shows a class-review web page whose address comes from the launching intent, adding a fixed
 * nickname and the student client token as query parameters. The header back area steps back
 * through the page's history before it closes the activity.
 */
package com.calvetro.phonegap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LifeRePlayActivity extends BaseCordovaActivity {
    public static LifeRePlayActivity Instance;

    LinearLayout bodyContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_workbaogao, null);
        setContentView(view);
        view.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history, and finishes only when there is nothing
                // left to go back to.
                if (appView.canGoBack()) {
                    appView.backHistory();
                } else {
                    finish();
                }
            }
        });

        if (appView == null) {
            init();
            bodyContainer = (LinearLayout) view.findViewById(R.id.body_container);
            // The web view is attached only when init() has just created it.
            bodyContainer.addView(appView.getView());
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.title_tv);

        tvTitle.setText("课堂回顾");

        String token = getIntent().getStringExtra("studentClientToken");
        String homeUrl = getIntent().getStringExtra("homeNum");

        // Both intent extras are concatenated as they are; the token is appended without URL
        // encoding.
        loadUrl(homeUrl + "?nickname=昵称" + "&token=" + token);
    }

    /**
     * Cordova view hook: gives the web view the fixed id 100, makes it fill its parent, applies
     * the BackgroundColor preference when one is set, and requests focus.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(
                new FrameLayout.LayoutParams(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT));

        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = this.preferences.getInteger("BackgroundColor",
                    Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }
}
