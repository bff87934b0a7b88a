/*
 * Single no-argument callback for reporting a click to its owner.
 */
package com.calvetro.cameraview.camera.listener;

public interface ClickListener {

    void onClick();
}
