/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.callback;

public interface NotifyGroupMemberCallback {
    void getGroupMember(String groupId, GroupMemberCallback callback);
}
