/*
 * Notified with an object of type T when a VCard refreshes.
 */
package com.welridex.core.chat.listener;

public interface VCardCallBack<T> {

    void onRefreshVCard(T obj);
}
