/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** A group as read at one moment (members exclude the owner, as the counts assume). */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final List<String> members;
    private final boolean memberOnly;

    EMGroup(EMServer.GroupRecord record) {
        synchronized (EMServer.get()) {
            groupId = record.groupId;
            groupName = record.name;
            description = record.description;
            owner = record.owner;
            members = new ArrayList<String>(record.members);
            memberOnly = record.isMemberOnly();
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    /** The members other than the owner, as a new list. */
    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    /** Everyone in the group, owner included. */
    public int getMemberCount() {
        return members.size() + (owner == null ? 0 : 1);
    }

    /** Everyone in the group, owner included. */
    public int getAffiliationsCount() {
        return getMemberCount();
    }

    public boolean isMemberOnly() {
        return memberOnly;
    }

    @Override
    public String toString() {
        return groupName == null ? groupId : groupName;
    }
}
