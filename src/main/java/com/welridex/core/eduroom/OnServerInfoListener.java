/*
 * Single no-argument callback that EduRoomManager accepts for server-info changes.
 */
package com.welridex.core.eduroom;

public interface OnServerInfoListener {

    void onChange();

}
