/*
 * Lists contacts in one of two modes, chosen by the "islocal" extra. In search mode each non-blank
 * edit of the box calls the contact manager's search. In list mode the screen shows the contacts
 * passed in the "userList" extra. Both modes fill the same listMsg, which ContactListViewAdapter
 * draws. Tapping a row opens UserDetailAct_New for that contact and closes this screen. handler
 * turns the timeout, no-result and failure cases into toasts. onCreate registers the contact,
 * avatar and vCard listeners, and onDestroy removes them. The avatar and vCard callbacks redraw
 * the list on the UI thread.
 */
package com.calvetro.iischool.ui;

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
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.listener.VCardLisetner;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.contact.SearchContactResult;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.ContactListViewAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends BaseActivity implements
		View.OnClickListener, ContactListener, AvatorListener<VCard>,
		VCardLisetner<VCard> {
	private ListView msgListView;
	private RelativeLayout layoutback;
	private ImageButton backBtn;
	private TextView titleText;
	/** true:搜索好友  false:显示传入的用户列表 **/
	private boolean isLocal;
	
	private ContactListViewAdapter adapter;
	/**
	 * This same list object is handed to the adapter, so results are written into it with clear
	 * and addAll and then announced with notifyDataSetChanged. Putting a new list in the field
	 * would leave the adapter showing the old one.
	 */
	private List<Contact> listMsg = new ArrayList<Contact>();
	ContactManager contactManager;
	AvatarManager<VCard> avatarManager;
	VCardManger<VCard> vcardManager;
	private List<NewFriend> tempList;
	// 搜索超时的时间标志
	private final int TIME_OUT = 1000;
	/**
	 * SERCH_NO and SERCH_FILE are message codes for handler and must differ from TIME_OUT and from
	 * each other.
	 */
	private final int SERCH_NO = 2000;
	private final int SERCH_FILE = 3000;
	/**
	 * Created on the main thread, so the toasts are shown on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_OUT:
				// Several edits can leave several timeouts queued. The first one to fire removes
				// the rest, so only one timeout toast appears.
				removeMessages(TIME_OUT);
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(SearchUserActivity.this,
							getString(R.string.get_data_out_of_time));
				}

				break;
			case SERCH_NO:
				ToastUtils.showToast(SearchUserActivity.this,
						getString(R.string.has_no_data_about));

				break;
			case SERCH_FILE:
				ToastUtils.showToast(SearchUserActivity.this,
						getString(R.string.search_failed));

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_userlist);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					LiteChat.chatclient.activityStatistics("搜索好友页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		layoutback.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		// Defaults to false, so without the extra the screen opens in list mode.
		isLocal = getIntent().getBooleanExtra("islocal", false);
		contactManager = LiteChat.chatclient.getContactManager();
		// This listener, and the avatar and vCard listeners below, are removed in onDestroy. The
		// callbacks for this one are empty.
		contactManager.addContactListener(this);
		final EditText searchEdit = (EditText) findViewById(R.id.edit_search);
		if (isLocal) {
			titleText.setText(getString(R.string.searchfriend));

			ImageSpan span = new ImageSpan(this, BitmapFactory
					.decodeResource(getResources(), R.drawable.im_search));
			SpannableString spannableString = new SpannableString(
					getString(R.string.search));
			spannableString.setSpan(null, 0, 0,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			searchEdit.setHint(spannableString);
			searchEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the box clears its hint.
					searchEdit.setHint("");
				}
			});

			searchEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().trim().length() > 0) {
						// Every non-blank edit queues its own 30 s timeout and starts a search.
						// A reply for the text in the box, or an error, removes all queued
						// timeouts; clearing the box removes them too.
						handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
						searchFriend(s.toString().trim());
					} else {
						// Clearing the box empties the shown list; replies still pending are dropped.
						listMsg.clear();
						adapter.notifyDataSetChanged();
						handler.removeMessages(TIME_OUT);
					}
				}
			});

		} else {
			searchEdit.setVisibility(View.GONE);
			// In list mode the passed contacts replace listMsg before the adapter is built. If the
			// extra is absent the list stays empty.
			List<Contact> list = (List<Contact>) getIntent().getExtras()
					.getSerializable("userList");
			if (list != null) {
				if (listMsg != null)
					listMsg.clear();
				listMsg.addAll(list);
			}

		}

		avatarManager = LiteChat.chatclient.getAvatorManager();
		avatarManager.addAvatorListener(this);
		vcardManager = LiteChat.chatclient.getVCardManager();
		vcardManager.addVCardListener(this);

		msgListView = (ListView) findViewById(R.id.userlist);
		adapter = new ContactListViewAdapter(listMsg, this, false);
		msgListView.setAdapter(adapter);
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position and indexes straight into listMsg.
				if (listMsg != null && listMsg.size() > 0) {
					// 跳转到好友详情界面
					Contact contact = listMsg.get(arg2);
					// 是否是已存在的好友
					boolean isFriend = contactManager
							.isFriendContact(contact.getChatUserid());
					NewFriend newFriend = new NewFriend(contact);
					Intent intent;
					// Existing friends are opened with mode 0 and other contacts with mode 1. The
					// detail screen gets both the contact and a NewFriend built from it.
					if (isFriend) {
						intent = UserDetailAct_New.buildIntent(
								SearchUserActivity.this, 0, newFriend, contact);
					} else {
						intent = UserDetailAct_New.buildIntent(
								SearchUserActivity.this, 1, newFriend, contact);
					}
					startActivity(intent);
					// This screen closes, so going back from the detail screen does not return
					// here.
					finish();
				}
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops timeouts still queued so they cannot fire after the screen is gone.
		handler.removeMessages(TIME_OUT);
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

	// 搜索是用获取联系人去做的
	public void searchFriend(String searchKey) {

		// Every call passes the fixed arguments 1 and 20 along with the trimmed text. The reply
		// may arrive on another thread, so onResultOk moves its work to the UI thread. The Thread
		// object there is used only as a Runnable and is never started.
		LiteChat.chatclient.getContactManager().searchContact(searchKey, 1, 20, new OnResultListener<SearchContactResult>() {
			@Override
			public void onResultOk(int type, final SearchContactResult result) {
				SearchUserActivity.this.runOnUiThread(new Thread() {
					public void run() {
						super.run();
						// A reply for a query that is no longer in the box, or one that comes after
						// the screen is gone, is dropped.
						if (isDestroyed() || !searchKey.equals(((EditText) findViewById(R.id.edit_search)).getText().toString().trim())) {
							return;
						}
						DialogUtils.getInstance().dismsiDialog();
						DialogUtils.getInstance().lloading(
								SearchUserActivity.this,
								getString(R.string.loading));
						if (result != null) {
							ArrayList<Contact> list = result.getData();
							if (list.size() == 0
									&& DialogUtils.getInstance() != null) {
								// The results of an earlier query no longer match the box.
								listMsg.clear();
								adapter.notifyDataSetChanged();
								DialogUtils.getInstance().dismsiDialog();
								ToastUtils.showToast(SearchUserActivity.this,
										getString(R.string.has_no_user_about));
							}
							if (list.size() > 0) {
								// Removes duplicates by chat user id; a later contact with the
								// same id replaces the earlier one. HashMap order is not kept, so
								// the list is sorted afterwards. For example, ids A, B, A leave
								// two contacts.
								Map<String, Contact> _map=new HashMap<String, Contact>();
								List<Contact> _copy=new ArrayList<Contact>();
								for(Contact contact:list){
									_map.put(contact.getChatUserid(), contact);
								}
								_copy.addAll(_map.values());
								Collections.sort(_copy, new UserComparator());
								listMsg.clear();
								listMsg.addAll(_copy);
								// If no adapter exists yet, a new one is built with the vCards
								// cached on the device, keyed by iinum. Otherwise the existing
								// adapter is only told the data changed.
								if (adapter == null) {
									adapter = new ContactListViewAdapter(
											listMsg, SearchUserActivity.this,
											false);
									Map<String, VCard> _vcardCache=new HashMap<String, VCard>();
									for(Contact _ct:listMsg){
										if(vcardManager!=null){
											VCard _vcard=vcardManager.laodLocalCacheVCard(_ct.getChatUserid());
											if(_vcard!=null){
												_vcardCache.put(_vcard.getIinum(), _vcard);
											}
										}
										
									}
									adapter.updateVCardMap(_vcardCache);
									msgListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								if(vcardManager!=null){
									// Asks for the vCards from the network; the updates come back
									// through onChangeVCard.
									vcardManager.loadNetAllVCard();
								}
								if(DialogUtils.getInstance() != null) {
									DialogUtils.getInstance().dismsiDialog();
								}
							}

						} else {
							if (DialogUtils.getInstance() != null) {
								DialogUtils.getInstance().dismsiDialog();
								handler.sendEmptyMessage(SERCH_NO);
							}
						}
						// Every reply that gets past the query check clears all pending timeouts,
						// whether it had results or not.
						handler.removeMessages(TIME_OUT);

					};
				});
			}

			@Override
			public void onResultError(int type, int errorCode) {
				// Removing the dialog, showing the failure toast and clearing the timeouts all
				// happen only when DialogUtils returns an instance.
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					handler.sendEmptyMessage(SERCH_FILE);
					handler.removeMessages(TIME_OUT);
				}
			}
		});

	}

	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layoutback:
			SearchUserActivity.this.finish();
			break;
		default:
			break;
		}

	}

	private static final int REQUESTCODE_SUC = 11;
	@Override
	public void addReceiverFilter(IntentFilter filter) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When a screen started with request code 11 returns 200, the 200 is passed on to this
		// screen's caller and this screen closes.
		if (requestCode == REQUESTCODE_SUC && resultCode == 200) {
			setResult(200);
			finish();
		}
	}

	@Override
	public void onContactAdded(List<String> userIdlist) {
		
	}

	@Override
	public void onContactDeleted(List<String> userIdlist) {
		
	}

	@Override
	public void onContactInvited(String fromUserId, String message) {
		
	}

	@Override
	public void onContactAgreed(String fromUserId) {
		
	}

	@Override
	public void onContactRefused(String fromUserId) {
		
		
	}
	
	@Override
	public void onSyncContactFinish() {
		
		
	}




	/**
	 * Orders contacts by the strings PinYinCompat.converterToFirstSpell returns for their names,
	 * compared with String.compareTo. The casts assume only Contact objects are sorted.
	 */
	class UserComparator implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			Contact map1 = (Contact) lhs;
			Contact map2 = (Contact) rhs;
			return PinYinCompat.converterToFirstSpell(map1.getName()).compareTo(
					PinYinCompat.converterToFirstSpell(map2.getName()));
		}

	}

	@Override
	public void onChangeAvator(final VCard vCard) {
		// A new avatar only needs the rows redrawn, so the card itself is not used here.
		runOnUiThread(new Thread(){
			@Override
			public void run() {
				super.run();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onChangeVCard(final VCard vcard) {
		runOnUiThread(new Thread(){
			@Override
			public void run() {
				if(adapter!=null){
					// The changed vCard is handed to the adapter, which updates the rows that show
					// it.
					adapter.updateVCard(vcard);
				}
			}
		});
		
	}

}
