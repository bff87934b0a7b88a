/*
 * Single no-argument callback for notifying a caller, passing no data.
 */
package com.calvetro.cameraview.camera.listener;

public interface ResultListener {

    void callback();
}
