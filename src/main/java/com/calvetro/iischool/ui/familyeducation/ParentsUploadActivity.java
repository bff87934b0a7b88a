/*
 * Provides a screen where a parent writes a comment, gives a star rating and attaches up to nine
 * pictures, then submits them as a family-study record. The publish click checks the network and
 * the content, opens a loading dialog and calls updataImg, which uploads each picked picture on a
 * background thread and keeps the server-relative path of each success in filesUploaded.
 * postNetWork() joins those paths with commas and hands them, the typed text and the rating to
 * postNetWork(String, String, double), which sends them through Retrofit and ends in upView or a
 * failure toast. The images list backs the grid and carries a trailing REPLACESIGN "add" tile
 * while fewer than nine pictures are chosen, so code that counts or copies pictures allows for
 * that entry. The picker, preview, publish-settings and topic screens report back through
 * onActivityResult, keyed by the request codes in TagforIntent and REQUEST_PRIVIEW.
 */
package com.calvetro.iischool.ui.familyeducation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.api.circle.FamilyEducationBean;
import com.welridex.model.api.circle.FamilyEducationRestlet;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.ui.PublishSetActivity;
import com.calvetro.iischool.ui.PublishTopic;
import com.calvetro.iischool.ui.adapter.ImageGridViewAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.HotTopic;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Description : 家长上传界面
 */
