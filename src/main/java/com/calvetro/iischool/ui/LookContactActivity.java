/*
 * Shows the member grid of one chat group and lets the user open a member's profile, invite more
 * members, open the group's QR code page, or leave or disband the group. onCreate reads the group
 * id, registers this activity as avatar, vCard and contact listener, shows a loading dialog, arms
 * a 30-second timeout and asks the group manager to load group info. When loading ends (onLoadEnd)
 * or contacts finish syncing (onSyncContactFinish), refreshListView fetches members on a
 * background task and refills the shared contactArrayList on the UI thread. Leaving or disbanding
 * goes through a confirmation dialog and then the group manager; success clears the group's local
 * messages, sets result 500 and finishes. onDestroy unregisters the listeners.
 */
package com.calvetro.iischool.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.GroupContact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.contact.ContactResult;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.LookContactaAdapter;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LookContactActivity extends BaseActivity implements View.OnClickListener, OnLoadListener, AdapterView.OnItemClickListener, AvatorListener<VCard>, VCardLisetner, ContactListener {

    private AvatarManager avatarManager;
    private GridView gridview;
    private LookContactaAdapter groupContactAdapter;
    private VCardManger<VCard> vCardManger;

    Button exit_group;
    private String groupId;
    ChatManager chatManager;
    /**
     * Stays -1 until a group contact is found. Type 1 hides the QR entry and the invite tile, and
     * any value other than 0, including -1, hides the exit button.
     */
    private int groupType = -1;
    /**
     * Shared placeholder contact appended to the grid as the invite tile; onItemClick recognises
     * it by reference, so it must be this exact instance and never a copy.
     */
    public static final Contact ADD_CONTACT = new Contact();

    Context context;
    LinearLayout erweima_lout;
    private String myIInum, ownerIInum;//群主标识
    /**
     * Backs the adapter; refreshes clear and refill this same list instance so
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Contact> contactArrayList = new ArrayList<>();
    /**
     * Used as the Message what code of the load timeout, not as a duration; the actual delay is
     * passed separately where the message is sent.
     */
    private final int TIME_OUT = 1000;

    /**
     * Becomes true only when both the user's own id and the owner id are non-null and equal.
     */
    private boolean isOwner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_contact);
        // The page-visit statistic is sent on the background task queue, and any exception is
        // caught and printed so it cannot break screen setup.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("查看群资料页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        context = this;
        chatManager = LiteChat.chatclient.getChatManger();
        exit_group = (Button) findViewById(R.id.exit_group);
        gridview = (GridView) findViewById(R.id.gridview);
        groupId = getIntent().getExtras().getString("groupId");

        if (LiteChat.chatclient != null) {
            GroupContact groupContact = (GroupContact) LiteChat.chatclient.getGroupContactManager().getGroupContact(groupId);
            if (groupContact != null) {
                groupType = groupContact.getGroupType();
                //群主标识
                ownerIInum = groupContact.getOwnerUserid();
                // Member-only groups and type 1 groups get no QR entry; otherwise the row becomes
                // clickable and is handled in onClick.
                if (groupContact.ismemberonly() || groupType == 1) {
                    LinearLayout erweima_lout = (LinearLayout) findViewById(R.id.erweima_lout);
                    erweima_lout.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.erweima_lout).setOnClickListener(this);
                }
            }
        }

        avatarManager = LiteChat.chatclient.getAvatorManager();
        if (avatarManager != null) {
            avatarManager.addAvatorListener(this);
        }

        vCardManger = LiteChat.chatclient.getVCardManager();
        if (vCardManger != null) {
            vCardManger.addVCardListener(this);
        }

        // The user's own id comes from the current user's vCard; if that vCard is null, myIInum
        // stays null and the user is never treated as owner.
        VCard myVcard = VCardCompat.userVCard();
        if (myVcard != null) {
            myIInum = myVcard.getIinum();
        }
        if (myIInum != null && ownerIInum != null && myIInum.equals(ownerIInum)) {
            isOwner = true;
        }

        findViewById(R.id.layoutback).setOnClickListener(this);
        findViewById(R.id.exit_group).setOnClickListener(this);
        // The owner's button opens the disband flow instead of the leave flow (see onClick), so
        // its label changes to match.
        if (isOwner) {
            //群主
            exit_group.setText(getString(R.string.ungroup));
        }

        if (groupType != 0) {
            exit_group.setVisibility(View.GONE);
        }
        // 30 * 1000 = 30000 ms; refreshListView removes this message once members are shown, so
        // the timeout toast appears only if no refresh completes in time.
        handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
        // Any dialog already showing is dismissed first so only the loading dialog stays up.
        DialogUtils.getInstance().dismsiDialog();
        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
        gridview.setOnItemClickListener(this);
        // Listeners are registered before loadGroupInfo, and this activity is passed as its
        // OnLoadListener, so onLoadEnd triggers the first refresh.
        LiteChat.chatclient.getContactManager().addContactListener(this);
        LiteChat.chatclient.getGroupContactManager().loadGroupInfo(groupId, this, null);
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.exit_group:
                if (isOwner) {
                    //群主
                    destroyGroupDialog();
                } else {
                    showNoticeDialog();
                }
                break;
            // The QR page receives type 1 and the group id under the key "groupID", which is
            // spelled differently from the "groupId" key this screen reads.
            case R.id.erweima_lout:
                Intent intent = new Intent(this, QrCodeActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("groupID", groupId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped cell's view holder carries the contact it shows, so the position argument is
        // not used.
        LookContactaAdapter.ViewHolder viewHolder = (LookContactaAdapter.ViewHolder) view.getTag();
        Contact contact = viewHolder.userInfo;
        NewFriend newFriend = new NewFriend(contact);
        // Reference comparison with the placeholder, so only the invite tile opens the member
        // picker.
        if (contact == ADD_CONTACT) {
            Intent intent = new Intent(this, SelectContactActivity.class);
            intent.putExtra("purpose", "InvideJoinQun");
            intent.putExtra("groupId", groupId);
            // Collects the chat user ids of every entry now in the grid and passes them as "bean";
            // request code 10000 is matched in onActivityResult.
            ArrayList<String> objects = new ArrayList<>();
            for (int i = 0; i < contactArrayList.size(); i++) {
                objects.add(contactArrayList.get(i).getChatUserid());
            }
            intent.putExtra("bean", objects);
            startActivityForResult(intent, 10000);
        } else {
            // The same profile screen opens in mode 0 for friends and mode 1 for everyone else.
            boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(contact.getChatUserid());
            if (isFriend) {
                Intent intent = UserDetailAct_New.buildIntent(this, 0, newFriend, contact);
                startActivity(intent);
            } else {
                Intent intent = UserDetailAct_New.buildIntent(this, 1, newFriend, contact);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid is reloaded only when the member picker for request 10000 returns result code
        // 1; any other result leaves it as is.
        if (requestCode == 10000 && resultCode == 1) {
            refreshListView();
        }
    }

    /**
     * The member query runs on the background task queue and the grid update runs on the UI
     * thread, because contactArrayList and the adapter are touched only there.
     */
    public void refreshListView() {
        //异步获取群组成员
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (groupId != null) {
                    // If groupId is null nothing runs at all, so neither the loading dialog nor
                    // the timeout is cleared here.
                    final List<Contact> groupContactList = LiteChat.chatclient.getGroupContactManager().getGroupMemberContacts(groupId, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (groupContactList != null) {
                                if (ADD_CONTACT != null) {
                                    // The placeholder is appended last, so it always sits at the
                                    // end of the list.
                                    groupContactList.add(ADD_CONTACT);
                                }
                                contactArrayList.clear();
                                contactArrayList.addAll(groupContactList);
                                //公有群 不显示 添加号
                                if (groupType == 1 && contactArrayList.size() > 0) {
                                    contactArrayList.remove(contactArrayList.size() - 1);
                                }
                                // The adapter is created on the first refresh and only notified
                                // afterwards, so it keeps pointing at contactArrayList.
                                if (groupContactAdapter == null) {
                                    groupContactAdapter = new LookContactaAdapter(contactArrayList, LookContactActivity.this, groupType, null);
                                    gridview.setAdapter(groupContactAdapter);
                                } else {
                                    groupContactAdapter.notifyDataSetChanged();
                                }
                                if (DialogUtils.getInstance() != null) {
                                    DialogUtils.getInstance().dismsiDialog();
                                }

                                // Each member who is not a friend gets a separate background vCard
                                // load; the loaded cards arrive later through onChangeVCard, which
                                // redraws the grid.
                                if (vCardManger != null) {
                                    for (final Contact groupMember : groupContactList) {
                                        boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(groupMember.getChatUserid());
                                        if (!isFriend) {
                                            Lite.tasks.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    vCardManger.loadNetVCard(groupMember.getSid());
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                if (DialogUtils.getInstance() != null) {
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(LookContactActivity.this, getString(R.string.has_no_data_about));
                                }
                            }
                            // The pending timeout is cancelled on both the success and the empty
                            // path.
                            handler.removeMessages(TIME_OUT);
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirming shows a progress dialog and starts exitGroup; cancelling only closes the dialog.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.quit));
        builder.setMessage(getString(R.string.areyou_sure));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.getInstance().lloading(LookContactActivity.this, getString(R.string.quiting));
                exitGroup();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Same confirm flow as showNoticeDialog, but for the owner, and it calls destroyGroup instead.
     */
    private void destroyGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ungroup));
        builder.setMessage(getString(R.string.dissolution_group));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.getInstance().lloading(LookContactActivity.this, getString(R.string.disbanding_group));
                destroyGroup();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * The result callbacks hop to the UI thread before touching dialogs, toasts or the activity
     * state.
     */
    public void exitGroup() {
        LiteChat.chatclient.getGroupContactManager().exitGroup(groupId, new OnResultListener<ContactResult>() {
            @Override
            public void onResultOk(int type, ContactResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DialogUtils.getInstance() != null) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // The group's local messages are deleted once the server confirms the
                        // exit.
                        chatManager.deleteAllMessage(groupId, true);
                        Toast.makeText(LookContactActivity.this, getString(R.string.exit_group_success), Toast.LENGTH_SHORT).show();
                        // Result 500 tells the calling screen that the group is gone; the error
                        // path finishes without setting it.
                        setResult(500);
                        finish();
                    }
                });
            }

            @Override
            public void onResultError(int type, final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LookContactActivity.this, getString(R.string.exit_group_failed), Toast.LENGTH_SHORT).show();
                        if (DialogUtils.getInstance() != null) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Mirrors exitGroup for the owner, with its own success and error strings; success also clears
     * messages and returns result 500.
     */
    public void destroyGroup() {
        LiteChat.chatclient.getGroupContactManager().destroyGroup(groupId, new OnResultListener<ContactResult>() {
            @Override
            public void onResultOk(int i, ContactResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DialogUtils.getInstance() != null) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        chatManager.deleteAllMessage(groupId, true);
                        Toast.makeText(LookContactActivity.this, getString(R.string.ungroup_success), Toast.LENGTH_SHORT).show();
                        setResult(500);
                        finish();
                    }
                });
            }

            @Override
            public void onResultError(int i, int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LookContactActivity.this, getString(R.string.ungroup_error), Toast.LENGTH_SHORT).show();
                        if (DialogUtils.getInstance() != null) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Created in a field initializer with no looper argument, so it is bound to the thread
     * constructing the activity; onLoadEnd and onSyncContactFinish use it to run work there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT:
                    // Removes any other queued timeout so only one toast is shown.
                    removeMessages(TIME_OUT);
                    if (DialogUtils.getInstance() != null) {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(LookContactActivity.this, getString(R.string.get_data_out_of_time));
                    }
                    break;
            }
        }
    };

    @Override
    public void onLoadEnd(Class aClass) {
        // The Thread object is only used as a Runnable here; posting it to the handler runs it on
        // the handler's thread, not a new thread.
        handler.post(new Thread() {
            @Override
            public void run() {
                GroupContact groupContact = (GroupContact) LiteChat.chatclient.getGroupContactManager().getGroupContact(groupId);
                if (groupContact != null) {
                    // The group type is read again because the group contact may only now be
                    // available after loading.
                    groupType = groupContact.getGroupType();
                }
                LookContactActivity.this.refreshListView();
            }
        });
    }

    @Override
    public void onChangeAvator(VCard vCard) {
        // Avatars are drawn by the adapter, so an avatar change only needs a redraw, and only if
        // the grid has been built.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                if (groupContactAdapter != null) {
                    groupContactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The avatar, vCard and contact managers keep their listeners, so this activity is removed
     * from each to stop callbacks after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (avatarManager != null) {
            avatarManager.removeAvatorListener(this);
        }
        if (vCardManger != null) {
            vCardManger.removeVCardListener(this);
        }

        if (LiteChat.chatclient.getContactManager() != null) {
            LiteChat.chatclient.getContactManager().removeContactListener(this);
        }
    }

    /**
     * Contact add, delete, invite, agree and refuse events are ignored; only the sync-finished
     * event matters to this screen.
     */
    @Override
    public void onContactAdded(List<String> list) {

    }

    @Override
    public void onContactDeleted(List<String> list) {

    }

    @Override
    public void onContactInvited(String s, String s1) {

    }

    @Override
    public void onContactAgreed(String s) {

    }

    @Override
    public void onContactRefused(String s) {

    }

    @Override
    public void onSyncContactFinish() {
        // The grid is reloaded 1500 ms after a contact sync so that friend status and member data
        // reflect the synced contacts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LookContactActivity.this.refreshListView();
            }
        }, 1500);
    }

    @Override
    public void onChangeVCard(Object o) {
        // Fired when a vCard loaded by refreshListView arrives; the grid is redrawn so that
        // member's details show.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                if (groupContactAdapter != null) {
                    groupContactAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
