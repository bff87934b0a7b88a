/*
 * Lets a user write a titled post made of text plus either images or one recorded voice clip, then
 * publishes it through HttpService in a chain of steps. A tap on publish starts a worker thread.
 * For a voice post it caches the post in the club or friend cache database. For an image post it
 * compresses each chosen image into a thumbnail. The thread then messages handler, which moves
 * from local-saved to remote upload to the final publish request (what 0), ending in success (3)
 * or failure (-1). The lists images, ImgList and filesUploaded, together with uuid and type, carry
 * state between these threads and handler steps, so each step depends on the one before it having
 * filled them.
 */
package com.calvetro.iischool.ui.teachingresearchcirle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.ClubCirleCacheDB;
import com.calvetro.iischool.db.FailedDTDB;
import com.calvetro.iischool.db.FriendCirleCacheDB;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.ui.PublishSetActivity;
import com.calvetro.iischool.ui.PublishTopic;
import com.calvetro.iischool.ui.adapter.ImageGridViewAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.HotTopic;
import com.calvetro.im.model.bean.S2CAppContentFileBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CFailedDTBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every message code handled by handler (0, -1, 3, TAKE_PHOTO and the four constants from 1000 to
 * 1003) goes through one switch, so the values must stay distinct. The voice path uses 1000 and
 * 1001, and the image path uses 1002 and 1003.
 */
public class TeachingPublishActivity extends ToolsBaseActivity implements View.OnClickListener {
    /**
     * 图文 上传远程
     */
    private static final int IMGTXT_REMOTE_UPLOAD = 1003;
    /**
     * 图文 先保存本地
     */
    private static final int IMGTXT_LOCAL_SAVED = 1002;
    /**
     * 语音 先保存本地
     */
    private static final int SND_LOCAL_SAVED = 1000;
    /**
     * 语音 上传远程
     */
    private static final int SND_REMOTE_UPLOAD = 1001;
    private InputMethodManager imm;
    /**
     * Request code passed with the camera intent in toTakePhoto; the photo result is handled in
     * the TAKEPHOTO branch of onActivityResult.
     */
    static final int UPIMAGERORCODE = 1; // 动态监听图片返回
    /**
     * Recording panel. onAddVoice toggles it and showKeyboard hides it again.
     */
    private RelativeLayout audioLayout;
    RelativeLayout layoutpublishSet, layoutMain,
            pictureLayout;
    /**
     * Besides showing elapsed seconds, the visibility of secondText marks a recording in progress:
     * startRecordAudio shows it, showKeyboard hides it, and onRecordAudio reads it to choose
     * between starting and stopping.
     */
    TextView txtFriendSet, secondText;
    TextView audioText;
    Button choosePic;
    Button takePic;
    Button recordAudio;
    Button addTopic;
    Button addVoice;
    EditText inputText;
    EditText content_TITLE;
    TextView textViewPlusLayout;
    GridView gridviewImg;
    LinearLayout tltle_lout;
    private ImageGridViewAdapter mAdapter;
    /**
     * Backing list of the image grid. When it holds fewer than 9 entries, a REPLACESIGN add tile
     * sits at the end, so a size of 1 means no real image has been picked; backMethod and the
     * publish check rely on that.
     */
    private ArrayList<String> images = null;
    private Context mContext;
    /**
     * Server-side paths returned by each successful upload, sent with the final publish request
     * and stored in failure records.
     */
    private ArrayList<String> filesUploaded = null;
    /**
     * Compressed local path for each entry of filesUploaded, kept at the same index so a failure
     * record can tell which images went up.
     */
    private ArrayList<String> filesUploaded_local = null;
    /**
     * Thumbnail paths that operatorImg produced on the current publish attempt; the image upload
     * step sends exactly these and compares its success count against this size.
     */
    private ArrayList<String> ImgList;
    /**
     * Visible only after a recording has been stopped; on publish its visibility selects the voice
     * path over the image path.
     */
    private SoundView soundView;

    private String soundPath;
    /**
     * Recording length in milliseconds, shown as whole seconds on soundView.
     */
    private long length;
    /**
     * Publish range set as a side effect of GetTxtUid; used as rscope for voice posts without a
     * club.
     */
    private int scopeType;
    private LoginResult currentUser;
    /**
     * Trimmed title read on publish and sent with the final request in message 0.
     */
    String contentTitle;

    /**
     * Read from the "clubId" intent extra. A non-empty value routes voice posts to the club cache
     * with range 4. Any non-null value makes message 0 record failures with scope 4.
     */
    private String clubId;// 圈子id

    /**
     * Request codes checked in onActivityResult. handleImage passes CHOOSEPTOTO, and TAKEPHOTO
     * must stay equal to UPIMAGERORCODE.
     */
    private static class TagforIntent {
        // 发布设置
        private static final int PUBLISHSET = 0;
        // 拍照
        private static final int TAKEPHOTO = 1;
        // 选照片
        private static final int CHOOSEPTOTO = 2;
        // 添加话题
        private static final int ADDTOPIC = 3;
        // 添加语音
        private static final int ADDVOICE = 4;
    }

