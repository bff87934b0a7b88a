/*
 * Declares the chat-session list over a session type T: loading and reading sessions, system
 * sessions, lookup by chat id and group flag, resetting a session's message count, posting and
 * deleting, and registering SessionListener instances.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.chat.listener.SessionListener;

import java.util.List;

public interface SessionManager<T> {

    void setCurrentUser(String currentUser);

    List<T> getSessionList();

    void loadAllSessionList();

    boolean hasSystemSession(String key);

    T systemSesion(String icon);

    T getSession(String chatId,boolean isGroup);

    void resetSessionMessageCount(T t);

    void postSession(T t, int type);

    void deleteSession(T t);

    void init();

    void addSessionListener(SessionListener sessionListener);

    void removeSessionListener(SessionListener sessionListener);
}
