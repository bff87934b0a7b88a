package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ContactListener;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;

import java.util.List;

/**
 * 添加好友页面：点搜索栏进入搜索好友（SearchUserActivity，islocal=true）。
 * 通讯录页面也把它的实例当作联系人监听注册，那样的实例没有界面，所以监听回调不操作界面。
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener, ContactListener {

    private RelativeLayout layoutback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_addfriend);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("添加好友页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.layout_search:
                Intent searchIntent = new Intent(this, SearchUserActivity.class);
                searchIntent.putExtra("islocal", true);
                startActivity(searchIntent);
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
    public void onSyncContactFinish() {
    }

    @Override
    public void onContactAgreed(String username) {
    }

    @Override
    public void onContactInvited(String username, String reason) {
    }

    @Override
    public void onContactAdded(List<String> username) {
    }

    @Override
    public void onContactDeleted(List<String> usernameList) {
    }

    @Override
    public void onContactRefused(String username) {
    }
}
