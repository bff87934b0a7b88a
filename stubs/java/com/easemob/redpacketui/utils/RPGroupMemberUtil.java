/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.utils;

import com.easemob.redpacketui.callback.NotifyGroupMemberCallback;

/** Keeps the app's group-member provider for the (unavailable) group red-packet screen. */
public class RPGroupMemberUtil {
    private static RPGroupMemberUtil sInstance;
    private NotifyGroupMemberCallback groupMemberListener;

    private RPGroupMemberUtil() {
    }

    public static synchronized RPGroupMemberUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RPGroupMemberUtil();
        }
        return sInstance;
    }

    public void setGroupMemberListener(NotifyGroupMemberCallback listener) {
        this.groupMemberListener = listener;
    }

}
