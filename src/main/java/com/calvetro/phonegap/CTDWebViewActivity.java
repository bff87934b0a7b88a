package com.calvetro.phonegap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;

/**
 * 点击拨号与家校圈页面（Cordova wwwCTD）。标题由 extra "title" 给出，
 * 用户id 由消息页存在缓存 "userid" 中，随地址传给页面。
 */
public class CTDWebViewActivity extends BaseCordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_playvideoid, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText(getIntent().getStringExtra("title"));
        view.findViewById(R.id.screen_tv).setVisibility(View.GONE);
        setContentView(view);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (appView == null) {
            init();
            View webView = appView.getView();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            ((LinearLayout) view.findViewById(R.id.body_container)).addView(webView);
            setContentView(view);
        }
        loadUrl("file:///android_asset/wwwCTD/index.html?userid=" + Lite.tableCache.readString("userid"));
    }
}
