/*
 * Declares the avatar operations of a chat backend over a vCard type T: mapping users to avatar
 * URIs, uploading a new avatar file, and registering AvatorListener instances.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.EditAvatorCallBack;

import java.io.File;
import java.util.HashMap;

public interface AvatarManager<T> {
    @Deprecated
    HashMap<String, String> loadAvatorUriMap();

    HashMap<String, String> loadLocalCacheAvatorUriMap();

    /**
     * Derives the avatar URI string from a single vCard; the format is left to the implementation.
     */
    String formatAvatorUri(T vCard);

    void editAvator(File file, EditAvatorCallBack onLoadListener);

    void init();

    void addAvatorListener(AvatorListener avatorListener);

    void removeAvatorListener(AvatorListener avatorListener);
}
