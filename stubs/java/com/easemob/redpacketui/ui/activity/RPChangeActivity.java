/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketui.widget.RPTitleBar;

/** The service is not available: the screen says so and returns RESULT_CANCELED (nothing paid). */
public class RPChangeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_CANCELED);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RPTitleBar titleBar = new RPTitleBar(this);
        titleBar.setLeftLayoutClickListener(new o(this));
        root.addView(titleBar);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setPadding(32, 64, 32, 64);
        message.setText(RedPacket.MESSAGE_NOT_AVAILABLE);
        root.addView(message);
        setContentView(root);
    }
}
