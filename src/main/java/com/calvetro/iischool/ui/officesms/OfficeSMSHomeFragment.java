/*
 * Activity screen for writing one text message and sending it to a chosen set of contacts.
 * Contacts come back from SelectContactsActivity through onActivityResult, which reads the shared
 * CacheSelectData selection into selectcontacList and shows the names. The send button checks that
 * list and the message box, then postNetWork shows a loading dialog and posts mDataRunnable to
 * Lite.tasks. That runnable builds a JSON request, posts it, and has parseResult turn the reply
 * code into a toast on the UI thread, closing the screen on success. CacheSelectData is cleared on
 * success and in onDestroy.
 */
package com.calvetro.iischool.ui.officesms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.UserType;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.datepicker.DataPickDialogUtils;
import com.calvetro.fast.adapter.FastViewPagerAdapter;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.HelpAndFeedbackActivity;
import com.calvetro.iischool.ui.officesms.Utile.DateTimePickDialogUtil;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.traceclass.view.NoScrollViewPager;
import com.calvetro.view.HelpTipsDialogBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OfficeSMSHomeFragment extends ToolsBaseFragmentActivity implements OnTabSelectListener, View.OnClickListener {
    String TAG = "OfficeSMSHomeFragment";
    SegmentTabLayout tabLayout_1;
    NoScrollViewPager mViewPager;
    ArrayList<View> views = new ArrayList<View>();
    private String[] mTitles = {"办公短信"};
    private LinearLayout orderHint;
    /**
     * Holds the last formatted time; setTextTime overwrites it on every call.
     */
    String SelectorTime = "";
    TextView textTime;
    SimpleDateFormat sdf;
    DataPickDialogUtils dataPickDialogUtils;
    private LoginResult loginResult;
    private String userTaocan;
    private String schoolTaocan;
    /**
     * Turns on the per-keystroke logging in EditChangedListener.
     */
    boolean DEBUG = true;
    CheckBox checkBox_time;
    LinearLayout lout_bt;
    TextView name_textview_all, name_textview_nubs_all;
    EditText edit_text;
    TextView text_msg, bt_selectcontacts;
    RelativeLayout layoutback;
    TextView text_ok;
    /**
     * Request code that onActivityResult matches to recognise the contact picker's reply.
     */
    public static final int SELECT_CONTACTS_CODE = 0x1;
    Context context;
    FastViewPagerAdapter fastHomeAdapter;
    private RelativeLayout showHelpTips;
    private HelpTipsDialogBox helpTipsDialogBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_smshome_fragment);
        // The page-visit statistic is posted to Lite.tasks rather than run inline. Any exception
        // it throws, such as one from a null chatclient, is caught and printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("办公短信主页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a chat client, loginResult stays null, so the help-tips button is not wired or
        // shown.
        if (LiteChat.chatclient != null) {
            loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        }
        if (loginResult != null) {
            schoolTaocan = loginResult.getSchoolTaocan();
            // Only teachers get the help-tips button; for other users it stays as the layout
            // declares it.
            if (UserType.getInstance().isTeacher()) {
                showHelpTips = (RelativeLayout) this.findViewById(R.id.show_help_tips);
                showHelpTips.setOnClickListener(this);
                showHelpTips.setVisibility(View.VISIBLE);
            }
        }
        // initView must run before setTextTime, which writes into the textTime view found there.
        // Passing false only sets the current time and does not open the picker.
        initView();
        setTextTime(SelectorTime, false);
        // The toasts in makeNewData and mDataRunnable use context; they run only after a send
        // starts, which is after this assignment.
        context = this;

    }

    private void showHelpTipsDialog() {
        // The dialog is built once and reused, but the confirm listener is set again on every
        // show.
        if(helpTipsDialogBox == null) {
            helpTipsDialogBox = new HelpTipsDialogBox(this, "办公短信", "\t\t\t\t用户可以给所有人或指定的部分人员进行同时发送同一条信息数据，实现了自动化办公，帮助老师减负增效。", R.style.defaultTheme);
        }
        helpTipsDialogBox.setOnConfirmButtonClickListener(new HelpTipsDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                helpTipsDialogBox.cancel();
                // Confirming opens HelpAndFeedbackActivity; in either case the dialog is cancelled
                // first.
                if(isConfirm) {
                    Intent intent = new Intent(OfficeSMSHomeFragment.this, HelpAndFeedbackActivity.class);
                    startActivity(intent);
                } else {
                    helpTipsDialogBox.dismiss();
                }
            }
        });
        helpTipsDialogBox.show();
    }

    /**
     * Both pages are inflated without a parent, and their widgets are looked up in
     * sendoffice_sms_view rather than in the activity, because that page only joins the window
     * once the pager attaches it.
     */
    void initView() {
        layoutback = (RelativeLayout) this.findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        text_ok = (TextView) this.findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        tabLayout_1 = (SegmentTabLayout) OfficeSMSHomeFragment.this.findViewById(R.id.fast_mesasge_tabbar);
        mViewPager = (NoScrollViewPager) this.findViewById(R.id.container_message);
        // Swiping is off, so the page changes only through onTabSelect.
        mViewPager.setNoScroll(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View sendoffice_sms_view = inflater.inflate(R.layout.activity_sendoffice_sms, null);
        View officesms_recor = inflater.inflate(R.layout.activity_officesms_recor, null);
        lout_bt = (LinearLayout) sendoffice_sms_view.findViewById(R.id.lout_bt);
        lout_bt.setOnClickListener(this);
        checkBox_time = (CheckBox) sendoffice_sms_view.findViewById(R.id.checkBox_time);
        // The scheduled-time checkbox is hidden; if it is shown and checked, it opens the time
        // picker through setTextTime.
        checkBox_time.setVisibility(View.GONE);
        checkBox_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //判断是否选中
                if (isChecked) {
                    setTextTime(SelectorTime, true);
                }
            }
        });
        name_textview_nubs_all = (TextView) sendoffice_sms_view.findViewById(R.id.name_textview_nubs_all);
        name_textview_all = (TextView) sendoffice_sms_view.findViewById(R.id.name_textview_all);
        edit_text = (EditText) sendoffice_sms_view.findViewById(R.id.edit_text);
        text_msg = (TextView) sendoffice_sms_view.findViewById(R.id.text_msg);
        // On each edit, this updates the remaining-character label and trims input that goes past
        // 250 characters.
        edit_text.addTextChangedListener(new EditChangedListener());

        textTime = (TextView) sendoffice_sms_view.findViewById(R.id.textTime);
        textTime.setVisibility(View.GONE);
        textTime.setOnClickListener(this);
        bt_selectcontacts = (TextView) sendoffice_sms_view.findViewById(R.id.bt_selectcontacts);
        bt_selectcontacts.setOnClickListener(this);
        // The order added fixes the pager positions: 0 is the compose page and 1 is the records
        // page.
        views.add(sendoffice_sms_view);
        views.add(officesms_recor);
        fastHomeAdapter = new FastViewPagerAdapter(views);
        mViewPager.setAdapter(fastHomeAdapter);

        tabLayout_1.setTabData(mTitles);
        tabLayout_1.setOnTabSelectListener(this);

    }

    @Override
    public void onTabSelect(int position) {
        // The tab position maps straight to the pager page.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.show_help_tips:
                showHelpTipsDialog();
                break;
            case R.id.text_ok:
                // Sending needs at least one picked contact and message text that is not blank
                // after trimming. Each failed check shows a toast and returns before any network
                // work.
                if (selectcontacList.size() == 0) {
                    ToastUtils.showToast(this, "请选择联系人");
                    return;
                }
                if (edit_text.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(this, "请填写短信内容");
                    return;
                }
                postNetWork();
                break;
            case R.id.textTime:
                setTextTime(SelectorTime, true);
                break;
            // The whole contacts row and its button both open the picker with flag=true. The reply
            // comes back in onActivityResult under SELECT_CONTACTS_CODE.
            case R.id.lout_bt:
            case R.id.bt_selectcontacts:
                Intent intent = new Intent(this, SelectContactsActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, SELECT_CONTACTS_CODE);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection cache so that a later picker session starts empty.
        CacheSelectData.deleteAll();
    }

    /**
     * Formats the current moment down to the minute into SelectorTime and the label, whatever time
     * is passed in. With isOne true it then opens a date-time picker seeded with that text,
     * passing it the label and textTimeClick.
     */
    public void setTextTime(String time, boolean isOne) {
        Date date = new Date();
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SelectorTime = sdf.format(date);
        textTime.setText(SelectorTime);
        if (!isOne) {
            return;
        }
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                this, SelectorTime);
        dateTimePicKDialog.dateTimePicKDialog(textTime, textTimeClick);
    }


    /**
     * Builds a new formatter for each call, so calls share no formatter state.
     */
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * Throws ParseException when strTime does not fit formatType, for example a bare date checked
     * against a pattern that also expects hours and minutes.
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    /**
     * Picker callback; it only logs the chosen time.
     */
    TextTimeClick textTimeClick = new TextTimeClick() {
        @Override
        public void OntextView(String time) {
            Lite.logger.v(TAG, "shijian :" + time);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker's reply, and only when it returns RESULT_OK with isselect true.
        // The previous selection is cleared before the new one is loaded.
        if (requestCode == SELECT_CONTACTS_CODE) {
            Lite.logger.v(TAG, " 选择联系人返回");
            if (resultCode == RESULT_OK) {
                boolean feedBack = data.getBooleanExtra("isselect", false);
                if (feedBack) {
                    selectcontacList.clear();
                    // The picker leaves its choice in CacheSelectData under the selsectuser key,
                    // not in the returned intent.
                    List<com.calvetro.app.selectperson.bean.DepartmentBean3> selectedList = CacheSelectData.getMap3("selsectuser");
                    if (selectedList != null && selectedList.size() > 0) {
                        // Names are joined with an ideographic comma and followed by the count;
                        // for example, three picks A, B and C show A、B、C and a count of 3.
                        StringBuffer name = new StringBuffer();
                        for (int i = 0; i < selectedList.size(); i++) {
                            name.append(selectedList.get(i).getUsername());
                            if (i != selectedList.size() - 1) {
                                name.append("、");
                            }
                            selectcontacList.add(selectedList.get(i));

                        }
                        name_textview_all.setText(name.toString());
                        name_textview_nubs_all.setText("等" + selectedList.size() + "人");
                    } else {
                        name_textview_nubs_all.setText("");
                    }
                }

            }

        }

    }

    void postNetWork() {
        // The loading dialog stays up until makeNewData, or the offline branch, dismisses it on
        // the UI thread.
        DialogUtils.getInstance().lloading(this, this.getString(R.string.loadingdata));
        Lite.tasks.postRunnable(mDataRunnable);
    }

    public interface TextTimeClick {
        void OntextView(String time);
    }

    class EditChangedListener implements TextWatcher {

        /**
         * Text as it was before the edit; afterTextChanged compares its length with charMaxNum.
         */
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 250;//最大字符数

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (DEBUG) {
                Lite.logger.i(TAG, "输入文本之前的状态");
            }
            temp = s;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (DEBUG) {
                Lite.logger.i(TAG, "输入文字中的状态，count是一次性输入字符数");
            }
            // Shows the characters left; for example, 240 typed characters show 10 left.
            text_msg.setText("还能输入" + (charMaxNum - s.length()) + "个字");
        }


        @Override
        public void afterTextChanged(Editable s) {
            if (DEBUG) {
                Lite.logger.i(TAG, "输入文字后的状态");
            }
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = edit_text.getSelectionStart();
            editEnd = edit_text.getSelectionEnd();
            // Over the limit, the text from one character before the cursor to the selection end
            // is deleted. The text is then set back and the cursor is returned to its old start.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edit_text.setText(s);
                edit_text.setSelection(tempSelection);
            }
        }
    }

    /**
     * Contacts chosen in the picker: onActivityResult refills this list, the text_ok check needs
     * it to be non-empty, and buildRequest joins its user ids.
     */
    ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3> selectcontacList = new ArrayList<com.calvetro.app.selectperson.bean.DepartmentBean3>();

    /**
     * Called from the background runnable, so the dialog and toasts are posted to the UI thread.
     * Code 0 shows a failure toast; any other value shows success and closes the screen.
     */
    private void makeNewData(final int code) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                if (code == 0) {
                    ToastUtils.showToast(context, "发送失败");
                } else {
                    ToastUtils.showToast(context, "发送成功");
                    OfficeSMSHomeFragment.this.finish();
                }
            }
        });

    }

    /**
     * Only a reply whose code is 1 counts as success and clears the selection cache. Code 0, any
     * other code, or a reply without an integer code all end as failure.
     */
    void parseResult(String result, boolean saveDiskCace, String request) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("code") == 0) {
                makeNewData(0);
            } else if (jsonObject.getInt("code") == 1) {
                makeNewData(1);
                CacheSelectData.deleteAll();
            } else {
                makeNewData(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            makeNewData(0);
        }

    }

    /**
     * Produces JSON with sendid, userlist and messagecontent; for example, picked users with ids 7
     * and 9 give a userlist of "7,9". If a put fails, the error is printed and the partly filled
     * object is still returned.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < selectcontacList.size(); i++) {
            stringBuffer.append(selectcontacList.get(i).getUserid());
            if (i != selectcontacList.size() - 1) {
                stringBuffer.append(",");
            }
        }
        try {
            params.put("sendid", loginResult.getSid());
            params.put("userlist", stringBuffer.toString());
            params.put("messagecontent", edit_text.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Builds the URL from the platform's Java interface address and the two path segments, then
     * returns whatever NetWorkHttpPost.sendData gives back.
     */
    String loadNetFriendCirleData(String request) {
        PlatfromItem platfromItem = PlatfromCompat.data();
        String url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_MOOC_SERVER",
                "/sendmessage/sendgsmessagbyuserids");
        return NetWorkHttpPost.sendData(request, url);
    }


    /**
     * postNetWork posts this runnable to Lite.tasks. With no network it sends nothing; it only
     * dismisses the dialog and shows a toast on the UI thread.
     */
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            String request = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String result = loadNetFriendCirleData(request);
                Lite.logger.i("DataTask", "Net-Result: " + result);
                parseResult(result, true, request);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(context, "请检查网络");
                    }
                });
            }
        }
    };
}
