/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * Contacts. addContact sends an invitation; the invitee accepts or declines it. Each side hears
 * of it through its contact listener now, or at its next login.
 */
public class EMContactManager {

    private final EMClient client;
    private volatile EMContactListener contactListener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        this.contactListener = listener;
    }

    EMContactListener listener() {
        return contactListener;
    }

    private String user() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }

    private static void checkName(String username) throws HyphenateException {
        if (username == null || username.trim().length() == 0) {
            throw new HyphenateException(EMClient.ERROR_INVALID_USER_NAME, "username is invalid");
        }
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return EMServer.get().contactsOf(user());
    }

    public void addContact(final String toAddUsername, final String reason) throws HyphenateException {
        final String user = user();
        checkName(toAddUsername);
        if (user.equals(toAddUsername)) {
            throw new HyphenateException(EMClient.ERROR_INVALID_USER_NAME, "can't add yourself");
        }
        if (EMServer.get().isContact(user, toAddUsername)) {
            return;
        }
        EMServer.get().invite(user, toAddUsername, reason);
        EMServer.get().postEvent(toAddUsername, new EMServer.Event() {
            @Override
            public void deliver(EMClient c) {
                EMContactListener l = c.contactManager().listener();
                if (l != null) {
                    l.onContactInvited(user, reason);
                }
            }
        });
    }

    public void acceptInvitation(final String username) throws HyphenateException {
        final String user = user();
        checkName(username);
        if (!EMServer.get().takeInvitation(username, user)) {
            throw new HyphenateException(EMClient.ERROR_GENERAL, "no invitation from " + username);
        }
        EMServer.get().link(user, username);
        EMServer.get().postEvent(user, new EMServer.Event() {
            @Override
            public void deliver(EMClient c) {
                EMContactListener l = c.contactManager().listener();
                if (l != null) {
                    l.onContactAdded(username);
                }
            }
        });
        EMServer.get().postEvent(username, new EMServer.Event() {
            @Override
            public void deliver(EMClient c) {
                EMContactListener l = c.contactManager().listener();
                if (l != null) {
                    l.onFriendRequestAccepted(user);
                    l.onContactAdded(user);
                }
            }
        });
    }

    public void declineInvitation(final String username) throws HyphenateException {
        final String user = user();
        checkName(username);
        if (!EMServer.get().takeInvitation(username, user)) {
            throw new HyphenateException(EMClient.ERROR_GENERAL, "no invitation from " + username);
        }
        EMServer.get().postEvent(username, new EMServer.Event() {
            @Override
            public void deliver(EMClient c) {
                EMContactListener l = c.contactManager().listener();
                if (l != null) {
                    l.onFriendRequestDeclined(user);
                }
            }
        });
    }

    public void deleteContact(final String username) throws HyphenateException {
        final String user = user();
        checkName(username);
        EMServer.get().unlink(user, username);
        EMServer.get().postEvent(username, new EMServer.Event() {
            @Override
            public void deliver(EMClient c) {
                EMContactListener l = c.contactManager().listener();
                if (l != null) {
                    l.onContactDeleted(user);
                }
            }
        });
    }
}
