/*
 * Shows the bundled space-contest page in a Cordova web view, passing the API, image and upload
 * addresses plus the cached login sid as query parameters. The page loads only when both platform
 * data and a login exist. goUrl, reachable through the static Instance, opens a link in
 * UrlLoadActivity on the UI thread. The back control walks the web history before closing.
 */
package com.calvetro.phonegap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UrlLoadActivity;
import com.calvetro.compat.PlatfromCompat;

public class SpaceContestActivity extends BaseCordovaActivity implements View.OnClickListener{

    private LinearLayout bodyContainer;
    private LoginResult loginResult;
    private PlatfromItem platfromItem;
    private RelativeLayout layoutback;
    /**
     * Set to the latest created instance in onCreate; goUrl is reached through it.
     */
    public static SpaceContestActivity Instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_space_contest);
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        Instance = this;
        layoutback = (RelativeLayout)findViewById(R.id.layoutback);
        // The back click is wired only if the layout contains layoutback.
        if (layoutback != null){
            layoutback.setOnClickListener(this);
        }

        bodyContainer = (LinearLayout) findViewById(R.id.body_container);

        // The web view is created only once; the container is looked up again before the web view
        // is added to it, and createViews sets the view's id and size.
        if (appView == null){
            init();
            bodyContainer = (LinearLayout) findViewById(R.id.body_container);
            bodyContainer.addView(appView.getView());
        }
        platfromItem = PlatfromCompat.data();
        // If either platform data or the cached login is missing, the web view stays blank. The
        // values are concatenated without encoding, with the login sid sent as teacherid.
        if (platfromItem != null && loginResult != null){
            loadUrl("file:///android_asset/wwwSpaceContest/index.html?"
                    +"apiurl="+platfromItem.getInterfaceurl_java()
                    +"&imgurl="+platfromItem.getRes_download()
                    +"&teacherid="+loginResult.getSid()
                    +"&rowserurl="+platfromItem.getRes_upload()
            );
        }
    }
    @Override
    protected void createViews() {
        // Gives the web view id 100 and makes it fill its parent. The BackgroundColor preference
        // is applied only when set, and the view takes focus for touch input.
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }
    /**
     * 跳转至WebView
     * @param url 跳转至连接
     */
    public void goUrl(final String url){
        // Posted to the UI thread because callers may be off it. The URL goes to UrlLoadActivity
        // as the "webUrl" extra, together with a fixed title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SpaceContestActivity.this, UrlLoadActivity.class);
                intent.putExtra("webUrl",url);
                intent.putExtra("title","空间大赛");
                SpaceContestActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Either back id steps through the page history first and finishes the activity only when
        // no history remains.
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back){
            if (appView.canGoBack()){
                appView.backHistory();
            }else {
                finish();
            }
        }
    }
}
