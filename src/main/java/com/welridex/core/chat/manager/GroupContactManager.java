/*
 * Declares group-chat operations over a group type T and a member type E: loading and paging
 * groups, creating, joining, leaving and destroying them, adding members, and reading or editing
 * group cards. Group changes report through an OnResultListener, while the group-card calls use
 * OKCall.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.call.OKCall;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.GroupInfoListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.OnResultListener;

import java.util.List;

public interface GroupContactManager<T, E> {

    void setCurrentUser(String currentUser);

    void loadGroupContact(OnLoadListener onLoadListener);

    /**
     * Only a page number is passed, so the page size is fixed by the implementation.
     */
    List<T> getGroupContacts(int page);

    T getGroupContact(String vacard);

    List<E> getGroupMemberContacts(String gid, boolean isNoVcard);

    void init();

    void createGroup(String nick, String description, String[] userids, boolean isMeeting, OnResultListener onResultListener);

    void addGroup(String code, OnResultListener onResultListener);

    void destroyGroup(String gid, OnResultListener onResultListener);

    void exitGroup(String gid, OnResultListener onResultListener);

    void addUsersToGroup(String gId, String[] usersID, OnResultListener onResultListener);

    void addGroupContactListener(ContactListener contactListener);

    void removeGroupContactListener(ContactListener contactListener);

    /**
     * Takes the raw ContactManager type, so its contact and new-friend type parameters are not
     * checked here.
     */
    void setContactManager(ContactManager contactManager);


    /**
     * Loading takes two listeners, an OnLoadListener and a GroupInfoListener, for the single group
     * id.
     */
    void loadGroupInfo(String gid, OnLoadListener onLoadListener, GroupInfoListener groupInfoListener);

    void getgroupcard(String muckey, String mucaccount, OKCall okCall);

    void addeditgroupcard(String muckey, String mucaccount,String mucname,String cardname, OKCall okCall);
}
