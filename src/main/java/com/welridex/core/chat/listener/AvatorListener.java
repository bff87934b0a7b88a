/*
 * Notified with the new avatar value of type T.
 */
package com.welridex.core.chat.listener;

public interface AvatorListener<T> {

    void onChangeAvator(T avator);

}
