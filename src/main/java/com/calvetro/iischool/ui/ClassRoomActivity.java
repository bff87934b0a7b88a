/*
 * Lists the group chats of one kind, lets the user filter them by name and opens a group chat when
 * a row is tapped. The kind comes from the "groupType" intent extra: 0 shows the Temporary_group
 * title, and any other value shows the class_group title and hides the new-group entry and search
 * box. onCreate shows a loading dialog and schedules a 30-second TIME_OUT message, then asks the
 * group contact manager to reload. Every route that brings new data ends in
 * refreshGroupContactListView, which closes the dialog and cancels the timeout: resume, the
 * contact listener callbacks and onLoadEnd. The activity registers itself as a contact listener in
 * onCreate and removes itself in onDestroy.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ContactListener;
import com.welridex.core.chat.listener.OnLoadListener;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.model.chat.entity.GroupContact;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.ClassRoomListAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ContactListener,OnLoadListener{
	/**
	 * Public static flag that is reset to false on every onResume; being public and static, other
	 * classes can read or set it.
	 */
	public static boolean isTuiQun = false;
	private RelativeLayout layoutback;
	/**
	 * Taken from the "groupType" extra, defaulting to 0; it picks the screen mode and is also used
	 * to filter search matches and passed to every adapter.
	 */
	private int groupType;
	private ListView groupListView;
	private ClassRoomListAdapter classRoomListAdapter;
	/**
	 * Backing list of the first adapter; refresh clears and refills it in place so that
	 * notifyDataSetChanged on that adapter shows the new contents.
	 */
	private ArrayList<GroupContact> groupList =new ArrayList<GroupContact>();
	private RelativeLayout layoutnew;
	RelativeLayout relative_lout;
	TextView textview;
	ImageView img;
	NoDataBar mNoDataBar;
    private EditText searchEdit; 

	@Override
	public void processNetWorkData(Intent intent) {
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_newfriend);
		relative_lout = (RelativeLayout) findViewById(R.id.nodata_layout);
		textview=(TextView) findViewById(R.id.tv_no_data);
		textview.setText("还没有群组");
		img=(ImageView) findViewById(R.id.img);
		mNoDataBar = new NoDataBar();
		mNoDataBar.onCreate(this);
		TextView titleView = (TextView) findViewById(R.id.title);
        ImageSpan span = new ImageSpan(this, BitmapFactory.decodeResource(getResources(), R.drawable.im_search));
        SpannableString spannableString = new SpannableString(getString(R.string.search));//这里需要SpannableString类
        spannableString.setSpan(null, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setHint(spannableString);
        // Hides the search hint while the box has focus and restores the spannable hint when focus
        // leaves.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 //通过hasFocus判断EditText是否获取到了焦点
                if (hasFocus) {
                	searchEdit.setHint("");//获取到了焦点则清空EditText的提示文字
                } else {
                	searchEdit.setHint(spannableString);//失去了焦点则重新设置EditText的提示文字
                }
				
			}
		});
		groupType = getIntent().getIntExtra("groupType", 0);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        layoutnew = (RelativeLayout) findViewById(R.id.layoutnew);
        layoutnew.setOnClickListener(this);

        groupListView = (ListView) findViewById(R.id.newfriend_msglist);
		groupListView.setOnItemClickListener(this);
        // In temporary-group mode the new-group entry and search box stay visible. The statistics
        // call runs as a task posted to Lite.tasks rather than inline in onCreate, and any
        // exception is only printed.
        if (groupType == 0){
        	titleView.setText(getString(R.string.Temporary_group ));
        	Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						LiteChat.chatclient.activityStatistics(getString(R.string.Temporary_group));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }else{
        	titleView.setText(getString(R.string.class_group));
        	layoutnew.setVisibility(View.GONE);
            searchEdit.setVisibility(View.GONE);
            layoutnew.setVisibility(View.GONE);
            Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						LiteChat.chatclient.activityStatistics(getString(R.string.class_group));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
     // 这是获取网络数据的
     	handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
     	// Any dialog already open is dismissed before the loading dialog is shown; it stays until
     	// a refresh runs or the TIME_OUT message fires 30 * 1000 ms later, whichever comes first.
     	DialogUtils.getInstance().dismsiDialog();
     	DialogUtils.getInstance().lloading(this,getString(R.string.loading));

		// Registered so that contact changes trigger a refresh; onDestroy unregisters it.
		contactManager = LiteChat.chatclient.getContactManager();
		contactManager.addContactListener(this);

		// Shows the groups the manager already holds right away; loadGroupContact then requests an
		// update, and its onLoadEnd callback refreshes again.
		refreshGroupContactListView(groupType);
		// 请求更新
		LiteChat.chatclient.getGroupContactManager().loadGroupContact(this);
	}
    @Override
    public void onResume() {
    	super.onResume();
    	isTuiQun = false;
		refreshGroupContactListView(groupType);
		
		  // Each onResume adds a watcher that rebuilds the filtered list from the current text.
		  searchEdit.addTextChangedListener(new TextWatcher() {

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
              }

              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	
              }

              @Override
              public void afterTextChanged(Editable s) {
            	  String title = s.toString();
            	  if(groupList != null){
            		  searchGroupList.clear();
            		  for (GroupContact room : groupList) {
            			  
            			  if(room.getGroupType() == groupType){
            				  // Plain substring match: the text "3" matches a group named "Class
            				  // 3A". An empty box matches every name because indexOf("") returns
            				  // 0, so clearing the search lists all groups of this type again.
            				  if (room.getName().indexOf(title) >= 0) {
            					  searchGroupList.add(room);
            				  }
            			  }
            		}
            		  // A new adapter over searchGroupList replaces the one on the list view, and
            		  // the classRoomListAdapter field now points to it.
            		  classRoomListAdapter = new ClassRoomListAdapter(ClassRoomActivity.this, searchGroupList, groupType);
        				groupListView.setAdapter(classRoomListAdapter);
            		  
            	  }
              }
          });
		
		
		// Asks for fresh group data on every resume; the result comes back through onLoadEnd.
		LiteChat.chatclient.getGroupContactManager().loadGroupContact(this);
		
    }
    /**
     * Filtered subset of groupList, rebuilt on every text change.
     */
    private List<GroupContact>searchGroupList=new ArrayList<GroupContact>();

	/**
	 * Message code for the load timeout scheduled in onCreate.
	 */
	private final int TIME_OUT = 1000;
	/**
	 * Created while the activity is being built, so its messages are handled on the main thread.
	 * On TIME_OUT it closes the loading dialog and shows a timeout toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_OUT:
				// Drops any further pending TIME_OUT messages so that only one timeout toast
				// appears.
				removeMessages(TIME_OUT);
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(ClassRoomActivity.this,
							getString(R.string.get_data_out_of_time));
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs its body through runOnUiThread; the Thread object is only used as a Runnable and is
	 * never started, so all view updates happen on the UI thread. A null result shows the empty
	 * layout and a no-data toast. An empty list also shows the empty layout, but it still clears
	 * groupList. Both outcomes close the dialog and cancel the timeout.
	 */
	public void refreshGroupContactListView(final int groupType) {
    	runOnUiThread(new Thread() {
        @Override
        public void run() {
            List<GroupContact> groupContactList = LiteChat.chatclient.getGroupContactManager().getGroupContacts(groupType);
            if (groupContactList != null) {
            	if(groupContactList.size() == 0){
            		relative_lout.setVisibility(View.VISIBLE);
            	}else{
            		relative_lout.setVisibility(View.GONE);
            	}
                groupList.clear();
                groupList.addAll(groupContactList);
                // The adapter is created only once, on the first non-null result; later calls only
                // notify it.
                if (classRoomListAdapter == null) {
                	classRoomListAdapter = new ClassRoomListAdapter(ClassRoomActivity.this, groupList, groupType);
    				groupListView.setAdapter(classRoomListAdapter);
    			} else {
    				classRoomListAdapter.notifyDataSetChanged();
    			}
            	if (DialogUtils.getInstance() != null) {
        			DialogUtils.getInstance().dismsiDialog();
        		
            	}
            }else {
            	relative_lout.setVisibility(View.VISIBLE);
            	if (DialogUtils.getInstance() != null) {
        			DialogUtils.getInstance().dismsiDialog();
        			ToastUtils.showToast( ClassRoomActivity.this, getString(R.string.has_no_data_about));
        		}
               
            }
            // Cancels the pending timeout so that no timeout toast follows a successful load.
            handler.removeMessages(TIME_OUT);	
        }
      });
    }
	@Override
	public void onClick(final View view) {
		switch(view.getId()){
		case R.id.layoutback:finish();
			break;
		// The new-group entry opens ModifyGroupName.
		case  R.id.layoutnew:	Intent intent=new Intent(ClassRoomActivity.this ,ModifyGroupName.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Passes the group id and name as strings to the group-chat intent, then finishes this screen,
	 * so going back from the chat skips the list.
	 */
	public void openChatWindow(GroupContact groupRoom) {
		Intent mIm = IMChatActivity.buildGroupChatIntent(this,
				"", String.valueOf(groupRoom.getGroupid()),
				String.valueOf(groupRoom.getName()), 0);
		this.startActivity(mIm);
		this.finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the group from the row's ViewHolder rather than by position, so a tap picks the
		// right group whether the full list or the filtered list is shown.
		ClassRoomListAdapter.ViewHolder viewHolder = (ClassRoomListAdapter.ViewHolder) view.getTag();
		openChatWindow(viewHolder.room);
	}
	private ContactManager contactManager;
	/**
	 * Each contact callback below ignores its arguments and simply reloads the list for the
	 * current groupType.
	 */
	@Override
	public void onContactAdded(List<String> userIdlist) {
			refreshGroupContactListView(groupType);
	}

	@Override
	public void onContactDeleted(List<String> userIdlist) {
		refreshGroupContactListView(groupType);
	}

	@Override
	public void onContactInvited(String userId, String reason) {
		refreshGroupContactListView(groupType);
	}

	@Override
	public void onContactAgreed(String userId) {
		refreshGroupContactListView(groupType);
	}

	@Override
	public void onContactRefused(String userId) {
		refreshGroupContactListView(groupType);
	}

	@Override
	public void onSyncContactFinish() {
		refreshGroupContactListView(groupType);
	}

	/**
	 * Called when loadGroupContact finishes; it redraws the list from the manager's updated data.
	 */
	@Override
	public void onLoadEnd(Class clazz) {
	
		refreshGroupContactListView(groupType);
	}

	@Override
	public void onDestroy() {
		// contactManager is set in onCreate; the check covers an activity that is destroyed before
		// that point.
		if (contactManager != null) {
			contactManager.removeContactListener(this);
		}
		super.onDestroy();
	}
}
