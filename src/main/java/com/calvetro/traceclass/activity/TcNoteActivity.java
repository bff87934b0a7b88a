/*
 * Note screen built on LibNoteActivity that locks landscape on tablets and reacts to two TcAction
 * broadcasts. A kill broadcast finishes it. A praise broadcast plays an animation in a centred
 * popup, which mHandler closes 2000 ms later. The receiver is registered in onCreate and
 * unregistered in onDestroy, and infoWindow is shared between showPraiseWindow and mHandler.
 */
package com.calvetro.traceclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.LibNoteActivity;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.view.CalvetroPopupWindow;

public class TcNoteActivity extends LibNoteActivity {
    /**
     * Current praise popup, replaced on each praise broadcast and dismissed by mHandler.
     */
    private CalvetroPopupWindow infoWindow;

    /**
     * Only what 100 is handled; it dismisses the popup if one exists.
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
            }
        }
    };

    /**
     * Only kill and praise are handled; flip-page broadcasts are not in this activity's filter.
     */
    BroadcastReceiver mkillbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(
                        TcAction.ACTION_KILLTOPACTIVITY)) {
                    finish();
                } else if (intent.getAction().equals(TcAction.ACTION_PRAISE)) {
                    showPraiseWindow();
                }
            }
        }
    };

    /**
     * Any earlier popup is dismissed and dropped first, so each praise restarts the animation in a
     * new popup.
     */
    private void showPraiseWindow() {
        if (infoWindow != null) {
            infoWindow.dismiss();
            infoWindow = null;
        }
        if (infoWindow == null || !infoWindow.isShowing()) {
            LayoutInflater factory = LayoutInflater.from(this);
            View menuView = factory.inflate(R.layout.view_praise, null);
            RelativeLayout layout_praise = (RelativeLayout) menuView
                    .findViewById(R.id.layout_praise);
            layout_praise.setBackgroundResource(R.drawable.praise_anim);
            // The praise_anim background must be an AnimationDrawable for this cast.
            AnimationDrawable anim = (AnimationDrawable) layout_praise
                    .getBackground();
            anim.start();

            infoWindow = new CalvetroPopupWindow(this, menuView, true);
            infoWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
            Message msg = new Message();
            msg.what = 100;
            // Queues the dismissal 2000 ms after the popup is shown.
            mHandler.sendMessageDelayed(msg, 2000);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced only when CommonTool reports a tablet; other devices keep the
        // default orientation.
        if (CommonTool.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        TraceClassActivity.bindTakeActivity(this);
        IntentFilter _filter = new IntentFilter();
        _filter.addAction(TcAction.ACTION_KILLTOPACTIVITY);
        _filter.addAction(TcAction.ACTION_PRAISE);
        // Registered after bindTakeActivity, so broadcasts are handled from the end of onCreate.
        registerReceiver(mkillbroadcastReceiver, _filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mkillbroadcastReceiver);
    }

}
