/*
 * Notified when a session of type T is created, updated or deleted.
 */
package com.welridex.core.chat.listener;

public interface SessionListener<T> {
    void onUpdateSession(T t);

    void onCreateSession(T t);

    void onDeleteSession(T t);
}
