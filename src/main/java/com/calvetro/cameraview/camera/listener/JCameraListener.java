/*
 * Delivers a captured bitmap, or a recording's url string and first-frame bitmap.
 */
package com.calvetro.cameraview.camera.listener;

import android.graphics.Bitmap;

public interface JCameraListener{

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
