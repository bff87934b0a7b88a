/*
 * Callback that lets the owner configure each gesture image view before it shows an image.
 */
package com.welridex.imageselector.adapter;

import com.alexvasilkov.gestures.views.interfaces.GestureView;

public interface GestureSettingsSetupListener {
    void onSetupGestureView(GestureView view);
}
