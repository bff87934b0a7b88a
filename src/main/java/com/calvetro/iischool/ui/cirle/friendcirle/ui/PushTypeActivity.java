package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvetro.iischool.R;

/**
 * 发布范围选择：返回code 0 公开发布，1 好友可见，2 粉丝可见
 */
public class PushTypeActivity extends Activity implements View.OnClickListener {

    public static void openPushTypeActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PushTypeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_type);
        findViewById(R.id.layoutback).setOnClickListener(this);
        findViewById(R.id.pushtype_public).setOnClickListener(this);
        findViewById(R.id.pushtype_friend).setOnClickListener(this);
        findViewById(R.id.pushtype_fans).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutback) {
            finish();
            return;
        }
        int code = 0;
        if (id == R.id.pushtype_friend) {
            code = 1;
        } else if (id == R.id.pushtype_fans) {
            code = 2;
        }
        Intent intent = new Intent();
        intent.putExtra("code", code);
        setResult(RESULT_OK, intent);
        finish();
    }
}
