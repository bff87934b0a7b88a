/*
 * Callback pair through which a result is either cancelled or confirmed.
 */
package com.calvetro.cameraview.camera.listener;

//录制结果回调
public interface TypeListener {

    void cancel();

    void confirm();
}
