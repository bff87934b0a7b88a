/*
 * Hosts a web view that loads one of several bundled exam pages, chosen by which Intent extra is
 * present ("work", "index_student", "play_work", "read_work" or "edit_work"), and wraps it in a
 * native title bar, a comment and voice input bar, and a back flow. onCreate sets up those
 * controls and loads the page, passing server hosts, role and ids in the query string. Public
 * methods such as notifyToData, setTitle, setWorkResult and showOfvisible update the native bar or
 * push data into the page by loading javascript: URLs. setWorkResult posts the paper or answers to
 * a server endpoint on a background task and finishes only on success. Voice comments are recorded
 * while startToSay is held, capped at one minute through the handler, uploaded by uploadfile and
 * handed to the page through addvoice.
 */
package com.calvetro.phonegap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils.DialogCallback;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.tool.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * The open mode is never stored in a field. Every branch re-reads the launching Intent's extras,
 * so the same extras drive onCreate, the click handlers, setWorkResult and notifyToData.
 */
public class NewStudentPracticeWorkActivity extends BaseCordovaActivity {
    private static final String TAG = "NewWorkSelectWorkActivity";
    /**
     * Set in onCreate to the most recently created screen. The back handlers call
     * Instance.finish(), so with two screens open the newer one is the one that closes.
     */
    public static NewStudentPracticeWorkActivity Instance;
    private TextView title_card;
    private TextView title_to;
    /**
     * Tag values for title_to. Its click handler treats NEXT as "ask the page for the paper" and
     * any other tag, SAVE included, as the mode-specific save or submit path. setTitle,
     * setClickTitle and notifyToData switch the tag back and forth.
     */
    public static final String SAVE = "SAVE";
    private TextView tvTitle;
    private TextView addtesttv;
    public static final String NEXT = "next";
    /**
     * Written by the background submit tasks in setWorkResult and read by the UI runnable those
     * tasks post when they finish. Each branch sets it before that runnable reads it.
     */
    boolean isNetOk = false;
    /**
     * 发表评论部分
     */
    EditText editText;
    Button startToSay;
    /**
     * True while the text field is shown and false while the hold-to-record button is shown.
     * OnClickSay flips it together with the two views' visibility.
     */
    boolean isEdit = true;
    /**
     * Set to true when the one-minute timer message stops a recording, so the ACTION_UP that
     * follows does not stop or upload the same recording a second time. ACTION_DOWN resets it to
     * false.
     */
    boolean isEndSay = false;
    /**
     * 圈圈部分
     */
    private LibGifMovieView start_sound_ms;
    /**
     * Captured in onCreate only in play_work mode and sent as "starttime" when the answers are
     * submitted. In other modes it stays null.
     */
    private String studentplaystarttime;
    private LinearLayout linearLayout;
    /**
     * Recording duration in milliseconds, taken from getRecordTime after each stop. It is divided
     * by 1000 before being sent to the page, and a manual release uploads only when it is at least
     * 1000.
     */
    private long length;
    private String soundPath;
    private RelativeLayout bottom_layout;
    LoginResult userDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance = this;
        // The layout is inflated by hand, so most lookups go through contentView. editText and
        // sendButton are found through the activity after setContentView, which resolves to the
        // same tree.
        View contentView = getLayoutInflater().inflate(R.layout.activity_selectworkr, null);
        setContentView(contentView);
        // The statistics call runs on a background task, and any exception is only printed, so a
        // failure there never stops the screen from opening.
        Runnable statisticsRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("智能训练");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Lite.tasks.postRunnable(statisticsRunnable);

