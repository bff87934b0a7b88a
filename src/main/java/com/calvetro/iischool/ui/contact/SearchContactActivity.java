/*
 * Shows a list of school contacts built from data passed in the launching intent, and can filter
 * them by typed text when the "islocal" extra is set. onCreate picks one of four tasks by the
 * "type" extra. Each task turns nested department, class or student data into ContactEnty entries
 * in listMsgALL, and showAllIfNotLocal copies them into listMsg, which is the list the adapter
 * shows. In search mode listMsg stays empty until searchFriend copies sorted substring matches
 * into it. A delayed handler message reports a timeout if no search result comes back within 30
 * seconds. Tapping an entry opens the user detail screen and closes this one.
 */
package com.calvetro.iischool.ui.contact;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.contact.ContactEnty;
import com.welridex.model.contact.StudentInfoEnty;
import com.welridex.model.contact.StudentParentInfoEnty;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.welridex.model.contact.TecherInfoEnty;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.ui.adapter.SearchContactAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchContactActivity extends BaseActivity implements View.OnClickListener, ContactListener, AvatorListener<VCard>, VCardLisetner<VCard> {

    private RelativeLayout layoutback;
    private TextView titleText;
    private ImageButton backBtn;
    /**
     * 　用户列表
     */
    private ListView msgListView;
    /**
     * Backing list of the adapter built in onCreate. Code fills it with clear and addAll so the
     * adapter keeps seeing the same list object.
     */
    private List<ContactEnty> listMsg = new ArrayList<ContactEnty>();
    /**
     * Full flattened contact set filled by one of the four runnables. searchFriend filters this
     * list, and showAllIfNotLocal copies it into listMsg.
     */
    private List<ContactEnty> listMsgALL = new ArrayList<ContactEnty>();

    /**
     * 　适配器
     */
    private SearchContactAdapter adapter;

    /**
     * Registered in onCreate and removed in onDestroy. searchFriend uses it for cached and network
     * vcards.
     */
    VCardManger<VCard> vcardManager;
    AvatarManager<VCard> avatarManager;

    ContactManager contactManager;
    private List<NewFriend> tempList;
    /**
     * From the "islocal" extra. True shows the search box and leaves listMsg empty until a search.
     * False hides the box and shows every contact.
     */
    private boolean isLocal;


    /**
     * These are Handler message codes, not durations. The timeout delay itself is the 30000 ms
     * passed in afterTextChanged.
     */
    private final int TIME_OUT = 1000;
    private final int SERCH_NO = 2000;
    private final int SERCH_FILE = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_userlist);
        // The statistics call runs as a posted task. Any exception from it is printed and ignored,
        // so it cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("选择联系人界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        isLocal = getIntent().getBooleanExtra("islocal", false);
        // The "type" field keeps its initial -1 when the extra is missing. Then no branch below
        // matches, listMsgALL stays empty and the list shows nothing.
        type = getIntent().getIntExtra("type",-1);
        // Each branch reads the same "listMsgALL" extra but casts it to a different element type.
        // It must therefore match the type code the caller sent, or the posted task hits a
        // ClassCastException while iterating.
        if (type==TECHERCONTACTTECHER_CODE){
            departmentBeanArrayList = (ArrayList<DepartmentBean>) getIntent().getSerializableExtra("listMsgALL");
            Lite.tasks.postRunnable(techerContactThercheRunnable);
        }else if (type==TECHERCONTACTPARENT_CODE){
            contactEntyList  = (ArrayList<TecherClassInfoEnty>) getIntent().getSerializableExtra("listMsgALL");
            Lite.tasks.postRunnable(techerContactParentRunnable);
        }else if (type==PARENTCONTACTTECHER_CODE){
            studentInfoEnties = (ArrayList<StudentInfoEnty>) getIntent().getSerializableExtra("listMsgALL");
            Lite.tasks.postRunnable(parentContactTecherRunnable);
        }else if (type==PARENTCONTACTPARENT_CODE){
            parentcontactparentList = (ArrayList<StudentInfoEnty>) getIntent().getSerializableExtra("listMsgALL");
            Lite.tasks.postRunnable(parentContactParentRunnable);
        }
        // The contact manager is fetched before the click listener is set because item clicks ask
        // it whether the tapped user is already a friend.
        contactManager = LiteChat.chatclient.getContactManager();
        contactManager.addContactListener(this);
        EditText searchEdit = (EditText) findViewById(R.id.edit_search);
        if (isLocal) {
            titleText.setText(getString(R.string.searchfriend));
            ImageSpan span;
            span = new ImageSpan(this,
                    BitmapFactory.decodeResource(getResources(), R.drawable.im_search));

            SpannableString spannableString = new SpannableString(getString(R.string.search));
            spannableString.setSpan(null, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            searchEdit.setHint(spannableString);
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setHint("");
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Blank or whitespace-only text clears the shown list. Anything else is
                    // trimmed, so "  ab " searches for "ab".
                    if (s.toString().trim().length() > 0) {
                        // Each non-blank edit queues one more TIME_OUT message 30 s ahead.
                        // searchFriend removes all pending ones when its result is shown, so only
                        // edits without a result can fire the timeout toast.
                        handler.sendEmptyMessageDelayed(TIME_OUT, 30000);//30 超时结束请求
                        searchFriend(s.toString().trim());
                    } else {
                        listMsg.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // In list mode there is no search, so the full set is shown directly.
            searchEdit.setVisibility(View.GONE);
            // This copy runs right after the task is posted, so listMsg gets whatever listMsgALL
            // holds at that moment. The task copies the filled list again when it ends.
            if (listMsgALL != null) {
                if (listMsg != null) {
                    listMsg.clear();
                }
                listMsg.addAll(listMsgALL);
            }
        }

        avatarManager = LiteChat.chatclient.getAvatorManager();
        avatarManager.addAvatorListener(this);
        vcardManager = LiteChat.chatclient.getVCardManager();
        vcardManager.addVCardListener(this);
        msgListView = (ListView) findViewById(R.id.userlist);
        // The adapter keeps listMsg. Later updates mutate that list and call notifyDataSetChanged,
        // except searchFriend, which builds a new adapter over it.
        adapter = new SearchContactAdapter(listMsg, this, false);
        msgListView.setAdapter(adapter);

        //listview 的item点击事件
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The guard skips clicks while the list is empty. The position is used as an index
                // into listMsg, so it relies on the adapter showing listMsg in order.
                if (listMsg != null && listMsg.size() > 0) {
                    ContactEnty contact = listMsg.get(position);
                    Contact contact1 = new Contact();
                    contact1.setName(contact.getTitle());
                    // The contact's uid fills both the chat user id and the sid, and the friend
                    // check below uses that id.
                    contact1.setChatUserid(contact.getUid());
                    contact1.setHeadicon( contact.getIconUrl());
                    contact1.setSid(contact.getUid());
                    contact1.setChatUserid(contact.getUid());
                    boolean isFriend = contactManager.isFriendContact(contact1.getChatUserid());
                    NewFriend newFriend = new NewFriend(contact1);
                    Intent intent = null;
                    // Mode 0 opens the detail screen for an existing friend and mode 1 for a
                    // non-friend. Both get the same NewFriend and Contact built from the entry.
                    if (isFriend) {
                        intent = UserDetailAct_New.buildIntent(SearchContactActivity.this, 0, newFriend, contact1);
                    } else {
                        intent = UserDetailAct_New.buildIntent(SearchContactActivity.this, 1, newFriend, contact1);
                    }
                    startActivity(intent);
                    // finish closes the search screen, so going back from the detail screen skips
                    // it.
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover an onCreate that failed before a manager was fetched, so destroy does
        // not throw.
        if (null != contactManager)
            contactManager.removeContactListener(this);
        if (null != avatarManager)
            avatarManager.removeAvatorListener(this);
        if (null != vcardManager)
            vcardManager.removeVCardListener(this);
    }

    /**
     * Casts both arguments to ContactEnty and orders them by String.compareTo on the value
     * converterToFirstSpell returns for each title. Other element types fail with
     * ClassCastException.
     */
    class UserComparator implements Comparator<Object> {
        public int compare(Object lhs, Object rhs) {
            ContactEnty map1 = (ContactEnty) lhs;
            ContactEnty map2 = (ContactEnty) rhs;
            //汉语拼音比较
            return PinYinCompat.converterToFirstSpell(map1.getTitle()).compareTo(
                    PinYinCompat.converterToFirstSpell(map2.getTitle()));
        }
    }

    /**
     * 搜索联系人
     */
    public void searchFriend(final String searchText) {
        // Matching and sorting run in a posted task. Only the copy into listMsg and the view
        // updates run through runOnUiThread.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // listMsg is the list handed to the adapter in onCreate. Matches are collected in a
                // local list and copied into listMsg on the UI thread, so that reference stays the same.
                final List<ContactEnty> found = new ArrayList<ContactEnty>();
                for (int i = 0;i<listMsgALL.size();i++) {
                    ContactEnty contact = listMsgALL.get(i);
                    // The match is a case-sensitive substring test on the title, so "ab" matches
                    // "cab" but not "AB". A null title would throw here.
                    if (contact.getTitle().contains(searchText)) {
                        found.add(contact);
                    }
                }

                // Matches are sorted before they reach the UI, so results appear in
                // converterToFirstSpell order, not in listMsgALL order.
                Collections.sort(found, new UserComparator());
                // The Thread object is only used as a Runnable for runOnUiThread. It is never
                // started, and super.run() does nothing because it has no target.
                runOnUiThread(new Thread() {
                    public void run() {
                        super.run();
                        listMsg.clear();
                        listMsg.addAll(found);
                        // The dialog is dismissed on every result, whether or not anything
                        // matched.
                        DialogUtils.getInstance().dismsiDialog();
                        if (listMsg.size()>0) {
                            // Rebuilds the adapter over the new matches, seeded from locally
                            // cached vcards, before asking for network vcards.
                            if (adapter != null) {
                                adapter = new SearchContactAdapter(listMsg, SearchContactActivity.this, false);
                                Map<String, VCard> _vcardCache = new HashMap<String, VCard>();
                                for (ContactEnty _ct : listMsg) {
                                    if (vcardManager != null) {
                                        // Only vcards already in the local cache are loaded here.
                                        // Each one is keyed by its getIinum value, not by the
                                        // contact uid used for the lookup.
                                        VCard _vcard = vcardManager.laodLocalCacheVCard(_ct.getUid());
                                        if (_vcard != null) {
                                            _vcardCache.put(_vcard.getIinum(), _vcard);
                                        }
                                    }
                                }
                                adapter.updateVCardMap(_vcardCache);
                                // The list view is switched to the new adapter. Later avatar and
                                // vcard callbacks therefore update this adapter, since they read
                                // the field.
                                msgListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                if (null != vcardManager)
                                    vcardManager.loadNetAllVCard();
                                if (DialogUtils.getInstance() != null)
                                    DialogUtils.getInstance().dismsiDialog();
                            }
                        }else{
                            // The no-match toast is shown only when a DialogUtils instance exists,
                            // since both calls sit inside that check.
                            if (DialogUtils.getInstance() != null){
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(SearchContactActivity.this,getString(R.string.has_no_user_about));
                            }
                        }
                        // Removing TIME_OUT here cancels every queued timeout, including those
                        // queued by earlier keystrokes whose searches finished earlier.
                        handler.removeMessages(TIME_OUT);
                    }

                });
            }
        });

    }

    private static final int REQUESTCODE_SUC = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 with result 200 is handled. The 200 is passed on to this screen's
        // caller before it closes.
        if (requestCode == REQUESTCODE_SUC) {
            if (resultCode == 200) {
                setResult(200);
                finish();
            }
        }
    }

    @Override
    public void onChangeVCard(final VCard vcard) {
        // Vcard callbacks may come from outside the UI thread, so the adapter update is moved onto
        // it.
        runOnUiThread(new Thread() {
            public void run() {
                if (adapter != null)
                    adapter.updateVCard(vcard);
            }
        });
    }

    @Override
    public void onContactAdded(List<String> userName) {
    }

    @Override
    public void onContactDeleted(List<String> userName) {
    }

    @Override
    public void onContactInvited(String userName, String reason) {
    }

    @Override
    public void onContactAgreed(String userName) {
    }

    @Override
    public void onContactRefused(String userName) {
    }

    @Override
    public void onSyncContactFinish() {
    }

    @Override
    public void onChangeAvator(VCard vCard) {
        //头像变化需要刷新对话界面
        runOnUiThread(new Thread() {
            // An avatar change only redraws the rows. Row data is not changed here.
            public void run() {
                super.run();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {
    }

    /**
     * 处理相关点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener in onCreate, so any other id falls
        // through to nothing.
        switch (v.getId()) {
            case R.id.layoutback:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Values accepted in the "type" extra. Each one selects which list field the "listMsgALL"
     * extra is read into and which runnable flattens it.
     */
    public static final int TECHERCONTACTTECHER_CODE = 0;
    public static final int TECHERCONTACTPARENT_CODE = 1;
    public static final int PARENTCONTACTTECHER_CODE = 2;
    public static final int PARENTCONTACTPARENT_CODE = 3;

    /**
     * Filled from the intent only for TECHERCONTACTTECHER_CODE. The other three list fields below
     * are each filled for exactly one other code.
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<>();

    List<TecherClassInfoEnty> contactEntyList = new ArrayList<>();

    List<StudentInfoEnty> studentInfoEnties = new ArrayList<>();

    List<StudentInfoEnty> parentcontactparentList = new ArrayList<>();

    int type = -1 ;


    /**
     * Walks up to four department levels and collects members at every level. Deeper members are
     * added before those of their parent. For example, if department A has member a and child B
     * has member b, the order is b then a. Departments below the fourth level are not read, and
     * users listed in several departments appear once per department.
     */
    private Runnable techerContactThercheRunnable = new Runnable() {
        @Override
        public void run() {
            List<ContactEnty> listMsgALLthem = new ArrayList<>();
            // Each department's sub-department and member lists are iterated without null checks,
            // so every level needs non-null lists.
            for (DepartmentBean enty :departmentBeanArrayList){
                ArrayList<DepartmentBean> departmentBeanArrayList2 = (ArrayList<DepartmentBean>) enty.getDepartmentlist();
                ArrayList<DepartmentBean3> departmentContatctList2 = (ArrayList<DepartmentBean3>) enty.getDepmemberlist();
                for (DepartmentBean enty2 : departmentBeanArrayList2){
                    ArrayList<DepartmentBean> departmentBeanArrayList3 = (ArrayList<DepartmentBean>) enty2.getDepartmentlist();
                    ArrayList<DepartmentBean3> departmentContatctList3 = (ArrayList<DepartmentBean3>) enty2.getDepmemberlist();
                    for (DepartmentBean enty3 : departmentBeanArrayList3){
                        ArrayList<DepartmentBean> departmentBeanArrayList4 = (ArrayList<DepartmentBean>) enty3.getDepartmentlist();
                        ArrayList<DepartmentBean3> departmentContatctList4 = (ArrayList<DepartmentBean3>) enty3.getDepmemberlist();
                        // The fourth level only contributes members; its own getDepartmentlist is
                        // never read.
                        for (DepartmentBean enty4 : departmentBeanArrayList4){
                            ArrayList<DepartmentBean3> departmentContatctList5 = (ArrayList<DepartmentBean3>) enty4.getDepmemberlist();
                            for (DepartmentBean3 contact5 : departmentContatctList5){
                                ContactEnty contact = new ContactEnty();
                                contact.setTitle(contact5.getUsername());
                                contact.setPhoneNumber(contact5.getMobile());
                                contact.setIconUrl(contact5.getUseridphoto());
                                contact.setUid(contact5.getUserid());
                                listMsgALLthem.add(contact);
                            }
                        }
                        // Third-level members come after all their sub-departments' members.
                        for (DepartmentBean3 contact4 : departmentContatctList4){
                            ContactEnty contact = new ContactEnty();
                            contact.setTitle(contact4.getUsername());
                            contact.setPhoneNumber(contact4.getMobile());
                            contact.setIconUrl(contact4.getUseridphoto());
                            contact.setUid(contact4.getUserid());
                            listMsgALLthem.add(contact);
                        }
                    }

                    for (DepartmentBean3 contact3  : departmentContatctList3 ){
                        ContactEnty contact = new ContactEnty();
                        contact.setTitle(contact3.getUsername());
                        contact.setPhoneNumber(contact3.getMobile());
                        contact.setIconUrl(contact3.getUseridphoto());
                        contact.setUid(contact3.getUserid());
                        listMsgALLthem.add(contact);
                    }
                }
                // Top-level members are added last for each top department.
                for (DepartmentBean3  contact2 : departmentContatctList2){
                    ContactEnty contact = new ContactEnty();
                    contact.setTitle(contact2.getUsername());
                    contact.setPhoneNumber(contact2.getMobile());
                    contact.setIconUrl(contact2.getUseridphoto());
                    contact.setUid(contact2.getUserid());
                    listMsgALLthem.add(contact);
                }
            }
            // The result is built in a local list first and then swapped into listMsgALL with
            // clear and addAll, so the list is replaced in one step instead of growing entry by
            // entry.
            listMsgALL.clear();
            listMsgALL.addAll(listMsgALLthem);
            showAllIfNotLocal();
        }
    };



    /**
     * Flattens every parent of every student into one entry per parent. A parent listed under two
     * students appears twice.
     */
    private Runnable parentContactParentRunnable = new Runnable() {
        @Override
        public void run() {
            List<ContactEnty> listMsgALLthem = new ArrayList<>();
            for (StudentInfoEnty enty : parentcontactparentList){
                for (StudentParentInfoEnty studentParentInfoEnty :enty.getStudentParentInfoEntyList()){
                    ContactEnty contact = new ContactEnty();
                    contact.setTitle(studentParentInfoEnty.getParentname());
                    contact.setPhoneNumber(studentParentInfoEnty.getParentmobile());
                    contact.setIconUrl(studentParentInfoEnty.getParentnimg());
                    contact.setUid(studentParentInfoEnty.getParentid());
                    listMsgALLthem.add(contact);
                }
            }
            listMsgALL.clear();
            listMsgALL.addAll(listMsgALLthem);
            showAllIfNotLocal();
        }
    };

    /**
     * Like parentContactParentRunnable, but builds entries from each class's teachers
     * (TecherInfoEnty), which carry no phone number.
     */
    private Runnable parentContactTecherRunnable = new Runnable() {
        @Override
        public void run() {
            // Same build-then-swap pattern as the other runnables. Only name, image and id are
            // copied for teachers, so the phone number is left unset.
            List<ContactEnty> listMsgALLthem = new ArrayList<>();
            for (StudentInfoEnty enty : studentInfoEnties){
                for (TecherInfoEnty techerInfoEnty :enty.getTecherInfoEntyList()){
                    ContactEnty contact = new ContactEnty();
                    contact.setTitle(techerInfoEnty.getName());
                    contact.setIconUrl(techerInfoEnty.getImg());
                    contact.setUid(techerInfoEnty.getId());
                    listMsgALLthem.add(contact);
                }
            }
            listMsgALL.clear();
            listMsgALL.addAll(listMsgALLthem);
            showAllIfNotLocal();
        }
    };



    /**
     * Flattens the parents of each class into entries. Duplicates across classes are kept.
     */
    private Runnable techerContactParentRunnable = new Runnable() {
        @Override
        public void run() {
            List<ContactEnty> listMsgALLthem = new ArrayList<>();
            for (TecherClassInfoEnty enty : contactEntyList){
                for (StudentParentInfoEnty studentParentInfoEnty : enty.getStudentParentInfoEntyList()){
                    ContactEnty contact = new ContactEnty();
                    contact.setTitle(studentParentInfoEnty.getParentname());
                    contact.setPhoneNumber(studentParentInfoEnty.getParentmobile());
                    contact.setIconUrl(studentParentInfoEnty.getParentnimg());
                    contact.setUid(studentParentInfoEnty.getParentid());
                    listMsgALLthem.add(contact);
                }
            }
            listMsgALL.clear();
            listMsgALL.addAll(listMsgALLthem);
            showAllIfNotLocal();
        }
    };

    /**
     * Called at the end of each flattening task. It moves the copy into listMsg onto the UI
     * thread, where the adapter reads that list.
     */
    private void showAllIfNotLocal() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In search mode the full set is not shown. It waits in listMsgALL for
                // searchFriend to filter it.
                if (!isLocal) {
                    listMsg.clear();
                    listMsg.addAll(listMsgALL);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Runs on the looper of the thread that created the activity object, which is where the toasts
     * and dialog dismissal happen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only when a queued TIME_OUT is not removed within 30 s of a keystroke.
                case TIME_OUT:
                    // Other queued TIME_OUT messages from later keystrokes are also dropped, so a
                    // run of edits shows at most one timeout toast.
                    removeMessages(TIME_OUT);
                    if (DialogUtils.getInstance() != null) {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(SearchContactActivity.this,SearchContactActivity.this.getString(R.string.get_data_out_of_time));
                    }
                    break;
                // The SERCH_NO and SERCH_FILE codes only show a toast; they do not change the list
                // or the dialog.
                case SERCH_NO:
                    ToastUtils.showToast(SearchContactActivity.this,SearchContactActivity.this.getString(R.string.has_no_data_about));
                    break;
                case SERCH_FILE:
                    ToastUtils.showToast(SearchContactActivity.this,SearchContactActivity.this.getString(R.string.search_failed));
                    break;
            }
        }
    };

}
