package com.welridex.core.chat.listener;

/**
 * Tracks a message send; onError receives the same type T as onSuccess, not an exception.
 */
public interface MessageCallBack<T> {

    /**
     * 发送成功
     */
    void onSuccess(T message);

    /**
     * 发送失败
     */
    void onError(T error);

    /**
     * 发送进度
     */
    void onProgress(int progress, String status);
}
