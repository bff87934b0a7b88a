/*
 * Maps the app's group-contact interface onto the chat SDK's group manager. Joined groups are
 * fetched from the SDK's server or its in-memory copy, and each EMGroup becomes a GroupContact
 * typed as classroom when its description equals "班级群", temporary otherwise. The joined list is
 * saved as one JSON object per user in a GroupCacheCompat disk cache, which getGroupContact falls
 * back to. Most operations run as Lite.tasks runnables and report through OnLoadListener,
 * GroupInfoListener, OnResultListener or OKCall. init registers the SDK event callbacks, and
 * setCurrentUser sets the cache key that loadGroupContact and getGroupContact need.
 */
package com.welridex.backends.android.chat.easemob;

import android.content.Context;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.exceptions.HyphenateException;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.ChatCode;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.GroupInfoListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.mode.GroupInfoBean;
import com.welridex.core.chat.mode.GroupNickNameEnty;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.GroupContact;
import com.welridex.model.chat.entity.GroupEntityUtile;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.platform.PlatfromItem;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.compat.GroupCacheCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the app-facing group manager and as its own EMGroupChangeListener, once init has
 * registered it with the SDK.
 */
class EasemobGroupContactManger implements GroupContactManager<GroupContact, Contact>,
        EMGroupChangeListener {


    private String TAG = "EasemobGroupContactManger";
    private Context context;
    private String VERSION = "1.4.2";

    /**
     * Key under which loadGroupContact stores the group JSON and getGroupContact reads it back; it
     * stays null until setCurrentUser is called.
     */
    String _userId;
    //通讯录管理器
    private ContactManager<Contact, NewFriend> contactManager;
    /**
     * Created lazily and reopened whenever it is null or closed. Each use closes it again, so
     * every reader or writer must first check isClosed. Background runnables and caller threads
     * share this field.
     */
    GroupCacheCompat groupCacheCompat = null;
    /**
     * The success path in addGroup reads this field, not the listener its runnable captured. If
     * addGroup runs again before an earlier runnable finishes, that earlier success is delivered
     * to the newer listener.
     */
    OnResultListener onaddGroupResultListener = null;

    /**
     * The context is kept only to build GroupCacheCompat instances later.
     */
    public EasemobGroupContactManger(Context context) {
        this.context = context;
        Lite.logger.i(TAG, "Version--> " + VERSION);
    }

    /**
     * Until this runs, none of the EMGroupChangeListener callbacks below fire for this instance.
     */
    @Override
    public void init() {
        //注册群组事件监听
        EMClient.getInstance().groupManager().
                addGroupChangeListener(this);
    }

    @Override
    public void setCurrentUser(String _user) {
        _userId = _user;
    }

    /**
     * 加载当前群
     */
    @Override
    public void loadGroupContact(OnLoadListener onLoadListener) {
        // Runs on a Lite.tasks runnable so the blocking server fetch stays off the caller's
        // thread.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds one entry per joined group: the group id maps to the serialized
                    // GroupContact string. For example, two groups give {"idA":"...","idB":"..."}.
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    // When the client is offline nothing is fetched or written. The cache is still
                    // closed and onLoadEnd still fires.
                    if (EMClient.getInstance().isConnected()) {
                        // 获取自己的群组普通群
                        List<EMGroup> _newValues = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                        //创建文件
                        if (null == groupCacheCompat) {
                            groupCacheCompat = new GroupCacheCompat(context, "GROUP_NAME");
                        }
                        for (EMGroup group : _newValues) {
                            Lite.logger.i(TAG, "获取自己的群：" + group.toString());
                            GroupContact groupContact = new GroupContact();
                            groupContact.setName(group.getGroupName());
                            groupContact.setGroupid(group.getGroupId());
                            groupContact.setOwnerUserid(group.getOwner());
                            // Only an exact match on a non-null description gives the classroom
                            // type. A null, empty or any other description falls to temporary.
                            if (null != group.getDescription() && group.getDescription().equals("班级群")) {
                                groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_CLASSROOM);
                            } else {
                                groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_TEMPROOM);
                            }
                            String groupJson = GroupEntityUtile.getGroupContactString(groupContact);
                            jsonObject.put(group.getGroupId(), groupJson);
                        }

                        //写入文件
                        if (groupCacheCompat.isClosed()) {
                            groupCacheCompat = new GroupCacheCompat(context, "GROUP_NAME");
                        }
                        // Writes the JSON built in this run under the current user id. If _userId
                        // is null, setCurrentUser was never called first.
                        groupCacheCompat.saveDiskCache(_userId, jsonObject.toString());
                    }
                    // Closes the cache after every successful run, whether or not anything was
                    // written, so later readers must reopen it.
                    if (null != groupCacheCompat) {
                        groupCacheCompat.colse();
                    }
                    // If JSON building throws, the catch block skips this, so onLoadEnd is not
                    // reached.
                    if (onLoadListener != null)
                        onLoadListener.onLoadEnd(EasemobGroupContactManger.class);

                } catch (HyphenateException e) {
                    // If a server fetch fails, nothing is written in this run. The cache is still
                    // closed and the load listener is still told that loading has ended.
                    e.printStackTrace();
                    if (null != groupCacheCompat) {
                        groupCacheCompat.colse();
                    }
                    if (onLoadListener != null)
                        onLoadListener.onLoadEnd(EasemobGroupContactManger.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 从缓存加载群信息
     *
     * @param type -1 取所有的 0: 普通群 1:班级群
     * @return
     */
    @Override
    public List<GroupContact> getGroupContacts(int type) {
        // Reads only the groups the SDK already holds in memory through getAllGroups and makes no
        // server call. The result reflects whatever the last fetch, such as loadGroupContact,
        // placed there.
        List<GroupContact> contacts = new ArrayList<>();
        //直接拿本地的值
        // 获取自己的群组普通群
        List<EMGroup> _groups = EMClient.getInstance().groupManager().getAllGroups();
        for (EMGroup group : _groups) {
            Lite.logger.i(TAG, group.toString());
            GroupContact groupContact = new GroupContact();
            groupContact.setName(group.getGroupName());
            groupContact.setGroupid(group.getGroupId());
            groupContact.setOwnerUserid(group.getOwner());
            if (null != group.getDescription() && group.getDescription().equals("班级群")) {
                groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_CLASSROOM);
            } else {
                groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_TEMPROOM);
            }
            // A type of -1 keeps every group. Any other value is compared with the ChatCode type
            // set above, so a value matching neither constant returns an empty list.
            if (type == -1) {
                contacts.add(groupContact);
            } else {
                if (type == groupContact.getGroupType()) {
                    contacts.add(groupContact);
                }
            }
        }

        return contacts;
    }

    /**
     * 获取指定的群
     *
     * @param groupid
     * @return
     */
    @Override
    public GroupContact getGroupContact(String groupid) {

        // Looks in SDK memory first and falls back to the disk cache written by loadGroupContact.
        // It returns null when neither source has the id, or when the cache lookup throws.
        GroupContact groupContact = null;
        EMGroupManager _groupManager = EMClient.getInstance()
                .groupManager();
        if (null != _groupManager) {
            EMGroup _emGroup = _groupManager.getGroup(groupid);
            if (null != _emGroup) {
                groupContact = new GroupContact();
                groupContact.setName(_emGroup.getGroupName());
                groupContact.setGroupid(_emGroup.getGroupId());
                groupContact.setOwnerUserid(_emGroup.getOwner());
                // Only this in-memory path sets the member-only flag. loadGroupContact never sets
                // it before caching, so contacts rebuilt from the cache keep the GroupContact
                // default.
                groupContact.setIsmemberonly(_emGroup.isMemberOnly());
                if (null != _emGroup.getDescription() && _emGroup.getDescription().equals("班级群")) {
                    groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_CLASSROOM);
                } else {
                    groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_TEMPROOM);

                }
            } else {
                //从缓存中找
                String json;
                // Reopens the cache here because loadGroupContact closes it at the end of every
                // run.
                if(null==groupCacheCompat||groupCacheCompat.isClosed()){
                    groupCacheCompat =new GroupCacheCompat(context,"GROUP_NAME");
                }
                try {

                    // Reads the whole JSON object stored for the current user. The entry for
                    // groupid is then picked out and parsed back into a GroupContact.
                    String GroupJsonCach=groupCacheCompat.readDiskCache(_userId);

                    json = GroupEntityUtile.getGroupContactString(GroupJsonCach,groupid);
                    groupContact=GroupEntityUtile.getGroupContact(json);
                    // The cache is closed only on success. If reading or parsing throws, the
                    // exception is logged, groupContact stays null and the cache stays open; the
                    // next caller reuses it because isClosed is false.
                    if(null!=groupCacheCompat){
                        groupCacheCompat.colse();
                    }

                }catch (Exception e){
                    Lite.logger.v(TAG,e.toString());
                }
            }
        }
        return groupContact;
    }

    /**
     * 加载指定的群
     *
     * @param groupid
     * @param onLoadListener
     */
    @Override
    public void loadGroupInfo(final String groupid, final OnLoadListener onLoadListener, final GroupInfoListener groupInfoListener) {
        // Work happens in a background runnable. The finally block ensures both listeners are
        // called whether the client is offline, the SDK throws or the lookup succeeds.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Starts at 1, so a group that cannot be loaded is reported to the listener as
                // type 1 alongside a null group.
                int groupType = 1;//0:普通群 1：班级群
                EMGroup group = null;
                EMGroup groupTemp = null;
                try {
                    // While offline no lookup happens, so group and groupTemp both stay null.
                    if (EMClient.getInstance().isConnected()) {
                        //有可能已经加入,所有的群到内存
                        EMClient.getInstance().groupManager().getJoinedGroupsFromServer();

                        //找这个群
                        group = EMClient.getInstance().groupManager().getGroupFromServer(groupid);
                        // groupTemp is the in-memory copy, filled by the joined-groups refresh
                        // just before. When it is found, the listener receives it, while the
                        // server copy in group only decides the type.
                        groupTemp = EMClient.getInstance().groupManager().getGroup(groupid);
                        if (null != groupTemp) {
                            Lite.logger.v("groupName", "loadGroupInfo : " + groupTemp.getGroupName()+"  nubs count:"+groupTemp.getMemberCount());
                        } else {
                            // When the group is not in memory, the server copy is fetched once
                            // more, and that copy is the one handed to the listener.
                            group = EMClient.getInstance().groupManager().getGroupFromServer(groupid);
                            Lite.logger.v("groupName", " loadGroupInfo     null!!! ");
                        }
                    }
                    // The GroupContact built here is never returned or stored. Only the groupType
                    // it sets reaches the listener.
                    if (null != group) {
                        GroupContact groupContact = new GroupContact();
                        groupContact.setName(group.getGroupName());
                        groupContact.setGroupid(group.getGroupId());
                        groupContact.setOwnerUserid(group.getOwner());
                        groupContact.setIsmemberonly(group.isMemberOnly());
                        if (null != group.getDescription() && group.getDescription().equals("班级群")) {
                            groupType = 1;
                            groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_CLASSROOM);
                        } else {
                            groupType = 0;
                            groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_TEMPROOM);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                } finally {

                    // Passes the memory copy when it exists, otherwise the server copy. The server
                    // copy may be null after a failure or while offline.
                    if (null != groupInfoListener) {
                        //把群的信息返回出去
                        groupInfoListener.onGroupInfo(null != groupTemp ? groupTemp : group, groupType);
                    }
                    if (onLoadListener != null)
                        onLoadListener.onLoadEnd(EasemobGroupContactManger.class);
                }
            }
        });
    }

    /**
     * 从内存中加载指定的群全部成员
     *
     * @param groupid
     * @return
     */
    @Override
    public List<Contact> getGroupMemberContacts(String groupid, boolean isOwn) {
        // Unlike the other loaders, this makes blocking server calls on the calling thread instead
        // of posting to Lite.tasks.
        try {
            //加载所有群到内存
            EMClient.getInstance().groupManager()
                    .getJoinedGroupsFromServer();
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupid);
            if (null != group) {
                List<String> members = group.getMembers();
                String owner = group.getOwner();
                // With isOwn set, the owner id is inserted at index 0 of the list returned by
                // getMembers.
                if (isOwn) {
                    members.add(0, owner);
                }
                Lite.logger.v("groupName", "getGroupMemberContacts: "+group.getMemberCount());
                // A refetch that includes members is triggered when the list is empty or its size
                // differs from getMemberCount. For example, 3 listed ids against a count of 10
                // triggers it, while 10 against 10 skips it.
                if (members.size() <= 0 || members.size() != group.getMemberCount()) {
                    try {
                        //重新获取这个群
                         group = EMClient.getInstance()
                                .groupManager().getGroupFromServer(groupid, true);
                       // This lookup is only logged. The member list below is rebuilt from the
                       // group returned by getGroupFromServer with its second argument true.
                       EMGroup groupTemp = EMClient.getInstance().groupManager().getGroup(groupid);
                        if (null != groupTemp) {
                            Lite.logger.v("groupName", "getGroupMemberContacts: "+groupTemp.getGroupName());

                        } else {
                            Lite.logger.v("groupName", " getGroupMemberContacts     null!!! ");
                        }
                    } catch (HyphenateException e) {
                        // If the refetch throws, group keeps the earlier in-memory copy, and
                        // members and owner are re-read from that copy.
                        e.printStackTrace();
                    }
                    members = group.getMembers();
                    owner = group.getOwner();
                    if (isOwn) {
                        members.add(0, owner);
                    }
                }
                //重新抽到集合内使用
                ArrayList<String> isNullContact = new ArrayList<>();
                // Only contacts already known to contactManager are returned. Unknown ids are
                // collected for a sync, and the temporary Contact built for each of them is never
                // added to the result.
                List<Contact> contacts = new ArrayList<>();
                if (null != contactManager) {
                    for (String member : members) {
                        Contact contact = contactManager.getContact(member);

                        if (null == contact) {
                            Contact contact1=new Contact();
                            contact1.setChatUserid(member);
                            contact1.setName(member);

                            isNullContact.add(member);
                        } else {
                            contacts.add(contact);
                        }
                    }
                }
                // All ids missing locally are passed to syncContacts in one array. They are absent
                // from the list this call returns.
                if (isNullContact.size() > 0) {
                    //找不到的同步
                    String[] contactArray = new String[isNullContact.size()];
                    isNullContact.toArray(contactArray);
                    contactManager.syncContacts(contactArray);
                }

                return contacts;
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Null means the refresh threw or the group was not in memory afterwards. An empty list
        // means no member matched a known contact, or no contact manager was set.
        return null;
    }

    /**
     * 创建群
     *
     * @param groupName
     * @param desc
     * @param members
     * @param needApprovalRequired
     * @param onResultListener
     */
    @Override
    public void createGroup(final String groupName, final String desc, final String[] members, final boolean needApprovalRequired, final OnResultListener onResultListener) {
        // Creates the group in a background runnable and reports the result through the listener.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                EMGroupOptions _groupOptions = null;
                try {
                    _groupOptions = new EMGroupOptions();
                    // With approval not required, the group is public and anyone can join. With
                    // approval required, the group is public but each join needs approval.
                    if (!needApprovalRequired) {
                        _groupOptions.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
                    } else {
                        _groupOptions.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
                    }

                    EMClient.getInstance().groupManager().
                            createGroup(groupName, desc, members, "", _groupOptions);
                    // Refreshes the joined groups so SDK memory includes the new group. The
                    // GroupContact objects built in the loop are only logged; they are neither
                    // returned nor written to the disk cache.
                    List<EMGroup> value = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    for (EMGroup group : value) {
                        Lite.logger.i(TAG, group.toString());
                        GroupContact groupContact = new GroupContact();
                        groupContact.setName(group.getGroupName());
                        groupContact.setGroupid(group.getGroupId());
                        groupContact.setOwnerUserid(group.getOwner());
                        if (null != group.getDescription() && group.getDescription().equals("班级群")) {
                            groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_CLASSROOM);
                        } else {
                            groupContact.setGroupType(ChatCode.GROUPCONTACT_TYPE_TEMPROOM);
                        }
                    }
                    // Success carries code 0 and no data, so the caller does not receive the new
                    // group's id.
                    if (onResultListener != null)
                        onResultListener.onResultOk(0, null);

                } catch (HyphenateException e) {
                    // Every SDK failure maps to onResultError(0, 0), so callers cannot tell one
                    // cause from another.
                    e.printStackTrace();
                    if (onResultListener != null)
                        onResultListener.onResultError(0, 0);
                }


            }
        });
    }

    /**
     * 邀请用户加入群聊
     *
     * @param groupId
     * @param newmembers
     * @param onResultListener
     */
    @Override
    public void addUsersToGroup(final String groupId, final String[] newmembers, final OnResultListener onResultListener) {
        // After the invite succeeds, the joined-groups refresh updates SDK memory before success
        // is reported. If either call throws, only the error callback runs.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // 参数为要添加的成员
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, newmembers);
                    //更新所有
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    if (onResultListener != null)
                        onResultListener.onResultOk(0, null);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (onResultListener != null)
                        onResultListener.onResultError(0, 0);
                }
            }
        });
    }


    /**
     * 退出群聊
     *
     * @param groupId
     * @param onResultListener
     */
    @Override
    public void exitGroup(final String groupId, final OnResultListener onResultListener) {
        // Leaves the group and then refreshes the joined groups, so that later getAllGroups and
        // getGroup reads reflect the departure. The disk cache is not touched.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().
                            leaveGroup(groupId);
                    //更新所有
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    if (onResultListener != null)
                        onResultListener.onResultOk(0, null);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (onResultListener != null)
                        onResultListener.onResultError(0, 0);
                }
            }
        });

    }

    /**
     * 设置通讯录管理器
     *
     * @param contactManager
     */
    @Override
    public void setContactManager(ContactManager contactManager) {
        // getGroupMemberContacts uses this to resolve member ids. Until it is set, that method
        // finds no contacts and returns an empty list.
        this.contactManager = contactManager;
    }


    /***************************************************************************************************
     *******************************************群变化监听*************************************
     ******************************************************************************************************/

    @Override
    public void addGroupContactListener(final ContactListener contactListener) {

    }

    @Override
    public void removeGroupContactListener(ContactListener contactListener) {

    }
