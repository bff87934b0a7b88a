/*
 * First step of creating a group: collects a group name and passes it to SelectContactActivity
 * with purpose "createRoom". When member selection returns result code 1, this screen passes
 * result 1 to its own caller and closes; any other result leaves it open with the name still
 * entered.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;

public class ModifyGroupName extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the group name being typed; the clear button empties it.
     */
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifygroupname);
        // The page-visit statistic is sent on the background task queue, and its exceptions are
        // caught and printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("填写群名字页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.layoutback).setOnClickListener(this);
        findViewById(R.id.layoutNextStep).setOnClickListener(this);
        findViewById(R.id.ib_deletetvcontent).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.layoutNextStep:
                // Trimmed before the check, so "  " becomes "" and is rejected with a toast
                // instead of opening member selection.
                String groupName = et_content.getText().toString().trim();
                if (groupName.length() != 0) {
                    Intent intent = new Intent(this, SelectContactActivity.class);
                    intent.putExtra("purpose", "createRoom");
                    intent.putExtra("groupName", groupName);
                    // This screen stays open until member selection answers, so its result can
                    // be relayed below.
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtils.showToast(this, getString(R.string.group_name));
                }
                break;
            // The clear button only empties the field; it does not close the screen.
            case R.id.ib_deletetvcontent:
                et_content.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked because this screen starts only one kind of request;
        // result 1 is passed on unchanged to the caller.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }

    }

}
