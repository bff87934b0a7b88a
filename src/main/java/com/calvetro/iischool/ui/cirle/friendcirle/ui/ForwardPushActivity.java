package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

/**
 * 转发好友圈动态：写转发语、选择发布范围，发送成功后返回RESULT_OK
 */
public class ForwardPushActivity extends Activity implements View.OnClickListener {

    final int PUSHTYPEACTIVITY_CODE = 123;

    EditText inputText;
    TextView txtFriendSet;
    String refcontentid;
    String contentid;
    String firstid;
    int grouptype;
    int contenttype;
    /**
     * 发布范围：0 公开，1 好友，2 粉丝
     */
    int sharescope = 0;
    CirleNetwork cirleNetwork;

    /**
     * 转发列表中的一条动态
     */
    public static void openForwardPushActivity(Activity activity, FriendCrileListItemEnty contentBean, int requestCode) {
        Intent intent = new Intent(activity, ForwardPushActivity.class);
        intent.putExtra("refcontentid", contentBean.getId());
        intent.putExtra("contentid", contentBean.getContentid());
        intent.putExtra("firstid", contentBean.getFirstid());
        intent.putExtra("grouptype", contentBean.getGrouptype());
        intent.putExtra("contenttype", contentBean.getContenttype());
        intent.putExtra("forwardUserName", contentBean.getAuthorname());
        intent.putExtra("forwardContent", contentBean.getContent());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 转发收藏中的一条内容
     */
    public static void openForwardPushActivity(Activity activity, String refcontentid, int contenttype, String firstid, int requestCode) {
        Intent intent = new Intent(activity, ForwardPushActivity.class);
        intent.putExtra("refcontentid", refcontentid);
        intent.putExtra("contentid", refcontentid);
        intent.putExtra("firstid", firstid);
        intent.putExtra("contenttype", contenttype);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishforward);
        cirleNetwork = new CirleNetwork();
        Intent intent = getIntent();
        refcontentid = intent.getStringExtra("refcontentid");
        contentid = intent.getStringExtra("contentid");
        firstid = intent.getStringExtra("firstid");
        grouptype = intent.getIntExtra("grouptype", 0);
        contenttype = intent.getIntExtra("contenttype", 0);
        String forwardUserName = intent.getStringExtra("forwardUserName");
        String forwardContent = intent.getStringExtra("forwardContent");
        if (forwardUserName != null) {
            ((TextView) findViewById(R.id.nameText)).setText("@" + forwardUserName);
        }
        if (forwardContent != null) {
            ((TextView) findViewById(R.id.contentText)).setText(forwardContent);
        }
        ((ImageView) findViewById(R.id.forwardImg)).setImageResource(R.drawable.icon_default);
        inputText = (EditText) findViewById(R.id.inputText);
        txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);
        txtFriendSet.setText("公开发布");
        findViewById(R.id.layoutback).setOnClickListener(this);
        findViewById(R.id.layoutPlus).setOnClickListener(this);
        findViewById(R.id.layoutpublishSet).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.layoutpublishSet:
                PushTypeActivity.openPushTypeActivity(this, PUSHTYPEACTIVITY_CODE);
                break;
            case R.id.layoutPlus:
                if (!Lite.netWork.isNetworkAvailable()) {
                    ToastUtils.showToast(this, getString(R.string.network_error));
                    return;
                }
                DialogUtils.getInstance().loading(this, getString(R.string.publishing), true);
                String content = inputText.getText().toString();
                cirleNetwork.inserttransmitdynamic(refcontentid, grouptype, contentid, contenttype, content, sharescope, firstid, new OKCall() {
                    @Override
                    public void ok(final Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().cancelLoading();
                                if (o == null) {
                                    ToastUtils.showToast(ForwardPushActivity.this, "转发失败");
                                } else {
                                    ToastUtils.showToast(ForwardPushActivity.this, "转发成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PUSHTYPEACTIVITY_CODE && resultCode == RESULT_OK && data != null) {
            sharescope = data.getIntExtra("code", 0);
            if (sharescope == 0) {
                txtFriendSet.setText("公开发布");
            } else if (sharescope == 1) {
                txtFriendSet.setText("好友可见");
            } else if (sharescope == 2) {
                txtFriendSet.setText("粉丝可见");
            }
        }
    }
}
