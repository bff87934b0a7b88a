/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM service's state, kept in this process: each user's conversations, contacts and pending
 * invitations, the groups, and the events waiting for a user who is not logged in. The platform's class groups
 * (description "班级群") are there from the start, one for each class of the platform's seed (stub.server.Store):
 * its teachers, students and their parents, the class's first teacher as owner.
 */
final class EMServer {

    /** Something that happens to a user, handed to the listeners of the logged-in client. */
    interface Event {
        void deliver(EMClient client);
    }

    static final class GroupRecord {
        final String groupId;
        String name;
        String description;
        String owner;
        final List<String> members = new ArrayList<String>();
        EMGroupManager.EMGroupStyle style;
        int maxUsers;

        GroupRecord(String groupId) {
            this.groupId = groupId;
        }

        boolean isMemberOnly() {
            return style != EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        }

        boolean contains(String user) {
            return user != null && (user.equals(owner) || members.contains(user));
        }

        /** Everyone in the group, owner first. */
        List<String> everyone() {
            List<String> all = new ArrayList<String>();
            if (owner != null) {
                all.add(owner);
            }
            all.addAll(members);
            return all;
        }
    }

    private static final EMServer sInstance = new EMServer();

    private final AtomicLong msgIdSeq = new AtomicLong(System.currentTimeMillis() * 1000L);
    private final AtomicLong groupIdSeq = new AtomicLong(System.currentTimeMillis());
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, LinkedHashSet<String>> contacts = new HashMap<String, LinkedHashSet<String>>();
    /** invitee -> (inviter -> reason) */
    private final Map<String, LinkedHashMap<String, String>> invitations = new HashMap<String, LinkedHashMap<String, String>>();
    private final Map<String, GroupRecord> groups = new LinkedHashMap<String, GroupRecord>();
    private final Map<String, List<Event>> pendingEvents = new HashMap<String, List<Event>>();
    private File filesDir;

    static EMServer get() {
        return sInstance;
    }

