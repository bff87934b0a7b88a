/*
 * Receives contact-sync completion and friend-request events. Additions and deletions arrive as
 * lists of usernames, while agree, invite and refuse events arrive as a single username.
 */
package com.welridex.core.chat.listener;

import java.util.List;

public interface ContactListener {

    /*同步数据结束*/
    void onSyncContactFinish();

    /**
     * 收到对方同意了
     */
    void onContactAgreed(String username);

    /**
     * 收到对方请求添加好友
     */
    void onContactInvited(String username, String reason);

    /**
     * 有新的联系人
     */
    void onContactAdded(List<String> username);

    /**
     * 联系人移除
     */
    void onContactDeleted(List<String> usernameList);

    /**
     * 收到对方拒绝加好友
     */
    void onContactRefused(String username);
}
