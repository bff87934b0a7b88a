package com.calvetro.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 极光推送的广播接收器：收到自定义消息或用户点开通知时，转给登录时注册的监听
 */
public class JPushReceiver extends BroadcastReceiver {
    /** 收到自定义消息 */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 用户点击打开了通知 */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final List<JPushMessageListener> listeners = new ArrayList<JPushMessageListener>();

    /** 登录、自动登录每次都注册：只留最后一个，一条推送只存一次 */
    public static void addJPushListener(JPushMessageListener listener) {
        synchronized (listeners) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        List<JPushMessageListener> _copy;
        synchronized (listeners) {
            _copy = new ArrayList<JPushMessageListener>(listeners);
        }
        if (ACTION_MESSAGE_RECEIVED.equals(action)) {
            for (JPushMessageListener l : _copy) {
                l.onMessage(intent);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            for (JPushMessageListener l : _copy) {
                l.openNotification();
            }
        }
    }
}
