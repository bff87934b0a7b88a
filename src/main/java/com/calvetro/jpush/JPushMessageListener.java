package com.calvetro.jpush;

import android.content.Intent;

/**
 * Receives push messages and notification-open events.
 */
public interface JPushMessageListener {
    /**
     * Called with the Intent that carried a received push message.
     */
    public void onMessage(Intent intent);

    public void openNotification();

}
