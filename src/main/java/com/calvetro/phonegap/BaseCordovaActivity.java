package com.calvetro.phonegap;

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
}
