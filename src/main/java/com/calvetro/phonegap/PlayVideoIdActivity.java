package com.calvetro.phonegap;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 按视频id播放（Cordova play.html）。调用方以 "videourl" 传入视频id；
 * 页面可通过 TRACEClass 的 CMD_SetTitle 设置标题。
 */
public class PlayVideoIdActivity extends BaseCordovaActivity {
    public static PlayVideoIdActivity Instance;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_playvideoid, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText("视频播放");
        view.findViewById(R.id.screen_tv).setVisibility(View.GONE);
        setContentView(view);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addWebView(view);
        String videourl = getIntent().getStringExtra("videourl");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // 播放器高度为屏幕高度的30%
        int height = (int) (metric.heightPixels * 0.3F);
        loadUrl("file:///android_asset/play.html?id=" + videourl + "&width=" + width + "&height=" + height);
    }

    /**
     * 页面调用（非UI线程）：设置标题。
     */
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开页面时暂停播放
        if (appView != null) {
            appView.loadUrl("javascript:pause()");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    protected void createViews() {
        createBodyViews();
    }
}
