/*
 * Declares screen capture over a screen type T: sizing, binding, single or repeated capture,
 * delayed start, and shutdown.
 */
package com.welridex.core.eduroom;

public interface ScreenShot<T> {

    void setScreen(int width, int height);

    void bindScreen(T screen);

    void takeScreenSend();

    void startTakeScreen();

    void stopTakeScreen();

    void shutdown();

    void act(long initialDelay);


}
