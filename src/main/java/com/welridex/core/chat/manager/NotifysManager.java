/*
 * Declares notification controls: do-not-disturb, bell and vibration switches, clearing
 * notifications, and playing alerts for chat messages, group messages and errors.
 */
package com.welridex.core.chat.manager;

public interface NotifysManager {

    void init();

    void setDisturb(boolean set);

    void setBell(boolean set);

    void setVibrate(boolean set);

    void clearNotification();


    void setNotifyLink(String id, int chatType, String type);

    void playChatMessage(String fromId, String txt, String title, int chatType, boolean muc, Object entity);

    void playGroupChatMessage(String from, String gid, String txt, String nick);

    void playError();


}
