/*
 * Lets the user change their own display name inside one group chat, and hands the new name back
 * to the screen that opened it. The static opener passes the group id and current name as extras
 * and starts this screen for a result. onCreate fills the field and shows the clear icon only
 * while the trimmed text is non-empty, and the text watcher keeps that rule after each edit.
 * Confirming reads the cached login, sends the trimmed name through the chat client's group
 * contact manager, and switches to the UI thread in the callback. A non-null callback result
 * returns RESULT_OK with the name under "nickName".
 */
package com.calvetro.iischool.ui.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

//修改用户昵称
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener{

    String TAG="ModifyNicknameActivity";
    EditText edit_name;
    ImageView delte_ico;
    String groupid;
    String nickName;

    TextView text_ok;

    RelativeLayout layoutback;

    /**
     * The caller gets the trimmed new name under "nickName" with RESULT_OK, matched by the request
     * code passed here as code.
     */
    public static void openModifyNicknameActivity(Activity context,String groupid,String nickName,int code) {
        Intent intent = new Intent(context, ModifyNicknameActivity.class);
        intent.putExtra("groupid",groupid);
        intent.putExtra("nickName",nickName);
        context.startActivityForResult(intent,code);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        groupid = getIntent().getStringExtra("groupid");
        nickName  = getIntent().getStringExtra("nickName");
        edit_name = findViewById(R.id.edit_name);
        edit_name.setText(nickName);
        // The listener is added after setText, so the initial fill does not reach
        // afterTextChanged; that is why the icon visibility is set by hand just below.
        edit_name.addTextChangedListener(new EditChangedListener());
        layoutback = findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        delte_ico = findViewById(R.id.delte_ico);
        delte_ico.setOnClickListener(this);

        text_ok = findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        // Whitespace-only text counts as empty here, as in afterTextChanged, so a name of "   "
        // hides the clear icon.
        if (edit_name.getText().toString().trim().length() > 0) {
            delte_ico.setVisibility(View.VISIBLE);
        } else {
            delte_ico.setVisibility(View.GONE);
        }
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.delte_ico) {
            // Clearing the text also runs afterTextChanged, which hides the icon too; the explicit
            // GONE gives the same result.
            edit_name.setText("");
            delte_ico.setVisibility(View.GONE);

        } else if (id == R.id.text_ok) {

            // The loading dialog stays up until the callback, where both branches dismiss it and
            // clear all dialogs.
            DialogUtils.getInstance().lloading(ModifyNicknameActivity.this, getString(R.string.loadingdata));
            // The cached login supplies the chat user id, which is passed in both user-id
            // positions of the call below.
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            // The final local shadows the field so the Runnable in the callback can capture it. An
            // empty or whitespace-only entry is not blocked and is sent as an empty string.
            final String nickName = edit_name.getText().toString().trim();
            LiteChat.chatclient.getGroupContactManager().addeditgroupcard(groupid,loginResult.getChatUserid(), nickName, loginResult.getChatUserid(), new OKCall() {
                @Override
                public void ok(Object o) {
                    // A null result is treated as failure and any non-null object as success. Both
                    // branches post to the UI thread because they touch dialogs, toasts and the
                    // activity's result.
                    if(o == null) {
                        ModifyNicknameActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                DialogUtils.getInstance().clearAllDialog();
                                ToastUtils.showToast(ModifyNicknameActivity.this, "修改失败");
                            }
                        });
                    }else{
                        ModifyNicknameActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                DialogUtils.getInstance().clearAllDialog();
                                ToastUtils.showToast(ModifyNicknameActivity.this, "修改成功");
                                Intent intent=new Intent();
                                intent.putExtra("nickName",nickName);
                                // setResult comes before finish so the result intent reaches the
                                // caller.
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });
                    }

                }
            });
        }  else if (R.id.layoutback==id) {
                // Leaving by the back area sets no result, so the caller sees RESULT_CANCELED.
                finish();
            }
    }


    /**
     * Drives only the clear icon's visibility. The two callbacks before afterTextChanged just log.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 180;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            Lite.logger.i(TAG, "输入文本之前的状态");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Lite.logger.i(TAG, "输入文字中的状态，count是一次性输入字符数");

        }

        @Override
        public void afterTextChanged(Editable s) {
            Lite.logger.i(TAG, "输入文字后的状态");

            // Reads the field itself rather than s; both hold the same text at this point.
            if (edit_name.getText().toString().trim().length() > 0) {
                delte_ico.setVisibility(View.VISIBLE);
            } else {
                delte_ico.setVisibility(View.GONE);
            }
        }
    }


}
