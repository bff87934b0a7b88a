/*
 * Lets the user enter a remark for one contact, identified by the "iinum" intent extra, and saves
 * it through the contact manager. The input is trimmed and checked. While the request runs a
 * loading dialog is shown; the callback then toasts success and closes the screen, or toasts
 * failure and leaves it open so the user can try again.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.im.util.DialogUtils;

public class ModifyBZActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layoutback;
    private EditText txtbeizhu;
    private Button btnFinish;
    String iinum;
    /**
     * Intent extra key under which callers pass the contact's id.
     */
    public static final String EXTRA_IINUM = "iinum";
    /**
     * Set only when the chat client exists; while it is null, pressing save shows the loading
     * dialog but sends no request.
     */
    ContactManager<Contact, NewFriend> mContactManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifybeizhu);
        // The page-visit statistic is sent on the background task queue and its exceptions are
        // caught and printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("修改备注页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtbeizhu = (EditText) findViewById(R.id.txtbeizhu);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        if (LiteChat.chatclient != null) {
            mContactManager = LiteChat.chatclient.getContactManager();
        }
        Intent mIm = getIntent();
        // Without this extra iinum stays null and is passed to remarkContact as null.
        if (mIm.hasExtra(EXTRA_IINUM)) {
            iinum = mIm.getStringExtra(EXTRA_IINUM);
        }
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.btnFinish:
                // Trimmed first, so input of only spaces becomes empty before the check.
                String beizhu = txtbeizhu.getText().toString().trim();
                if (StringCompat.isNotNull(beizhu)) {
                    //网络请求执行 备注
                    DialogUtils.getInstance().lloading(this, getString(R.string.saveing_bz));
                    if (mContactManager != null) {
                        // The callback is treated as success when it gets a non-null string and as
                        // failure when it gets null.
                        mContactManager.remarkContact(iinum, beizhu, new OKCall<String>() {
                            @Override
                            public void ok(String s) {
                                if (s != null) {
                                    // The callback may come from another thread, so toasts, dialog
                                    // and finish run on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ModifyBZActivity.this, R.string.edit_bz_ok, Toast.LENGTH_SHORT).show();
                                            DialogUtils.getInstance().dismsiDialog();
                                            finish();
                                        }
                                    });
                                } else {
                                    // On failure the dialog closes but the screen stays open with
                                    // the text kept, so the user can retry.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ModifyBZActivity.this, R.string.edit_bz_ko, Toast.LENGTH_SHORT).show();
                                            DialogUtils.getInstance().dismsiDialog();
                                        }
                                    });
                                }
                            }
                        });
                    }


                } else {
                    // Shown for empty input; no request is made and no dialog appears.
                    Toast.makeText(this, R.string.input_error_bz, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
