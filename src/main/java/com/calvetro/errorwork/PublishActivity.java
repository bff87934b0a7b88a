/*
 * Provides a screen for composing and publishing one entry made of text, one image, a choice from
 * mSubjectItems and mSourceItems, a visibility flag and one of six mark buttons. onCreate fills
 * both choice lists and binds the views. Each current choice is stored as the tag of its TextView,
 * and onActivityResult writes results from the picker screens back into those tags and into the
 * images list. The submit button checks the input on the UI thread and then runs postSend on
 * Lite.tasks. postSend uploads the image, posts a JSON body, and reports back through callUI on
 * the UI thread. The images list is shared with ImageAdapter and holds the REPLACESIGN placeholder
 * whenever no real image is chosen.
 */
package com.calvetro.errorwork;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibToastUtils;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.AndroidLiteFactory;
import com.calvetro.app.LibSelecterCodeActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.errorwork.adapter.ImageAdapter;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for clicks, grid item clicks and long clicks, and grid touches,
 * so each handler tells its sources apart by view id or by list position.
 */
public class PublishActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

    View backView;
    TextView tvRight;

    TextView mTvXueKe, mTvSource;
    CheckBox mCheckBox;
    View mLayoutXueKe, mLayoutMyVisable, mLayoutSource;
    String TAG = "PublishActivity";
    /**
     * Placeholder path kept in images when no real image is chosen. The grid shows it as the add
     * cell, onItemClick opens the selector when it is tapped, and postSend treats a list whose
     * first entry is this value as having no image.
     */
    public static final String REPLACESIGN = "/kdjfa";
    /**
     * Intent extra key read in onCreate for a parcelable list of SeleterItem that seeds
     * mSubjectItems; when the extra is missing, the list stays empty.
     */
    public static final String EXTRA_SUBJECT_LIST = "EXTRA_SUBJECT_LIST";

    /**
     * Returns false so the touch still reaches the layout after the keyboard is hidden.
     */
    View.OnTouchListener hideKeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PublishActivity.this.hideKeyboard();
            return false;
        }
    };
    /**
     * Set by toTakePhoto before the camera starts and read again in the TAKEPHOTO branch of
     * onActivityResult, so the two calls must happen in that order.
     */
    private File tempFile;
    /**
     * Backing list shared with mAdapter, so every change here is followed by notifyDataSetChanged.
     * postSend uploads only the first entry.
     */
    private ArrayList<String> images = null;

    RelativeLayout layoutMain;
    TextView tvTitle;
    RelativeLayout layoutback;
    EditText inputText;
    GridView gridviewImg;
    private ImageAdapter mAdapter;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * must stay distinct.
     */
    private final int TAKEPHOTO = 1; //开放手机拍照功能
    private final int CHOOSEPTOTO = 2;//开放选择照片功能
    private final int OPEN_IMAGE = 5; //预览照片
    private final int SELECT_XUEKE = 3; //选择学科
    private final int SELECT_ERROR_SOURCE = 4; //选择错题来源

    private InputMethodManager imm;
    //窗口宽高
    private int screenWidth;
    private int screenHeight;
    /**
     * Set only when a cached login exists and UserType reports a parent; postSend then sends
     * childSid instead of mUserId as the userid.
     */
    private boolean isParent;
    LoginResult loginResult;


    /**
     * Builds fresh copies of mSubjectItems for the picker, so marking one as selected never
     * changes the shared entries. The copy whose code equals the current tag's code is flagged;
     * when there is no tag, the first item is used. Example: tag code "2" with codes "1", "2", "3"
     * flags only the second copy. The result returns under SELECT_XUEKE.
     */
    void openSelecterXueKe() {
        ArrayList<SeleterItem> _list = new ArrayList();
        SeleterItem _select = (SeleterItem) mTvXueKe.getTag();
        if (_select == null && mSubjectItems.size() > 0) {
            _select = mSubjectItems.get(0);
        }
        for (int i = 0; i < mSubjectItems.size(); i++) {
            SeleterItem _subject = mSubjectItems.get(i);
            SeleterItem _item = new SeleterItem();
            _item.setName(_subject.getName());
            _item.setCode(_subject.getCode());
            if (_select.getCode().equals(_subject.getCode())) {
                _item.setSelect(true);
            }
            _list.add(_item);
        }

        Intent mIm = LibSelecterCodeActivity.buildIntent(this
                , _list, getString(R.string.errorwork_xueke), false);
        startActivityForResult(mIm, SELECT_XUEKE);
    }


    /**
     * Same copy-and-flag pass as openSelecterXueKe, but over mSourceItems and the tag of
     * mTvSource; the picker's answer returns under SELECT_ERROR_SOURCE.
     */
    void openSelecterErrorSource() {
        ArrayList<SeleterItem> _list = new ArrayList();
        SeleterItem _select = (SeleterItem) mTvSource.getTag();
        if (_select == null && mSourceItems.size() > 0) {
            _select = mSourceItems.get(0);
        }
        for (int i = 0; i < mSourceItems.size(); i++) {
            SeleterItem _subject = mSourceItems.get(i);
            SeleterItem _item = new SeleterItem();
            _item.setName(_subject.getName());
            _item.setCode(_subject.getCode());
            if (_select.getCode().equals(_subject.getCode())) {
                _item.setSelect(true);
            }
            _list.add(_item);
        }

        Intent mIm = LibSelecterCodeActivity.buildIntent(this
                , new ArrayList<SeleterItem>(_list), getString(R.string.errorwork_source), false);
        startActivityForResult(mIm, SELECT_ERROR_SOURCE);
    }


    /**
     * The order of setup matters. Both choice lists must be filled before setupPanel shows their
     * first items, and setupViews must run before the grid listeners are attached because it
     * assigns gridviewImg. mUserId and childSid are read last and are only used later by postSend.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the statistics call on a background task and swallows its exceptions, so a failure
        // there cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("错题本发布");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        AndroidLiteFactory.newLiteFactory(this);
        setContentView(R.layout.activity_errorwork_publishdt);
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult != null) {
            //检测是否是家长用户类型！
            if (UserType.getInstance().isParent()) {
                isParent = true;
            }
        }


        //获取窗口宽高
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent _mIm = getIntent();
        backView = findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRight = (TextView) findViewById(R.id.submitBtn);

        mTvXueKe = (TextView) findViewById(R.id.tv_xueke_text);
        mTvSource = (TextView) findViewById(R.id.tv_source_text);
        mCheckBox = (CheckBox) findViewById(R.id.switch_my_visible);

        mLayoutXueKe = findViewById(R.id.layout_xueke);
        mLayoutMyVisable = findViewById(R.id.layout_my_visible);
        mLayoutSource = findViewById(R.id.layout_source);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        if (tvTitle != null) {
            tvTitle.setText(R.string.activity_publish_label);
        }
        if (tvRight != null) {
            tvRight.setText(R.string.lable_sumbit);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }

        ArrayList<SeleterItem> _list;
        // A missing extra or a null list leaves mSubjectItems empty; setupPanel then leaves
        // mTvXueKe without a tag, and submit refuses with a toast.
        if (_mIm.hasExtra(EXTRA_SUBJECT_LIST)) {
            _list = _mIm.getParcelableArrayListExtra(EXTRA_SUBJECT_LIST);
            if (_list != null) {
                mSubjectItems.addAll(_list);
            }
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Codes for the source items are 1-based index strings taken from the array order.
        // Example: three entries give codes "1", "2" and "3", and the first one starts out
        // selected.
        String[] _arrays = getResources().getStringArray(R.array.errorwork_source_selecter);
        _list = new ArrayList<>();
        for (int i = 0; i < _arrays.length; i++) {
            SeleterItem _item = new SeleterItem();
            _item.setName(_arrays[i]);
            _item.setCode(String.valueOf(i + 1));
            if (i == 0) {
                _item.setSelect(true);
            }
            _list.add(_item);
        }
        mSourceItems.addAll(_list);
        // setupViews assigns gridviewImg, which the next two lines use.
        setupViews();
        gridviewImg.setOnItemClickListener(this);
        gridviewImg.setOnItemLongClickListener(this);
        backView.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        mLayoutXueKe.setOnClickListener(this);
        mLayoutMyVisable.setOnClickListener(this);
        mLayoutSource.setOnClickListener(this);

        // Runs after both lists are filled so the first item of each can become the initial tag.
        setupPanel();
        if (LiteChat.chatclient != null) {
            VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
            VCard _userVCard = _vcardManager.getUserVCard();
            if (_userVCard != null) {
                mUserId = _userVCard.getUid();
            }
        }

        setupColorPanel();

        // Only read in postSend, and only when isParent is true.
        childSid = getIntent().getStringExtra("childId");
    }

    Button btn_color_read, btn_color_violet, btn_color_blue, btn_color_green;
    Button btn_color_yellow, btn_color_orange, btnSelectColor;
    /**
     * Text that marks the selected color button; a button whose text is non-empty counts as
     * selected.
     */
    String mColorSelect = "√";

    /**
     * Works as a single-choice toggle across the six buttons. Whether the tapped button was
     * already marked is read before every label is cleared. Example: with red marked, tapping
     * yellow clears red and marks yellow; tapping yellow again clears it and sets btnSelectColor
     * to null, which submit then refuses.
     */
    final View.OnClickListener mColorListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button _btn = (Button) v;
            boolean check = false;
            if (StringCompat.isNotNull(_btn.getText().toString())) {
                check = true;
            }

            btn_color_read.setText("");
            btn_color_violet.setText("");
            btn_color_blue.setText("");
            btn_color_green.setText("");
            btn_color_yellow.setText("");
            btn_color_orange.setText("");
            if (!check) {
                _btn.setText(mColorSelect);
                btnSelectColor = _btn;
            } else {
                btnSelectColor = null;
            }
        }
    };

    /**
     * Binds the six color buttons to the shared listener. The value later sent as mark is the
     * selected button's view tag, so each button's tag supplies its value.
     */
    void setupColorPanel() {
        btn_color_read = (Button) findViewById(R.id.tv_color_read);
        btn_color_violet = (Button) findViewById(R.id.tv_color_violet);
        btn_color_blue = (Button) findViewById(R.id.tv_color_blue);
        btn_color_green = (Button) findViewById(R.id.tv_color_green);
        btn_color_yellow = (Button) findViewById(R.id.tv_color_yellow);
        btn_color_orange = (Button) findViewById(R.id.tv_color_orange);

        btn_color_read.setOnClickListener(mColorListener);
        btn_color_violet.setOnClickListener(mColorListener);
        btn_color_blue.setOnClickListener(mColorListener);
        btn_color_green.setOnClickListener(mColorListener);
        btn_color_yellow.setOnClickListener(mColorListener);
        btn_color_orange.setOnClickListener(mColorListener);

    }


    /**
     * Puts the first subject and the first source into the TextViews and stores the item itself as
     * the tag, because submit and postSend read the tag, not the shown text.
     */
    private void setupPanel() {
        if (mTvXueKe != null && mSubjectItems.size() > 0) {
            SeleterItem _selecter = mSubjectItems.get(0);
            mTvXueKe.setText(_selecter.getName());
            mTvXueKe.setTag(_selecter);
        }
        if (mTvSource != null) {
            SeleterItem _item = null;
            if (mSourceItems.size() > 0) {
                _item = mSourceItems.get(0);
            }
            mTvSource.setText(_item.getName());
            mTvSource.setTag(_item);
        }
    }

    /**
     * Seeds images with REPLACESIGN before the adapter is created, so the grid starts with one add
     * cell.
     */
    private void setupViews() {
        images = new ArrayList<String>();
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutMain.setOnTouchListener(hideKeyboard);
        //发送内容文本框
        inputText = (EditText) findViewById(R.id.inputText);
        //选择的图片
        gridviewImg = (GridView) findViewById(R.id.gridviewImg);
        gridviewImg.setOnTouchListener(this);
        if (images.size() < 1) {
            images.add(REPLACESIGN);
        }
        mAdapter = new ImageAdapter(this, images);
        gridviewImg.setAdapter(mAdapter);
    }

    /**
     * Long-pressing a real image resets the grid to the single placeholder and consumes the event.
     * On the placeholder it returns false, so the press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        boolean handled = false;

        String path = images.get(position);

        if (path != null && !path.equals(REPLACESIGN)) {
            images.clear();
            images.add(REPLACESIGN);
            mAdapter.notifyDataSetChanged();
            handled = true;
        }

        return handled;
    }

    /**
     * The placeholder opens the selector. A real image opens the preview with delete enabled, and
     * its result under OPEN_IMAGE replaces images with the list returned.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        String path = images.get(position);
        if (path != null && path.equals(REPLACESIGN)) { //判断为自定义的添加图片按钮
            handleImage();
        } else {
            Intent intent = new Intent(this, LibImagePreviewActivity.class);
            intent.putExtra("IMAGE_URI_TYPE", 1);
            ArrayList<String> list = new ArrayList<String>();
            list.add(path);
            intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
            intent.putExtra("IMAGE_SHOW_DELETE", true);
            intent.putExtra("IMAGE_SHOW_URI", false);
            startActivityForResult(intent, OPEN_IMAGE);
        }
    }

    /**
     * Listener for grid touches; it returns false so the grid still handles its own item clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    private void exit() {
        finish();
    }

    private String childSid;
    /**
     * Message codes for callUI, not request codes; each picks which toast and dialog handling
     * callUI applies.
     */
    final int WHAT_SEND_HTTP = 1;
    final int WHAT_SEND_IMAGE_HTTP = 2;
    final int WHAT_SEND_TEXT_HTTP = 3;

    /**
     * Stays null when there is no chat client or no user VCard; it is then sent as the userid for
     * a non-parent.
     */
    String mUserId;

    /**
     * Blocks on the network, so it is only called from postSend on the background task. It returns
     * data.pic_src when the response code is 1. It returns an empty string on any exception, on
     * another code, or when data is missing. The caller checks for both null and empty.
     */
    String uploadfile(final String fileSrc) {
        String imageHttp = "";
        PlatfromItem _item = PlatfromCompat.data();
        String _http = StringCompat.formatURL(_item.getRes_upload(), "/Home/Interface/uploadpic");
        try {
            String result = Lite.http.postFile(_http, new File(fileSrc));
            JSONObject _json = JSON.parseObject(result);
            if (_json.getIntValue("code") == 1) {
                JSONObject _data = _json.getJSONObject("data");
                if (_data != null) {
                    imageHttp = _data.getString("pic_src");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageHttp != null) {
            Lite.logger.d("UploadIMG", imageHttp);
        }
        return imageHttp;
    }

    /**
     * Confirmation before leaving the screen; the activity closes only when the user confirms, and
     * a cancel keeps the entry as it is.
     */
    private void showZeroSelectedDialog() {
        DialogBoxUtils.showAlert(PublishActivity.this, getString(R.string.errorwork_label_upload_data),
                getString(R.string.errorwork_confirm_exit), new DialogBoxUtils.DialogCallback() {
                    @Override
                    public void callback(boolean isOK) {
                        if (isOK) {
                            exit();
                        }
                    }
                });
    }

    /**
     * Submit checks the network, the subject tag and the color choice on the UI thread before
     * showing the loading dialog. That dialog is closed only from callUI, and postSend runs on
     * Lite.tasks because it makes blocking HTTP calls.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            showZeroSelectedDialog();
        } else if (v.getId() == R.id.submitBtn) {
            if (!Lite.netWork.isNetworkAvailable()) {
                LibToastUtils.showToast(this, getString(R.string.networkerror));
                return;
            }

            SeleterItem _xueke = (SeleterItem) mTvXueKe.getTag();
            if (_xueke == null) {
                LibToastUtils.showToast(this, "请先选择发送的学科！");
                return;
            }

            if (btnSelectColor == null) {
                LibToastUtils.showToast(this, "错题标记不能为空！");
                return;
            }
            DialogUtils.getInstance().lloading(this, getString(R.string.text_send_ing));
            hideKeyboard();
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    postSend();
                }
            });

        } else if (v.getId() == R.id.layout_xueke) {
            openSelecterXueKe();
        } else if (v.getId() == R.id.layout_source) {
            openSelecterErrorSource();
        } else if (v.getId() == R.id.layout_my_visible) {
            // Tapping anywhere on the row flips the checkbox, and postSend reads the checkbox
            // state as visibleflag.
            if (mLayoutMyVisable != null) {
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        }
    }

    /**
     * Filled once in onCreate; the picker screens receive copies, and the chosen item is kept as a
     * tag, not in these lists.
     */
    ArrayList<SeleterItem> mSubjectItems = new ArrayList<SeleterItem>(); //学科列表
    ArrayList<SeleterItem> mSourceItems = new ArrayList<SeleterItem>(); //错题来源列表

    /**
     * Checks run in a fixed order before any upload. Text longer than 100 characters is rejected;
     * for example, 101 characters reports WHAT_SEND_TEXT_HTTP. Next, an empty list or a leading
     * placeholder reports WHAT_SEND_IMAGE_HTTP. Each reject goes through callUI so the loading
     * dialog from submit is closed.
     */
    void postSend() {
        String sendString = inputText.getText().toString();
        if(sendString.length()>100){
            callUI(false, WHAT_SEND_TEXT_HTTP);
        }else if (images.size() < 1 || images.get(0).equals(REPLACESIGN)) {
            callUI(false, WHAT_SEND_IMAGE_HTTP);
        } else {
            // The upload comes first because the JSON attachment entry needs the server path it
            // returns.
            String _imgHttp = uploadfile(images.get(0));
            PlatfromItem _p = PlatfromCompat.data();
            if (_p != null) {
                String _http = StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/tchclasswrong/adduploadwrong");
                AdduploadwrongPacket _packet = new AdduploadwrongPacket();
                _packet.setUrl(_http);
                JSONObject _json = new JSONObject();
                SeleterItem _xueke = (SeleterItem) mTvXueKe.getTag();
                SeleterItem _source = (SeleterItem) mTvSource.getTag();

                // A parent publishes for the child whose id came in the "childId" extra; other
                // users publish under their own VCard uid.
                if(isParent){
                    _json.put("userid",childSid);
                }else{
                    _json.put("userid",mUserId);
                }

                if (_xueke != null) {
                    _json.put("courseid", _xueke.getCode());
                }

                _json.put("wcontent", sendString);
                _json.put("sourcecode", _source.getCode());
                // visibleflag is sent as the string "1" when the checkbox is checked and "0" when
                // it is not.
                if (mCheckBox.isChecked()) {
                    _json.put("visibleflag", "1");
                } else {
                    _json.put("visibleflag", "0");
                }

                // Sends the tag of the marked color button as the mark value.
                if (btnSelectColor != null) {
                    _json.put("mark", btnSelectColor.getTag());
                }

                JSONArray _array = new JSONArray();
                // uploadfile returns an empty string when the upload fails
                if(_imgHttp == null || _imgHttp.isEmpty()){
                    callUI(false, WHAT_SEND_HTTP);
                }else {
                    // File is used only to take the last path segment as the attachment name.
                    // Example: ".../pic/a.jpg" gives "a.jpg". The full returned path fills both
                    // path fields.
                    File _file = new File(_imgHttp);
                    JSONObject _item = new JSONObject();
                    _item.put("name", _file.getName());
                    _item.put("attachtype", Integer.valueOf(3));
                    _item.put("attachpath", _imgHttp);
                    _item.put("attachrespath", _imgHttp);
                    _array.add(_item);
                    _json.put("attachaddrlist", _array);

                    String _send = _json.toJSONString();
                    try {
                        // The raw response bytes are handed to the packet, and its ok() decides
                        // between the success and failure branches. Any exception is reported as a
                        // failure so the dialog still closes.
                        byte[] bytes = Lite.http.postJSON2(_packet.getUrl(), _send);
                        _packet.resultPacket(bytes);

                        callUI(_packet.ok(), WHAT_SEND_HTTP);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callUI(false, WHAT_SEND_HTTP);
                    }
                }
            }
        }
    }


    /**
     * Always posts to the UI thread because callers run on the background task. For WHAT_SEND_HTTP
     * it closes the dialog, then either shows the success toast, sets the result and finishes, or
     * shows the failure toast. The other two codes close the dialog and show their toast only when
     * ok is false, which is the only value postSend passes for them.
     */
    void callUI(final boolean ok, final int what) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (what == WHAT_SEND_HTTP) {
                    DialogUtils.getInstance().dismsiDialog();
                    if (ok) {
                        Intent intent = new Intent();
                        LibToastUtils.showToast(PublishActivity.this, getString(R.string.text_send_data_ok));
                        // RESULT_OK tells the caller the entry was published.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        LibToastUtils.showToast(PublishActivity.this, getString(R.string.text_send_data_ko));
                    }
                } else if (what == WHAT_SEND_IMAGE_HTTP) {
                    DialogUtils.getInstance().dismsiDialog();
                    if(!ok) {
                        LibToastUtils.showToast(PublishActivity.this, getString(R.string.text_no_selecter_image));
                    }
                }else if(what == WHAT_SEND_TEXT_HTTP){
                    if(!ok){
                        DialogUtils.getInstance().dismsiDialog();
                        LibToastUtils.showToast(PublishActivity.this,getString(R.string.text_textview_length_out));
                    }
                }
            }
        });
    }

    /**
     * Makes the field focusable and focuses it before showSoftInput, since the input method
     * attaches to the focused view.
     */
    public void showKeyboard() {
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
    }


    /**
     * Catches the back key so it shows the same confirmation as the back views; returning true
     * stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showZeroSelectedDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds "IMG_" followed by date and time digits and ".jpg". Locale.US keeps the digits ASCII
     * on every device locale, and the second-level time makes names unique per second.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * The camera writes straight into tempFile through EXTRA_OUTPUT, so only its path is needed
     * when the TAKEPHOTO result comes back.
     */
    protected void toTakePhoto() {
        //创建拍照存储的图片文件
        tempFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", getPhotoFileName());
        //设置拍照Intent
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(cameraintent, TAKEPHOTO);
    }


    /**
     * Requests at most one image with the camera option shown; the paths come back under
     * CHOOSEPTOTO in the "select_result" extra.
     */
    public void handleImage() {
        Intent intent = new Intent(this, LibImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);

        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);

        intent.putExtra("show_preview", true);

        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, CHOOSEPTOTO);

    }

    /**
     * Branches by request code. A photo replaces images only on RESULT_OK. Selector and preview
     * results replace images whenever a path list comes back, whatever the result code, and an
     * empty list puts the placeholder back. The two picker results copy their first returned item
     * into the TextView and its tag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    images.clear();
                    images.add(tempFile.getPath());
                    if (images.size() < 1) {
                        images.add(REPLACESIGN);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A cancelled capture can leave a file at the path given to the camera, so it
                    // is removed here.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                break;
            case CHOOSEPTOTO:
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        images.clear();
                        images.addAll(pathList);
                        if (images.size() < 1) {
                            images.add(REPLACESIGN);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case SELECT_XUEKE:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("EXTRA_RESULT_DATA")) {
                        ArrayList<SeleterItem> _list = data.getParcelableArrayListExtra("EXTRA_RESULT_DATA");
                        for (SeleterItem _sm : _list) Lite.logger.i(TAG, "SelectXueKe-->" + _sm.getName());
                        if (_list.size() > 0 && mTvXueKe != null) {
                            SeleterItem _seleterItem = _list.get(0);
                            mTvXueKe.setText(_seleterItem.getName());
                            mTvXueKe.setTag(_seleterItem);
                        }
                    }
                }
                break;
            case SELECT_ERROR_SOURCE:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("EXTRA_RESULT_DATA")) {
                        ArrayList<SeleterItem> _list = data.getParcelableArrayListExtra("EXTRA_RESULT_DATA");
                        for (SeleterItem _sm : _list)
                            Lite.logger.i(TAG, "SelectErrorSource-->" + _sm.getName());
                        if (_list.size() > 0 && mTvSource != null) {
                            SeleterItem _seleterItem = _list.get(0);
                            mTvSource.setText(_seleterItem.getName());
                            mTvSource.setTag(_seleterItem);
                        }
                    }
                }
                break;
            case OPEN_IMAGE:
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        images.clear();
                        images.addAll(pathList);
                        // Deleting the only image in the preview returns an empty list, and this
                        // restores the add cell.
                        if (images.size() < 1) {
                            images.add(REPLACESIGN);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Returns early when onCreate has not yet assigned the input manager or the text field, since
     * touches and submit can both call this.
     */
    private void hideKeyboard() {
        if (imm == null || inputText == null) {
            return;
        }
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
