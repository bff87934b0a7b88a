/*
 * Callback fired when the active platform changes.
 */
package com.welridex.core.platform;

public interface PlatformListener {
    void onPlatformChange();
}
