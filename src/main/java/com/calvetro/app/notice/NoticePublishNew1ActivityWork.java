/*
 * Lets a user compose and publish a notice made of text (at most 180 characters), up to nine
 * images, one optional voice clip of at most 180 seconds, a recipient list, an optional send time
 * and an SMS flag. onCreate picks the notice mode in publishtypeCode from the login role and the
 * intent extras, and the header popup can switch that mode later. Switching mode clears the cached
 * recipient selection whenever the select mode changes. The send button checks the input, shows a
 * loading dialog and runs postPublishClassMessage on a background task. That method uploads the
 * images and then the voice file one after another, posts one JSON request and reports back
 * through callUI on the UI thread. The voice dialog runs a four-state machine in recordState, and
 * a main-thread Handler ticks it once per second.
 */
package com.calvetro.app.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.adapter.ImageGridViewAdapter;
import com.calvetro.app.notice.enty.PublishNoticeAttachEnty;
import com.calvetro.app.notice.interfaces.TextTimeClick;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.app.notice.selectcontactacts.SelectContacts_Work_AllSubjectPopWindos;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.datepicker.CustomDatePicker;
import com.calvetro.datepicker.DataPickDialogUtils;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.R;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.support.view.LibToastUtils;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.video.LibSoundView;
import com.calvetro.view.ScrollViewGridview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick dispatches on the view id for the activity's own views, for the rows of the
 * mode popup and for the buttons of the voice dialog, because each of them registers this activity
 * as its listener.
 */
