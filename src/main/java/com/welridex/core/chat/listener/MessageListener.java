/*
 * The received batch comes together with a single message of type T.
 */
package com.welridex.core.chat.listener;

import java.util.List;

public interface MessageListener<T> {

    /**
     * 收到消息
     */
    void onReceiveMessge(List<T> messages, T message);

    /**
     * 消息改变
     */
    void onMessageChanged();
}
