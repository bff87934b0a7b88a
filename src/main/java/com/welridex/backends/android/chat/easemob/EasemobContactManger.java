/*
 * Keeps the signed-in user's contact list and friend requests in step between the Hyphenate IM
 * SDK, the app's IM HTTP server and two per-user local database tables. The SDK supplies chat user
 * ids and friend events, which arrive here once init registers this object as its contact
 * listener. The HTTP server supplies profile data for those ids through syncContacts, and the
 * results are stored in ContactTable and NewFriendTable, where the userType column separates
 * friends (0) from other stored users. Most SDK and network work is posted to Lite.tasks, so most
 * callbacks run from a posted task rather than on the caller's thread. setCurrentUser builds the
 * tables; createTable builds them from the cached user id when they are still null.
 */
package com.welridex.backends.android.chat.easemob;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.HanziToPinyin;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.ChatClient;
import com.welridex.core.chat.ChatCode;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.databases.WhereBean;
import com.welridex.core.platform.Platform;
import com.welridex.model.api.chat.ChatRestlet;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.db.ContactTable;
import com.welridex.model.db.NewFriendTable;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.contact.ContactResult;
import com.welridex.model.result.contact.RecommendContactResult;
import com.welridex.model.result.contact.SearchContactResult;
import com.welridex.model.result.login.LoginResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @note [环信]联系人管理器
 * used to manage the contacts {@link ContactManager} {@link ContactManager#init()}
 */
class EasemobContactManger implements ContactManager<Contact, NewFriend>, EMContactListener {
    /**
     * Log tag and version string; the constructor logs VERSION once for each instance it creates.
     */
    private String TAG = "EasemobContactManger";
    private String VERSION = "1.3.1";

    /**
     * Values stored in a contact's userType column: 0 marks a friend and 1 a user synced for a
     * friend request. removeContact writes -1, and syncContacts(String[]) passes -1 through as the
     * requested type.
     */
    private static final int USERTYPE_FRIEND = 0;
    private static final int USERTYPE_NEWFRIEND = 1;
    /**
     * Per-user tables, null until setCurrentUser or createTable runs. setCurrentUser always
     * replaces them; createTable only fills one that is still null.
     */
    public ContactTable contactDBTable;
    public NewFriendTable newFriendDBTable;
    /**
     * Registered ContactListeners. addContactListener keeps duplicates out, and every notification
     * loop iterates a copy, so a listener may add or remove itself during its callback.
     */
    private List<ContactListener> mContactListeners = new ArrayList<ContactListener>();
    /**
     * In-memory friend list handed out by getFriendContacts. getFriendContacts refills it from the
     * table, reLoadContacts refreshes each entry from the table, onContactAdded appends to it, and
     * loadContact clears it before a reload.
     */
    private List<Contact> mContacts = new ArrayList<Contact>();
    private Context context;
    /**
     * True while a loadContactTask run is executing; loadContact starts a new run only when it is
     * false.
     */
    private boolean loadContact = false;
    /**
     * OnLoadListeners waiting for the end of a load; notifyOnLoadListeners drains it.
     */
    private List<OnLoadListener> loadContactList = new ArrayList<OnLoadListener>();
    private OnLoadListener mOnLoadListener;
    /**
     * Database handle passed to every table built by setCurrentUser and createTable.
     */
    DbUtils dbUtils;

    /**
     * Stores the context and database handle only; no table exists until setCurrentUser or
     * createTable runs.
     */
    public EasemobContactManger(Context ctx, DbUtils _dbutils) {
        dbUtils = _dbutils;
        context = ctx;
        Lite.logger.i(TAG, "Version--> " + VERSION);
    }

    /**
     * onContactAdded and onContactDeleted read contactDBTable without calling createTable, so they
     * rely on a table having been built before those SDK events arrive.
     */
    @Override
    public void init() {
        EMClient.getInstance().contactManager().setContactListener(this);
    }

    /**
     * Always replaces both tables for the given user, unlike createTable, which fills only the
     * tables that are still null.
     */
    @Override
    public void setCurrentUser(String _user) {
        contactDBTable = new ContactTable(dbUtils, _user);
        newFriendDBTable = new NewFriendTable(dbUtils, _user);
    }

    /**
     * Builds whichever table is still null, keyed by the value cached under "_user_iinum". If the
     * cache or that value is missing, the tables stay null and callers must handle that.
     * Synchronized so two threads calling it at once cannot each build a table.
     */
    synchronized void createTable() {
        if (Lite.tableCache != null) {
            String _iinum = Lite.tableCache.readString("_user_iinum");
            if (StringCompat.isNotNull(_iinum)) {
                if (contactDBTable == null) {
                    contactDBTable = new ContactTable(dbUtils, _iinum);
                }
                if (newFriendDBTable == null) {
                    newFriendDBTable = new NewFriendTable(dbUtils, _iinum);
                }
            }
        }
    }

    /**
     * Every listener passed in is queued, even when no new run starts, and is told once when the
     * current or next run calls notifyOnLoadListeners.
     */
    @Override
    public void loadContact(OnLoadListener onLoadListener) {
        if (onLoadListener != null) {
            loadContactList.add(onLoadListener);
        }
        if (loadContact == false) {
            // The in-memory list is emptied before the reload; getFriendContacts refills it from
            // the table.
            mContacts.clear();
            loadContactTask();
        }
    }

    /**
     * Copies and clears the queue before calling out, so each listener gets onLoadEnd exactly
     * once. A listener that calls loadContact from inside onLoadEnd is queued for the next run
     * instead of being notified twice.
     */
    void notifyOnLoadListeners() {
        List<OnLoadListener> _copy = new ArrayList<OnLoadListener>(loadContactList);
        loadContactList.clear();
        for (OnLoadListener _call : _copy) {
            _call.onLoadEnd(EasemobContactManger.class);
        }
    }

    /**
     * Reloads the friend list on Lite.tasks. It fetches the friend ids from the SDK's server,
     * makes sure each id has a friend row in ContactTable, and asks syncContacts for profiles of
     * the ids that lack one. For example, ids a, b and c where only b is stored with a sid and a
     * name lead to a sync of [a, c].
     */
    void loadContactTask() {
        createTable();
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Set inside the task, so the flag covers the time the task runs and not the time
                // it waits in the queue.
                loadContact = true;
                try {
                    //通过SDK获取联系人列表
                    List<String> userIds = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    // Blocks this task until the remark request returns; its reply is only logged.
                    loadAllFriendsReMarkName();
                        //判断获取好友成功，容错判断
                    if (userIds != null) {
                        //刷新本地数据
                        ArrayList<String> userNameList = new ArrayList<String>();
                        //取好友列表
                        for (String userId : userIds) {
                            Contact contact = contactDBTable.query(new WhereBean("chatUserid", "=", userId));
                            if (contact == null) {
                                //表示本地数据库中不存在该数据
                                userNameList.add(userId);
                                // A new row uses the chat id as its name, so its first letter
                                // comes from the id until syncContacts saves the server profile.
                                contact = new Contact();
                                contact.setChatUserid(userId);
                                contact.setName(userId);
                                //添加为朋友分类
                                contact.setUserType(USERTYPE_FRIEND);
                                //封装名
                                if (contact.getName() != null) {
                                    contact.setFirstLetter(getFristPinYin(contact.getName()));
                                }
                                contactDBTable.save(contact);
                            } else {
                                // An existing row still counts as incomplete when it has no sid or
                                // an empty name, and is synced again.
                                if (contact.getSid() == null || StringCompat.isNull(contact.getName())) {
                                    userNameList.add(userId);
                                }
                                // A stored row of another type, such as 1 from a friend request or
                                // -1 from a removal, is promoted to friend because the SDK's
                                // server now lists it.
                                if (contact.getUserType() != USERTYPE_FRIEND) {
                                    contact.setUserType(USERTYPE_FRIEND);
                                    contactDBTable.update(contact, new WhereBean[]{new WhereBean("chatUserid", "=", userId),});
                                }
                            }
                        }
                        if (userNameList.size() > 0) {
                            String[] users = new String[userNameList.size()];
                            userNameList.toArray(users);
                            // Type 0 with status 0 makes resultSysContacts save every returned
                            // profile as a friend; the status matters only for type 1.
                            syncContacts(USERTYPE_FRIEND, 0, users);
                        } else {
                            loadContact = false;
                        }
                    } else {
                        loadContact = false;
                    }

                    // Runs after the id pass whether or not a sync started. syncContacts works on
                    // its own task, so its profiles may arrive after the listeners below are told.
                    LiteChat.chatclient.getVCardManager().loadNetAllVCard();

                    // Reached only when nothing above threw. An exception skips both the vCard
                    // load and this notification, and the queued OnLoadListeners stay in the list
                    // until a later run notifies them.
                    notifyOnLoadListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the flag on every path, including after an exception.
                loadContact = false;

            }
        });
    }

    /**
     * @note 同步用户信息，根据IM 提供的用户的聊天id
     * @param userIds
     */
    @Override
    public void syncContacts(String[] userIds) {
        // Passes -1 as both type and status, so resultSysContacts stores the profiles with
        // userType -1 unless the SDK's friend list contains them, and writes no new-friend row.
        syncContacts(-1, -1, userIds);
    }

    /**
     * Fetches profiles for the given chat ids through the server's BatchUserinfo call and hands
     * the body to resultSysContacts. The Retrofit call is built on the caller's thread but
     * executed synchronously on a Lite.tasks task. A null response, an empty body or any exception
     * instead ends with onSyncContactFinish to each ContactListener.
     */
    public void syncContacts(final int userType, final int newFriendStatus, String[] userIds) {
        createTable();
        PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();
        String _http = "";
        if (_item != null) {
            // The platform's IM address, formatted with "/", becomes the Retrofit base URL; with
            // no platform item it stays empty.
            _http = StringCompat.formatURL(_item.getIm_http(), "/");
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(_http)
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();

        ChatRestlet _chatRestlet = retrofit.create(ChatRestlet.class);
        // The values cached under "u" and "t" go with the request, as in the other server calls in
        // this class.
        String _u = Lite.tableCache.readString("u");
        String _t = Lite.tableCache.readString("t");
        // The ids travel as one JSON array string; ids "a" and "b" become ["a","b"].
        JSONArray array = new JSONArray();
        for (int i = 0; i < userIds.length; i++) {
            array.put(userIds[i]);
        }
        final Call<IMHttpData<ContactResult<Contact>>> _call = _chatRestlet.BatchUserinfo(_u, _t, array.toString());
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {

                try {
                    Response<IMHttpData<ContactResult<Contact>>> response = _call.execute();
                    if (response != null) {
                        IMHttpData<ContactResult<Contact>> _result = response.body();
                        if (_result != null) {
                            resultSysContacts(_result, userType, newFriendStatus);

                        } else {
                            List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
                            for (ContactListener _call : _copy) {
                                _call.onSyncContactFinish();
                            }
                        }
                    } else {
                        List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
                        for (ContactListener _call : _copy) {
                            _call.onSyncContactFinish();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
                    for (ContactListener _call : _copy) {
                        _call.onSyncContactFinish();
                    }
                }
            }
        });

    }

    /**
     * Stores each returned profile and settles its final userType. The SDK's server friend list is
     * fetched again, and if that fails the list stays null and every profile keeps the requested
     * type. The requested type is applied first and then overridden to 0 for any chat id in that
     * list, so a friend-request sync of an existing friend still saves a friend row.
     */
    private void resultSysContacts(IMHttpData<ContactResult<Contact>> _result, int userType, int newFriendStatus) {
        List<String> iimumList = null;
        try {
            List<String> userIds = EMClient.getInstance().contactManager().getAllContactsFromServer();
            iimumList = userIds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
        ContactResult<Contact> contactResult = _result.getRes();
        // A body without res returns here without telling any ContactListener.
        if (contactResult == null) {
            return;
        }
        ArrayList<Contact> contacts = contactResult.getData();
        for (final Contact contact : contacts) {
            contact.setUserType(userType);
            if (contact.getName() != null) {
                contact.setFirstLetter(getFristPinYin(contact.getName()));
            }
            if (iimumList != null && iimumList.contains(contact.getChatUserid())) {
                contact.setUserType(USERTYPE_FRIEND);
            }
            contactDBTable.save(contact);
            // Only type 1 also writes a NewFriend row. An existing row for the same chat id is
            // reused with the new status and the contact's fields; otherwise a fresh row is built
            // from the contact.
            switch (userType) {
                case USERTYPE_NEWFRIEND:
                    NewFriend newFriend = new NewFriend(contact);
                    newFriend.setNewFriendStatus(newFriendStatus);
                    NewFriend _dbNewFriend = newFriendDBTable.query(new WhereBean("chatUserid", "=", newFriend.getChatUserid()));
                    if (_dbNewFriend != null) {
                        _dbNewFriend.setNewFriendStatus(newFriendStatus);
                        _dbNewFriend.set(contact);
                        newFriend = _dbNewFriend;
                    }
                    newFriendDBTable.save(newFriend);
                    break;
            }
            // Each profile with no locally cached vCard gets its own Lite.tasks task that loads
            // the vCard by sid.
            VCard _vcard = _vcardManager.laodLocalCacheVCard(contact.getChatUserid());
            if (_vcard == null) {
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        _vcardManager.loadNetVCard(contact.getSid());
                    }
                });
            }
        }
        // Listeners hear onSyncContactFinish only when at least one profile came back; an empty
        // data list ends silently after the loop.
        if (contacts != null && contacts.size() > 0) {
            reLoadContacts();
            List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
            for (ContactListener _call : _copy) {
                _call.onSyncContactFinish();
            }
        }
    }

    /**
     * Returns the lowercase first character of the name as HanziToPinyin splits it. Tokens of type
     * 2 contribute their target text and all others their source text. If the tokens join to
     * "Bob", the result is "b". A name that yields no tokens or only empty text gives the empty
     * string, which is why the length is checked before substring.
     */
    private static String getFristPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.length() > 0 ? sb.substring(0, 1).toLowerCase() : sb.toString().toLowerCase();
    }

    /**
     * reLoadContacts
     */
    private void reLoadContacts() {
        // Refreshes mContacts in place, keeping its order and size. Each entry is replaced by the
        // current table row with the same chat id, or kept as it was when no row exists. It never
        // adds contacts the list did not already hold, so after loadContact has cleared the list
        // it stays empty.
        createTable();
        ArrayList<Contact> contactArrayList = new ArrayList<Contact>(mContacts);
        mContacts.clear();
        for (Contact c : contactArrayList) {
            Contact contact = contactDBTable.query(new WhereBean("chatUserid", "=", c.getChatUserid()));
            if (contact == null) {
                mContacts.add(c);
            } else {
                mContacts.add(contact);
            }
        }
    }

    /**
     * 获取联系人列表
     *
     * @return
     */
    @Override
    public List<Contact> getFriendContacts() {
        //从本地获取
        createTable();
        List<Contact> contacts;
        // A null table after createTable means no user id is cached and setCurrentUser was never
        // called; an empty list is returned instead.
        if(contactDBTable == null) {
            Lite.logger.e(TAG, "getFriendContacts--->ERROR:TABLE=NULL");
            return new ArrayList<Contact>();
        } else {
            // Only rows with userType 0 are read, so request rows (1) and removed friends (-1) are
            // left out.
            contacts = contactDBTable.queryList(new WhereBean("userType", "=", USERTYPE_FRIEND));
        }
        if (mContacts != null) {
            mContacts.clear();
        } else {
            mContacts = new ArrayList<Contact>();
        }
        if (contacts != null) {
            mContacts.addAll(contacts);
        }
        // Returns the manager's own list object, so a later getFriendContacts, loadContact or
        // onContactAdded changes the list the caller holds.
        return mContacts;
    }

    /**
     * @note 获取新好友
     */
    @Override
    public List<NewFriend> getNewFriends() {
        createTable();
        if(newFriendDBTable == null) {
            Lite.logger.e(TAG, "getFriendContacts--->ERROR:TABLE=NULL");
            return new ArrayList<NewFriend>();
        }
        // Returns every stored new-friend row, whatever its status.
        return newFriendDBTable.queryList();
    }

    /**
     * @param o                Contact
     * @param onResultListener OnResultListener
     */
    @Override
    public void removeContact(final Contact o, final OnResultListener onResultListener) {
        // A null contact does nothing, and its listener is never called. Otherwise the SDK
        // deletion runs on Lite.tasks. On success the local row is kept but marked -1, so
        // getFriendContacts and isFriendContact stop treating it as a friend, and its new-friend
        // row gets status 1. The listener hears the outcome from postdeletefriendLogger, or gets
        // onResultError(0, 0) if the SDK throws.
        if (o != null) {
            createTable();
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //删除好友
                    try {
                        EMClient.getInstance().contactManager().deleteContact(o.getChatUserid());
                        //修改本地数据库
                        o.setUserType(-1);
                        contactDBTable.update(o, new WhereBean[]{new WhereBean("chatUserid", "=", o.getChatUserid()),});
                        // This runs as a separate task, so the status change below does not wait
                        // for the server reply.
                        postdeletefriendLogger(o.getChatUserid(), onResultListener);
                        changeNewFriendStatus(String.valueOf(o.getChatUserid()), 1, null);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        if (onResultListener != null) {
                            onResultListener.onResultError(0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * @param o                Contact
     * @param reason           String
     * @param onResultListener OnResultListener
     */
    @Override
    public void addContact(final Contact o, final String reason, final OnResultListener onResultListener) {
        // Sends the SDK request. Only when it returns without HyphenateException does the method
        // record the user in NewFriendTable with the waiting-on-other-side status and the reason,
        // then report MANAGER_CONTACT_CODE_ADDCONTACT. The contact row's userType is not changed
        // here.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().addContact(String.valueOf(o.getChatUserid()), reason);

                    // When no contact row exists for the id, this also starts a type-1 profile
                    // sync.
                    changeNewFriendStatus(String.valueOf(o.getChatUserid()), ChatCode.NEWFRIEND_STATUS_NEWFRIEND_SIDE_WAIT, reason);

                    if (onResultListener != null) {
                        onResultListener.onResultOk(ChatCode.MANAGER_CONTACT_CODE_ADDCONTACT, null);
                    }
                } catch (HyphenateException e) {
                    if (onResultListener != null) {
                        onResultListener.onResultError(ChatCode.MANAGER_CONTACT_CODE_ADDCONTACT, 0);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取推荐好友列表
     *
     * @param pnum
     * @param psize
     * @param onResultListener @return RecommendContactResult
     */
    @Override
    public void getRecommendContact(int pnum, int psize, final OnResultListener onResultListener) {
        // Unlike syncContacts, the call is enqueued with Retrofit's own asynchronous execution
        // instead of Lite.tasks. The sid and occupation from the cached login result are sent as
        // empty strings when no login result is cached.
        PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();
        String _http = "";
        if (_item != null) {
            _http = StringCompat.formatURL(_item.getIm_http(), "/");
        }
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        String _sid = "";
        String _occupation = "";
        if (loginResult != null) {
            _sid = loginResult.getSid();
            _occupation = String.valueOf(loginResult.getOccupation());
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(_http)
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
        ChatRestlet _chatRestlet = retrofit.create(ChatRestlet.class);

        String _u = Lite.tableCache.readString("u");
        String _t = Lite.tableCache.readString("t");

        Call<IMHttpData<RecommendContactResult>> _call = _chatRestlet.recommend(_u, _t, pnum, psize, _sid, _occupation);

        _call.enqueue(new Callback<IMHttpData<RecommendContactResult>>() {
            @Override
            public void onResponse(Call<IMHttpData<RecommendContactResult>> call, Response<IMHttpData<RecommendContactResult>> response) {
                IMHttpData<RecommendContactResult> _result = response.body();
                // A missing body or a code other than 1 is reported as an error, as onFailure is.
                // Both outcomes are posted through the chat client's runnable
                // queue.
                if (_result == null || _result.getCode() != 1) {
                    LiteChat.chatclient.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (onResultListener != null) {
                                onResultListener.onResultError(0, 0);
                            }
                        }
                    });
                    return;
                }
                if (_result != null && _result.getCode() == 1) {
                    final RecommendContactResult contactResult = _result.getRes();
                    LiteChat.chatclient.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (onResultListener != null) {
                                onResultListener.onResultOk(0, contactResult);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<IMHttpData<RecommendContactResult>> call, Throwable t) {
                LiteChat.chatclient.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (onResultListener != null) {
                            onResultListener.onResultError(0, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据关键词搜索用户
     *
     * @param keyword
     * @param pnum
     * @param psize
     * @param onResultListener @return
     */
    @Override
    public void searchContact(final String keyword, final int pnum, final int psize, final OnResultListener onResultListener) {
        // Runs a plain HTTP GET on Lite.tasks and parses the reply by hand with org.json. The
        // listener gets onResultOk(0, SearchContactResult) when the code is 1. It gets
        // onResultError(0, 0) for code 0, for any other code and for any exception. Paging fields
        // missing from res default to 0.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _item = (PlatfromItem) Platform.getInstance().getAccountPlatform();
                String _http = "";
                if (_item != null) {
                    // With no platform item, the URL is just the query string built below.
                    _http = StringCompat.formatURL(_item.getIm_http(), "/Search?");
                }

                try {
                    StringBuffer stringBuffer = new StringBuffer();
                    // The page number, page size and keyword are appended as they are after the
                    // "/Search?" path; for example, page 1 of size 20 for "abc" adds
                    // "pn=1&ps=20&keyworld=abc". The keyword is URL-encoded.
                    stringBuffer.append("pn=").append(pnum).append("&ps=").append(psize).append("&keyworld=" + encodeParam(keyword));
                    String url = _http + stringBuffer.toString();
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("u", Lite.tableCache.readString(
                            "u"));
                    String T = Lite.tableCache.readString("t");
                    // A missing "t" is sent as an empty header value, while a missing "u" is put
                    // into the map as null.
                    if (T == null) {
                        T = "";
                    }
                    headerMap.put("t", T);
                    Lite.logger.i("DataTask", "get 请求 url: " + url);
                    byte[] bytes = Lite.http.getHeaderAsBytes(url, headerMap);
                    String _result = new String(bytes);
                    Lite.logger.i("DataTask", "Net-Result: " + _result);
                    if (_result == null) {
                        if (onResultListener != null) {
                            onResultListener.onResultError(0, 0);
                        }
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(_result);
                    HttpResult enty = JsonOrEntyTools.getEnty(_result, HttpResult.class);
                    if (jsonObject.getInt("code") == 0) {
                        if (onResultListener != null) {
                            onResultListener.onResultError(0, 0);
                        }
                    } else if (jsonObject.getInt("code") == 1) {
                        // res is read back as nested JSON text. Its data field is JSON array text
                        // that JsonOrEntyTools turns into Contact objects.
                        String res = jsonObject.optString("res", "");
                        JSONObject jsonObject1 = new JSONObject(res);
                        String data = jsonObject1.optString("data", "");
                        int rows = jsonObject1.optInt("rows", 0);
                        int pages = jsonObject1.optInt("pages", 0);
                        int pn = jsonObject1.optInt("pn", 0);
                        int ps = jsonObject1.optInt("ps", 0);
                        SearchContactResult contactResult = new SearchContactResult();
                        contactResult.setPages(pages);
                        contactResult.setPs(ps);
                        contactResult.setPn(pn);
                        contactResult.setRows(rows);
                        ArrayList<Contact> datalist = JsonOrEntyTools.getEntyList(data, Contact.class);
                        contactResult.setData(datalist);
                        if (onResultListener != null) {
                            onResultListener.onResultOk(0, contactResult);
                        } else {
                            if (onResultListener != null) {
                                onResultListener.onResultError(0, 0);
                            }
                        }
                    } else {
                        if (onResultListener != null) {
                            onResultListener.onResultError(0, 0);
                        }
                    }
                    // Returning here leaves the fallback error below to the exception paths only.
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (onResultListener != null) {
                    onResultListener.onResultError(0, 0);
                }
            }
        });
    }

    /**
     * @param uiNumber String
     * @desc 获取指定联系人
     */
    @Override
    public Contact getContact(String uiNumber) {
        createTable();
        // Looks up by chat user id whatever the row's userType; returns null when no row matches.
        return contactDBTable.query(new WhereBean("chatUserid", "=", uiNumber));
    }

    /**
     * @param sid
     * @desc 获取指定联系人通过SID
     */
    @Override
    public Contact getContactBySid(String sid) {
        createTable();
        // Same lookup keyed on the sid column instead of the chat id.
        return contactDBTable.query(new WhereBean("sid", "=", sid));
    }

    /**
     * @param uiNumber String
     * @desc 是否是好友联系人
     */
    @Override
    public boolean isFriendContact(String uiNumber) {
        Contact contact = getContact(uiNumber);
        // Only a stored row with userType 0 counts. A missing row, a request row (1) or a removed
        // friend (-1) gives false.
        return contact != null && contact.getUserType() == USERTYPE_FRIEND;
    }

    /**
     * @param uiNumber String
     *            获取指定新好友
     */
    @Override
    public NewFriend getNewFriend(String uiNumber) {
        createTable();
        // Returns null when no new-friend row exists for the chat id.
        return newFriendDBTable.query(new WhereBean("chatUserid", "=", uiNumber));
    }


    /**
     * 修改备注
     *
     * @param iinum
     * @param remark
     * @param _call
     */
    @Override
    public void remarkContact(final String iinum, final String remark, final OKCall _call) {
        // Posts the remark to the server's RemarkFriend endpoint, with the target id and the
        // encoded remark in the query string and an empty body. OKCall.ok receives the id when the
        // reply code is 1, and null for any other code or an exception. If parsing yields a null
        // object, the callback is not called.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                String _url = formatImHttpFace("RemarkFriend");
                StringBuilder _buf = new StringBuilder();
                _buf.append(_url);

                _buf.append("?userid=").append(iinum);
                // URLEncoder uses form encoding, so a remark "a b" becomes "a+b".
                _buf.append("&remark=").append(encodeParam(remark));

                HashMap<String, String> headerMap;
                try {
                    headerMap = new HashMap<String, String>();
                    headerMap.put("u", Lite.tableCache.readString("u"));
                    headerMap.put("t", Lite.tableCache.readString("t"));
                    byte[] bytes = Lite.http.postAsHeader(_buf.toString(), "", headerMap);
                    Lite.logger.i(TAG, "remarkContact--RESULT-->+"+new String(bytes));
                    com.alibaba.fastjson.JSONObject _json = JSON.parseObject(new String(bytes));
                    if (_json != null) {
                        int _code = _json.getIntValue("code");
                        // A profile sync for the id runs on every parsed reply, whatever the code,
                        // so the stored row is refreshed from the server either way.
                        syncContacts(new String[]{iinum});
                        if (_code == 1) {
                            if (_call != null) {
                                _call.ok(iinum);
                            }
                        } else {
                            if (_call != null) {
                                _call.ok(null);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (_call != null) {
                        _call.ok(null);
                    }
                }
            }
        });
    }

    /**
     * Returns null for null and the UTF-8 form-encoded text otherwise; the raw value comes back
     * only if UTF-8 were unsupported, which the Java platform guarantees it is not.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Joins the platform's IM address with an endpoint name through StringCompat.formatURL;
     * returns the empty string when no platform item is set.
     */
    String formatImHttpFace(String faceName) {
        StringBuilder _buf = new StringBuilder();
        PlatfromItem _p = (PlatfromItem) Platform.getInstance().getAccountPlatform();
        if (_p != null) {
            _buf.append(StringCompat.formatURL(_p.getIm_http(), faceName));
        }
        return _buf.toString();
    }

    /**
     * @param contact          Contact
     * @param onResultListener OnResultListener
     * @desc 同意好友申请
     */
    @Override
    public void acceptFriendInvitation(final Contact contact, final OnResultListener onResultListener) {
        // After the SDK accepts, a NewFriend row built from the given contact is saved with the
        // passed status, and MANAGER_CONTACT_CODE_ACCEPTInvitation is reported. The contact table
        // is not touched here. A HyphenateException reports the error with the same code and saves
        // nothing.
        createTable();
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().acceptInvitation(String.valueOf(contact.getChatUserid()));
                    //修改本地数据库
                    NewFriend newFriend = new NewFriend(contact);
                    newFriend.setNewFriendStatus(ChatCode.NEWFRIEND_STATUS_NEWFRIEND_PASS);
                    newFriendDBTable.save(newFriend);
                    if (onResultListener != null) {
                        onResultListener.onResultOk(ChatCode.MANAGER_CONTACT_CODE_ACCEPTInvitation, null);
                    }
                } catch (HyphenateException e) {
                    if (onResultListener != null) {
                        onResultListener.onResultError(ChatCode.MANAGER_CONTACT_CODE_ACCEPTInvitation, 0);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param contact          Contact
     * @param onResultListener OnResultListener
     * @desc 拒绝好友申请
     */
    @Override
    public void refuseFriendInvitation(final Contact contact, final OnResultListener onResultListener) {
        // Mirrors acceptFriendInvitation with the SDK's decline call and the refused status.
        // Nothing is saved when the SDK throws.
        createTable();
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().declineInvitation(String.valueOf(contact.getChatUserid()));
                    //修改本地数据库
                    NewFriend newFriend = new NewFriend(contact);
                    newFriend.setNewFriendStatus(ChatCode.NEWFRIEND_STATUS_NEWFRIEND_REFUSE);
                    newFriendDBTable.save(newFriend);
                    if (onResultListener != null) {
                        onResultListener.onResultOk(ChatCode.MANAGER_CONTACT_CODE_REEFUSEInvitation, null);
                    }
                } catch (HyphenateException e) {
                    if (onResultListener != null) {
                        onResultListener.onResultError(ChatCode.MANAGER_CONTACT_CODE_REEFUSEInvitation, 0);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void addContactListener(ContactListener _call) {
        // Uses equals-based lookup, so a listener already in the list is not added twice.
        if (mContactListeners.indexOf(_call) == -1) {
            mContactListeners.add(_call);
        }
    }

    @Override
    public void removeContactListener(ContactListener _call) {
        // Removes the listener only if it is registered; unknown listeners are ignored.
        if (mContactListeners.indexOf(_call) != -1) {
            mContactListeners.remove(_call);
        }
    }

    /**
     * 增加好友时调用
     *
     * @param userId 添加好友  username
     */
    @Override
    public void onContactAdded(String userId) {
        // Wraps the single SDK id in a list so the same list reaches the ContactListeners. A known
        // row is kept with its profile and promoted to friend. An unknown id gets a bare row
        // holding only the chat id, which is then synced as a friend. Each id is also appended to
        // mContacts and reported to the server through postAddfriendLogger.
        List<String> list = new ArrayList<>();
        list.add(userId);
        Lite.logger.i(TAG, "onContactAdded:");
        if (list != null) {
            //刷新本地数据
            ArrayList<String> userNameList = new ArrayList<String>();
            for (String username : list) {
                Lite.logger.i(TAG, username);
                Contact newFriend = new Contact();
                newFriend.setChatUserid(username);
                Contact contact = contactDBTable.query(new WhereBean("chatUserid", "=", newFriend.getChatUserid()));
                if (contact == null) {
                    //表示本地数据库中不存在该数据
                    userNameList.add(String.valueOf(newFriend.getChatUserid()));
                    contact = newFriend;
                }
                contact.setUserType(USERTYPE_FRIEND);
                mContacts.add(contact);
                // When the row has no name, no first letter is set here; the later sync supplies
                // one from the server profile.
                if (contact.getName() != null) {
                    contact.setFirstLetter(getFristPinYin(contact.getName()));
                }
                contactDBTable.save(contact);
                //通知已加好友 iinum
                postAddfriendLogger(contact.getChatUserid());
            }
            if (userNameList.size() > 0) {
                String[] users = new String[userNameList.size()];
                userNameList.toArray(users);
                syncContacts(USERTYPE_FRIEND, 0, users);
            }
        }

        List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
        for (ContactListener _call : _copy) {
            _call.onContactAdded(list);
        }
    }

    /**
     * @param userId Contact username
     * 联系人被删除
     */
    @Override
    public void onContactDeleted(String userId) {
        // Deletes the user's contact and new-friend rows outright and, when a chat manager is
        // available, deletes the stored messages for that id. This differs from removeContact,
        // which keeps the row marked -1.
        Lite.logger.i(TAG, "onContactInvited:");
        List<String> list = new ArrayList<>();
        list.add(userId);
        ChatManager chatManager = null;
        ChatClient chatClient = LiteChat.chatclient;
        if(chatClient != null) {
            chatManager = chatClient.getChatManger();
        }
        for (String id : list) {
            contactDBTable.delete(new WhereBean("chatUserid", "=", id));
            if(newFriendDBTable != null) {
                newFriendDBTable.delete(new WhereBean("chatUserid", "=", id));
            }
            if(chatManager != null) {
                chatManager.deleteAllMessage(id,false);
            }
        }

        List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
        for (ContactListener _call : _copy) {
            _call.onContactDeleted(list);
        }
    }

    @Override
    public void onContactInvited(final String username, final String reason) {
        // Records an incoming request with the waiting status and the reason, then tells
        // listeners. When no contact row exists yet, changeNewFriendStatus also starts a type-1
        // profile sync for the inviter.
        createTable();
        Lite.logger.i(TAG, "onContactInvited:"+username);
        changeNewFriendStatus(username, ChatCode.NEWFRIEND_STATUS_NEWFRIEND_WAIT, reason);
        List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
        for (ContactListener _call : _copy) {
            _call.onContactInvited(username, reason);
        }
    }

    @Override
    public void onFriendRequestAccepted(final String username) {
        // Records that the other side accepted our request; the contact row's userType is left for
        // onContactAdded or a later load to change.
        createTable();
        Lite.logger.i(TAG, "onContactAgreed:" + username);
        changeNewFriendStatus(username, ChatCode.NEWFRIEND_STATUS_NEWFRIEND_SIDE_PASS, null);
        List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
        for (ContactListener _call : _copy) {
            _call.onContactAgreed(username);
        }
    }

    @Override
    public void onFriendRequestDeclined(String username) {
        // Records that the other side refused our request, then tells listeners through
        // onContactRefused.
        createTable();
        Lite.logger.i(TAG, "onContactRefused:" + username);
        changeNewFriendStatus(username, ChatCode.NEWFRIEND_STATUS_NEWFRIEND_SIDE_REFUSE, null);

        List<ContactListener> _copy = new ArrayList<ContactListener>(mContactListeners);
        for (ContactListener _call : _copy) {
            _call.onContactRefused(username);
        }
    }

    /**
     * Saves a new-friend row for a chat id with the given status, starting from a fresh NewFriend
     * named by the id. When a contact row exists, its fields are copied in before saving. When
     * none exists, the bare row is saved and a type-1 sync with the same status starts, and
     * resultSysContacts then fills that row from the server profile. With no contact table, only
     * the bare row is saved. A null or empty reason leaves the reason unset.
     */
    private void changeNewFriendStatus(String username, int status, String reason) {
        NewFriend newFriend = new NewFriend();
        newFriend.setChatUserid(username);
        newFriend.setName(username);
        newFriend.setNewFriendStatus(status);
        if (StringCompat.isNotNull(reason)) {
            newFriend.setReason(reason);
        }
        if (contactDBTable != null) {
            Contact contact = contactDBTable.query(new WhereBean("chatUserid", "=", newFriend.getChatUserid()));
            if (contact != null) {
                newFriend.set(contact);
                if(newFriendDBTable != null) {
                    newFriendDBTable.save(newFriend);
                }
            } else {

                if(newFriendDBTable != null) {
                    newFriendDBTable.save(newFriend);
                }
                //从网络获取
                syncContacts(USERTYPE_NEWFRIEND, status, new String[]{String.valueOf(newFriend.getChatUserid())});
            }
        } else {
            if(newFriendDBTable != null) {
                newFriendDBTable.save(newFriend);
            }
        }
    }

    /**
     * Tells the server's Addfriend endpoint about a new friend on a Lite.tasks task, with the id
     * in the query string and an empty body. The reply is only logged and failures are printed, so
     * the caller never learns the outcome. Nothing is sent when no platform item is set.
     */
    void postAddfriendLogger(final String iinum) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _p = (PlatfromItem) Platform.getInstance().getAccountPlatform();
                if (_p != null) {
                    String _url = StringCompat.formatURL(_p.getIm_http(), "Addfriend");
                    StringBuffer _buf = new StringBuffer(_url);
                    _buf.append("?friendid=").append(iinum);
                    HashMap<String, String> headerMap;
                    try {
                        headerMap = new HashMap<String, String>();
                        headerMap.put("u", Lite.tableCache.readString("u"));
                        headerMap.put("t", Lite.tableCache.readString("t"));
                        byte[] bytes = Lite.http.postAsHeader(_buf.toString(),"",headerMap);
                        Lite.logger.i(TAG, "postAddfriend-RESULT-->" + new String(bytes));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Posts the removal to the Delfriend endpoint and reports through the listener. Code 1 deletes
     * the contact row and sends onResultOk(0, null). Any other code sends onResultOk(0, 0), and an
     * exception sends onResultError(0, 0). The row is deleted only when a listener was passed, and
     * with no platform item nothing is sent or reported.
     */
    void postdeletefriendLogger(final String iinum, final OnResultListener onResultListener) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _p = (PlatfromItem) Platform.getInstance().getAccountPlatform();
                if (_p != null) {
                    String _url = StringCompat.formatURL(_p.getIm_http(), "Delfriend");
                    StringBuffer _buf = new StringBuffer(_url);
                    _buf.append("?friendid=").append(iinum);
                    HashMap<String, String> headerMap;
                    try {
                        headerMap = new HashMap<String, String>();
                        headerMap.put("u", Lite.tableCache.readString("u"));
                        headerMap.put("t", Lite.tableCache.readString("t"));

                        byte[] bytes = Lite.http.postAsHeader(_buf.toString(),"",headerMap);

                        Lite.logger.i(TAG, "postAddfriend-RESULT-->" + new String(bytes));

                        com.alibaba.fastjson.JSONObject _json = JSON.parseObject(new String(bytes));
                        if (_json != null) {
                            int _code = _json.getIntValue("code");
                            // The profile sync starts on its own task before the row deletion
                            // below, on every parsed reply.
                            syncContacts(new String[]{iinum});
                            if (_code == 1) {
                                if (onResultListener != null) {
                                    if (contactDBTable != null) {
                                        contactDBTable.delete(new WhereBean("chatUserid", "=", iinum));
                                    }
                                    onResultListener.onResultOk(0, null);
                                }
                            } else {
                                if (onResultListener != null) {
                                    onResultListener.onResultOk(0, 0);
                                }
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onResultListener != null) {
                            onResultListener.onResultError(0, 0);
                        }
                    }

                }
            }
        });
    }

    /**
     * 获取所有好友备注名
     */
    void loadAllFriendsReMarkName() {
        // Runs on the calling thread, which is loadContactTask's task, blocking it until the
        // FriendRemark request returns. The reply is logged and not stored. An IOException is
        // printed without stopping the reload, while other exceptions reach loadContactTask's
        // catch.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("u", Lite.tableCache.readString("u"));
        String T = Lite.tableCache.readString("t");
        if (T == null) {
            T = "";
        }
        headerMap.put("t", T);

        String _url = formatImHttpFace("FriendRemark");
        try {
            byte[] bytes = Lite.http.getHeaderAsBytes(_url, headerMap);
            String _result = new String(bytes);
            Lite.logger.i(TAG, "loadAllFriendsReMarkName-->" + _result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
