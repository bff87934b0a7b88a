/*
 * Lists three visibility options and returns the chosen one to the caller. Tapping row n returns
 * result code 1 with "SetResult" set to n (0 public, 1 friends, 2 portal in list order); the back
 * key and the back layout return result code 1 with -1, so the caller's label stays as it is. The
 * row order GetData builds has to match PublishForwardActivity.GetTxtUid.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.publishSetAdapter;
import com.calvetro.im.model.PublishSetModel;

import java.util.ArrayList;

/**
 * 转发发布设置页面
 *
 */
public class PublishSetActivity extends BaseActivity implements View.OnClickListener
{
	publishSetAdapter adapter;
	/**
	 * Filled once by GetData before the adapter is built over it.
	 */
	ArrayList<PublishSetModel> listData = new ArrayList<PublishSetModel>();
	ListView lstView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishset);

        Lite.tasks.postRunnable(new Runnable(){
            @Override
            public void run() {
            try {
                LiteChat.chatclient.activityStatistics("发布设置页面");
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });

		lstView = (ListView) findViewById(R.id.lstView);
		// Must run before the adapter is created, since the adapter gets this list.
		GetData();
		adapter = new publishSetAdapter(this, listData, true);
		lstView.setAdapter(adapter);
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/*浅色变深*/
				adapter.setPositionSelect(position);
				// Redraws the row as selected before the page closes.
				adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				// The row index itself is the returned value, so reordering GetData changes what
				// the caller sees.
				intent.putExtra("SetResult", position);
				PublishSetActivity.this.setResult(1, intent);
				PublishSetActivity.this.finish();
			}
		});
		findViewById(R.id.layoutback).setOnClickListener(this);
	}

	/**
	 * Insertion order sets the indexes 0, 1 and 2 that the caller maps to labels.
	 */
	private void GetData() {
		PublishSetModel psm = new PublishSetModel(R.string.publicPub,
				R.string.publicPubDesc);
		listData.add(psm);
		PublishSetModel psm1 = new PublishSetModel(R.string.friendPub,
				R.string.friendPubDesc);
		listData.add(psm1);
		PublishSetModel psm2 = new PublishSetModel(R.string.portalPub,
				R.string.portalPubDesc);
		listData.add(psm2);
	}

	@Override
	public void processNetWorkData(Intent intent) {
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	/**
	 * 按钮监听事件，比如返回按钮可拦截
	 * 
	 * @param keyCode
	 *            按键码
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			// -1 means no choice; the method then falls through to super.onKeyDown.
			intent.putExtra("SetResult", -1);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout uses this listener, so any click returns -1 as a cancel.
		Intent intent = new Intent();
		intent.putExtra("SetResult", -1);
		PublishSetActivity.this.setResult(1, intent);
		PublishSetActivity.this.finish();
	}
}
