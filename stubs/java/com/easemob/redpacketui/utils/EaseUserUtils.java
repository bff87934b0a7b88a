/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.utils;

/** The red-packet UI's user lookup: no profile provider here, so a user is known by its id only. */
public class EaseUserUtils {
    public static EaseUser getUserInfo(String username) {
        if (username == null || username.length() == 0) {
            return null;
        }
        return new EaseUser(username);
    }
}
