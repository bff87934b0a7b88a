/*
 * Shows the new-friend entries held by the chat client's contact manager and keeps that list
 * current while the screen is open. onCreate wires the views and registers the activity as
 * contact, avatar and vcard listener. It then shows a loading dialog and loads the list.
 * reloadNewFriendListView copies the manager's entries into newFriendList, which the adapter
 * shares, and refreshContact rebinds or redraws on the UI thread. Contact callbacks trigger a full
 * reload, while avatar and vcard changes only redraw rows. Tapping a row opens a user detail
 * screen for a result, and onDestroy unregisters the three listeners.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.welridex.model.result.login.LoginResult;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.NewFriendListAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click, contact, avatar and vcard listener, so it is registered on the
 * managers as this and must be removed from them in onDestroy.
 */
public class NewFriendActivity extends BaseActivity implements android.view.View.OnClickListener, ContactListener, AvatorListener<VCard>, AdapterView.OnItemClickListener, VCardLisetner<VCard> {
    private long userid;
    private LoginResult currentUser;

    private RelativeLayout layoutnew;
    private RelativeLayout layoutback;

    private ListView newFriendListView;
    /**
     * Created once and refilled in place by the reload, so the adapter built on it always sees the
     * current entries without being rebuilt.
     */
    private List<NewFriend> newFriendList = new ArrayList<NewFriend>();
    /**
     * The managers are kept in fields so onDestroy removes the listeners from the same instances
     * they were added to.
     */
    private ContactManager contactManager;
    private NewFriendListAdapter adapter;
    private AvatarManager<VCard> avatarManager;
    private VCardManger<VCard> vcardManager;

    private EditText searchEdit;

    NoDataBar mNoDataBar;

    RelativeLayout relative_lout;
    TextView textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The following lines dereference LiteChat.chatclient, so a client is created here first
        // when none exists.
        if (LiteChat.chatclient == null) {
            LiteImService.newChatClient(this);
        }
        setContentView(R.layout.activity_im_newfriend);
        // The statistics call runs as a posted task, and any exception it throws is caught and
        // printed so it never escapes the task.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("新的朋友页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutnew = (RelativeLayout) findViewById(R.id.layoutnew);
        layoutnew.setOnClickListener(this);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        newFriendListView = (ListView) this.findViewById(R.id.newfriend_msglist);
        newFriendListView.setOnItemClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        relative_lout = (RelativeLayout) findViewById(R.id.nodata_layout);
        textview = (TextView) findViewById(R.id.tv_no_data);
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(this);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override