public class NoticePublishNew1ActivityWork extends ToolsBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
    String TAG = "NoticePublishNew1ActivityWork";
    /**
     * Shares the same list instance as images, so any change to images must be followed by
     * notifyDataSetChanged before the grid shows it.
     */
    private ImageGridViewAdapter mAdapter; // 通知图片

    /**
     * Holds local file paths and is created in setupViews. Picker and preview results replace its
     * whole content rather than appending to it. postPublishClassMessage uploads from a copy of
     * it.
     */
    private ArrayList<String> images = null;

    /**
     * Passed to the image selector as max_select_count. The add_img handler compares against the
     * literal 9, not against this field.
     */
    int MAX_IMAGE = 9; // 最大图片选择数目

    /**
     * Request code for a camera result. onActivityResult then replaces all images with tempFile,
     * or deletes tempFile when the result is not RESULT_OK.
     */
    private final int TAKEPHOTO = 1; // 消息发送图片--照相

    private final int CHOOSEPTOTO = 2; // 消息发送图片--选择!

    /**
     * Request code for LibImagePreviewActivity. On RESULT_OK the returned list, which may be
     * shorter after deletions there, replaces images.
     */
    private final int OPEN_IMAGE = 5; // 图片预览

    /**
     * On RESULT_OK this result reads the selection back from CacheSelectData under the key
     * "selsectuser" instead of from the intent.
     */
    private final int SELECT_ERROR_SOURCE = 4;

    private InputMethodManager imm;

    EditText inputText;

    ScrollViewGridview gridviewImg;

    RelativeLayout layoutMain, layoutback;

    View mLayoutSource, backView, mLayoutSms;

    ImageView add_img, send_notice_img, screen_img;

    TextView tvTitle, tvRight, mTvSource, text_msg, toblayout;

    String username;// 发件人名字

    /**
     * The notice mode, sent as noticetype. 10 means parent, 20 teacher, 30 class and 40 homework,
     * going by the labels that postPublishClassMessage prefixes. Code 10 also switches the
     * recipient payload from user ids to class ids.
     */
    int publishtypeCode = 30;

    PlatfromItem platfromItem;

    ArrayList<SeleterItem> mSourceItems = new ArrayList<SeleterItem>();

    String mUserId;

    private String iiprefix;

    private LayoutInflater inflater;

    boolean isSchoolInFrom = false;

    PopupWindow plusPopWindow;

    /**
     * Tracks the popup select mode: 0 for class, 1 for parent and 2 for teacher. Switching to a
     * different value clears CacheSelectData and selectcontacList, so recipients chosen in one
     * mode never carry over to another.
     */
    private int oldselectmode = 0;

    TextView tv_my_visible;

    // 作业notice
    boolean isWorkNotice = false;

    /**
     * Checked by default in onCreate. Its state becomes issendmsg 1 or 0, unless the iip override
     * in postPublishClassMessage forces 0.
     */
    CheckBox smsCheckBox;

    CustomDatePicker customDatePicker2;

    DataPickDialogUtils dataPickDialogUtils;

    LinearLayout lout_bt;

    CheckBox title_checkbox;

    /**
     * Anchor view below which the recipient selection popup drops down.
     */
    View popwindosview_tag;

    /**
     * Retry counter for uploadfilePic. It is shared across that method's recursive calls and reset
     * to 0 before each image, so one image gets at most four attempts in total.
     */
    int codeNubs = 0;

    private int screenWidth;

    private int screenHeight;

    /**
     * Expects the clicked delete view's tag to be an Integer position into images. It removes that
     * entry and refreshes the grid.
     */
    View.OnClickListener delteImagOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            images.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns false so the touch still reaches the layout after the keyboard is hidden.
     */
    View.OnTouchListener hideKeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics are reported on a background task. Any exception is printed and swallowed, so
        // a failure there cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try{
                    LiteChat.chatclient.activityStatistics("通知发布");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_publish_new1);
        isWorkNotice = getIntent().getBooleanExtra("isWorkNotice", false);
        isClassNotice = getIntent().getBooleanExtra("isClassNotice",false);
        // Runs asynchronously, and the result is applied on the UI thread because ShowMainPop
        // reads isClassNotice there. Until the callback arrives, isClassNotice keeps the intent
        // extra's value. A null result hides the class-notice entry.
        NoticeNetWork noticeNetWork=new NoticeNetWork();
        noticeNetWork.getsubjects(new OKCall() {
            @Override
            public void ok(final Object o) {
                NoticePublishNew1ActivityWork.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(o==null){
                            isClassNotice=false;
                        }else {
                            isClassNotice=true;
                        }
                    }
                });
            }
        });
        platfromItem = PlatfromCompat.data();
        Intent _mIm = getIntent();
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img.setOnClickListener(this);
        send_notice_img = (ImageView) findViewById(R.id.send_notice_img);
        send_notice_img.setVisibility(View.GONE);
        screen_img = (ImageView) findViewById(R.id.screen_img);
        screen_img.setVisibility(View.GONE);
        tv_my_visible = (TextView) findViewById(R.id.tv_my_visible);
        isSchoolInFrom = _mIm.getBooleanExtra("flag", false);
        inflater = LayoutInflater.from(NoticePublishNew1ActivityWork.this);
        // May be null. The role block below only runs when both this and the platform prefix
        // exist.
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
        // Checking the title opens the mode popup and unchecking it dismisses the popup. The
        // popup's own dismiss listener unchecks the box again, so the two stay in step.
        title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShowMainPop(NoticePublishNew1ActivityWork.this, inflater, title_checkbox);
                } else {
                    if (plusPopWindow != null) {
                        plusPopWindow.dismiss();
                    }
                }
            }
        });

        popwindosview_tag = findViewById(R.id.popwindosview_tag);
        time_lout = (LinearLayout) findViewById(R.id.time_lout);
        time_lout.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        textTime = (TextView) findViewById(R.id.textTime);
        textTime.setOnClickListener(this);
        backView = findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRight = (TextView) findViewById(R.id.send_notice_tv);
        mTvSource = (TextView) findViewById(R.id.tv_class_text);
        Tvclass = (TextView) findViewById(R.id.tv_class);
        mLayoutSource = findViewById(R.id.layout_class);
        mLayoutSms = findViewById(R.id.layout_my_visible);
        smsCheckBox = (CheckBox) findViewById(R.id.switch_my_visible);
        toblayout = (TextView) findViewById(R.id.toblayout);
        toblayout.setVisibility(View.GONE);
        PlatfromItem _p = PlatfromCompat.data();
        // Default mode from the role. A school admin starts in teacher-notice mode (code 20,
        // select mode 2) with the mode checkbox as title. Anyone else starts in class-notice mode
        // (code 30, select mode 0) with a plain title.
        if (_p != null && _p.getIiprefix() != null) {
            iiprefix = _p.getIiprefix();
            if (loginResult != null) {
                if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation())) {
                    // 表示是学校管理员角色
                    title_checkbox.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                    title_checkbox.setText("发布教师通知");
                    Tvclass.setText("选择教师");
                    isSchoolInFrom = true;
                    oldselectmode = 2;
                    publishtypeCode = 20;
                } else {
                    Tvclass.setText("选择班级");
                    tvTitle.setVisibility(View.VISIBLE);
                    title_checkbox.setVisibility(View.GONE);
                    if (isSetSmsCheckbox()) {
                        tv_my_visible.setText("短信通知家长");
                    }
                    tvTitle.setText(R.string.title_aty_publish_notice_class);
                    isSchoolInFrom = false;
                    oldselectmode = 0;
                    publishtypeCode = 30;
                }
            }
        }

        LoginResult loginResult1 = (LoginResult) Lite.tableCache.readObject("_user_login");
        loginResult1.getOccupation();
        // The blocks below run in order and later ones win. A teacher gets the plain title and an
        // admin gets the checkbox. An admin who is also a teacher keeps the checkbox, and
        // isTecacher stays true so the popup shows the teacher-notice entry.
        if (UserType.getInstance().isTeacher()) {
            tvTitle.setVisibility(View.VISIBLE);
            title_checkbox.setVisibility(View.GONE);
        } else if (UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation())) {
            tvTitle.setVisibility(View.GONE);
            title_checkbox.setVisibility(View.VISIBLE);
        }

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        // An admin without the teacher role sets isTecacher to false, which hides the
        // teacher-notice entry in ShowMainPop. The next block turns it back on when both roles
        // apply.
        if (UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation())) {
            tvTitle.setVisibility(View.GONE);
            title_checkbox.setVisibility(View.VISIBLE);
            Lite.logger.v(TAG, "校管");
            isTecacher = false;
        }

        if (UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation()) && UserType.getInstance().isTeacher()) {
            tvTitle.setVisibility(View.GONE);
            title_checkbox.setVisibility(View.VISIBLE);
            isTecacher = true;
            Lite.logger.v(TAG, "校管+老师");
        }

        if (tvRight != null) {
            tvRight.setText(R.string.lib_tools_publish);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }
        mLayoutSms.setOnClickListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before the grid view listeners are set, because gridviewImg is only assigned
        // inside setupViews.
        setupViews();
        gridviewImg.setOnItemClickListener(this);
        gridviewImg.setOnItemLongClickListener(this);
        backView.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        mLayoutSource.setOnClickListener(this);

        if (loginResult1 != null) {
            mUserId = loginResult1.getSid();
            username = loginResult1.getName();
        } else {
            Toast.makeText(this, "登录信息错误", Toast.LENGTH_LONG).show();
        }

        // The SMS row is shown only for the listed prefixes. Elsewhere the row is hidden, but the
        // checkbox is still checked below and still feeds issendmsg.
        if (iiprefix != null && (iiprefix.equals("9836") || iiprefix.equals("836") || iiprefix.equals("925")|| iiprefix.equals("25"))) {
            mLayoutSms.setVisibility(View.VISIBLE);
        } else {
            mLayoutSms.setVisibility(View.GONE);
        }
        smsCheckBox.setChecked(true);
        mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
        // Homework mode is applied last, so it overrides every role-based setting above: plain
        // title, subject selection and code 40.
        if (isWorkNotice) {
            title_checkbox.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("作业通知");
            Tvclass.setText("选择学科");
            mTvSource.setText("已选择(0)人");
            publishtypeCode = 40;
        }
        // Both initializers look up views and so need setContentView to have run first.
        initAnuid();
        initDatePicker();
    }

    private LibSoundView soundView;

    private TextView cancelTV, playTimeTV, saveTV, hintTV;

    private ImageView record;

    private Button recordBtn, reRecordingBtn;

    private ImageView deleteRecord;

    /**
     * Camera output file read by the TAKEPHOTO result, which deletes it when the capture is not
     * accepted.
     */
    private File tempFile;

    // 临时录音路径
    private String temporarySoundPath;

    // 本地录音路径
    private String localSoundPath;

    // 弹出录音Dialog
    private Dialog voiceDialog;


    /**
     * The last saved recording. A later save deletes this file first, so only one saved clip stays
     * on disk.
     */
    private String oldLocaSoundPath;

    /**
     * Caches the screen size that showAddVoice uses to size the voice dialog, and wires the
     * record, delete and playback views to onClick.
     */
    private void initAnuid() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        deleteRecord = (ImageView) findViewById(R.id.delete_record);
        deleteRecord.setOnClickListener(this);
        record = (ImageView) findViewById(R.id.record);
        record.setOnClickListener(this);
        soundView = (LibSoundView) findViewById(R.id.libpwk_SoundView);
        soundView.setOnClickListener(this);
    }

    /**
     * Paired with onResume so the analytics page span covers only the time the screen is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PageNoticeSend");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PageNoticeSend");
    }

    /**
     * Creates images and the adapter that shares it, and limits the text to 180 characters through
     * MyLengthFilter, which also updates the remaining-count label.
     */
    private void setupViews() {
        images = new ArrayList<String>();
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutMain.setOnTouchListener(hideKeyboard);
        inputText = (EditText) findViewById(R.id.inputText);
        text_msg = (TextView) findViewById(R.id.text_msg);
        inputText.setFilters(new InputFilter[]{new MyLengthFilter(180, this)});

        gridviewImg = (ScrollViewGridview) findViewById(R.id.gridviewImg);
        gridviewImg.setOnTouchListener(this);
        mAdapter = new ImageGridViewAdapter(NoticePublishNew1ActivityWork.this, images, delteImagOnclick);
        mAdapter.setWith(getResources().getDisplayMetrics().widthPixels);
        gridviewImg.setAdapter(mAdapter);
    }

    /**
     * Removes the image at once without asking. Returning true consumes the long press, so
     * onItemClick does not also open the preview.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean res = false;
        String path = images.get(position);
        if (path != null) {
            images.remove(position);
            mAdapter.notifyDataSetChanged();
            res = true;
        }
        return res;
    }

    /**
     * Opens the preview with a copy of the whole list, the tapped position selected and deletion
     * allowed. The edited list comes back through OPEN_IMAGE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String s = images.get(position);
        List<String> _imgs = new ArrayList<String>(images);
        Intent intent = new Intent(this, LibImagePreviewActivity.class);
        intent.putExtra("IMAGE_URI_TYPE", 1);
        ArrayList<String> list = new ArrayList<String>(_imgs);
        intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
        intent.putExtra("IMAGE_SHOW_URI", false);
        intent.putExtra("IMAGE_SHOW_SELECT", position);
        intent.putExtra("IMAGE_SHOW_DELETE", true);
        startActivityForResult(intent, OPEN_IMAGE);
    }

    /**
     * Registered on the grid view in setupViews. It returns false so item clicks still work after
     * the keyboard hides.
     */
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * Leaves at once when there is no text and no image. A voice clip or a recipient selection
     * alone does not trigger the confirmation.
     */
    private void showExitDialog() {

        String _body = inputText.getText().toString();
        List<String> _imgs = new ArrayList<String>(images);

        if (StringCompat.isNull(_body) && _imgs.size() <= 0) {
            finish();
        } else {
            DialogBoxUtils.showAlert(this, getString(R.string.lib_tools_notice_publish),

                    getString(R.string.lib_tools_sure_exit_notice_publish),

                    new DialogBoxUtils.DialogCallback() {
                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Blocking upload that is called only from the background publish task. A response with code 1
     * yields data.url, or data.pic_src when url is absent. Any other code or any exception bumps
     * codeNubs and recurses while it is at most 3. For example, four failures in a row take
     * codeNubs through 1, 2, 3 and 4, and the fourth failure returns the initial empty string,
     * which the caller treats as an upload failure.
     */
    String uploadfilePic(String fileSrc) {
        String imageHttp = "";

        PlatfromItem _item = PlatfromCompat.data();
        String _http = _item.getRes_upload();
        try {
            String result = UriValue.uploadfileImage(NoticePublishNew1ActivityWork.this, _http, fileSrc);
            JSONObject _json = JSON.parseObject(result);
            Lite.logger.v(TAG, "图片返回json：" + _json);
            if (_json.getIntValue("code") == 1) {
                JSONObject _data = _json.getJSONObject("data");
                if (_data != null) {
                    if (_data.containsKey("url")) {
                        imageHttp = _data.getString("url");
                    } else if (_data.containsKey("pic_src")) {
                        imageHttp = _data.getString("pic_src");
                    }
                }

            } else {
                codeNubs++;
                if (codeNubs <= 3) {
                    Lite.logger.v(TAG, fileSrc + " 图重传第" + codeNubs + "次");
                    // The retry's result replaces imageHttp, so a later success is returned from
                    // the outer call.
                    imageHttp = uploadfilePic(fileSrc);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            codeNubs++;
            if (codeNubs <= 3) {
                Lite.logger.v(TAG, fileSrc + " 图重传第" + codeNubs + "次");
                imageHttp = uploadfilePic(fileSrc);
            }
        }
        if (imageHttp != null) {
            Lite.logger.d("UploadIMG", imageHttp);
        }
        return imageHttp;
    }

    /**
     * Voice upload. It posts the raw file to the platform upload base joined with a fixed path,
     * reads the same code and data shape as uploadfilePic, and makes a single attempt with no
     * retry.
     */
    String uploadfile(String fileSrc) {
        String imageHttp = "";

        PlatfromItem _item = PlatfromCompat.data();
        String _http = StringCompat.formatURL(_item.getRes_upload(), "/Home/Interface/uploadfile");
        try {
            String result = Lite.http.postFile(_http, new File(fileSrc));
            JSONObject _json = JSON.parseObject(result);
            Lite.logger.v(TAG, "图片返回json：" + _json);
            if (_json.getIntValue("code") == 1) {
                JSONObject _data = _json.getJSONObject("data");
                if (_data != null) {
                    if (_data.containsKey("url")) {
                        imageHttp = _data.getString("url");
                    } else if (_data.containsKey("pic_src")) {
                        imageHttp = _data.getString("pic_src");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageHttp != null) {
            Lite.logger.d("Uploadfile", imageHttp);
        }
        return imageHttp;
    }

    /**
     * True for two prefixes. In those it relabels the SMS switch and sends the notice text without
     * the type label and sender suffix.
     */
    public boolean isSetSmsCheckbox() {
        return platfromItem.getIiprefix().equals("25") || platfromItem.getIiprefix().equals("925");
    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.layoutback) || (v.getId() == R.id.back)) {
            showExitDialog();
        } else if ((v.getId() == R.id.submitBtn) || (v.getId() == R.id.send_notice_tv)) {

            // Send checks run in this order: at least one recipient, a network connection,
            // non-empty trimmed text, and a send time not in the past. Only after all four pass
            // does the loading dialog show.
            if (selectcontacList == null || selectcontacList.size() == 0) {
                LibToastUtils.showToast(this, getString(R.string.no_selecter_persion));
            } else {
                if (!Lite.netWork.isNetworkAvailable()) {
                    LibToastUtils.showToast(this, getString(R.string.networkerror));
                } else {
                    hideKeyboard();
                    String _body = inputText.getText().toString().trim();
                    if (StringCompat.isNull(_body)) {
                        LibToastUtils.showToast(this, getString(R.string.no_input_notice));
                    } else {
                        //判断时间大小
                        String time = textTime.getText().toString();
                        Date timeLong = null;
                        try {
                            timeLong = stringToDate2(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date date = new Date();
                        if (null != timeLong && date.getTime() > timeLong.getTime()) {
                            Toast.makeText(NoticePublishNew1ActivityWork.this, "所选时间要已是过去", Toast.LENGTH_LONG).show();
                        } else {
                            // With no platform prefix the tap does nothing, and no message is
                            // shown.
                            if (iiprefix != null) {
                                DialogUtils.getInstance().lloading(this, getString(R.string.text_send_ing));

                                Lite.tasks.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        postPublishClassMessage();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.layout_class) {
            // Maps the mode to the popup's noticeType: 10 gives 2, 20 gives 1, and both 30 and 40
            // give 3. isNewGroupContact is true except for iip "815". Both values are handed to
            // the popup through setData.
            if (iiprefix != null) {
                if (publishtypeCode == 10 || publishtypeCode == 20 || publishtypeCode == 30
                        || publishtypeCode == 40) {
                    Intent it = new Intent();
                    it.setClassName(this, "com.calvetro.iischool.ui.officesms.SelatContentActivity");
                    isNewGroupContact = true;
                    if (UserType.getInstance().getIip().equals("815")) {
                        isNewGroupContact = false;
                    }
                    if (publishtypeCode == 10) {
                        noticeType = 2;
                    }
                    if (publishtypeCode == 20) {
                        noticeType = 1;
                    }
                    if (publishtypeCode == 30) {
                        noticeType = 3;
                    }
                    // 作业ITEM层级显示，倒数第二级
                    if (publishtypeCode == 40) {
                        noticeType = 3;
                    }
                    showSelectPopWindos();
                }
            }
        } else if (v.getId() == R.id.layout_my_visible) {
            smsCheckBox.setChecked(!smsCheckBox.isChecked());
        } else if (v.getId() == R.id.sanjiao) {
            if (plusPopWindow != null) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            } else {
                ShowMainPop(this, inflater, title_checkbox);
            }
        } else if (v.getId() == R.id.parent_notice_tv) {
            // Unchecking the title first fires its listener, which dismisses plusPopWindow. The
            // explicit dismiss and null-out below then drop the reference. Parent mode uses select
            // mode 1 and code 10.
            title_checkbox.setChecked(false);
            isSchoolInFrom = true;
            title_checkbox.setText("发布家长通知");
            Tvclass.setText("选择家长");
            if (isSetSmsCheckbox()) {
                tv_my_visible.setText("短信通知");
            }
            plusPopWindow.dismiss();
            plusPopWindow = null;
            int selectmode = 1;
            // Recipients are cleared only when the select mode really changes. Choosing the
            // current mode again keeps the selection.
            if (oldselectmode != selectmode) {
                CacheSelectData.deleteAll();
                selectcontacList.clear();
            }
            mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
            oldselectmode = selectmode;
            publishtypeCode = 10;
        }
        // 班级通知
        else if (v.getId() == R.id.class_notice_tv) {
            // Class mode uses select mode 0 and code 30, and clears the selection only on a mode
            // change, the same way the parent branch does.
            title_checkbox.setChecked(false);
            isSchoolInFrom = false;
            title_checkbox.setText("发布班级通知");
            if (isSetSmsCheckbox()) {
                tv_my_visible.setText("短信通知家长");
            }
            plusPopWindow.dismiss();
            plusPopWindow = null;
            publishtypeCode = 30;
            int selectmode = 0;
            Tvclass.setText("选择班级");
            if (oldselectmode != selectmode) {
                CacheSelectData.deleteAll();
                selectcontacList.clear();
            }
            mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
            oldselectmode = selectmode;
        }
        // 展示时间选择
        else if (v.getId() == R.id.textTime) {
            // setTextTime always resets SelectorTime to the current minute, and with true the
            // picker opens at that time.
            setTextTime(SelectorTime, true);
        }
        // 教师通知
        else if (v.getId() == R.id.class_teacher_notice_tv) {
            // Unlike the parent and class branches, teacher mode always clears the cache and the
            // selection, even when it was already the active mode.
            title_checkbox.setChecked(false);
            title_checkbox.setText("发布教师通知");
            Tvclass.setText("选择教师");

            if (isSetSmsCheckbox()) {
                tv_my_visible.setText("短信通知");
            }
            plusPopWindow.dismiss();
            plusPopWindow = null;
            int selectmode = 2;
            publishtypeCode = 20;
            oldselectmode = selectmode;
            CacheSelectData.deleteAll();
            selectcontacList.clear();
            mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
        }
        // 时间选择
        else if ((v.getId() == R.id.time_lout) || (v.getId() == R.id.tv_time)) {
            setTextTime(SelectorTime, true);
        }
        // 录音
        else if (v.getId() == R.id.record) {
            // Only one voice clip is allowed. The dialog opens again only after delete_record
            // clears localSoundPath.
            if (StringCompat.isNotNull(localSoundPath)) {
                Toast.makeText(NoticePublishNew1ActivityWork.this, "已添加语音信息", Toast.LENGTH_SHORT).show();
            } else {
                showAddVoice();
            }
        } else if (v.getId() == R.id.save) {
            // Playback and the play tick stop first. State 1 means nothing was recorded and state
            // 2 means recording is still running. Otherwise, in state 3 or 4, the temporary clip
            // is promoted to localSoundPath. deleteRecordFile nulls localSoundPath, which is why
            // the promotion comes after the old file is deleted.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            handler.removeCallbacks(runnablePlay);
            if (recordState == 1) {
                Toast.makeText(NoticePublishNew1ActivityWork.this, "请先录音", Toast.LENGTH_SHORT).show();
            } else if (recordState == 2) {
                Toast.makeText(NoticePublishNew1ActivityWork.this, "请先停止录音", Toast.LENGTH_SHORT).show();
            } else {
                if (oldLocaSoundPath != null) {
                    deleteRecordFile(oldLocaSoundPath);
                }
                if (null != voiceDialog && voiceDialog.isShowing()) {
                    voiceDialog.dismiss();
                }
                // Resets the state machine so the next dialog starts idle. recordLenth keeps the
                // clip length for the attachment.
                recordState = 1;
                num = 0;
                localSoundPath = temporarySoundPath;
                oldLocaSoundPath = localSoundPath;
                temporarySoundPath = null;
                deleteRecord.setVisibility(View.VISIBLE);
                soundView.setVisibility(View.VISIBLE);
                soundView.setSoundSize(recordLenth);
                soundView.setSoundPath(localSoundPath);
            }
        } else if (v.getId() == R.id.cancel) {
            // deleteRecordFile also nulls localSoundPath. stopRecording then stores the recorder's
            // returned path and sets state 3, which is overridden to 1 just below.
            if (temporarySoundPath != null) {
                deleteRecordFile(temporarySoundPath);
            }
            stopRecording();
            if (null != voiceDialog && voiceDialog.isShowing()) {
                voiceDialog.dismiss();
            }
            recordState = 1;
            num = 0;
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            handler.removeCallbacks(runnablePlay);
        } else if (v.getId() == R.id.record_btn) {
            // Cycles the states: 1 starts recording (then 2), 2 stops it (then 3), 3 plays the
            // clip (then 4), and 4 stops playback (back to 3).
            if (recordState == 1) {
                startRecording();
            } else if (recordState == 2) {
                stopRecording();
            } else if (recordState == 3) {
                num = recordLenth;
                startPlay();
            } else if (recordState == 4) {
                stopPlay();
            }
        } else if (v.getId() == R.id.re_recording) {
            // Throws away the unsaved take and records again. The re-record button stays hidden
            // until stopRecording shows it.
            if (temporarySoundPath != null) {
                deleteRecordFile(temporarySoundPath);
            }
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            handler.removeCallbacks(runnablePlay);
            startRecording();
            reRecordingBtn.setVisibility(View.GONE);
        } else if (v.getId() == R.id.delete_record) {
            // Removes the saved clip. Clearing localSoundPath here lets the record button open the
            // dialog again and keeps the clip out of the next publish.
            if (soundView.isPlaying()) {
                soundView.stopSound();
            }
            deleteRecord.setVisibility(View.GONE);
            soundView.setVisibility(View.GONE);
            if (localSoundPath != null) {
                deleteRecordFile(localSoundPath);
            }
        } else if (v.getId() == R.id.libpwk_SoundView) {
            if (!soundView.isPlaying()) {
                soundView.playSound();
            } else {
                soundView.stopSound();
            }
        } else if (v.getId() == R.id.add_img) {
            // Checks against a literal 9, so the picker is not opened when the grid is already
            // full.
            if (images.size() == 9) {
                Toast.makeText(this, "最多添加9张图片", Toast.LENGTH_SHORT).show();
            } else {
                handleImage();
            }
        }
    }

    /**
     * The popup is created once and reused. Its callback may run off the UI thread, so the update
     * is posted to it. A non-null result replaces selectcontacList, an empty result blanks the
     * count label, and a null result leaves the selection unchanged.
     */
    private void showSelectPopWindos() {
        if (selectContactsPopwindows == null) {
            selectContactsPopwindows = new SelectContacts_Work_AllSubjectPopWindos(this, new OKCall() {
                @Override
                public void ok(final Object o) {
                    if (o != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectcontacList.clear();
                                ArrayList<DepartmentBean3> selectcontacListtemp = (ArrayList<DepartmentBean3>) o;
                                if (selectcontacListtemp != null && selectcontacListtemp.size() > 0) {
                                    selectcontacList.addAll(selectcontacListtemp);
                                    mTvSource.setText("已选择(" + selectcontacListtemp.size() + ")人");
                                } else {
                                    mTvSource.setText("");
                                }
                            }

                        });
                    }
                }
            });
        }
        selectContactsPopwindows.showAsDropDown(popwindosview_tag);
        // setData runs on every open. The network reload happens only when noticeType differs from
        // the last one loaded. tempType starts at -1, so the first open always loads. For example,
        // class (3) then parent (2) reloads, while opening parent twice loads once.
        selectContactsPopwindows.setData(isNewGroupContact, false, true, noticeType);
        if (tempType != noticeType) {
            selectContactsPopwindows.postNetWork();
        }

        tempType = noticeType;

    }

    /**
     * 删除录音文件
     *
     * @param folderPath 文件路径
     */
    private void deleteRecordFile(String folderPath) {
        File file = new File(folderPath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        localSoundPath = null;
    }

    /**
     * Inflates a fresh layout each time and rebinds the dialog fields, so recordBtn, hintTV and
     * the others always point at the current dialog. The Dialog object itself is reused. It cannot
     * be cancelled, so only save or cancel closes it. It fills the screen width and half the
     * height at the bottom.
     */
    private void showAddVoice() {
        View viewcontent = inflater.inflate(R.layout.addvoice_notice, null);
        saveTV = (TextView) viewcontent.findViewById(R.id.save);
        cancelTV = (TextView) viewcontent.findViewById(R.id.cancel);
        playTimeTV = (TextView) viewcontent.findViewById(R.id.play_time);
        hintTV = (TextView) viewcontent.findViewById(R.id.hint);
        recordBtn = (Button) viewcontent.findViewById(R.id.record_btn);
        reRecordingBtn = (Button) viewcontent.findViewById(R.id.re_recording);
        saveTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        reRecordingBtn.setOnClickListener(this);
        if (null == voiceDialog) {
            voiceDialog = new Dialog(this, R.style.update_dialog);
        }

        voiceDialog.setContentView(viewcontent);
        voiceDialog.setCancelable(false);
        Window dialogWindow = voiceDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        lp.height = (int) (screenHeight * 0.5);
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);

        voiceDialog.show();
    }

    private void startRecording() {
        // State 2 is set before the recorder starts, so a second tap on the button stops it. The
        // timer label restarts at 00:00, and the first tick is posted one second later.
        recordState = 2;
        LibSoundPlayerUtils.onCreate(this).startRecording(null);
        recordBtn.setBackgroundResource(R.drawable.record_pause_bg);
        hintTV.setText("点击停止录音");
        playTimeTV.setVisibility(View.VISIBLE);
        num = 0;
        Date nedate = new Date();
        nedate.setTime(num * 1000);
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("mm:ss");
        // Formats the seconds as mm:ss through a Date built from num * 1000 milliseconds. For
        // example, num 65 shows 01:05.
        playTimeTV.setText(formatter.format(nedate));
        handler.postDelayed(runnableRecord, 1000);
    }

    /**
     * Keeps the recorder's output path as the unsaved take, stops the tick and moves to state 3,
     * where the button plays the take.
     */
    private void stopRecording() {
        temporarySoundPath = LibSoundPlayerUtils.onCreate(this).stopRecording();
        handler.removeCallbacks(runnableRecord);
        recordState = 3;
        recordBtn.setBackgroundResource(R.drawable.record_play_bg);
        hintTV.setText("点击播放录音");
        reRecordingBtn.setVisibility(View.VISIBLE);
        soundView.setSoundSize(180);
    }

    /**
     * Restarts the counter at 0 and starts the play tick. The player is created lazily and reused.
     * It is reset and given the take only when coming from state 3. A failed prepare is printed
     * and start is still called.
     */
    private void startPlay() {
        recordBtn.setBackgroundResource(R.drawable.record_pause_bg);
        hintTV.setText("点击停止播放");
        num = 0;
        Date nedate = new Date();
        nedate.setTime(num * 1000);
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("mm:ss");
        playTimeTV.setText(formatter.format(nedate));
        handler.postDelayed(runnablePlay, 1000);
        if (mp == null) {
            mp = new MediaPlayer();
        }
        try {
            if (recordState == 3) {
                mp.reset();
                mp.setDataSource(temporarySoundPath);
                mp.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!mp.isPlaying()) {
            mp.start();
        }
        recordState = 4;
    }

    /**
     * Puts the label back to the full clip length (recordLenth seconds) and returns to state 3,
     * where the button offers play again.
     */
    private void stopPlay() {
        recordState = 3;
        recordBtn.setBackgroundResource(R.drawable.record_play_bg);
        handler.removeCallbacks(runnablePlay);
        Date nedate = new Date();
        nedate.setTime(recordLenth * 1000);
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("mm:ss");
        playTimeTV.setText(formatter.format(nedate));
        hintTV.setText("点击播放录音");
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * 1 is idle, 2 is recording, 3 is a take exists and is stopped, 4 is playing.
     */
    private int recordState = 1; //录音初始状态

    MediaPlayer mp;

    /**
     * Created during activity construction on the main thread, so the posted tick runnables can
     * update the dialog views directly.
     */
    private Handler handler = new Handler();

    /**
     * Seconds counter shared by the record and play ticks, reset to 0 when each one starts.
     */
    private int num = 0;

    /**
     * Length of the last recording in seconds, updated on each record tick. It is the play tick's
     * stop point and the attachment's time.
     */
    private int recordLenth = 0;

    //录音
    private Runnable runnableRecord = new Runnable() {
        @Override
        public void run() {
            if (num == 180) {
                stopRecording();
                handler.removeCallbacks(this);
            } else {
                num++;
                recordLenth = num;
                Date nedate = new Date();
                nedate.setTime(num * 1000);
                java.text.SimpleDateFormat formatter1 = new java.text.SimpleDateFormat("mm:ss");
                playTimeTV.setText(formatter1.format(nedate));
                handler.postDelayed(this, 1000);
            }
        }
    };

    //播放
    private Runnable runnablePlay = new Runnable() {
        @Override
        public void run() {
            num++;
            Date nedate = new Date();
            nedate.setTime(num * 1000);
            java.text.SimpleDateFormat formatter1 = new java.text.SimpleDateFormat("mm:ss");
            playTimeTV.setText(formatter1.format(nedate));
            if (num != recordLenth) {
                handler.postDelayed(this, 1000);
            } else {
                recordState = 3;
                recordBtn.setBackgroundResource(R.drawable.record_play_bg);
                hintTV.setText("点击播放录音");
            }
        }
    };

    /**
     * Always overwrites SelectorTime with the current minute in yyyy-MM-dd HH:mm. With isOne true
     * the picker opens at now, otherwise at textTime's current text.
     */
    public void setTextTime(String time, boolean isOne) {
        Date date = new Date();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SelectorTime = sdf.format(date);
        if (isOne) {
            customDatePicker2.show(SelectorTime);
        } else {
            customDatePicker2.show(textTime.getText().toString());
        }

    }

    /**
     * The picker writes its yyyy-MM-dd HH:mm string straight into textTime without a check.
     * Rejecting a past time happens only when the user presses send.
     */
    private void initDatePicker() {
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                textTime.setText(time);
            }
        }, "1900-01-01 00:00", "2100-01-01 00:00");
        // 显示时和分
        customDatePicker2.showSpecificTime(true);
        customDatePicker2.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Produces seconds. When stringToDate2 parses such a string, it reads only the leading
     * yyyy-MM-dd HH:mm part, because DateFormat.parse(String) does not need the whole text.
     */
    public String dateToString(Date data) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data);
    }

    /**
     * Reads the year/month/day form used by textTimeClick, which is a different layout from what
     * the picker writes.
     */
    public Date stringToDate(String strTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return formatter.parse(strTime);
    }

    /**
     * Matches the picker's output and is used by the send-time check in onClick.
     */
    public Date stringToDate2(String strTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.parse(strTime);
    }

    /**
     * Runs on a Lite.tasks background thread, so every network call here blocks. Images upload
     * first and then the voice file, and any failed upload ends the publish before the notice is
     * posted. It always ends in callUI, except when PlatfromCompat.data() returns null.
     */
    void postPublishClassMessage() {
        // 附件
        ArrayList<Object> attachEntyArrayList = new ArrayList<>();
        // Iterates over a copy, so edits to images during the upload do not affect the loop.
        List<String> _copy = new ArrayList<String>(images);

        List<String> _imgsUrls = new ArrayList<String>();
        for (String _imgFile : _copy) {
            // Reset for each image, so each image gets its own three retries.
            codeNubs = 0;
            String _httpURL = uploadfilePic(_imgFile);
            // The first image that fails aborts everything with code 100. Images already uploaded
            // in this run are not kept for a later attempt.
            if (StringCompat.isNull(_httpURL)) {
                callUI(false, 100);
                return;
            } else {
                _imgsUrls.add(_httpURL);
            }
        }
        if (StringCompat.isNotNull(localSoundPath)) {
            String soundpath = uploadfile(localSoundPath);
            if (StringCompat.isNull(soundpath)) {
                callUI(false, 200);
                return;
            } else {
                // Reduces the URL to its path and splits it into a directory that keeps its
                // trailing slash and a file name. The postfix is everything after the first dot.
                // For example, a path of /a/b/x.amr gives a path of /a/b/, a name of x.amr and a
                // postfix of amr, while y.tar.gz would give tar.gz.
                soundpath = getPathImagString(soundpath);
                String name = soundpath.substring(soundpath.lastIndexOf("/") + 1, soundpath.length());
                soundpath = soundpath.substring(0, soundpath.lastIndexOf("/") + 1);
                PublishNoticeAttachEnty publishNoticeAttachEnty = new PublishNoticeAttachEnty();
                // Type 3 marks the voice attachment and type 2 an image. The voice entry is added
                // before the images.
                publishNoticeAttachEnty.setType(3);
                publishNoticeAttachEnty.setName(name);
                publishNoticeAttachEnty.setPath(soundpath);
                publishNoticeAttachEnty.setTime(recordLenth);
                publishNoticeAttachEnty.setPostfix(name.substring(name.indexOf(".") + 1, name.length()));
                attachEntyArrayList.add(publishNoticeAttachEnty);
                Lite.logger.v(TAG, "音频服务器地址：" + soundpath);
            }
        }

        for (String imgpath : _imgsUrls) {
            imgpath = getPathImagString(imgpath);
            String name = imgpath.substring(imgpath.lastIndexOf("/") + 1, imgpath.length());
            imgpath = imgpath.substring(0, imgpath.lastIndexOf("/") + 1);
            PublishNoticeAttachEnty publishNoticeAttachEnty = new PublishNoticeAttachEnty();
            publishNoticeAttachEnty.setType(2);
            publishNoticeAttachEnty.setName(name);
            publishNoticeAttachEnty.setPath(imgpath);
            publishNoticeAttachEnty.setPostfix(name.substring(name.indexOf(".") + 1, name.length()));
            attachEntyArrayList.add(publishNoticeAttachEnty);
        }

        String shorturl = "";
        boolean ok = false;
        // A short URL is requested only when there are attachments. Otherwise shorturl is sent as
        // an empty string.
        if (attachEntyArrayList.size() > 0) {
            NoticeNetWork noticeNetWork = new NoticeNetWork();
            shorturl = noticeNetWork.getshorturl(null);
        }
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            try {
                String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                        "TSB_ISCHOOL_MOOC_SERVER/notice/sendnotice");
                org.json.JSONObject _json = new org.json.JSONObject();
                _json.put("userid", mUserId);
                _json.put("noticetype", publishtypeCode);
                _json.put("terminaltype", 2);
                _json.put("shorturl", shorturl);
                String _input = inputText.getText().toString();
                String heilongjiangContent = inputText.getText().toString();
                // Builds the labelled text. The type label goes in front and the sender's name at
                // the end, and this text is sent unless isSetSmsCheckbox is true.
                if (publishtypeCode == 10) {
                    _input = "[家长通知] " + _input;
                } else if (publishtypeCode == 20) {
                    _input = "[教师通知] " + _input;
                } else if (publishtypeCode == 30) {
                    _input = "[班级通知] " + _input;
                } else if (publishtypeCode == 40) {
                    _input = "[作业通知] " + _input;
                } else if (publishtypeCode == 50) {
                    _input = "[成绩通知] " + _input;
                } else if (publishtypeCode == 60) {
                    _input = "[评语通知] " + _input;
                } else if (publishtypeCode == 70) {
                    _input = "[其它通知] " + _input;
                }
                LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");

                _input = _input + " 发件人:" + loginResult.getName();
                if (isSetSmsCheckbox()) {
                    _json.put("noticecontent", heilongjiangContent);
                } else {
                    _json.put("noticecontent", _input);
                }

                StringBuffer stringBuffer = new StringBuffer();
                Map<String, String> classMap = new HashMap<>();
                // For parent notices, recipients are keyed by getSuperior, so several recipients
                // with the same superior add one class id, the last one seen. Other modes join
                // user ids with a trailing comma. For example, users a and b give "a,b,".
                for (DepartmentBean3 userid : selectcontacList) {
                    if (publishtypeCode == 10) {
                        classMap.put(userid.getSuperior(), userid.getClassid());
                    } else {
                        stringBuffer.append(userid.getUserid() + ",");
                    }
                }

                org.json.JSONArray _classArray = new org.json.JSONArray();
                for (Map.Entry<String, String> entry : classMap.entrySet()) {
                    _classArray.put(entry.getValue());
                }
                if (publishtypeCode == 10) {
                    _json.put("classidlist", _classArray);
                } else {
                    _json.put("useridlist", stringBuffer.toString());
                }

                //定时发布
                String publishtime = textTime.getText().toString();
                if (StringCompat.notEmpty(publishtime)) {
                    _json.put("publishtime", textTime.getText().toString());
                } else {
                    _json.put("publishtime", "");
                }

                // 是否选择短信通知
                if (smsCheckBox.isChecked()) {
                    _json.put("issendmsg", 1);
                } else {
                    _json.put("issendmsg", 0);
                }

                if (UserType.getInstance().getIip().equals("849")) {
                    _json.put("issendmsg", 0);
                }

                if (UserType.getInstance().getIip().equals("3")) {
                    _json.put("issendmsg", 0);
                }

                if (UserType.getInstance().getIip().equals("4")) {
                    _json.put("issendmsg", 0);
                }

                _json.put("attachments", JsonOrEntyTools.getJSONArray(attachEntyArrayList));

                _json.put("username", username);

                String _send = _json.toString();

                // Success needs a body whose code is 1. A null body, any other code, or an
                // exception (caught below) all report failure through WHAT_SEND_HTTP.
                byte[] bytes = Lite.http.postJSON2(_url, _send);
                if (bytes != null) {
                    String _jsonString = new String(bytes, "UTF-8");
                    Lite.logger.i(TAG, "RESULT-->" + _jsonString);
                    JSONObject _resultJSON = JSON.parseObject(_jsonString);
                    if (_resultJSON.containsKey("code")) {
                        int _code = _resultJSON.getIntValue("code");
                        if (_code == 1) {
                            ok = true;
                        }
                    }
                }
                callUI(ok, WHAT_SEND_HTTP);
            } catch (Exception e) {
                e.printStackTrace();
                callUI(false, WHAT_SEND_HTTP);
            }
        }
    }

    /**
     * Strips everything up to the first slash after "//". For example, a URL with path /x/y.png
     * becomes /x/y.png. A string without "//" is returned unchanged.
     */
    public String getPathImagString(String imgpathHttp) {
        System.out.println();
        if (imgpathHttp.indexOf("//") != -1) {
            String imgpath = imgpathHttp.substring(imgpathHttp.indexOf("//") + 2, imgpathHttp.length());
            imgpath = imgpath.substring(imgpath.indexOf("/"), imgpath.length());
            Lite.printter.println(imgpath);
            Lite.printter.println("========================");
            imgpathHttp = imgpath;
        }
        return imgpathHttp;
    }

    /**
     * Builds an HTML fragment of the body followed by img tags. With maxImage true it uses the
     * full URL at height 200 with an optional title. With false it points at a thumbnail at height
     * 120 by inserting _s before the extension, so pic.jpg becomes pic_s.jpg. replaceAll treats
     * the extension as a regular expression and rewrites every match in the URL.
     */
    public static String htmlString(List<String> httpurl, String _title, String _body, boolean maxImage) {

        StringBuilder _buf = new StringBuilder();
        _buf.append("<div tb_show=\"").append("simple\"").append(" >");
        _buf.append("<p>");
        if (_body != null) {
            _buf.append(_body);
        }
        if (maxImage) {
            for (String _url : httpurl) {
                if (StringCompat.isNotNull(_url)) {
                    String _fileName = _url.substring(_url.lastIndexOf("/") + 1);
                    _buf.append("<img alt=\"").append(_fileName).append("\"");
                    _buf.append(" ");
                    _buf.append("src=\"").append(_url).append("\"");
                    _buf.append(" ").append("style=\"").append("height:200px\"");
                    if (_title != null) {
                        _buf.append(" ").append("title=\"").append(_title).append("\"");
                    }
                    _buf.append(" />");
                }
            }
        } else {
            for (String _url : httpurl) {
                if (StringCompat.isNotNull(_url)) {
                    String _fileName = _url.substring(_url.lastIndexOf("/") + 1);
                    String _extName = _fileName.substring(_fileName.lastIndexOf("."));
                    _buf.append("<img alt=\"").append(_fileName).append("\"");
                    _buf.append(" ");
                    _buf.append("src=\"").append(_url.replaceAll(_extName, "_s" + _extName)).append("\"");
                    _buf.append(" ").append("style=\"").append("height:120px\"");
                    _buf.append(" />");
                }
            }
        }
        _buf.append("</p>");
        _buf.append("</div>");
        return _buf.toString();
    }

    /**
     * Moves the result onto the UI thread and always dismisses the loading dialog. A successful
     * send clears the cached selection, returns RESULT_OK and finishes. Any failure shows a toast
     * and keeps the screen so the user can retry. 100 means an image upload failed and 200 means
     * the voice upload failed.
     */
    void callUI(final boolean ok, final int what) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (what == WHAT_SEND_HTTP) {
                    DialogUtils.getInstance().dismsiDialog();
                    if (ok) {
                        CacheSelectData.deleteAll();
                        LibToastUtils.showToast(NoticePublishNew1ActivityWork.this, getString(R.string.text_send_data_ok));
                        Intent mIm = new Intent();
                        // RESULT_OK tells the caller a notice was published.
                        setResult(RESULT_OK, mIm);
                        finish();
                    } else {
                        LibToastUtils.showToast(NoticePublishNew1ActivityWork.this, getString(R.string.text_send_data_ko));
                    }
                } else if (what == WHAT_SEND_IMAGE_HTTP) {
                    DialogUtils.getInstance().dismsiDialog();
                    if (ok) {
                    } else {
                    }
                } else if (what == 100) {
                    DialogUtils.getInstance().dismsiDialog();
                    LibToastUtils.showToast(NoticePublishNew1ActivityWork.this, "图片上传失败，请稍后重试");
                } else if (what == 200) {
                    DialogUtils.getInstance().dismsiDialog();
                    LibToastUtils.showToast(NoticePublishNew1ActivityWork.this, "音频上传失败，请稍后重试");
                }
            }

        });
    }

    /**
     * Forces focus on the text box before asking the input method manager to show the keyboard.
     */
    public void showKeyboard() {
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
    }

    /**
     * The back key goes through the same exit check as the back button. Returning true stops the
     * default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * callUI codes. The upload failures use the literals 100 and 200.
     */
    final int WHAT_SEND_HTTP = 1;

    final int WHAT_SEND_IMAGE_HTTP = 2;

    /**
     * Passes the current paths as default_list so the selector opens with them already picked. The
     * CHOOSEPTOTO result then replaces images as a whole, which is how deselected images
     * disappear.
     */
    public void handleImage() {
        ArrayList<String> _copy = new ArrayList<String>(images);
        Intent intent = new Intent(this, LibImageSelectorActivity.class);

        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MAX_IMAGE);
        if (_copy.size() > 0) {
            intent.putStringArrayListExtra("default_list",
                    _copy);
        }
        intent.putExtra("show_preview", true);
        intent.putExtra("select_count_mode",
                1);
        startActivityForResult(intent, CHOOSEPTOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pathList is reused by both image cases. CHOOSEPTOTO is applied whenever data is present,
        // whatever the resultCode, while OPEN_IMAGE needs RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        List<String> pathList = null;
        File _file = null;
        switch (requestCode) {
            case SELECT_ERROR_SOURCE:
                if ((resultCode == RESULT_OK) && (iiprefix != null)) {

                    // data is read without a null check, so this branch relies on the selection
                    // screen returning an intent together with RESULT_OK.
                    boolean iselect = data.getBooleanExtra("isselect", false);
                    isNodataClas = data.getBooleanExtra("isNodataClas", false);
                    if (iselect) {

                        selectcontacList.clear();
                        List<DepartmentBean3> array = CacheSelectData.getmap3_workALL("selsectuser");
                        if (array != null && array.size() > 0) {
                            selectcontacList.addAll(array);
                            mTvSource.setText("已选择(" + array.size() + ")人");
                        } else
                            mTvSource.setText("已选择(0)人");
                    } else
                        mTvSource.setText("已选择(0)人");
                }
                break;
            case TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // A photo replaces every selected image rather than being added to them.
                    images.clear();
                    images.add(tempFile.getPath());
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (tempFile != null) {
                        _file = tempFile;
                        if (_file.exists()) {
                            _file.delete();
                        }
                    }
                }
                break;
            case CHOOSEPTOTO:
                if (data != null) {
                    pathList = data
                            .getStringArrayListExtra("select_result");
                    if (pathList != null) {

                        images.clear();
                        images.addAll(pathList);
                        mAdapter.notifyDataSetChanged();

                    }
                }
                break;
            case OPEN_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        pathList = data
                                .getStringArrayListExtra("select_result");
                        if (pathList != null) {

                            images.clear();
                            images.addAll(pathList);
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                }
                break;
        }
    }

    private void hideKeyboard() {
        // Guards against touches that arrive before imm or inputText is assigned in onCreate.
        if (imm != null && inputText != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection cache, so the next time this screen opens no recipients are
        // pre-selected.
        CacheSelectData.deleteAll();
    }

    /**
     * Builds a new popup each time, and its rows route their clicks into onClick. The teacher row
     * is hidden unless isTecacher is true. Without class notices the class row and its divider are
     * hidden, and the height is 180 instead of 270 in 720x1280 design units scaled by AutoSize.
     * Closing the popup unchecks title_checkbox.
     */
    public void ShowMainPop(View.OnClickListener onClickListener, LayoutInflater inflater, View parent) {
        View menu = inflater.inflate(R.layout.show_pop_notice_new, null);

        TextView parent_notice_tv = (TextView) menu.findViewById(R.id.parent_notice_tv);
        parent_notice_tv.setOnClickListener(onClickListener);
        TextView class_notice_tv = (TextView) menu.findViewById(R.id.class_notice_tv);
        View classNoticeLine = menu.findViewById(R.id.class_notice_line);
        class_notice_tv.setOnClickListener(onClickListener);
        TextView class_teacher_notice_tv = (TextView) menu.findViewById(R.id.class_teacher_notice_tv);
        class_teacher_notice_tv.setOnClickListener(onClickListener);
        if (!isTecacher) {
            class_teacher_notice_tv.setVisibility(View.GONE);
        }

        // 获取屏幕宽高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        AutoSize autoSize;
        // 班级下无科目时不展示班级通知
        if (!isClassNotice) {
            classNoticeLine.setVisibility(View.GONE);
            class_notice_tv.setVisibility(View.GONE);
            autoSize = AutoSize.make(720.0f, 1280.0f, screenWidth, screenHeight, 400.0f, 180.0f);

        } else {
            autoSize = AutoSize.make(720.0f, 1280.0f, screenWidth, screenHeight, 400.0f, 270.0f);
        }


        plusPopWindow = new PopupWindow(menu, autoSize.width, autoSize.height);
        plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
        plusPopWindow.setOutsideTouchable(true);
        plusPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title_checkbox.setChecked(false);
            }
        });
        // Centres the popup under its anchor. For example, a popup 400 pixels wide under a
        // 200-pixel anchor gives xoff 100, and showing it at -100 puts both centres on the same
        // line.
        int xoff = plusPopWindow.getWidth() / 2 - parent.getWidth() / 2;
        plusPopWindow.update();
        plusPopWindow.showAsDropDown(parent, -xoff, 0);
    }

    /**
     * Current time string, rewritten by each setTextTime call and used as the picker's start time.
     */
    String SelectorTime = "";

    /**
     * Parses the year/month/day form, rejects a time already past with a toast, and otherwise
     * writes the time in yyyy-MM-dd HH:mm:ss form to textTime. The send check still parses that
     * text because it ignores the trailing seconds.
     */
    TextTimeClick textTimeClick = new TextTimeClick() {

        @Override
        public void OntextView(String time) {
            Lite.logger.v(TAG, "shijian :" + time);
            try {
                //校验时间
                timeLong = stringToDate(time);
                Date date = new Date();
                if (date.getTime() > timeLong.getTime()) {
                    Toast.makeText(NoticePublishNew1ActivityWork.this, "所选时间要已是过去", Toast.LENGTH_LONG).show();
                } else {
                    time = dateToString(timeLong);
                    textTime.setText(time);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    Date timeLong;

    SimpleDateFormat sdf;

    /**
     * Limits the text length and updates the remaining-count label. keep is the room left once the
     * replaced span is removed. For example, with max 180, 170 characters present and 15 being
     * inserted at start 0, keep is 10, so only the first 10 are kept and the label shows 0. A high
     * surrogate at the cut point is dropped so a surrogate pair is never split.
     */
    class MyLengthFilter implements InputFilter {
        private final int mMax;

        private Context context;

        public MyLengthFilter(int max, Context context) {
            mMax = max;
            this.context = context;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            int keep = mMax - (dest.length() - (dend - dstart));
            CharSequence _charSequence = null;
            if (keep <= 0) {
                Toast.makeText(context, "字数不能超过" + mMax, Toast.LENGTH_SHORT).show();
                text_msg.setText("还能输入0个字");
                _charSequence = "";
            } else {
                if (keep >= end - start) {
                    // Returning null accepts the whole insertion. For example, inserting 3
                    // characters at start 0 with keep 10 shows 7 left.
                    text_msg.setText("还能输入" + (keep - end) + "个字");
                    _charSequence = null; // keep original
                } else if (keep <= end) {
                    text_msg.setText("还能输入0个字");
                    Toast.makeText(context, "字数不能超过" + mMax, Toast.LENGTH_SHORT).show();
                    keep += start;
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                    }
                    _charSequence = source.subSequence(start, keep);
                } else {
                    keep += start;
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
            return _charSequence;
        }

        public int getMax() {
            return mMax;
        }
    }

    public static final String EXTRA_SUBJECT_LIST = "EXTRA_SUBJECT_LIST";

    TextView Tvclass;

    /**
     * The recipients. They are filled by the popup callback or the SELECT_ERROR_SOURCE result,
     * cleared when the mode changes, and must not be empty before a send.
     */
    ArrayList<DepartmentBean3> selectcontacList = new ArrayList<>();

    SelectContacts_Work_AllSubjectPopWindos selectContactsPopwindows = null;

    /**
     * noticeType of the last popup load. The -1 start forces a load on the first open.
     */
    int tempType = -1;

    int noticeType;

    boolean isNewGroupContact;

    LinearLayout time_lout;

    TextView tv_time, textTime;

    boolean isNodataClas = false;

    /**
     * Defaults to true and is set to false only for a school admin who is not also a teacher.
     * ShowMainPop reads it to show or hide the teacher-notice row.
     */
    boolean isTecacher = true;

    /**
     * Starts from the intent extra and is then overwritten by the subjects callback. When false,
     * the class-notice row is hidden in the mode popup.
     */
    boolean isClassNotice = false;
}
