/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client of this process. Login takes any non-empty user name (the platform's own login
 * has already checked the password); one user is logged in at a time.
 */
public class EMClient {

    /** Error codes handed to EMCallBack.onError. */
    static final int ERROR_GENERAL = 1;
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_USER_ALREADY_LOGIN = 200;
    static final int ERROR_USER_NOT_LOGIN = 201;
    static final int ERROR_FILE_NOT_FOUND = 401;
    static final int ERROR_MESSAGE_INVALID = 500;
    static final int ERROR_GROUP_INVALID_ID = 600;
    static final int ERROR_GROUP_PERMISSION_DENIED = 603;

    private static final EMClient sInstance = new EMClient();

    private Context context;
    private volatile String currentUser;
    private volatile String accessToken;
    private boolean debugMode;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);

    private EMClient() {
    }

    public static EMClient getInstance() {
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMServer.get().setFilesDir(this.context.getFilesDir());
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        String error = null;
        int code = 0;
        synchronized (this) {
            if (username == null || username.trim().length() == 0) {
                code = ERROR_INVALID_USER_NAME;
                error = "username is invalid";
            } else if (currentUser != null) {
                code = ERROR_USER_ALREADY_LOGIN;
                error = "The user is already logged in";
            } else {
                currentUser = username;
                accessToken = UUID.randomUUID().toString().replace("-", "");
            }
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(code, error);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        EMServer.get().deliverPendingEvents(username);
    }

    /** Logs the current user out; returns 0. */
    public int logout(boolean unbindToken) {
        synchronized (this) {
            currentUser = null;
            accessToken = null;
        }
        return 0;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