            public void afterTextChanged(Editable s) {

            }

        });
        // The search box is hidden and its watcher does nothing, so the list is never filtered.
        searchEdit.setVisibility(View.GONE);


        contactManager = LiteChat.
                chatclient.
                getContactManager();

        vcardManager = LiteChat.
                chatclient.
                getVCardManager();
        // Each manager is null-checked before registering, so a missing manager simply produces no
        // callbacks of that kind.
        if (vcardManager != null) {
            vcardManager.addVCardListener(this);
        }
        if (contactManager != null) {
            contactManager.addContactListener(this);
        }

        avatarManager = LiteChat.
                chatclient.
                getAvatorManager();

        if (avatarManager != null) {
            avatarManager.addAvatorListener(this);
        }

        // fall back after 30 seconds if the list has not been loaded
        handler.sendEmptyMessageDelayed(TIME_OUT, 30000);

        // Any open dialog is dismissed first so the loading dialog replaces it; refreshContact or
        // the null branch of the reload dismisses it again.
        DialogUtils.getInstance().dismsiDialog();
        DialogUtils.getInstance().lloading(this, getString(R.string.loading));

        reloadNewFriendListView();
    }


    /**
     * Fetches the manager's new-friend list. On null it dismisses the dialog, shows the no-data
     * layout and keeps the old entries. Otherwise the no-data layout is visible only for an empty
     * list, the entries are replaced and the adapter refreshed. The pending TIME_OUT message is
     * removed on every completed call, so the timeout toast appears only if no reload finishes
     * within the delay.
     */
    private void reloadNewFriendListView() {
        List<NewFriend> contacts = LiteChat.
                chatclient.
                getContactManager().
                getNewFriends();
        if (null != contacts) {
            // For example, three returned entries hide the no-data layout, leave newFriendList
            // holding those three, and the adapter redraws them.
            if (contacts.size() == 0) {
                relative_lout.setVisibility(View.VISIBLE);
            } else {
                relative_lout.setVisibility(View.GONE);
            }
            // The list is cleared and refilled rather than replaced, keeping the adapter's
            // reference valid.
            newFriendList.clear();
            newFriendList.addAll(contacts);
            refreshContact();
        } else {
            if (DialogUtils.getInstance() != null) {
                DialogUtils.getInstance().dismsiDialog();
                relative_lout.setVisibility(View.VISIBLE);
            }
        }
        handler.removeMessages(TIME_OUT);
    }

    /**
     * On the first call it creates the adapter on newFriendList and attaches it. Later calls only
     * notify it. Both paths close the loading dialog.
     */
    private void refreshContact() {
        runOnUiThread(new Thread() {
            public void run() {
                if (adapter == null) {
                    adapter = new NewFriendListAdapter(NewFriendActivity.this, newFriendList);
                    newFriendListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (DialogUtils.getInstance() != null) {
                    DialogUtils.getInstance().dismsiDialog();
                }
            }
        });
    }


    /**
     * 1000 is only the message code; the 30000 ms delay is set where the message is sent.
     */
    private final int TIME_OUT = 1000;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TIME_OUT:
                    // Clears any further queued timeout messages so the toast is shown once.
                    removeMessages(TIME_OUT);
                    if (DialogUtils.getInstance() != null) {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewFriendActivity.this, getString(R.string.get_data_out_of_time));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the managers from calling back into this activity after it is
        // destroyed.
        if (contactManager != null) {
            contactManager.removeContactListener(this);
        }
        if (avatarManager != null) {
            avatarManager.removeAvatorListener(this);
        }
        if (vcardManager != null) {
            vcardManager.removeVCardListener(this);
        }
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                NewFriendActivity.this.finish();
                break;
            case R.id.layoutnew:
                // Started without a request code, so returning from the add screen does not reach
                // onActivityResult or reload the list.
                Intent addIntent = new Intent(this, AddFriendActivity.class);
                startActivity(addIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one used in onItemClick. Only a result code of 200 reloads;
        // any other result leaves the list as it is.
        if (requestCode == 100 && resultCode == 200) {
            reloadNewFriendListView();
        }
    }

    @Override
    public void onContactAdded(List<String> userIdlist) {
        // The reload touches views, so each contact callback hops to the UI thread with
        // runOnUiThread before reloading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadNewFriendListView();
            }
        });

    }

    @Override
    public void onContactDeleted(List<String> userIdlist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadNewFriendListView();
            }
        });

    }

    @Override
    public void onContactInvited(String userId, String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadNewFriendListView();
            }
        });

    }

    @Override
    public void onContactAgreed(String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadNewFriendListView();
            }
        });

    }

    @Override
    public void onContactRefused(String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadNewFriendListView();
            }
        });

    }

    @Override
    public void onSyncContactFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadNewFriendListView();
            }
        });
    }

    @Override
    public void onChangeAvator(VCard vCard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Avatar changes only redraw existing rows. Before the first load the adapter is
                // still null, and the change is ignored.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter is built on newFriendList, so the clicked position indexes that list
        // directly.
        NewFriend newFriend = newFriendList.get(position);
        String userId = newFriend.getChatUserid();
        Intent intent = null;
        Contact contact = (Contact) LiteChat.chatclient.getContactManager().getContact(userId);
        // Mode 0 is passed for an existing friend and 1 otherwise. For example, a tapped entry
        // whose user is already a friend opens the detail screen with 0.
        boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(userId);
        if (isFriend) {
            intent = UserDetailAct_New.buildIntent(NewFriendActivity.this, 0, newFriend, contact);
        } else {
            intent = UserDetailAct_New.buildIntent(NewFriendActivity.this, 1, newFriend, contact);
        }
        // Opened for result with code 100 so that a returning 200 triggers a reload.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onChangeVCard(VCard vcard) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same redraw-only handling as avatar changes, skipped while no adapter exists
                // yet.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
