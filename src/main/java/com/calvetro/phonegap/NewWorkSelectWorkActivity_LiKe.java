/*
 * Hosts a Cordova web view that loads one local LiKeWork HTML page, chosen by intent extras
 * (topic, work, json, play_work, read_work), and bridges native controls to that page. Native
 * buttons call page functions through loadUrl("javascript:..."), and the public methods setTitle,
 * setClickTitle, setPointNameId, setWorkResult, showOfvisible and notifyToData post their work to
 * the UI thread, so they can be invoked from any thread. The tag on the title_to button (NEXT,
 * NEXT01, SAVE) records which page step is showing, and both the button and back navigation act on
 * it. Voice is recorded only after audio permission is granted; it is then uploaded on a
 * background task and its URL is handed to the page's addvoice. Work data passes between screens
 * through the disk cache keys NEWWORK, ANSWERWORK, commentres and scorejson, and through activity
 * results.
 */
package com.calvetro.phonegap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.permission.EasyPermission;
import com.calvetro.permission.PermissionResultCallBack;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements PermissionResultCallBack so that EasyPermission, fed from onRequestPermissionsResult,
 * reports audio permission outcomes to the onBasicPermission methods at the end of the class.
 */
public class NewWorkSelectWorkActivity_LiKe extends BaseCordovaActivity implements
        PermissionResultCallBack {

    /**
     * Step tags stored on title_to: NEXT sends the page to turnSencondpage, NEXT01 calls
     * getexampaper, and SAVE (or any other tag) saves. Back navigation moves SAVE to NEXT01 and
     * NEXT01 to NEXT.
     */
    public static final String NEXT = "next";
    public static final String NEXT01 = "NEXT01";
    public static final String SAVE="SAVE";
    /**
     * Log tag used when setWorkResult logs the saved result.
     */
    private static final String TAG = "NewWorkSelectWorkActivity";
    private TextView tvTitle;
    private TextView title_to;
    private LinearLayout linearLayout;
    /**
     * Set in onCreate to the most recently created instance. Every exit path finishes the activity
     * through this reference.
     */
    public static NewWorkSelectWorkActivity_LiKe Instance;
    private RelativeLayout bottom_layout;
    EditText editText ;
    boolean isComment;
    /*
        * 语音
        * */
    private boolean firsttitle;
    private TextView addtesttv;
    private LibGifMovieView start_sound_ms;
    /**
     * True while the text field is showing and false while the hold-to-talk button is showing.
     * Only OnClickSay flips it.
     */
    boolean isEdit=true;
    Button startToSay;
    /**
     * When true, ACTION_UP neither stops nor uploads a recording. It is set by the time-limit
     * message 236 (which has already stopped and uploaded) and by a denied permission, and cleared
     * when permission succeeds.
     */
    boolean isEndSay=false;
    /**
     * Path returned by stopRecording. The background upload task reads it after the UI thread has
     * written it.
     */
    private String soundPath;


    /**
     * Builds the screen in a fixed order: inflate and bind views, wire the input, praise, voice,
     * back and title_to listeners, create the web view if absent, then load the page picked by the
     * extras. Those extras are tested as independent ifs in the order topic, work, json,
     * play_work, read_work, so a later match overwrites the title text and the tag set by an
     * earlier one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_selectworkr_like, null);
        setContentView(view);

        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        title_to = (TextView) view.findViewById(R.id.title_to);
        // Start at the first step so the first tap on title_to runs turnSencondpage; the work,
        // play_work and read_work setups below switch it to SAVE.
        title_to.setTag(NEXT);
        bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        // Hidden by default; the isteacher/stats check further down decides the real visibility.
        bottom_layout.setVisibility(View.GONE);
        startToSay = (Button) view.findViewById(R.id.startToSay);

        start_sound_ms = (LibGifMovieView) view.findViewById(R.id.libpwk_start_sound_ms);

        //设置要显示的动画的资源文件。
        start_sound_ms.setMovieResource(R.drawable.start_sound);

        //文字
        editText = (EditText) findViewById(R.id.edit_chat);
        // Declared final so that both the text watcher and the click listener can toggle this same
        // button.
        final Button sendButton = (Button) findViewById(R.id.sendButton);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The send button is visible only while StringCompat.isNotNull accepts the text. For
            // example, typing "a" shows it, and deleting back to nothing hides it again.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringCompat.isNotNull(s.toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        /*
            *  发送文字
            * */
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once on click. Clearing the field below also fires afterTextChanged,
                // which keeps it hidden.
                sendButton.setVisibility(View.GONE);
                String edit = editText.getText().toString();
                // quoted as a JS string literal so the typed text cannot break out of it
                appView.loadUrl("javascript:addtext(" + JSONObject.quote(edit) + ")");
                // Clearing the field readies it for the next message; it goes through the watcher
                // above with empty text.
                editText.setText(null);
            }
        });


        /*
            * 点赞
            * */
        findViewById(R.id.praise_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise takes no argument; the page toggles its own state in adddelgood.
                appView.loadUrl("javascript:adddelgood()");
            }
        });
      findViewById(R.id.voiceBtn).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Passes the clicked voice button so that OnClickSay can swap its background icon.
              OnClickSay(v);
          }
      });

        // The bottom input bar is shown only to a teacher when stats is 1. A missing stats extra
        // reads as 0 here, so the bar stays hidden.
        if (getIntent().getBooleanExtra("isteacher",false) && getIntent().getIntExtra("stats",0) == 1) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {

            bottom_layout.setVisibility(View.GONE);
        }

        // stats 2 hides the step button. Any other value, including a missing extra (read as 0),
        // shows it.
        if (getIntent().getIntExtra("stats",0) == 2) {
            title_to.setVisibility(View.GONE);
        } else {
            title_to.setVisibility(View.VISIBLE);
        }
        // If the web view has history, it steps back one page and rolls the tag back one step.
        // NEXT01 returns to NEXT with a chapter or knowledge-point title chosen by isChapterWork,
        // and SAVE returns to NEXT01. A NEXT tag stays as it is. Without history, it hides the
        // keyboard and decides how to leave.
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appView.canGoBack()) {
                    appView.backHistory();
                    if (NEXT01.equals(title_to.getTag())) {
                        title_to.setTag(NEXT);
                        if (getIntent().getBooleanExtra("isChapterWork", false)) {
                            tvTitle.setText("章节出题");
                        } else {
                            tvTitle.setText("知识点出题");
                        }
                    } else if(SAVE.equals(title_to.getTag())) {
                        title_to.setTag(NEXT01);
                        tvTitle.setText("设置题目数");
                    }
                    title_to.setText("下一步");
                } else {

                    //隐藏软键盘
                    if (null != editText) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    // Here the default is -1 instead of 0, so a missing stats extra never matches
                    // stats == 1 below.
                    int stats = getIntent().getIntExtra("stats", -1);
                    boolean _isteacher = getIntent().getBooleanExtra("isteacher", false);
                    // In play_work mode only a student sees the unsaved-answers prompt; for any
                    // other user type this branch shows nothing and leaves the screen open.
                    if (getIntent().hasExtra("play_work")) {
                        if (UserType.getInstance().isStudent()) {
                            new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                    "试卷答案还未保存，确定退出？",
                                    new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            // Only a confirmed dialog closes the screen;
                                            // dismissing it keeps the current answers on the page.
                                            if (confirm) {
                                                NewWorkSelectWorkActivity_LiKe.Instance.finish();
                                                setResult(RESULT_CANCELED);
                                            }
                                        }
                                    }).show();
                        }
                    } else if (getIntent().hasExtra("read_work") && (stats == 1) && _isteacher ){

                        new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                "您还未提交批阅内容，确定退出?",
                                new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            NewWorkSelectWorkActivity_LiKe.Instance.finish();
                                            setResult(RESULT_CANCELED);
                                        }
                                    }
                                }).show();
                        if (UserType.getInstance().isStudent()) {
                            new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                    "您还未提交批阅内容，确定退出?",
                                    new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                NewWorkSelectWorkActivity_LiKe.Instance.finish();
                                                setResult(RESULT_CANCELED);
                                            }
                                        }
                                    }).show();
                        }
                    } else {
                        NewWorkSelectWorkActivity_LiKe.Instance.finish();
                        setResult(RESULT_CANCELED);
                    }
                }
            }
        });