    /**
     * The platform server's commands (stub.server, in another class loader under the tests): it finds this entry
     * under the system property key "stub.im.commands" and hands over a user and a command {action, attributes...}
     * in JDK types only. The command reaches the user as a CMD message from "admin", kept in the user's conversation with admin.
     */
    private EMServer() {
        try {
            com.alibaba.fastjson.JSONObject seed = com.alibaba.fastjson.JSON.parseObject(stub.server.Store.readSeed());
            com.alibaba.fastjson.JSONArray users = seed.getJSONArray("users");
            for (Object c : seed.getJSONArray("classes")) {
                com.alibaba.fastjson.JSONObject clazz = (com.alibaba.fastjson.JSONObject) c;
                GroupRecord group = new GroupRecord("class" + clazz.getString("classid"));
                group.description = "班级群";
                group.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
                group.maxUsers = 200;
                group.name = clazz.getString("classname");
                for (Object g : seed.getJSONArray("grades")) {
                    com.alibaba.fastjson.JSONObject grade = (com.alibaba.fastjson.JSONObject) g;
                    if (grade.getString("schoolid").equals(clazz.getString("schoolid"))
                            && grade.getString("dicid").equals(clazz.getString("gradenum"))) {
                        group.name = grade.getString("dicname") + group.name;
                    }
                }
                List<String> inClass = new ArrayList<String>();
                for (Object u : users) {
                    com.alibaba.fastjson.JSONObject user = (com.alibaba.fastjson.JSONObject) u;
                    if (!clazz.getString("classid").equals(user.getString("classid"))) {
                        continue;
                    }
                    inClass.add(user.getString("sid"));
                    if (group.owner == null && user.getIntValue("occupation") >= 9 && user.getIntValue("occupation") <= 10) {
                        group.owner = user.getString("iinum");
                    } else {
                        group.members.add(user.getString("iinum"));
                    }
                }
                for (Object u : users) {
                    com.alibaba.fastjson.JSONObject user = (com.alibaba.fastjson.JSONObject) u;
                    com.alibaba.fastjson.JSONArray children = user.getJSONArray("children");
                    if (children == null || group.contains(user.getString("iinum"))) {
                        continue;
                    }
                    for (Object child : children) {
                        if (inClass.contains(child)) {
                            group.members.add(user.getString("iinum"));
                            break;
                        }
                    }
                }
                if (group.owner != null) {
                    groups.put(group.groupId, group);
                }
            }
        } catch (Exception e) {
            System.err.println("hyphenate: no class groups from the platform's seed: " + e);
        }
        System.getProperties().put("stub.im.commands", new java.util.function.BiConsumer<String, Map<String, String>>() {
            @Override
            public void accept(String user, Map<String, String> command) {
                final EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
                message.from = "admin";
                message.to = user;
                message.unread = true;
                message.status = EMMessage.Status.SUCCESS;
                message.body = new EMCmdMessageBody(command.get("action"));
                for (Map.Entry<String, String> e : command.entrySet()) {
                    if (!"action".equals(e.getKey())) {
                        message.attributes.put(e.getKey(), e.getValue());
                    }
                }
                // kept unread in the user's conversation with admin, like a message sent to the user (the client reads
                // it there at its next login when it does not take it now)
                conversation(user, message.conversationId()).addMessage(message);
                final EMClient client = EMClient.getInstance();
                if (!user.equals(client.getCurrentUser())) {
                    return;
                }
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        List<EMMessage> list = new ArrayList<EMMessage>();
                        list.add(message);
                        client.chatManager().deliver(list);
                    }
                });
            }
        });
    }

    String nextMsgId() {
        return String.valueOf(msgIdSeq.incrementAndGet());
    }

    synchronized String nextGroupId() {
        String id;
        do {
            id = String.valueOf(groupIdSeq.incrementAndGet());
        } while (groups.containsKey(id));
        return id;
    }

    synchronized void setFilesDir(File dir) {
        if (dir != null) {
            filesDir = new File(dir, "hyphenate");
        }
    }

    /** The folder where a user's received files are kept. */
    synchronized File userDir(String user) {
        File base = filesDir != null ? filesDir : new File(System.getProperty("java.io.tmpdir"), "hyphenate");
        return new File(base, user == null ? "_" : user);
    }

    // ------------------------------------------------------------ conversations

    synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    synchronized EMConversation conversation(String user, String conversationId) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation();
            map.put(conversationId, conversation);
        }
        return conversation;
    }

    /** The users a message sent by its sender goes to. */
    synchronized List<String> recipientsOf(EMMessage message) {
        List<String> result = new ArrayList<String>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            if (message.getTo() != null && !message.getTo().equals(message.getFrom())) {
                result.add(message.getTo());
            }
        } else {
            GroupRecord group = groups.get(message.getTo());
            if (group != null) {
                for (String user : group.everyone()) {
                    if (!user.equals(message.getFrom())) {
                        result.add(user);
                    }
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------ contacts

    synchronized List<String> contactsOf(String user) {
        LinkedHashSet<String> set = contacts.get(user);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }

    synchronized boolean isContact(String user, String other) {
        LinkedHashSet<String> set = contacts.get(user);
        return set != null && set.contains(other);
    }

    synchronized void link(String a, String b) {
        contactSet(a).add(b);
        contactSet(b).add(a);
    }

    synchronized void unlink(String a, String b) {
        contactSet(a).remove(b);
        contactSet(b).remove(a);
    }

    private LinkedHashSet<String> contactSet(String user) {
        LinkedHashSet<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    synchronized void invite(String inviter, String invitee, String reason) {
        LinkedHashMap<String, String> map = invitations.get(invitee);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(invitee, map);
        }
        map.put(inviter, reason);
    }

    /** Removes the invitation of inviter to invitee; false when there was none. */
    synchronized boolean takeInvitation(String inviter, String invitee) {
        LinkedHashMap<String, String> map = invitations.get(invitee);
        return map != null && map.remove(inviter) != null;
    }

    // ------------------------------------------------------------ groups

    synchronized GroupRecord group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    synchronized void putGroup(GroupRecord group) {
        groups.put(group.groupId, group);
    }

    synchronized void removeGroup(String groupId) {
        groups.remove(groupId);
    }

    synchronized List<GroupRecord> groupsOf(String user) {
        List<GroupRecord> result = new ArrayList<GroupRecord>();
        for (GroupRecord group : groups.values()) {
            if (group.contains(user)) {
                result.add(group);
            }
        }
        return result;
    }

    // ------------------------------------------------------------ events

    /** Delivers at once when the user is logged in here, else keeps it for the user's next login. */
    void postEvent(String user, Event event) {
        EMClient client = EMClient.getInstance();
        if (user != null && user.equals(client.getCurrentUser())) {
            event.deliver(client);
            return;
        }
        synchronized (this) {
            List<Event> list = pendingEvents.get(user);
            if (list == null) {
                list = new ArrayList<Event>();
                pendingEvents.put(user, list);
            }
            list.add(event);
        }
    }

    void deliverPendingEvents(String user) {
        List<Event> list;
        synchronized (this) {
            list = pendingEvents.remove(user);
        }
        if (list != null) {
            EMClient client = EMClient.getInstance();
            for (Event event : list) {
                event.deliver(client);
            }
        }
    }

    // ------------------------------------------------------------ files

    static File copyFile(String sourcePath, File dir, String name) {
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            return null;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
