/*
 * Shows the club members whose requests are waiting for a decision and sends the decision for one
 * member at a time. The list comes from the serialized "data" intent extra and is shown through
 * ClubNeedCheckListAdapter, which calls back into dealwith through its DealWith interface.
 * dealwith shows a loading dialog and sends the request on a new thread. Each success is recorded
 * in hasdealedlist, and both outcomes post a message that closes the dialog and redraws the list.
 * When the user leaves with the back control or the back key, result code 1 with "hasDealed" =
 * true is set if at least one request succeeded.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.ClubNeedCheckListAdapter;
import com.calvetro.im.model.bean.S2CAppCommunityMemberInfo;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClubNeedCheckActivity extends BaseActivity implements View.OnClickListener,ClubNeedCheckListAdapter.DealWith{
	
	private RelativeLayout layoutback;
    /**
     * Club id and local user id come from intent extras and are passed unchanged to every
     * AppSendRelation call.
     */
    private String clubid;
    private String localusersid;
	private ClubNeedCheckListAdapter adapter;
	List<S2CAppCommunityMemberInfo>needchecklist=new ArrayList<S2CAppCommunityMemberInfo>();
	private TextView title;
	private ListView needchecklst;
	/**
	 * Holds the members whose request succeeded; it is filled on the worker thread, and only its
	 * size is checked when leaving.
	 */
	List<S2CAppCommunityMemberInfo>hasdealedlist=new ArrayList<S2CAppCommunityMemberInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clubneedcheck);
		title = (TextView) findViewById(R.id.title);
		clubid=getIntent().getStringExtra("clubid");
		localusersid=getIntent().getStringExtra("localusersid");
		final String name=getIntent().getStringExtra("name");
		title.setText(name);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The "data" extra is cast to a member list without a type check.
		Serializable  serializable=getIntent().getExtras().getSerializable("data");
		needchecklist=(List<S2CAppCommunityMemberInfo>)serializable;
		needchecklst=(ListView) findViewById(R.id.needchecklst);
		adapter=new ClubNeedCheckListAdapter(this,needchecklist);
		adapter.setDealWith(this);
		needchecklst.setAdapter(adapter);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
	}

	@Override
	public void processNetWorkData(Intent intent) {
	
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			// Result code 1 is set only if at least one request succeeded; otherwise the caller
			// gets the default result.
			if (hasdealedlist.size()>0) {
				Intent data=new Intent();
				data.putExtra("hasDealed", true);
				setResult(1, data);
			}
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gives the same result as the back control, then the event still goes to
		// super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (hasdealedlist.size()>0) {
				Intent data=new Intent();
				data.putExtra("hasDealed", true);
				setResult(1, data);
			}
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void dealwith(final int type, final S2CAppCommunityMemberInfo currentbean) {
		DialogUtils.getInstance().loading(this, getString(R.string.kitoutmembers));
		new Thread(){
			public void run() {
				// Blocking call, so it runs on this new thread; its boolean result selects message
				// 0 (success) or 1 (failure).
				boolean result=IM.getInstance().AppSendRelation(clubid, currentbean.getUserid(), localusersid, type);
				if (result) {
					hasdealedlist.add(currentbean);
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
				
			};
		}.start();
		
	}
	/**
	 * Runs on the main thread, where views can be changed. Both outcomes close the loading dialog
	 * and redraw the list; the list itself is not changed here.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtils.getInstance().cancelLoading();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				DialogUtils.getInstance().cancelLoading();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
