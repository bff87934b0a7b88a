/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends and stores messages. A sent message is kept in the sender's conversation and a copy goes
 * into each recipient's; a recipient logged in here gets it through the message listeners, the
 * others find it unread in their conversations at their next login.
 */
public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.messageStatusCallBack;
        String user = client.getCurrentUser();
        EMServer server = EMServer.get();
        if (user == null) {
            fail(message, EMClient.ERROR_USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(user);
        }
        message.direct = EMMessage.Direct.SEND;
        message.unread = false;
        if (message.getTo() == null || message.getTo().length() == 0 || message.getBody() == null) {
            fail(message, EMClient.ERROR_MESSAGE_INVALID, "message has no receiver or body");
            return;
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMServer.GroupRecord group = server.group(message.getTo());
            if (group == null || !group.contains(message.getFrom())) {
                fail(message, EMClient.ERROR_GROUP_INVALID_ID, "group " + message.getTo() + " is not joined");
                return;
            }
        }
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getBody() instanceof EMFileMessageBody) {
            if (!((EMFileMessageBody) message.getBody()).upload()) {
                fail(message, EMClient.ERROR_FILE_NOT_FOUND, "file not found");
                return;
            }
            if (callback != null) {
                callback.onProgress(100, "");
            }
        }
        if (message.getType() != EMMessage.Type.CMD) {
            server.conversation(message.getFrom(), message.getTo()).addMessage(message);
        }
        List<EMMessage> toMe = new ArrayList<EMMessage>();
        for (String recipient : server.recipientsOf(message)) {
            EMMessage copy = message.copyForReceiver();
            if (copy.getBody() instanceof EMFileMessageBody) {
                ((EMFileMessageBody) copy.getBody()).download(server.userDir(recipient), copy.getMsgId());
            }
            server.conversation(recipient, copy.conversationId()).addMessage(copy);
            if (recipient.equals(client.getCurrentUser())) {
                toMe.add(copy);
            }
        }
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
        if (!toMe.isEmpty()) {
            deliver(toMe);
        }
    }

    private void fail(EMMessage message, int code, String error) {
        message.status = EMMessage.Status.FAIL;
        if (message.messageStatusCallBack != null) {
            message.messageStatusCallBack.onError(code, error);
        }
    }

    /** Hands received messages to the listeners: commands apart from the others. */
    void deliver(List<EMMessage> messages) {
        List<EMMessage> cmds = new ArrayList<EMMessage>();
        List<EMMessage> others = new ArrayList<EMMessage>();
        for (EMMessage message : messages) {
            (message.getType() == EMMessage.Type.CMD ? cmds : others).add(message);
        }
        for (EMMessageListener listener : messageListeners) {
            if (!others.isEmpty()) {
                listener.onMessageReceived(others);
            }
            if (!cmds.isEmpty()) {
                listener.onCmdMessageReceived(cmds);
            }
        }
    }

    /** Stores a message in the current user's conversation without sending it. */
    public void saveMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null || message.conversationId() == null) {
            return;
        }
        EMServer.get().conversation(user, message.conversationId()).addMessage(message);
    }

    /** The current user's conversation with this id, or null when there is none. */
    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null || id == null) {
            return null;
        }
        return EMServer.get().conversationsOf(user).get(id);
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        synchronized (EMServer.get()) {
            return new LinkedHashMap<String, EMConversation>(EMServer.get().conversationsOf(user));
        }
    }

    /** Conversations are kept in memory; nothing to load. */
    public void loadAllConversations() {
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Fetches an image message's thumbnail again when the local copy is gone. */
    public void downloadThumbnail(EMMessage message) {
        if (message.getBody() instanceof EMImageMessageBody) {
            File dir = EMServer.get().userDir(client.getCurrentUser());
            ((EMImageMessageBody) message.getBody()).downloadThumbnail(dir, message.getMsgId());
        }
    }
}
