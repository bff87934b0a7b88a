/*
 * Declares what a camera screen must provide: preview callbacks, focus handling, showing pictures
 * or video, tips, and reset or confirm states.
 */
package com.calvetro.cameraview.camera.view;

import android.graphics.Bitmap;

public interface CameraView {

    void startPreviewCallback();
    boolean handlerFoucs(float x, float y);
    void showPicture(Bitmap bitmap, boolean isVertical);
    void playVideo(Bitmap bitmap, String url);
    void stopVideo();
    void setTip(String tip);
    void resetState(int type);
    void confirmState(int type);

}
