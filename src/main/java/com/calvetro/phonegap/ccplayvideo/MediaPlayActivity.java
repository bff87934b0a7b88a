package com.calvetro.phonegap.ccplayvideo;

/*
 * 生命大学点播播放页。原播放器依赖 CC 视频云 SDK（按视频id取流、记录播放进度），该服务在此不可用：
 * 本页只显示课程标题与“视频暂不可播放”，不会播放也不会报告播放完成（试看结束去购买的流程不会被越过）；
 * 关闭时照常广播 LifeUniversityActivity_video（isPlayEndtype=0），让课程页刷新。
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.phonegap.LifeUniversityActivity;
import com.calvetro.phonegap.R;

public class MediaPlayActivity extends Activity {

    /**
     * 打开点播播放页（结果回到 LifeUniversityActivity.onActivityResult）。
     *
     * @param type     1 正式观看，其它为试看
     * @param lasttime 上次观看到的秒数
     */
    public static void buildIntent(Activity activity, String videoId, int type, int lasttime,
                                   String classid, String courseId, String title) {
        Intent intent = new Intent(activity, MediaPlayActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("type", type);
        intent.putExtra("lasttime", lasttime);
        intent.putExtra("classid", classid);
        intent.putExtra("courseId", courseId);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, LifeUniversityActivity.GOTOPLAYVIDEO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_playvideoid, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText(getIntent().getStringExtra("title"));
        view.findViewById(R.id.screen_tv).setVisibility(View.GONE);
        TextView tip = new TextView(this);
        tip.setText("视频暂不可播放");
        ((LinearLayout) view.findViewById(R.id.body_container)).addView(tip);
        setContentView(view);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent("LifeUniversityActivity_video");
        intent.setPackage(getPackageName());
        intent.putExtra("isPlayEndtype", 0);
        sendBroadcast(intent);
    }
}
