/*
 * Receives login success, or failure with an integer code and message.
 */
package com.welridex.core.chat.listener;

public interface OnLoginListener {
    void onLoginSuccess();

    void onLoginFail(int errorcode, String message);
}
