/*
 * Declares a room lifecycle over a server-info type T: keeping a server list with change
 * listeners, then joining, beginning, shutting down and ending the room.
 */
package com.welridex.core.eduroom;

import java.util.List;

public interface EduRoomManager<T> {

    void addServerInfo(T server);

    void clearServerInfos();

    List<T> getServerInfos();

    void addOnServerInfoListener(OnServerInfoListener onServerInfoListener);

    void removeOnServerInfoListener(OnServerInfoListener onServerInfoListener);

    void joinEduRoom(String eduRoomId);

    void beginEduRoom();

    void shutdownEduRoom();

    void endEduRoom();

}
