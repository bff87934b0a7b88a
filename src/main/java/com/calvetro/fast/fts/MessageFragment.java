/*
 * Shows a two-page screen of chat sessions and contacts, switched by a segment tab bar over a
 * pager that cannot be swiped. On each resume, initMessage fetches the chat managers from the
 * global LiteChat.chatclient, and the fragment registers itself as session, vCard, contact, avatar
 * and connection listener; onPause removes the session, vCard, contact and connection listeners.
 * Session rows are gathered through Lite.tasks into the shared name and avatar maps, then copied
 * into listMsg on the UI thread and sorted newest first. Contacts are deduplicated by chat user
 * id, sorted by first pinyin letter and pushed into the contact adapter. One Handler drives the
 * offline banner, the loading timeout and the end of contact loading.
 */
package com.calvetro.fast.fts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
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
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.app.notice.NoticeListActivity;
import com.calvetro.app.notice.NoticeViewPageHome;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.FastViewPagerAdapter;
import com.calvetro.hxy.R;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.db.LoginData;
import com.calvetro.iischool.ui.ClassRoomActivity;
import com.calvetro.iischool.ui.IMChatActivity;
import com.calvetro.iischool.ui.NewFriendActivity;
import com.calvetro.iischool.ui.SearchUserActivity;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.ui.WebviewActivty;
import com.calvetro.iischool.ui.adapter.ChatMsgListAdapter;
import com.calvetro.iischool.ui.adapter.ContactListViewAdapter;
import com.calvetro.iischool.ui.contact.ParentContactParentContactActivity;
import com.calvetro.iischool.ui.contact.ParentContactTecherActivity;
import com.calvetro.iischool.ui.contact.TecherContactParentActivity;
import com.calvetro.iischool.ui.contact.TecherContactTecherDepartment;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.WebviewModel;
import com.calvetro.jpush.ui.JPushMessageActivity;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav;
import com.calvetro.phonegap.CTDWebViewActivity;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.previewwork.activity.WorkPreviewListActivity;
import com.calvetro.traceclass.view.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves as listener for the tabs, both list views, the header buttons, the letter
 * sidebar and the chat client's session, vCard, connection, contact, load and avatar events, so
 * every add and remove call passes this same object.
 */
