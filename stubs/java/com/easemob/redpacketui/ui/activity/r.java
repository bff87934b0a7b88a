/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;
import android.view.View;

/** Title bar back of the transfer detail: closes the screen. */
class r implements View.OnClickListener {
    private final Activity activity;

    r(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
