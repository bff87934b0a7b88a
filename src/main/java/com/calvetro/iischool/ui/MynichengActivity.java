/*
 * Edits the user's nickname. onCreate prefers the locally cached VCard for the logged-in user's
 * sid over VCardCompat.userVCard() and prefills the field from it. Saving posts handler message 2,
 * which reads the field and calls editVCardPersonAsyn. Its callbacks post 1 or 0 back to the
 * handler to show the result.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.EditVCardCallBack;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

public class MynichengActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout layoutback;
    Button btnfinish;
    EditText txtnicheng;
    private LoginResult loguser;
    private VCard mUserVCard;
    private VCardManger<VCard> mVCardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nicheng);
        Lite.tasks.postRunnable(new Runnable(){
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("修改昵称页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layoutback = findViewById(R.id.layoutback);
        btnfinish = findViewById(R.id.btnFinish);
        txtnicheng = findViewById(R.id.txtnicheng);
        layoutback.setOnClickListener(this);
        btnfinish.setOnClickListener(this);

        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        mVCardManager = LiteChat.chatclient.getVCardManager();
        // The compat VCard is only the fallback; when both the login user and the manager exist it
        // is replaced by the cached card for that user's sid.
        mUserVCard = VCardCompat.userVCard();
        if(loguser != null && mVCardManager != null) {
            mUserVCard = mVCardManager.laodLocalCacheVCard(loguser.getSid());
        }
        if (mUserVCard != null &&  mUserVCard.getUna() != null) {
            String nickname = mUserVCard.getLnam();
            txtnicheng.setText(nickname);
        }
    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        switch (ViewId) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.btnFinish:
                String nicheng = txtnicheng.getText().toString();
                // Only empty input is rejected; no length or character check runs before sending.
                if (nicheng.length() == 0) {
                    ToastUtils.showToast(MynichengActivity.this,
                            getString(R.string.no_modify_name));
                    return;
                }
                DialogUtils.getInstance().loading(this, getString(R.string.modify_name));
                // The save runs through the handler, and message 2 reads the field again, so the
                // text sent is whatever the field holds when the message is handled.
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Created on the main thread, so results posted from the edit callbacks are handled there;
     * failure keeps the screen open for another try, while success closes it.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().cancelLoading();
            switch (msg.what){
                case 0:
                    DialogUtils.getInstance().cancelLoading();
                    ToastUtils.showToast(MynichengActivity.this, getString(R.string.modify_name_filed));
                    break;
                case 1:
                    ToastUtils.showToast(MynichengActivity.this, getString(R.string.modify_name_success));
                    finish();
                    break;
                case 2:
                    String nicheng = txtnicheng.getText().toString();
                    modifyUserName(nicheng);
                    break;
            }
        }
    };

    public void modifyUserName(String username) {
        // The nickname is the first argument, the second and third are null and the rest empty
        // strings; the callbacks only post message 1 or 0.
        mVCardManager.editVCardPersonAsyn(username, null, null,"", "", "", new EditVCardCallBack() {

            @Override
            public void onEditVCardSuccess(Object object){
                handler.sendEmptyMessage(1);

            }

            @Override
            public void onEditVCardError(Object object,String msg){
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Both receiver hooks are empty: no filters are added and network data is ignored.
     */
    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    @Override
    public void processNetWorkData(Intent intent) {

    }
}
