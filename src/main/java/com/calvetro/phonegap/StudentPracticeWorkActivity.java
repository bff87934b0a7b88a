/*
 * Hosts local HTML pages in the inherited web view appView and bridges them to native controls for
 * four flows, each chosen by an intent extra: "work" previews a paper, "index_student" leads
 * through chapter selection to a generated paper, "play_work" lets a student answer, and
 * "read_work" lets a teacher mark. onCreate binds the views, picks the page and sets the title
 * button's tag and text; native taps then call page functions through "javascript:" URLs. The
 * public methods put their work on the UI thread with runOnUiThread, so they can be called from
 * any thread. Paper, answer and comment JSON pass through Lite.diskCache keys (NEWWORK,
 * ANSWERWORK, commentres, scorejson). Voice comments use a press-and-hold button capped at sixty
 * seconds by a delayed handler message, and are uploaded on a Lite.tasks background runnable.
 */
package com.calvetro.phonegap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * The static Instance field holds the most recently created instance, and the back handlers finish
 * the activity through it.
 */
public class StudentPracticeWorkActivity extends BaseCordovaActivity {
    /**
     * 下一步按钮的Tag
     */
    public static final String NEXT = "next";
    /**
     * 保存按钮的Tag
     */
    public static final String SAVE = "SAVE";
    private static final String TAG = "NewWorkSelectWorkActivity";
    /**
     * Assigned in onCreate, so if a second instance is created, Instance.finish() in the back
     * handlers closes that newer one.
     */
    public static StudentPracticeWorkActivity Instance;
    private TextView title_to;//标题中下一步按钮
    private TextView tvTitle;//标题
    private LinearLayout linearLayout;
    private RelativeLayout bottom_layout;//底部聊天布局

    private TextView addtesttv;
    private LibGifMovieView start_sound_ms;//录音动画布局
    /**
     * Path returned by stopRecording; it is read later by a background upload runnable, so it must
     * be assigned before that runnable is posted.
     */
    private String soundPath;
    /**
     * Recording length in milliseconds, turned into whole seconds for the page; for example 60000
     * becomes 60.
     */
    private long length;

    EditText editText;
    Button startToSay;//录音按钮


    LoginResult userDetail;

