/*
 * Shows the members of one group as a list and returns the member the user taps to the activity
 * that opened this screen. onCreate reads the "groupId" extra. initView then binds an empty list
 * to GroupMembersAdapter and posts a member lookup through Lite.tasks. The loaded list goes to the
 * adapter on the UI thread. A tap puts the chosen Contact into the result intent and finishes. The
 * back layout finishes without setting a result.
 */
package com.calvetro.iischool.ui.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.Contact;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.GroupMembersAdapter;
import com.calvetro.previewwork.utils.LibMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    
    ListView listview;
    /**
     * Starts empty so the adapter has something to show before the lookup returns. The lookup
     * replaces this reference, and onItemClick indexes into whatever list it holds at tap time.
     */
    List<Contact> groupContactList = new ArrayList<Contact>();
    GroupMembersAdapter groupmembersadapter;
    LibMarqueeTextView chatuser;
    String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        // getExtras() must be non-null, so the caller has to start this screen with a "groupId"
        // extra.
        groupId=getIntent().getExtras().getString("groupId");
        initView();
    }
    void initView(){
        chatuser=(LibMarqueeTextView) findViewById(R.id.chatuser);
        chatuser.setText("选择回复的人");
        RelativeLayout layoutback=(RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        listview=(ListView) findViewById(R.id.listview);
        groupmembersadapter=new GroupMembersAdapter(this, groupContactList);
        listview.setAdapter(groupmembersadapter);
        listview.setOnItemClickListener(this);
        
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The flag true is passed through unchanged to getGroupMemberContacts. The result
                // may be null, and the UI step checks for that before touching the adapter.
                groupContactList = LiteChat.chatclient.getGroupContactManager().getGroupMemberContacts(groupId, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On null the adapter keeps the empty list it was built with, so the
                        // screen shows no rows.
                        if (groupContactList != null) {
                            groupmembersadapter.setDat(groupContactList);
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id) {
        case R.id.layoutback:
            finish();
            break;

        default:
            break;
        }
        
    }
    @Override
    public void processNetWorkData(Intent intent) {
        
    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into groupContactList, the list last
        // handed to the adapter through setDat.
        Contact contact = groupContactList.get(position);
        Intent intent = new Intent();
        intent.putExtra("contact", contact);
        // The member travels back under the "contact" extra with RESULT_OK, and the activity
        // closes straight after.
        setResult(RESULT_OK, intent);
        finish();
    }
}
