/*
 * Extends the library preview activity so that it also reacts to two broadcasts while it is alive:
 * one finishes the screen, the other pops up a centred praise window with a frame animation. The
 * receiver is registered in onCreate and unregistered in onDestroy, so broadcasts only arrive
 * between those calls. showPraiseWindow builds a fresh popup and posts message 100 with a
 * two-second delay to mHandler. The handler then dismisses whatever popup the infoWindow field
 * holds at that moment.
 */
package com.calvetro.traceclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welridex.imageselector.LibImagePreviewActivity;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.view.CalvetroPopupWindow;

public class TcPicviewActivity extends LibImagePreviewActivity {

    private CalvetroPopupWindow infoWindow;
    /**
     * Only what == 100 does anything. The popup is read from the field when the message is
     * delivered, so it closes the popup current at that time, which need not be the one that
     * posted the message.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (infoWindow != null) {
                        infoWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showPraiseWindow() {
        if (infoWindow != null) {
            infoWindow.dismiss();
            infoWindow = null;
        }

        // The block above always leaves infoWindow null, so this condition is always true and a
        // new popup is built on every praise broadcast.
        if (infoWindow == null || !infoWindow.isShowing()) {
            LayoutInflater factory = LayoutInflater.from(this);
            View menuView = factory.inflate(R.layout.view_praise, null);
            RelativeLayout layout_praise = (RelativeLayout) menuView.findViewById(R.id.layout_praise);
            layout_praise.setBackgroundResource(R.drawable.praise_anim);
            // The cast needs praise_anim to be an animation-list drawable; any other drawable type
            // throws ClassCastException here.
            AnimationDrawable anim = (AnimationDrawable) layout_praise.getBackground();
            anim.start();
            infoWindow = new CalvetroPopupWindow(this, menuView, true);
            infoWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
            // 2 秒后关闭点赞窗口
            Message msg = new Message();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceClassActivity.bindTakeActivity(this);
        IntentFilter _filter = new IntentFilter();
        _filter.addAction(TcAction.ACTION_KILLTOPACTIVITY);
        _filter.addAction(TcAction.ACTION_PRAISE);
        // This registration must stay paired with the unregisterReceiver in onDestroy, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mkillbroadcastReceiver, _filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mkillbroadcastReceiver);
    }

    BroadcastReceiver mkillbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without this guard, the equals calls below would throw on an intent that has no
            // action.
            if (null == intent || null == intent.getAction()) {
                return;
            }
            if (intent.getAction().equals(TcAction.ACTION_KILLTOPACTIVITY)) {
                finish();
            } else if (intent.getAction().equals(TcAction.ACTION_PRAISE)) {
                showPraiseWindow();
            }
        }
    };

}
