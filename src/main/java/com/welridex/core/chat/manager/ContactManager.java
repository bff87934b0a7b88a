/*
 * Declares contact-list operations over a contact type T and a new-friend entry type E: reading
 * friends, answering invitations, adding, removing, searching, syncing and remarking contacts.
 * Invitation, add and remove actions report through an OnResultListener, while remarking reports
 * through an OKCall. ContactListener instances can be registered for changes.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.call.OKCall;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.OnResultListener;

import java.util.List;

public interface ContactManager<T, E> {

    void setCurrentUser(String currentUser);

    List<T> getFriendContacts();

    boolean isFriendContact(String jid);

    List<E> getNewFriends();

    E getNewFriend(String sid);

    void refuseFriendInvitation(T t, OnResultListener onResultListener);

    void addContact(T t, String nick, OnResultListener onResultListener);

    void acceptFriendInvitation(T t, OnResultListener onResultListener);

    void removeContact(T t, OnResultListener onResultListener);

    /**
     * Both this and getRecommendContact return void, so the results for the requested page and
     * pageSize arrive through the listener.
     */
    void searchContact(String blur, int page, int pageSize, OnResultListener onResultListener);

    void getRecommendContact(int page, int pageSize, OnResultListener onResultListener);

    void init();

    void addContactListener(ContactListener contactListener);

    void removeContactListener(ContactListener contactListener);

    void syncContacts(String[] cons);

    T getContact(String vaccard);

    T getContactBySid(String sid);


    void loadContact(OnLoadListener onLoadListener);

    void remarkContact(String friendId, String remark, OKCall okCall);
}