//加载页面
        if (appView == null) {
            init();

            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }

        // Dispatches on the current tag. NEXT runs turnSencondpage, NEXT01 runs getexampaper, and
        // anything else saves: read_work posts the review with postpiyue, play_work confirms
        // before getexamjson, and other modes call getexamjson directly.
        title_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NEXT.equals(v.getTag())) {
                    appView.loadUrl("javascript:turnSencondpage()");
                } else if (NEXT01.equals(v.getTag())) {
                    appView.loadUrl("javascript:getexampaper()");

                } else {
                    //隐藏键盘
                    if (null != editText) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    if (getIntent().hasExtra("read_work")) {
                        appView.loadUrl("javascript:postpiyue()");
                    } else if (getIntent().hasExtra("play_work")) {
                        new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                "确定保存当前作答内容?",
                                new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            appView.loadUrl("javascript:getexamjson()");
                                        }
                                    }
                                }).show();

                    } else {
                        appView.loadUrl("javascript:getexamjson()");
                    }
                }
            }
        });

        // Lesson selection mode: the step button is hidden and the selection page receives its
        // parameters in the query string.
        Intent intent = getIntent();
        if (intent.hasExtra("topic")) {
            title_to.setVisibility(View.GONE);
            tvTitle.setText("选择课时");
            String subjectid = null, versionid = null, gradenum = null, urlapi = null,userid = null;
            // The logged-in user is read from the table cache under "_user_login". Its sid becomes
            // userid, and userid stays null if nothing is cached.
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            PlatfromItem platfromItem = PlatfromCompat.data();
            if(loginResult != null){
                userid =loginResult.getSid();
            }
            if (platfromItem != null) {
                urlapi = platfromItem.getInterfaceurl_java();
                if (StringCompat.isNotNull(urlapi) && urlapi.contains("http://")) {
                    urlapi = urlapi.replace("http://", "");
                }
            }

            if (intent.hasExtra("subjectid")) {
                subjectid = getIntent().getStringExtra("subjectid");

            }
            if (intent.hasExtra("gradenum")) {
                gradenum = getIntent().getStringExtra("gradenum");
            }
            if (intent.hasExtra("versionid")) {
                versionid = getIntent().getStringExtra("versionid");
            }
            // Values are concatenated without encoding, and a missing one appears as the text
            // "null". For example, with no gradenum extra, the query carries gradenum=null.
            loadUrl("file:///android_asset/LiKeWork/selectpoint.html?userid=" + userid + "&urlapi=" + urlapi + "&subjectid=" + subjectid + "&gradenum=" + gradenum + "&versionid=" + versionid);
        }
        // Preview mode: the page is dohomework.html and the button saves from the start. The work
        // JSON itself reaches the page later through notifyToData.
        if (intent.hasExtra("work")) {
            loadUrl("file:///android_asset/LiKeWork/dohomework.html");
            title_to.setTag(SAVE);
            title_to.setText("保存");
            tvTitle.setText("试卷预览");
        }


        // The page file depends on isChapterWork. The json payload is not put in the URL;
        // notifyToData passes it to getjson.
        if (intent.hasExtra("json")) {
            try {
                if (intent.getBooleanExtra("isChapterWork", false)) {
                    tvTitle.setText("章节出题");
                    loadUrl("file:///android_asset/LiKeWork/index.html");
                } else {
                    tvTitle.setText("知识点出题");
                    loadUrl("file:///android_asset/LiKeWork/index_knowladgepoint.html");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (intent.hasExtra("play_work")) {
            try {
                String aname = getIntent().getStringExtra("aname");
                // aname is percent-encoded once, so the page decodes it once. If aname is null, the
                // encoder throws, the catch below swallows it, and neither the page nor the title
                // is set.
                String name = URLEncoder.encode(aname, "UTF-8");
                String anuuid = getIntent().getStringExtra("anuuid");
                String anstuid = getIntent().getStringExtra("anstuid");

                //加载本地的html
                loadUrl("file:///android_asset/LiKeWork/dohomework_play.html?"+
                        "anstuid=" + anstuid +
                        "&aname=" + name +
                        "&anuuid=" + anuuid);
                // The answering screen starts at the save step, so title_to triggers the
                // confirm-then-getexamjson path.
                title_to.setTag(SAVE);
                title_to.setText("保存");
                String paper_name = getIntent().getStringExtra("paper_name");
                tvTitle.setText(paper_name);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a teacher with stats 1 gets a save button for the review; anyone else sees the page
        // read-only, with no step button.
        if (intent.hasExtra("read_work")) {

            int stats = getIntent().getIntExtra("stats", -1);
            boolean _isteacher = getIntent().getBooleanExtra("isteacher", false);
            if ((stats == 1) && _isteacher) {
                title_to.setVisibility(View.VISIBLE);
                title_to.setTag(SAVE);
                title_to.setText("保存");
            } else {
                title_to.setVisibility(View.GONE);
            }

            String paper_name = getIntent().getStringExtra("paper_name");
            tvTitle.setText(paper_name);
            loadUrl("file:///android_asset/LiKeWork/comment_homework.html");
        }
        // Installs the hold-to-talk touch handling once all views are bound.
        startSay();
    }

    /**
     * Runs on the UI thread. The null check skips the update if tvTitle has not yet been bound.
     */
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }

            }
        });
    }

    /**
     * The tag follows the centre title: the question-count title selects NEXT01 (so the next tap
     * runs getexampaper), and any other title selects SAVE. For example, ("下一步", "设置题目数") leaves
     * the button on NEXT01. An empty centTitle leaves tvTitle unchanged.
     */
    public void setClickTitle(final String title,final String centTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (title_to != null) {
                    if ("设置题目数".equals(centTitle)) {
                        title_to.setTag(NEXT01);
                    } else {
                        title_to.setTag(SAVE);
                    }
                    title_to.setText(title);
                }
                if (StringCompat.isNotNull(centTitle)) {
                    tvTitle.setText(centTitle);
                }
            }
        });
    }

    /**
     * Returns the chosen point id and name as a RESULT_OK intent and closes the screen.
     */
    public void setPointNameId(final String pointId, final String pointName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("pointId", pointId);
                intent.putExtra("pointName", pointName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Saves the page result and closes with RESULT_OK. In read_work mode this happens only after
     * the confirmation dialog, and cancelling saves nothing. The result intent depends on the
     * extras: index returns paper metadata, work returns push_index (-1 if missing), and any other
     * case returns a bare RESULT_OK.
     */
    public void setWorkResult(final String result,final String commentres) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getIntent().hasExtra("read_work")) {
                    new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                            "确定保存当前批阅内容?",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // Stored in the disk cache before the result is set, so
                                        // whoever handles the result can read NEWWORK, and
                                        // commentres when it was given.
                                        Lite.diskCache.saveString("NEWWORK", result);

                                        if (StringCompat.isNotNull(commentres)) {
                                            Lite.diskCache.saveString("commentres", commentres);
                                        }
                                        if (getIntent().hasExtra("index")) {
                                            Intent intent = new Intent();
                                            // In the review path the returned metadata also
                                            // carries depid; the non-review path below omits it.
                                            intent.putExtra("paper_name", getIntent().getStringExtra("paper_name"));
                                            intent.putExtra("paper_num", getIntent().getStringExtra("paper_num"));
                                            intent.putExtra("subject_name", getIntent().getStringExtra("subject_name"));
                                            intent.putExtra("anuuid", getIntent().getStringExtra("anuuid"));
                                            intent.putExtra("depid", getIntent().getStringExtra("depid"));
                                            setResult(RESULT_OK, intent);
                                        } else if (getIntent().hasExtra("work")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("push_index", getIntent().getIntExtra("push_index", -1));
                                            setResult(RESULT_OK, intent);
                                        } else {
                                            setResult(RESULT_OK);

                                        }
                                        Lite.logger.d(TAG, result.toString());
                                        finish();
                                    }
                                }
                            }).show();
                } else {

                    // Outside review mode the result is saved at once, with no confirmation
                    // dialog.
                    Lite.diskCache.saveString("NEWWORK", result);

                    if (StringCompat.isNotNull(commentres)) {
                        Lite.diskCache.saveString("commentres", commentres);
                    }
                    if (getIntent().hasExtra("index")) {
                        Intent intent = new Intent();
                        intent.putExtra("paper_name", getIntent().getStringExtra("paper_name"));
                        intent.putExtra("paper_num", getIntent().getStringExtra("paper_num"));
                        intent.putExtra("subject_name", getIntent().getStringExtra("subject_name"));
                        intent.putExtra("anuuid", getIntent().getStringExtra("anuuid"));
                        setResult(RESULT_OK, intent);

                    } else if (getIntent().hasExtra("work")) {
                        Intent intent = new Intent();
                        intent.putExtra("push_index", getIntent().getIntExtra("push_index", -1));
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);

                    }
                    Lite.logger.d(TAG, result.toString());
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it opens the image previewer at imageIndex
     * with URI type 2 and the save button shown. Unlike the other page-facing methods it is not
     * posted to the UI thread.
     */
    public void showImage(int imageIndex, ArrayList<String> imageUrlArray) {
        if ((imageUrlArray != null) && (imageUrlArray.size() > 0)) {
            Intent intent = new Intent(this, LibImagePreviewActivity.class);

            intent.putExtra("IMAGE_SHOW_SELECT", imageIndex);
            intent.putExtra("IMAGE_URI_TYPE", 2);
            intent.putStringArrayListExtra("IMAGE_URI_LIST", imageUrlArray);
            intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
            intent.putExtra("IMAGE_SHOW_URI", false);

            startActivity(intent);

        }
    }

    /**
     * Shows the bottom input bar only when stats is exactly 1; any other value hides it.
     */
    public void showOfvisible(final int stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stats == 1) {
                    bottom_layout.setVisibility(View.VISIBLE);

                } else {
                    bottom_layout.setVisibility(View.GONE);

                }
            }
        });
    }


    /**
     * Shows a "back" toast only; the activity stays open.
     */
    public void close() {
        ToastUtils.showToast(this, "back");
    }

    /**
     * Pushes the data for the current mode into the loaded page. The modes are tested with else-if
     * in the order json, work, play_work, read_work, so only the first matching extra is served.
     * Each JSON value passes through jsJson and each plain string through jsString before being
     * spliced into the script.
     */
    public void notifyToData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int stats_ = getIntent().getIntExtra("stats", -1);
                // A student opening an unstarted paper (stats 0) is only told with a toast that
                // photo answers need the camera. No permission is requested here.
                if (stats_ == 0 && UserType.getInstance().isStudent()) {
                    // 进入页面判断是否获取了拍照权限
                    if (PermissionChecker.checkSelfPermission(NewWorkSelectWorkActivity_LiKe.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        LibToastUtils.showLongToast(NewWorkSelectWorkActivity_LiKe.this, "如果需要拍照答题,请先开启相机权限");
                    }
                }
                if (getIntent().hasExtra("json")) {
                    String json = getIntent().getStringExtra("json");
                    appView.loadUrl("javascript:getjson(" + jsJson(json) + ")");
                } else if (getIntent().hasExtra("work")) {
                    String jsonWork = getIntent().getStringExtra("work");
                    // The raw work JSON from the intent is injected, and the button is forced to
                    // the save step for this preview.
                    appView.loadUrl("javascript:dohomework(" + jsJson(jsonWork) + ")");
                    if (title_to != null) {
                        title_to.setText("保存");
                        title_to.setTag(SAVE);
                    }
                } else if (getIntent().hasExtra("play_work")) {
                    //实时取出载入需要做题的内容
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    PlatfromItem platfromItem = PlatfromCompat.data();
                    // With no platform data an empty PlatfromItem is used. If its upload URL is
                    // null, jsString passes the four-character string "null" to the page.
                    if (platfromItem == null) {
                        platfromItem = new PlatfromItem();
                    }

                    if (getIntent().hasExtra("isstart")) {
                        // Arguments in order: work JSON from NEWWORK, the upload URL as a string,
                        // and the saved answers from ANSWERWORK. A missing cache entry reaches the
                        // page as JS null.
                        appView.loadUrl("javascript:dohomeworkanswer("
                                + jsJson(jsonWork)
                                + "," + jsString(platfromItem.getRes_upload()) + ", " + jsJson(answer) + ")");
                    } else {

                        appView.loadUrl("javascript:dohomeworkanswer("
                                + jsJson(jsonWork)
                                + "," + jsString(platfromItem.getRes_upload()) + ", " + jsJson(answer) + ")");
                    }
                } else if (getIntent().hasExtra("read_work")) {
                    //实时取出载入需要批阅的内容
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    String comment = Lite.diskCache.readString("commentres");
                    boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
                    String workPackgetId = getIntent().getStringExtra("WorkPackget");
                    int stats = getIntent().getIntExtra("stats", -1);
                    String userType = "";
                    if (isteacher) {
                        userType = "teacher";
                    } else {
                        userType = "student";
                    }

                    String depid = getIntent().getStringExtra("depid");
                    String scorejson =Lite.diskCache.readString("scorejson");
                    String userid = getIntent().getStringExtra("studentId");
                    // Arguments in order: answers, work, depid, user type, stats, work package id,
                    // comment, student id and score JSON. User type and stats sit inside single
                    // quotes as they are; for a teacher with stats 1 the call carries
                    // 'teacher','1'.
                    appView.loadUrl("javascript:dohomeworkanswer("
                            + jsJson(answer) + "," + jsJson(jsonWork) + "," + jsString(depid) + ",'" + userType + "','" + stats + "',"
                            + jsString(workPackgetId)
                            + "," + jsJson(comment) + "," + jsString(userid) + "," + jsJson(scorejson) + ")");
                }
            }
        });
    }

    /**
     * Turns any value into one quoted JS string literal. String.valueOf maps null to "null", so
     * the page receives the string "null", not JS null. Embedded quotes are escaped: a"b becomes
     * "a\"b".
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Parses only the first JSON value in the text. Objects, arrays, numbers and booleans are
     * written back out with their own toString; a bare string is re-quoted; null input or a parse
     * failure yields the literal null. For example, {"a":1} stays {"a":1}, and the unquoted text
     * abc becomes "abc".
     */
    private static String jsJson(String value) {
        if (value == null) {
            return "null";
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof String) {
                return JSONObject.quote((String) parsed);
            }
            return String.valueOf(parsed);
        } catch (JSONException e) {
            return "null";
        }
    }

    /**
     * Gives the web view id 100 and full width and height. A background colour is applied only if
     * the "BackgroundColor" preference exists (black if it cannot be read). Focus is requested so
     * that touches reach the page.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    /*
     *语音和键盘的切换
     */
    public void OnClickSay(View view) {
        // Swaps between the hold-to-talk button and the text field, recording the choice in
        // isEdit. The voice button's icon switches to a keyboard while voice input is active.
        if (isEdit) {
            startToSay.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            isEdit = false;
            view.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_keyboard);
        }else{
            startToSay.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            isEdit = true;
            view.setBackgroundResource(com.calvetro.previewwork.R.drawable.chat_voice_bg);
        }

    }
    //语音操作
    public void startSay(){

        // Press requests audio permission, and recording actually starts in
        // onBasicPermissionSuccess. Release stops the recording and uploads it when it is long
        // enough. Cancel stops it without uploading. Returning true consumes every event, so the
        // UP and CANCEL events for this button are always delivered here.
        startToSay.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按着说话
                        // The request is asynchronous. On success onBasicPermissionSuccess starts
                        // recording; on denial isEndSay becomes true, so the matching release is
                        // ignored.
                        EasyPermission.with(NewWorkSelectWorkActivity_LiKe.this).code(EasyPermission.permissionsCode[0])
                                .permissions(EasyPermission.arr_permision_AUDIO)
                                .request(getString(R.string.open_voice));
                        break;
                    case MotionEvent.ACTION_UP://松开结束
                        if (!isEndSay) {
                            // Removes the pending time-limit message so that it cannot stop or
                            // upload a second time after the user has released.
                            handler.removeMessages(236);
                            soundPath = LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity_LiKe.this).stopRecording();
                            length = LibSoundPlayerUtils.getInstance().getRecordTime();
                            startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                            startToSay.setTextColor(Color.parseColor("#444444"));

                            startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);
                            // length is in milliseconds, so a recording shorter than one second is
                            // stopped but never uploaded.
                            if (length >= 1000) {
                                if (start_sound_ms.getVisibility() == View.VISIBLE) {
                                    start_sound_ms.setVisibility(View.GONE);
                                }
                                if (addtesttv != null) {
                                    addtesttv.setVisibility(View.GONE);
                                }
                                DialogUtils.getInstance().lloading(NewWorkSelectWorkActivity_LiKe.this,
                                        "正在上传录音");
                                // The upload runs off the UI thread. The loading dialog is
                                // dismissed and addvoice is called back on the UI thread; an
                                // empty URL (failed upload) shows a toast instead.
                                Lite.tasks.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String url;
                                        url = uploadfile(NewWorkSelectWorkActivity_LiKe.this,soundPath);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                if (!StringCompat.isNotNull(url)) {
                                                    ToastUtils.showToast(NewWorkSelectWorkActivity_LiKe.this, "录音上传失败，请稍后重试");
                                                    return;
                                                }
                                                // Whole seconds, truncated: 2500 ms becomes 2 in the
                                                // addvoice call.
                                                int _length = (int) (length / 1000);
                                                appView.loadUrl("javascript:addvoice(" + jsString(url) + "," +_length+ ")");

                                            }
                                        });

                                    }
                                });

                            }
                        }
                        break;
                    // The recording is stopped only if one is running. Nothing is uploaded, and
                    // the button returns to its idle text and colour.
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeMessages(236);
                        if (LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity_LiKe.this).isRecording()) {
                            soundPath = LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity_LiKe.this).stopRecording();
                        }
                        length = LibSoundPlayerUtils.getInstance().getRecordTime();
                        startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                        startToSay.setTextColor(Color.parseColor("#444444"));
                        startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                        start_sound_ms.setVisibility(View.GONE);
                        if (start_sound_ms.getVisibility() == View.VISIBLE) {
                            start_sound_ms.setVisibility(View.GONE);
                        }
                        if (addtesttv != null) {
                            addtesttv.setVisibility(View.GONE);
                        }
                        break;
                }
                // Always true, which keeps the press gesture with this button until it ends.
                return true;
            }
        });

    }

    /**
     * Duration in milliseconds of the last stopped recording, read by the upload callbacks when
     * they compute seconds.
     */
    private long length;
    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * run there. Message 236 is the recording time limit: it sets isEndSay so the later release
     * does nothing, stops the recording and uploads it, with no one-second minimum. Any other
     * message only dismisses the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // 录音达到时限
                case 236:
                    // Must be set before the user lifts the finger; otherwise ACTION_UP would stop
                    // the recording and upload it a second time.
                    isEndSay=true;
                    ToastUtils.showToast(NewWorkSelectWorkActivity_LiKe.this,"录制时间已到一分钟");
                    soundPath = LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity_LiKe.this).stopRecording();
                    length = LibSoundPlayerUtils.getInstance().getRecordTime();

                    startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                    startToSay.setTextColor(Color.parseColor("#444444"));
                    startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                    start_sound_ms.setVisibility(View.GONE);
                    if (start_sound_ms.getVisibility() == View.VISIBLE) {
                        start_sound_ms.setVisibility(View.GONE);
                    }
                    if (addtesttv != null) {
                        addtesttv.setVisibility(View.GONE);
                    }
                    DialogUtils.getInstance().lloading(NewWorkSelectWorkActivity_LiKe.this,
                            "正在上传录音");
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final String url;
                            url = uploadfile(NewWorkSelectWorkActivity_LiKe.this,soundPath);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    if (!StringCompat.isNotNull(url)) {
                                        ToastUtils.showToast(NewWorkSelectWorkActivity_LiKe.this, "录音上传失败，请稍后重试");
                                        return;
                                    }
                                    // Same truncation as on release: for example, 59999 ms is
                                    // reported as 59 seconds.
                                    int _length = (int) (length / 1000);
                                    appView.loadUrl("javascript:addvoice(" + jsString(url) + "," +_length+ ")");

                                }
                            });

                        }
                    });
                    break;
                default:
                    DialogUtils.getInstance().dismsiDialog();
                    break;
            }
        }
    };


    /**
     * 语音上传
     */
    public String uploadfile(Context context, String fileSrc) {

        // Returns the uploaded file's URL, or an empty string on any failure: no platform data, an
        // empty response, a code other than 1, neither key present, or any exception. data.url
        // takes priority over data.pic_src; for example, {"code":1,"data":{"pic_src":"x"}} returns
        // "x". Callers run it on a background task and check the result with
        // StringCompat.isNotNull.
        String url = "";
        PlatfromItem _item = PlatfromCompat.data();
        if (_item == null) {
            return url;
        }
        String _http = _item.getRes_upload();

        try {

            String JsonStr = UriValue.uploadfile2(context,_http, fileSrc);
            if (StringCompat.isNotNull(JsonStr)) {
                Lite.logger.d("UploadIMG",JsonStr + "=========fileSrc=" + fileSrc);
                JSONObject jsonObject = new JSONObject(JsonStr);
                if (jsonObject.getInt("code") == 1) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("url")) {
                        url = dataObject.getString("url");
                    } else if (dataObject.has("pic_src")) {
                        url = dataObject.getString("pic_src");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
//返回
    public void onMyKeyDown() {
        // Repeats the back-button logic of onCreate exactly: step the page back and roll the tag,
        // or otherwise prompt or finish according to the mode. It is posted to the UI thread so
        // that it can be called from any thread.
        Runnable runnable =new Runnable() {
            @Override
            public void run() {
                if (appView.canGoBack()) {
                    appView.backHistory();
                    if (NEXT01.equals(title_to.getTag())) {
                        title_to.setTag(NEXT);
                        if (getIntent().getBooleanExtra("isChapterWork", false)) {
                            tvTitle.setText("章节出题");
                        } else {
                            tvTitle.setText("知识点出题");
                        }
                    } else if(SAVE.equals(title_to.getTag())) {
                        title_to.setTag(NEXT01);
                        tvTitle.setText("设置题目数");
                    }
                    title_to.setText("下一步");
                } else {

                    //隐藏软键盘
                    if (null != editText) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    int stats = getIntent().getIntExtra("stats", -1);
                    boolean _isteacher = getIntent().getBooleanExtra("isteacher", false);
                    if (getIntent().hasExtra("play_work")) {
                        if (UserType.getInstance().isStudent()) {
                            new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                    "试卷答案还未保存，确定退出？",
                                    new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                NewWorkSelectWorkActivity_LiKe.Instance.finish();
                                                setResult(RESULT_CANCELED);
                                            }
                                        }
                                    }).show();
                        }
                    } else if (getIntent().hasExtra("read_work") && (stats == 1) && _isteacher ){

                        new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                "您还未提交批阅内容，确定退出?",
                                new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            NewWorkSelectWorkActivity_LiKe.Instance.finish();
                                            setResult(RESULT_CANCELED);
                                        }
                                    }
                                }).show();
                        if (UserType.getInstance().isStudent()) {
                            new CommomDialog(NewWorkSelectWorkActivity_LiKe.this, com.calvetro.previewwork.R.style.defaultTheme,
                                    "您还未提交批阅内容，确定退出?",
                                    new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                NewWorkSelectWorkActivity_LiKe.Instance.finish();
                                                setResult(RESULT_CANCELED);
                                            }
                                        }
                                    }).show();
                        }
                    } else {
                        NewWorkSelectWorkActivity_LiKe.Instance.finish();
                        setResult(RESULT_CANCELED);
                    }
                }
            }
        };
        runOnUiThread(runnable);

    }
    /**
     * Passes results on to EasyPermission, which calls the matching onBasicPermission method on
     * this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Clears isEndSay and starts recording only if none is already running, so a repeated grant
     * cannot start a second one. The animated view is passed along for the recording indicator.
     */
    @Override
    public void onBasicPermissionSuccess(int requestCode) {
        isEndSay=false;
        if (!LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity_LiKe.this).isRecording()) {
            LibSoundPlayerUtils.onCreate(NewWorkSelectWorkActivity_LiKe.this).startRecording(start_sound_ms);
            // The time limit is 10 * 60 * 1000 = 600000 ms after recording starts. On release, the
            // pending message is removed.
            handler.sendEmptyMessageDelayed(236,10*60*1000);
            startToSay.setText(getString(R.string.libpwk_loosen_end));
            startToSay.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onBasicPermissionFailed() {

        // Marks the gesture as ended so that the following ACTION_UP neither stops nor uploads
        // anything.
        isEndSay=true;//权限未获取，结束标志为真
    }

    @Override
    public void onBasicPermissionFailedNeedRational() {

        // For a permission that needs a rationale, this offers to open this app's system details
        // page, built from the package name, so the user can grant it there.
        new CommomDialog(this, R.style.defaultTheme,
                "请前往应用授权设置中添加授权",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(final Dialog dialog, final boolean confirm) {
                        if (confirm) {

                            Intent intent = new Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package",
                                    getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1);
                        }
                    }
                }).setPositiveButton("去授权").show();

    }
}
