package com.calvetro.phonegap;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova 页面的基类：各页面在 onCreate 中 init() 后把 appView 加入自己的 body_container，
 * 并重写 createViews()；页面通过 TRACEClass 插件回调各页面的静态 Instance。
 * 与 BaseActivity 一样统计页面的显示与离开。
 */
public class BaseCordovaActivity extends CordovaActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 把页面（appView）放进布局 view 的 body_container；页面在 createViews() 中不占满屏幕。
     */
    protected void addWebView(View view) {
        if (appView == null) {
            init();
            ((LinearLayout) view.findViewById(R.id.body_container)).addView(appView.getView());
        }
    }

    /**
     * 用 addWebView 的页面：appView 填满 body_container，按配置设背景色。
     */
    protected void createBodyViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }
}
