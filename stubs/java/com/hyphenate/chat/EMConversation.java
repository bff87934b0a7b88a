/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** One user's messages with one contact or in one group. */
public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation() {
    }

    synchronized void addMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
    }

    /** The messages in the order they came, as a new list. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized void removeMessage(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(messageId)) {
                messages.remove(i);
                return;
            }
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                message.setUnread(false);
            }
        }
    }

    synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }
}
