/*
 * Receives capture-button events: a picture, the recording lifecycle with its durations, zoom
 * changes and errors.
 */
package com.calvetro.cameraview.camera.listener;

/**
 * 拍照录制结果回调
 */
public interface CaptureListener {

    void  takePictures();

    void recordShort(long time);

    void recordStart();

    void recordEnd(long time);

    void recordZoom(float zoom);

    void recordError();
}
