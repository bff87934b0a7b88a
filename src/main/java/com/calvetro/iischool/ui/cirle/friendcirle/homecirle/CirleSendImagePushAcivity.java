/*
 * Screen for composing a post of text with either pictures (up to nine) or one recorded voice
 * clip, and sending it. The images list backs the picture grid and ends with the REPLACESIGN add
 * tile while fewer than nine pictures are held; the selector and preview screens return lists that
 * replace it in onActivityResult. Publishing takes one of two paths: with the voice view shown,
 * sendVoice uploads the clip on a worker thread and publishContent then posts it, otherwise
 * CirleNetwork.sharecontent posts the pictures. Worker threads report through publishCallBack,
 * which moves to the UI thread to close the loading dialog and finish with result 200 on success.
 * Choosing pictures and recording voice exclude each other, and each asks before dropping the
 * other.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.homecirle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.ui.PublishSetActivity;
import com.calvetro.iischool.ui.PublishTopic;
import com.calvetro.iischool.ui.adapter.ImageGridViewAdapter;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PushTypeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.HotTopic;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.permissions.PermissionsChecker;
import com.calvetro.support.view.LibToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CirleSendImagePushAcivity extends BaseActivity implements View.OnClickListener {
    GridView gridviewImg;

    private SoundView soundView;

    EditText inputText;
    //定义图片集合
    private ArrayList<String> images = null;
    String content;
    /**
     * Paths gathered by operatorImg for sendImg's upload loop; sendImg clears it again before each
     * run.
     */
    private ArrayList<String> ImgList;
    /**
     * Server-side paths of uploaded files, each reduced to the part after the host; publishContent
     * hands this list to HttpService.publishdongtai.
     */
    private ArrayList<String> filesUploaded = null;
    /**
     * Local source paths, added in step with filesUploaded for each picture whose upload gave a
     * usable path.
     */
    private ArrayList<String> filesUploaded_local = null;
    private String uuid;
    /**
     * Kind of post sent to publishdongtai: sendImg sets 1 when it has no pictures to upload and 2
     * after uploading them, and sendVoice sets 7.
     */
    private int type = 1;
    /**
     * Scope passed to publishdongtai: GetTxtUid sets 0, 1 or 2 from the publish setting, and
     * publishContent overrides it with 4 whenever a clubId came with the intent.
     */
    private int scopeType;
    private static final int REQUEST_CODE = 565;

    private LoginResult currentUser;
    private String clubId;
    Button choosePic;
    Button addTopic;
    Button addVoice;
    TextView secondText;
    Button recordAudio;
    RelativeLayout pictureLayout;
    private RelativeLayout audioLayout;
    private InputMethodManager imm;
    RelativeLayout layoutpublishSet;
    TextView txtFriendSet;
    RelativeLayout layoutMain;
    TextView audioText;

    final int REQUEST_PRIVIEW = 0x0066;    //预览图片请求码
    /**
     * Used by backMethod's discard prompt; only a confirmed answer closes the screen, so
     * cancelling keeps the draft.
     */
    DialogBoxUtils.DialogCallback callback = new DialogBoxUtils.DialogCallback() {
        @Override
        public void callback(boolean isOK) {
            if (isOK) {
                finish();
            }
        }
    };
    private ImageGridViewAdapter mAdapter;

    /**
     * Request codes for startActivityForResult; they must stay distinct from REQUEST_PRIVIEW
     * (0x66, i.e. 102), PUSHTYPEACTIVITY_CODE (123) and REQUEST_CODE (565) so each result reaches
     * its own case.
     */
    private static class TagforIntent {
        private static final int PUBLISHSET = 0;
        private static final int CHOOSEPTOTO = 2;
        private static final int ADDTOPIC = 3;
        private static final int ADDVOICE = 4;
    }

    //判断两次点击时间
    private long lastClickTime = 0l;
    public static final int MIN_CLICK_DELAY_TIME = 1200;
    /**
     * Marker entry for the add tile in images; every list sent to another screen or to the network
     * is copied first with this marker removed.
     */
    public static final String REPLACESIGN = "/kdjfa";

    private Context mContext;
    private String soundPath;
    private long length;

    private PermissionsChecker mPermissionsChecker;


    private void startPermissionsActivity() {
    }

    final int PUSHTYPEACTIVITY_CODE = 123;
    TextView pushtypetext;
    LinearLayout push_type_lout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cirle_send_image_push_acivity);

        // Reports the visit to the chat client's activity statistics as a posted task, so onCreate
        // does not wait on it.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                LiteChat.chatclient.activityStatistics("发布图片页面");
            }
        });

        mPermissionsChecker = new PermissionsChecker(this);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        clubId = getIntent().getStringExtra("clubId");
        // Must run before the grid listener below, because InitView assigns gridviewImg and fills
        // images.
        InitView();

        ImgList = new ArrayList<String>();

        gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits at the end of images, so a picture's position here is also its
                // index in the copy sent to the preview, which has the marker removed.
                String path = images.get(position);
                if (path.equals(REPLACESIGN)) {
                    handleImage();
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(path);
                    Intent previewIntent = new Intent(CirleSendImagePushAcivity.this, LibImagePreviewActivity.class);
                    ArrayList<String> _copy = new ArrayList<>(CirleSendImagePushAcivity.this.images);
                    _copy.remove(REPLACESIGN);
                    // The preview gets the full picture list with the tapped index and may delete
                    // pictures; its returned list comes back under REQUEST_PRIVIEW.
                    previewIntent.putStringArrayListExtra("IMAGE_URI_LIST", _copy);
                    previewIntent.putExtra("IMAGE_URI_TYPE", 1);
                    previewIntent.putExtra("IMAGE_SHOW_SELECT", position);
                    previewIntent.putExtra("IMAGE_SHOW_DELETE", true);
                    startActivityForResult(previewIntent, REQUEST_PRIVIEW);
                }
            }
        });

        cirleNetwork = new CirleNetwork();
    }


    private void InitView() {
        pushtypetext = (TextView) findViewById(R.id.pushtypetext);
        push_type_lout = (LinearLayout) findViewById(R.id.push_type_lout);
        push_type_lout.setOnClickListener(this);


        // mContext is read by worker threads and by SetData below, so it is set before anything
        // uses it.
        mContext = this;
        images = new ArrayList<>();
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
        inputText.setVisibility(View.GONE);
        txtFriendSet = (TextView) findViewById(R.id.txtFriendSet);

        gridviewImg = (GridView) findViewById(R.id.gridviewImg);
        gridviewImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // images is still empty here, so this always adds the marker and the grid starts with a
        // single add tile.
        if (images.size() < 9) {
            images.add(REPLACESIGN);
        }
        mAdapter = new ImageGridViewAdapter(this, images);
        gridviewImg.setAdapter(mAdapter);


        // Restores the saved publish setting; GetTxtUid also sets scopeType, and a value outside 0
        // to 2 leaves the label as laid out.
        int position = SetData.getInstance(mContext).getIntegerValue(this, SetData.SYS_PUBLISH);
        int positionTxtUid = GetTxtUid(position);
        if (positionTxtUid != -1) {
            txtFriendSet.setText(positionTxtUid);
        }
    }

    /**
     * Closes at once when the text is blank and images holds at most the add tile; otherwise asks
     * first, and the shared callback finishes only on confirmation.
     */
    private void backMethod() {
        if (inputText.getText().toString().trim().equals("") && images.size() <= 1) {
            finish();
        } else {
            DialogBoxUtils.showAlert(this, getString(R.string.friendsCircle),
                    getString(R.string.abortTitle), callback);
        }
    }

    /**
     * 图片url
     *
     * @param imgurl
     */
    public String operatorImg(String imgurl) {
        // The path is stored unchanged, and the same value is returned.
        String newFilePath = imgurl;
        ImgList.add(newFilePath);
        return newFilePath;
    }

    TextView textViewPlusLayout;
    Button takePic;
    CirleNetwork cirleNetwork;
    int sharescope = 0, soundLength = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                backMethod();
                break;
            case R.id.btnPublish:

                long time = Calendar.getInstance().getTimeInMillis();
                // Taps less than 1200 ms after the last accepted one are ignored; e.g. a tap at
                // 5000 ms after one at 4000 ms returns here, and lastClickTime stays 4000.
                if ((time - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = time;

                if (!Lite.netWork.isNetworkAvailable()) {
                    LibToastUtils.showToast(this, getString(R.string.networkerror));
                    return;
                }

                content = inputText.getText().toString();
                boolean isEmpty = true;
                boolean voiceEmpty = false;
                // images.size() <= 1 means no picture, since the list then holds only the add tile
                // or nothing after a switch to voice.
                if ((content == null || content.trim().length() == 0) && images.size() <= 1) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }

                // A visible voice view stands for a recorded clip waiting to be sent.
                if (!soundView.isShown()) {
                    voiceEmpty = true;
                } else {
                    voiceEmpty = false;
                }
                if (isEmpty && voiceEmpty) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog shown here is dismissed by the sharecontent callback or
                    // by publishCallBack.
                    DialogUtils.getInstance().lloading(this, getString(R.string.text_upload_ing));
                    Lite.logger.i("Publish_sendsound", "soundView.isShown():------" + soundView.isShown() + "images.size():" + images.size());
                    if (soundView.isShown()) {
                        // Leftover picture paths are dropped so the voice post carries only the
                        // clip's path.
                        filesUploaded.clear();
                        sendVoice();
                        // Leaves the switch, so the picture path below is not also taken for a
                        // voice post.
                        break;
                    }

                    // A copy without the placeholder is sent, so only real file paths reach
                    // sharecontent and the add tile stays for a retry.
                    ArrayList<String> _send = new ArrayList<>(images);
                    _send.remove(REPLACESIGN);

                    // A non-null result counts as success and closes the screen with result 200;
                    // on null the screen stays open for another try.
                    cirleNetwork.sharecontent("", 2, "", sharescope, _send, new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    if (o != null) {
                                        ToastUtils.showToast(CirleSendImagePushAcivity.this, "发布成功");
                                        setResult(200);
                                        finish();
                                    } else {
                                        ToastUtils.showToast(CirleSendImagePushAcivity.this, "发布失败");
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.soundView:
                // Toggles playback of the recorded clip.
                if (!soundView.isPlaying()) {
                    soundView.playSound();
                } else {
                    soundView.stopSound();
                }
                break;
            case R.id.layoutpublishSet:
                hideKeyboard();
                Intent intent = new Intent(this, PublishSetActivity.class);
                startActivityForResult(intent, TagforIntent.PUBLISHSET);
                break;
            case R.id.push_type_lout:
                // The chosen visibility comes back under PUSHTYPEACTIVITY_CODE as an int extra.
                PushTypeActivity.openPushTypeActivity(this, PUSHTYPEACTIVITY_CODE);
                break;
            case R.id.choosePic:
                if (soundView.isShown()) {
                    // Confirming opens the picture selector and hides the voice view, so a later
                    // publish takes the picture path.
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
                } else {
                    handleImage();
                }
                break;
            case R.id.addTopic:
                Intent addTopicIntent = new Intent(this, PublishTopic.class);
                startActivityForResult(addTopicIntent, TagforIntent.ADDTOPIC);
                break;
            case R.id.addVoice:
                // Because images still holds the add tile until it has been cleared, this prompt
                // also shows when no picture was picked; confirming empties images and hides the
                // grid without notifying the adapter.
                if (images.size() > 0) {
                    DialogBoxUtils.showAlert(this, "", "要录制语音消息吗？录制语音将删除已选图片。", new DialogBoxUtils.DialogCallback() {
                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                images.clear();
                                gridviewImg.setVisibility(View.INVISIBLE);
                                onAddVoice();
                            }
                        }
                    });
                } else
                    onAddVoice();
                break;
            case R.id.recordAudio:
                // Same exchange as for addVoice, but confirming goes straight to starting or
                // stopping a recording.
                if (images.size() > 0) {
                    DialogBoxUtils.showAlert(this, "", "要录制语音消息吗？录制语音将删除已选图片。", new DialogBoxUtils.DialogCallback() {
                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                images.clear();
                                gridviewImg.setVisibility(View.INVISIBLE);
                                onRecordAudio();
                            }
                        }
                    });
                } else
                    onRecordAudio();
                break;
            default:
                break;
        }
    }

    /**
     * 发布图片
     */
    private void sendImg() {
        // A fresh UUID per send is passed on to publishdongtai.
        uuid = ImageUtils.getMyUUID();
        if (currentUser != null) {
            if (ImgList != null) {
                ImgList.clear();
            } else {
                ImgList = new ArrayList<String>();
            }
            // Collects every non-null entry of images into ImgList through operatorImg.
            if (images.size() > 0) {
                ArrayList<String> imgAlls = new ArrayList<String>();
                for (int i = 0; i < images.size(); i++) {
                    String imgsrc = images.get(i);
                    if (imgsrc != null) {
                        operatorImg(imgsrc);
                    }
                }
            }
        }

        if (filesUploaded != null) {
            filesUploaded.clear();
        }
        if (filesUploaded_local != null) {
            filesUploaded_local.clear();
        }
        // Uploads run one at a time on a worker thread; with no pictures the text-only post (type
        // 1) is sent at once.
        if (ImgList.size() > 0) {
            filesUploaded = new ArrayList<String>();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < ImgList.size(); i++) {
                        String imgsrc = ImgList.get(i);
                        String fileSrc = imgsrc;
                        Lite.logger.d("UploadIMG", imgsrc + "=========fileSrc=" + fileSrc);

                        try {
                            PlatfromItem _item = PlatfromCompat.data();
                            String _http = _item.getRes_upload();

                            // Each file is posted to the upload address from the platform data; a
                            // null reply, a code other than 1 or a JSON error reports failure
                            // through publishCallBack.
                            String json = UriValue.uploadfileImage(CirleSendImagePushAcivity.this, _http, fileSrc);
                            if (json != null) {
                                JSONObject obj = new JSONObject(json);
                                int code = obj.getInt("code");
                                if (code == 1) {
                                    JSONObject datapath = obj.getJSONObject("data");
                                    String path = "";
                                    // For .png and .jpg files the reply's pic_src is used when
                                    // present, falling back to url; other files always read url.
                                    if (fileSrc.endsWith(".png") || fileSrc.endsWith(".jpg")) {
                                        if (datapath.has("pic_src")) {
                                            path = datapath.getString("pic_src");
                                        } else if (datapath.has("url")) {
                                            path = datapath.getString("url");
                                        }
                                    } else {
                                        path = datapath.getString("url");
                                    }
                                    // Only a path starting with http is kept, reduced to the part
                                    // after the host: with "//" found at index 5, the text from
                                    // index 7 is taken, and from its first slash on is stored, so
                                    // the host name is dropped.
                                    if (path.indexOf("http") == 0) {
                                        int index = path.indexOf("//");
                                        if (index > 0) {
                                            path = path.substring(index + 2);
                                            index = path.indexOf("/");
                                            if (index > 0) {
                                                path = path.substring(index);
                                                filesUploaded.add(path);
                                                filesUploaded_local.add(fileSrc);
                                            }
                                        }
                                    }
                                } else {
                                    publishCallBack(false);
                                }
                            } else {
                                publishCallBack(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            publishCallBack(false);
                        }
                    }
                    type = 2;
                    // The post is sent only when every picture produced a stored path; after any
                    // failure the counts differ and nothing more is sent.
                    if (filesUploaded.size() == ImgList.size()) {
                        publishContent();
                    }

                }
            }.start();
        } else {
            type = 1;
            publishContent();
        }

    }

    /**
     * 发布图文
     */
    private void publishContent() {
        // Runs on its own thread; publishCallBack moves the outcome to the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String content = inputText.getText().toString();
                if (currentUser != null) {
                    // A club id from the intent makes the scope 4, whatever the publish setting
                    // chose.
                    if (clubId != null) {
                        scopeType = 4;
                    }
                    String json = HttpService.publishdongtai(mContext, currentUser.getSid(),
                            content, filesUploaded, uuid, clubId, scopeType, type, soundLength);

                    // Only a reply whose code is 1 counts as success; any other code reports
                    // failure.
                    if (json != null && json.length() > 0) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            int code = obj.getInt("code");
                            if (code == 1) {
                                publishCallBack(true);
                            } else {
                                publishCallBack(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }.start();
    }

    /**
     * 发布回调
     */
    private void publishCallBack(final boolean success) {
        // Called from worker threads, so the dialog, toast and finish are posted to the UI thread;
        // only success sets result 200 and closes the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success) {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(CirleSendImagePushAcivity.this, "发布成功");
                    setResult(200);
                    finish();
                }else{
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(CirleSendImagePushAcivity.this, "发布失败");
                }
            }
        });
    }

    /**
     * 语音发送
     */
    private void sendVoice() {
        uuid = ImageUtils.getMyUUID();
        new Thread() {
            public void run() {
                // Reads the file name of the last recording from the shared sound player helper.
                String sndsrc = SoundPlayerUtils.onCreate(CirleSendImagePushAcivity.this).getAudioFileName();
                try {
                    String json = HttpService.uploadfile(mContext, sndsrc);
                    // type is set to 7 before the reply is checked, so a voice attempt leaves it
                    // at 7 whatever the outcome.
                    type = 7;
                    if (json != null) {
                        JSONObject obj = new JSONObject(json);
                        int code = obj.getInt("code");
                        if (code == 1) {
                            JSONObject data = obj.getJSONObject("data");
                            String path = data.getString("url");
                            // Same host stripping as for pictures; if the url does not start with
                            // http nothing is added, yet publishContent still runs.
                            if (path.indexOf("http") == 0) {
                                int index = path.indexOf("//");
                                if (index > 0) {
                                    path = path.substring(index + 2);
                                    index = path.indexOf("/");
                                    if (index > 0) {
                                        path = path.substring(index);
                                        filesUploaded.add(path);
                                    }
                                }
                            }
                            publishContent();

                        } else {
                            publishCallBack(false);
                        }
                    } else {
                        publishCallBack(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Toggles between the recording panel and the keyboard: if the panel is showing, showKeyboard
     * hides it; otherwise the keyboard is hidden and the panel opened.
     */
    private void onAddVoice() {
        if (audioLayout.isShown()) {
            showKeyboard();
        } else {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            addVoice.setBackgroundResource(R.drawable.keyboard);
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onRecordAudio() {
        // secondText is made visible by startRecordAudio and hidden again by showKeyboard, so its
        // visibility marks a recording in progress and this acts as a start/stop toggle.
        if (!secondText.isShown()) {
            if (soundView.isShown()) {
                // An existing clip is shown in the voice view, so starting again asks first
                // because the new recording replaces it.
                DialogBoxUtils.showAlert(this, "", "要重新录制语音消息吗？重录之后的语音消息将不可恢复。", new DialogBoxUtils.DialogCallback() {
                    @Override
                    public void callback(boolean isOK) {
                        if (isOK) startRecordAudio();
                    }
                });
            } else startRecordAudio();
        } else stopRecordAudio();
    }

    public void startRecordAudio() {
        recordAudio.setBackgroundResource(R.drawable.switch_on_round);
        // The cast needs switch_on_round to be an animation drawable, which is then started to
        // mark recording.
        AnimationDrawable anim = (AnimationDrawable) recordAudio.getBackground();
        anim.start();
        secondText.setVisibility(View.VISIBLE);
        SoundPlayerUtils.onCreate(this).startRecording(null);
        // Text entry is locked for the recording and unlocked in stopRecordAudio.
        inputText.setEnabled(false);
        audioText.setText(R.string.endClick);

    }

    public void stopRecordAudio() {
        recordAudio.setBackgroundResource(R.drawable.switch_off);
        inputText.setEnabled(true);
        // The clip path and recorded length come from the same sound player helper that started
        // the recording.
        soundPath = SoundPlayerUtils.onCreate(this).stopRecording();
        soundView.setSoundPath(soundPath);
        length = SoundPlayerUtils.getInstance().getRecordTime();
        // Milliseconds to whole seconds, rounded down: 4500 ms gives 4; this value is also sent to
        // publishdongtai.
        soundLength = (int) (length / 1000);
        soundView.setSoundSize(soundLength);
        // The grid is hidden and the voice view shown, which is what switches publishing to the
        // voice path.
        gridviewImg.setVisibility(View.INVISIBLE);
        soundView.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * Besides raising the keyboard, this closes the recording panel and resets the voice button,
     * hint text and timer, ending the recording state.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same discard check as the back button, and the key is consumed so
        // the screen never closes without it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMethod();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleImage() {
        // Blocks only when nine pictures are held with no add tile; after a switch to voice images
        // is empty and the selector opens.
        if (!images.contains(REPLACESIGN) && images.size() >= 9) {
            ToastUtils.showToast(this, "图片选择已到最大数量");
        } else {
            // Current picks, without the marker, are sent as the selector's default selection,
            // with a limit of nine.
            ArrayList<String> _copy = new ArrayList<>(images);
            _copy.remove(REPLACESIGN);

            Intent intent = new Intent(this, LibImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 9);
            if (_copy.size() > 0) {
                intent.putStringArrayListExtra("default_list", _copy);
            }
            intent.putExtra("show_preview", true);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, TagforIntent.CHOOSEPTOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TagforIntent.PUBLISHSET:
                // Only result code 1 carries a new setting; GetTxtUid then updates both scopeType
                // and the label.
                if (resultCode == 1) {
                    Bundle extras = data.getExtras();
                    int backResult = extras.getInt("SetResult");
                    int position = GetTxtUid(backResult);
                    if (position != -1) {
                        txtFriendSet.setText(position);
                    }
                }
                break;
            case TagforIntent.CHOOSEPTOTO:
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        // The returned list replaces the old picks; the add tile is appended again
                        // only below nine, e.g. three picks give four entries and nine give nine.
                        images.clear();
                        images.addAll(pathList);
                        if (images.size() < 9) {
                            images.add(REPLACESIGN);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case TagforIntent.ADDTOPIC:
                // Appends a space and the topic between '#' marks to the current text; the red
                // span covers only indices 0 to 2 of the whole text, i.e. its first two
                // characters.
                if (resultCode == 2) {
                    Bundle bundle = data.getExtras();
                    HotTopic addedTopic = (HotTopic) bundle.getSerializable("addedTopic");
                    String currentStr = inputText.getText().toString() + " ";
                    currentStr += "#" + addedTopic.getTopic() + "#";
                    SpannableString ss = new SpannableString(currentStr);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    ss.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputText.setText(ss);
                }

                break;

            case REQUEST_PRIVIEW:

                ArrayList<String> pathList = new ArrayList<>();

                // The preview's list, possibly with deletions, replaces images, and the add tile
                // is restored below nine pictures.
                if (data != null && data.hasExtra("select_result")) {
                    ArrayList<String> _copy = data.getStringArrayListExtra("select_result");
                    images.clear();
                    images.addAll(_copy);
                    if (images.size() < 9) {
                        images.add(REPLACESIGN);
                    }

                    mAdapter.notifyDataSetChanged();
                }

                break;
            case PUSHTYPEACTIVITY_CODE:
                if (resultCode == RESULT_OK) {
                    sharescope = data.getIntExtra("code", 0);
                    // Codes 0, 1 and 2 get a label; any other value is still stored in sharescope
                    // but the label stays as it was.
                    if (sharescope == 0) {
                        pushtypetext.setText("公开发布");
                    } else if (sharescope == 1) {
                        pushtypetext.setText("好友可见");
                    } else if (sharescope == 2) {
                        pushtypetext.setText("粉丝可见");
                    }
                }

                break;

            case REQUEST_CODE:// 调用系统相机申请拍照权限回调
                // RESULT_OK shows a short toast; RESULT_FIRST_USER shows a warning and closes the
                // screen; other codes do nothing.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this,
                            "\u5df2\u5141\u8bb8",
                            Toast.LENGTH_SHORT).show();
                } else if (RESULT_FIRST_USER == resultCode) {
                    Toast.makeText(this,
                            "您已拍照或音频权限，功能无法使用",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps a stored setting 0, 1 or 2 to its label string and, as a side effect, sets scopeType to
     * the same number; any other value returns -1 and leaves scopeType unchanged.
     */
    private int GetTxtUid(int position) {
        int uid = -1;
        switch (position) {
            case 0:
                scopeType = 0;
                uid = R.string.publicPub;
                break;
            case 1:
                scopeType = 1;
                uid = R.string.friendPub;
                break;
            case 2:
                scopeType = 2;
                uid = R.string.portalPub;
                break;
            default:
                break;
        }
        return uid;
    }

    private void hideKeyboard() {
        // Both are assigned during onCreate, so touch events before then do nothing here.
        if (imm != null && inputText != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so each visit is timed
        // once.
        MobclickAgent.onPageStart("PageSocialSend");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageSocialSend");
    }
}
