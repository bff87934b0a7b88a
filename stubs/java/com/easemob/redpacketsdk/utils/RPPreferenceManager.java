/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.utils;

/** The red-packet account's settings; no account here, so no owner name. */
public class RPPreferenceManager {
    private static RPPreferenceManager sInstance;
    private String ownerName;

    private RPPreferenceManager() {
    }

    public static synchronized RPPreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new RPPreferenceManager();
        }
        return sInstance;
    }

    public String getOwnerName() {
        return ownerName;
    }
}
