/*
 * Reports whether an avatar edit succeeded, with an error message on failure.
 */
package com.welridex.core.chat.listener;

public interface EditAvatorCallBack<T> {
    void onEditAvatorSuccess(T obj);

    void onEditAvatorError(T obj, String errorMsg);
}
