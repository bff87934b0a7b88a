/*
 * Lets the user pick one or more group contacts of a given type and forward a chat message, passed
 * in the starting intent, to each of them. onCreate reads the group type and the serialized
 * message, binds the views and gets the group and chat managers. onResume shows a loading dialog,
 * arms a 20-second timeout on the handler and loads the groups into the list. Item taps toggle
 * entries in selectUserList, which the select-all and clear buttons also rewrite and hand to the
 * adapter. Confirm builds one room message per selected group and sends it by message type, and a
 * pending TIME_OUT message dismisses the dialog with a timeout toast if nothing removes it first.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.MessageCallBack;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.GroupContactManager;
import com.welridex.core.util.IDUtil;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.GroupContact;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.ClassRoomListAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 选择群组并转发消息
 */
public class SelectGroupActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Used as the handler's message code (msg.what), not as a duration; the delay is passed
	 * separately as 20 * 1000 milliseconds.
	 */
	private final int TIME_OUT = 1000;

	private ListView friendsListView;

	private ClassRoomListAdapter classRoomListAdapter;

	private GroupContactManager groupContactManager;

	private ChatManager<ChatMessage> chatManager;

	RelativeLayout nodata_layout_sendlaste;
	LinearLayout content_lout;
	TextView tv_no_data;

	private Button selectAllBtn;

	private Button selectCancleBtn;

	private Button selectSureBtn;

	private ChatMessage toChatMsg = null;

	private int groupType;

	/**
	 * Backs the adapter and is cleared and refilled in place, so the adapter sees new data through
	 * notifyDataSetChanged; onItemClick positions index into it.
	 */
	private ArrayList<GroupContact> groupList = new ArrayList<GroupContact>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		Lite.tasks.postRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("选择群组联系人页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Falls back to type 1 when the caller sets no "groupType" extra.
		groupType = getIntent().getIntExtra("groupType", 1);
		findViewById(R.id.layoutback).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
		// Without an "object" extra toChatMsg stays null, and the confirm button then does nothing
		// even when groups are selected.
		if (getIntent().hasExtra("object")) {
			toChatMsg = (ChatMessage) getIntent().getSerializableExtra("object");
		}

		nodata_layout_sendlaste = (RelativeLayout) findViewById(R.id.nodata_layout_sendlaste);
		content_lout = (LinearLayout) findViewById(R.id.content_lout);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_no_data.setText("暂无群组");
		friendsListView = (ListView) findViewById(R.id.friendsListView);
		friendsListView.setOnItemClickListener(this);
		selectAllBtn = (Button) findViewById(R.id.selectAll);
		selectCancleBtn = (Button) findViewById(R.id.selectCancle);
		selectSureBtn = (Button) findViewById(R.id.selectSure);

		selectAllBtn.setOnClickListener(this);
		selectCancleBtn.setOnClickListener(this);
		selectSureBtn.setOnClickListener(this);

		groupContactManager = LiteChat.chatclient.getGroupContactManager();
		chatManager = LiteChat.chatclient.getChatManger();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The timeout is armed before loading starts and is removed at the end of
		// refreshGroupContactListView, so on each resume it fires only if that load never
		// finishes.
		handler.sendEmptyMessageDelayed(TIME_OUT, 20 * 1000);
		DialogUtils.getInstance().dismsiDialog();
		DialogUtils.getInstance().lloading(SelectGroupActivity.this,
				getString(R.string.loading_data));
		refreshGroupContactListView(groupType);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void refreshGroupContactListView(int groupType) {
		// The Thread object serves only as a Runnable, so its run executes on the UI thread,
		// immediately when called from it, and the group fetch runs on the main thread.
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				List<GroupContact> groupContactList = LiteChat.chatclient
						.getGroupContactManager().getGroupContacts(groupType);
				// A null list counts as no data and shows the empty layout; an empty non-null list
				// still shows the content layout, just with no rows.
				if (groupContactList != null) {
					groupList.clear();
					groupList.addAll(groupContactList);
					// The adapter is created once, on the first load, over groupList; later loads
					// only notify it.
					if (classRoomListAdapter == null) {
						classRoomListAdapter = new ClassRoomListAdapter(
								SelectGroupActivity.this, groupList, groupType,
								true);
						friendsListView.setAdapter(classRoomListAdapter);
					} else {
						classRoomListAdapter.notifyDataSetChanged();
					}
					if (DialogUtils.getInstance() != null) {
						DialogUtils.getInstance().dismsiDialog();
					}
					content_lout.setVisibility(View.VISIBLE);
					nodata_layout_sendlaste.setVisibility(View.GONE);
				} else {
					if (DialogUtils.getInstance() != null) {
						DialogUtils.getInstance().dismsiDialog();
						ToastUtils.showToast(SelectGroupActivity.this,getString(R.string.has_no_data_about));
					}
					content_lout.setVisibility(View.GONE);
					nodata_layout_sendlaste.setVisibility(View.VISIBLE);
				}
				handler.removeMessages(TIME_OUT);
			}
		});
	}
	/**
	 * Created while the activity is constructed, this Handler binds to that thread's looper and
	 * receives the delayed TIME_OUT messages from onResume and sendToMessage.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIME_OUT:
					removeMessages(TIME_OUT);
					// The dismissal and timeout toast happen only when DialogUtils returns an
					// instance.
					if (DialogUtils.getInstance() != null) {
						DialogUtils.getInstance().dismsiDialog();
						ToastUtils.showToast(SelectGroupActivity.this,getString(R.string.get_data_out_of_time));
					}
		    }
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogUtils.getInstance().dismsiDialog();
	}

	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void addReceiverFilter(IntentFilter receiverFilter) {
	}

	/**
	 * Holds the selected groups; contains and remove in onItemClick match entries by
	 * GroupContact.equals.
	 */
	private List<GroupContact> selectUserList = new ArrayList<GroupContact>();

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.selectAll:

			// 全选
			if (selectUserList != null) {
				selectUserList.clear();
				// Copies every loaded group into the selection; the same list object is handed to
				// the adapter, so later toggles reach it too.
				selectUserList.addAll(groupList);
				if (classRoomListAdapter != null) {
					classRoomListAdapter.setSelecterList(selectUserList);
					classRoomListAdapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.selectCancle:

			// 全不选
			if (selectUserList != null) {
				selectUserList.clear();
				if (classRoomListAdapter != null) {
					classRoomListAdapter.setSelecterList(selectUserList);
					classRoomListAdapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.selectSure:
			
			// Checks run in order: empty selection shows a toast, a missing message is ignored
			// silently, and no network shows an offline toast instead of sending.
			if (selectUserList.size() > 0) {
				if (toChatMsg != null) {
					if(Lite.netWork.isNetworkAvailable()){
					sendToMessage();
					}else {
						ToastUtils.showToast(this, getString(R.string.outNetTxt));
					}
				}
			} else {
				ToastUtils.showToast(this,getString(R.string.please_select_contact));
			}

			break;
		}

	}





	/**
	 * 转发消息
	 */
	private void sendToMessage() {
		// A snapshot, so taps made while sends are running do not change the loop or lastIndex.
		List<GroupContact> tempContactList = new ArrayList<>(selectUserList);
		// With three groups selected lastIndex is 2, so only the callback for the third send
		// finishes the activity or reports failure, whatever order callbacks arrive in.
		final int lastIndex = tempContactList.size() - 1;
		handler.sendEmptyMessageDelayed(TIME_OUT, 20 * 1000);
		DialogUtils.getInstance().lloading(SelectGroupActivity.this,
				getString(R.string.forward_loading));

		for (int i = 0; i < tempContactList.size(); i++) {
			GroupContact contact = tempContactList.get(i);
			final String msgid = IDUtil.nextMessageID();
			ChatMessage sendMsg = new ChatMessage();
			sendMsg.setMsg_type(toChatMsg.getMsg_type());// 消息类型
			sendMsg.setIsMT(false);
			// The target group id goes into fromId, and setIsRoom(true) marks the copy as a group
			// message; only type, text, file and URL fields are copied from the original.
			sendMsg.setFromId(contact.getGroupid());
			sendMsg.setMsg(toChatMsg.getMsg());
			sendMsg.setMsgId(msgid);
			sendMsg.setFile_path(toChatMsg.getFile_path());
			sendMsg.setFileLength(toChatMsg.getFileLength());
			sendMsg.setRemoteMinUrl(toChatMsg.getRemoteMinUrl());
			sendMsg.setRemoteUrl(toChatMsg.getRemoteUrl());
			sendMsg.setIsRoom(true);
			final int sendIndex = i;
			MessageCallBack sendCallBack = new MessageCallBack() {

				@Override
				public void onProgress(int progress, String msgId) {

				}

				@Override
				public void onSuccess(Object object) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Every successful send dismisses the dialog and cancels the timeout,
							// not only the last one.
							DialogUtils.getInstance().dismsiDialog();
							handler.removeMessages(TIME_OUT);
							if (sendIndex == lastIndex) {
								// With an "isSubject" extra the caller gets RESULT_OK and no
								// toast; otherwise a success toast is shown; both paths finish the
								// activity.
								if (getIntent().hasExtra("isSubject")) {
									setResult(RESULT_OK);
									finish();
								} else {
									Toast.makeText(SelectGroupActivity.this,
											getString(R.string.sharesucceed), Toast.LENGTH_LONG)
											.show();
									finish();
								}

							}
						}
					});
				}

				@Override
				public void onError(Object object) {
					// Failures of earlier sends are silent; only the last index shows the failure
					// toast and clears the dialog and timeout.
					if (sendIndex == lastIndex) {
						Toast.makeText(SelectGroupActivity.this,
								getString(R.string.transpond_filed), Toast.LENGTH_LONG).show();
						DialogUtils.getInstance().dismsiDialog();
						handler.removeMessages(TIME_OUT);
					}
				}
			};
			// 0: 文本, 1: 图片, 3: 语音, 100: 按文本方式发送
			if (sendMsg.getMsg_type() == 0) {
				chatManager.sendChatMessageText(sendMsg, null, sendCallBack,
						false, true);
			} else if (sendMsg.getMsg_type() == 1) {
				chatManager.sendChatMessageImage(sendMsg, sendCallBack, true);
			} else if (sendMsg.getMsg_type() == 3) {
				chatManager.sendChatMessageVoice(sendMsg, sendCallBack, true);
			} else if (sendMsg.getMsg_type() == 100) {
				chatManager.sendChatMessageText(sendMsg, null, sendCallBack,
						false, true);
			} else {
				// An unsupported type fails locally without sending, and since this runs once per
				// group, two selected groups give two toasts.
				Toast.makeText(SelectGroupActivity.this,
						getString(R.string.transpond_filed), Toast.LENGTH_LONG).show();
				DialogUtils.getInstance().cancelLoading();
				handler.removeMessages(TIME_OUT);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row toggles that group in the selection and redraws the list so its checked
		// state updates.
		GroupContact user = groupList.get(position);
		if (!selectUserList.contains(user)) {
			selectUserList.add(user);
		} else {
			selectUserList.remove(user);
		}
		classRoomListAdapter.setSelecterList(selectUserList);
		classRoomListAdapter.notifyDataSetChanged();
	}

	class UserComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			// Both arguments are cast to GroupContact, so any other type throws
			// ClassCastException; groups are ordered by the first-letter spelling of their names
			// from PinYinCompat.
			GroupContact map1 = (GroupContact) lhs;
			GroupContact map2 = (GroupContact) rhs;
			return PinYinCompat.converterToFirstSpell(
					map1.getName()).compareTo(
					PinYinCompat.converterToFirstSpell(map2.getName()));
		}

	}
}
