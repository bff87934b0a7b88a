/*
 * An Android screen where a teacher or school admin writes a short notice, attaches up to nine
 * images, picks recipients and an optional publish time, and sends it. Images are kept in the
 * images list, which ends with a placeholder cell that opens the image picker. Recipients come
 * back from a contact-picker activity through CacheSelectData into selectcontacList. The publish
 * mode, held in publishtypeCode and oldselectmode, decides which picker opens and which noticetype
 * is sent. On send, the UI thread checks the network, text and recipients; a Lite.tasks worker
 * then uploads each image, builds the JSON request and posts it, and callUI returns the result to
 * the UI thread.
 */
package com.calvetro.app.notice;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.LibSelecterCodeActivity;
import com.calvetro.app.notice.interfaces.TextTimeClick;
import com.calvetro.app.notice.util.DateTimePickDialogUtil;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.datepicker.DataPickDialogUtils;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.LibToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the click, item-click, item-long-click and touch listener on
 * many views, so onClick tells them apart only by view id and the grid callbacks rely on the
 * images list matching the adapter.
 */
public class NoticePublishNewActivity extends ToolsBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
    String TAG = "NoticePublishActivity";
    public static final String EXTRA_SUBJECT_LIST = "EXTRA_SUBJECT_LIST";
    /**
     * Backs the grid adapter: local image paths, followed by REPLACESIGN whenever there are fewer
     * than MAX_IMAGE entries. It stays null until setupViews creates it.
     */
    private ArrayList<String> images = null;
    /**
     * Caps the real images: it is passed to the selector as max_select_count and decides whether
     * the placeholder cell is appended.
     */
    int MAX_IMAGE = 9;
    RelativeLayout layoutMain;
    EditText inputText;
    GridView gridviewImg;
    DataPickDialogUtils dataPickDialogUtils;
    /**
     * Request codes for onActivityResult. SELECT_ERROR_SOURCE is shared by openSelecterClass and
     * the contact picker opened from the recipient row, so both results take the same path.
     */
    private final int TAKEPHOTO = 1;
    private final int CHOOSEPTOTO = 2;
    private final int OPEN_IMAGE = 5;
    private final int SELECT_ERROR_SOURCE = 4;
    private InputMethodManager imm;
    private LayoutInflater inflater;
    PopupWindow plusPopWindow;

    /**
     * Sent as noticetype and mapped to the picker's noticeType extra: 10 is the parent mode, 20
     * the teacher mode, 30 the class mode, matching the branch comments in onClick.
     */
    int publishtypeCode = 30;
    SimpleDateFormat sdf;
    View backView;
    TextView tvRight;
    TextView tvTitle;
    ImageView send_notice_img;
    ImageView screen_img;
    TextView Tvclass;
    TextView tv_time;

    TextView mTvSource;
    View mLayoutSource;
    /**
     * Set only when platform data carries a prefix; while it is null, tapping send or the
     * recipient row does nothing.
     */
    private String iiprefix;
    String mUserId;
    ArrayList<SeleterItem> mSourceItems = new ArrayList<SeleterItem>();
    /**
     * Passed to the contact picker as its "flag" extra; starts from the launching intent and is
     * then overwritten by the role checks and mode switches.
     */
    boolean isSchoolInFrom = false;
    TextView text_msg;
    private PublishImageAdapter mAdapter;
    private File tempFile;
    CheckBox smsCheckBox;
    View mLayoutSms;
    LinearLayout lout_bt;
    RelativeLayout layoutback;
    RelativeLayout time_lout;
    CheckBox title_checkbox;
    /**
     * Selection mode last used: 0 class, 1 parent, 2 teacher. A switch to a different value drops
     * the cached selection so recipients of one kind never carry over to another.
     */
    private int oldselectmode = 0;
    /**
     * Filled by the picker callback. The send path parses the displayed text into its own local
     * variable instead.
     */
    Date timeLong;
    /**
     * 隐藏键盘
     */
    View.OnTouchListener hideKeyboard = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the touch is not consumed and the touched view still handles it
            // normally.
            hideKeyboard();
            return false;
        }
    };
    boolean DEBUG = true;
    /**
     * Overwritten with the current time in the picker's Chinese format each time setTextTime runs.
     */
    String SelectorTime = "";
    TextTimeClick textTimeClick;
    TextView textTime;

    /**
     * Copies each item into a new SeleterItem so the selector activity works on its own list, then
     * opens it under SELECT_ERROR_SOURCE; onClick reaches this only when publishtypeCode is none
     * of 10, 20 or 30.
     */
    void openSelecterClass() {
        ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
        for (SeleterItem _subject : mSourceItems) {
            SeleterItem _item1 = new SeleterItem();
            _item1.setName(_subject.getName());
            _item1.setCode(_subject.getCode());
            _item1.setSelect(_subject.isSelect());
            _list.add(_item1);
        }
        Intent mIm = LibSelecterCodeActivity.buildIntent(this, _list,
                getString(R.string.title_aty_publish_class), true);
        startActivityForResult(mIm,
                SELECT_ERROR_SOURCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statistics call runs on a worker thread and any exception is only printed, so a
        // failure there does not stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("通知发布");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_publish_new);
        final Intent _mIm = getIntent();
        // Receives the time chosen in DateTimePickDialogUtil as text in the "yyyy年MM月dd日 HH:mm"
        // pattern that setTextTime also uses.
        textTimeClick = new TextTimeClick() {

            @Override
            public void OntextView(String time) {
                Lite.logger.v(TAG, "shijian :" + time);
                try {
                    // A ParseException skips both branches, so textTime keeps its previous text.
                    timeLong = stringToDate(time);
                    Date date = new Date();
                    // A chosen time earlier than now only triggers a toast and is not displayed,
                    // so a past time can be sent only if one was already shown.
                    if (date.getTime() > timeLong.getTime()) {
                        Toast.makeText(NoticePublishNewActivity.this, "所选时间要已是过去", Toast.LENGTH_LONG).show();
                    } else {
                        // The display text uses the yyyy-MM-dd HH:mm:ss pattern because onClick
                        // parses it back with stringToDate2 and the worker sends it unchanged as
                        // publishtime.
                        String s1 = dateToString(timeLong);
                        textTime.setText(s1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };
        send_notice_img = (ImageView) findViewById(R.id.send_notice_img);
        send_notice_img.setVisibility(View.GONE);

        screen_img = (ImageView) findViewById(R.id.screen_img);
        screen_img.setVisibility(View.GONE);

        isSchoolInFrom = _mIm.getBooleanExtra("flag", false);
        inflater = LayoutInflater.from(this);

        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
        // Checking the title opens the mode popup and unchecking closes it; the popup's own
        // dismiss listener unchecks the box, so both stay in step.
        title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShowMainPop(NoticePublishNewActivity.this, inflater, title_checkbox);
                } else {
                    if (plusPopWindow != null) {
                        plusPopWindow.dismiss();
                    }
                }
            }
        });
        time_lout = (RelativeLayout) findViewById(R.id.time_lout);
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

        // Role defaults are set only when platform data and its prefix exist and a login is
        // cached: school admins start in teacher mode (20, mode 2), everyone else in class mode
        // (30, mode 0).
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            if (_p.getIiprefix() != null) {
                iiprefix = _p.getIiprefix();
                if (loginResult != null) {

                    if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation())) {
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
                        tvTitle.setText(R.string.title_aty_publish_notice_class);
                        isSchoolInFrom = false;
                        oldselectmode = 0;
                        publishtypeCode = 30;

                    }
                }
            }

        }
        LoginResult loginResult1 = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult1 != null) {
            loginResult1.getOccupation();
        }
        // Visibility is settled again from the cached login. A plain teacher gets the fixed title,
        // and the admin checks below switch back to the mode checkbox.
        if (UserType.getInstance().isTeacher()) {
            tvTitle.setVisibility(View.VISIBLE);
            title_checkbox.setVisibility(View.GONE);
        } else if (loginResult1 != null && UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation())) {
            tvTitle.setVisibility(View.GONE);
            title_checkbox.setVisibility(View.VISIBLE);
        }
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        // An admin who is not also a teacher gets isTecacher false, which hides the teacher option
        // in ShowMainPop.
        if (loginResult1 != null && UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation())) {
            tvTitle.setVisibility(View.GONE);
            title_checkbox.setVisibility(View.VISIBLE);
            Lite.logger.v(TAG, "校管");
            isTecacher = false;
        }
        // An admin who is also a teacher keeps isTecacher true, so all three mode options appear
        // in the popup.
        if (loginResult1 != null && UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation()) && UserType.getInstance().isTeacher()) {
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
        imm = (InputMethodManager) getSystemService(NoticePublishNewActivity.INPUT_METHOD_SERVICE);
        // setupViews assigns gridviewImg and images, so it must run before the grid listeners are
        // attached.
        setupViews();
        gridviewImg.setOnItemClickListener(this);
        gridviewImg.setOnItemLongClickListener(this);
        backView.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        mLayoutSource.setOnClickListener(this);
        // mUserId stays null without a cached login and is then sent as the userid field.
        if (loginResult1 != null) {
            mUserId = loginResult1.getSid();
        } else {
            Toast.makeText(this, "登录信息错误", Toast.LENGTH_LONG).show();
        }
        // The SMS switch row is shown only for these two prefixes; the checkbox value is still
        // read at send time when the row is hidden.
        if ("836".equals(iiprefix) || "9836".equals(iiprefix)) {
            mLayoutSms.setVisibility(View.VISIBLE);
        } else {
            mLayoutSms.setVisibility(View.GONE);
        }

        // SMS sending is on by default.
        smsCheckBox.setChecked(true);
        // The selection list is empty at this point, so the label starts at a count of zero.
        mTvSource.setText("已选择(" + selectcontacList.size() + ")人");

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent needs onPause and onResume called in pairs for each activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void setupViews() {
        images = new ArrayList<String>();
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutMain.setOnTouchListener(hideKeyboard);
        inputText = (EditText) findViewById(R.id.inputText);
        text_msg = (TextView) findViewById(R.id.text_msg);
        inputText.addTextChangedListener(new EditChangedListener());
        gridviewImg = (GridView) findViewById(R.id.gridviewImg);
        gridviewImg.setOnTouchListener(this);
        // The list was just created, so the placeholder becomes the only cell and the grid first
        // shows the add button.
        if (images.size() < MAX_IMAGE) {
            images.add(REPLACESIGN);
        }
        mAdapter = new PublishImageAdapter(this, images);
        gridviewImg.setAdapter(mAdapter);

    }

    /**
     * A long press on a real image removes it, and consumes the event so no item click follows. A
     * long press on the placeholder returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position);
        if (path != null && !path.equals(REPLACESIGN)) {
            images.remove(position);
            // Re-adds the placeholder only if there is room and it is not already there. For
            // example, nine images with no placeholder become eight images plus the add cell.
            if (images.size() < MAX_IMAGE && images.indexOf(REPLACESIGN) == -1) {
                images.add(REPLACESIGN);
            }
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder cell opens the selector; any other cell opens the preview on a copy that
        // has the placeholder removed.
        String path = images.get(position);
        if (path != null && path.equals(REPLACESIGN)) {
            handleImage();
        } else {
            final List<String> _imgs = new ArrayList<String>(images);
            _imgs.remove(REPLACESIGN);

            Intent intent = new Intent(this, LibImagePreviewActivity.class);
            intent.putExtra("IMAGE_URI_TYPE", 1);
            ArrayList<String> list = new ArrayList<String>(_imgs);
            intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
            intent.putExtra("IMAGE_SHOW_URI", false);
            // The grid position can index the stripped list directly because the placeholder is
            // always the last cell.
            intent.putExtra("IMAGE_SHOW_SELECT", position);
            intent.putExtra("IMAGE_SHOW_DELETE", false);
            // The preview returns its list under OPEN_IMAGE, and onActivityResult replaces images
            // with it.
            startActivityForResult(intent, OPEN_IMAGE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * Closes at once when the notice text and the image list are both empty; otherwise it asks for
     * confirmation and finishes only on OK.
     */
    private void showExitDialog() {
        String _body = inputText.getText().toString();
        final List<String> _imgs = new ArrayList<String>(images);
        _imgs.remove(REPLACESIGN);
        if (StringCompat.isNull(_body) && _imgs.size() <= 0) {
            finish();
        } else {
            DialogBoxUtils.showAlert(this, getString(R.string.lib_tools_notice_publish),
                    getString(R.string.lib_tools_sure_exit_notice_publish), new DialogBoxUtils.DialogCallback() {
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
     * Posts one local file to the upload endpoint and reads the JSON reply. It returns data.url,
     * or data.pic_src when url is missing, but only when code equals 1. Any other reply or an
     * exception gives "", which postPublishClassMessage treats as a failed upload.
     */
    String uploadfile(final String fileSrc) {
        String imageHttp = "";
        PlatfromItem _item = PlatfromCompat.data();
        String _http = StringCompat.formatURL(_item.getRes_upload(), "/Home/Interface/uploadpic");
        try {
            String result = Lite.http.postFile(_http, new File(fileSrc));
            JSONObject _json = JSON.parseObject(result);
            int code = _json.getIntValue("code");
            if (code == 1) {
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
        if (imageHttp != null)
            Lite.logger.d("UploadIMG", imageHttp);
        return imageHttp;
    }

    /**
     * All registered views and popup items are routed here by id. The send branch does its checks
     * on the UI thread and hands the network work to a worker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            showExitDialog();
        } else if (v.getId() == R.id.submitBtn || v.getId() == R.id.send_notice_tv) {
            // Without a network the send stops before the keyboard is hidden or any check runs.
            if (!Lite.netWork.isNetworkAvailable()) {
                LibToastUtils.showToast(this, getString(R.string.networkerror));
                return;
            }
            hideKeyboard();
            final String _body = inputText.getText().toString().trim();

            if (StringCompat.isNull(_body)) {
                LibToastUtils.showToast(this, this.getString(R.string.no_input_notice));
                return;
            }
            // A local with the same name as the field; only this parsed value is used for the send
            // check.
            Date timeLong = null;
            String time = textTime.getText().toString();
            try {
                // Text that does not parse, such as an empty label, leaves the value null, so the
                // past-time check is skipped and the worker sends the current time instead.
                timeLong = stringToDate2(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date = new Date();
            if (timeLong != null && date.getTime() > timeLong.getTime()) {
                Toast.makeText(NoticePublishNewActivity.this, "所选时间要已是过去", Toast.LENGTH_LONG).show();
            } else {

                if (iiprefix != null) {
                    if (selectcontacList != null && selectcontacList.size() > 0) {
                        // This loading dialog stays up until callUI dismisses it, on both success
                        // and failure.
                        DialogUtils.getInstance().lloading(this, this.getString(R.string.text_send_ing));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                postPublishClassMessage();
                            }
                        });
                    } else {
                        // In class mode, when the picker reported isNodataClas, the toast says
                        // there is no class rather than that no person was chosen.
                        if (publishtypeCode == 30 && isNodataClas) {
                            LibToastUtils.showToast(this, this.getString(R.string.no_class));
                        } else {
                            LibToastUtils.showToast(this, getString(R.string.no_selecter_persion));
                        }
                        return;
                    }
                }
            }
        } else if (v.getId() == R.id.layout_class) {
            if (iiprefix != null) {
                // Maps publishtypeCode to the picker's noticeType: 10 gives 2, 20 gives 1, 30
                // gives 3. The picker is started by class name, so it must exist in the host app.
                if (publishtypeCode == 10 || publishtypeCode == 20 || publishtypeCode == 30) {
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.calvetro.iischool.ui.officesms.SelectContactsActivity");
                    intent.putExtra("flag", isSchoolInFrom);
                    intent.putExtra("isNew", true);
                    if (publishtypeCode == 10) {//家长
                        intent.putExtra("noticeType", 2);
                    }
                    if (publishtypeCode == 20) {//老师

                        intent.putExtra("noticeType", 1);
                    }
                    if (publishtypeCode == 30) {//班级
                        intent.putExtra("noticeType", 3);
                    }
                    startActivityForResult(intent, SELECT_ERROR_SOURCE);

                } else {

                    openSelecterClass();
                }
            }

        } else if (v.getId() == R.id.layout_my_visible) {
            // A tap anywhere on the row toggles the switch.
            smsCheckBox.setChecked(!smsCheckBox.isChecked());
        } else if (v.getId() == R.id.sanjiao) {
            // Toggles the mode popup: it closes the popup when one is shown, and opens one
            // otherwise.
            if (plusPopWindow != null) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            } else {
                ShowMainPop(this, inflater, title_checkbox);
            }
        } else if (v.getId() == R.id.parent_notice_tv) {
            // Parent mode: selectmode 1 and publishtypeCode 10. Unchecking the title first makes
            // its listener dismiss the popup too.
            title_checkbox.setChecked(false);
            isSchoolInFrom = true;
            title_checkbox.setText("发布家长通知");
            Tvclass.setText("选择家长");
            plusPopWindow.dismiss();
            plusPopWindow = null;
            int selectmode = 1;
            // The cached selection is cleared only when the mode actually changes, so choosing the
            // current mode again keeps it.
            if (oldselectmode != selectmode) {
                CacheSelectData.deleteAll();
                selectcontacList.clear();
            }
            mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
            oldselectmode = selectmode;
            publishtypeCode = 10;

        } else if (v.getId() == R.id.class_notice_tv) {
            title_checkbox.setChecked(false);
            isSchoolInFrom = false;
            title_checkbox.setText("发布班级通知");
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

        } else if (v.getId() == R.id.textTime) {
            setTextTime(SelectorTime, true);
        } else if (v.getId() == R.id.class_teacher_notice_tv) {
            // Unlike the other two modes, the teacher option clears the selection even when
            // teacher mode was already active.
            title_checkbox.setChecked(false);
            title_checkbox.setText("发布教师通知");
            Tvclass.setText("选择教师");
            plusPopWindow.dismiss();
            plusPopWindow = null;
            publishtypeCode = 20;
            oldselectmode = 2;
            CacheSelectData.deleteAll();
            selectcontacList.clear();
            mTvSource.setText("已选择(" + selectcontacList.size() + ")人");

        } else if (v.getId() == R.id.time_lout) {
            setTextTime(SelectorTime, true);

        } else if (v.getId() == R.id.tv_time) {
            setTextTime(SelectorTime, true);
        }


    }

    /**
     * Always starts the picker at the current time, not at the shown value. With isOne false it
     * only refreshes SelectorTime.
     */
    public void setTextTime(String time, boolean isOne) {
        Date date = new Date();
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SelectorTime = sdf.format(date);
        if (isOne) {
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(NoticePublishNewActivity.this, SelectorTime);
            dateTimePicKDialog.dateTimePicKDialog(textTimeClick);

        }
    }

    /**
     * Output pattern for the displayed time; it must stay the same as the one stringToDate2
     * parses.
     */
    public String dateToString(Date data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(data);
    }

    /**
     * Parses the Chinese-format text the picker returns.
     */
    public Date stringToDate(String strTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return formatter.parse(strTime);
    }

    /**
     * Parses the displayed text back for the send-time check.
     */
    public Date stringToDate2(String strTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.parse(strTime);
    }

    /**
     * Runs on a Lite.tasks worker, so each image upload blocks that thread, never the UI. The list
     * is copied and the placeholder removed before uploading. If uploadfile gives "" for any image,
     * the send stops and failure is reported; otherwise results are kept in order and joined with commas.
     */
    void postPublishClassMessage() {
        final List<String> _copy = new ArrayList<String>(images);
        _copy.remove(REPLACESIGN);
        List<String> _imgsUrls = new ArrayList<String>();
        for (String _imgFile : _copy) {
            String _httpURL = uploadfile(_imgFile);
            if (StringCompat.isNull(_httpURL)) {
                callUI(false, WHAT_SEND_HTTP);
                return;
            }
            _imgsUrls.add(_httpURL);
        }
        List<String> _imgsUrls2 = new ArrayList<String>();
        for (String imgpath : _imgsUrls) {
            // Server URLs are reduced to their path part before sending, as shown in
            // getPathImagString.
            imgpath = getPathImagString(imgpath);
            _imgsUrls2.add(imgpath);
        }
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            // Nothing is posted, and callUI is never called, when platform data is missing, so the
            // loading dialog then stays up.
            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/sendnotice");
            JSONObject _json = new JSONObject();
            _json.put("userid", mUserId);
            _json.put("noticetype", publishtypeCode);
            String _input = inputText.getText().toString();
            StringBuffer imgpath = new StringBuffer();
            // Joins the paths with commas between them: two paths a and b give "a,b", and no
            // images give "".
            for (int i = 0; i < _imgsUrls2.size(); i++) {
                if (i == _imgsUrls.size() - 1) {
                    imgpath.append(_imgsUrls2.get(i));
                } else {
                    imgpath.append(_imgsUrls2.get(i));
                    imgpath.append(",");
                }
            }
            _json.put("imagecontent", imgpath.toString());
            _json.put("noticecontent", _input);
            StringBuffer stringBuffer = new StringBuffer();
            // Keying by user id drops duplicate recipients. Each id is then appended with a
            // trailing comma, for example "u1,u2,", in HashMap order rather than selection order.
            Map<String, DepartmentBean3> map = new HashMap<String, DepartmentBean3>();
            for (DepartmentBean3 userid : selectcontacList) {
                map.put(userid.getUserid(), userid);
            }
            Iterator<Map.Entry<String, DepartmentBean3>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, DepartmentBean3> entry = iter.next();
                String key = entry.getKey();
                entry.getValue();
                String userid = key + ",";
                stringBuffer.append(userid);
            }
            _json.put("useridlist", stringBuffer.toString());
            JSONArray _classArray = new JSONArray();
            // classidlist is added only when a list of SeleterItem is stored as the tag of the
            // selection label; otherwise the field is left out.
            ArrayList<SeleterItem> _list = (ArrayList<SeleterItem>) mTvSource.getTag();
            if (_list != null) {
                for (SeleterItem _item : _list) {
                    _classArray.add(_item.getCode());
                }
                _json.put("classidlist", _classArray);
            }

            // An empty time label sends the current time from DataTimeCompat instead.
            if (StringCompat.notEmpty(textTime.getText().toString())) {
                _json.put("publishtime", textTime.getText().toString());
            } else {
                _json.put("publishtime", DataTimeCompat.getCurrentTime());
            }

            if (smsCheckBox.isChecked()) {
                _json.put("issendmsg", 1);
            } else {
                _json.put("issendmsg", 0);
            }
            // An iip of "3" forces issendmsg to 0 whatever the checkbox says.
            if (UserType.getInstance().getIip().equals("3")) {
                _json.put("issendmsg", 0);
            }

            String _send = _json.toJSONString();
            boolean ok = false;
            try {
                byte[] bytes = Lite.http.postJSON2(_url, _send);
                if (bytes != null) {
                    String _jsonString = new String(bytes, "UTF-8");
                    Lite.logger.i(TAG, "RESULT-->" + _jsonString);

                    JSONObject _resultJSON = JSON.parseObject(_jsonString);
                    // Only a parsed reply with code equal to 1 counts as success. Null bytes, a
                    // missing code or another value report failure, and any exception also reports
                    // failure.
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

    public String getPathImagString(String imgpathHttp) {
        System.out.println();
        if (imgpathHttp.indexOf("//") != -1) {
            String imgpath = imgpathHttp.substring(imgpathHttp.indexOf("//") + 2, imgpathHttp.length());
            imgpath = imgpath.substring(imgpath.indexOf("/"), imgpath.length());
            imgpathHttp = imgpath;
            Lite.printter.println(imgpath);
            Lite.printter.println("========================");
        }
        return imgpathHttp;
    }

    /**
     * Builds an HTML fragment holding the body and an img tag for each non-empty URL. The alt text
     * is the part after the last "/".
     */
    public static String htmlString(List<String> httpurl, String _title,
                                    String _body,
                                    boolean maxImage) {
        StringBuilder _buf = new StringBuilder();
        _buf.append("<div tb_show=\"").append("simple\"").append(" >");
        _buf.append("<p>");
        if (_body != null) {
            _buf.append(_body);
        }
        // With maxImage, each full-size image is 200px high and carries the title if one is given;
        // without it, the code switches to thumbnails.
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
     * Posts the result back to the UI thread, since it is called from the worker.
     */
    void callUI(final boolean ok, final int what) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (what == WHAT_SEND_HTTP) {
                    DialogUtils.getInstance().dismsiDialog();
                    if (ok) {
                        // Success clears the shared selection cache, returns RESULT_OK and closes.
                        // On failure the screen stays with its text, images and recipients so the
                        // user can retry.
                        CacheSelectData.deleteAll();
                        LibToastUtils.showToast(NoticePublishNewActivity.this, getString(R.string.text_send_data_ok));
                        Intent mIm = new Intent();
                        setResult(RESULT_OK, mIm);
                        finish();

                    } else {
                        LibToastUtils.showToast(NoticePublishNewActivity.this, getString(R.string.text_send_data_ko));
                    }
                } else if (what == WHAT_SEND_IMAGE_HTTP) {
                    // For the image-upload code only the loading dialog is closed.
                    DialogUtils.getInstance().dismsiDialog();
                    if (ok) {

                    }
                }

            }
        });
    }

    /**
     * Makes the input focusable and focused first, because showSoftInput only works for a view
     * that has focus.
     */
    public void showKeyboard() {
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit check as the back button, so unsaved text or
        // images are never dropped without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the selector preloaded with the current real images, so its result is the complete new
     * list, not an addition to the old one.
     */
    public void handleImage() {
        ArrayList<String> _copy = new ArrayList<String>(images);
        _copy.remove(REPLACESIGN);
        Intent intent = new Intent(this, LibImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", MAX_IMAGE);
        if (_copy.size() > 0) {
            // The preload list is passed only when images exist.
            intent.putStringArrayListExtra("default_list", _copy);
        }
        intent.putExtra("show_preview", true);

        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, CHOOSEPTOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // A taken photo replaces every image with that one file, then the placeholder
                    // is added back.
                    images.clear();
                    images.add(tempFile.getPath());
                    if (images.size() < MAX_IMAGE) {
                        images.add(REPLACESIGN);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On cancel, the temporary photo file is deleted if it was created.
                    if (tempFile != null) {
                        File _file = tempFile;
                        if (_file.exists()) {
                            _file.delete();
                        }
                    }

                }
                break;
            case CHOOSEPTOTO:
                // The selector's result is used whenever data is present, without checking
                // resultCode; null data leaves the list as it was.
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        images.clear();
                        images.addAll(pathList);
                        if (images.size() < MAX_IMAGE) {
                            images.add(REPLACESIGN);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // The picker leaves its choice in CacheSelectData under
            // "selsectuser", and it fully replaces selectcontacList. isNodataClas is kept for the
            // class-mode toast on send.
            case SELECT_ERROR_SOURCE:
                if (resultCode == RESULT_OK) {
                    if (iiprefix != null) {
                        // With isselect false the previous selection stays as it is, though
                        // isNodataClas is still updated.
                        boolean iselect = data.getBooleanExtra("isselect", false);
                        isNodataClas = data.getBooleanExtra("isNodataClas", false);
                        if (iselect) {

                            selectcontacList.clear();
                            List<DepartmentBean3> array = CacheSelectData.getMap3("selsectuser");
                            if (array != null && array.size() > 0) {
                                selectcontacList.addAll(array);
                                mTvSource.setText("已选择(" + array.size() + ")人");
                            } else {
                                // An empty selection blanks the label instead of showing a count
                                // of zero.
                                mTvSource.setText("");
                            }

                        }


                    }
                }
                break;
            case OPEN_IMAGE:
                // The preview's list replaces images only on RESULT_OK, so a cancelled preview
                // changes nothing.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        List<String> pathList = data.getStringArrayListExtra("select_result");
                        if (pathList != null) {
                            images.clear();
                            images.addAll(pathList);
                            if (images.size() < MAX_IMAGE) {
                                images.add(REPLACESIGN);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;


        }

    }

    /**
     * The null checks let the touch listeners run safely before setupViews or the input service
     * are ready.
     */
    private void hideKeyboard() {
        if (imm != null && inputText != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection cache is shared across screens, so it is cleared here so that a later
        // publish screen starts with no recipients.
        CacheSelectData.deleteAll();
    }

    /**
     * Builds the mode menu and attaches the given listener to all three options; the activity
     * passes itself so each choice lands in onClick.
     */
    public void ShowMainPop(android.view.View.OnClickListener onClickListener, LayoutInflater inflater, View parent) {
        View menu = inflater.inflate(R.layout.show_pop_notice_new, null);
        TextView parent_notice_tv = (TextView) menu.findViewById(R.id.parent_notice_tv);
        parent_notice_tv.setOnClickListener(onClickListener);
        TextView class_notice_tv = (TextView) menu.findViewById(R.id.class_notice_tv);
        class_notice_tv.setOnClickListener(onClickListener);
        TextView class_teacher_notice_tv = (TextView) menu.findViewById(R.id.class_teacher_notice_tv);
        class_teacher_notice_tv.setOnClickListener(onClickListener);
        // The teacher option is hidden for an admin who is not a teacher.
        if (!isTecacher) {
            class_teacher_notice_tv.setVisibility(View.GONE);
        }

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The popup size comes from AutoSize, given the screen width and height and the fixed
        // design numbers.
        AutoSize autoSize = AutoSize.make(720, 1280, screenWidth, screenHeight, 400, 260);
        plusPopWindow = new PopupWindow(menu, autoSize.width, autoSize.height);
        // An empty background combined with outside-touchable lets a tap outside the popup close
        // it.
        plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
        plusPopWindow.setOutsideTouchable(true);
        // Every dismissal unchecks the title box, so the arrow and checkbox never show the menu as
        // open when it is closed.
        plusPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title_checkbox.setChecked(false);
            }
        });
        // Centres the popup under the anchor: a 400px popup over a 200px title gives xoff 100, and
        // the popup is shifted left by that amount.
        int xoff = plusPopWindow.getWidth() / 2 - parent.getWidth() / 2;
        plusPopWindow.update();
        plusPopWindow.showAsDropDown(parent, -xoff, 0);
    }

    /**
     * Updates the remaining-character counter on every edit and trims input once the text before
     * an edit was longer than charMaxNum.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int charMaxNum = 180;// 最大字符限制

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (DEBUG)
                Lite.logger.i(TAG, "输入文本之前的状态");
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (DEBUG)
                Lite.logger.i(TAG, "输入文字中的状态，count是一次性输入字符数");
            // The counter subtracts the current length from 180: 30 characters show 150, and
            // longer text shows a negative number.
            text_msg.setText("还能输入" + (180 - s.length()) + "个字");
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (DEBUG)
                Lite.logger.i(TAG, "输入文字后的状态");
            editStart = inputText.getSelectionStart();
            editEnd = inputText.getSelectionEnd();
            // The check uses the text captured in beforeTextChanged, not the new text.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG)
                        .show();
                // Deletes the range from one before the selection start to the selection end.
                // setText then fires this watcher again, and the cursor is put back at the saved
                // start.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                inputText.setText(s);
                inputText.setSelection(tempSelection);
            }
        }
    }

    /**
     * Sentinel path marking the add cell. Any list entry equal to it is treated as the
     * placeholder, not as an image.
     */
    public static final String REPLACESIGN = "/kdjfa";
    private TextView toblayout;
    /**
     * Codes callUI uses to choose what to do on the UI thread.
     */
    final int WHAT_SEND_HTTP = 1;
    final int WHAT_SEND_IMAGE_HTTP = 2;
    /**
     * The chosen recipients, filled only from CacheSelectData after the picker returns and cleared
     * on mode changes. Send requires at least one entry.
     */
    ArrayList<DepartmentBean3> selectcontacList = new ArrayList<DepartmentBean3>();
    /**
     * Set from the picker's result and read only for the class-mode toast on send.
     */
    boolean isNodataClas = false;
    /**
     * Decides whether ShowMainPop shows the teacher option; it stays true unless the login is an
     * admin who is not also a teacher.
     */
    boolean isTecacher = true;
}
