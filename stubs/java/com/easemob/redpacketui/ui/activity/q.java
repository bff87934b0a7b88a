/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

/** "零钱" on the transfer detail: opens the change screen. */
class q implements View.OnClickListener {
    private final Activity activity;
    private final RedPacketInfo redPacketInfo;
    private final TokenData tokenData;

    q(Activity activity, RedPacketInfo redPacketInfo, TokenData tokenData) {
        this.activity = activity;
        this.redPacketInfo = redPacketInfo;
        this.tokenData = tokenData;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RPChangeActivity.class);
        intent.putExtra("red_packet_info", redPacketInfo);
        intent.putExtra("token_data", tokenData);
        activity.startActivity(intent);
    }
}