public class MessageFragment extends FastBaseFragment implements OnTabSelectListener, AdapterView.OnItemClickListener, SessionListener<SessionItem>,
        VCardLisetner<VCard>, View.OnClickListener, ConnectListener, ContactListener, OnLoadListener,
        ContactSidebar.OnTouchingLetterChangedListener, AvatorListener<VCard> {

    /**
     * Log tag passed to Lite.logger in the session and connection callbacks.
     */
    public static final String TAG = "MessageFragment";

    // 落地参数  消息切换 联系人切换
    FastViewPagerAdapter fastHomeAdapter;
    /**
     * Swiping is turned off in onViewCreated, so the page changes only through onTabSelect or
     * setCurrentItem.
     */
    NoScrollViewPager mViewPager;
    /**
     * Tab index 0 is the message page and 1 the contact page; showDot and hideMsg use the same
     * indexes for the unread and new-friend dots.
     */
    SegmentTabLayout tabLayout_1;

    ListView messageListView;
    ListView contactListView;

    /**
     * Title order must match the page order in _views and the page numbers checked in onResume,
     * onPause and onTabSelect.
     */
    private String[] mTitles = {"消息", "联系人"};
    private ChatMsgListAdapter chatMsgListAdapter;
    private ContactListViewAdapter contactListViewAdapter;
    /**
     * Backing list for the message adapter; it is replaced wholesale or edited, then re-sorted
     * before every notifyDataSetChanged, and its positions are used directly by the click and
     * long-press handlers.
     */
    private List<SessionItem> listMsg = new ArrayList<>();

    private GroupContactManager<GroupContact, Contact> mGroupContactManager;
    /**
     * Group contacts cached by room id when a room session is created; onItemclickMessage checks
     * it first for a group name, and onDeleteSession drops the entry for the deleted room.
     */
    private Map<String, GroupContact> groupContactMap = new HashMap<>();
    /**
     * Shared with ContactListViewAdapter; refreshContact clears and refills this list instead of
     * reassigning it, so the adapter and getFirstPositionInSrc keep seeing the current contacts.
     */
    private List<Contact> contactList = new ArrayList<>();
    private Context context;
    private Button newFriendBtn, tempRoomBtn, classRoomBtn, contactTeacherBtn, orgBtn, contactParentsBtn, callBtn;
    private TextView newfriend_unreadText;
    private ContactSidebar siderbar;
    private TextView txtCurrentSelectedWord;
    private RelativeLayout layoutgravity, outNetlayout;
    private RelativeLayout loadwaitinglayout;
    /**
     * Empty-state layout in the contact header, shown or hidden by setVisibility.
     */
    RelativeLayout relative_lout;
    /**
     * Separator views shown together with their buttons when the matching user function type is
     * nonzero.
     */
    View contact_parentsLin, contact_teacherLin, callLine;


    // 头像映射表
    HashMap<String, String> mAvatorFiles = new HashMap<>();
    // 姓名映射表
    Map<String, String> mNameFiles = new HashMap<>();
    private ChatManager<ChatMessage> mChatManager;
    private LoginResult currentUser;
    VCardManger<VCard> mVCardManger;
    private ContactManager mContactManager;
    /**
     * Used as a Handler message code, not as a delay: a message with this code is queued 30000 ms
     * after view creation and removed once contacts load, so the timeout toast appears only if
     * loading stalls.
     */
    private final int TIME_OUT = 1000;
    /**
     * A plain Runnable despite its type name; it hides the letter overlay and is reposted 500 ms
     * after each sidebar touch, with earlier posts removed, so the overlay hides 500 ms after the
     * last touch.
     */
    private OverlayThread overlayThread = new OverlayThread();
    /**
     * Message code sent at the end of refreshContact to show the contact list and hide the
     * spinner.
     */
    private static final int contacthandlerFlag = 105;
    private AvatarManager<VCard> mAvatorManaer;
    private SessionManager<SessionItem> mSessionManager;

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment, and
     * every branch touches views directly; codes are 0 recheck connection, 1 hide banner, TIME_OUT
     * end loading, contacthandlerFlag contacts ready.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // The banner is hidden only when a client exists and reports itself online; a null
            // client is treated as offline.
            if (what == 0) {
                if (LiteChat.chatclient != null) {
                    if (LiteChat.chatclient.isOnline()) {
                        outNetlayout.setVisibility(View.GONE);
                    } else {
                        outNetlayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    outNetlayout.setVisibility(View.VISIBLE);
                }
            } else if (what == 1) {
                outNetlayout.setVisibility(View.GONE);
            } else if (what == TIME_OUT) {
                // Cancelled by removeMessages(TIME_OUT) in loadLocalData, updateUI and onLoadEnd;
                // reaching this branch means none of those ran within 30 seconds.
                if (loadwaitinglayout != null) {
                    loadwaitinglayout.setVisibility(View.GONE);
                    ToastUtils.showToast(context, "加载超时...");
                }
            } else if (what == contacthandlerFlag) {
                contactListView.setVisibility(View.VISIBLE);
                // The empty-state layout is turned on only when the refreshed list is empty; a
                // non-empty list keeps whatever loadLocalData already set.
                if (contactList != null) {
                    if (contactList.size() <= 0) {
                        setVisibility(View.VISIBLE);
                    }
                }
                loadwaitinglayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Read only once, in onViewCreated, so setSchoolLauncher must be called before the view is
     * created for the fragment to open on the contact page.
     */
    private boolean isSchoolLauncher = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fast_fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later cast to Activity for every runOnUiThread call and intent builder, so the fragment
        // must be attached to an Activity whenever those callbacks run.
        this.context = this.getContext();
        final View _view = this.getView();
        RelativeLayout layoutback = (RelativeLayout) _view.findViewById(R.id.layoutback);
        // The back button appears only when user function type 0 is 2 or 3, and tapping it
        // finishes the hosting activity.
        if (UserType.getInstance().getUserFunctionType(0) == 2 ||
                UserType.getInstance().getUserFunctionType(0) == 3) {
            layoutback.setVisibility(View.VISIBLE);
            layoutback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            layoutback.setVisibility(View.GONE);
        }

        LayoutInflater _in = LayoutInflater.from(_view.getContext());
        mViewPager = (NoScrollViewPager) _view.findViewById(R.id.container_message);
        tabLayout_1 = (SegmentTabLayout) _view.findViewById(R.id.fast_mesasge_tabbar);
        mViewPager.setNoScroll(true);// 禁止滑动

        // Pages are added in pager order: index 0 the message list, index 1 the contact list,
        // matching mTitles.
        ArrayList<View> _views = new ArrayList<>();
        // 消息
        final View messageListViewLayout = _in.inflate(R.layout.fast_listview01, null);
        // 联系人
        View contactListViewLayout = _in.inflate(R.layout.fast_listview_contact, null);
        contactListView = (ListView) contactListViewLayout.findViewById(R.id.friendsListView);
        messageListView = (ListView) messageListViewLayout.findViewById(R.id.fast_listview_id);
        txtCurrentSelectedWord = (TextView) contactListViewLayout.findViewById(R.id.tvgravity);
        layoutgravity = (RelativeLayout) contactListViewLayout.findViewById(R.id.layoutgravity);
        // The letter overlay starts hidden; overlayThread hides it again after sidebar touches.
        layoutgravity.setVisibility(View.GONE);
        // Loading spinner on the contact page, hidden by the timeout, by setVisibility and by the
        // contacthandlerFlag message.
        loadwaitinglayout = (RelativeLayout) contactListViewLayout.findViewById(R.id.progressBar_RL);
        siderbar = (ContactSidebar) contactListViewLayout.findViewById(R.id.contactsbar);
        siderbar.setOnTouchingLetterChangedListener(this);// 右侧栏26字母

        // 固定按钮弄
        View topLayout = _in.inflate(R.layout.item_contact_topbutton, contactListView, false);
        // The header takes list position 0, so the contact at index i of contactList sits at list
        // position i + 1; onTouchingLetterChanged adds 1 for this reason.
        contactListView.addHeaderView(topLayout);// 添加顶部按钮
        newFriendBtn = (Button) topLayout.findViewById(R.id.newFriendBtn);
        newFriendBtn.setOnClickListener(this);
        classRoomBtn = (Button) topLayout.findViewById(R.id.classRoomBtn);
        classRoomBtn.setOnClickListener(this);
        tempRoomBtn = (Button) topLayout.findViewById(R.id.tempRoomBtn);
        tempRoomBtn.setOnClickListener(this);
        orgBtn = (Button) topLayout.findViewById(R.id.orgBtn);
        orgBtn.setOnClickListener(this);
        newfriend_unreadText = (TextView) topLayout.findViewById(R.id.newfriend_unreadText);
        contactListView.setTextFilterEnabled(true);

        // Both lists share onItemClick, which tells them apart by a string tag the adapters store
        // on each row view.
        messageListView.setOnItemClickListener(this);
        contactListView.setOnItemClickListener(this);
        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click fires after the delete
                // dialog opens.
                showFontSizeDialog(view, position);
                return true;
            }
        });

        // 文本内容
        SpannableString spannableString = new SpannableString(getString(R.string.search));
        spannableString.setSpan(null, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        EditText searchEdit = (EditText) topLayout.findViewById(R.id.edit_search);
        searchEdit.setHint(spannableString);
        searchEdit.setOnClickListener(this);
        // Not focusable, so a tap reaches onClick and opens SearchUserActivity instead of raising
        // the keyboard.
        searchEdit.setFocusable(false);

        // Must run before the adapters are built: ChatMsgListAdapter receives
        // mGroupContactManager, which stays null until initMessage fetches it from the chat
        // client.
        initMessage();

        // Built over listMsg and the two name and avatar maps; those fields are only cleared and
        // refilled afterwards, never reassigned.
        chatMsgListAdapter = new ChatMsgListAdapter((Activity) context, listMsg, mNameFiles, mAvatorFiles, mGroupContactManager);
        messageListView.setAdapter(chatMsgListAdapter);
        contactListViewAdapter = new ContactListViewAdapter(contactList, context, false);
        contactListView.setAdapter(contactListViewAdapter);

        outNetlayout = (RelativeLayout) _view.findViewById(R.id.outNetlayout);
        outNetlayout.setOnClickListener(this);
        contact_parentsLin = topLayout.findViewById(R.id.contact_parentsLin);
        contact_teacherLin = topLayout.findViewById(R.id.contact_teacherLin);
        callLine = topLayout.findViewById(R.id.callLine);

        contactParentsBtn = (Button) topLayout.findViewById(R.id.contact_parentsBtn);
        contactParentsBtn.setOnClickListener(this);
        contactTeacherBtn = (Button) topLayout.findViewById(R.id.contact_teacherBtn);
        contactTeacherBtn.setOnClickListener(this);
        callBtn = (Button) topLayout.findViewById(R.id.callBtn);
        callBtn.setOnClickListener(this);
        relative_lout = (RelativeLayout) topLayout.findViewById(R.id.nodata_layout);
        // Connection state at view creation; when not online, a code-0 message rechecks after 1500
        // ms and sets the banner from the state at that time.
        final boolean isLogin;
        if (LiteChat.chatclient != null) {
            isLogin = LiteChat.chatclient.isOnline();
        } else {
            isLogin = false;
        }
        if (isLogin) {
            outNetlayout.setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessageDelayed(0, 1500);
        }

        _views.add(messageListViewLayout);
        _views.add(contactListViewLayout);

        //viewpager加载adapter
        fastHomeAdapter = new FastViewPagerAdapter(_views);
        mViewPager.setAdapter(fastHomeAdapter);
        //初始化tab
        tabLayout_1.setTabData(mTitles);

        // Opens directly on the contact page when setSchoolLauncher(true) was called earlier.
        if (isSchoolLauncher) {
            mViewPager.setCurrentItem(1);
            tabLayout_1.setCurrentTab(1);
        }

        // Stays null if the base class has no login result; the type-6 session click and the call
        // button then do nothing.
        currentUser = this.getLoginResult();
        // Contact-parents and contact-teachers buttons, with their separators, appear only when
        // user function type 6 is nonzero.
        if (UserType.getInstance().getUserFunctionType(6) != 0) {
            contactParentsBtn.setVisibility(View.VISIBLE);
            contactTeacherBtn.setVisibility(View.VISIBLE);
            contact_parentsLin.setVisibility(View.VISIBLE);
            contact_teacherLin.setVisibility(View.VISIBLE);
        }

        // The call button and its separator appear only when user function type 27 is nonzero.
        if (UserType.getInstance().getUserFunctionType(27) != 0) {
            callBtn.setVisibility(View.VISIBLE);
            callLine.setVisibility(View.VISIBLE);
        }

        // A second recheck is queued whenever the banner is visible at this point; both queued
        // checks apply the same online rule, so running twice gives the same result.
        if (outNetlayout.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(0, 1500);
        }

        tabLayout_1.setOnTabSelectListener(this);
        // Starts the 30-second loading timeout that contact loading cancels.
        handler.sendEmptyMessageDelayed(TIME_OUT, 30000);

        if (LiteChat.chatclient != null) {
            // Also added in onResume and removed in onPause, so connection events reach the
            // fragment only while it is resumed.
            LiteChat.chatclient.addConnectListener(this);
        }
    }

    /**
     * Only affects the starting page if called before onViewCreated runs.
     */
    public void setSchoolLauncher(boolean schoolLauncher) {
        isSchoolLauncher = schoolLauncher;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared in onPause, so each resume refetches the managers from the current
        // chat client and re-adds the avatar and contact listeners.
        initMessage();
        // The same Runnable is posted each resume; results are handed back to the views through
        // runOnUiThread.
        Lite.tasks.postRunnable(loasSessionRunnable);
        loadLocalData();
        getNewFriendCount();
        if (mViewPager != null) {
            // Starts analytics timing for the visible page; onPause ends timing for the page
            // visible then.
            int page = mViewPager.getCurrentItem();
            if (page == 0) {
                MobclickAgent.onPageStart("PageMessage");
            } else if (page == 1) {
                MobclickAgent.onPageStart("PageContacts");
            }
        }
        if (LiteChat.chatclient != null) {
            LiteChat.chatclient.addConnectListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewPager != null) {
            int page = mViewPager.getCurrentItem();
            if (page == 0) {
                MobclickAgent.onPageEnd("PageMessage");
            } else if (page == 1) {
                MobclickAgent.onPageEnd("PageContacts");
            }
        }
        if (mSessionManager != null) {
            // Session listening stops while paused; loadSessionDataAsyn registers it again on the
            // next resume.
            mSessionManager.removeSessionListener(this);
        }
        if (mVCardManger != null) {
            mVCardManger.removeVCardListener(this);
        }
        if (mContactManager != null) {
            mContactManager.removeContactListener(this);
        }
        if (LiteChat.chatclient != null) {
            LiteChat.chatclient.removeConnectListener(this);
        }

        // Cleared so the next onResume fetches managers again rather than keeping ones from an
        // earlier client.
        initMessage = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chatMsgListAdapter != null) {
            // Bitmaps held by both adapters are recycled once the view is gone; already recycled
            // bitmaps are skipped so recycle is not called twice on them.
            List<Bitmap> bitmapsArray = chatMsgListAdapter.getBitmaps();
            if (bitmapsArray != null && bitmapsArray.size() > 0) {
                for (Bitmap bitmaps : bitmapsArray) {
                    if (!bitmaps.isRecycled()) {
                        bitmaps.recycle();
                    }
                }

            }
        }

        if (contactListViewAdapter != null) {
            List<Bitmap> bitmapList = contactListViewAdapter.getBitmapsArray();
            if (bitmapList != null && bitmapList.size() > 0) {
                for (Bitmap bitmaps1 : bitmapList) {
                    if (!bitmaps1.isRecycled()) {
                        bitmaps1.recycle();
                    }
                }
            }
        }
    }

    /**
     * True from the first initMessage call until onPause clears it, so managers are fetched at
     * most once per resume.
     */
    boolean initMessage = false;

    /**
     * When no chat client exists, the manager fields keep their previous values, null on the first
     * run, and every later use checks them for null.
     */
    private void initMessage() {
        if (!initMessage) {
            initMessage = true;
            if (LiteChat.chatclient != null) {
                mGroupContactManager = LiteChat.chatclient.getGroupContactManager();
                mSessionManager = LiteChat.chatclient.getSessionManager();
                mContactManager = LiteChat.chatclient.getContactManager();
                mAvatorManaer = LiteChat.chatclient.getAvatorManager();
                mChatManager = LiteChat.chatclient.getChatManger();
                mVCardManger = LiteChat.chatclient.getVCardManager();
                if (mAvatorManaer != null) {
                    mAvatorManaer.addAvatorListener(this);
                }
                if (mContactManager != null) {
                    mContactManager.addContactListener(this);
                }
            }
        }
    }


    /**
     * Kept in a field so onResume posts the same Runnable object each time.
     */
    final Runnable loasSessionRunnable = new Runnable() {
        @Override
        public void run() {
            loadSessionDataAsyn();
        }
    };

    /**
     * Refreshes the avatar map, copies the manager's session list, sums unread counts while
     * resolving each session's display name, sets the message tab dot, then replaces listMsg on
     * the UI thread. Example: two sessions with unread counts 2 and 0 give noReaderMessageNum 2,
     * so tab 0 shows a dot; if every count is 0 the dot is hidden.
     */
    private void loadSessionDataAsyn() {
        Context _appContext = IISchoolApplication.getInstance();
        // Gives the "1000" notice session its title; the same id selects the notice screen in
        // onItemclickMessage.
        mNameFiles.put(String.valueOf(1000), _appContext.getString(R.string.title_aty_notice));
        if (mAvatorManaer != null) {
            Map<String, String> _copyAvator = mAvatorManaer.loadAvatorUriMap();
            if (_copyAvator != null) {
                // Replaced only when the manager returns a map; a null result keeps the previous
                // avatars.
                mAvatorFiles.clear();
                mAvatorFiles.putAll(_copyAvator);
            }
        }
        // Collected into a local list so listMsg itself is changed only inside the runOnUiThread
        // block below.
        final List<SessionItem> _list = new ArrayList<>();
        Lite.logger.d(TAG, "mSessionManager为空吗=" + (mSessionManager == null));
        if (mSessionManager != null) {
            // Registered on every load; onPause and the code-3 disconnect remove it again.
            mSessionManager.addSessionListener(this);
            List<SessionItem> _copy = mSessionManager.getSessionList();
            if (_copy != null && _copy.size() > 0)
                _list.addAll(_copy);
        }
        int noReaderMessageNum = 0;
        for (final SessionItem _item : _list) {
            noReaderMessageNum = noReaderMessageNum + _item.getNoReadCount();
            // Room sessions are named by room id from the group contact, other sessions by sender
            // id from the contact manager.
            if (_item.isRoom()) {
                if (mGroupContactManager != null) {
                    GroupContact groupContact = mGroupContactManager.getGroupContact(_item.getRoomId());
                    if (groupContact != null) {
                        mNameFiles.put(_item.getRoomId(), groupContact.getName());
                    } else {
                        if (mGroupContactManager != null) {
                            // When the group is not cached yet, a group load is requested and the
                            // lookup retried in its callback; each uncached room session requests
                            // its own load, and the list redraws on the UI thread once a name is
                            // found.
                            mGroupContactManager.loadGroupContact(new OnLoadListener() {
                                @Override
                                public void onLoadEnd(Class _class) {
                                    if (mGroupContactManager != null) {
                                        GroupContact _groupContact = mGroupContactManager.getGroupContact(_item.getRoomId());
                                        if (_groupContact != null) {
                                            mNameFiles.put(_item.getRoomId(), _groupContact.getName());
                                            // getActivity is null once the fragment is detached,
                                            // and the redraw is skipped then.
                                            if (getActivity() != null)
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (chatMsgListAdapter != null) {
                                                            chatMsgListAdapter.notifyDataSetChanged();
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

        // Dot on tab 0 follows the unread total computed above; zero hides it.
        if (noReaderMessageNum > 0) {
            ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout_1.showDot(0);
                        }
                    }
            );
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout_1.hideMsg(0);
                        }
                    }
            );
        }
        // Registered here so avatar or vCard changes for the loaded sessions redraw the lists
        // through onChangeVCard.
        if (mVCardManger != null) {
            mVCardManger.addVCardListener(this);
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatMsgListAdapter != null) {
                    // Replaces the whole list, so sessions deleted elsewhere disappear and new
                    // ones appear on each load.
                    listMsg.clear();
                    listMsg.addAll(_list);
                    RechListMsg();//重新排序消息
                    chatMsgListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Sorts listMsg in place newest first through DataSortByTimeComment; every caller redraws the
     * adapter right after.
     */
    private void RechListMsg() {
        Collections.sort(listMsg, new DataSortByTimeComment() {
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Tab selection is the way pages change, since pager swiping is off; analytics timing
        // starts for the chosen page.
        mViewPager.setCurrentItem(position);
        if (position == 0) {
            MobclickAgent.onPageStart("PageMessage");
        } else if (position == 1) {
            MobclickAgent.onPageStart("PageContacts");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    //item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapters store their own name as a tag keyed by the row view id; String.valueOf
        // turns a missing tag into "null", which matches neither branch, so such clicks, including
        // header taps, do nothing here.
        String tag = String.valueOf(view.getTag(view.getId()));
        if ("ChatMsgListAdapter".equals(tag)) {
            onItemclickMessage(position);
        } else if ("ContactListViewAdapter".equals(tag)) {
            // The plain tag holds the contact adapter's ViewHolder, whose userInfo is the tapped
            // contact.
            ContactListViewAdapter.ViewHolder holder1 = (ContactListViewAdapter.ViewHolder) view.getTag();
            Contact user = holder1.userInfo;

            final NewFriend newFriend = new NewFriend(user);
            // Friends open the detail screen in mode 0, other contacts in mode 1.
            boolean isFriend = mContactManager.isFriendContact(user.getChatUserid());
            Intent intent;
            if (isFriend) {
                intent = UserDetailAct_New.buildIntent((Activity) context, 0, newFriend, user);
            } else {
                intent = UserDetailAct_New.buildIntent((Activity) context, 1, newFriend, user);
            }
            startActivity(intent);
        }
    }

    /**
     * Position indexes listMsg directly because the message list has no header view.
     */
    public void onItemclickMessage(int position) {
        final SessionItem _item = listMsg.get(position);
        String domain = LoginData.getInstance().getStringValue(context, "domain");
        switch (_item.getMsg_type()) {
            case 4: // 作业、通知等系统会话
                final String id = _item.getFromId();
                // Ids "460" and "461" open the same screen chosen by user function type 0; only
                // "460" also resets the stored unread count through the session manager on
                // Lite.tasks, and only "461" sets a slide animation.
                if (id.equals("460")) {
                    Intent intent_pre = null;
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        intent_pre = new Intent(context, WorkTabActivity.class);
                    } else {
                        intent_pre = new Intent(context, NewWorkPreviewListActivity_Nav.class);
                    }
                    startActivity(intent_pre);
                    _item.setNoReadCount(0, _item.getRoomId());
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (mSessionManager != null)
                                mSessionManager.resetSessionMessageCount(_item);
                        }
                    });
                } else if (id.equals("461")) {
                    Intent homework = null;
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        homework = new Intent(context, WorkTabActivity.class);
                    } else {
                        homework = new Intent(context, NewWorkPreviewListActivity_Nav.class);
                    }
                    startActivity(homework);
                    ((Activity) context).overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
                } else if (id.equals(String.valueOf(1000))) {
                    Intent _mIm = new Intent();
                    if (UserType.getInstance().getUserFunctionType(3) == 1) {
                        _mIm.setClass(getActivity(), NoticeListActivity.class);
                    } else {
                        _mIm.setClass(getActivity(), NoticeViewPageHome.class);
                    }
                    startActivity(_mIm);
                }
                // Runs for every type-4 session whatever its id: the unread count is cleared
                // locally and the chat manager is told which id was opened.
                _item.setNoReadCount(0, _item.getRoomId());
                if (LiteChat.chatclient != null) {
                    ChatManager _chatManager = LiteChat.chatclient.getChatManger();
                    if (_chatManager != null) {
                        _chatManager.bindOpenChatId(id, false);
                    }
                }
                break;
            case 5: // 课堂网页
                Intent classroomintent = new Intent(context, WebviewActivty.class);
                // The page address is the saved login "domain" value with the session's file path
                // appended.
                WebviewModel model = new WebviewModel(R.string.classroom, domain + _item.getFile_path());
                classroomintent.putExtra("WebviewModel", model);
                classroomintent.putExtra("islogin", true);
                startActivity(classroomintent);
                break;
            case 6: // 作业预览
                if (currentUser != null) {
                    // Occupation is cached under "occupation" before the preview list opens, and
                    // the chat user id is passed as "iinum".
                    Lite.tableCache.saveObject("occupation", currentUser.getOccupation());
                    Intent intentWOrk = new Intent(context, WorkPreviewListActivity.class);
                    intentWOrk.putExtra("iinum", currentUser.getChatUserid());
                    startActivity(intentWOrk);
                }
                break;
            default:
                // 群聊
                if (_item.isRoom()) {
                    // 清空未读
                    _item.setNoReadCount(0, _item.getRoomId());
                    // Name falls back from the cached group, to the group manager, to the raw room
                    // id. Example: room "r1" with no cached group and no manager opens the chat
                    // titled "r1".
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
                    Intent Group_intent = IMChatActivity.buildGroupChatIntent((Activity)
                            context, "", String.valueOf(_item.getRoomId()), _name, _item.getNoReadCount());
                    startActivity(Group_intent);
                } else {
                    // 清空未读
                    _item.setNoReadCount(0, _item.getRoomId());
                    // Tells the chat manager which sender's chat was opened before any screen
                    // starts.
                    if (LiteChat.chatclient != null) {
                        ChatManager _chatManager = LiteChat.chatclient.getChatManger();
                        if (_chatManager != null) {
                            _chatManager.bindOpenChatId(_item.getFromId(), false);
                        }
                    }
                    // The "000jpush" sender opens the push message list instead of a chat.
                    if ("000jpush".equals(_item.getFromId())) {
                        Intent intent = new Intent(context, JPushMessageActivity.class);
                        startActivity(intent);
                    } else {
                        // 通过id查询这个列表
                        if (mContactManager != null) {
                            // Without a known contact for the sender, no chat screen opens.
                            Contact c = (Contact) mContactManager.getContact(_item.getFromId());
                            if (c != null) {
                                Intent intent = IMChatActivity.buildIntent((Activity) context, c.getSid(), String.valueOf(_item.getFromId()), c.getName(), c.getUserType());
                                startActivity(intent);
                            }
                        }
                    }
                }
        }
    }

    /**
     * Caches the room's group contact, records the display name, then on the UI thread appends the
     * session, re-sorts and redraws.
     */
    @Override
    public void onCreateSession(final SessionItem sessionItem) {
        if (sessionItem != null && sessionItem.isRoom() && mGroupContactManager != null) {
            GroupContact groupContact = mGroupContactManager.getGroupContact(sessionItem.getRoomId());
            if (groupContact != null) {
                groupContactMap.put(sessionItem.getRoomId(), groupContact);
            }
        }
        if (sessionItem.isRoom() && mGroupContactManager != null) {
            GroupContact groupContact = mGroupContactManager.getGroupContact(sessionItem.getRoomId());
            if (groupContact != null) {
                mNameFiles.put(sessionItem.getRoomId(), groupContact.getName());
            }
        } else {
            Contact contact = (Contact) mContactManager.getContact(sessionItem.getFromId());
            if (contact != null) {
                mNameFiles.put(sessionItem.getFromId(), contact.getName());
            }
        }
        ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newly created session always shows the message tab dot, whatever its
                        // unread count.
                        tabLayout_1.showDot(0);
                        listMsg.add(sessionItem);
                        RechListMsg();//重新排序消息
                        if (chatMsgListAdapter != null) {
                            chatMsgListAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * The passed item is not read; the whole list is reloaded from the session manager, re-sorted
     * and redrawn, and the dot is shown if any session has unread messages but is not hidden here.
     */
    @Override
    public void onUpdateSession(SessionItem sessionItem) {
        ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listMsg != null) {
                            // Without a session list the current rows are kept and only re-sorted.
                            if (mSessionManager.getSessionList() != null) {
                                List<SessionItem> _list = mSessionManager.getSessionList();
                                listMsg.clear();
                                listMsg.addAll(_list);
                            }
                        }
                        RechListMsg();//重新排序消息
                        if (chatMsgListAdapter != null) {
                            chatMsgListAdapter.notifyDataSetChanged();
                        }

                        boolean isHaveNoReadCount = false;
                        if (listMsg != null && listMsg.size() > 0) {
                            // Stops at the first session with unread messages, since one is enough
                            // to show the dot.
                            for (SessionItem sessionItem : listMsg) {
                                if (sessionItem.getNoReadCount() > 0) {
                                    isHaveNoReadCount = true;
                                    break;
                                }
                            }
                        }
                        if (isHaveNoReadCount) {
                            tabLayout_1.showDot(0);
                        }

                    }
                }
        );
    }

    /**
     * Removes the cached group for the session's room and the session row, then re-sorts and
     * redraws; contains and remove rely on SessionItem.equals.
     */
    @Override
    public void onDeleteSession(final SessionItem sessionItem) {
        if (sessionItem != null && groupContactMap != null) {
            groupContactMap.remove(sessionItem.getRoomId());
        }
        if (listMsg.contains(sessionItem)) {
            listMsg.remove(sessionItem);
        }
        ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RechListMsg();//重新排序消息
                        if (chatMsgListAdapter != null) {
                            chatMsgListAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );

    }

    @Override
    public void onChangeVCard(final VCard vcard) {
        Lite.logger.i(TAG, "onChangeVCard....");
        if (vcard != null && listMsg != null) {
            HashMap<String, String> _copyMap = mAvatorManaer.loadAvatorUriMap();
            if (_copyMap != null && _copyMap.size() > 0) {
                mAvatorFiles.clear();
                mAvatorFiles.putAll(_copyMap);
                ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RechListMsg();//重新排序消息
                                if (chatMsgListAdapter != null) {
                                    chatMsgListAdapter.notifyDataSetChanged();
                                }
                                if (contactListViewAdapter != null) {
                                    contactListViewAdapter.updateVCard(vcard);
                                }
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onChangeAvator(VCard vCard) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Tapping the offline banner opens Wi-Fi settings, falls back to the general settings screen,
     * and does nothing if both fail to start.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.outNetlayout) {
            try {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//直接进入手机中的wifi网络设置界面
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e2) {
                }
            }
        }

        switch (v.getId()) {
            case com.welridex.model.R.id.title:
                handler.sendEmptyMessage(2);
                break;

            case R.id.edit_search:
                Intent searchIntent = new Intent(context, SearchUserActivity.class);
                // islocal true is passed to the search screen.
                searchIntent.putExtra("islocal", true);
                startActivity(searchIntent);
                break;
            case R.id.newFriendBtn:// 新朋友
                Intent intent = new Intent(context, NewFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.classRoomBtn: // 班群组
                Intent classroomIntent = new Intent(context, ClassRoomActivity.class);
                // The same group screen serves both buttons; groupType 1 is passed for class
                // groups and 0 for temporary groups.
                classroomIntent.putExtra("groupType", 1);
                startActivity(classroomIntent);
                break;
            case R.id.tempRoomBtn: // 临时组
                Intent tempIntent = new Intent(context, ClassRoomActivity.class);
                tempIntent.putExtra("groupType", 0);
                startActivity(tempIntent);
                break;
            case R.id.callBtn:
                if (currentUser != null) {
                    // The user's sid is cached under "userid" before the web page opens; nothing
                    // happens without a login result.
                    Lite.tableCache.saveString("userid", currentUser.getSid());
                    Intent intent_pre = new Intent(getActivity(), CTDWebViewActivity.class);
                    intent_pre.putExtra("title", "点击拨号与家校圈");
                    startActivity(intent_pre);
                }
                break;
            case R.id.contact_parentsBtn:
                // Teachers and parents get different contact screens; a user who is neither gets
                // none.
                if (UserType.getInstance().isTeacher()) {
                    TecherContactParentActivity.openTecherContactParentActivity(getActivity());
                } else if (UserType.getInstance().isParent()) {
                    ParentContactParentContactActivity.openParentContactParentContactActivity(getActivity());
                }
                break;
            case R.id.contact_teacherBtn:
                if (UserType.getInstance().isTeacher()) {
                    TecherContactTecherDepartment.openTecherContactTecherDepartment(getActivity());
                } else if (UserType.getInstance().isParent()) {
                    ParentContactTecherActivity.openParentContactParentContactActivity(getActivity());
                }
                break;
        }
    }

    //长按删除聊天
    private void showFontSizeDialog(View arg1, final int position) {
        // Position indexes listMsg as shown. The one-item delete dialog appears only when the
        // sender is "Modify_UserInfo" or the type is not 4, 5 or 6. Example: a type-0 chat gets
        // the dialog, a type-4 session with id "460" does not.
        final SessionItem _sitem = listMsg.get(position);
        String _fromId = _sitem.getFromId();
        // A null sender id becomes "" so the equals check below cannot throw.
        if (_fromId == null) {
            _fromId = "";
        }
        if (_fromId.equals("Modify_UserInfo")
                || (_sitem.getMsg_type() != 5 && _sitem.getMsg_type() != 4 && _sitem.getMsg_type() != 6)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String _name = "";
            // Title falls back from contact name, to the name map, to the raw sender id; without a
            // contact manager it stays empty.
            if (mContactManager != null) {
                Contact _ct = (Contact) mContactManager.getContact(_sitem.getFromId());
                _name = _sitem.getFromId();
                if (_ct != null) {
                    _name = _ct.getName();
                } else if (mNameFiles.containsKey(_sitem.getFromId())) {
                    _name = mNameFiles.get(_sitem.getFromId());

                }
            }
            builder.setTitle(_name);
            builder.setItems(new String[]{getString(R.string.del_chat)},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Removes by the position captured when the dialog opened,
                                    // then deletes the session through the session manager.
                                    listMsg.remove(position);
                                    mSessionManager.deleteSession(_sitem);
                                    RechListMsg();//重新排序消息
                                    if (chatMsgListAdapter != null) {
                                        chatMsgListAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Hides the banner and re-registers for session events; removing first ends with the fragment
     * registered whether or not it already was.
     */
    @Override
    public void onConnect() {
        Lite.logger.i(TAG, "connect easemob");
        handler.sendEmptyMessage(1);
        if (mSessionManager != null) {
            mSessionManager.removeSessionListener(this);
            mSessionManager.addSessionListener(this);
        }
    }

    @Override
    public void onDisConnect(byte errorCode) {
        Lite.logger.i(TAG, "onDisConnect easemob");
        switch (errorCode) {
            case 1:// 账号在异地登录
                Lite.logger.i(TAG, "账号在异地登录");
                handler.sendEmptyMessage(1);
                break;
            case 2:// 账号被移除
                Lite.logger.i(TAG, "账号被移除");
                handler.sendEmptyMessage(2);
                break;
            case 3:
                Lite.logger.i(TAG, "其他网络异常");
                handler.sendEmptyMessage(0);
                if (mSessionManager != null) {
                    mSessionManager.removeSessionListener(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every contact callback funnels into updateUI, which reloads after a delay.
     */
    @Override
    public void onContactAdded(List<String> userIdlist) {


        updateUI();
    }

    @Override
    public void onContactDeleted(List<String> userIdlist) {
        updateUI();
    }

    @Override
    public void onContactInvited(String userId, String reason) {
        updateUI();
    }

    @Override
    public void onContactAgreed(String userId) {
        updateUI();
    }

    @Override
    public void onContactRefused(String userId) {
        updateUI();
    }

    @Override
    public void onSyncContactFinish() {
        updateUI();
    }

    /**
     * Cancels the loading timeout and reloads contacts and the new-friend count after 1000 ms;
     * earlier delayed reloads are not removed, so quick bursts of callbacks each trigger a reload.
     */
    private void updateUI() {
        handler.removeMessages(TIME_OUT);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
                getNewFriendCount();
            }
        }, 1000);
    }

    /**
     * Replaces contactList contents in place. If no adapter exists yet, one is built with locally
     * cached vCards keyed by getIinum; otherwise the existing adapter is notified. Either way a
     * network vCard load starts and contacthandlerFlag is sent, and an empty list is accepted.
     */
    public void refreshContact(List<Contact> contacts) {
        contactList.clear();
        contactList.addAll(contacts);
        if (contactListViewAdapter == null) {
            contactListViewAdapter = new ContactListViewAdapter(contactList, context, false);
            Map<String, VCard> _vcardCache = new HashMap<>();
            for (Contact _ct : contactList) {
                if (mVCardManger != null) {
                    VCard _vcard = mVCardManger.laodLocalCacheVCard(_ct.getChatUserid());
                    if (_vcard != null) {
                        _vcardCache.put(_vcard.getIinum(), _vcard);
                    }
                }
            }
            contactListViewAdapter.updateVCardMap(_vcardCache);
            contactListView.setAdapter(contactListViewAdapter);
        } else {
            contactListViewAdapter.notifyDataSetChanged();
        }
        if (mVCardManger != null) {
            mVCardManger.loadNetAllVCard();
        }
        handler.sendEmptyMessage(contacthandlerFlag);
    }

    /**
     * Always hides the spinner; shows or hides the empty-state layout, and removes list dividers
     * when it is shown.
     */
    private void setVisibility(int visibility) {
        if (loadwaitinglayout != null) {
            loadwaitinglayout.setVisibility(View.GONE);
        }
        if (relative_lout != null) {
            relative_lout.setVisibility(visibility);
        }
        if (contactListView != null && visibility == View.VISIBLE) {
            contactListView.setDivider(null);
            contactListView.setDividerHeight(0);
        }
    }

    /**
     * Deduplicates friends by chat user id, where a later contact with the same id replaces the
     * earlier one, then sorts and refreshes. Example: contacts with ids a, a, b give two entries.
     * With no friends, the empty state shows and a server load starts whose end arrives in
     * onLoadEnd.
     */
    public void loadLocalData() {

        if (mContactManager != null) {
            List<Contact> contacts = mContactManager.getFriendContacts();
            Map<String, Contact> filterMap = new HashMap<String, Contact>();
            List<Contact> _copy = new ArrayList<Contact>();
            if (contacts.size() > 0) {
                setVisibility(View.GONE);
                handler.removeMessages(TIME_OUT);
                for (Contact _ct : contacts) {
                    filterMap.put(_ct.getChatUserid(), _ct);
                }
                _copy.addAll(filterMap.values());
                if (_copy.size() > 0) {
                    Collections.sort(_copy, new UserComparator());
                }

                refreshContact(_copy);
            } else if (contacts.size() == 0) {
                setVisibility(View.VISIBLE);
                mContactManager.loadContact(this);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Orders contacts by String.compareTo on the first-spell strings; ties keep their previous
     * order because Collections.sort is stable.
     */
    class UserComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            Contact map1 = (Contact) lhs;
            Contact map2 = (Contact) rhs;
            return PinYinCompat.converterToFirstSpell(map1.getName()).compareTo(PinYinCompat.converterToFirstSpell(map2.getName()));
        }
    }

    /**
     * Sorts sessions newest first: the arguments are swapped, so the right-hand date is compared
     * to the left-hand one. For example, with lhs at 10:00 and rhs at 11:00,
     * 11:00.compareTo(10:00) is positive, so lhs goes after rhs. Equal dates give 0, and an item
     * with a null date, or a null item, goes after every dated item.
     */
    class DataSortByTimeComment implements Comparator {
        public int compare(Object lhs, Object rhs) {
            SessionItem map2 = (SessionItem) lhs;
            SessionItem map1 = (SessionItem) rhs;
            boolean hasDate2 = map2 != null && map2.getDate() != null;
            boolean hasDate1 = map1 != null && map1.getDate() != null;
            if (hasDate1 && hasDate2) {
                return map1.getDate().compareTo(map2.getDate());
            }
            if (hasDate1 == hasDate2) {
                return 0;
            }
            return hasDate2 ? -1 : 1;
        }
    }

    /**
     * The Thread object is only used as a Runnable on the UI thread and is never started.
     * Non-empty results get the same deduplication and sort as loadLocalData; an empty result
     * dismisses the dialog and refreshes with the empty list, so the empty state shows.
     */
    @Override
    public void onLoadEnd(Class _class) {
        ((Activity) context).runOnUiThread(new Thread() {
            @Override
            public void run() {
                ContactManager contactManager = LiteChat.chatclient.getContactManager();
                List<Contact> contacts = new ArrayList<Contact>();
                if (contactManager != null) {
                    contacts = contactManager.getFriendContacts();
                }
                Map<String, Contact> filterMap = new HashMap<String, Contact>();
                List<Contact> _copy = new ArrayList<Contact>();
                if (contacts.size() > 0) {
                    handler.removeMessages(TIME_OUT);
                    for (Contact _ct : contacts) {
                        filterMap.put(_ct.getChatUserid(), _ct);
                    }
                    _copy.addAll(filterMap.values());
                    Collections.sort(_copy, new UserComparator());
                    refreshContact(_copy);
                } else {
                    handler.removeMessages(TIME_OUT);
                    if (DialogUtils.getInstance() != null) {
                        DialogUtils.getInstance().dismsiDialog();
                        contactListView.setVisibility(View.VISIBLE);
                    }
                    refreshContact(contacts);
                }
            }
        });
    }

    /**
     * Posted with a 500 ms delay from onTouchingLetterChanged to hide the letter overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            layoutgravity.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the contactList index of the first contact whose first letter, uppercased, equals s;
     * 0 when s is outside A to Z, and -1 when nothing matches or the list is empty. Example:
     * letters a, b, b for three names and s "B" give 1.
     */
    public int getFirstPositionInSrc(String s) {
        for (int i = 0; i < contactList.size(); i++) {
            if (!PinYinCompat.betweemAandZ(s)) {
                return 0;
            }
            if (PinYinCompat.getFirstLetter(contactList.get(i).getName()).toUpperCase(Locale.US).equals(s)) return i;
        }
        return -1;
    }

    /**
     * "↑" jumps to the top header; other letters scroll to the match plus one, because the header
     * takes position 0.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);
        if (s.equals("↑")) {
            contactListView.setSelection(0);
        } else {
            // 该字母首次出现的位置
            final int position = getFirstPositionInSrc(s);
            if (position >= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contactListView.setSelection(position + 1);
                    }
                });

            }
        }
    }

    /**
     * Counts new friends with status 0 on the UI thread; a positive count sets the badge and the
     * contact tab dot, otherwise both are hidden. Exceptions are printed and swallowed, so a null
     * manager leaves the badge unchanged.
     */
    public void getNewFriendCount() {
        try {
            ((Activity) context).runOnUiThread(new Thread() {
                public void run() {
                    super.run();
                    try {
                        int contactNewFriendCount = 0;
                        List<NewFriend> newFriends = new ArrayList<>();
                        newFriends = mContactManager.getNewFriends();
                        if (newFriends != null) {
                            for (NewFriend newFriend : newFriends) {
                                if (newFriend.getNewFriendStatus() == 0) {
                                    contactNewFriendCount++;
                                }
                            }
                            if (contactNewFriendCount > 0) {
                                newfriend_unreadText.setText(String.valueOf(contactNewFriendCount));
                                newfriend_unreadText.setVisibility(View.VISIBLE);
                                tabLayout_1.showDot(1);
                            } else {
                                newfriend_unreadText.setVisibility(View.GONE);
                                tabLayout_1.hideMsg(1);
                            }
                        } else {
                            newfriend_unreadText.setVisibility(View.GONE);
                            tabLayout_1.hideMsg(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