    /**
     * Result flag shared by the three background submit tasks: it is written on the worker thread
     * and then read in the runOnUiThread callback that follows.
     */
    boolean isNetOk = false;
    /**
     * True while the text field is shown and false while the record button is shown; OnClickSay
     * flips it.
     */
    boolean isEdit = true;
    /**
     * Set by the sixty-second timeout so that the ACTION_UP arriving later, while the finger is
     * still down, neither stops nor uploads the recording a second time.
     */
    boolean isEndSay = false;//录音结束
    boolean isComment;
    /**
     * Message 236 is the recording timeout that ACTION_DOWN posts with a 60000 ms delay; any other
     * message only closes the loading dialog.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Timeout path: it repeats the ACTION_UP stop-and-upload steps but skips the 1000
                // ms minimum, because a recording that reaches this point is about sixty seconds
                // long.
                case 236:
                    isEndSay = true;
                    ToastUtils.showToast(StudentPracticeWorkActivity.this, "录制时间已到一分钟");
                    soundPath = LibSoundPlayerUtils.onCreate(StudentPracticeWorkActivity.this).stopRecording();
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

                    DialogUtils.getInstance().lloading(StudentPracticeWorkActivity.this, "正在上传录音");
                    // The upload runs on a Lite.tasks runnable, and its result comes back to the
                    // UI thread before the dialog is closed or the page is touched.
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final String url = uploadfile(StudentPracticeWorkActivity.this, soundPath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    // uploadfile returns an empty string on every failure, so an
                                    // empty url here means nothing was uploaded and the page is
                                    // not called.
                                    if (!StringCompat.isNotNull(url)) {
                                        ToastUtils.showToast(StudentPracticeWorkActivity.this, "录音上传失败，请稍后重试");
                                        return;
                                    }
                                    // Integer division truncates the length; for example 1999 ms
                                    // becomes 1 second and 60000 ms becomes 60 seconds.
                                    int _length = (int) (length / 1000);
                                    // jsString quotes and escapes the url, so it reaches addvoice
                                    // as a JavaScript string literal and its characters cannot
                                    // break the script.
                                    appView.loadUrl("javascript:addvoice(" + jsString(url) + "," + _length + ")");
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
     * The order of steps matters: views are bound and listeners set, appView is created and
     * attached, the page for the flow extra is loaded, and startSay is called last because it
     * needs startToSay to be bound.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_selectworkr, null);
        setContentView(view);
        // The statistics call runs off the main thread, and any failure in it is only printed.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("智能训练");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        title_to = (TextView) view.findViewById(R.id.title_to);
        // NEXT is the default tag; the flow branches further down change it to SAVE where saving
        // applies.
        title_to.setTag(NEXT);

        bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        bottom_layout.setVisibility(View.GONE);
        startToSay = (Button) view.findViewById(R.id.startToSay);
        start_sound_ms = (LibGifMovieView) view.findViewById(R.id.libpwk_start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);

        editText = (EditText) findViewById(R.id.edit_chat);
        final  Button sendButton=(Button) findViewById(R.id.sendButton);

        // The send button is shown only while the field holds text that StringCompat.isNotNull
        // accepts, and it is hidden again once the field is cleared.
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(StringCompat.isNotNull(s.toString())){
                    sendButton.setVisibility(View.VISIBLE);
                }else{
                    sendButton.setVisibility(View.GONE);
                }
            }

        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the text is sent, setText(null) empties the field, which runs
                // afterTextChanged again and keeps the button hidden.
                sendButton.setVisibility(View.GONE);
                String edit=editText.getText().toString();
                // 以JS字符串字面量传入，避免引号破坏脚本
                appView.loadUrl("javascript:addtext(" + JSON.toJSONString(edit) + ")");
                editText.setText(null);
            }
        });


        // Praise taps are handed entirely to the page's adddelgood().
        findViewById(R.id.praise_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appView.loadUrl("javascript:adddelgood()");
            }
        });

        findViewById(R.id.voiceBtn).setOnClickListener(new View.OnClickListener()
                                                       {
                                                           @Override
                                                           public void onClick(View v) {
                                                               OnClickSay(v);
                                                           }
                                                       }

        );

        // Only a teacher opening with stats 1 sees the bottom input bar; a missing stats value
        // counts as 0 and hides the bar.
        boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
        if (isteacher && getIntent().getIntExtra("stats", 0) == 1) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_layout.setVisibility(View.GONE);
        }
        // A stats value of 2 hides the title button, so no next or save step can be started from
        // the title bar.
        if (getIntent().getIntExtra("stats", 0) == 2) {
            title_to.setVisibility(View.GONE);
        } else {
            title_to.setVisibility(View.VISIBLE);
        }


        view.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the web view has history, back steps one page back and resets the title bar
                // to the chapter-selection state with the NEXT tag, instead of leaving the
                // activity.
                if (appView.canGoBack()) {
                    appView.backHistory();

                    title_to.setTag(NEXT);
                    tvTitle.setText("章节出题");
                    title_to.setText("下一步");

                } else {
                    if (editText != null) {
                        //关闭软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                    }

                    // Here stats defaults to -1, so a read_work screen opened without stats exits
                    // without asking; the confirmation appears only for play_work, or for
                    // read_work with stats 1.
                    int stats = getIntent().getIntExtra("stats", -1);
                    boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
                    // A pending answer sheet asks for confirmation first, and the activity closes
                    // with RESULT_CANCELED only when the user picks OK.
                    if (getIntent().hasExtra("play_work")) {
//                        学生作答
                        DialogBoxUtils.showAlert(StudentPracticeWorkActivity.this, "提示", "试卷答案还未保存,确定退出?", new DialogBoxUtils.DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    Instance.finish();
                                    StudentPracticeWorkActivity.this.setResult(Activity.RESULT_CANCELED);
                                }
                            }
                        });
                    } else if (getIntent().hasExtra("read_work") && stats == 1) {
//                        教师批阅
                        DialogBoxUtils.showAlert(StudentPracticeWorkActivity.this, "提示", "您还未保存批阅内容,确定退出？", new DialogBoxUtils.DialogCallback() {
                            @Override
                            public void callback(boolean isOK) {
                                if (isOK) {
                                    Instance.finish();
                                    StudentPracticeWorkActivity.this.setResult(Activity.RESULT_CANCELED);
                                }
                            }
                        });

                    } else {
                        // With nothing unsaved, the activity closes at once and returns
                        // RESULT_CANCELED.
                        Instance.finish();
                        StudentPracticeWorkActivity.this.setResult(Activity.RESULT_CANCELED);
                    }

                }
            }
        });

        // init() creates appView, and its view is then added to body_container; loadUrl further
        // down depends on this.
        if (appView == null) {
            init();
            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);//装载cordova
            linearLayout.addView(appView.getView());
        }

        title_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTag() is compared with equals, so the tag must never be null; onCreate sets
                // it to NEXT before this listener can fire.
                if (v.getTag().equals(NEXT)) {
                    appView.loadUrl("javascript:getexampaper()");
                } else {
                    if (editText != null) {
                        //关闭软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                    }
                    // Marking flows ask the page for postpiyue(), and every other flow asks for
                    // getexamjson().
                    if (getIntent().hasExtra("read_work")) {
                        appView.loadUrl("javascript:postpiyue()");

                    } else if (getIntent().hasExtra("play_work")) {
                        appView.loadUrl("javascript:getexamjson()");
                    } else {
                        appView.loadUrl("javascript:getexamjson()");
                    }
                }
            }
        });
        // The four extras are checked one after another, not as an else-if chain, so if several
        // are present, the later blocks win for the title, the tag and the page that is loaded.
        Intent intent = getIntent();
//        新建试卷
        if (intent.hasExtra("work")) {
            loadUrl("file:///android_asset/wwwNewWork/dohomework.html");

            title_to.setTag(SAVE);
            title_to.setText("保存");
            tvTitle.setText("试卷预览");
        }

//         新建作业
        if (intent.hasExtra("index_student")) {
            try {
                title_to.setText("下一步");
                tvTitle.setText("选择章节");
                title_to.setTag(NEXT);
                loadUrl("file:///android_asset/wwwNewWork/index_student.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

//        学生作答
        if (intent.hasExtra("play_work")) {
            try {
                // aname is URL-encoded as UTF-8 before it goes into the query string, while anuuid
                // and anstuid are appended as they are; a missing aname makes URLEncoder throw
                // NullPointerException, the general catch takes it, and no page is loaded.
                String name = URLEncoder.encode(getIntent().getStringExtra("aname"), "UTF-8");
                String anuuid = getIntent().getStringExtra("anuuid");
                String anstuid = getIntent().getStringExtra("anstuid");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // This timestamp is the starttime sent to the server when the answers are
                // submitted.
                studentplaystarttime = simpleDateFormat.format(new Date());

                loadUrl("file:///android_asset/wwwNewWork/dohomework_play_student.html?" +
                        "anstuid=" + anstuid +
                        "&aname=" + name +
                        "&anuuid=" + anuuid);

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

        //        教师批阅作业
        if (intent.hasExtra("read_work")) {
            int stats = getIntent().getIntExtra("stats", -1);
            getIntent().getBooleanExtra("isteacher", false);
            // Only stats 1 lets the teacher save marks; any other value, or none (default -1),
            // hides the title button and leaves the page read-only.
            if (stats == 1) {
                title_to.setVisibility(View.VISIBLE);
                title_to.setTag(SAVE);
                title_to.setText("保存");
            } else {
                title_to.setVisibility(View.GONE);
            }
            String paper_name = getIntent().getStringExtra("paper_name");
            tvTitle.setText(paper_name);
            loadUrl("file:///android_asset/wwwNewWork/comment_homework_student.html");
        }
        // Attaches the press-and-hold recording listener to startToSay.
        startSay();
    }


    /**
     * runOnUiThread makes this safe to call off the main thread, and the null check skips the
     * update if the title view is not yet bound.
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
     * Sets the button text to a fixed string and sets the SAVE tag, so the next title tap takes
     * the save path; centTitle replaces the centre title only when it is non-empty.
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
     * Caches result under NEWWORK every time, and commentres only when it is non-empty; it then
     * branches on the flow extra, in the order index_student, play_work, read_work, work.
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
                    DialogUtils.getInstance().lloading(StudentPracticeWorkActivity.this, "正在出卷...");
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // result must be a JSON object with score and title, and
                                // commentres one with subjectid and vertionid; a parse failure or
                                // a missing object lands in the catch and counts as failure.
                                JSONObject _jsonObject = JSONObject.parseObject(result);
                                JSONObject sub_jsonObject = JSONObject.parseObject(commentres);
                                // The draft is built only when a chat client and a logged-in user
                                // with details are available.
                                if (LiteChat.chatclient != null) {
                                    userDetail = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
                                    JSONObject jsonObject = new JSONObject();
                                    if (userDetail != null && userDetail.getUserDetail() != null) {
                                        jsonObject.put("publisherid", userDetail.getSid());
                                        jsonObject.put("schoolid", userDetail.getUserDetail().getSlid());
                                        jsonObject.put("scoresum", _jsonObject.getInteger("score"));
                                        jsonObject.put("paperType", "1");
                                        jsonObject.put("taskType", 3);
                                        jsonObject.put("title", _jsonObject.getString("title"));
                                        jsonObject.put("remark", "");
                                        jsonObject.put("state", 2);
                                        jsonObject.put("subjectId", sub_jsonObject.getString("subjectid"));
                                        jsonObject.put("versionId", sub_jsonObject.getString("vertionid"));
                                        jsonObject.put("gradeid", userDetail.getUserDetail().getGradenum());
                                        jsonObject.put("paperSource", 1);
                                        jsonObject.put("limittime", "20");
                                        jsonObject.put("paperbean", _jsonObject);

                                        // The end time is two days after now: 2*24*60*60 = 172800,
                                        // multiplied by a long 1000, gives 172800000 ms, so the
                                        // product is computed in long arithmetic.
                                        long _time = System.currentTimeMillis();
                                        Date date = new Date(_time + 2 * 24 * 60 * 60 * (long) 1000);
                                        jsonObject.put("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

                                        PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                        // The response bytes are decoded as UTF-8 and parsed as
                                        // JSON; only a "code" value of 1 counts as success.
                                        byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_EXAM_SERVER/testpaper/savedraft"), jsonObject.toJSONString());
                                        String result_str = new String(bytes, "UTF-8");
                                        JSONObject jsonObject_result = JSONObject.parseObject(result_str);
                                        if (jsonObject_result != null && jsonObject_result.containsKey("code") && jsonObject_result.getInteger("code") == 1) {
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

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    // On success the activity closes; on failure it stays open
                                    // with its content, so the user can try again.
                                    if (isNetOk) {
                                        ToastUtils.showToast(StudentPracticeWorkActivity.this, "出卷成功");
                                        finish();
                                    } else {
                                        ToastUtils.showToast(StudentPracticeWorkActivity.this, "服务器繁忙，请稍后重试");
                                    }
                                }
                            });
                        }
                    });
                } else if (getIntent().hasExtra("play_work")) {
//                    学生作答
                    DialogBoxUtils.showAlert(StudentPracticeWorkActivity.this, "提示", "确定保存当前作答内容吗?", new DialogBoxUtils.DialogCallback() {
                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                DialogUtils.getInstance().lloading(StudentPracticeWorkActivity.this, "正在提交...");
                                Lite.tasks.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Cleared before the request, so a stale success from
                                            // an earlier attempt cannot be reported.
                                            isNetOk = false;
                                            JSONObject sub_jsonObject = JSONObject.parseObject(result);
                                            JSONObject jsonObject = new JSONObject();
                                            // paperid and stuid come from the same anuuid and
                                            // anstuid extras that onCreate put into the answering
                                            // page's URL.
                                            jsonObject.put("paperid", getIntent().getStringExtra("anuuid"));
                                            jsonObject.put("stuid", getIntent().getStringExtra("anstuid"));
                                            // Holds the time captured in onCreate when the
                                            // answering page was opened, together with the current
                                            // time as endtime.
                                            jsonObject.put("starttime", studentplaystarttime);
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            jsonObject.put("endtime", simpleDateFormat.format(new Date()));
                                            jsonObject.put("answerbean", sub_jsonObject);

                                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                            byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_EXAM_SERVER/stuexam/studoexampaper"), jsonObject.toJSONString());
                                            String result_str = new String(bytes, "UTF-8");
                                            JSONObject result_object = JSONObject.parseObject(result_str);
                                            if (result_object != null && result_object.containsKey("code") && result_object.getInteger("code") == 1) {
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
                                                    ToastUtils.showToast(StudentPracticeWorkActivity.this, "提交成功");
                                                    finish();
                                                } else {
                                                    ToastUtils.showToast(StudentPracticeWorkActivity.this, "服务器繁忙，请稍后重试");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                } else if (getIntent().hasExtra("read_work")) {
                    DialogBoxUtils.showAlert(StudentPracticeWorkActivity.this, "提示", "确定保存当前批阅内容吗?", new DialogBoxUtils.DialogCallback() {
                        @Override
                        public void callback(boolean isOK) {
                            if (isOK) {
                                DialogUtils.getInstance().lloading(StudentPracticeWorkActivity.this, "正在提交...");
                                // Reset on the UI thread before the task is posted; an exception
                                // in the task leaves it false, so the failure toast is shown.
                                isNetOk = false;
                                Lite.tasks.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject sub_jsonObject = JSONObject.parseObject(result);
                                            JSONObject jsonObject = new JSONObject();
                                            // The marked paper is identified by the dopaper extra,
                                            // and only the answerbean child of the page's result
                                            // is sent.
                                            jsonObject.put("stupaperid", getIntent().getStringExtra("dopaper"));
                                            jsonObject.put("answerbean", sub_jsonObject.getJSONObject("answerbean"));
                                            PlatfromItem mPlatfromItem = PlatfromCompat.data();
                                            byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_EXAM_SERVER/testpaper/markingpaper"), jsonObject.toJSONString());
                                            String result_str = new String(bytes, "UTF-8");
                                            JSONObject result_object = JSONObject.parseObject(result_str);
                                            if (result_object != null && result_object.containsKey("code") && result_object.getInteger("code") == 1) {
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
                                                    ToastUtils.showToast(StudentPracticeWorkActivity.this, "提交成功");
                                                    finish();
                                                } else {
                                                    ToastUtils.showToast(StudentPracticeWorkActivity.this, "服务器繁忙，请稍后重试");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });

                } else if (getIntent().hasExtra("work")) {
                    // Preview flow: nothing is uploaded; the caller receives RESULT_OK together
                    // with the push_index it passed in, or -1 if it passed none.
                    Intent intent = new Intent();
                    intent.putExtra("push_index", getIntent().getIntExtra("push_index", -1));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // With no flow extra, the activity just returns RESULT_OK and closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }


            }
        });

    }

    /**
     * Start of the student's answering session; it is set in onCreate only for play_work and stays
     * null in every other flow.
     */
    private String studentplaystarttime;


