/*
 * Declares how connection listeners are added and removed.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.chat.listener.ConnectListener;

import java.util.ArrayList;
import java.util.List;

public interface ConnectManager {

    /**
     * Interface fields are implicitly public static final, so this single list is shared by every
     * implementation and every instance.
     */
    List<ConnectListener> mConnectListeners=new ArrayList<>();

    void removeConnectListener(ConnectListener connectListener);

    void addConnectListener(ConnectListener connectListener);
}
