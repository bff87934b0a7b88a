/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.utils;

import android.content.Context;
import android.content.Intent;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.hyphenate.chat.EMClient;

public class RedPacketUtil {
    /** Opens the change (零钱) screen for the user logged in to the IM. */
    public static void startChangeActivity(Context context) {
        String user = EMClient.getInstance().getCurrentUser();
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        redPacketInfo.fromNickName = user;
        redPacketInfo.fromAvatarUrl = "none";
        TokenData tokenData = new TokenData();
        tokenData.appUserId = user;
        tokenData.imUserId = user;
        tokenData.imToken = EMClient.getInstance().getAccessToken();
        Intent intent = new Intent(context, RPChangeActivity.class);
        intent.putExtra("red_packet_info", redPacketInfo);
        intent.putExtra("token_data", tokenData);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
