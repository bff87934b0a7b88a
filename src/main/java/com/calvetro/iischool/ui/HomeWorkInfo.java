/*
 * Shows, for one homework, which students fall in each marking state. onCreate reads the homework
 * id and name from the intent, titles the screen, and starts a plain thread that fetches the
 * student groups through IM and sends the raw JSON to the handler as message 100. The handler runs
 * on the main thread, parses the reply into groups and installs a new adapter, hiding the progress
 * bar only when that succeeds.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.HomeWorkInfoStuGroupAdapter;
import com.calvetro.im.model.bean.HomeworkUserGroup;
import com.calvetro.im.model.bean.Homeworkuser;
import com.calvetro.im.service.IM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkInfo extends BaseActivity implements View.OnClickListener {

    private String workid;
    private TextView tv_title;
    private ListView lstuser;
    private ProgressBar progressBar;
    private HomeWorkInfoStuGroupAdapter adapter;

    /**
     * Created along with the activity on the main thread, so its messages are handled there and
     * may touch views directly; it overrides dispatchMessage and lets super run first before
     * handling message 100.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 100:
                    String json = (String) msg.obj;
                    // A null or empty reply is ignored and the progress bar keeps spinning.
                    if (json != null && json.length() > 0) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            int code = obj.getInt("code");
                            switch (code) {
                                // Code 0 only logs the server's errorMessage and codes other than
                                // 0 and 1 are ignored; either way no list is shown and the
                                // progress bar stays visible.
                                case 0:
                                    Lite.logger.i("test", obj.getString("errorMessage"));
                                    break;
                                case 1:
                                    // org.json's getJSONArray throws JSONException when a key is
                                    // absent, so a reply missing any of the three arrays ends in
                                    // the catch and no group is shown.
                                    JSONObject dataArray = obj.getJSONObject("data");
                                    JSONArray unmarkedArray = dataArray.getJSONArray("unmarked");
                                    JSONArray markedArray = dataArray.getJSONArray("marked");
                                    JSONArray unsubmitArray = dataArray.getJSONArray("unsubmit");
                                    // Groups are added in a fixed order, not reviewed, not
                                    // submitted, then reviewed, and the adapter lists them in that
                                    // order; each array is reparsed with fastjson into
                                    // Homeworkuser objects.
                                    List<HomeworkUserGroup> usergroups = new ArrayList<HomeworkUserGroup>();
                                    if (unmarkedArray != null) {
                                        HomeworkUserGroup group = new HomeworkUserGroup();
                                        group.setLetter("未批阅");
                                        List<Homeworkuser> lstStu = JSON.parseArray(unmarkedArray.toString(), Homeworkuser.class);
                                        group.setUsers(lstStu);
                                        usergroups.add(group);
                                    }
                                    if (unsubmitArray != null) {
                                        HomeworkUserGroup group = new HomeworkUserGroup();
                                        group.setLetter("未提交");
                                        List<Homeworkuser> lstStu = JSON.parseArray(unsubmitArray.toString(), Homeworkuser.class);
                                        group.setUsers(lstStu);
                                        usergroups.add(group);
                                    }
                                    if (markedArray != null) {
                                        HomeworkUserGroup group = new HomeworkUserGroup();
                                        group.setLetter("已批阅");
                                        List<Homeworkuser> lstStu = JSON.parseArray(markedArray.toString(), Homeworkuser.class);
                                        group.setUsers(lstStu);
                                        usergroups.add(group);
                                    }
                                    // A new adapter is built for each reply, with the homework id
                                    // passed along for its rows.
                                    adapter = new HomeWorkInfoStuGroupAdapter(HomeWorkInfo.this, usergroups, workid);
                                    lstuser.setAdapter(adapter);
                                    progressBar.setVisibility(View.GONE);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkinfo);
        Lite.tasks.postRunnable(new Runnable() {//在子线程中上传页面统计
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("作业信息页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.layoutback).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        lstuser = (ListView) findViewById(R.id.lstuser);
        workid = getIntent().getStringExtra("homeworkid");
        progressBar = (ProgressBar) findViewById(R.id.loadingBar);
        String title = getIntent().getStringExtra("homeworkname");
        tv_title.setText(title);
        // The fetch runs on its own thread rather than the task pool; its result, possibly null,
        // is posted as message 100 and the handler decides what to do with it.
        new Thread() {
            public void run() {
                String stugroup = IM.getInstance().getHomeWorkStu(workid);
                Message msgDone = new Message();
                msgDone.what = 100;
                msgDone.obj = stugroup;
                handler.sendMessage(msgDone);
            }
        }.start();
    }

    /**
     * Both overrides are empty: this screen adds no actions to the filter and does nothing with
     * network data intents.
     */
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
        }
    }

}