    /**
     * Opens the image previewer at imageIndex over the given list; a null or empty list does
     * nothing.
     */
    public void showImage(int imageIndex, ArrayList<String> imageUrlArray) {
        if (imageUrlArray != null && imageUrlArray.size() > 0) {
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
     * Shows the bottom input bar only for stats 1; unlike onCreate, it does not check the
     * isteacher extra.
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
     * Only shows a toast; it does not finish the activity.
     */
    public void close() {
        ToastUtils.showToast(this, "back");
    }

    /**
     * Pushes the data the current flow needs into the loaded page; the else-if chain means only
     * the first matching extra is used, unlike onCreate's separate checks.
     */
    public void notifyToData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getIntent().hasExtra("index_student")) {
                    String json = getIntent().getStringExtra("index_student");
                    // The extra's JSON text is passed as a quoted string literal and parsed by
                    // JSON.parse in the page, so quotes inside it cannot end the script early.
                    appView.loadUrl("javascript:getjson(JSON.parse(" + JSON.toJSONString(json) + "))");
                } else if (getIntent().hasExtra("work")) {
                    String jsonWork = getIntent().getStringExtra("work");
                    appView.loadUrl("javascript:dohomework(JSON.parse(" + JSON.toJSONString(jsonWork) + "))");
                    if (title_to != null) {
                        title_to.setText("保存");
                        title_to.setTag(SAVE);
                    }
                } else if (getIntent().hasExtra("play_work")) {
                    // The cached strings are inserted into the script unquoted, as JavaScript
                    // expressions, so they must hold valid JSON text.
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");

                    PlatfromItem platfromItem = PlatfromCompat.data();
                    // An empty PlatfromItem stands in when no platform data exists, so
                    // getRes_upload can still be called; a null upload address then reaches the
                    // page as the text "null" through jsString.
                    if (platfromItem == null) {
                        platfromItem = new PlatfromItem();
                    }
                    appView.loadUrl("javascript:dohomeworkanswer(" + jsonWork + "," + jsString(platfromItem.getRes_upload()) + ", " + answer + ")");
                } else if (getIntent().hasExtra("read_work")) {
                    String answer = Lite.diskCache.readString("ANSWERWORK");
                    String jsonWork = Lite.diskCache.readString("NEWWORK");
                    String comment = Lite.diskCache.readString("commentres");
                    boolean isteacher = getIntent().getBooleanExtra("isteacher", false);
                    String workPackgetId = getIntent().getStringExtra("WorkPackget");
                    int stats = getIntent().getIntExtra("stats", -1);
                    // If the chat client exists but has no logged-in user, an empty LoginResult is
                    // used; if the client is null, userDetail keeps whatever it held before.
                    if (LiteChat.chatclient != null) {
                        userDetail = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
                        if (userDetail == null) {
                            userDetail = new LoginResult();
                        }
                    }
                    String userType;
                    if (isteacher) {
                        userType = "teacher";
                    } else {
                        userType = "student";
                    }
                    String depid = getIntent().getStringExtra("depid");
                    // userid defaults to an empty string, and jsString turns a null getSid() into
                    // the text "null".
                    String userid = "";
                    if (userDetail != null) {
                        userid = userDetail.getSid();
                    }
                    String scorejson = Lite.diskCache.readString("scorejson");
                    // Argument order that dohomeworkanswer expects: answer, paper, depid, user
                    // type, stats as a quoted string (1 becomes '1'), package id, comment, userid,
                    // scores; answer, paper, comment and scores go in unquoted.
                    appView.loadUrl("javascript:dohomeworkanswer(" + answer + "," + jsonWork + "," + jsString(depid) + "," + jsString(userType) + ",'" + stats + "'," + jsString(workPackgetId) + "," + comment + "," + jsString(userid) + "," + scorejson + ")");



                }
            }
        });

    }

    /**
     * Gives the web view a fixed id of 100, makes it fill its parent, and applies the
     * BackgroundColor preference only when that key is present, defaulting to black if the stored
     * value cannot be read.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);

        }
        appView.getView().requestFocusFromTouch();
    }




    /**
     * Switches the bottom bar between typing and recording: the EditText and startToSay are shown
     * in turn, and the tapped view's background shows the mode it will switch to next.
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

    /**
     * Clears the paper and answer caches when the activity is destroyed; commentres and scorejson
     * are left in the cache.
     */
    public void onDestroy() {
        super.onDestroy();
        Lite.diskCache.remove("ANSWERWORK");
        Lite.diskCache.remove("NEWWORK");
    }

    /**
     * The hardware back key is always consumed: with web history, the page handles it through
     * gohtmlback(); otherwise the activity closes with no save confirmation, unlike the title
     * bar's back button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appView.canGoBack()) {
                appView.loadUrl("javascript:gohtmlback()");
            } else {
                Instance.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    //  录音按钮监听
    public void startSay() {
        // onTouch returns true for every event, so the button keeps receiving events after
        // ACTION_DOWN, and its UP and CANCEL handling depends on that.
        startToSay.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second press while already recording is ignored; a new recording
                        // resets isEndSay and sets the sixty-second timeout.
                        if (!LibSoundPlayerUtils.onCreate(StudentPracticeWorkActivity.this).isRecording()) {
                            isEndSay = false;
                            LibSoundPlayerUtils.onCreate(StudentPracticeWorkActivity.this).startRecording(start_sound_ms);
                            startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_loosen_end));
                            startToSay.setTextColor(Color.WHITE);
                            handler.sendEmptyMessageDelayed(236, 60000);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // If the timeout has already stopped and uploaded the recording, releasing
                        // the button does nothing.
                        if (!isEndSay) {//处理已到一分钟仍然按住按钮
                            // Removes the pending timeout so it cannot fire after the user has let
                            // go.
                            handler.removeMessages(236);
                            soundPath = LibSoundPlayerUtils.onCreate(StudentPracticeWorkActivity.this).stopRecording();
                            length = LibSoundPlayerUtils.getInstance().getRecordTime();
                            startToSay.setText(getString(com.calvetro.previewwork.R.string.libpwk_print_say));
                            startToSay.setTextColor(Color.parseColor("#444444"));
                            startToSay.setBackgroundResource(com.calvetro.previewwork.R.drawable.im_chat_sound);
                            start_sound_ms.setVisibility(View.GONE);
                            // Recordings shorter than 1000 ms are dropped without upload or
                            // message; for example a 700 ms tap only resets the button.
                            if (length >= 1000) {
                                if (start_sound_ms.getVisibility() == View.VISIBLE) {
                                    start_sound_ms.setVisibility(View.GONE);
                                }
                                if (addtesttv != null) {
                                    addtesttv.setVisibility(View.GONE);
                                }

                                DialogUtils.getInstance().lloading(StudentPracticeWorkActivity.this, "正在上传录音");
                                Lite.tasks.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String url = uploadfile(StudentPracticeWorkActivity.this, soundPath);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                if (!StringCompat.isNotNull(url)) {
                                                    ToastUtils.showToast(StudentPracticeWorkActivity.this, "录音上传失败，请稍后重试");
                                                    return;
                                                }
                                                int _length = (int) (length / 1000);
                                                appView.loadUrl("javascript:addvoice(" + jsString(url) + "," + _length + ")");
                                            }
                                        });
                                    }
                                });


                            }
                        }//处理已到一分钟仍然按住按钮
                        break;
                    // A cancelled gesture stops any running recording and resets the button, but
                    // never uploads.
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeMessages(236);//取消录音超时消息
                        if (LibSoundPlayerUtils.onCreate(StudentPracticeWorkActivity.this).isRecording()) {
                            soundPath = LibSoundPlayerUtils.onCreate(StudentPracticeWorkActivity.this).stopRecording();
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
                return true;
            }
        });
    }

    /**
     * String.valueOf turns null into the text "null" before fastjson quotes and escapes it; for
     * example a"b becomes "a\"b" and null becomes "null".
     */
    private static String jsString(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }

    /**
     * Returns the uploaded file's address, preferring data.url over data.pic_src, and returns an
     * empty string if there is no platform data, the response is empty, code is not 1, or any
     * exception occurs. It is called only from Lite.tasks runnables here.
     */
    public String uploadfile(Context context, String fileSrc) {
        String url = "";
        PlatfromItem _item = PlatfromCompat.data();
        if (_item == null) {
            return url;
        }
        String _http = _item.getRes_upload();
        try {
            String JsonStr = UriValue.uploadfile2(context, _http, fileSrc);
            if (StringCompat.isNotNull(JsonStr)) {
                Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc=" + fileSrc);
                org.json.JSONObject jsonObject = new org.json.JSONObject(JsonStr);
                if (jsonObject.getInt("code") == 1) {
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
}