    /**
     * Used only as the handler message for the once-a-second recording timer tick, not for photos.
     */
    private final int TAKE_PHOTO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output file after the activity is recreated, so a camera result
        // arriving afterwards can still find the photo; pairs with onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("tmp_file") != null) {
            tempFile = new File(savedInstanceState.getString("tmp_file"));
        }
        setContentView(R.layout.activity_publishdt);
        // Statistics call runs on the task queue; any exception is printed and ignored so it
        // cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("教研圈发布页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 得到输入法管理器
        // Only startPhotoZoom reads this list.
        list = new ArrayList<String>();
        // May be null; both publish threads then do nothing at all.
        currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        clubId = getIntent().getStringExtra("clubId");
        InitView();
        // Starts empty; the image worker thread clears and refills it on every publish.
        ImgList = new ArrayList<String>();
        gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                String path = images.get(position);
                // The add tile opens the image picker. Any other tile opens a preview of that
                // single image with URI type 1.
                if (path != null && path.equals(REPLACESIGN)) {
                    handleImage();
                    return;
                }
                Intent intent = new Intent(TeachingPublishActivity.this, LibImagePreviewActivity.class);
                intent.putExtra("IMAGE_URI_TYPE", 1);
                ArrayList<String> list = new ArrayList<String>();
                list.add(path);
                intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
                intent.putExtra("IMAGE_SHOW_URI", false);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds the views and click handlers, seeds images with the add tile and shows the stored
     * publish range; called once from onCreate.
     */
    private void InitView() {
        mContext = this;
        images = new ArrayList<String>();
        filesUploaded = new ArrayList<String>();
        filesUploaded_local = new ArrayList<String>();
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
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
        secondText = (TextView) this.findViewById(R.id.secondText);
        pictureLayout = (RelativeLayout) findViewById(R.id.pictureLayout);

        audioLayout = (RelativeLayout) this.findViewById(R.id.audioLayout);
        this.findViewById(R.id.layoutback).setOnClickListener(this);
        textViewPlusLayout = (TextView) this.findViewById(R.id.btnPublish);
        textViewPlusLayout.setOnClickListener(this);
        recordAudio = (Button) this.findViewById(R.id.recordAudio);
        recordAudio.setOnClickListener(this);
        takePic = (Button) this.findViewById(R.id.takePic);
        takePic.setOnClickListener(this);
        choosePic = (Button) this.findViewById(R.id.choosePic);
        choosePic.setOnClickListener(this);
        addTopic = (Button) this.findViewById(R.id.addTopic);
        addTopic.setOnClickListener(this);
        addVoice = (Button) this.findViewById(R.id.addVoice);
        addVoice.setOnClickListener(this);

        inputText = (EditText) this.findViewById(R.id.inputText);
        txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);
        gridviewImg = (GridView) findViewById(R.id.gridviewImg);
        gridviewImg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // images was just created empty, so the add tile is always added here and the grid starts
        // with it alone.
        if (images.size() < 9) {
            images.add(REPLACESIGN);
        }
        mAdapter = new ImageGridViewAdapter(this, images);
        gridviewImg.setAdapter(mAdapter);

        // The stored publish range goes through GetTxtUid, which also sets scopeType to match.
        int position = SetData.getInstance(mContext).getIntegerValue(this,
                SetData.SYS_PUBLISH);
        int positionTxtUid = GetTxtUid(position);
        // GetTxtUid returns -1 for any stored value other than 0, 1 or 2; the label then keeps its
        // layout text.
        if (positionTxtUid != -1) {
            txtFriendSet.setText(positionTxtUid);
        }
        tltle_lout = (LinearLayout) this.findViewById(R.id.tltle_lout);
        // The title row is always shown, and publishing is refused while the title is blank.
        tltle_lout.setVisibility(View.VISIBLE);
        content_TITLE = (EditText) this.findViewById(R.id.content_TITLE);
    }

    /**
     * Closes at once when the text is blank and images holds only the add tile; otherwise asks for
     * confirmation. A typed title alone does not trigger the prompt.
     */
    private void backMethod() {
        if (inputText.getText().toString().trim().equals("")
                && images.size() <= 1) {
            finish();
        } else {
            DialogBoxUtils.showAlert(TeachingPublishActivity.this, getString(R.string.friendsCircle),
                    getString(R.string.abortTitle), callback);
        }
    }

    /**
     * 用户自定义的Dialog消息盒子的回调函数.
     */
    DialogBoxUtils.DialogCallback callback = new DialogBoxUtils.DialogCallback() {
        @Override
        public void callback(boolean isOK) {
            // Only a confirmed dialog closes the screen; cancelling keeps the draft.
            if (isOK) {
                finish();
            }
        }

    };

    /**
     * Makes a compressed, rotation-corrected copy of an image under the app's files directory in
     * "thumb/" and returns its path, adding it to ImgList. Returns "" when the source is missing
     * or compression fails. It runs on the image worker thread.
     */
    public String operatorImg(String path) {
        boolean isOk = false;
        String newFilePath = "";
        try {
            String thumbStr = TeachingPublishActivity.this.getFilesDir().getAbsolutePath() + "/thumb/";
            File file = new File(thumbStr);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdir();
            }

            File filePa = new File(path);

            // A missing source returns "" before anything is written, and nothing is added to
            // ImgList.
            if (!filePa.exists()) {
                return "";
            }

            // The name keeps the parent folder and file name with the slash removed. For example,
            // ".../cache/123_0_a.jpg" gives "cache123_0_a_thumb.jpg". String.replace changes every
            // dot, so a name with two dots gets "_thumb" twice.
            int index = path.substring(0, path.lastIndexOf('/')).lastIndexOf(
                    '/') + 1;
            newFilePath = thumbStr
                    + path.substring(index).replace("/", "")
                    .replace(".", "_thumb.");

            File newFile = new File(newFilePath);

            // An existing thumbnail with the same name is reused without re-encoding, and still
            // counts as success.
            if (newFile.exists()) {
                isOk = true;
            } else {
                int degree = ImageUtils.readPictureDegree(path);
                String format = path.substring(path.lastIndexOf(".") + 1)
                        .toUpperCase(Locale.US);
                // The extension is upper-cased first, so ".png" and ".PNG" both keep PNG; every
                // other extension is written as JPEG.
                if (format.equals("PNG")) {
                    isOk = ImageUtils.saveAndCompressionImage(
                            Bitmap.CompressFormat.PNG, path, newFilePath,
                            degree);
                } else {
                    isOk = ImageUtils.saveAndCompressionImage(
                            Bitmap.CompressFormat.JPEG, path, newFilePath,
                            degree);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only successful copies reach ImgList; a failure returns "" so the caller can skip it.
        if (isOk) {
            ImgList.add(newFilePath);
        } else {
            newFilePath = "";
        }
        return newFilePath;
    }

    /**
     * Time of the last accepted publish tap, in epoch milliseconds, for the 1200 ms debounce.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1200;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                backMethod();
                break;
            case R.id.btnPublish:
                // Taps at 0 ms and 800 ms: the second is dropped. A tap at 1300 ms passes and
                // becomes the new reference.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                } else {
                    return;
                }
                if (!Lite.netWork.isNetworkAvailable()) {
                    Toast.makeText(TeachingPublishActivity.this, "网络状态异常，无法发送。", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                contentTitle = content_TITLE.getText().toString().trim();
                if (contentTitle == null || contentTitle.length() == 0) {
                    Toast.makeText(TeachingPublishActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String content = inputText.getText().toString();
                // Empty text is allowed only when at least one real image sits before the add
                // tile.
                if (TextUtils.isEmpty(content)) {
                    if (images.size() <= 1) {
                        Toast.makeText(TeachingPublishActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // This loading dialog is dismissed only by handler messages -1 or 3.
                DialogUtils.getInstance().lloading(TeachingPublishActivity.this, TeachingPublishActivity.this.getString(R.string.dtloadingdata));
                final SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);
                // A visible soundView, meaning a finished recording exists, sends the post down
                // the voice path; otherwise it goes down the image or text path.
                if (soundView.isShown()) {
                    new Thread() {
                        @Override
                        public void run() {
                            // A new uuid on every publish attempt keys the cache row, the server
                            // request and the failure record for this post.
                            uuid = ImageUtils.getMyUUID();
                            if (currentUser != null) {
                                S2CAppGetContentBean contentBean = new S2CAppGetContentBean();
                                contentBean.setType(1);
                                contentBean.setCid(uuid);
                                // A non-empty club id marks the post as a club post with range 4;
                                // otherwise the range picked in the publish settings is used.
                                if (clubId != null && clubId.length() > 0) {
                                    contentBean.setGid(clubId);
                                    contentBean.setRscope(4);// 群空间
                                } else {
                                    contentBean.setRscope(scopeType);// 范围
                                }
                                contentBean.setCtt(content);// 内容
                                contentBean.setUid(currentUser.getSid());
                                contentBean.setFrn(currentUser.getName());
                                contentBean.setAth(currentUser.getUserDetail().getLnam());
                                List<S2CAppContentFileBean> files = new ArrayList<S2CAppContentFileBean>();
                                String sndsrc = SoundPlayerUtils.onCreate(TeachingPublishActivity.this).getAudioFileName();
                                contentBean.setCtype(7);
                                S2CAppContentFileBean bean = new S2CAppContentFileBean();
                                // The recorder's file path is split at the last slash, so
                                // "/x/y/rec.amr" gives name "rec.amr", path "/x/y/" and extension
                                // "amr".
                                String name = sndsrc.substring(sndsrc.lastIndexOf("/") + 1);
                                sndsrc = sndsrc.substring(0, sndsrc.lastIndexOf("/") + 1);
                                bean.setFtype("4");
                                bean.setFname(name);
                                bean.setFuid("123");
                                bean.setFsize(100);
                                bean.setFpath(sndsrc);
                                bean.setFsix(name.substring(name.lastIndexOf(".") + 1));
                                bean.setFdesc("test");
                                files.add(bean);
                                contentBean.setFileslocal(files);

                                // The post is cached with ctime set just before serialising, so
                                // the stored bean and the createtime column carry the same
                                // timestamp. The DB objects' shared tempBean is reused for each
                                // insert.
                                if (clubId != null && clubId.length() > 0) {
                                    clubCacheDB.tempBean.setClubid(clubId);
                                    contentBean.setCtime(df.format(new Date()));
                                    clubCacheDB.tempBean.setBeanvalue(friendcacheDB
                                            .getObjectBase64(TeachingPublishActivity.this, contentBean));
                                    clubCacheDB.tempBean.setContentid(uuid);
                                    clubCacheDB.tempBean
                                            .setCreatetime(StringCompat
                                                    .date2TimeStamp(contentBean.getCtime(),
                                                            "yyyy-MM-dd HH:mm:ss"));
                                    clubCacheDB.tempBean.setSourceType(0); // 0自己本身
                                    clubCacheDB.insertData(clubCacheDB.tempBean);
                                } else {
                                    friendcacheDB.tempBean.setScore((int) contentBean.getRscope());
                                    contentBean.setCtime(df.format(new Date()));
                                    friendcacheDB.tempBean.setBeanvalue(friendcacheDB
                                            .getObjectBase64(TeachingPublishActivity.this, contentBean));
                                    friendcacheDB.tempBean.setContentid(uuid);
                                    friendcacheDB.tempBean
                                            .setCreatetime(StringCompat
                                                    .date2TimeStamp(contentBean.getCtime(),
                                                            "yyyy-MM-dd HH:mm:ss"));
                                    friendcacheDB.tempBean.setSourceType(0); // 0自己本身
                                    if (currentUser != null) {
                                        friendcacheDB.tempBean.setUserId(currentUser.getSid());
                                    }
                                    friendcacheDB.insertData(friendcacheDB.tempBean);
                                }
                                // Starts the handler chain: SND_LOCAL_SAVED forwards straight to
                                // SND_REMOTE_UPLOAD.
                                handler.sendEmptyMessage(SND_LOCAL_SAVED);
                            }
                        }
                    }.start();
                } else {
                    new Thread() {
                        public void run() {
                            // The text-and-image path caches nothing locally; it only prepares
                            // thumbnails before uploading.
                            uuid = ImageUtils.getMyUUID();
                            if (currentUser != null) {
                                // ImgList is cleared so thumbnails from an earlier failed attempt
                                // are not uploaded twice.
                                if (ImgList != null) {
                                    ImgList.clear();
                                } else {
                                    ImgList = new ArrayList<String>();
                                }
                                for (int i = 0; i < images.size(); i++) {
                                    String imgsrc = images.get(i);
                                    if (imgsrc != null && !imgsrc.equals(REPLACESIGN)) {
                                        // The add tile and null entries are skipped. operatorImg
                                        // adds each successful thumbnail to ImgList itself, so
                                        // failed images simply drop out.
                                        String pressedImg = operatorImg(imgsrc);
                                        if (StringCompat.isNull(pressedImg)) {
                                            continue;
                                        }
                                    }
                                }

                                // IMGTXT_LOCAL_SAVED forwards to IMGTXT_REMOTE_UPLOAD, which reads
                                // the ImgList filled above.
                                handler.sendEmptyMessage(IMGTXT_LOCAL_SAVED);
                            }
                        }
                    }.start();
                }
                break;
            case R.id.soundView:
                // The same tap toggles playback of the recorded clip.
                if (!soundView.isPlaying()) {
                    soundView.playSound();
                } else {
                    soundView.stopSound();
                }
                break;
            case R.id.layoutpublishSet:
                hideKeyboard();
                Intent intent = new Intent(TeachingPublishActivity.this, PublishSetActivity.class);
                // The result comes back in the PUBLISHSET branch of onActivityResult.
                TeachingPublishActivity.this.startActivityForResult(intent, TagforIntent.PUBLISHSET);
                break;
            case R.id.takePic:
                toTakePhoto();
                break;
            case R.id.choosePic:
                handleImage();
                break;
            case R.id.addTopic:
                Intent addTopicIntent = new Intent(TeachingPublishActivity.this,
                        PublishTopic.class);
                TeachingPublishActivity.this.startActivityForResult(addTopicIntent,
                        TagforIntent.ADDTOPIC);
                break;
            case R.id.addVoice:
                // With real images picked, voice mode first asks to discard them. Confirming
                // resets images to the add tile alone and hides the grid, so the grid is not shown
                // beside the clip.
                if (images.size() > 1) {
                    DialogBoxUtils.showAlert(TeachingPublishActivity.this, "", "要录制语音消息吗？录制语音将删除已选图片。",
                            new DialogBoxUtils.DialogCallback() {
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
                } else {
                    onAddVoice();
                }
                break;
            case R.id.recordAudio:
                if (images.size() > 1) {
                    DialogBoxUtils.showAlert(TeachingPublishActivity.this, "", "要录制语音消息吗？录制语音将删除已选图片。",
                            new DialogBoxUtils.DialogCallback() {
                                @Override
                                public void callback(boolean isOK) {
                                    if (isOK) {
                                        images.clear();
                                        images.add(REPLACESIGN);
                                        gridviewImg.setVisibility(View.INVISIBLE);
                                        onRecordAudio();
                                    }
                                }
                            });
                } else {
                    onRecordAudio();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between the recording panel and the keyboard. Opening the panel hides the keyboard
     * and swaps the button to a keyboard icon; closing it goes through showKeyboard.
     */
    private void onAddVoice() {
        if (audioLayout.isShown()) {
            showKeyboard();
        } else {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); // 强制隐藏键盘
            addVoice.setBackgroundResource(R.drawable.keyboard);
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A visible secondText means a recording is running, so the tap stops it. Otherwise, if a clip
     * already exists, the user must confirm before it is overwritten.
     */
    private void onRecordAudio() {
        if (!secondText.isShown()) {
            if (soundView.isShown()) {
                DialogBoxUtils.showAlert(TeachingPublishActivity.this, "", "要重新录制语音消息吗？重录之后的语音消息将不可恢复。",
                        new DialogBoxUtils.DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    startRecordAudio();
                                }
                            }
                        });
            } else {
                startRecordAudio();
            }
        } else {
            stopRecordAudio();
        }
    }

    /**
     * Drives runnable, which ticks once a second while recording.
     */
    Handler timeHandler = new Handler();

    /**
     * The cast assumes the switch_on_round background is an AnimationDrawable. Text input is
     * disabled while recording, and the timer's first tick is posted immediately.
     */
    public void startRecordAudio() {
        recordAudio.setBackgroundResource(R.drawable.switch_on_round);
        AnimationDrawable anim = (AnimationDrawable) recordAudio
                .getBackground();
        anim.start();
        secondText.setVisibility(View.VISIBLE);
        SoundPlayerUtils.onCreate(TeachingPublishActivity.this).startRecording(null);
        inputText.setEnabled(false);
        audioText.setText(R.string.endClick);
        timeHandler.postDelayed(runnable, 0);
    }

    /**
     * The timer is removed first so no tick updates secondText after recording ends.
     */
    public void stopRecordAudio() {
        timeHandler.removeCallbacks(runnable);
        recordAudio.setBackgroundResource(R.drawable.switch_off);
        inputText.setEnabled(true);
        soundPath = SoundPlayerUtils.onCreate(TeachingPublishActivity.this).stopRecording();
        soundView.setSoundPath(soundPath);
        length = SoundPlayerUtils.getInstance().getRecordTime();
        // Integer division drops the fraction: 4500 ms shows as 4 seconds.
        int soundLength = (int) (length / 1000);
        soundView.setSoundSize(soundLength);
        gridviewImg.setVisibility(View.INVISIBLE);
        // Hiding the grid and showing soundView switches the next publish onto the voice path.
        soundView.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * Also resets the recording panel: hides it, restores the voice icon and start text, and hides
     * secondText, which onRecordAudio reads as "not recording".
     */
    public void showKeyboard() {
        audioLayout.setVisibility(View.GONE);
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        imm.showSoftInput(inputText, 0);
        addVoice.setBackgroundResource(R.drawable.audio);
        audioText.setText(R.string.startClick);
        secondText.setVisibility(View.INVISIBLE);
    }

    /**
     * Created on the main thread at field initialisation, so its messages run on the UI thread.
     * Worker threads post to it to move the publish flow from step to step.
     */
    public Handler handler = new Handler() {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TAKE_PHOTO:
                    long times = SoundPlayerUtils.onCreate(TeachingPublishActivity.this)
                            .getRecordTimeCount();
                    // Shows elapsed whole seconds; 12300 ms displays as 12''.
                    secondText.setText(times / 1000L + "''");
                    break;
                // Local saving is already done by the worker thread, so this step only forwards to
                // the remote upload.
                case SND_LOCAL_SAVED:
                    handler.sendEmptyMessage(SND_REMOTE_UPLOAD);
                    break;
                case SND_REMOTE_UPLOAD:
                    if (filesUploaded != null) {
                        filesUploaded.clear();
                    }
                    new Thread() {
                        public void run() {
                            String sndsrc = SoundPlayerUtils.onCreate(TeachingPublishActivity.this).getAudioFileName();
                            try {
                                // Uploads the recorded file with kind 2. type is set to 7 before
                                // the reply is checked, so a failure record is also saved as a
                                // voice post.
                                String json = HttpService.jiaoyanuploadfile(TeachingPublishActivity.this, sndsrc, 2, null);
                                type = 7;
                                // replyCode turns unreadable JSON into -1, so only a parsable
                                // reply with code 1 counts as uploaded.
                                if (json != null && replyCode(json) == 1) {
                                    JSONObject obj = new JSONObject(json);
                                    int code = obj.getInt("code");
                                    if (code == 1) {
                                        JSONObject datapath = obj.getJSONObject("data");
                                        String path = datapath.getString("audio_url");
                                        if (path.indexOf("http") == 0) {
                                            int index = path.indexOf("//");
                                            if (index > 0) {
                                                path = path.substring(index + 2);
                                                index = path.indexOf("/");
                                                if (index > 0) {
                                                    path = path.substring(index);
                                                    filesUploaded.add(path);
                                                    handler.sendEmptyMessage(0);
                                                }
                                            }
                                        } else {
                                            filesUploaded.add(path);

                                            // Message 0 sends the final publish request with
                                            // filesUploaded, which now holds the one audio path.
                                            handler.sendEmptyMessage(0);
                                        }

                                    }
                                } else {
                                    // A null reply, unreadable JSON or any other code counts as
                                    // failure. The post is then stored in
                                    // FailedDTDB once per uuid, with its audio path and range.
                                    handler.sendEmptyMessage(-1);
                                    FailedDTDB failedDB = new FailedDTDB(
                                            TeachingPublishActivity.this);
                                    boolean exist = failedDB.exist(uuid);
                                    if (!exist) {
                                        S2CFailedDTBean failedDTBean = new S2CFailedDTBean();
                                        String content = inputText.getText().toString();
                                        failedDTBean.setSid(currentUser.getSid());
                                        failedDTBean.setContent(content);
                                        failedDTBean.setFilesUploaded(S2CFailedDTBean.ArrayToString(filesUploaded));
                                        failedDTBean.setSndList(sndsrc);
                                        failedDTBean.setUuid(uuid);
                                        failedDTBean.setClubid(clubId);
                                        // The scope field is not assigned anywhere in this class,
                                        // so it keeps its initial 0.
                                        failedDTBean.setScope(scope);
                                        failedDTBean.setType(type);
                                        failedDB.insertData(failedDTBean);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                    break;
                case IMGTXT_LOCAL_SAVED:
                    handler.sendEmptyMessage(IMGTXT_REMOTE_UPLOAD);
                    break;
                // Both result lists are cleared so indexes stay paired for this attempt. With no
                // thumbnails the post is sent as text only.
                case IMGTXT_REMOTE_UPLOAD:
                    if (filesUploaded != null) {
                        filesUploaded.clear();
                    }
                    if (filesUploaded_local != null) {
                        filesUploaded_local.clear();
                    }
                    if (ImgList.size() > 0) {
                        filesUploaded = new ArrayList<String>();
                        // 图片
                        new Thread() {
                            public void run() {
                                for (int i = 0; i < ImgList.size(); i++) {
                                    String imgsrc = ImgList.get(i);
                                    Lite.logger.d("UploadIMG", imgsrc + "=========fileSrc=" + imgsrc);
                                    JSONObject obj = null;
                                    try {
                                        PlatfromItem _item = PlatfromCompat.data();
                                        _item.getRes_upload();
                                        // Each thumbnail is uploaded in turn with kind 1. A null
                                        // reply or a code other than 1 adds nothing for that
                                        // image.
                                        String json = HttpService.jiaoyanuploadfile(TeachingPublishActivity.this, imgsrc, 1, null);
                                        if (json != null) {
                                            obj = new JSONObject(json);
                                            int code = obj.getInt("code");
                                            if (code == 1) {
                                                JSONObject datapath = obj.getJSONObject("data");
                                                String path = "";
                                                // For .png and .jpg files the reply's "pic_url" is
                                                // preferred and "url" is the fallback; other
                                                // extensions read "url" directly. If neither key
                                                // exists the path stays "".
                                                if (imgsrc.endsWith(".png") || imgsrc.endsWith(".jpg")) {
                                                    if (datapath.has("pic_url")) {
                                                        path = datapath.getString("pic_url");
                                                    } else if (datapath.has("url")) {
                                                        path = datapath.getString("url");
                                                    }
                                                } else {
                                                    path = datapath.getString("url");
                                                }
                                                // Same URL trimming as the audio upload; the remote
                                                // path and its local source are added together so
                                                // both lists stay in step.
                                                if (path.indexOf("http") == 0) {
                                                    int index = path.indexOf("//");
                                                    if (index > 0) {
                                                        path = path.substring(index + 2);
                                                        index = path.indexOf("/");
                                                        if (index > 0) {
                                                            path = path.substring(index);
                                                            filesUploaded.add(path);
                                                            filesUploaded_local
                                                                    .add(imgsrc);
                                                        }
                                                    }
                                                } else {
                                                    filesUploaded.add(path);
                                                    filesUploaded_local.add(imgsrc);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                type = 2;
                                // Success needs every thumbnail uploaded. For example, 3
                                // thumbnails with 2 successes count as a failure, and the record
                                // keeps both partial lists plus the full ImgList.
                                if (filesUploaded.size() == ImgList.size()) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    Lite.logger.i("dongtai", "图片上传失败 ，本地记录");
                                    handler.sendEmptyMessage(-1);
                                    // Recorded once per uuid, so repeated failures of the same
                                    // attempt do not add duplicate rows.
                                    FailedDTDB failedDB = new FailedDTDB(
                                            TeachingPublishActivity.this);
                                    boolean exist = failedDB.exist(uuid);
                                    if (!exist) {
                                        S2CFailedDTBean failedDTBean = new S2CFailedDTBean();
                                        String content = inputText.getText()
                                                .toString();
                                        {
                                            failedDTBean
                                                    .setSid(currentUser.getSid());
                                            failedDTBean.setContent(content);
                                            failedDTBean
                                                    .setFilesUploaded(S2CFailedDTBean
                                                            .ArrayToString(filesUploaded));
                                            failedDTBean.setFilesUploaded_Local(
                                                    S2CFailedDTBean
                                                            .ArrayToString(filesUploaded_local));
                                            failedDTBean
                                                    .setImgList(S2CFailedDTBean
                                                            .ArrayToString(ImgList));
                                            failedDTBean.setUuid(uuid);
                                            failedDTBean.setClubid(clubId);
                                            failedDTBean.setScope(scope);
                                            failedDTBean.setType(type);
                                            failedDB.insertData(failedDTBean);
                                        }
                                    }
                                }

                            }
                        }.start();
                    } else {
                        // 纯文本
                        type = 1;
                        // Plain text is type 1 and goes straight to the publish request without
                        // uploading anything.
                        handler.sendEmptyMessage(0);
                    }

                    break;

                // Sends the final post with the title, text, uploaded paths, uuid, club id and
                // type left by the previous step. Code 1 leads to message 3; anything else leads
                // to message -1.
                case 0:
                    new Thread() {
                        public void run() {
                            String content = inputText.getText().toString();
                            if (currentUser != null) {
                                String json;
                                // This local scope is used only for the failure record: 4 when a
                                // club id is present, otherwise 0.
                                int scope = 0;
                                if (clubId != null) {
                                    scope = 4;
                                }
                                json = HttpService.tearchpublishdongtai(TeachingPublishActivity.this,
                                        currentUser.getSid(), content,
                                        filesUploaded, uuid, clubId,
                                        0,
                                        type, contentTitle);
                                if (json != null && json.length() > 0) {
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        int code = obj.getInt("code");
                                        // A reply other than code 1, or one that cannot be parsed,
                                        // is recorded through saveFailedPost. A null or empty
                                        // reply only shows the failure toast.
                                        if (code == 1) {
                                            handler.sendEmptyMessage(3);
                                        } else {
                                            Lite.logger.i("dongtai", "动态发布失败，本地记录");
                                            handler.sendEmptyMessage(-1);
                                            saveFailedPost(content, scope);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(-1);
                                        saveFailedPost(content, scope);
                                    }
                                } else {
                                    handler.sendEmptyMessage(-1);
                                }
                            }

                        }
                    }.start();
                    break;

                // Every failure in the flow ends here, whichever step caused it, and closes the
                // loading dialog.
                case -1: // 上传失败
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(TeachingPublishActivity.this, "图片上传失败，请检查网络。");
                    break;
                case 3:
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(TeachingPublishActivity.this, "发布成功");
                    // RESULT_OK tells the calling screen that a post was published.
                    TeachingPublishActivity.this.setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Set on the worker thread at the start of each publish and read by later handler steps and
     * failure records.
     */
    private String uuid;
    /**
     * Post kind sent to the server: 1 text only, 2 with images, 7 voice.
     */
    private int type = 1;
    /**
     * Camera output file; kept across recreation through onSaveInstanceState.
     */
    private File tempFile;
    /**
     * Both cache DBs are built during field initialisation with the activity as their context,
     * before onCreate runs.
     */
    private FriendCirleCacheDB friendcacheDB = new FriendCirleCacheDB(this);
    private ClubCirleCacheDB clubCacheDB = new ClubCirleCacheDB(this);
    private int scope = 0;

    /**
     * Back is always consumed and routed through backMethod, so the draft prompt also covers the
     * hardware key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backMethod();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Deletes each thumbnail path in ImgList; a failed delete is ignored.
     */
    public void removeAllTempImg() {
        if (ImgList != null) {
            for (String path : ImgList) {
                File file = new File(path);
                file.delete();
            }
        }
    }

    // 对图片的命名
    private String getPhotoFileName() {
        // Produces "IMG_" followed by date and time digits and ".jpg", so two photos taken within
        // the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(date) + ".jpg";
    }

    // 拍照获取图片
    protected void toTakePhoto() {
        // The photo is written to the public DCIM/Camera folder, and its file URI is handed to the
        // camera app as the output location.
        tempFile = new File(Environment.getExternalStorageDirectory()
                + "/DCIM/Camera", getPhotoFileName());// 实例化SD卡目录和文件名称
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        // 根据文件地址创建文件
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 指定媒体数据的输出URI
        startActivityForResult(cameraintent, UPIMAGERORCODE);// 启动摄像头程序，并在返回时接收照片结果
    }

    /**
     * Opens the multi-image picker with its camera tile and preview enabled.
     */
    public void handleImage() {
        Intent intent = new Intent(TeachingPublishActivity.this, LibImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // The picker returns under request code TagforIntent.CHOOSEPTOTO with the paths in
        // "select_result".
        intent.putExtra("max_select_count", 9);
        intent.putExtra("show_preview", true);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, TagforIntent.CHOOSEPTOTO);
    }

    /**
     * Rebuilds images from list, dropping files of 5 bytes or less, then re-adds the add tile and
     * refreshes the adapter.
     */
    private void startPhotoZoom(String uri) {
        images.clear();
        list.clear();
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            File file = new File(url);
            if (file.length() > 5) {
                images.add(url);
            }
        }
        if (images.size() < 9) {
            images.add(REPLACESIGN);
        }
        // mAdapter is created in InitView, so normally only a refresh is needed.
        if (mAdapter == null) {
            mAdapter = new ImageGridViewAdapter(this, images);
            gridviewImg.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sentinel entry in images that marks the add tile. Grid clicks, compression and the empty
     * checks all compare against this exact string.
     */
    public static final String REPLACESIGN = "/kdjfa";

    /**
     * Saves the camera file path so onCreate can restore it if the process is killed while the
     * camera app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tmp_file", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TagforIntent.PUBLISHSET:// 发布设置
                // The settings screen returns code 1 with the chosen index in "SetResult";
                // GetTxtUid updates both the label and scopeType.
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    int backResult = bundle.getInt("SetResult");
                    int position = GetTxtUid(backResult);
                    if (position != -1) {
                        txtFriendSet.setText(position);
                    }
                }
                break;
            case TagforIntent.TAKEPHOTO:// 拍照获取图片
                if (resultCode == Activity.RESULT_OK) {
                    // The photo is added only while the last entry is the add tile, so once there
                    // are 9 real images the photo is ignored. For example, [a, +] becomes [a,
                    // photo], then [a, copy] after newImagFile, then [a, copy, +].
                    if (images.size() <= 9
                            && images.get(images.size() - 1).equals(REPLACESIGN)) {
                        images.remove((images.size() - 1));
                        images.add(tempFile.getPath());// 存放图片信息
                        newImagFile(tempFile.getPath());
                        if (images.size() < 9) {
                            images.add(REPLACESIGN);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A cancelled or failed capture removes the empty file the camera was given.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                break;
            case TagforIntent.CHOOSEPTOTO:// 选择图片
                // The result code is not checked; any returned data with "select_result" is used.
                if (data == null) {
                    return;
                }
                List<String> pathList = data
                        .getStringArrayListExtra("select_result");
                if (pathList != null) {
                    // Same tail handling as the camera branch. For example, [a, +] with three
                    // picks becomes [a, p1, p2, p3, +], each pick then being replaced by its
                    // compressed copy.
                    if (images.size() <= 9
                            && images.get(images.size() - 1).equals(REPLACESIGN)) {
                        images.remove((images.size() - 1));// 移除末尾的+号
                        images.addAll(pathList);
                        for (int index = 0; index < pathList.size(); index++) {
                            newImagFile(pathList.get(index));// 存放图片信息
                        }

                        if (images.size() < 9) {
                            images.add(REPLACESIGN);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TagforIntent.ADDTOPIC:// 添加话题
                // PublishTopic returns code 2 with a HotTopic under "addedTopic". The topic is
                // appended after a space as "#topic#", and the text is replaced with a spannable
                // copy.
                if (resultCode == 2) {
                    HotTopic addedTopic = (HotTopic) data.getExtras()
                            .getSerializable("addedTopic");
                    String currentStr = inputText.getText().toString() + " ";
                    currentStr += "#" + addedTopic.getTopic() + "#";
                    SpannableString ss = new SpannableString(currentStr);
                    ss.setSpan(new ForegroundColorSpan(Color.RED), 0,
                            2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputText.setText(ss);
                }
                break;
        }
    }

    // 对选取的图片处理
    private void newImagFile(String filepath) {
        // An empty path is logged and left untouched in images.
        if ("".equals(filepath) || filepath == null) {
            Lite.logger.e("imgpath", "图片路径为空");
            return;
        }
        Lite.logger.e("imgpath", "图片路径:" + filepath);
        // The image is downsampled and quality-reduced, then rotated. EXIF is read from the source
        // file before the copy is written below, because a JPEG written by Bitmap.compress carries
        // no orientation tag. The copy replaces the source path in images; the source is kept.
        Bitmap bitmap = getimage(filepath);// 根据图片的地址，对图片进行处理，返回BITMAP类型
        bitmap = loadBitmap(filepath, bitmap);// 根据图片的Exif信息，旋转图片
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdir();
        }
        FileOutputStream foss;
        try {
            // indexOf finds the earliest still-unreplaced entry, so if the same path was picked
            // twice, successive calls replace successive entries. A slot of -1 writes the copy but
            // leaves images unchanged.
            int slot = images.indexOf(filepath);
            String copyPath = getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis()
                    + "_" + slot + "_" + file.getName();
            foss = new FileOutputStream(copyPath);
            // The downsampled, quality-reduced bitmap is written as a JPEG into the cache
            // directory under "<millis>_<slot>_<name>".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foss);
            if (slot >= 0) {
                images.set(slot, copyPath);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }// 保存图片
    }

    /***
     * 图片的缩放方法
     *
     * @param srcPath :源图片的路径
     */
    private Bitmap getimage(String srcPath) {
        // The first decode reads only the dimensions into newOpts; the second decodes the pixels
        // using the computed sample size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side is checked. 4000x3000 gives 4000/480 = 8, 3000x4000 gives 4000/800
        // = 5, and square or small images such as 2000x2000 or 400x300 keep 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against division results below 1, which cannot be used as a sample size.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 图片质量压缩方法（根据Bitmap图片压缩）
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 15 and only lowers it if the result is still above 100 KB.
        image.compress(Bitmap.CompressFormat.JPEG, 15, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        // (15代表压缩85%)
        int options = 15;
        // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while (options > 0 && baos.toByteArray().length / 1024 > 100) {
            baos.reset();// 重置baos即清空baos
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Trace: if the first encode is over 100 KB, the loop encodes at 15 again and sets
            // options to 5; if still too large, it encodes at 5 and sets options to -5, which ends
            // the loop. Quality never goes below 5.
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The JPEG bytes are decoded back into a new Bitmap, so the caller gets the quality loss
        // even when it later writes at 100.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Rotates bm upright using the EXIF orientation read from imgpath. Returns bm unchanged when
     * EXIF cannot be read or the tag is not a plain rotation.
     */
    public Bitmap loadBitmap(String imgpath, Bitmap bm) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgpath);
        } catch (IOException e) {
            e.printStackTrace();
        }// 读取图片中相机方向信息
        if (exif != null) {
            int ori = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            int digree = 0;
            // Only 90, 180 and 270 degree tags rotate; mirrored or undefined orientations leave
            // the image as it is.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
            if (digree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.postRotate(digree);
                // The rotation builds a new filtered bitmap; for 90 and 270 degrees its width and
                // height swap.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), m, true);
            }
        }
        return bm;
    }

    /**
     * Maps a stored range index 0, 1 or 2 to its label string id and sets scopeType to the same
     * index. Any other value returns -1 and leaves scopeType as it was.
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

    /**
     * Null-safe, because touch listeners can call it before the fields are set.
     */
    private void hideKeyboard() {
        if (imm != null && inputText != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /**
     * Returns the reply's "code", or -1 when the text is not JSON or has no "code"; callers check
     * for null before calling.
     */
    private static int replyCode(String json) {
        try {
            return new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * Writes a failure row for the current uuid unless one already exists. Unlike the upload
     * failures it stores no local file lists, only the uploaded paths.
     */
    private void saveFailedPost(String content, int scope) {
        FailedDTDB failedDB = new FailedDTDB(TeachingPublishActivity.this);
        if (!failedDB.exist(uuid)) {
            S2CFailedDTBean failedDTBean = new S2CFailedDTBean();
            failedDTBean.setSid(currentUser.getSid());
            failedDTBean.setContent(content);
            failedDTBean.setFilesUploaded(S2CFailedDTBean.ArrayToString(filesUploaded));
            failedDTBean.setUuid(uuid);
            failedDTBean.setClubid(clubId);
            failedDTBean.setScope(scope);
            failedDTBean.setType(type);
            failedDB.insertData(failedDTBean);
        }
    }

    private List<String> list;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts one timer tick to handler and schedules itself again 1000 ms later; stopRecordAudio
     * breaks the loop by removing it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = TAKE_PHOTO;
            handler.sendMessage(msg);
            timeHandler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Turns a file URI into its path directly. For other schemes it queries MediaStore's DATA
     * column, returning null for a null URI, a null or empty cursor, or any runtime error during
     * the query.
     */
    public static final String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        } else if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        } else {
            try {
                String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, projection, null, null);
                if (cursor == null) {
                    return null;
                } else {
                    // The cursor is moved before its count is checked; the DATA value is read only
                    // when at least one row exists.
                    cursor.moveToNext();
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return null;
                    } else {
                        String s = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        cursor.close();
                        return s;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
