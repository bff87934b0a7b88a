/*
 * Single no-argument callback for a return action, passing no data.
 */
package com.calvetro.cameraview.camera.listener;

public interface ReturnListener {

    void onReturn();
}
