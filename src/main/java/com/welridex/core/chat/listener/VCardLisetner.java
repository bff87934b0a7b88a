/*
 * Notified with the new VCard info, of type T, when it changes.
 */
package com.welridex.core.chat.listener;

public interface VCardLisetner<T> {

    void onChangeVCard(T info);

}
