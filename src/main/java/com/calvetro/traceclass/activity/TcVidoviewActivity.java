package com.calvetro.traceclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.app.LiteVideoActivity;

/**
 * 课堂资料视频全屏播放：参与截屏，老师关闭顶层界面(ACTION_KILLTOPACTIVITY)时退出
 */
public class TcVidoviewActivity extends LiteVideoActivity {

    BroadcastReceiver mkillbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TcAction.ACTION_KILLTOPACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceClassActivity.bindTakeActivity(this);
        registerReceiver(mkillbroadcastReceiver, new IntentFilter(TcAction.ACTION_KILLTOPACTIVITY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mkillbroadcastReceiver);
        if (LiteEdu.tableCache != null) {
            LiteEdu.tableCache.saveString("isfullscrean", "n");
        }
        if (TraceClassActivity.getInstance() != null) {
            TraceClassActivity.bindTakeActivity(TraceClassActivity.getInstance());
        }
    }
}
