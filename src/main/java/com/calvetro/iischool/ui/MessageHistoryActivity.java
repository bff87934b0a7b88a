/*
 * Shows the user's chat sessions as a list and sends each tap to the screen that fits the
 * session's type. onCreate sets up the views and the tap handler. Each onResume first runs
 * initMessage to get the chat managers and register as session listener, then runs loasSession: on
 * a background task it copies the session list, fills the name map mNameFiles and the avatar map
 * mAvatorFiles, and swaps listMsg's contents on the UI thread. Session, contact, vCard and
 * connection callbacks keep the list and maps current, because the adapter holds those same
 * objects. A Handler polls the connection every 1.5 or 3 seconds to show or hide the offline
 * banner, and onPause removes the session and vCard listeners and clears initMessage so the next
 * resume registers again.
 */
package com.calvetro.iischool.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ConnectListener;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.SessionListener;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.GroupContact;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.app.notice.NoticeListActivity;
import com.calvetro.app.notice.NoticeViewPageHome;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.LoginData;
import com.calvetro.iischool.ui.adapter.ChatMsgListAdapter;
import com.calvetro.im.model.WebviewModel;
import com.calvetro.jpush.ui.JPushMessageActivity;
import com.calvetro.newwork.NewWorkPreviewListActivity;
import com.calvetro.phonegap.LifeUniversityNewsActivity;
import com.calvetro.previewwork.activity.WorkPreviewListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, long-click, connection, session, vCard and contact listener, so every
 * callback below shares the fields declared here.
 */
public class MessageHistoryActivity extends BaseActivity implements View.OnClickListener, ConnectListener, SessionListener<SessionItem>, AdapterView.OnItemLongClickListener, VCardLisetner<VCard>, ContactListener {

    private ListView msgListView;
    /**
     * Rows shown by the adapter, which holds this same list object. Every change to it below runs
     * on the UI thread and is followed by notifyDataSetChanged.
     */
    private List<SessionItem> listMsg = new ArrayList<SessionItem>();

    ChatMsgListAdapter adapter;
    private LayoutInflater inflater;

    private RelativeLayout titleMainLayout, examLayout, outNetlayout;
    private RelativeLayout layoutPlus;
    private LoginResult currentUser;
    /**
     * Group contacts keyed by room id. onCreateSession adds entries and onDeleteSession removes
     * them, and a tapped group session reads its name from here before asking the group manager.
     */
    private Map<String, GroupContact> groupContactMap = new HashMap<String, GroupContact>();

    private final String TAG = "MessageHistoryActivity";

    private GroupContactManager<GroupContact, Contact> mGroupContactManager;

    private SessionManager<SessionItem> mSessionManager;
    private ContactManager mContactManager;
    private AvatarManager<VCard> mAvatorManaer;
    private ChatManager<ChatMessage> mChatManager;
    VCardManger<VCard> mVCardManger;

    /**
     * Avatar uri per id. It is refilled with clear and putAll rather than reassigned, so the
     * adapter keeps seeing the same map.
     */
    HashMap<String, String> mAvatorFiles = new HashMap<String, String>();
    /**
     * Display name per user id or room id. It is seeded with the notice title for id "1000" and
     * filled from background tasks and group-load callbacks.
     */
    Map<String, String> mNameFiles = new HashMap<String, String>();

    /**
     * Set once initMessage has run and reset in onPause, so each resume after a pause fetches the
     * managers and re-adds the session listener.
     */
    boolean initMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and the no-title feature are requested before setContentView;
        // requestWindowFeature throws if it is called after content has been set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_im_msglist);
        // The statistics call runs on a background task, and any exception it throws is only
        // printed, so reporting never stops the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("消息列表页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        inflater = LayoutInflater.from(this);
        titleMainLayout = (RelativeLayout) findViewById(R.id.topLayout);

        examLayout = (RelativeLayout) findViewById(R.id.examLayout);
        outNetlayout = (RelativeLayout) findViewById(R.id.outNetlayout);
        outNetlayout.setOnClickListener(this);
        // If the client is missing or offline, the first banner poll is queued for 1500 ms, and
        // the handler keeps rescheduling it until the client is online.
        boolean isLogin = false;
        if (LiteChat.chatclient != null) {
            isLogin = LiteChat.chatclient.isOnline();
        }
        if (isLogin) {
            outNetlayout.setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessageDelayed(0, 1500);
        }
        // May be null if nothing is cached under "_user_login"; tapping a type-6 session then does
        // nothing.
        currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");

