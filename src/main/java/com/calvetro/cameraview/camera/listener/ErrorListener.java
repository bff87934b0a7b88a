/*
 * Callback reporting either a general error or a missing audio permission.
 */
package com.calvetro.cameraview.camera.listener;

/**
 * 拍照错误回调
 */
public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
