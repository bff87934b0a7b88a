/*
 * Lets the user edit one profile text in one of three modes chosen by the launch extras: display
 * name when typecode is 1, email when a non-empty title is passed, and signature otherwise. A name
 * is saved through UserNetWork.editperson, after which the cached login user and VCard are
 * rewritten and the name is returned to the caller. An email or signature is saved by posting
 * handler message 2. That message calls modifyabstract, whose VCard callbacks post message 1 or 0
 * back to the handler to report the result. The static PersonalIntro carries the text from onClick
 * to the handler.
 */
package com.calvetro.iischool.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.EditVCardCallBack;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.UserNetWork;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyPersonDiscriptionActivity extends BaseActivity implements
        View.OnClickListener {

    RelativeLayout layoutback = null;
    Button btnfinish = null;
    EditText abstruct = null;
    /**
     * Holds the text that handler message 2 sends; onClick writes it just before posting that
     * message, and because it is static every instance of this activity shares it.
     */
    private static String PersonalIntro = null;
    private LoginResult loguser;
    private VCard mUserVCard;
    TextView titleview;
    private String title = "";
    private String content = "";
    /**
     * Mode selector: 1 edits the display name and any other value edits the email or signature;
     * onCreate replaces this initial 1 with the launch extra, or -1 when the extra is absent.
     */
    int typecode = 1;

    /**
     * Starts the editor for a result under request code code; title, content and typecode become
     * the extras onCreate reads, and a non-empty title turns on email mode.
     */
    public static void openMyPersonDiscriptionActivity(Activity context,
                                                       String title, String content, int typecode, int code) {
        Intent intent = new Intent(context, MyPersonDiscriptionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("typecode", typecode);
        context.startActivityForResult(intent, code);
    }

    VCardManger<VCard> mVCardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_persondiscription);
        // Reports the page visit off the main thread; any failure is only printed, so it cannot
        // stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("设置个性签名页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        typecode = getIntent().getIntExtra("typecode", -1);
        layoutback = findViewById(R.id.layoutback);
        btnfinish = findViewById(R.id.btnFinish);
        abstruct = findViewById(R.id.personabstruct);
        layoutback.setOnClickListener(this);
        btnfinish.setOnClickListener(this);

        titleview = findViewById(R.id.title);
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        mVCardManager = LiteChat.chatclient.getVCardManager();
        mUserVCard = mVCardManager.getUserVCard();
        // Prefill happens in three steps and each later one overwrites the text: the cached
        // signature first, then content when a title was passed, then the login name in name mode.
        if (mUserVCard != null && mUserVCard.getSig() != null) {
            PersonalIntro = mUserVCard.getSig();
            abstruct.setText(PersonalIntro);
        }

        if (StringCompat.notEmpty(title)) {
            titleview.setText(title);
            isEml = true;
            abstruct.setText(content);
        }
        if (typecode == 1 && loguser != null) {
            abstruct.setHint("请输入2-12个字");
            abstruct.setText(loguser.getName());
            // The filter caps typed input at 12 characters and onClick rejects fewer than 2,
            // giving the 2–12 range in the hint; for example "A" is refused and "AB" is sent.
            InputFilter[] filters = {new InputFilter.LengthFilter(12)};
            abstruct.setFilters(filters);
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
                // Name mode is tested before email mode, so typecode 1 takes the name path even
                // when a title was also passed.
                if (typecode == 1) {
                    final String str = abstruct.getText().toString();
                    if (str.length() == 0) {
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this,
                                "姓名不能为空");
                        return;
                    }
                    if (str.length() < 2) {
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this,
                                "请输入2-12个字");
                        return;
                    }
                    DialogUtils.getInstance().loading(this, getString(R.string.xiugai_name));
                    UserNetWork userNetWork = new UserNetWork();

                    // The name is saved by a network call instead of the VCard manager; its
                    // callback is moved to the UI thread because it dismisses the dialog and
                    // touches views, and a null result counts as failure and leaves the screen
                    // open.
                    userNetWork.editperson(str, "", new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().cancelLoading();
                                    if (o == null) {
                                        ToastUtils.showToast(
                                                MyPersonDiscriptionActivity.this,
                                                "姓名修改失败");
                                    } else {
                                        loguser.setName(str);
                                        // Each cached object present is rewritten so later cache
                                        // reads see the new name.
                                        if (mUserVCard != null) {
                                            mUserVCard.setUna(str);
                                            Lite.tableCache.saveObject("_user_vcard", mUserVCard);
                                        }
                                        Lite.tableCache.saveObject("_user_login", loguser);
                                        ToastUtils.showToast(
                                                MyPersonDiscriptionActivity.this,
                                                "姓名修改成功");
                                        // The new name goes back to the launching activity as the
                                        // "name" extra with RESULT_OK.
                                        Intent intent = new Intent();
                                        intent.putExtra("name", str);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Email mode checks the format here and on failure shows a toast without
                    // opening the loading dialog; the return keeps the signature path below from
                    // also running.
                    if (isEml) {
                        PersonalIntro = abstruct.getText().toString();
                        if (PersonalIntro.length() == 0) {
                            ToastUtils.showToast(MyPersonDiscriptionActivity.this,
                                    "邮箱不能为空");
                            return;
                        }
                        if (isEmail(PersonalIntro)){
                            DialogUtils.getInstance().loading(this, "正在修改邮箱...");
                            handler.sendEmptyMessage(2);
                        }else {
                            ToastUtils.showToast(MyPersonDiscriptionActivity.this,
                                    "邮箱格式不正确");
                        }

                        return;
                    }
                    PersonalIntro = abstruct.getText().toString();
                    if (PersonalIntro.length() == 0) {
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this,
                                getString(R.string.abstruct_content));
                        return;
                    }
                    DialogUtils.getInstance().loading(this, getString(R.string.modify_abstructe));
                    handler.sendEmptyMessage(2);
                }
                break;
            default:
                break;
        }
    }

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);

        return m.matches();
    }
    /**
     * Set in onCreate when a non-empty title is passed, and read by onClick, modifyabstract and
     * the handler to choose email behaviour.
     */
    boolean isEml;
    public void modifyabstract(String perabstruct) {
        // In email mode the text is sent as the email and the signature is left empty
        String eml="";
        if(isEml){
            eml=perabstruct;
            perabstruct="";
        }
        // The text goes in the third argument as a signature or the fourth as an email; the
        // callbacks only post message 1 or 0, so all UI work happens in the handler.
        mVCardManager.editVCardPersonAsyn(null, null, perabstruct, eml, "", "", new EditVCardCallBack() {

            @Override
            public void onEditVCardSuccess(Object object) {

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onEditVCardError(Object object, String msg) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Created on the main thread, so messages posted from the asynchronous callbacks are handled
     * there; 2 starts the save, 1 reports success and 0 failure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().cancelLoading();
            switch (msg.what) {
                case 0:
                    // On failure, email mode closes the screen, while signature mode stays open so
                    // the text can be edited and sent again.
                    if(isEml) {
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this, "邮箱修改失败");
                        finish();
                    }else{
                        DialogUtils.getInstance().cancelLoading();
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this, getString(R.string.modify_abstructe_false));
                    }
                    break;
                case 1:

                    if (isEml) {
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this, "邮箱修改成功");
                        finish();
                    } else {
                        ToastUtils.showToast(MyPersonDiscriptionActivity.this, getString(R.string.modify_abstructe_success));
                        finish();
                    }
                    break;
                case 2:
                    modifyabstract(PersonalIntro);
                    break;
            }
        }

    };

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
