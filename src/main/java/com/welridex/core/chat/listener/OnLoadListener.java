/*
 * Notified when a load ends, identified by a Class value.
 */
package com.welridex.core.chat.listener;

public interface OnLoadListener {
    void onLoadEnd(Class code);
}
