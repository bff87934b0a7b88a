/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Groups: create, read, invite, join, leave, destroy. */
public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    private final EMClient client;
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private String user() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }

    private static EMServer.GroupRecord record(String groupId) throws HyphenateException {
        EMServer.GroupRecord record = EMServer.get().group(groupId);
        if (record == null) {
            throw new HyphenateException(EMClient.ERROR_GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return record;
    }

    /** Groups are kept in memory; nothing to load. */
    public void loadAllGroups() {
    }

    /** The current user's groups. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> result = new ArrayList<EMGroup>();
        String user = client.getCurrentUser();
        if (user != null) {
            for (EMServer.GroupRecord record : EMServer.get().groupsOf(user)) {
                result.add(new EMGroup(record));
            }
        }
        return result;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        user();
        return getAllGroups();
    }

    /** One of the current user's groups, or null. */
    public EMGroup getGroup(String groupId) {
        EMServer.GroupRecord record = EMServer.get().group(groupId);
        String user = client.getCurrentUser();
        return record != null && record.contains(user) ? new EMGroup(record) : null;
    }

    /** Any group, joined or not. */
    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        user();
        return new EMGroup(record(groupId));
    }

    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        return getGroupFromServer(groupId);
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        String user = user();
        EMServer.GroupRecord record = new EMServer.GroupRecord(EMServer.get().nextGroupId());
        record.name = groupName;
        record.description = desc;
        record.owner = user;
        record.style = option != null ? option.style : EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
        record.maxUsers = option != null ? option.maxUsers : 200;
        if (allMembers != null) {
            for (String member : allMembers) {
                if (member != null && member.length() > 0 && !record.contains(member)) {
                    record.members.add(member);
                }
            }
        }
        EMServer.get().putGroup(record);
        return new EMGroup(record);
    }

    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        String user = user();
        EMServer.GroupRecord record = record(groupId);
        List<String> added = new ArrayList<String>();
        synchronized (EMServer.get()) {
            boolean allowed = user.equals(record.owner)
                    || (record.style == EMGroupStyle.EMGroupStylePrivateMemberCanInvite && record.contains(user));
            if (!allowed) {
                throw new HyphenateException(EMClient.ERROR_GROUP_PERMISSION_DENIED, "permission denied");
            }
            if (newmembers != null) {
                for (String member : newmembers) {
                    if (member != null && member.length() > 0 && !record.contains(member)) {
                        record.members.add(member);
                        added.add(member);
                    }
                }
            }
        }
        for (String member : added) {
            notifyMemberJoined(record, member);
        }
    }

    /** Joins an open group. */
    public void joinGroup(String groupId) throws HyphenateException {
        String user = user();
        EMServer.GroupRecord record = record(groupId);
        synchronized (EMServer.get()) {
            if (record.isMemberOnly()) {
                throw new HyphenateException(EMClient.ERROR_GROUP_PERMISSION_DENIED, "group needs approval to join");
            }
            if (record.contains(user)) {
                return;
            }
            record.members.add(user);
        }
        notifyMemberJoined(record, user);
    }

    /** Asks the owner of a group to let the current user in. */
    public void applyJoinToGroup(final String groupId, final String reason) throws HyphenateException {
        final String user = user();
        final EMServer.GroupRecord record = record(groupId);
        final String groupName = record.name;
        EMServer.get().postEvent(record.owner, new EMServer.Event() {
            @Override
            public void deliver(EMClient c) {
                for (EMGroupChangeListener l : c.groupManager().listeners) {
                    l.onRequestToJoinReceived(groupId, groupName, user, reason);
                }
            }
        });
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        String user = user();
        EMServer.GroupRecord record = record(groupId);
        synchronized (EMServer.get()) {
            if (user.equals(record.owner)) {
                throw new HyphenateException(EMClient.ERROR_GROUP_PERMISSION_DENIED, "the owner can't leave the group");
            }
            if (!record.members.remove(user)) {
                throw new HyphenateException(EMClient.ERROR_GROUP_PERMISSION_DENIED, "not a member of the group");
            }
        }
        for (final String member : recordUsers(record)) {
            final String groupIdF = record.groupId;
            final String left = user;
            EMServer.get().postEvent(member, new EMServer.Event() {
                @Override
                public void deliver(EMClient c) {
                    for (EMGroupChangeListener l : c.groupManager().listeners) {
                        l.onMemberExited(groupIdF, left);
                    }
                }
            });
        }
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        String user = user();
        EMServer.GroupRecord record = record(groupId);
        if (!user.equals(record.owner)) {
            throw new HyphenateException(EMClient.ERROR_GROUP_PERMISSION_DENIED, "only the owner can destroy the group");
        }
        List<String> members = recordUsers(record);
        EMServer.get().removeGroup(groupId);
        final String groupIdF = record.groupId;
        final String groupName = record.name;
        for (String member : members) {
            if (member.equals(user)) {
                continue;
            }
            EMServer.get().postEvent(member, new EMServer.Event() {
                @Override
                public void deliver(EMClient c) {
                    for (EMGroupChangeListener l : c.groupManager().listeners) {
                        l.onGroupDestroyed(groupIdF, groupName);
                    }
                }
            });
        }
    }

    private static List<String> recordUsers(EMServer.GroupRecord record) {
        synchronized (EMServer.get()) {
            return record.everyone();
        }
    }

    private void notifyMemberJoined(EMServer.GroupRecord record, final String joined) {
        final String groupId = record.groupId;
        for (String member : recordUsers(record)) {
            if (member.equals(joined)) {
                continue;
            }
            EMServer.get().postEvent(member, new EMServer.Event() {
                @Override
                public void deliver(EMClient c) {
                    for (EMGroupChangeListener l : c.groupManager().listeners) {
                        l.onMemberJoined(groupId, joined);
                    }
                }
            });
        }
    }
}
