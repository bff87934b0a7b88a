/*
 * Shows one of two bundled statistics pages in a Cordova web view, chosen by the "StatistiData"
 * extra: school.html with a schoolid or nomarch.html with an organizationid, each preceded by the
 * raw "api" extra. Back walks the web view history before closing the activity. A static Instance
 * lets page-side code change the title through setTitle.
 */
package com.calvetro.phonegap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;

public class SchoolMasterActivity extends BaseCordovaActivity{
    private TextView tvTitle=null;
    private LinearLayout linearLayout;
    /**
     * Set on each onCreate to the latest instance; its finish() is what the back control calls
     * once history is exhausted.
     */
    public static SchoolMasterActivity Instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate so they are in place before the window
        // content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 500);
        super.onCreate(savedInstanceState);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("学校统计");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_school_master, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        setContentView(view);

        view.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through the page history first and closes the activity only when
                // there is nothing left to go back to.
                if (appView.canGoBack()) {
                    appView.backHistory();
                } else {
                    Instance.finish();
                }
            }
        });

        // The web view is created only once and added into body_container; createViews sets its id
        // and size.
        if(appView == null){
            init();
            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }
        // "api" is placed directly after "?", so it must already be a query fragment such as
        // key=value. The same "schoolid" extra is sent as schoolid or as organizationid. If
        // "StatistiData" matches neither value, no page is loaded and the title keeps its layout
        // text.
        String api = getIntent().getStringExtra("api");
        String schoolid = getIntent().getStringExtra("schoolid");
        String statistidata = getIntent().getStringExtra("StatistiData");
        if ("SchStatistidata".equals(statistidata)){
            tvTitle.setText("学校统计");
            loadUrl("file:///android_asset/wwwSchoolMaster/school.html?" + api+"&schoolid="+schoolid);
        }else if ("StatistiData".equals(statistidata)){
            tvTitle.setText("区域统计");
            loadUrl("file:///android_asset/wwwSchoolMaster/nomarch.html?" + api+"&organizationid="+schoolid);
        }

    }



    public void setTitle(final String str){
        // Posted to the UI thread because callers may be off it. The null check skips the update
        // if the title view has not been looked up yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvTitle !=null){
                    tvTitle.setText(str);
                }
            }
        });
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
}