/**************************************************************************************************/

    /**
     * 解散群
     *
     * @param groupId
     * @param onResultListener
     */
    @Override
    public void destroyGroup(final String groupId, final OnResultListener onResultListener) {

        // Destroys the group on the server, then refreshes joined groups in memory. Success and
        // failure follow the same 0 and 0,0 codes as the other group operations.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    //更新所有
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    if (onResultListener != null)
                        onResultListener.onResultOk(0, null);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (onResultListener != null)
                        onResultListener.onResultError(0, 0);
                }
            }
        });

    }

    /**
     * 加入某个群
     *
     * @param groupId
     * @param onResultListener
     */
    @Override
    public void addGroup(final String groupId, final OnResultListener onResultListener) {
        onaddGroupResultListener = onResultListener;
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checks memory first and then the server, so joining still works for a group
                    // that has not been loaded yet.
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                    if (null == group) {
                        //如果没有从外面加载
                        group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    }
                    // Open groups are joined directly. Member-only groups get a join application
                    // instead, and the caller receives onResultError because membership waits for
                    // an admin's approval.
                    if (!group.isMemberOnly()) {
                        // 如果是都可以加入的群
                        Lite.logger.e(TAG, "都可以加入");
                        EMClient.getInstance().groupManager().joinGroup(groupId);

                        // On success the caller receives a GroupInfoBean holding the group's id
                        // and name.
                        GroupInfoBean groupInfoBean = new GroupInfoBean();
                        groupInfoBean.setGid(groupId);
                        groupInfoBean.setGidName(group.getGroupName());
                        if (onaddGroupResultListener != null)
                            onaddGroupResultListener.onResultOk(0, groupInfoBean);

                    } else {
                        // 如果是验证加入的群(如果群开了认证加入的方式,这里需要发送一个申请加入的请求,等管理员通过)
                        Lite.logger.e(TAG, "验证加入");
                        EMClient.getInstance().groupManager().applyJoinToGroup(groupId, "申请入群");
                        //需要管理员同意
                        if (onResultListener != null)
                            onResultListener.onResultError(0, 0);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (onResultListener != null)
                        onResultListener.onResultError(0, 0);
                }

            }
        });

    }

    /**
     * 设置个人昵称
     */
    @Override
    public void addeditgroupcard(final String groupid, final String iinum, final String name, final String updatorid, final OKCall okCall) {
        // Posts the nickname fields as JSON to the groupcard endpoint. OKCall gets true only when
        // the response code is 1; it gets null for code 0, any other code, no network or an
        // exception.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    params.put("groupid", groupid);
                    params.put("iinum", iinum);
                    params.put("name", name);
                    params.put("updatorid", updatorid);
                    String _buildRequest = params.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        PlatfromItem _item = PlatfromCompat.data();
                        // The endpoint path is joined onto the platform's Java interface base URL
                        // taken from PlatfromCompat.
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_APP_SERVER/groupcard/addeditgroupcard");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String jsonstr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonstr);
                        HttpResult result = JsonOrEntyTools.getEnty(jsonstr, HttpResult.class);
                        if (result.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result.getCode() == 1) {
                            okCall.ok(true);

                        } else {
                            //失败
                            okCall.ok(null);
                        }
                    } else {
                        okCall.ok(null);
                    }
                    // Returning here means the fallback call after the catch blocks runs only when
                    // an exception skipped the branches above.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okCall.ok(null);
            }
        });
    }

    /**
     * 获取群内用户昵称
     *
     * @param iinum
     * @param groupid
     * @param okCall
     */

    @Override
    public void getgroupcard(final String iinum, final String groupid, final OKCall okCall) {
        // Queries nicknames for a group in the background. OKCall receives either a map or null.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    params.put("iinum", iinum);
                    params.put("groupid", groupid);
                    String _buildRequest = params.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        PlatfromItem _item = PlatfromCompat.data();
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_APP_SERVER/groupcard/getgroupcard");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String jsonstr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonstr);
                        HttpResult result = JsonOrEntyTools.getEnty(jsonstr, HttpResult.class);
                        if (result.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result.getCode() == 1) {
                            String data = result.getData();
                            // If data fails the isNotNull check, the call falls through and null
                            // is reported even though the code was 1.
                            if (StringCompat.isNotNull(data)) {
                                // Each entry maps iinum to name. For example, two entries give
                                // {iinum1=name1, iinum2=name2}, and a repeated iinum keeps the
                                // last name seen.
                                ArrayList<GroupNickNameEnty> arrayList = JsonOrEntyTools.getEntyList(data, GroupNickNameEnty.class);
                                HashMap<String, String> hashMap = new HashMap();
                                for (GroupNickNameEnty groupNickNameEnty : arrayList) {
                                    hashMap.put(groupNickNameEnty.getIinum(), groupNickNameEnty.getName());
                                }
                                okCall.ok(hashMap);
                                // This early return prevents the null call that follows from
                                // reaching OKCall after the map has been sent.
                                return;
                            }
                            okCall.ok(null);

                        } else {
                            //失败
                            okCall.ok(null);
                        }
                    } else {
                        okCall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when building the request, the HTTP call or parsing threw, so the
                // caller still receives a null result.
                okCall.ok(null);
            }
        });
    }

    /**
     * 当前登录账号在群内被踢出时回调此方法
     *
     * @param groupId
     * @param groupName
     */
    @Override
    public void onUserRemoved(String groupId, String groupName) {

    }

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {

    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {

    }

    @Override
    public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {

    }

    @Override
    public void onMuteListRemoved(String groupId, List<String> mutes) {

    }

    @Override
    public void onAdminAdded(String groupId, String administrator) {

    }

    @Override
    public void onAdminRemoved(String groupId, String administrator) {

    }

    @Override
    public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

    }

    /**
     * Member join and exit only log here. Neither updates the disk cache or notifies any app
     * listener.
     */
    @Override
    public void onMemberJoined(String groupId, String member) {
        Lite.logger.i("-----", "回调加入群成功 " );

    }

    @Override
    public void onMemberExited(String groupId, String member) {
        Lite.logger.i("-----", "onMemberExited ");

    }

    @Override
    public void onAnnouncementChanged(String groupId, String announcement) {

    }

    @Override
    public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

    }

    @Override
    public void onSharedFileDeleted(String groupId, String fileId) {

    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

    }

    //有人申请加群
    @Override
    public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
        // Join-request events, whether received, accepted or declined, are only logged. The
        // outcome of an earlier applyJoinToGroup never reaches the addGroup caller.
        Lite.logger.i("-----", "onRequestToJoinReceived ");

    }

    @Override
    public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
        Lite.logger.i("-----", "onRequestToJoinAccepted ");

    }

    //加群申请被拒绝
    @Override
    public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
        Lite.logger.i("-----", "onRequestToJoinDeclined ");
    }

    @Override
    public void onInvitationAccepted(String groupId, String invitee, String reason) {

    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {

    }

}
