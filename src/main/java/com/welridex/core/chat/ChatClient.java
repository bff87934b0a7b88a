/*
 * Describes the chat client. T is the context type that init takes and getContext returns, and E
 * is the type of the logged-in user. Callers init with a context and then log in, or auto-login,
 * with an OnLoginListener. They register ConnectListeners for connection changes and reach the
 * specialised managers through the getters.
 */
package com.welridex.core.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.chat.listener.ConnectListener;
import com.welridex.core.chat.listener.OnLoginListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.manager.NotifysManager;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.chat.manager.VCardManger;

public interface ChatClient<T, E> {
    /**
     * The context given here is the same T value that getContext returns.
     */
    void init(T mContext);

    boolean isInited();

    /**
     * The outcome is reported through the listener's onLoginSuccess or onLoginFail, not through a
     * return value.
     */
    void login(String username, String password, String folderName,
               int loginType, OnLoginListener listener);

    void setConfig(String key, String value);

    String getConfig(String key);

    void getChildInfo(String accountId);

    void activityStatistics(String str);

    /**
     * 添加连接监听
     *
     * @param listener 监听
     */
    void addConnectListener(ConnectListener listener);

    /**
     * 移除连接监听
     *
     * @param listener 监听
     */
    void removeConnectListener(ConnectListener listener);

    /**
     * Paired with getVCardManager, so callers can check that the manager exists before asking for
     * it.
     */
    boolean existsVCardManager();

    VCardManger getVCardManager();

    /**
     * Paired with getChatManger, used the same way as existsVCardManager.
     */
    boolean existsChatManager();

    ChatManager getChatManger();

    SessionManager getSessionManager();

    ContactManager getContactManager();

    GroupContactManager getGroupContactManager();

    FileCache getFileCache();

    FileFormat getFileFormat();

    T getContext();

    boolean isConnect();

    /**
     * Like login, this reports its result only through the given listener.
     */
    void autoLogin(OnLoginListener listener);

    void reloadAccount();

    boolean islogin();

    boolean islogout();

    void logout();

    /**
     * Returns the E type chosen for this client.
     */
    E getCurrentLoginUser();

    void hljInterface(String id);

    void hxyDataAcquisition(String name, JSONObject data);

    void hxyIMAcquisition(JSONArray data, int type);

    AvatarManager getAvatorManager();

    void postRunnable(Runnable runnable);

    NotifysManager getNotifysManager();

    boolean isOnline();
}
