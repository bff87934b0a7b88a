/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketui.widget.RPTitleBar;

/** The token answer of a transfer screen: an error is shown as a toast. */
class p implements RPValueCallback<String> {
    private final Activity activity;
    private final RPTitleBar titleBar;

    p(Activity activity, RPTitleBar titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public void onSuccess(String token) {
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