public class ParentsUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two accepted publish clicks; a click sooner than this
     * after the last accepted one is ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1200;
    //自定义分隔符，图片列表末尾的"添加"占位
    public static final String REPLACESIGN = "/kdjfa";

    /**
     * Set to this activity in InitView.
     */
    private Context mContext;
    String TAG = "ParentsUploadActivity";

    /**
     * Request codes for onActivityResult; they must stay distinct from each other and from
     * REQUEST_PRIVIEW (102), since the result switch tells the screens apart only by these values.
     */
    private static class TagforIntent
    {
        private static final int PUBLISHSET = 0;          //设置
        private static final int ADDTOPIC = 3;//添加话题
        //requestCode
        private static final int CHOOSEPTOTO = 2;
    }

    private SoundView soundView;//语音播放view
    TextView audioText;//录音状态提示
    TextView secondText;//录制时间显示
    RatingBar ratingBar;
    RelativeLayout pictureLayout;//图片布局
    private RelativeLayout audioLayout;//语音布局
    RelativeLayout layoutMain, layoutpublishSet;
    TextView textViewPlusLayout;

    Button recordAudio;//录音
    Button takePic;//拍照
    Button choosePic;//发表图片

    Button addTopic;//添加话题
    Button addVoice;//添加语音消息
    EditText inputText;//编辑框

    TextView txtFriendSet;//发表设置
    GridView gridviewImg;//图片显示

    /**
     * Local paths of the chosen pictures in grid order, followed by REPLACESIGN while there are
     * fewer than nine; the adapter and the grid click handler both index into this same list.
     */
    private ArrayList<String> images = null;

    private ImageGridViewAdapter mAdapter;//GridView适配器
    private ArrayList<String> filesUploaded = null;//已经成功上传的图片路径
    private ArrayList<String> filesUploaded_local = null;//已经成功上传的图片路径，本地路径

    private InputMethodManager imm;
    VCard mUserVCard;
    private LoginResult currentUser;

    private int scopeType;//0-所有人看，1-朋友圈好友，2-学校朋友圈好友
    /**
     * Filled with the user's uid from the VCard each time a request is built.
     */
    private String uuid;
    private long length;
    /**
     * Resource download address read from the platform item in onCreate.
     */
    String downPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_upload);
        // The platform item is read once here and kept in platfromItem for loadNetFriendCirleData;
        // postNetWork and the upload loop read PlatfromCompat.data() again themselves.
        platfromItem = PlatfromCompat.data();
        downPath= platfromItem.getRes_download();

        // The statistics call runs as a task posted to Lite.tasks rather than inline in onCreate,
        // and any exception it throws is only printed, so a failure there does not stop the screen
        // from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try
                {
                    LiteChat.chatclient.activityStatistics("家庭教育");
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        // Set here, before InitView registers the touch listeners that reach it through
        // hideKeyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        mUserVCard = VCardCompat.userVCard();

        InitView();
        // ImgList is created after InitView and must exist before any publish click, because
        // updataImg clears and fills it.
        ImgList = new ArrayList<String>();
        gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes images, the same list the adapter draws, so a tap on the
                // trailing "add" tile reads REPLACESIGN and opens the picker instead of the
                // preview.
                String path = images.get(position);
                if (path != null && path.equals(REPLACESIGN))
                {
                    // 选择图片
                    handleImage();
                }
                else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(path);

                    // The preview gets the whole images list, which may end with REPLACESIGN, plus
                    // the tapped position and permission to delete; its result comes back under
                    // REQUEST_PRIVIEW.
                    Intent mIm = new Intent(ParentsUploadActivity.this, LibImagePreviewActivity.class);
                    mIm.putStringArrayListExtra("IMAGE_URI_LIST", images);
                    mIm.putExtra("IMAGE_URI_TYPE", 1);
                    mIm.putExtra("IMAGE_SHOW_SELECT",position);
                    mIm.putExtra("IMAGE_SHOW_DELETE", true);
                    startActivityForResult(mIm, REQUEST_PRIVIEW);
                }
            }
        });
    }

    private void InitView() {
        mContext = this;
        //服务评分
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        images = new ArrayList<String>();
        filesUploaded = new ArrayList<String>();
        filesUploaded_local = new ArrayList<String>();

        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        // Touching the empty page area hides the keyboard; returning false leaves the event
        // unconsumed so normal touch handling continues.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideKeyboard();
                return false;
            }
        });
        soundView = (SoundView) findViewById(R.id.soundView);
        soundView.setOnClickListener(this);

        audioText = (TextView) findViewById(R.id.audioText);

        layoutpublishSet = (RelativeLayout) findViewById(R.id.layoutpublishSet);
        layoutpublishSet.setOnClickListener(this);

        secondText = (TextView) findViewById(R.id.secondText);
        pictureLayout = (RelativeLayout) findViewById(R.id.pictureLayout);
        audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);

        findViewById(R.id.layoutback).setOnClickListener(this);

        textViewPlusLayout = (TextView) findViewById(R.id.btnPublish);
        textViewPlusLayout.setOnClickListener(this);

        recordAudio = (Button) findViewById(R.id.recordAudio);
        recordAudio.setOnClickListener(this);

        takePic = (Button) findViewById(R.id.takePic);
        takePic.setOnClickListener(this);

        choosePic = (Button) findViewById(R.id.choosePic);
        choosePic.setOnClickListener(this);

        addTopic = (Button) findViewById(R.id.addTopic);
        addTopic.setOnClickListener(this);

        addVoice = (Button) findViewById(R.id.addVoice);
        addVoice.setOnClickListener(this);

        inputText = (EditText) findViewById(R.id.inputText);
        txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);

        gridviewImg = (GridView) findViewById(R.id.gridviewImg);
        gridviewImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideKeyboard();
                return false;
            }
        });
        // images was just created empty, so the placeholder is always added here and the grid
        // starts with a single "add" tile.
        if (images.size() < 9)
            images.add(REPLACESIGN);

        mAdapter = new ImageGridViewAdapter(this, images);
        gridviewImg.setAdapter(mAdapter);

        // The saved publish scope sets the visibility label; GetTxtUid also stores the matching
        // scopeType, and an unknown value leaves the label as laid out.
        int position = SetData.getInstance(mContext).getIntegerValue(this, SetData.SYS_PUBLISH);
        int positionTxtUid = GetTxtUid(position);
        if (positionTxtUid != -1)
            txtFriendSet.setText(positionTxtUid);
    }

    private void backMethod() {

        // A size of one or less is taken as no real picture, only the placeholder, so blank text
        // with no pictures closes at once; anything else asks before discarding the draft.
        if(inputText.getText().toString().trim().equals("") && images.size() <= 1)
            finish();
        else
            DialogBoxUtils.showAlert(this, getString(R.string.friendsCircle),getString(R.string.abortTitle),callback);
    }

    /**
     * Used by backMethod: only a confirm closes the screen, a cancel keeps the draft.
     */
    DialogBoxUtils.DialogCallback callback = new DialogBoxUtils.DialogCallback()
    {
        @Override
        public void callback(boolean isOK) {

            if(isOK)
                finish();
        }
    };

    /**
     * Working copy of the paths to upload, built by updataImg from images without the placeholder;
     * the upload thread reads it by index.
     */
    private ArrayList<String> ImgList;

    /**
     * Records the path in ImgList and returns it unchanged.
     */
    public String operatorImg(String path) {

        String newFilePath = path;
        ImgList.add(newFilePath);

        return newFilePath;
    }

    /**
     * Time of the last accepted publish click, in milliseconds; zero lets the first click through.
     */
    private long lastClickTime = 0L;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layoutback:
                backMethod();
                break;

            case R.id.btnPublish:

                // Example: an accepted click at 10000 ms followed by one at 10800 ms gives 800,
                // below 1200, so the second is dropped; lastClickTime moves only on accepted
                // clicks, so fast repeated taps stay dropped until 1200 ms after the accepted one.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if(currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME)
                {
                    lastClickTime = currentTime;
                    if(!Lite.netWork.isNetworkAvailable())
                    {
                        LibToastUtils.showToast(this,getString(R.string.networkerror));
                        return;
                    }

                    // content is kept in a field because postNetWork() reads it later, after the
                    // picture uploads finish.
                    content = inputText.getText().toString();
                    if (content == null || content.trim().length() == 0) {

                        // Empty text is refused only when there are no real pictures and no
                        // visible voice view; with either, the post goes ahead with an empty
                        // comment.
                        if(images.size() <= 1 && !soundView.isShown())
                        {
                            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The loading dialog opened here is dismissed when the request ends or a
                    // picture upload fails.
                    DialogUtils.getInstance().lloading(this,getString(R.string.text_upload_ing));
                    // Pictures are uploaded first; the record itself is posted only after that
                    // step succeeds, or at once when there are none.
                    updataImg();
                }
                break;

            case R.id.soundView:
                // The voice view toggles between playing and stopped on each tap.
                if(!soundView.isPlaying())
                    soundView.playSound();
                else
                    soundView.stopSound();
                break;
            case R.id.layoutpublishSet://发表设置
                hideKeyboard();
                Intent intent = new Intent(this, PublishSetActivity.class);
                startActivityForResult(intent, TagforIntent.PUBLISHSET);
                break;
            case R.id.choosePic:
                if (soundView.isShown())
                {
                    // Pictures and voice are kept apart: after the user agrees, the picker opens,
                    // the voice view is hidden and the grid shown again.
                    DialogBoxUtils.showAlert(this, "", "要选择照片吗？选择照片将删除语音。", new DialogBoxUtils.DialogCallback() {

                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                handleImage();
                                soundView.setVisibility(View.GONE);
                                gridviewImg.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                else
                    handleImage();
                break;
            case R.id.addTopic:
                // The chosen topic comes back in onActivityResult under ADDTOPIC.
                Intent addTopicIntent = new Intent(this,PublishTopic.class);
                startActivityForResult(addTopicIntent, TagforIntent.ADDTOPIC);
                break;

            case R.id.addVoice:
                // More than one entry means at least one real picture besides the placeholder;
                // recording voice then clears them down to the placeholder and hides the grid.
                if (images.size() > 1)
                {
                    DialogBoxUtils.showAlert(this, "", "要录制语音消息吗？录制语音将删除已选图片。", new DialogBoxUtils.DialogCallback() {

                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                images.clear();
                                images.add(REPLACESIGN);
                                gridviewImg.setVisibility(View.INVISIBLE);
                                onAddVoice();
                            }
                        }
                    });
                }
                else
                    onAddVoice();
                break;
            default:
                break;
        }
    }

    /**
     * Text of the post as read at the last accepted publish click.
     */
    String content = "";
    /**
     * 构建上传所需要的请求数据
     */
    String buildRequest()
    {
        // Builds a JSON body with studentId from the VCard uid and studyImg, comment and score
        // from mimgpath, mtextContent and mscore; any exception is only printed and the object
        // built so far is still returned.
        JSONObject requestJson = new JSONObject();

        String _userId = mUserVCard.getUid();
        try
        {
            uuid = mUserVCard.getUid();
            requestJson.put("studentId", uuid);
            requestJson.put("studyImg", mimgpath);
            requestJson.put("comment", mtextContent);
            requestJson.put("score", mscore);

            OperTimeCacheData.getInstance().getStringValue(this,_userId);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return requestJson.toString();
    }

    /**
     * Builds the request with buildRequest and, when a network is available, posts it through
     * loadNetFriendCirleData; the reply is only logged.
     */
    private Runnable mDataRunnable = new Runnable() {

        @Override
        public void run() {

            // 构建上送数据
            String request = buildRequest();
            // 上送到后台并获取返回
            if (Lite.netWork.isNetworkAvailable()) {
                String result = loadNetFriendCirleData(request);
                Lite.logger.i("DataTask", "Net-Result: " + result);
            }
        }
    };

    /**
     * Platform settings read in onCreate; loadNetFriendCirleData builds its address from them.
     */
    PlatfromItem platfromItem;//获取的地址

    String loadNetFriendCirleData(String request) {

        // The address is made from the platform's Java interface address and two fixed path parts
        // through StringCompat.toString, then the body is posted there with
        // NetWorkHttpPost.sendData and its reply returned as is.
        String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_APP_SERVER","/familystudy/insertfamilystudy");
        String json = NetWorkHttpPost.sendData(request, _url);

        return json;
    }

    /**
     * Cached Retrofit instance, reused or replaced by createRetrofit.
     */
    Retrofit mRetrofit = null;

    public void postNetWork(String imgpath,String textContent,double score)
    {
        String _http = "";
        // A fresh platform item is read for each submit; when it is null the loading dialog opened
        // by the publish click is closed on the UI thread and the submit is reported as failed.
        PlatfromItem _item = PlatfromCompat.data();
        // Without a platform item no request is sent.
        if (_item == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(ParentsUploadActivity.this, "提交失败!");
                }
            });
            return;
        }

        // Retrofit requires a base URL ending with "/", so the address is passed through formatURL
        // with "/".
        _http = StringCompat.formatURL(_item.getInterfaceurl_java(),"/") ;
        createRetrofit(_http);

        uuid = mUserVCard.getUid();
        // The same four fields as buildRequest, sent as a map: studentId, studyImg as the
        // comma-joined paths, comment and score.
        Map<String,Object> _map = new HashMap<>();
        _map.put("studentId",uuid);
        _map.put("studyImg",imgpath);
        _map.put("comment",textContent);
        _map.put("score",score);

        FamilyEducationRestlet _chatRestlet = mRetrofit.create(FamilyEducationRestlet.class);
        Call<FamilyEducationBean> _call = _chatRestlet.insertfamilystudy(_map);
        // The call runs asynchronously; each outcome either reaches upView or closes the loading
        // dialog and shows a failure toast, so the dialog is closed in all three paths.
        _call.enqueue(new retrofit2.Callback<FamilyEducationBean>() {
            @Override
            public void onResponse(Call<FamilyEducationBean> call, Response<FamilyEducationBean> response) {

                 // Retrofit gives a null body for a non-2xx reply, and that case is treated as a
                 // failure; a parsed body is stored in _result for upView to read.
                 _result = response.body();
                if(_result != null)
                {
                    upView();
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            ToastUtils.showToast(ParentsUploadActivity.this, "提交失败!");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FamilyEducationBean> call, Throwable t) {

                Lite.logger.i(TAG,"chatLogout--ERROR");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(ParentsUploadActivity.this, "提交失败!");
                    }
                });
            }
        });
    }

    /**
     * Last parsed reply, written by the Retrofit callback and read inside upView's UI runnable.
     */
    FamilyEducationBean _result ;

    /**
     * Shows the outcome of a submit on the UI thread: the loading dialog is closed, code "1"
     * counts as success, sets RESULT_OK for the caller and finishes; any other code shows the
     * server's error message and keeps the screen open so the user can submit again.
     */
    void upView()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogUtils.getInstance().dismsiDialog();
                if(_result.getCode().equals("1"))
                {
                    ToastUtils.showToast(ParentsUploadActivity.this, "上传成功");
                    Lite.logger.i(TAG,"OK,RESULT:"+ _result.toString());
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    ToastUtils.showToast(ParentsUploadActivity.this, _result.getErrorMessage());
                }

            }
        });
    }

    /**
     * Builds a Retrofit with the FastJson converter when none exists yet, or when the cached one's
     * baseUrl() does not equal the given string; otherwise the cached one is reused.
     */
    void createRetrofit(String baseUrl)
    {
        if (mRetrofit == null)
        {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();

            mRetrofit = retrofit;
        }
        else
        {
            if(!mRetrofit.baseUrl().equals(baseUrl))
            {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(FastJsonConverterFactory.create())
                        .build();

                mRetrofit = retrofit;
            }
        }
    }

    /**
     * 点击语音按钮
     * */
    private void onAddVoice()
    {
        // Toggles between the voice panel and the keyboard: a visible panel is swapped for the
        // keyboard, otherwise the keyboard is hidden, the button shows the keyboard icon and the
        // panel appears.
        if (audioLayout.isShown())
            showKeyboard();
        else
        {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); //强制隐藏键盘
            addVoice.setBackgroundResource(R.drawable.keyboard);
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示键盘
     * */
    public void showKeyboard()
    {
        // Hiding the voice panel and resetting its prompt and timer text returns the voice area to
        // its starting state for the next time it opens; the button goes back to the voice icon.
        audioLayout.setVisibility(View.GONE);
        // Focus is enabled and requested before showSoftInput, since the input method opens only
        // for a focused view.
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
        addVoice.setBackgroundResource(R.drawable.audio);
        audioText.setText(R.string.startClick);
        secondText.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed through backMethod so a draft asks for confirmation instead
        // of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMethod();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void updataImg()
    {
        // All three lists are emptied first so paths from an earlier failed attempt do not count
        // toward this one.
        ImgList.clear();

        if (filesUploaded != null)
            filesUploaded.clear();

        if (filesUploaded_local != null)
            filesUploaded_local.clear();
        if(images != null && images.size() > 1)
        {
            // Example: images [a, b, REPLACESIGN] gives count 3; the last entry is the
            // placeholder, so ImgList becomes [a, b]. With nine pictures there is no placeholder
            // and nothing is removed.
            int count = images.size();
            ImgList.addAll(images);
            // The trailing placeholder is removed from the copy in ImgList, so images and the
            // grid keep their "add" tile.
            if (ImgList.get(count - 1).equals(REPLACESIGN))
            {
                ImgList.remove(count - 1);
            }

            if (ImgList.size() > 0) {
                // A fresh list replaces the one just cleared before the thread starts.
                filesUploaded = new ArrayList<String>();

                // The uploads block on the network, so they run one after another on a separate
                // thread instead of the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The post goes ahead only when every picture produced a stored path. A
                        // reply whose code is not 1, a null or unreadable reply, or an address
                        // without "http" stops it.
                        boolean isOK = true;
                        for (int i = 0; i < ImgList.size(); i++) {
                            String imgsrc = ImgList.get(i);

                            Lite.logger.d("UploadIMG", imgsrc + "=========fileSrc=" + imgsrc);
                            try {

                                PlatfromItem _item = PlatfromCompat.data();
                                // The upload address is the platform's resource upload address,
                                // read again for each picture.
                                String _http = _item.getRes_upload();
                                String json = UriValue.uploadfile2(ParentsUploadActivity.this, _http, imgsrc);

                                if (json != null)
                                {
                                    // A reply that is not valid JSON, or lacks code or data,
                                    // throws JSONException, which is printed; that picture then
                                    // adds no path, so the size check after the loop rejects the
                                    // post.
                                    JSONObject obj = new JSONObject(json);

                                    if (obj.getInt("code") == 1)
                                    {
                                        // 图片上传成功
                                        Lite.logger.v(TAG, "图片上传成功");
                                        JSONObject datapath = obj.getJSONObject("data");
                                        String path = "";
                                        // The suffix check is case-sensitive, so a name ending in
                                        // ".JPG" takes the url-only branch. For .png and .jpg,
                                        // pic_src is preferred and url used as fallback; if
                                        // neither exists path stays empty, fails the "http" check
                                        // and adds nothing.
                                        if(imgsrc.endsWith(".png") || imgsrc.endsWith(".jpg"))
                                        {
                                            if(datapath.has("pic_src"))
                                                path = datapath.getString("pic_src");
                                            else if (datapath.has("url"))
                                                path = datapath.getString("url");
                                        }
                                        else
                                            path = datapath.getString("url");

                                        // 去掉协议和主机，只保留服务器上的相对路径
                                        if(path.indexOf("http") == 0)
                                        {
                                            int index = path.indexOf("//");
                                            if(index > 0)
                                            {
                                                path = path.substring(index+2);
                                                index = path.indexOf("/");
                                                if(index > 0)
                                                {
                                                    path = path.substring(index);
                                                    // The server path and the local path are added
                                                    // together, so both lists stay the same length and
                                                    // in the same order as ImgList.
                                                    filesUploaded.add(path);
                                                    filesUploaded_local.add(imgsrc);
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        isOK = false;
                                        Lite.logger.v(TAG, "图片上传失败");
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Example: three pictures where one reply's address lacks "http" leave
                        // filesUploaded at 2, which is not 3, so nothing is posted even though
                        // isOK stayed true. A null reply also adds nothing and fails here.
                        if(isOK && filesUploaded.size() == ImgList.size())
                            postNetWork();
                        else {
                            Lite.logger.v(TAG, "图片上传失败,不再调用接口");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(ParentsUploadActivity.this, "提交失败!");
                                }
                            });
                        }
                    }
                }.start();
            }
        }
        else
        {
            // 没有图片时直接提交
            postNetWork();
        }
    }

    /**
     * Values buildRequest writes into its JSON body as studyImg, comment and score.
     */
    String mimgpath;
    String mtextContent;
    double mscore;

    private void postNetWork() {
        // Joins server paths with commas and no spaces: ["/a.jpg", "/b.jpg"] gives
        // "/a.jpg,/b.jpg", and an empty list gives "".
        String imgPaths="";

        for (int i = 0; i < filesUploaded.size(); i++) {

            String po = filesUploaded.get(i);
            Lite.logger.v(TAG,"urlpath:" + po);
            if(i == 0)
            {
                imgPaths = po;
            }
            else
            {
                imgPaths = imgPaths+","+po;
            }
        }

        // Sends the text read at the publish click and the current rating; RatingBar's float is
        // widened to double.
        postNetWork(imgPaths,content,ratingBar.getRating());
    }

    public void handleImage()
    {
        // images holds nine entries only when nine real pictures are chosen, since the placeholder
        // is dropped at nine, so this is the full case.
        if (images.size() >= 9)
            ToastUtils.showToast(this, "图片选择已到最大数量");
        else
        {
            // The picker gets the current pictures without the placeholder as its preselection,
            // with a limit of nine in total; its result replaces images in onActivityResult under
            // CHOOSEPTOTO.
            ArrayList<String> _copy = new ArrayList<String>(images);
            _copy.remove(REPLACESIGN);

            Intent intent = new Intent(this, LibImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 9);
            if(_copy.size() >0)
                intent.putStringArrayListExtra("default_list",_copy);

            intent.putExtra("show_preview", true);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, TagforIntent.CHOOSEPTOTO);
        }
    }

    /**
     * Request code for the picture preview, kept apart from the TagforIntent codes.
     */
    final int REQUEST_PRIVIEW = 102;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TagforIntent.PUBLISHSET:
                // Only result code 1 carries a choice; the new scope's label replaces the old one,
                // and GetTxtUid also updates scopeType.
                if (resultCode == 1) {
                    Bundle extras = data.getExtras();
                    int backResult = extras.getInt("SetResult");
                    int positionTxtUid = GetTxtUid(backResult);
                    if (positionTxtUid != -1)
                        txtFriendSet.setText(positionTxtUid);
                }
                break;
            case TagforIntent.CHOOSEPTOTO:
                // Only a missing Intent is skipped; resultCode is not checked, so any returned
                // select_result list replaces the current pictures.
                if (data != null)
                {
                    List<String> pathList = data.getStringArrayListExtra("select_result");

                    if (pathList != null) {
                        images.clear();
                        images.addAll(pathList);

                        // Example: three picks give [p1, p2, p3, REPLACESIGN]; nine picks give
                        // nine paths with no "add" tile, which makes handleImage refuse more.
                        if (images.size() < 9)
                            images.add(REPLACESIGN);

                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case TagforIntent.ADDTOPIC:
                if (resultCode == 2) {

                    HotTopic addedTopic = (HotTopic) data.getExtras().getSerializable("addedTopic");
                    // Example: text "abc" and topic "math" become "abc #math#"; the colour span
                    // covers the first two characters of the whole string.
                    String currentStr = inputText.getText().toString() + " ";
                    currentStr += "#"+addedTopic.getTopic()+"#";
                    SpannableString ss = new SpannableString(currentStr);
                    ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputText.setText(ss);
                }
                break;

            case REQUEST_PRIVIEW:
                ArrayList<String> _list = new ArrayList<>();
                // The preview's select_result list replaces images as returned and the adapter
                // refreshes; no placeholder is added here. Without that extra the pictures stay
                // unchanged.
                if(data != null && data.hasExtra("select_result"))
                {
                    ArrayList<String> _copy = data.getStringArrayListExtra("select_result");
                    images.clear();
                    images.addAll(_copy);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Maps a scope index to its label: 0, 1 and 2 also set scopeType to the same value; any other
     * value returns -1 and leaves scopeType unchanged, and callers then keep the current label.
     */
    private int GetTxtUid(int position) {
        int result = -1;
        switch (position) {
            case 0:
                scopeType = 0;
                result = R.string.publicPub;
                break;
            case 1:
                scopeType = 1;
                result = R.string.friendPub;
                break;
            case 2:
                scopeType = 2;
                result = R.string.portalPub;
                break;

        }
        return result;
    }

    private void hideKeyboard() {
        // Called from the page and grid touch listeners and the publish-settings click; it hides
        // the keyboard through the input field's window token.
        if (imm != null && inputText != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(),0); //强制隐藏键盘
        }
    }

    /**
     * Left empty, so an Intent passed here has no effect on this screen.
     */
    @Override
    public void processNetWorkData(Intent intent) {

    }

    /**
     * Adds no actions to the filter.
     */
    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    /**
     * Only calls the base class; this screen releases nothing of its own here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
