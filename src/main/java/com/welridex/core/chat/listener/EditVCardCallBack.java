/*
 * Reports whether a VCard edit succeeded, with an error string on failure.
 */
package com.welridex.core.chat.listener;

public interface EditVCardCallBack<T> {
    void onEditVCardSuccess(T vCardInfo);

    void onEditVCardError(T vCardInfo, String error);
}
