/*
 * Group details screen: a member grid with a trailing add cell, the user's nickname in the group,
 * a QR-code row, and a leave or, for the owner, disband button. onCreate reads the extras and
 * derives groupType and owner status from the cached GroupContact. It registers the avatar, vCard
 * and contact listeners, starts a 30-second timeout with a loading dialog, and requests group
 * info. The load callback, a finished contact sync and a successful invite each call
 * refreshListView. That method rebuilds contactArrayList on the UI thread, cancels the timeout and
 * requests vCards for non-friends. onDestroy removes the three listeners.
 */
package com.calvetro.iischool.ui.chat.ui;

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
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.SelectContactActivity;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.ui.adapter.LookContactaAdapter;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.view.ScrollViewGridview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @comment 新版查看资料界面
 */
public class LookContactNewActivity extends BaseActivity implements View.OnClickListener, OnLoadListener
		, AdapterView.OnItemClickListener, AvatorListener<VCard>, VCardLisetner,ContactListener {

	/** 添加一个空的标识位 */
	public static final Contact ADD_CONTACT = new Contact();
	/** 成员列表 显示网格 */
	private ScrollViewGridview gridview;
	/** 群类型 */
	private int groupType = -1;
	/** 头像下载管理 */
	private AvatarManager avatarManager;
    /**
     * Supplies vCards for members who are not friends. refreshListView asks it to load them from
     * the network, and its onChangeVCard callback redraws the grid.
     */
    private VCardManger<VCard> vCardManger;
	/** 存放联系人的数组 */
	private ArrayList<Contact> contactArrayList = new ArrayList<Contact>();
	/** 详细资料界面的适配器 */
	private LookContactaAdapter groupContactAdapter;
	/** 超过30秒都没有拿到数据时的消息标识，取消请求，提示用户请求数据失败 */
	private final int TIME_OUT = 1000;
	/** 群组id、我的IInum、群主IInum */
	private String groupId, myIInum, ownerIInum;
	/** 是否是群主的标识位 */
	private boolean isOwner = false;
	/** 退出/解散群按钮 */
	Button exit_group;
	Context context;
	ChatManager chatManager;
	/**
	 * Request code for ModifyNicknameActivity. onActivityResult pairs it with RESULT_OK to pick up
	 * the edited nickname.
	 */
	private final int MODIFYNICKNAME_CODE = 1;
	/**
	 * The user's nickname in this group. It comes from the "nickName" extra and is replaced after
	 * a successful edit.
	 */
	String nickName;
	/**
	 * Maps chat user ids to nicknames for the adapter. onCreate replaces this empty map with the
	 * "nickNameMap" extra, and onActivityResult puts the user's new nickname into it.
	 */
	HashMap<String, String> nickNameMap = new HashMap<>();
	LinearLayout group_myName_lout;
	
	LinearLayout erweima_lout;
	TextView name_textview;
	/**
	 * Acts only on TIME_OUT. If the message fires, the loading dialog is closed and a timeout
	 * toast appears. refreshListView removes the pending message once it has handled a member
	 * list, so a load that finishes within 30 seconds cancels it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIME_OUT:
					removeMessages(TIME_OUT);
					if (DialogUtils.getInstance() != null) {
						DialogUtils.getInstance().dismsiDialog();
						ToastUtils.showToast(LookContactNewActivity.this, getString(R.string.get_data_out_of_time));
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_contact_new);

		// The page-visit statistic is sent from a posted task. Any exception it throws is printed
		// and dropped.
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
		// getExtras() must be non-null, and the caller supplies "nickName", "groupId" and
		// "nickNameMap" in it.
		nickName =getIntent().getExtras().getString("nickName");
		exit_group = (Button) this.findViewById(R.id.exit_group);
		gridview = (ScrollViewGridview) findViewById(R.id.gridview);
		groupId = getIntent().getExtras().getString("groupId");
		// The extra has to be a HashMap. Whatever it holds replaces the empty map created at the
		// field declaration.
		nickNameMap = (HashMap) getIntent().getExtras().get("nickNameMap");
		name_textview = (TextView) findViewById(R.id.name_textview);
		name_textview.setText(nickName);
		
		// If the group is not cached, groupType stays -1 and ownerIInum stays null. The QR-code
		// row is then left visible with no click handler, and the exit button is hidden further
		// down.
		if(null != LiteChat.chatclient){
			GroupContact groupContact = (GroupContact) LiteChat.chatclient.getGroupContactManager().getGroupContact(groupId);
			if (groupContact != null) {
				 groupType = groupContact.getGroupType();
				 ownerIInum = groupContact.getOwnerUserid();
				
				 // Member-only groups and groupType 1 get no QR-code row. For every other group,
				 // the row opens QrCodeActivity through onClick.
				 if(groupContact.ismemberonly()||groupType==1){
					 LinearLayout erweima_lout = (LinearLayout)this.findViewById(R.id.erweima_lout);
					 erweima_lout.setVisibility(View.GONE);
				 }else{
					 findViewById(R.id.erweima_lout).setOnClickListener(this);
				 }
			}
		}

		// 下载头像类
		avatarManager = LiteChat.chatclient.getAvatorManager();
		if (avatarManager != null) {
			avatarManager.addAvatorListener(this);
		}
		
        vCardManger = LiteChat.chatclient.getVCardManager();
        if (vCardManger != null) {
            vCardManger.addVCardListener(this);
        }
        
        // Owner status is decided once, here, by comparing the user's IInum from the local vCard
        // with the group owner's. A missing value on either side means not owner.
        VCard _userVCard = VCardCompat.userVCard();
        if (_userVCard != null) {
            myIInum = _userVCard.getIinum();
        }
        if (myIInum != null && ownerIInum != null && myIInum.equals(ownerIInum)) {
            isOwner = true;
        }
		
		// 绑定监听事件
		findViewById(R.id.layoutback).setOnClickListener(this);
		findViewById(R.id.exit_group).setOnClickListener(this);
		findViewById(R.id.group_myName_lout).setOnClickListener(this);
		// The owner sees the button labelled as disband and everyone else sees leave. onClick
		// picks the matching dialog from the same isOwner flag.
		if (isOwner) {
			exit_group.setText(getString(R.string.ungroup));
		}
		// The button stays visible only for groupType 0, so an unknown type (-1) hides it as well.
		if (groupType != 0) {
			exit_group.setVisibility(View.GONE);
		}
		
		// 维护一个 超时获取不到数据的问题
		handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);

		DialogUtils.getInstance().dismsiDialog();
		DialogUtils.getInstance().lloading(this, getString(R.string.loading));

		// 给Gridvie添加点击事件
		gridview.setOnItemClickListener(this);
		
		// Passing this as the load listener makes onLoadEnd the step that fills the grid. The
		// contact listener adds a delayed refresh after each contact sync.
		LiteChat.chatclient.getContactManager().addContactListener(this);
		LiteChat.chatclient.getGroupContactManager().loadGroupInfo(groupId, this, null);
	}

	/**
	 * 群信息加载完成 刷新UI
	 */
	@Override
	public void onLoadEnd(Class _class) {
		// The work is posted to the handler, which was created along with the activity on its main
		// thread, before groupType is re-read and the refresh starts.
		handler.post(new Thread() {
			@Override
			public void run() {
				GroupContact _groupContact = (GroupContact) LiteChat.chatclient.getGroupContactManager().getGroupContact(groupId);
				// groupType is re-read because the loaded info may differ from the cached value
				// read in onCreate. It decides below whether the add cell is kept.
				if(_groupContact != null) groupType = _groupContact.getGroupType();
				// 同步成员得到数据刷新ListView
				refreshListView();				
			}
		});
	}

	/**
	 * 刷新网格
	 */
	public void refreshListView() {
        // 刷新ListView
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // With no groupId nothing is loaded, and the pending timeout is left to fire.
                if (groupId != null) {
                    //加载 群聊联系人
                    final List<Contact> groupContactList = LiteChat.chatclient.getGroupContactManager().getGroupMemberContacts(groupId, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (groupContactList != null) {
                                if(ADD_CONTACT != null){
                                    // 在集合末尾增加一个 "+"
                                    groupContactList.add(ADD_CONTACT);
                                }
                                // 把群成员添加到列表里面。
                                contactArrayList.clear();
                                // The copied list ends with ADD_CONTACT, and onItemClick
                                // recognises that cell by reference, so the same static instance
                                // must be used. Example: 3 members give 4 cells, the last one
                                // being the add cell.
                                contactArrayList.addAll(groupContactList);

                                // 如果是聊天室，把末尾添加项的数据删除
                                if (groupType == 1 && contactArrayList.size() > 0) {
                                    // For groupType 1 the trailing add cell is dropped, so 3
                                    // members give 3 cells and there is no invite cell.
                                    contactArrayList.remove(contactArrayList.size() - 1);
                                }
                                // 找到gridView的适配器
                                if (groupContactAdapter == null) {
                                    // The adapter is built once around contactArrayList. Later
                                    // refreshes change that same list in place and only notify,
                                    // which is why the list is cleared and refilled rather than
                                    // replaced.
                                    groupContactAdapter = new LookContactaAdapter(contactArrayList,
                                            LookContactNewActivity.this, groupType, nickNameMap);
                                    gridview.setAdapter(groupContactAdapter);
                                } else {
                                    groupContactAdapter.notifyDataSetChanged();
                                }

                                if (DialogUtils.getInstance() != null) {
                                    DialogUtils.getInstance().dismsiDialog();
                                }
                                if(vCardManger != null){
                                    // Walks groupContactList, add cell included. For each entry
                                    // that is not a friend it posts a network vCard load by sid,
                                    // and the answer returns through onChangeVCard, which redraws
                                    // the grid.
                                    for(final Contact _ct : groupContactList){
                                        boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(_ct.getChatUserid());
                                        if(!isFriend){
                                            final Contact _get = _ct;
                                            Lite.tasks.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    vCardManger.loadNetVCard(_get.getSid());
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                // A null member list closes the dialog and tells the user there is
                                // no data. The grid keeps whatever it showed before.
                                if (DialogUtils.getInstance() != null) {
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(LookContactNewActivity.this, getString(R.string.has_no_data_about));
                                }
                            }
                            // Both branches cancel the 30-second timeout, so its toast does not
                            // follow a load that has already been handled.
                            handler.removeMessages(TIME_OUT);
                        }
                    });
                }
            }
        });
	}

	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The exit button leads to disband for the owner and to leave for
		// everyone else, each behind a confirmation dialog.
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.exit_group:
			if (isOwner) {
				// 如果是群主，则解散群
				destroyGroupDialog();
			} else {
				// 如果是普通用户，则退出群
				// 提示用户确认时候退出
				showNoticeDialog();
			}
			break;
		case R.id.erweima_lout:
			Intent intent2 = new Intent(LookContactNewActivity.this, QrCodeActivity.class);
			// The extra key here is "groupID", which differs from the "groupId" key this screen
			// receives.
			intent2.putExtra("type", 1);
			intent2.putExtra("groupID", groupId);
			startActivity(intent2);
			break;
		case R.id.group_myName_lout:
			// The edited nickname comes back through onActivityResult under MODIFYNICKNAME_CODE.
			ModifyNicknameActivity.openModifyNicknameActivity(this, groupId, nickName, MODIFYNICKNAME_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 提示用户退出群组的提示框
	 */
	private void showNoticeDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LookContactNewActivity.this);
		builder.setTitle(getString(R.string.quit));
		builder.setMessage(getString(R.string.areyou_sure));
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog stays up until one of exitGroup's callbacks dismisses it.
				DialogUtils.getInstance().lloading(LookContactNewActivity.this, getString(R.string.quiting));
				exitGroup();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	private void destroyGroupDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LookContactNewActivity.this);
		builder.setTitle(getString(R.string.ungroup));
		builder.setMessage(getString(R.string.dissolution_group));
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// As with leaving, the dialog stays until a destroyGroup callback closes it.
				DialogUtils.getInstance().lloading(LookContactNewActivity.this, getString(R.string.disbanding_group));
				destroyGroup();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 退出群，并清除聊天记录
	 */
	public void exitGroup() {
		// Both outcomes close this screen. Only success clears the group's local messages and sets
		// result code 500 for the caller.
		LiteChat.chatclient.getGroupContactManager().exitGroup(groupId, new OnResultListener<ContactResult>() {

			@Override
			public void onResultOk(int type, ContactResult result) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (DialogUtils.getInstance() != null) {
							DialogUtils.getInstance().dismsiDialog();
						}
						// 清除聊天记录
						chatManager.deleteAllMessage(groupId, true);
						// 提示退出成功
						Toast.makeText(LookContactNewActivity.this, getString(R.string.exit_group_success), Toast.LENGTH_SHORT)
								.show();
						setResult(500);
						finish();
					}
				});
			}

			@Override
			public void onResultError(int type, int errorCode) {
				LookContactNewActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 提示退出失败
						Toast.makeText(LookContactNewActivity.this, getString(R.string.exit_group_failed), Toast.LENGTH_SHORT)
								.show();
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
     * 解散群，并清除聊天记录
     */
    public void destroyGroup() {
        // Follows exitGroup but with the disband call. Success clears messages and returns 500,
        // while failure shows a toast and closes without setting a result.
        LiteChat.chatclient.getGroupContactManager().destroyGroup(groupId, new OnResultListener<ContactResult>() {
            @Override
            public void onResultOk(int type, ContactResult result) {
                LookContactNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DialogUtils.getInstance() != null) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        // 清除聊天记录
                        chatManager.deleteAllMessage(groupId, true);
                        // 提示解散成功
                        Toast.makeText(LookContactNewActivity.this, getString(R.string.ungroup_success), Toast.LENGTH_SHORT)
                                .show();
                        setResult(500);
                        finish();
                    }
                });
            }
            @Override
            public void onResultError(int type, int errorCode) {
                LookContactNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 解散失败
                        Toast.makeText(LookContactNewActivity.this, getString(R.string.ungroup_error), Toast.LENGTH_SHORT)
                                .show();
                        if (DialogUtils.getInstance() != null) {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                        finish();
                    }
                });
            }
        });
    }

	/** 下载头像完成 */
	@Override
	public void onChangeAvator(VCard vCard) {
		// The redraw runs through runOnUiThread. Before the first refresh there is no adapter yet,
		// so nothing is redrawn.
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				if (groupContactAdapter != null) {
					groupContactAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each listener registered in onCreate is removed here, so the managers stop calling back
		// into the closed screen.
		if (avatarManager != null) {
			avatarManager.removeAvatorListener(this);
		}
		if (vCardManger != null) {
			vCardManger.removeVCardListener(this);
		}
		if(LiteChat.chatclient.getContactManager() != null){
		    LiteChat.chatclient.getContactManager().removeContactListener(this);
		}
	}

    /**
     * Of the contact events, only onSyncContactFinish does any work; these callbacks are left
     * empty.
     */
    @Override
    public void onContactAdded(List<String> userIdlist) {
    }

    @Override
    public void onContactDeleted(List<String> userIdlist) {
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
        // 同步完成后延迟重新加载群成员
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView();
            }
        }, 1500);
    }

    @Override
    public void onChangeVCard(Object vcard) {
        runOnUiThread(new Thread(){
            @Override
            public void run() {
                if (groupContactAdapter != null) {
                    groupContactAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tapped contact is read from the cell's ViewHolder tag, not looked up in
        // contactArrayList by position.
        LookContactaAdapter.ViewHolder viewHolder = (LookContactaAdapter.ViewHolder) arg1.getTag();
        Contact user = viewHolder.userInfo;
        NewFriend account = new NewFriend(user);
        //如果点击的是＋号，邀请联系人入群
        Intent intent;
        // Compares by reference against the static add cell, so only that instance opens the
        // invite picker.
        if(user == ADD_CONTACT){
            intent = new Intent(this, SelectContactActivity.class);
            intent.putExtra("purpose", "InvideJoinQun");
            intent.putExtra("groupId", groupId);
            // Every chat user id in the grid, the add cell's included, goes under "bean", so the
            // picker receives the current members.
            final ArrayList<String> idString = new ArrayList<String>();
            for(int i = 0 ;i < contactArrayList.size();i++){
                idString.add(contactArrayList.get(i).getChatUserid());
            }
            intent.putExtra("bean", idString);
            // Request code 10000 answered with result code 1 triggers a member refresh in
            // onActivityResult.
            startActivityForResult(intent, 10000);
        }else{
            boolean isFriend = LiteChat.chatclient.getContactManager().isFriendContact(user.getChatUserid());
            if(isFriend){
                // buildIntent is passed 0 for friends and 1 for everyone else.
                intent = UserDetailAct_New.buildIntent(LookContactNewActivity.this, 0, account,user);
            }else{
                intent = UserDetailAct_New.buildIntent(LookContactNewActivity.this, 1, account,user);
            }
            startActivity(intent);
        }
    }
    
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // An invite that returns result code 1 reloads the members. A nickname edit that returns
	    // RESULT_OK updates the header and the nickname map.
	    if (requestCode==10000&&resultCode==1) {
            refreshListView();
        }else if(requestCode==MODIFYNICKNAME_CODE&&resultCode==RESULT_OK){
            nickName=data.getStringExtra("nickName");
            name_textview.setText(nickName);
            // The user's own chat id comes from the cached "_user_login" object and keys the new
            // nickname in the map the adapter reads.
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            nickNameMap.put(loginResult.getChatUserid(), nickName);
            groupContactAdapter.setNameMap(nickNameMap);
            groupContactAdapter.notifyDataSetChanged();
        }
	}
	
}
