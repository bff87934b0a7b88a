/*
 * Keeps discovered servers in a map keyed by host, notifies registered listeners when an entry is
 * added or its pservername changes, and hands out copies of the list. beginEduRoom starts a
 * ScanTask that polls the LiteEdu room manager; it stops once joinEduRoom has set the join flag
 * and servers are listed, or when endEduRoom quits it.
 */
package com.calvetro.traceclass.backends.edu;

import com.welridex.core.eduroom.EduRoomManager;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.eduroom.OnServerInfoListener;
import com.calvetro.traceclass.db.ServerInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceClassManager implements EduRoomManager<ServerInfo> {

    Map<String, ServerInfo> caches = new HashMap<>();
    List<OnServerInfoListener> mOnServerInfoListeners = new ArrayList<>();


    private ScanTask mSacnTask;

    private boolean mBenin = false;
    private boolean mEnd = false;
    private boolean join = false;

    @Override
    public void addServerInfo(ServerInfo _serverInfo) {
        if (_serverInfo != null) {

            // A new host is stored and triggers a notification. A known host is replaced, with a
            // notification, only when pservername differs, so repeated identical announcements
            // cause no callbacks.
            if (!caches.containsKey(_serverInfo.getHost())) {
                caches.put(_serverInfo.getHost(), _serverInfo);
                notifyListeners();
            } else {

                ServerInfo _item = caches.get(_serverInfo.getHost());

                if (!_item.getPservername().equals(_serverInfo.getPservername())) {
                    caches.put(_serverInfo.getHost(), _serverInfo);
                    notifyListeners();
                }
            }

        }
    }

    @Override
    public synchronized List<ServerInfo> getServerInfos() {
        Map<String, ServerInfo> _copyMAP = new HashMap<>();
        _copyMAP.putAll(this.caches);

        Collection<ServerInfo> _values = _copyMAP.values();
        List<ServerInfo> _copy = new ArrayList<>();
        _copy.addAll(_values);
        return _copy;
    }

    @Override
    public void clearServerInfos() {
        caches.clear();
    }

    void notifyListeners() {
        // Iterates over a copy so a listener can add or remove listeners during onChange without
        // breaking the loop.
        List<OnServerInfoListener> _copy = new ArrayList<>(this.mOnServerInfoListeners);
        for (OnServerInfoListener _call : _copy) {
            _call.onChange();
        }
    }

    @Override
    public void addOnServerInfoListener(OnServerInfoListener _call) {
        if (_call != null && this.mOnServerInfoListeners.indexOf(_call) == -1) {
            this.mOnServerInfoListeners.add(_call);
        }
    }

    @Override
    public void removeOnServerInfoListener(OnServerInfoListener _call) {
        if (_call != null && this.mOnServerInfoListeners.indexOf(_call) != -1) {
            this.mOnServerInfoListeners.remove(_call);
        }

    }

    @Override
    public void beginEduRoom() {
        mBenin = true;
        mEnd = false;
        // Only one scan thread runs at a time. endEduRoom nulls it so that a later begin creates a
        // new one, since a finished Thread cannot restart.
        if (mSacnTask == null) {
            mSacnTask = new ScanTask(this);
            mSacnTask.start();

        }
    }

    @Override
    public void endEduRoom() {
        mEnd = true;
        mBenin = false;
        if (mSacnTask != null) {
            mSacnTask.quit();
            mSacnTask = null;
        }
    }

    boolean isJoinEduRoom() {
        return join;
    }

    @Override
    public void joinEduRoom(String eduRoomTAG) {
        // The tag is ignored, and no method here clears the flag, so once it is set, later scans
        // also stop as soon as servers are listed.
        join = true;
    }

    @Override
    public void shutdownEduRoom() {
        caches.clear();
        if (LiteEdu.memoryCache != null)
            LiteEdu.memoryCache.clear();

        if (LiteEdu.screenShot != null)
            LiteEdu.screenShot.shutdown();
    }


}
