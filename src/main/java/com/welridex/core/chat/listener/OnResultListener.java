/*
 * On success it gets a code and result; on error it gets two integer codes.
 */
package com.welridex.core.chat.listener;

public interface OnResultListener<T> {

    void onResultOk(int code, T t);

    void onResultError(int errorCode, int code);

}
