/*
 * Lets the user pick a hot topic from a server list or type a new one, and returns it as a
 * HotTopic under "addedTopic" with result code 2, the code PublishForwardActivity checks for
 * ADDTOPIC. onCreate attaches the adapter to the empty lstHotTopic list, then a new thread fetches
 * the topics JSON and passes it to handler. handler parses it on the UI thread, refills that same
 * list and hides the progress bar.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.ResultData;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.HotTopicAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.HotTopic;
import com.calvetro.im.service.IM;

import java.util.ArrayList;
import java.util.List;

public class PublishTopic extends BaseActivity implements View.OnClickListener
{
	HotTopicAdapter adapter;
	ListView lstviewHotTopic;
	RelativeLayout layoutPlus, layoutback;
	/**
	 * The adapter keeps a reference to this list, so handler clears and refills it rather than
	 * replacing it.
	 */
	List<HotTopic> lstHotTopic = new ArrayList<HotTopic>();
	EditText topicText;
    private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publictopic);

        Lite.tasks.postRunnable(new Runnable(){
            @Override
            public void run() {
            try {
                LiteChat.chatclient.activityStatistics("话题页面");
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });

		lstviewHotTopic = (ListView) findViewById(R.id.lstviewHotTopic);
		layoutPlus = (RelativeLayout) findViewById(R.id.layoutPlus);
		layoutPlus.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		topicText = (EditText) findViewById(R.id.topicText);
		adapter = new HotTopicAdapter(this, lstHotTopic);
		lstviewHotTopic.setAdapter(adapter);
		lstviewHotTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked topic comes from the row's ViewHolder tag, not from lstHotTopic by
				// position.
				HotTopicAdapter.ViewHolder mHolder = (HotTopicAdapter.ViewHolder) view.getTag();
				HotTopic selectedTopic = mHolder.currentHotTopic;
				Intent intent = new Intent();
				intent.putExtra("addedTopic", selectedTopic);
				PublishTopic.this.setResult(2, intent);
				PublishTopic.this.finish();
			}
		});

		// The blocking fetch runs off the UI thread; the raw JSON string, which may be null, goes
		// to handler as obj with what 0.
		new Thread() {
			@Override
			public void run() {
				String json = IM.getInstance().getHotTopics();
				Message msg = new Message();
				msg.obj = json;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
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
			finish();
			break;
		case R.id.layoutPlus:
		case R.id.btnAddTopic:
			String topic = topicText.getEditableText().toString();
			// A typed topic becomes a new HotTopic with only its topic set; empty input shows a
			// toast and the page stays open.
			if (topic != null && topic.length() > 0) {
				HotTopic hotTopic = new HotTopic();
				hotTopic.setTopic(topic);
				Intent intent = new Intent();
				intent.putExtra("addedTopic", hotTopic);
				PublishTopic.this.setResult(2, intent);
				PublishTopic.this.finish();
			} else {
				ToastUtils.showToast(this, "请输入热门话题！");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bound to the main thread because the activity is built there, so it may update the list,
	 * adapter and progress bar.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			// A null response changes nothing and the progress bar stays visible.
			if (message != null) {
				try {
					IMHttpData<ResultData<HotTopic>> result = JSON
							.parseObject(
									message,
									new TypeReference<IMHttpData<ResultData<HotTopic>>>() {
									}.getType());
					List<HotTopic> ps = new ArrayList<HotTopic>();
					// Missing data or a missing list gives an empty ps, which clears the list; a
					// parse exception is caught before the clear, so the old list and the progress
					// bar stay as they were.
					if (result != null && result.getData() != null) {
						ResultData<HotTopic> data = result.getData();
						if (data.getDataList() != null)
							ps.addAll(data.getDataList());
					}
					lstHotTopic.clear();
					lstHotTopic.addAll(ps);
					adapter.notifyDataSetChanged();
	                progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
}