        layoutPlus = (RelativeLayout) findViewById(R.id.layoutPlus);
        layoutPlus.setOnClickListener(this);

        // Runs before the adapter is built, so the adapter gets mGroupContactManager's current
        // value. If no chat client exists yet, that value stays null for the adapter.
        initMessage();


        msgListView = (ListView) findViewById(R.id.msglist);
        // The list and both maps are passed by reference, so later in-place updates show up after
        // notifyDataSetChanged.
        adapter = new ChatMsgListAdapter(this, listMsg, mNameFiles, mAvatorFiles, mGroupContactManager);
        // 设置adapter
        msgListView.setAdapter(adapter);

        msgListView.setOnItemLongClickListener(this);
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The position indexes listMsg directly; this works because the adapter draws its
                // rows from the same list.
                final SessionItem _item = listMsg.get(position);// 消息对象
                String domain = LoginData.getInstance().getStringValue(MessageHistoryActivity.this, "domain");
                // The message type picks the target: 4 is routed by sender id, 5 opens a web page,
                // 6 opens the work list, 888 opens news, and every other type opens a group or
                // one-to-one chat.
                switch (_item.getMsg_type()) {
                    case 4:
                        String id = _item.getFromId();
                        // Ids "460" and "461" both choose between the two work list screens by
                        // function type 1. Only "460" also resets the stored unread count on a
                        // background task.
                        if (id.equals("460")) {
                            Intent intent_pre = new Intent();
                            if(UserType.getInstance().getUserFunctionType(1) == 1){
                                intent_pre.setClass(MessageHistoryActivity.this, WorkPreviewListActivity.class);
                            }else{
                                intent_pre.setClass(MessageHistoryActivity.this, NewWorkPreviewListActivity.class);
                            }
                            startActivity(intent_pre);
                            _item.setNoReadCount(0,_item.getRoomId());
                            Lite.tasks.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSessionManager != null) {
                                        mSessionManager.resetSessionMessageCount(_item);
                                    }
                                }
                            });
                            overridePendingTransition(R.anim.left_in_activity,
                                    R.anim.left_out_activity);
                        } else if (id.equals("461")) {
                            Intent homework = new Intent();
                            if(UserType.getInstance().getUserFunctionType(1) == 1){
                                homework.setClass(MessageHistoryActivity.this, WorkPreviewListActivity.class);
                            }else{
                                homework.setClass(MessageHistoryActivity.this, NewWorkPreviewListActivity.class);
                            }
                            startActivity(homework);
                            overridePendingTransition(R.anim.left_in_activity,
                                    R.anim.left_out_activity);
                        } else if (id.equals(String.valueOf(1000))) {
                            Intent  _mIm = new Intent();
                            if(UserType.getInstance().getUserFunctionType(3) == 1) {
                                _mIm.setClass(MessageHistoryActivity.this, NoticeListActivity.class);
                            }else{
                                _mIm.setClass(MessageHistoryActivity.this, NoticeViewPageHome.class);
                            }
                            startActivity(_mIm);
                        } else if(id.equals(String.valueOf(701))){

                        }
                        // Every type-4 item reaches here, including ids that matched no branch, so
                        // its unread count is zeroed and its id is bound on the chat manager.
                        _item.setNoReadCount(0,_item.getRoomId());
                        if (LiteChat.chatclient != null) {
                            ChatManager _chatManager = LiteChat.chatclient.getChatManger();
                            if (_chatManager != null) {
                                // onResume binds an empty id again when this screen comes back to
                                // the front.
                                _chatManager.bindOpenChatId(id, false);
                            }
                        }
                        break;
                    case 5:
                        Intent classroomintent = new Intent(MessageHistoryActivity.this,
                                WebviewActivty.class);
                        WebviewModel  model = new WebviewModel(R.string.classroom, domain + _item.getFile_path());
                        classroomintent.putExtra("WebviewModel", model);
                        classroomintent.putExtra("islogin", true);
                        startActivity(classroomintent);
                        break;
                    case 6:
                        // Saves the user's occupation to the cache before opening the list, and
                        // passes the chat user id as "iinum".
                        if (currentUser != null) {
                            Lite.tableCache.saveObject("occupation",
                                    currentUser.getOccupation());
                            Intent intentWOrk = new Intent(MessageHistoryActivity.this,
                                    NewWorkPreviewListActivity.class);
                            intentWOrk.putExtra("iinum", currentUser.getChatUserid());
                            startActivity(intentWOrk);
                        }
                        break;
                    case 888:
                        LifeUniversityNewsActivity.openLifeUniversityNewsActivity(MessageHistoryActivity.this);
                        _item.setNoReadCount(0,_item.getRoomId());
                        // The reset runs off the UI thread. The manager null check is made when
                        // the task runs, not when it is posted.
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (mSessionManager != null) {
                                    mSessionManager.resetSessionMessageCount(_item);
                                }
                            }
                        });
                        break;
                    default:
                        // The group name falls back in order: the room id, then a non-empty name
                        // from groupContactMap, and only when the map has no entry, a non-empty
                        // name from the group manager.
                        if (_item.isRoom()) {
                            _item.setNoReadCount(0,_item.getRoomId());
                            GroupContact _groupContact = groupContactMap.get(_item.getRoomId());
                            String _name = _item.getRoomId();
                            if (_groupContact != null) {
                                if (StringCompat.isNotNull(_groupContact.getName())) {
                                    _name = _groupContact.getName();
                                }
                            } else {
                                if (mGroupContactManager != null) {
                                    GroupContact groupContact = mGroupContactManager.getGroupContact(_item.getRoomId());
                                    if (groupContact != null) {
                                        if (StringCompat.isNotNull(groupContact.getName())) {
                                            _name = groupContact.getName();
                                        }
                                    }
                                }
                            }

                            // The unread count is read after setNoReadCount has run, so this
                            // passes whatever count the item reports after that reset.
                            Intent Group_intent = IMChatActivity.buildGroupChatIntent(MessageHistoryActivity.this, "", _item.getRoomId() + "", _name, _item.getNoReadCount());
                            startActivity(Group_intent);
                        } else {
                            _item.setNoReadCount(0,_item.getRoomId());
                            if (LiteChat.chatclient != null) {
                                ChatManager _chatManager = LiteChat.chatclient.getChatManger();
                                if (_chatManager != null) {
                                    _chatManager.bindOpenChatId(_item.getFromId(), false);
                                }
                            }
                            // The fixed id "000jpush" opens the push message screen. Any other
                            // sender needs a contact in mContactManager, or nothing opens.
                            if("000jpush".equals(_item.getFromId())){

                                Intent intent = new Intent(MessageHistoryActivity.this, JPushMessageActivity.class);
                                MessageHistoryActivity.this.startActivity(intent);
                            }else {
                                if (mContactManager != null) {
                                    Contact contact = (Contact) mContactManager.getContact(_item.getFromId());
                                    if (contact != null) {

                                        Intent intent = IMChatActivity.buildIntent(MessageHistoryActivity.this, contact.getSid(), _item.getFromId() + "", contact.getName(), contact.getUserType());
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }



    /**
     * If chatclient is null, the flag is still set and the managers keep their earlier values,
     * which are null on the first call.
     */
    private void initMessage() {
        if (initMessage == false) {
            initMessage = true;
            // Gives the id "1000" a name before any session load, because no contact exists for
            // it.
            mNameFiles.put(String.valueOf(1000), getString(R.string.title_aty_notice));
            try {
                if (LiteChat.chatclient != null) {
                mGroupContactManager = LiteChat.chatclient.getGroupContactManager();

                mSessionManager = LiteChat.chatclient.getSessionManager();
                mContactManager = LiteChat.chatclient.getContactManager();
                // A NullPointerException from any call in this block is printed and skips the
                // later assignments; initMessage stays true until onPause resets it.
                mContactManager.addContactListener(this);
                mAvatorManaer = LiteChat.chatclient.getAvatorManager();
                mChatManager = LiteChat.chatclient.getChatManger();
                mVCardManger = LiteChat.chatclient.getVCardManager();

                // Registered after every manager is fetched, so session callbacks find the
                // managers set unless the block above was cut short.
                mSessionManager.addSessionListener(this);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs loasSessionRunnable on the background task pool, so the manager lookups below stay off
     * the UI thread.
     */
    private void loasSession() {
        Lite.tasks.postRunnable(loasSessionRunnable);
    }

    /**
     * Kept as a field so onConnect can run this same instance on the UI thread instead of the
     * pool.
     */
    final Runnable loasSessionRunnable = new Runnable() {

        @Override
        public void run() {
            loadSessionDataAsyn();
        }
    };

    /**
     * Builds a fresh list locally and touches listMsg only in the final UI-thread step, so the
     * adapter never sees a half-built list.
     */
    private void loadSessionDataAsyn() {
        if (mAvatorManaer != null) {
            Map<String, String> _copyAvator = mAvatorManaer.loadAvatorUriMap();
            // If the avatar manager returns null, the avatars already loaded are kept.
            if (_copyAvator != null) {
                mAvatorFiles.clear();
                mAvatorFiles.putAll(_copyAvator);
            }
        }

        final List<SessionItem> _list = new ArrayList<SessionItem>();
        Lite.logger.d(TAG, "mSessionManager为空吗="+(mSessionManager==null));
        if (mSessionManager != null) {
            List<SessionItem> _copy = mSessionManager.getSessionList();
            // A null or empty session list leaves _list empty, so the swap at the end clears every
            // row.
            if (_copy != null && _copy.size() > 0) {
                _list.addAll(_copy);
            }
        }
        // Known names are written straight into mNameFiles. Each group with no local contact
        // starts its own loadGroupContact, whose callback fills the name later and refreshes the
        // list.
        for (final SessionItem _item : _list) {
            if (_item.isRoom()) {
                if (mGroupContactManager != null) {
                    GroupContact groupContact = mGroupContactManager.getGroupContact(_item.getRoomId());
                    if (groupContact != null) {
                        mNameFiles.put(_item.getRoomId(), groupContact.getName());
                    } else {
                        if (mGroupContactManager != null) {
                            mGroupContactManager.loadGroupContact(new OnLoadListener() {
                                @Override
                                public void onLoadEnd(Class loadedClass) {
                                    if (mGroupContactManager != null) {
                                        GroupContact _groupContact = mGroupContactManager.getGroupContact(_item.getRoomId());
                                        if (_groupContact != null) {
                                            mNameFiles.put(_item.getRoomId(), _groupContact.getName());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (adapter != null) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                if (mContactManager != null) {
                    Contact contact = (Contact) mContactManager.getContact(_item.getFromId());
                    if (contact != null) {
                        mNameFiles.put(_item.getFromId(), contact.getName());
                    }
                }
            }
        }
        // The vCard listener is added on every load and removed in onPause, so avatar changes
        // arrive only after the first load of each resume.
        if (mVCardManger != null) {
            mVCardManger.addVCardListener(this);
        }

        // Clear and addAll run in one UI-thread task, followed by notifyDataSetChanged. If the
        // adapter is still null, listMsg is left unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    listMsg.clear();
                    listMsg.addAll(_list);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * The session and vCard listeners stop while paused. The contact listener stays registered
     * until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSessionManager != null) {
            mSessionManager.removeSessionListener(this);
        }
        if (mVCardManger != null) {
            mVCardManger.removeVCardListener(this);
        }
        // Letting the next onResume run initMessage again re-adds the session listener removed
        // above.
        initMessage = false;
    }

    /**
     * Despite its name, this shows a one-item delete-chat dialog for ordinary sessions. A null
     * sender id is treated as "".
     */
    private void showFontSizeDialog(View arg1, final int position) {

        final SessionItem _sitem = listMsg.get(position);
        String _fromId = _sitem.getFromId();
        if (_fromId == null) {
            _fromId = "";
        }

        // The fixed id "Modify_UserInfo" and message types 4, 5 and 6 get no dialog.
        if (_fromId.equals("Modify_UserInfo")) {

        } else if (_sitem.getMsg_type() == 5 || _sitem.getMsg_type() == 4 || _sitem.getMsg_type() == 6) {


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The title starts as "" and becomes the sender id, then the contact name, or else the
            // mNameFiles entry. If mContactManager is null, the title stays "".
            String _name = "";
            if (mContactManager != null) {
                Contact _ct = (Contact) mContactManager.getContact(_sitem.getFromId());
                _name = _sitem.getFromId();
                if (_ct != null) {
                    _name = _ct.getName();
                } else {
                    if (mNameFiles.containsKey(_sitem.getFromId())) {
                        _name = mNameFiles.get(_sitem.getFromId());
                    }
                }
            }

            builder.setTitle(_name);
            builder.setItems(new String[]{getString(R.string.del_chat)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Index 0 is the only dialog item. The row removed is the one at the
                            // position captured at long-press time, and the session is also
                            // deleted in the manager.
                            switch (which) {
                                case 0:

                                    listMsg.remove(position);
                                    mSessionManager.deleteSession(_sitem);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initMessage runs before the load, so the managers and session listener are in place when
        // loasSession reads them.
        initMessage();
        loasSession();
        // Starts the banner poll again whenever the banner is still showing on return.
        if (outNetlayout.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(0, 1500);
        }
        if (LiteChat.chatclient != null) {
            ChatManager _chatManager = LiteChat.chatclient.getChatManger();
            if (_chatManager != null) {
                // Binds an empty id, replacing any id bound when a session was tapped.
                _chatManager.bindOpenChatId("",false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued banner polls so the handler stops rescheduling itself and touching
        // outNetlayout after destroy.
        handler.removeCallbacksAndMessages(null);
        if (mContactManager != null) {
            mContactManager.removeContactListener(this);
        }
    }

    boolean returnValue=false;


    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutPlus:

                // The plus button toggles the popup: it dismisses and clears plusPopWindow when it
                // is set, and otherwise calls ShowMainPop.
                if (plusPopWindow != null) {
                    plusPopWindow.dismiss();
                    plusPopWindow = null;
                } else {
                    ShowMainPop(this, inflater, examLayout, titleMainLayout);
                }
                break;
            case R.id.outNetlayout:
                // Tries the Wi-Fi settings screen first, then the general settings action. If both
                // fail to start, the tap does nothing.
                try {
                    this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    try {
                        startActivity(new Intent("android.settings.SETTINGS"));
                    } catch (Exception ex) {
                    }
                }
                break;
            // Each popup item dismisses the popup and clears plusPopWindow before it navigates, so
            // the next plus tap builds a new popup.
            case R.id.layoutAddFriend:
                plusPopWindow.dismiss();
                plusPopWindow = null;
                Lite.logger.d("PopWindow", "dianjile");
                Intent intentAddFriend = new Intent(this, AddFriendActivity.class);
                startActivity(intentAddFriend);
                break;
            case R.id.layoutAddQun:
                plusPopWindow.dismiss();
                plusPopWindow = null;
                Lite.logger.d("PopWindow", "dianjile");
                Intent intentAddQun = new Intent(this, ModifyGroupName.class);
                intentAddQun.putExtra("roomType", 1);
                // Request code 0 is the one onActivityResult checks.
                this.startActivityForResult(intentAddQun, 0);
                break;
            case R.id.layoutSaoYiSao:
                plusPopWindow.dismiss();
                plusPopWindow = null;
                SaoYiSao(MessageHistoryActivity.this);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with result code 1 opens the classroom screen with "isTemp" set to true;
        // any other result is ignored.
        if (requestCode == 0 && resultCode == 1) {
            Intent tempIntent = new Intent(this, ClassRoomActivity.class);
            tempIntent.putExtra("isTemp", true);
            startActivity(tempIntent);
        }
    }

    @Override
    public void onConnect() {
        Lite.logger.i(TAG, "connect easemob");
        // Message 1 hides the banner at once, without waiting for a poll.
        handler.sendEmptyMessage(1);
        if(mSessionManager!=null) {
            // Removing before adding keeps this activity from being registered twice when it is
            // already listening.
            mSessionManager.removeSessionListener(this);
            mSessionManager.addSessionListener(this);
        }
        // This runs the loader on the UI thread, not on the task pool that loasSession uses.
        runOnUiThread(loasSessionRunnable);
    }

    /**
     * What 0 is a self-rescheduling poll: when online it hides the banner and stops; when offline
     * it shows the banner and polls again after 1500 ms; with no client it polls again after 3000
     * ms. For example, a client that comes online at 2 s is seen by the 3000 ms poll, which hides
     * the banner and stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (LiteChat.chatclient != null) {
                    if (LiteChat.chatclient.isOnline()) {
                        outNetlayout.setVisibility(View.GONE);
                    } else {
                        outNetlayout.setVisibility(View.VISIBLE);
                        sendEmptyMessageDelayed(0, 1500);
                    }
                } else {
                    outNetlayout.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(0, 3000);
                }
            }
            // What 1 hides the banner without checking the connection.
            if (msg.what == 1) {
                outNetlayout.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onDisConnect(byte errorCode) {
        Lite.logger.i(TAG, "onDisConnect easemob");
        // Only error code 3 is handled: it runs an immediate poll and removes the session listener
        // until onConnect or the next resume after a pause. Every other code is only logged.
        switch (errorCode) {
            case 3:
                Lite.logger.i(TAG, "其他网络异常");
                handler.sendEmptyMessage(0);
                if(mSessionManager!=null)
                mSessionManager.removeSessionListener(this);
                break;
        }
    }


    @Override
    public void onCreateSession(final SessionItem sessionItem) {
        // A group session's contact, if the manager has it, is cached for the tap handler's name
        // lookup.
        if (sessionItem != null && sessionItem.isRoom()) {
            final GroupContact groupContact = mGroupContactManager.getGroupContact(sessionItem.getRoomId());

            if (groupContact != null) {
                groupContactMap.put(sessionItem.getRoomId(), groupContact);
            }
        }

        // Names are resolved as in loadSessionDataAsyn. A group with no local contact starts an
        // async load whose callback fills the name and refreshes the list.
        if (sessionItem.isRoom()) {
            final GroupContact groupContact = mGroupContactManager.getGroupContact(sessionItem.getRoomId());
            if (groupContact != null) {
                mNameFiles.put(sessionItem.getRoomId(), groupContact.getName());
            } else {
                Lite.logger.i(TAG, "gourpId-->" + sessionItem.getRoomId());
                if (mGroupContactManager != null) {
                    mGroupContactManager.loadGroupContact(new OnLoadListener() {
                        @Override
                        public void onLoadEnd(Class loadedClass) {
                            if (mGroupContactManager != null) {
                                final GroupContact _gc = mGroupContactManager.getGroupContact(sessionItem.getRoomId());
                                if (_gc != null) {
                                    mNameFiles.put(sessionItem.getRoomId(), _gc.getName());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        } else {
            Contact contact = (Contact) mContactManager.getContact(sessionItem.getFromId());
            if (contact != null) {
                mNameFiles.put(sessionItem.getFromId(), contact.getName());
            }
        }

        // The new session is appended at the end of listMsg; the list is put back in the manager's
        // order only on the next full reload.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listMsg.add(sessionItem);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onUpdateSession(final SessionItem sessionItem) {
        // Reloads the whole list from the manager first. The block below only adds names for
        // groups whose contact is not yet known.
        runOnUiThread(updateSessionRunnable);

        if (sessionItem.isRoom()) {
            GroupContact groupContact = mGroupContactManager.getGroupContact(sessionItem.getRoomId());
            if (groupContact == null) {
                Lite.logger.i(TAG, "gourpId-->" + sessionItem.getRoomId());
                if (mGroupContactManager != null) {
                    mGroupContactManager.loadGroupContact(new OnLoadListener() {
                        @Override
                        public void onLoadEnd(Class loadedClass) {
                            if (mGroupContactManager != null) {
                                GroupContact _gc = mGroupContactManager.getGroupContact(sessionItem.getRoomId());
                                if (_gc != null) {
                                    mNameFiles.put(sessionItem.getRoomId(), _gc.getName());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces listMsg with the manager's current sessions. If getSessionList returns null, the
     * rows are left unchanged but the adapter is still notified.
     */
    private Runnable updateSessionRunnable = new Runnable() {
        @Override
        public void run() {
            if (listMsg != null && mSessionManager.getSessionList() != null) {
                List<SessionItem> _list = mSessionManager.getSessionList();
                listMsg.clear();
                listMsg.addAll(_list);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDeleteSession(final SessionItem sessionItem) {
        // Only the cached group entry is dropped; listMsg is not changed here. The delete dialog
        // removes the row itself before calling deleteSession.
        if (sessionItem != null && groupContactMap != null) {
            groupContactMap.remove(sessionItem.getRoomId());
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the item click handler does not also fire for
        // it.
        showFontSizeDialog(view, position);
        return true;
    }

    /**
     * May run off the UI thread, so only the adapter refresh is posted to the UI thread.
     */
    @Override
    public void onChangeVCard(VCard vcard) {
        Lite.logger.i(TAG, "onChangeVCard....");
        if (vcard != null && listMsg != null) {
            HashMap<String, String> _copyMap = mAvatorManaer.loadAvatorUriMap();
            // A null or empty avatar map keeps the old avatars and skips the refresh.
            if (_copyMap != null && _copyMap.size() > 0) {
                mAvatorFiles.clear();
                mAvatorFiles.putAll(_copyMap);

                runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onContactAdded(List<String> userIdlist) {

    }

    @Override
    public void onContactDeleted(List<String> userIdlist) {
        Lite.logger.v(TAG,"onContactDeleted..");
        // A deleted contact can change the sessions, so the whole list is reloaded from the
        // session manager.
        runOnUiThread(updateSessionRunnable);
    }

    @Override
    public void onContactInvited(String userId, String reason) {

    }

    @Override
    public void onContactAgreed(String userId) {

    }

    @Override
    public void onContactRefused(String userId) {

    }

    @Override
    public void onSyncContactFinish() {

    }
}
