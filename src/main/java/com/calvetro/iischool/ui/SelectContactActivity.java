/*
 * Shows the user's friend contacts as a checkable list so the user can forward a chat message to
 * them, create a group with them or invite them into an existing group. onResume starts a loading
 * dialog and a 20-second timeout, then loadLocalData reads cached friends or falls back to a
 * server load; both routes end in refreshContact, which fills the list shown by the adapter. Taps
 * and the select-all or cancel buttons keep selectUserList and the adapter's position-to-checked
 * map in step. The confirm button reads that selection and either forwards the message from the
 * "object" extra or, by the "purpose" extra, creates or joins a group. Each of those flows closes
 * the page on its result. Listeners registered in onCreate are removed in onDestroy.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.MessageCallBack;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.IDUtil;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.contact.ContactResult;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.SelectContactAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactActivity extends BaseActivity implements ContactListener,OnItemClickListener, VCardLisetner<VCard>, AvatorListener<VCard>,OnClickListener {
	private ListView friendsListView;// 好友列表
	public RelativeLayout sel_linearlayout;
	private Button selectAllBtn;
	private Button selectCancleBtn;
	private Button selectSureBtn;
	private TextView user_sure;
	private SelectContactAdapter selectContactAdapter;// 给好友的adapter
	/**
	 * Contacts the user has checked. onItemClick adds or removes one entry, the select-all and
	 * cancel buttons replace it, and the confirm button reads it.
	 */
	private List<Contact> selectUserList;
	private ContactManager contactManager;
	private GroupContactManager groupContactManager;
	private VCardManger<VCard> vcardManager;
	private AvatarManager<VCard> avatarManager;
	private ChatManager<ChatMessage> chatManager;

	private String groupName, groupId;
	private String purpose;
	/**
	 * Chat user ids from the "bean" extra; when present, refreshContact leaves these ids out of
	 * the list.
	 */
	private List<String> groupList;
	 /**
	  * The list instance handed to the adapter; refreshContact clears and refills it in place, so
	  * a later notifyDataSetChanged shows new rows without a new adapter.
	  */
	 private List<Contact> defaultList;
	 /**
	  * Message code for the timeout, not a duration; the 20000 ms delay is given where the message
	  * is sent.
	  */
	 private final int TIME_OUT=1000;//超时消息的标识,20秒后触发
		/**
		 * Runs on the main thread; if the timeout message is still pending after 20 seconds, it
		 * closes the loading dialog and shows a timeout toast. Load and send paths cancel it with
		 * removeMessages once they finish.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TIME_OUT:
					removeMessages(TIME_OUT);
					if (DialogUtils.getInstance()!=null) {
						DialogUtils.getInstance().dismsiDialog();
						ToastUtils.showToast(SelectContactActivity.this, getString(R.string.get_data_out_of_time));
					}
					break;
				}
			}
		};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		
		// Statistics are posted to a background task and any exception is only printed, so opening
		// the page does not depend on it.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("选择联系人页面");
				
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// purpose picks the confirm action ("createRoom" or "InvideJoinQun"); groupId and
		// groupName feed inviteJoinQun and createRoom.
		purpose = getIntent().getStringExtra("purpose");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		groupList = getIntent().getStringArrayListExtra("bean");
		findViewById(R.id.layoutback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the back control reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// 转发内容
		if (getIntent().hasExtra("object")) {
			// When this extra is set, the confirm button forwards this message and ignores
			// purpose.
			toChatMsg = (ChatMessage) getIntent().getSerializableExtra("object");
		}
		
		// 好友列表
		friendsListView = (ListView) findViewById(R.id.friendsListView);
		friendsListView.setOnItemClickListener(this);

		selectAllBtn = (Button) findViewById(R.id.selectAll);
		selectCancleBtn = (Button) findViewById(R.id.selectCancle);
		selectSureBtn = (Button) findViewById(R.id.selectSure);
		selectAllBtn.setOnClickListener(this);
		selectCancleBtn.setOnClickListener(this);
		selectSureBtn.setOnClickListener(this);

		selectUserList = new ArrayList<Contact>();
		defaultList=new ArrayList<Contact>();

		contactManager = LiteChat.chatclient.getContactManager();
		// Registering here makes the contact callbacks below reload the list whenever contacts
		// change.
		contactManager.addContactListener(this);

		groupContactManager = LiteChat.chatclient.getGroupContactManager();

		vcardManager = LiteChat.chatclient.getVCardManager();
		vcardManager.addVCardListener(this);

		avatarManager = LiteChat.chatclient.getAvatorManager();
		chatManager = LiteChat.chatclient.getChatManger();
		avatarManager.addAvatorListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume schedules the timeout, closes any old dialog and shows a fresh one, then
		// reloads. A local load that finds cached friends cancels the timeout right away.
		handler.sendEmptyMessageDelayed(TIME_OUT, 20000);
		DialogUtils.getInstance().dismsiDialog();
		DialogUtils.getInstance().lloading(this, getString(R.string.loading_data));
		try {
			loadLocalData();
		}catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (DialogUtils.getInstance()!=null) {
			DialogUtils.getInstance().dismsiDialog();
		}
	}
	
	/**
	 * Each contact change callback rebuilds the list from the manager's current friends, so an
	 * added or deleted friend shows at once.
	 */
	@Override
	public void onContactAdded(List<String> userIdlist) {
		loadLocalData();
	}

	@Override
	public void onContactDeleted(List<String> userIdlist) {
		
		loadLocalData();
	}

	@Override
	public void onContactInvited(String userId, String reason) {

		loadLocalData();
	}

	@Override
	public void onContactAgreed(String userId) {

		loadLocalData();
	}

	@Override
	public void onContactRefused(String userId) {

		loadLocalData();
	}

	@Override
	public void onSyncContactFinish() {
		// 联系人同步在后台线程结束，列表在主线程刷新
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadLocalData();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The null checks cover a destroy that follows an onCreate which failed before the
		// managers were set.
		super.onDestroy();
		if (contactManager != null) {
			contactManager.removeContactListener(this);
		}
		if (avatarManager != null) {
			avatarManager.removeAvatorListener(this);
		}

		if (vcardManager != null) {
			vcardManager.removeVCardListener(this);
		}
		
		DialogUtils.getInstance().dismsiDialog();
	}

	/**
	 * Left empty; this screen takes no network intents or extra receiver actions.
	 */
	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}

	/**
	 * Three outcomes: no chat client closes the dialog and cancels the timeout; a non-empty cached
	 * friend list is sorted and shown at once; an empty or null list starts a server load.
	 */
	public void loadLocalData(){
		if(LiteChat.chatclient!=null){
			ContactManager<Contact,NewFriend> manager = LiteChat.chatclient.getContactManager();
			final List<Contact> _contacts=new ArrayList();
			List<Contact> _copy = manager.getFriendContacts();
			// A null or empty cache goes to loadContqactFromService, which leaves the timeout
			// running until the server answers.
			if(_copy!=null && _copy.size()>0){
				// Sorts the manager's returned list in place by the first-letter spelling of each
				// name.
				Collections.sort(_copy, new UserComparator());
				final Map<String,Contact> filterMap=new HashMap<String,Contact>();
				for(Contact _ct:_copy){
					filterMap.put(_ct.getChatUserid(), _ct);
					_contacts.addAll(filterMap.values());
				}
				
				handler.removeMessages(TIME_OUT);
				// The sorted list itself is passed on, so the order here is the order shown.
				refreshContact(_copy);
				if (DialogUtils.getInstance()!=null) {
					DialogUtils.getInstance().dismsiDialog();
				}
				
			}else{
				//重新加载
				loadContqactFromService();
			}
		}else{//为空时关闭加载框
			handler.removeMessages(TIME_OUT);
			if (DialogUtils.getInstance()!=null) {
				DialogUtils.getInstance().dismsiDialog();
			}
		}
		
	}
	
	
	/**
	 * 加载联系人
	 */
	void loadContqactFromService() {
		// loadContact is asynchronous; onLoadEnd reads the manager's friends again and hops to the
		// main thread before touching the list.
		LiteChat.chatclient.getContactManager().loadContact(new OnLoadListener() {

			@Override
			public void onLoadEnd(Class _class) {
				// A Thread object is used only as a Runnable here; runOnUiThread calls its run
				// method on the main thread and no thread is started.
				runOnUiThread(new Thread() {
					public void run() {
						List<Contact> contacts = LiteChat.chatclient.getContactManager().getFriendContacts();
						// Keying by chat user id removes duplicates: for contacts A(id1), B(id1),
						// C(id2) the map holds id1 to B and id2 to C. The later contact wins.
						Map<String, Contact> filterMap = new HashMap<String, Contact>();
						List<Contact> _copy = new ArrayList<Contact>();
						if (contacts != null) {
							for (Contact _ct : contacts) {
								filterMap.put(_ct.getChatUserid(), _ct);
							}
							_copy.addAll(filterMap.values());
							// Sorting happens after the copy because HashMap values come back in
							// no set order.
							Collections.sort(_copy, new UserComparator());
							refreshContact(_copy);
						}else{
							if (DialogUtils.getInstance()!=null) {
								DialogUtils.getInstance().dismsiDialog();
							}
						}
						// The timeout is cancelled whether or not contacts arrived.
						handler.removeMessages(TIME_OUT);
					}
				});
			}
		});
	}
	/**
	 * Fills defaultList from contacts, dropping ids already in groupList. For ids u1, u2, u3 and
	 * groupList [u2], the rows become u1 and u3. It builds the adapter once, then asks for all
	 * cards from the network.
	 */
	public void refreshContact(final List<Contact> contacts){
		List<Contact> contactstemp=new ArrayList<Contact>();
		if (groupList!=null) {//过滤已在群中的成员
			for(int i=0;i<contacts.size();i++){
				String chatUid=contacts.get(i).getChatUserid();
				// List.contains scans groupList for each contact, so cost grows with both list
				// sizes.
				if (!groupList.contains(chatUid)) {
					contactstemp.add(contacts.get(i));
				}
				
			}
			
			defaultList.clear();
			defaultList.addAll(contactstemp);
			
		}else{
			defaultList.clear();
			defaultList.addAll(contacts);
		}
	

		// The adapter is built once around defaultList; later calls only notify it because the
		// same list was refilled above.
		if(selectContactAdapter==null){
			selectContactAdapter = new SelectContactAdapter(this, defaultList);
			Map<String, VCard> _vcardCache=new HashMap<String, VCard>();
			for(Contact _ct:defaultList){
				if(vcardManager!=null){
					VCard _vcard=vcardManager.laodLocalCacheVCard(_ct.getChatUserid());
					if(_vcard!=null){
						// Cards are cached by their getIinum value, not by the chat user id used
						// to look them up.
						_vcardCache.put(_vcard.getIinum(), _vcard);
					}
				}
				
			}
			selectContactAdapter.updateVCardMap(_vcardCache);
			friendsListView.setAdapter(selectContactAdapter);
		}else{
			selectContactAdapter.notifyDataSetChanged();
		}
		// Network cards arrive later through onChangeVCard, which updates the adapter row by row.
		if(vcardManager!=null)
			vcardManager.loadNetAllVCard();//加载名片
		if (DialogUtils.getInstance()!=null) {
			DialogUtils.getInstance().dismsiDialog();
		}
	}
	


	// 更新名片
	@Override
	public void onChangeVCard(final VCard vcard) {
		// Card updates may come from another thread, so the adapter is touched only on the main
		// thread and only once it exists.
		runOnUiThread(new Thread() {
			public void run() {
				if (selectContactAdapter != null) {
					selectContactAdapter.updateVCard(vcard);
				}

			}
		});
	}

	// 更新头像
	@Override
	public void onChangeAvator(VCard vCard) {
		// Avatar changes only redraw the rows; the adapter is expected to fetch the new image
		// itself.
		runOnUiThread(new Thread() {
			public void run() {
				if (selectContactAdapter != null) {
					selectContactAdapter.notifyDataSetChanged();
				}

			}
		});

	}
	
	/**
	 * The select-all, cancel and confirm buttons all come through here, told apart by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectAll:
			// Select all copies every shown contact into the selection and marks positions 0 to
			// n-1 as checked. With 3 rows, keys 0, 1 and 2 become true, the same position keys
			// onItemClick uses.
			if (defaultList != null) {
				selectUserList.clear();
				
				selectUserList.addAll(defaultList);
				for (int i = 0; i < defaultList.size(); i++) {
					selectContactAdapter.getHashMap().put(i, true);
				}
				if(selectContactAdapter!=null){
					selectContactAdapter.notifyDataSetChanged();
				}
				

			}
			break;
		case R.id.selectCancle:
			if (defaultList != null) {
				// Cancel empties the selection and marks every shown position unchecked.
				selectUserList.clear();
				for (int i = 0; i < defaultList.size(); i++) {
					selectContactAdapter.getHashMap().put(i, false);
				}
				if(selectContactAdapter!=null){
					selectContactAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.selectSure:
			//选中的联系人数量大于0时转发、建群或邀请
			if (selectUserList.size() > 0) {
				// A pending forward takes precedence over purpose, and it needs a network
				// connection before anything is sent.
				if(toChatMsg!=null){
					//转发消息
					if(Lite.netWork.isNetworkAvailable()){
						sendToMessage();
					}else{
						ToastUtils.showToast(SelectContactActivity.this, getString(R.string.outNetTxt));
					}
					
				}else{
					// Any purpose other than these two does nothing on confirm.
					if (purpose.equals("createRoom")) {
						DialogUtils.getInstance().lloading(this, getString(R.string.create_group_now));
						if (StringCompat.isNotNull(groupName)) {
							createRoom(String.valueOf(groupName));
						}
						
					}else if (purpose.equals("InvideJoinQun")){
						DialogUtils.getInstance().lloading(this, getString(R.string.invite_to_group_now));
						if (StringCompat.isNotNull(groupId)) {
							inviteJoinQun();
						}
					}
				}
			}else{
				ToastUtils.showToast(SelectContactActivity.this, getString(R.string.please_select_contact));
			}
			break;
		}
	}
	/**
	 * The message to forward, taken from the "object" extra in onCreate.
	 */
	private ChatMessage toChatMsg=null;//转发内容对象
	/**
	 * Sends one new message per selected contact, copying type, text, file and remote URLs from
	 * toChatMsg. The selection is copied first so later changes to it do not affect the loop.
	 */
	private void sendToMessage(){
		final List<Contact> _copy=new ArrayList(selectUserList);
		// Index of the last recipient; only that send's success callback ends the page. With 3
		// recipients it is 2, so successes for 0 and 1 do nothing.
		final int _msgSize=_copy.size()-1;
		handler.sendEmptyMessageDelayed(TIME_OUT, 20000);
		DialogUtils.getInstance().lloading(this, getString(R.string.forward_loading));	
		for(int i=0;i<_copy.size();i++){
			final int sendIndex=i;
			final Contact _ct=_copy.get(i);
			// A fresh id for each copy makes every forward a separate message.
			final String msgid=IDUtil.nextMessageID();
			final ChatMessage _msg=new ChatMessage();
			_msg.setMsg_type(toChatMsg.getMsg_type());
			_msg.setIsMT(false);
			// The recipient's chat id goes into fromId, with isMT false and isRoom false.
			_msg.setFromId(_ct.getChatUserid());
			_msg.setMsg(toChatMsg.getMsg());
			_msg.setMsgId(msgid);
			_msg.setFile_path(toChatMsg.getFile_path());
			_msg.setFileLength(toChatMsg.getFileLength());
			_msg.setRemoteMinUrl(toChatMsg.getRemoteMinUrl());
			_msg.setRemoteUrl(toChatMsg.getRemoteUrl());
			
			_msg.setIsRoom(false);
			MessageCallBack _sendMessageCallBack=new MessageCallBack() {
				
				@Override
				public void onSuccess(final  Object msg) {
					SelectContactActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(sendIndex==_msgSize){
								DialogUtils.getInstance().dismsiDialog();		
								handler.removeMessages(TIME_OUT);
							
								// With "isSubject" the caller gets RESULT_OK; otherwise a
								// share-success toast is shown and no result is set.
								if(getIntent().hasExtra("isSubject")){
									setResult(RESULT_OK);
									finish();
								}else{
									Toast.makeText(SelectContactActivity.this,getString(R.string.sharesucceed), Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String msgId) {
					
				}
				
				// Errors are not handled here; the 20-second timeout closes the dialog if the last
				// send never succeeds.
				@Override
				public void onError(final Object msg) {
					
				}
			};
			// Types 0 and 100 go out as text, 1 as image and 3 as voice. Any other type shows a
			// forward-failed toast and cancels the loading and timeout for that recipient.
			if(_msg.getMsg_type()==0){
				chatManager.sendChatMessageText(_msg, null, _sendMessageCallBack, false,true);
			}else if(_msg.getMsg_type()==1){
				chatManager.sendChatMessageImage(_msg, _sendMessageCallBack, true);
			}else if(_msg.getMsg_type()==3){
				chatManager.sendChatMessageVoice(_msg, _sendMessageCallBack, true);
			}else if(_msg.getMsg_type()==100){
				chatManager.sendChatMessageText(_msg, null, _sendMessageCallBack, false, true);
			}else{
				Toast.makeText(SelectContactActivity.this, getString(R.string.transpond_filed), Toast.LENGTH_LONG).show();
				DialogUtils.getInstance().cancelLoading();
				handler.removeMessages(TIME_OUT);
			}
			
			
		}
		
	}

	/**
	 * Toggles the tapped row's checkbox through its view holder, stores the new state under the
	 * row position, and adds or removes that row's contact.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long lon) {
		List<String> chooseList = new ArrayList<String>();
		SelectContactAdapter.SelectViewHolder viewHolder = (SelectContactAdapter.SelectViewHolder) view.getTag();
		viewHolder.checkBox.toggle();// 通知CheckBox改变状态
		// The map is keyed by list position, matching the keys the select-all and cancel buttons
		// write.
		selectContactAdapter.getHashMap().put(position, viewHolder.checkBox.isChecked());// 将CheckBox的选中状况记录下来
		Contact user = viewHolder.userInfo;// 获取当前数据
		if (selectContactAdapter.getHashMap().get(position)) {// 如果当前状态为选中
			selectUserList.add(user);// 将好友加入集合中
		} else {
			selectUserList.remove(user);
		}
		selectContactAdapter.notifyDataSetChanged();
		Lite.logger.i("SelectUserList",String.valueOf(selectUserList.size()));
	}

	/**
	 * Turns the selection into an array of chat user ids and asks the group manager to add them to
	 * groupId. Success reports statistics, returns result code 1 and closes the page; an error
	 * shows the owner-only toast and closes with no result set.
	 */
	public void inviteJoinQun() {
		int size = selectUserList.size();
		final String[] members=new String[size];
		final  List<String> chooseList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			chooseList.add(selectUserList.get(i).getChatUserid());
		}
		// toArray fills the presized members array, since its length equals the list size.
		chooseList.toArray(members);
		groupContactManager.addUsersToGroup(groupId, members, new OnResultListener<ContactResult>() {

			// Runs on the manager's thread, so all UI work is moved to the main thread first.
			@Override
			public void onResultOk(final int type, ContactResult result) {
				SelectContactActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						Lite.tasks.postRunnable(new Runnable() {
							@Override
							public void run() {
								try {
									// The cached login supplies the member id and name; any
									// failure here, including a missing or wrong-typed cache
									// entry, is caught and only printed.
									LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
									JSONObject object = new JSONObject();
									object.put("memberId", loginResult.getUserDetail().getSlid());
									object.put("memberName", loginResult.getUserDetail().getSnam());
									object.put("groupName", groupName);
									object.put("groupId", "3");
									object.put("operType","1");//操作类型:1加群
									LiteChat.chatclient.hxyDataAcquisition("P10008", object);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						if (DialogUtils.getInstance()!=null) {
							DialogUtils.getInstance().dismsiDialog();
							Toast.makeText(SelectContactActivity.this, getString(R.string.send_invite_success), Toast.LENGTH_SHORT).show();
						}
						
						chooseList.clear();
						selectUserList.clear();
						setResult(1);
						finish();
					}
				});
			}
			
			// On failure the selection is cleared and the page closes without setting a result.
			@Override
			public void onResultError(int type, int errorCode) {
				SelectContactActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (DialogUtils.getInstance()!=null) {
							DialogUtils.getInstance().dismsiDialog();
							Toast.makeText(SelectContactActivity.this, getString(R.string.owner_can_invite), Toast.LENGTH_SHORT).show();
						}
						
						chooseList.clear();
						selectUserList.clear();
						
						finish();
					}
				});
			}
		});

	}

	/**
	 * Builds the same id array as inviteJoinQun and passes groupName as both name arguments to
	 * createGroup.
	 */
	public void createRoom(final String groupName) {
		int size = selectUserList.size();
		final String[] members=new String[size];
		final List<String> chooseList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			chooseList.add(selectUserList.get(i).getChatUserid());
		}
		chooseList.toArray(members);
		
		groupContactManager.createGroup(groupName, groupName, members,false, new OnResultListener<ContactResult>() {

			@Override
			public void onResultOk(int type, ContactResult result) {
				SelectContactActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Lite.tasks.postRunnable(new Runnable() {
							@Override
							public void run() {
								try {
									LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
									JSONObject object = new JSONObject();
									// The logged user's details fill the schoolId and schoolName
									// fields, and the group type is fixed at 3.
									object.put("schoolId", loginResult.getUserDetail().getSlid());
									object.put("schoolName", loginResult.getUserDetail().getSnam());
									object.put("groupName", groupName);
									object.put("groupType", 3);
									object.put("createTime", DataTimeCompat.getCurrentTime());
									LiteChat.chatclient.hxyDataAcquisition("P10008", object);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						if (DialogUtils.getInstance()!=null) {
							
							DialogUtils.getInstance().dismsiDialog();
							Toast.makeText(SelectContactActivity.this, getString(R.string.create_success), Toast.LENGTH_SHORT).show();
						}
						// Both success and failure clear the selection and close the page; success
						// returns result code 1, which ModifyGroupName passes on.
						selectUserList.clear();
						chooseList.clear();
						setResult(1);
						finish();
					}
				});
			}

			// Failure shows the create-failed toast and closes the page without setting a result.
			@Override
			public void onResultError(int type, int errorCode) {
				SelectContactActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (DialogUtils.getInstance()!=null) {
							DialogUtils.getInstance().dismsiDialog();
							Toast.makeText(SelectContactActivity.this, getString(R.string.create_failed), Toast.LENGTH_SHORT).show();
						}
						selectUserList.clear();
						chooseList.clear();
						finish();
					}
				});
			}
		});

	}

	// 用户排序,根据首字母
	class UserComparator implements Comparator {
		/**
		 * Compares contacts by the first-letter spelling of their names using String.compareTo,
		 * which is case-sensitive. For spellings "ls" and "zs" the result is negative, so "ls"
		 * sorts first.
		 */
		public int compare(Object lhs, Object rhs) {
			Contact map1 = (Contact) lhs;
			Contact map2 = (Contact) rhs;

			return PinYinCompat.converterToFirstSpell(map1.getName())
					.compareTo(PinYinCompat.converterToFirstSpell(map2.getName()));
		}
	}
}
