/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.utils;

import android.support.v4.app.FragmentActivity;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

/** Opening a packet: the service is not available, so it always ends in onError. */
public class RPOpenPacketUtil {

    public interface RPOpenPacketCallBack {
        void onSuccess(String senderId, String senderNickname, String myAmount);

        void showLoading();

        void hideLoading();

        void onError(String code, String message);
    }

    private static RPOpenPacketUtil sInstance;

    private RPOpenPacketUtil() {
    }

    public static synchronized RPOpenPacketUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RPOpenPacketUtil();
        }
        return sInstance;
    }

    public void openRedPacket(RedPacketInfo redPacketInfo, TokenData tokenData, FragmentActivity activity,
                              RPOpenPacketCallBack callBack) {
        if (callBack == null) {
            return;
        }
        callBack.showLoading();
        callBack.hideLoading();
        callBack.onError(RedPacket.ERROR_NOT_AVAILABLE, RedPacket.MESSAGE_NOT_AVAILABLE);
    }
}
