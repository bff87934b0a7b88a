/*
 * Edits the user's mobile number. onCreate prefers the cached VCard for the logged-in user's sid
 * over VCardCompat.userVCard() and prefills the field with its number. On save the text must pass
 * three checks in order: non-empty, at least 11 characters, then checkMobileNumber. Only then does
 * a loading dialog open and handler message 2 send the number as the second argument of
 * editVCardPersonAsyn. Its callbacks post 1 or 0 back to the handler, and the static PhoneNum
 * carries the number from onClick to the handler.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class MyphoneActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout layoutback = null;
    Button btnModifyPhoneNumber = null;
    EditText txtPhoneNumber;
    /**
     * Written in onClick just before message 2 is posted and read by the handler; being static, it
     * is shared by all instances, and the local of the same name in onCreate does not touch it.
     */
    private static String PhoneNum = null;
    private LoginResult loguser;
    private VCard mUserVCard;
    private VCardManger<VCard> mVCardManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("更换手机号填写原手机页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutback = findViewById(R.id.layoutback);
        btnModifyPhoneNumber = findViewById(R.id.btnChangePhoneNumber);
        layoutback.setOnClickListener(this);
        btnModifyPhoneNumber.setOnClickListener(this);

        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);

        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        mVCardManager = LiteChat.chatclient.getVCardManager();
        mUserVCard = VCardCompat.userVCard();
        if (loguser != null && mVCardManager != null) {
            mUserVCard = mVCardManager.laodLocalCacheVCard(loguser.getSid());
        }
        if (mUserVCard != null && mUserVCard.getMob() != null) {
            String PhoneNum = mUserVCard.getMob();
            txtPhoneNumber.setText(PhoneNum);
        }
    }


    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        switch (ViewId) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.btnChangePhoneNumber:
                PhoneNum = txtPhoneNumber.getText().toString();
                if (PhoneNum.length() == 0) {
                    ToastUtils.showToast(MyphoneActivity.this,
                            getString(R.string.phone_no_empte));
                    return;
                }
                // This check only gives short input its own message; longer input is left to the
                // pattern, which accepts exactly 11 digits, so the 12-digit "139123456789" fails
                // there.
                if (PhoneNum.length()<11){
                    ToastUtils.showToast(MyphoneActivity.this,
                            getString(R.string.phone_length_less));
                    return;
                }
                if(!checkMobileNumber(PhoneNum)){
                    ToastUtils.showToast(MyphoneActivity.this,
                            getString(R.string.phone_pattern_error));
                    return;
                }
                DialogUtils.getInstance().loading(this,getString(R.string.modify_phone_number));
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Created on the main thread, so results from the asynchronous edit arrive there; failure
     * keeps the screen open, while success closes it.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().cancelLoading();
            switch (msg.what){
                case 0:
                    DialogUtils.getInstance().cancelLoading();
                    ToastUtils.showToast(MyphoneActivity.this, getString(R.string.modify_phone_filed));
                    break;
                case 1:
                    ToastUtils.showToast(MyphoneActivity.this, getString(R.string.modify_phone_success));
                    finish();
                    break;
                case 2:
                    modifyPhone(PhoneNum);
                    break;
            }
        }

    };
    /**
     * Needs a three-digit prefix starting 13, 14, 15, 17 or 18 from the listed sets, then exactly
     * eight digits; "13912345678" matches, while "12012345678" fails at the prefix. A null number
     * makes matcher throw, and the catch turns that into false.
     */
    public static boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0-9])|(17[0-8]))\\d{8}$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    public void modifyPhone(String PhoneNum) {
        // The number is the second argument, the first and third are null and the rest empty
        // strings; the callbacks only post the result message.
        mVCardManager.editVCardPersonAsyn(null, PhoneNum, null,
                "", "", "", new EditVCardCallBack() {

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
