/*
 * Stand-in for Gensee's OnPlayListener (Gensee live-class player SDK, not served; the live service is not rebuilt): events of the live room a Player reports.
 */
package com.gensee.player;

import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;

import java.util.List;

public interface OnPlayListener {

    void onJoin(int result);

    void onLeave(int result);

    void onErr(int err);

    void onCaching(boolean isCaching);

    void onReconnecting();

    void onRosterTotal(int count);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onPublish(boolean publish);

    void onSubject(String subject);

    void onPageSize(int width, int height, int pageId);

    void onPublicMsg(long userId, String msg);

    void onLiveText(String name, String content);

    void onRollcall(int timeOut);

    void onLottery(int state, String result);

    void onFileShare(int operation, String fileId, String fileName);

    void onFileShareDl(int operation, String fileId, String fileName);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int state);

    void onAudioLevel(int level);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isAs);

    void onScreenStatus(boolean isAs);

    void onDocSwitch(int docType, String path);

    void onModuleFocus(int module);

    void onIdcList(List<PingEntity> pingEntities);
}