        tvTitle = (TextView) contentView.findViewById(R.id.title_tv);
        title_to = (TextView) contentView.findViewById(R.id.title_to);
        title_to.setTag(NEXT);
        title_card = (TextView) contentView.findViewById(R.id.title_card);
        // Hidden by default. Only the play_work and read_work blocks below make it visible, and
        // tapping it asks the page to run examengine.showcart().
        title_card.setVisibility(View.GONE);
        title_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                appView.loadUrl("javascript:examengine.showcart()");
            }
        });
        bottom_layout = (RelativeLayout) contentView.findViewById(R.id.bottom_layout);
        bottom_layout.setVisibility(View.GONE);
        //发表评论部分
        startToSay = (Button) contentView.findViewById(R.id.startToSay);
        //执行动画部分
        start_sound_ms = (LibGifMovieView) contentView.findViewById(R.id.libpwk_start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);
        editText = (EditText) findViewById(R.id.edit_chat);
        Button sendButton = (Button) findViewById(R.id.sendButton);
        // The send button follows the field's content. It is shown only while
        // StringCompat.isNotNull accepts the text and hidden again once the text is cleared.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (StringCompat.isNotNull(s.toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendButton.setVisibility(View.GONE);
                String edit = editText.getText().toString();
                // keep the text inside the JavaScript string literal
                edit = edit.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                // Worked example: the text it's is escaped to it\'s, so the call becomes
                // addtext('it\'s') and the quote does not end the literal early.
                appView.loadUrl("javascript:addtext('" + edit + "')");
                // Clearing the field fires afterTextChanged with empty text, which hides the send
                // button again even though it was already hidden above.
                editText.setText(null);
            }
        });
        findViewById(R.id.praise_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appView.loadUrl("javascript:adddelgood()");
            }
        });
        findViewById(R.id.voiceBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSay(v);
            }
        });
        // The bottom comment bar starts visible only for a teacher whose "stats" extra is 1. The
        // page can change this later through showOfvisible.
        if (getIntent().getBooleanExtra("isteacher", false) && getIntent().getIntExtra("stats", 0) == 1) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_layout.setVisibility(View.GONE);
        }
        // A "stats" of 2 hides the action button here. Later mode blocks can override this:
        // play_work makes it visible again for students, and read_work re-decides it on its own.
        if (getIntent().getIntExtra("stats", 0) == 2) {
            title_to.setVisibility(View.GONE);
        } else {
            title_to.setVisibility(View.VISIBLE);
        }
        //关闭
        contentView.findViewById(R.id.layoutback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the web view has history, the native back button hands control to the
                // page's goback(). The activity is left only when there is nothing to go back to.
                if (appView.canGoBack()) {
                    appView.loadUrl("javascript:goback()");
                } else {
                    if (editText != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                    }
                    int stats = getIntent().getIntExtra("stats", -1);
                    boolean isTeather = getIntent().getBooleanExtra("isteacher", false);
                    // Leaving asks for confirmation in play_work mode always, and in read_work
                    // mode only while "stats" is 1. Any other mode closes at once with
                    // RESULT_CANCELED.
                    if (getIntent().hasExtra("play_work")) {
                        DialogBoxUtils.showAlert(NewStudentPracticeWorkActivity.this, "提示", "试卷答案还未保存,确定退出?", new DialogCallback() {
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    Instance.finish();
                                    setResult(Activity.RESULT_CANCELED);
                                }
                            }
                        });
                    } else if (getIntent().hasExtra("read_work") && stats == 1) {
                        DialogBoxUtils.showAlert(NewStudentPracticeWorkActivity.this, "提示", "您还未保存批阅内容,确定退出？", new DialogCallback() {
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    Instance.finish();
                                    setResult(Activity.RESULT_CANCELED);
                                }
                            }
                        });
                    } else {
                        Instance.finish();
                        setResult(Activity.RESULT_CANCELED);
                    }
                }
            }
        });
        // appView is created only once, by init(). Its view is then placed in body_container, and
        // the mode blocks below need it to exist before they call loadUrl.
        if (appView == null) {
            init();
            // set the view
            linearLayout = (LinearLayout) contentView.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }
        title_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag decides the action. NEXT asks the page for the paper. Any other tag
                // first hides the keyboard, then marks the paper in read_work, submits after
                // confirmation in play_work, or asks the page to showMask() otherwise.
                if (v.getTag().equals(NEXT)) {
                    appView.loadUrl("javascript:getexampaper()");
                } else {
                    if (editText != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                    }
                    if (getIntent().hasExtra("read_work")) {
                        int stats = getIntent().getIntExtra("stats", -1);
                        appView.loadUrl("javascript:markingpaper()");
                    } else if (getIntent().hasExtra("play_work")) {
                        DialogBoxUtils.showAlert(NewStudentPracticeWorkActivity.this, "提示", "确定保存当前作答内容吗?", new DialogCallback() {
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    appView.loadUrl("javascript:submitPaper()");
                                }
                            }
                        });
                    } else {
                        appView.loadUrl("javascript:showMask()");
                    }
                }
            }
        });
        Intent intent = getIntent();
        // The mode blocks below are independent if statements, not else-if. Each one present sets
        // the title texts, the button tag and the loaded page, and a later block overrides what an
        // earlier one set.
        if (intent.hasExtra("work")) {  //试卷预览
            loadUrl("file:///android_asset/wwwNewWork/dohomework.html");
            title_to.setTag(SAVE);
            title_to.setText("保存");
            tvTitle.setText("试卷预览");
        }
        if (intent.hasExtra("index_student")) {
            try {
                title_to.setText("下一步");
                tvTitle.setText("选择章节");
                title_to.setTag(NEXT);
                PlatfromItem info = PlatfromCompat.data();
                String url1 = "";
                String url2 = "";
                String url3 = "";
                if (info != null) {
                    url1 = info.getInterfaceurl_java().replace("http://", "");
                    url2 = info.getRes_upload().replace("http://", "");
                    url3 = info.getResource_addr().replace("http://", "");
                }
                // The login object comes from the table cache. When it is absent, publisherid
                // stays null, and string concatenation puts the text "null" into the URL.
                LoginResult loginresult = (LoginResult) Lite.tableCache.readObject("_user_login");
                String publisherid = null;
                if (loginresult != null)
                    publisherid = loginresult.getSid();
                // The role starts at 3 and changes to 2 only for a parent. Any other user type, a
                // teacher included, keeps 3.
                int role = 3;//3:学生;2:家长
                if (UserType.getInstance().isParent()) {
                    role = 2;
                } else if (UserType.getInstance().isStudent()) {
                    role = 3;
                }
                loadUrl("file:///android_asset/newPractice/index.html?apiurl=" + url1 + "&testurl=" + url2 + "&role=" + role + "&publisherid=" + publisherid + "&resourceurl=" + url3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 试卷作答 */
        if (intent.hasExtra("play_work")) {
            // The start time is the moment the screen opens, formatted like 2000-01-31 13:05:00,
            // and it is later sent as "starttime" by setWorkResult.
            studentplaystarttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            try {
                if (UserType.getInstance().isStudent()) {
                    title_to.setTag(SAVE);
                    title_to.setText(null);
                    title_to.setVisibility(View.VISIBLE);
                    title_to.setBackgroundResource(R.drawable.icon_workpush);
                    // 判断此时是否拥有相机权限
                    if (PermissionChecker.checkSelfPermission(this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        LibToastUtils.showLongToast(this, "如果需要拍照答题,请先开启相机权限");
                    }
                } else {
                    title_to.setVisibility(View.GONE);
                }
                title_card.setVisibility(View.VISIBLE);
                String paper_name = getIntent().getStringExtra("paper_name");
                tvTitle.setText(paper_name);
                PlatfromItem info = PlatfromCompat.data();
                String url1 = "";
                String url2 = "";
                if (info != null) {
                    url1 = info.getInterfaceurl_java().replace("http://", "");
                    url2 = info.getRes_upload().replace("http://", "");
                }
                // In answer mode the role is always 3. Only read_work takes the role from the
                // Intent.
                int role = 3;
                //角色 学生:3;老师:1;家长:2
                String anuuid = getIntent().getStringExtra("anuuid");
                LoginResult loginresult = (LoginResult) Lite.tableCache.readObject("_user_login");
                String anstuid = null;
                if (loginresult != null)
                    anstuid = loginresult.getSid();
                String dopaperid = getIntent().getStringExtra("dopaper");
                String examtype = getIntent().getStringExtra("examtype");
                // Every value is concatenated without encoding, so any null extra appears in the
                // query string as the text "null".
                loadUrl("file:///android_asset/newPractice/dohomework_play.html?apiurl=" + url1 + "&testurl=" + url2 + "&role=" + role + "&stuid=" + anstuid + "&examtype=" + examtype + "&paperid=" + anuuid + "&dopaperid=" + dopaperid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /** 试卷批阅 */
        if (intent.hasExtra("read_work")) {

            String examtype = getIntent().getStringExtra("examtype");
            int stats = getIntent().getIntExtra("stats", -1);
            // With stats 2 the button stays hidden. Otherwise examtype "1" shows it only to a
            // teacher, "2" only to a parent and "3" only to a student, and any other examtype
            // leaves the visibility set earlier.
            if (stats == 2) {
                title_to.setVisibility(View.GONE);
            } else {
                if ("1".equals(examtype)) {
                    title_to.setVisibility(UserType.getInstance().isTeacher() ? View.VISIBLE : View.GONE);
                } else if ("2".equals(examtype)) {
                    title_to.setVisibility(UserType.getInstance().isParent() ? View.VISIBLE : View.GONE);
                } else if ("3".equals(examtype)) {
                    title_to.setVisibility(UserType.getInstance().isStudent() ? View.VISIBLE : View.GONE);
                }
                title_to.setTag(SAVE);
                title_to.setText(null);
                title_to.setBackgroundResource(R.drawable.icon_workpush);
            }
            title_card.setVisibility(View.VISIBLE);
            String name = getIntent().getStringExtra("paper_name");
            tvTitle.setText(name);
            PlatfromItem info = PlatfromCompat.data();
            String url1 = "";
            String url2 = "";
            if (info != null) {
                url1 = info.getInterfaceurl_java().replace("http://", "");
                url2 = info.getRes_upload().replace("http://", "");
            }
            // The role comes from the Intent extra, defaulting to 3, rather than from the current
            // user type.
            int role = getIntent().getIntExtra("role", 3);
            //角色 学生:3;老师:1;家长:2
            String anuuid = getIntent().getStringExtra("anuuid");
            LoginResult loginresult = (LoginResult) Lite.tableCache.readObject("_user_login");
            String anstuid = null;
            if (loginresult != null)
                anstuid = loginresult.getSid();
            String dopaperid = getIntent().getStringExtra("dopaper");
            // For a parent the reviewed student's id comes from the "stuid" extra and replaces the
            // logged-in user's own sid.
            if (UserType.getInstance().isParent()) {
                anstuid = getIntent().getStringExtra("stuid");
            }
            loadUrl("file:///android_asset/newPractice/dohomework_play.html?apiurl=" + url1 + "&testurl=" + url2 + "&role=" + role + "&stuid=" + anstuid + "&examtype=" + examtype + "&paperid=" + anuuid + "&dopaperid=" + dopaperid);
        }
        /** 试卷编辑 */
        if (intent.hasExtra("edit_work")) {
            PlatfromItem info = PlatfromCompat.data();
            String url1 = "";
            String url2 = "";
            if (info != null) {
                url1 = info.getInterfaceurl_java().replace("http://", "");
                url2 = info.getRes_upload().replace("http://", "");
            }
            LoginResult loginresult = (LoginResult) Lite.tableCache.readObject("_user_login");
            String publisherid = null;
            if (loginresult != null)
                publisherid = loginresult.getSid();
            // Edit mode always sends role 2 and labels the button as a publish action with the
            // SAVE tag.
            int role = 2;//1:老师;2:家长;3:学生
            String paperid = getIntent().getStringExtra("paperid");
            if (title_to != null) {
                title_to.setText("出卷");
                title_to.setTag(SAVE);
            }
            loadUrl("file:///android_asset/newPractice/editexamdetail.html?apiurl=" + url1 + "&testurl=" + url2 + "&role=" + role + "&publisherid=" + publisherid + "&paperid=" + paperid);
        }
        // Must run after startToSay has been looked up, because it attaches the press-and-hold
        // recording listener to that button.
        startSay();
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. A stats of "2" turns the
     * button into a SAVE action; any other value, null included, turns it into a NEXT step.
     */
    public void setTitle(final String title, final String stats) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
                if ("2".equals(stats)) {
                    if (title_to != null) {
                        title_to.setText("出卷");
                        title_to.setTag(SAVE);
                    }
                } else {
                    if (title_to != null) {
                        title_to.setText("下一步");
                        title_to.setTag(NEXT);
                    }
                }
            }
        });
    }

    /**
     * Always switches the button to the SAVE tag and its publish label. The centre title is
     * replaced only when centTitle is non-empty.
     */
    public void setClickTitle(final String title, final String centTitle) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (title_to != null) {
                    title_to.setText("出卷");
                }
                title_to.setTag(SAVE);
                if (StringCompat.isNotNull(centTitle)) {
                    tvTitle.setText(centTitle);
                }
            }
        });
    }

    /**
     * First caches result under "NEWWORK" and a non-empty commentres under "commentres". It then
     * chooses the submit path by Intent extra, in order: index_student, play_work, read_work,
     * work, and otherwise a plain RESULT_OK finish.
     */
    public void setWorkResult(final String result, final String commentres) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Lite.diskCache.saveString("NEWWORK", result);
                if (StringCompat.isNotNull(commentres)) {
                    Lite.diskCache.saveString("commentres", commentres);
                }
                if (getIntent().hasExtra("index_student")) {
                    // Shows a loading dialog, then builds and posts a draft paper on a background
                    // task. The dialog is dismissed only in the UI runnable that task posts at the
                    // end.
                    DialogUtils.getInstance().lloading(NewStudentPracticeWorkActivity.this, "正在出卷...");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject _jsonObject = JSONObject
                                        .parseObject(result);
                                JSONObject sub_jsonObject = JSONObject.parseObject(commentres);
                                if (null != LiteChat.chatclient) {
                                    userDetail = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
                                    JSONObject jsonObject = new JSONObject();
                                    // The draft is posted only when both the current login and its
                                    // user detail exist. Title and score come from result, and
                                    // subject and version come from commentres.
                                    if (null != userDetail && null != userDetail.getUserDetail()) {
                                        jsonObject.put("publisherid", userDetail.getSid());
                                        jsonObject.put("schoolid", userDetail.getUserDetail().getSlid());
                                        jsonObject.put("scoresum", _jsonObject.getInteger("score"));
                                        jsonObject.put("paperType", "1");
                                        jsonObject.put("taskType", 3);//1.普通课件试卷2，微课试卷 3，智能训练
                                        jsonObject.put("title", _jsonObject.getString("title"));
                                        jsonObject.put("remark", "");
                                        jsonObject.put("state", 2);
                                        jsonObject.put("subjectId", sub_jsonObject.getString("subjectid"));
                                        jsonObject.put("versionId", sub_jsonObject.getString("vertionid"));
                                        jsonObject.put("gradeid", userDetail.getUserDetail().getGradenum());
                                        jsonObject.put("paperSource", 1);
                                        jsonObject.put("limittime", "20");
                                        jsonObject.put("paperbean", _jsonObject);
                                        // The end time is two days ahead: 2*24*60*60*1000 =
                                        // 172,800,000 ms, which fits in an int, so the product
                                        // does not overflow before it is added to the long.
                                        long _time = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000;
                                        Date date = new Date(_time);
                                        jsonObject.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                        PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                        // The reply bytes are decoded as UTF-8 and parsed as JSON.
                                        // Only a "code" of 1 counts as success; a missing key or
                                        // any other code counts as failure.
                                        byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_EXAM_SERVER/testpaper/savedraft"), jsonObject.toJSONString());
                                        String result_str = new String(bytes, "UTF-8");
                                        JSONObject jsonObject_result = JSONObject.parseObject(result_str);
                                        if (null != jsonObject_result && jsonObject_result.containsKey("code") && jsonObject_result.getInteger("code") == 1) {
                                            isNetOk = true;
                                        } else {
                                            isNetOk = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                isNetOk = false;
                                e.printStackTrace();
                            }
                            // Runs on the UI thread once the request is done. On success it shows
                            // a toast and closes the screen; on failure it shows a busy message
                            // and keeps the screen open so the user can try again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    if (isNetOk) {
                                        ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "出卷成功");
                                        finish();
                                    } else {
                                        ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "服务器繁忙，请稍后重试");
                                    }
                                }
                            });
                        }
                    };
                    Lite.tasks.postRunnable(runnable);
                } else if (getIntent().hasExtra("play_work")) {
                    //列表中，作答
                    DialogBoxUtils.showAlert(NewStudentPracticeWorkActivity.this, "提示", "确定保存当前作答内容吗?", new DialogCallback() {
                        public void callback(boolean isOK) {
                            if (isOK) {
                                DialogUtils.getInstance().lloading(NewStudentPracticeWorkActivity.this, "正在提交...");
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Reset before the request so that a success from an
                                            // earlier attempt cannot be reported if this attempt
                                            // fails before it sets the flag.
                                            isNetOk = false;
                                            JSONObject sub_jsonObject = JSONObject.parseObject(result);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("paperid", getIntent().getStringExtra("anuuid"));
                                            // The student id here comes from the "anstuid" extra,
                                            // while the page URL built in onCreate used the sid of
                                            // the cached login.
                                            jsonObject.put("stuid", getIntent().getStringExtra("anstuid"));
                                            jsonObject.put("starttime", studentplaystarttime);
                                            jsonObject.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                            jsonObject.put("answerbean", sub_jsonObject);
                                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                            byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_EXAM_SERVER/stuexam/studoexampaper"), jsonObject.toJSONString());
                                            String result_str = new String(bytes, "UTF-8");
                                            JSONObject result_object = JSONObject.parseObject(result_str);
                                            if (null != result_object && result_object.containsKey("code") && result_object.getInteger("code") == 1) {
                                                isNetOk = true;
                                            } else {
                                                isNetOk = false;
                                            }
                                        } catch (Exception e) {
                                            isNetOk = false;
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                if (isNetOk) {
                                                    ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "提交成功");
                                                    finish();
                                                } else {
                                                    ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "服务器繁忙，请稍后重试");
                                                }
                                            }
                                        });
                                    }
                                };
                                Lite.tasks.postRunnable(run);
                            }
                        }
                    });
                } else if (getIntent().hasExtra("read_work")) {
                    //批阅结果，提交
                    DialogBoxUtils.showAlert(NewStudentPracticeWorkActivity.this, "提示", "确定保存当前批阅内容吗?", new DialogCallback() {
                        public void callback(boolean isOK) {
                            if (isOK) {
                                DialogUtils.getInstance().lloading(NewStudentPracticeWorkActivity.this, "正在提交...");
                                isNetOk = false;
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject sub_jsonObject = JSONObject.parseObject(result);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("stupaperid", getIntent().getStringExtra("dopaper"));
                                            // Only the "answerbean" object inside result is
                                            // forwarded, together with the student paper id taken
                                            // from the "dopaper" extra.
                                            jsonObject.put("answerbean", sub_jsonObject.getJSONObject("answerbean"));
                                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                            byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_EXAM_SERVER/testpaper/markingpaper"), jsonObject.toJSONString());
                                            String result_str = new String(bytes, "UTF-8");
                                            JSONObject result_object = JSONObject.parseObject(result_str);
                                            if (null != result_object && result_object.containsKey("code") && result_object.getInteger("code") == 1) {
                                                isNetOk = true;
                                            } else {
                                                isNetOk = false;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                if (isNetOk) {
                                                    ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "提交成功");
                                                    finish();
                                                } else {
                                                    ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "服务器繁忙，请稍后重试");
                                                }
                                            }
                                        });
                                    }
                                };
                                Lite.tasks.postRunnable(runnable);
                            }
                        }
                    });
                } else if (getIntent().hasExtra("work")) {  //试卷预览界面
                    // In preview mode the caller receives RESULT_OK and the "push_index" extra it
                    // passed in, which is -1 when it was absent.
                    Intent intent = new Intent();
                    intent.putExtra("push_index", getIntent().getIntExtra("push_index", -1));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it opens the preview screen on imageindex,
     * with a save button shown.
     */
    public void showImage(int imageindex, ArrayList<String> imageurl) {
        if (imageurl != null && imageurl.size() > 0) {
            Intent intent = new Intent(NewStudentPracticeWorkActivity.this, LibImagePreviewActivity.class);
            intent.putExtra("IMAGE_SHOW_SELECT", imageindex);
            intent.putExtra("IMAGE_URI_TYPE", 2);
            intent.putStringArrayListExtra("IMAGE_URI_LIST", imageurl);
            intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
            intent.putExtra("IMAGE_SHOW_URI", false);
            startActivity(intent);
        }
    }

    /**
     * 显示底部布局的隐藏
     */
    public void showOfvisible(final int stats) {
        // A stats of 1 shows the bottom comment bar and any other value hides it. The change is
        // posted to the UI thread.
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


    public void close() {
        // Only shows a toast and does not close the screen.
        ToastUtils.showToast(this, "back");
    }

    /**
     * Pushes the data for the current mode into the page. The "index_student" and "work" extras
     * are inserted unquoted as JavaScript expressions, so they must hold valid JSON. Plain strings
     * are wrapped in single quotes and passed through escapeJs.
     */
    public void notifyToData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getIntent().hasExtra("index_student")) {
                    String json = getIntent().getStringExtra("index_student");
                    appView.loadUrl("javascript:getjson(" + json + ")");
                } else if (getIntent().hasExtra("work")) {
                    String jsonWork = getIntent().getStringExtra("work");
                    appView.loadUrl("javascript:dohomework(" + jsonWork + ")");
                    if (title_to != null) {
                        title_to.setText("保存");
                        title_to.setTag(SAVE);
                    }
                } else if (getIntent().hasExtra("play_work")) {
                    // "ANSWERWORK" and "NEWWORK" come from the disk cache. "NEWWORK" is written by
                    // setWorkResult, and onDestroy removes both.
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    PlatfromItem platfromItem = PlatfromCompat.data();
                    if (platfromItem == null) {
                        // When the platform data is missing, an empty item is used instead, so the
                        // call does not fail on a null item. escapeJs turns a null upload address
                        // into the text "null".
                        platfromItem = new PlatfromItem();
                    }
                    appView.loadUrl("javascript:dohomeworkanswer(" + jsonWork + ",'" + escapeJs(platfromItem.getRes_upload()) + "', " + answer + ")");
                } else if (getIntent().hasExtra("read_work")) {
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    String comment = Lite.diskCache.readString("commentres");
                    boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
                    String workPackgetId = getIntent().getStringExtra("WorkPackget");
                    int stats = getIntent().getIntExtra("stats", -1);
                    if (null != LiteChat.chatclient) {
                        userDetail = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
                        if (null == userDetail) {
                            userDetail = new LoginResult();
                        }
                    }
                    String userType;
                    // The page receives "teacher" only when the "isteacher" extra is true, and
                    // "student" in every other case.
                    if (isteacher) {
                        userType = "teacher";
                    } else {
                        userType = "student";
                    }
                    String depid = getIntent().getStringExtra("depid");
                    String userid = "";
                    if (null != userDetail) {
                        userid = userDetail.getSid();
                    }
                    String scorejson = Lite.diskCache.readString("scorejson");
                    // The page expects the arguments in this order: answer, paper, depid,
                    // userType, stats, package id, comment, userid, scorejson. The cached JSON
                    // strings are inserted raw, so an absent cache value must still form a valid
                    // expression.
                    appView.loadUrl("javascript:dohomeworkanswer(" + answer + "," + jsonWork + ",'" + escapeJs(depid) + "','" + userType + "','" + stats + "','" + escapeJs(workPackgetId) + "'," + comment + ",'" + escapeJs(userid) + "'," + scorejson + ")");
                }
            }
        });
    }

    @Override
    protected void createViews() {
        // Gives the web view a fixed id of 100 and makes it fill its parent. The optional
        // "BackgroundColor" preference, defaulting to black, is applied before the view takes
        // focus.
        appView.getView().setId(100);

        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor",
                    Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    /**
     * Switches between typing and recording. When the text field is hidden the hold-to-record
     * button appears and the toggle shows a keyboard icon; the reverse restores the field.
     */
    public void OnClickSay(View view) {
        if (isEdit) {
            startToSay.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            isEdit = false;
            view.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_keyboard);
        } else {
            startToSay.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            isEdit = true;
            view.setBackgroundResource(com.calvetro.previewwork.R.drawable.chat_voice_bg);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cached answer and paper so a later screen does not load them again.
        // "commentres" and "scorejson" are left in the cache.
        Lite.diskCache.remove("ANSWERWORK");
        Lite.diskCache.remove("NEWWORK");
    }


    /**
     * The back key is always consumed. With web history it goes to the page's gohtmlback();
     * without it the screen closes with no confirmation dialog, unlike the title bar's back
     * button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appView.canGoBack()) {
                appView.loadUrl("javascript:gohtmlback()");
            } else {
                Instance.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 以下部分为圈圈部分
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 236:
                    // Marked before stopping, so the finger lift that follows skips its own stop
                    // and upload.
                    isEndSay = true;
                    ToastUtils.showToast(NewStudentPracticeWorkActivity.this, "录制时间已到一分钟");
                    soundPath = LibSoundPlayerUtils.onCreate(
                            NewStudentPracticeWorkActivity.this).stopRecording();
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
                    DialogUtils.getInstance().lloading(NewStudentPracticeWorkActivity.this, "正在上传录音");
                    Runnable runnable = new Runnable() {
                        public void run() {
                            final String url = uploadfile(NewStudentPracticeWorkActivity.this, soundPath);
                            NewStudentPracticeWorkActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    //length 毫秒
                                    int _length = (int) (length / 1000);
                                    // The duration is truncated to whole seconds. For example,
                                    // 59,500 ms is sent as 59. An upload that fails sends an empty
                                    // URL.
                                    appView.loadUrl("javascript:addvoice('" + escapeJs(url) + "'," + _length + ")");
                                }
                            });
                        }
                    };
                    Lite.tasks.postRunnable(runnable);
                    break;
                // Any other message only dismisses the loading dialog.
                default:
                    DialogUtils.getInstance().dismsiDialog();
                    break;
            }
        }
    };

    public void startSay() {
        startToSay.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while a recording is already running is ignored and consumed.
                        // Otherwise a new recording starts, with start_sound_ms passed in.
                        if (!LibSoundPlayerUtils.onCreate(NewStudentPracticeWorkActivity.this)
                                .isRecording()) {
                            isEndSay = false;
                            LibSoundPlayerUtils.onCreate(NewStudentPracticeWorkActivity.this).startRecording(start_sound_ms);
                        } else {
                            return true;
                        }
                        // The button text and colour switch to the releasing state. Then the
                        // one-minute timer is armed, so a held press cannot record past 60
                        // seconds.
                        startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_loosen_end));
                        startToSay.setTextColor(Color.WHITE);
                        //录制时间已到一分钟，结束录音并发送
                        handler.sendEmptyMessageDelayed(236, 60 * 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On a normal release the pending timer is removed so it cannot stop a
                        // later recording. After the timer has fired, isEndSay makes the release
                        // do nothing.
                        if (!isEndSay) {
                            handler.removeMessages(236);
                            soundPath = LibSoundPlayerUtils
                                    .onCreate(NewStudentPracticeWorkActivity.this).stopRecording();
                            length = LibSoundPlayerUtils.getInstance().getRecordTime();
                            startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                            startToSay.setTextColor(Color.parseColor("#444444"));
                            startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);
                            // Recordings shorter than one second are not uploaded. For example,
                            // 800 ms is stopped and discarded, and the page is not called.
                            if (length >= 1000) {
                                if (start_sound_ms.getVisibility() == View.VISIBLE) {
                                    start_sound_ms.setVisibility(View.GONE);
                                }
                                if (addtesttv != null) {
                                    addtesttv.setVisibility(View.GONE);
                                }
                                DialogUtils.getInstance().lloading(NewStudentPracticeWorkActivity.this, "正在上传录音");
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        final String url = uploadfile(NewStudentPracticeWorkActivity.this, soundPath);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                int _length = (int) (length / 1000);
                                                appView.loadUrl("javascript:addvoice('" + escapeJs(url) + "'," + _length + ")");
                                            }
                                        });
                                    }
                                };
                                Lite.tasks.postRunnable(runnable);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture, such as the finger sliding off, stops the timer and
                        // any running recording but uploads nothing.
                        handler.removeMessages(236);
                        if (LibSoundPlayerUtils.onCreate(NewStudentPracticeWorkActivity.this).isRecording()) {
                            soundPath = LibSoundPlayerUtils.onCreate(NewStudentPracticeWorkActivity.this).stopRecording();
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
                // Returns true for every event so the button keeps receiving the whole gesture,
                // including the UP or CANCEL that ends the recording.
                return true;
            }
        });
    }

    /**
     * String.valueOf turns null into the text "null". Backslashes are escaped first so the escapes
     * added afterwards are not doubled. For example, a'b becomes a\'b. U+2028 and U+2029 are
     * escaped because they end a line inside a JavaScript string literal.
     */
    private static String escapeJs(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Returns an empty string unless the upload reply parses with a "code" of 1. In that case
     * data.url is preferred and data.pic_src is the fallback. Callers pass the result straight to
     * the page's addvoice.
     */
    public String uploadfile(Context context, String filesrc) {
        String url = "";
        PlatfromItem _item = PlatfromCompat.data();
        String _http = _item.getRes_upload();
        try {
            String JsonStr = UriValue.uploadfile2(context, _http, filesrc);
            if (StringCompat.isNotNull(JsonStr)) {
                // The raw reply is logged together with the local file path before it is parsed.
                Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc=" + filesrc);
                org.json.JSONObject jsonObject = new org.json.JSONObject(JsonStr);
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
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
    /** 以上部分为圈圈部分  */
}
