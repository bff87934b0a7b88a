/*
 * Declares every camera operation a state must handle, from preview start and stop through focus,
 * switching, capture, recording, cancel, confirm, zoom and flash, so each implementation decides
 * its own reaction.
 */
package com.calvetro.cameraview.camera.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.calvetro.cameraview.camera.CameraInterface;

public interface State {

    void  start(SurfaceHolder holder, float screenProp);
    void  stop();

    void  foucs(float x, float y, CameraInterface.FocusCallback callback);
    void  swtich(SurfaceHolder holder, float screenProp);
    void  restart();
    void  capture();
    void  record(Surface surface, float screenProp);

    void  stopRecord(boolean isShort, long time);
    void  cancle(SurfaceHolder holder, float screenProp);
    void  confirm();
    void  zoom(float zoom,int type);
    void  flash(String mode);
}
