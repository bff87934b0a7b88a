/*
 * Notified on connect and on disconnect, with a byte reason code.
 */
package com.welridex.core.chat.listener;

public interface ConnectListener {

    void onConnect();

    void onDisConnect(byte code);

}
