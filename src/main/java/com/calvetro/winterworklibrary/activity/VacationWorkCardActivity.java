/*
 * Shows a holiday-homework answer card built from question and media lists read out of WorkCache,
 * and lets a student save a draft (up to three times) or submit answers (up to two times), or lets
 * a teacher add a text or voice comment and post a mark. Save, submit and mark each build JSON
 * from the card view, upload every local image named in [img]…[\/img] tags that exists on disk,
 * swap each path for the returned URL, and post the result on a worker thread. Workers report back
 * through mHandler message codes, which update the buttons and show toasts on the main thread.
 * Tapping a question or media item ends the screen with result code 200 or 110 and an intent
 * carrying the typed reply and timing data. The counts answercount and savecount, the start time
 * keyed by work id, and the list of activities that exitResultActivity finishes are shared through
 * Lite.tableCache and WorkCache.
 */
package com.calvetro.winterworklibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.FileCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.video.LibSoundView;
import com.calvetro.winterworklibrary.R;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.ExamWrokCardView_lib;
import com.calvetro.worklibtrace.model.Answerbean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业答题卡
 */
public class VacationWorkCardActivity extends ToolsBaseActivity implements
        OnClickListener, ExamWrokCardView_lib.OnQasItemClickListener,
        ExamWrokCardView_lib.OnQasMediaItemClickListener {
    /**
     * Public so that callers put the homework message under the same intent key; a non-empty
     * message is what makes the reply panel visible.
     */
    public static String EXTRA_EXAM_MESSAGE = "qucontent"; // 作业留言内容
    /**
     * Tag passed to every Lite.logger call in this class except the one in send, which logs under
     * its own tag.
     */
    private String TAG = "ExamWorkCardActivity";
    /**
     * 老师评语提交成功/失败
     */
    private final int HANDLER_SHOW_INFO_COMMENT_SUCCESS = 1003;
    /**
     * These codes and the two declared after mHandler are the msg.what values that mHandler
     * switches on, so each must stay distinct; for example, 1003 triggers the exit after a mark,
     * while 1004 only shows a toast.
     */
    private final int HANDLER_SHOW_INFO_COMMENT_FAILED = 1004;

    /**
     * 录音秒数
     */
    private final int HANDLER_UI_SET_SECONDTEXT = 99;
    /**
     * 提交成功
     */
    private final int HANDLER_SEND_STUDENT_SUCCESS = 100;
    /**
     * 提交失败
     */
    private final int HANDLER_SEND_STUDENT_FAILED = 101;
    /**
     * 上传文件失败
     */
    private final int HANDLER_SEND_STUDENT_UPLOAD_FAILED = 1005;

    /**
     * 答题卡视图
     */
    private ExamWrokCardView_lib examAnswerCardView;

    /**
     * For students this button runs the submit flow and its label shows the submissions left; for
     * an unmarked teacher, onCreate swaps its listener for this activity's onClick, so the same
     * button posts the mark instead.
     */
    private Button submitBtn;
    /**
     * Hidden once savecount goes above 2, and also hidden when no submissions are left.
     */
    private Button saveBtn;
    private Button voiceBtn;
    /**
     * Hidden together with the submit and save buttons once answercount reaches 2.
     */
    private TextView time_tv;
    // 输入法框架
    private InputMethodManager imm;
    // 试卷问题列表
    private ArrayList examViewList;

    /**
     * Path returned by stopRecording for the latest recording over 500 ms; it is uploaded, and the
     * URL the server returns replaces soundPath.
     */
    private String localSoundPath;
    // 录音动画
    private LibGifMovieView start_sound_ms;
    /**
     * A press-and-hold button: touching down starts recording and lifting stops it (see
     * mSayOnTouchListener).
     */
    private Button startSay;
    /**
     * Clicking this back area follows nearly the same exit rules as the back key, but it does not
     * look at hasmarked.
     */
    private RelativeLayout layoutback;

    /**
     * Holds the logged-in user from LiteChat, or an empty LoginResult when there is no chat
     * client; student submit and save read its sid and name.
     */
    private LoginResult userDetail;
    /**
     * teacherid and teacherName are set only when a chat client exists, and they go into the
     * teacher's mark JSON.
     */
    private String teacherid;
    private String teacherName;

    /**
     * 作业id
     */
    private String workid;
    /**
     * 提交人ID
     */
    private String stuSid;
    /**
     * 班级id
     */
    private String depid;
    /**
     * 满分
     */
    int allsocre;

    /**
     * Text comment input for teachers; the TextWatcher added in onCreate shows the send button
     * while it has text and the voice button while it is empty.
     */
    private EditText commentText;
    /**
     * Shows the teacher comment as two coloured HTML font spans; showViewComment hides it when
     * there is no comment.
     */
    private TextView txtShowComment;
    /**
     * 服务器域名
     */
    private String mJavaHost;
    /**
     * Plays the voice comment at soundPath; clicking it toggles play and stop, and onPause stops
     * any playback.
     */
    private LibSoundView soundView;

    /**
     * 主观题分数
     */
    private int qascore;

    /**
     * secondText shows the whole seconds recorded when HANDLER_UI_SET_SECONDTEXT arrives, and
     * audioText holds the recording hint that showKeyboard resets.
     */
    private TextView secondText, audioText;
    /**
     * Visible only while commentText holds at least one character.
     */
    private Button sendCommentBtn;
    private RelativeLayout audioLayout, layoutShowComment;
    private LinearLayout layoutWriteComment;
    /**
     * Teacher text comment: it starts from the "comment" extra and is replaced when sendBtn is
     * clicked. showViewComment sets it to null when it is blank, and it is passed on in the result
     * intents and the mark JSON.
     */
    private String comment;
    /**
     * Voice comment location: it starts from the "voicecomment" extra and is replaced by the
     * uploaded URL when a voice upload succeeds.
     */
    private String soundPath;
    /**
     * Recording length in milliseconds, read after each release; recordings of 500 ms or less are
     * not kept.
     */
    private long length;
    /**
     * When false, timing has not started yet, so rest_time is computed here and opening a question
     * stores a fresh start time; when true, rest_time stays 0.
     */
    private boolean isstarttime;

    /**
     * 作业状态
     */
    private int status;
    /**
     * 作业留言内容
     */
    private String examMessage;
    /**
     * 问答题留言
     */
    private String quanswerString;
    /**
     * 学生作业答案UUID
     */
    private String uuid;
    /**
     * Student name, used only in the teacher's mark JSON.
     */
    private String stuName;
    /**
     * 主观题评分
     */
    private String andesignscore;
    /**
     * 作业id主键
     */
    private String paperid;
    /**
     * Shows examMessage inside the reply panel.
     */
    private TextView tv_exam_message;
    /**
     * 显示/隐藏留言输入框
     */
    private TextView btn_info_input;
    /**
     * Reply panel with the homework message, the show/hide toggle and the reply input; it is set
     * up and shown only when examMessage is non-empty.
     */
    private View mWrokInfoPanel;
    /**
     * Student reply text; its content goes into submit and save as the reply and into result
     * intents as "quanswer". The role setup in onCreate uses it without a null check, so the
     * layout must provide the panel that contains it.
     */
    private EditText et_work_info;

    /**
     * Passed unchanged into getSubmitResultData for both submit and save.
     */
    private boolean isVacationWork;

    // 开始时间，剩余时间，结束时间
    private long startTime, rest_time, endTime;
    /**
     * 使用时间
     */
    private long usedTime;

    /**
     * 附件张数
     */
    int attachaddrlistSize;
    /**
     * 已提交次数
     */
    private int answercount;
    /**
     * For teachers, true hides the comment box and submit button. The back key only acts on it
     * when the card is not editable.
     */
    boolean hasmarked = false;// 已经批阅过了
    /**
     * Defaults to true and is only overwritten when the "isEditExam" extra is present; false locks
     * the reply input and hides its toggle.
     */
    boolean isEditExam = true;

    /**
     * Dismisses any loading dialog and removes the two tableCache keys that onCreate writes, so
     * they do not outlive this screen.
     */
    @Override
    public void onDestroy() {
        DialogUtils.getInstance().dismsiDialog();

        Lite.tableCache.deleteValue("answercount");
        Lite.tableCache.deleteValue("iswinterework");
        super.onDestroy();
    }

    /**
     * Reads every intent extra and cached list before the views are wired, because button
     * visibility, timing and role setup all depend on those values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android rejects the call once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exam_work_cardview);
        WorkCache.getInstance(WorkCacheEntry.class);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        mWrokInfoPanel = findViewById(R.id.workinfo_panel);
        tv_exam_message = (TextView) findViewById(R.id.libpwk_exam_text);

        // A blank title falls back to a fixed label, so the title text view is filled from the
        // title extra or that label.
        String title = getIntent().getStringExtra("title");
        if (StringCompat.isNull(title))
            title = "作业留言";
        String pointname = getIntent().getStringExtra("pointname");
        TextView titleText = (TextView) findViewById(R.id.title);
        if (title != null) {
            titleText.setText(title);
        } else if (StringCompat.isNotNull(pointname)) {
            titleText.setText(pointname);
        }

        // 得到服务器域名
        PlatfromItem _pitem = PlatfromCompat.data();
        // mJavaHost is the base for the submit and mark URLs, and it stays null when no platform
        // data is available.
        if (_pitem != null) {
            mJavaHost = _pitem.getInterfaceurl_java();
        }

        // Without a chat client, userDetail is an empty LoginResult and teacherid and teacherName
        // stay null.
        if (LiteChat.chatclient != null) {
            userDetail = (LoginResult) LiteChat.chatclient
                    .getCurrentLoginUser();
            teacherid = userDetail.getSid();
            teacherName = userDetail.getName();
        } else {
            userDetail = new LoginResult();
        }

        audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);
        soundView = (LibSoundView) findViewById(R.id.soundView);
        soundView.setOnClickListener(this);

        secondText = (TextView) findViewById(R.id.secondText);
        audioText = (TextView) findViewById(R.id.audioText);
        Intent mIm = getIntent();
        stuSid = mIm.getStringExtra("stuSid");
        workid = mIm.getStringExtra("workid");
        depid = mIm.getStringExtra("depid");
        qascore = mIm.getIntExtra("qascore", 0);
        status = mIm.getIntExtra("status", 0);
        examMessage = mIm.getStringExtra(EXTRA_EXAM_MESSAGE);
        quanswerString = mIm.getStringExtra("quanswer");
        andesignscore = mIm.getStringExtra("andesignscore");

        // A missing or non-numeric full score throws inside parseInt and is swallowed, so allsocre
        // keeps 0; for example "100" gives 100, while null leaves 0. The raw string is still
        // passed to the card view later.
        String _allsocre = mIm.getStringExtra("allsocre");
        try {
            allsocre = Integer.parseInt(_allsocre);
        } catch (Exception e) {
        }
        comment = mIm.getStringExtra("comment");
        soundPath = mIm.getStringExtra("voicecomment");
        stuName = mIm.getStringExtra("stuName");

        // Reading the extra only when present keeps the default true for callers that do not send
        // it.
        if (mIm.hasExtra("isEditExam"))
            isEditExam = mIm.getBooleanExtra("isEditExam", false);

        if (mIm.hasExtra("hasmarked")) {
            hasmarked = mIm.getBooleanExtra("hasmarked", false);
        }
        // Passed to initExamAnswerCard together with the lists.
        attachaddrlistSize = mIm.getIntExtra("attachaddrlistSize", 0);
        // 寒假作业有两次做题机会
        if (mIm.hasExtra("answercount")) {
            answercount = mIm.getIntExtra("answercount", 0);
            Lite.tableCache.saveString("answercount", String.valueOf(answercount));
        }
        // Flag for the lifetime of this screen; onDestroy removes it.
        Lite.tableCache.saveString("iswinterework", "1");
        if (mIm.hasExtra("savecount")) {
            savecount = mIm.getIntExtra("savecount", 0);
        }
        if (mIm.hasExtra("uuid"))
            uuid = mIm.getStringExtra("uuid");

        // paperid is what the save request sends as "workid", while workid is used for submit,
        // mark and the start-time cache key.
        paperid = mIm.getStringExtra("paperid");
        if (mIm.hasExtra("isWinterWork")) {
            isVacationWork = mIm.getBooleanExtra("isWinterWork", false);
        }

        // The answer page stores its start and end times in WorkCache. Their difference becomes
        // usedTime, which later code treats as seconds; for example 1000 and 1300 give 300, and a
        // negative difference is clamped to 0.
        Answerbean answerbean = (Answerbean) WorkCache.getInstance(WorkCacheEntry.class).readObject("answerBean");
        if (answerbean != null) {
            long anstartime = answerbean.getAnstartime();//答卷页数据
            long anendtime = answerbean.getAnendtime();
            if (anstartime > 0 && anendtime > 0) {
                usedTime = anendtime - anstartime;
                if (usedTime < 0) {
                    usedTime = 0;
                }
            }
        }

        // Leaving isstarttime false when the extra is absent means timing is treated as not yet
        // started.
        if (mIm.hasExtra("isstarttime"))
            isstarttime = mIm.getBooleanExtra("isstarttime", false);

        // Remaining time in ms is the "totime" extra minus usedTime converted to ms; for example
        // 600000 − 300 × 1000 = 300000. If usedTime exceeds the allowance, the result is clamped
        // to 0.
        time_tv = (TextView) findViewById(R.id.time_tv);
        if (!isstarttime) {
            if (mIm.hasExtra("totime"))
                rest_time = mIm.getLongExtra("totime", 0);
            rest_time = rest_time - usedTime * 1000;
            if (rest_time < 0) {
                rest_time = 0;
            }
        }


        // Student submit: it needs the network, builds the full result JSON from the card view,
        // shows a loading dialog, and hands the JSON to submitStudentAnswer, which uploads images
        // and posts on a worker.
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Lite.netWork.isNetworkAvailable()) {
                    // endTime is in seconds with usedTime added; for example a clock at 5,000,000
                    // ms and usedTime 300 give 5000 + 300 = 5300.
                    endTime = System.currentTimeMillis() / 1000 + usedTime;
                    String _quanser = "";
                    if (et_work_info != null)
                        _quanser = et_work_info.getText().toString();

                    // The start time is the value in seconds that onQasItemClick or
                    // onQasMediaItemClick stored under "starttime" + workid; without it, start
                    // equals end, so the reported duration is zero.
                    if (WorkCache.getInstance(WorkCacheEntry.class).readObject("starttime" + workid)!=null) {
                        startTime = Long.valueOf(WorkCache.getInstance(WorkCacheEntry.class).readObject("starttime" + workid).toString());
                    }else {
                        startTime = endTime;
                    }
                    String resultJson = examAnswerCardView.getSubmitResultData(
                            uuid, userDetail.getSid(), workid, userDetail.getName(), startTime,
                            endTime, _quanser, andesignscore, isVacationWork);

                    DialogUtils.getInstance().lloading(VacationWorkCardActivity.this,
                            getString(R.string.libpwk_under_submission_answer));
                    submitStudentAnswer(resultJson);
                } else {
                    LibToastUtils.showToast(VacationWorkCardActivity.this,
                            getString(R.string.networkerror));
                }

            }
        });

        // Save draft: it builds the same JSON as submit but sends only its "answerbean" object. If
        // that object is missing, a JSONException is printed before the loading dialog appears,
        // and nothing is sent.
        saveBtn = (Button) findViewById(R.id.saveworkBtn);
        saveBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Lite.netWork.isNetworkAvailable()) {
                    endTime = System.currentTimeMillis() / 1000 + usedTime;
                    String _quanser = "";
                    if (et_work_info != null)
                        _quanser = et_work_info.getText().toString();

                    if (WorkCache.getInstance(WorkCacheEntry.class).readObject("starttime" + workid) != null) {
                        startTime = Long.valueOf(WorkCache.getInstance(WorkCacheEntry.class).readObject("starttime" + workid).toString());
                    } else {
                        startTime = endTime;
                    }
                    String resultJson = examAnswerCardView.getSubmitResultData(
                            uuid, userDetail.getSid(), workid, userDetail.getName(), startTime,
                            endTime, _quanser, andesignscore, isVacationWork);
                    try {
                        JSONObject json = new JSONObject(resultJson);
                        JSONObject contentsjson = json.getJSONObject("answerbean");
                        DialogUtils.getInstance().lloading(VacationWorkCardActivity.this,
                                getString(R.string.saveworking));
                        saveStudentAnswer(false, contentsjson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    LibToastUtils.showToast(VacationWorkCardActivity.this,
                            getString(R.string.networkerror));
                }

            }
        });
        // The label shows 3 − savecount saves left: 0 shows 3, 2 shows 1, and at 3 the button is
        // hidden.
        if (savecount > 2) {
            saveBtn.setVisibility(View.GONE);
        } else {
            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setText(getString(R.string.savework_number) + (3 - savecount) + getString(R.string.number));
        }

        // Two submissions is the limit; with answercount 1 the label shows 2 − 1 = 1, and at 2 the
        // submit, save and timer views are all hidden.
        if (answercount >= 2) {
            submitBtn.setVisibility(View.GONE);
            if (saveBtn.getVisibility() == View.VISIBLE) {
                saveBtn.setVisibility(View.GONE);
            }
            time_tv.setVisibility(View.GONE);
        } else {
            submitBtn.setText(getString(R.string.submitwork_number) + String.valueOf(2 - answercount) + getString(R.string.number));
        }

        // Each cached question bean is marked as committed when at least one submission was made
        // and is flagged as holiday work, then added to the list the card view shows.
        ArrayList<BaseExamBean_lib> _copy = null;
        if (WorkCache.getInstance(WorkCacheEntry.class) != null) {
            _copy = WorkCache.getInstance(WorkCacheEntry.class)
                    .readListExamBean("examViewList");

        }
        examViewList = new ArrayList<BaseExamBean_lib>();
        boolean _iscommit = false;

        if (answercount > 0) {
            _iscommit = true;
        }

        if (_copy != null) {
            for (BaseExamBean_lib baseExamBean_lib : _copy) {

                baseExamBean_lib.setIscommit(_iscommit);
                baseExamBean_lib.setIsWinterWork(true);

            }
        }

        if (_copy != null) {
            examViewList.addAll(_copy);
        }

        // Order matters here: an existing reply is first shown read-only, then isEditExam either
        // re-enables the input or hides the toggle, and it also hides the input when there is no
        // reply to show.
        if (mWrokInfoPanel != null) {
            btn_info_input = (TextView) mWrokInfoPanel
                    .findViewById(R.id.btn_answer);
            et_work_info = (EditText) mWrokInfoPanel
                    .findViewById(R.id.libpwk_wrokinfo_input);
            if (StringCompat.isNotNull(examMessage)) {
                if (tv_exam_message != null) {
                    tv_exam_message.setText(examMessage);
                }
                mWrokInfoPanel.setVisibility(View.VISIBLE);
                btn_info_input.setOnClickListener(this);
                btn_info_input.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                if (StringCompat.isNotNull(quanswerString)) {
                    et_work_info.setText(quanswerString);
                    et_work_info.setEnabled(false);
                    et_work_info.setVisibility(View.VISIBLE);
                }
                if (isEditExam) {
                    et_work_info.setEnabled(true);
                    et_work_info.setVisibility(View.VISIBLE);
                } else {
                    btn_info_input.setVisibility(View.INVISIBLE);
                    et_work_info.setEnabled(false);
                    if (StringCompat.isNull(quanswerString))
                        et_work_info.setVisibility(View.GONE);
                }
            }
        }

        txtShowComment = (TextView) findViewById(R.id.txtShowComment);

        // The card view sends its own click and item clicks here: a plain click hides the
        // keyboard, and item clicks end the screen with a result.
        examAnswerCardView = (ExamWrokCardView_lib) findViewById(R.id.examAnswerCardView);
        examAnswerCardView.setOnClickListener(this);
        examAnswerCardView.setOnQasItemClickListener(this);
        examAnswerCardView.setOnQasMediaItemClickListener(this);

        sendCommentBtn = (Button) findViewById(R.id.sendBtn);
        sendCommentBtn.setOnClickListener(this);

        start_sound_ms = (LibGifMovieView) findViewById(R.id.start_sound_ms);
        start_sound_ms.setMovieResource(R.drawable.start_sound);

        startSay = (Button) findViewById(R.id.startSay);
        startSay.setOnTouchListener(mSayOnTouchListener);

        commentText = (EditText) findViewById(R.id.edit_chat);

        voiceBtn = (Button) findViewById(R.id.voiceBtn);
        voiceBtn.setOnClickListener(mVoiceBtnListener);

        // When the first media item has type −1, the hint flags depend on the mode: editable with
        // status below 1 gives (false, false), editable with status 1 or more gives (false, true),
        // and read-only gives (true, false).
        ArrayList<ExamMediaBean> _meidaList = null;
        if (WorkCache.getInstance(WorkCacheEntry.class) != null) {
            _meidaList = WorkCache.getInstance(WorkCacheEntry.class)
                    .readListExamMediaBean("ExamMediaBean");

            Lite.logger.d(TAG, "ExamMediaBean");
            if (_meidaList != null && _meidaList.size() > 0
                    && _meidaList.get(0).getType() == -1) {
                if (isEditExam) {
                    if (status < 1) {
                        examAnswerCardView.setMediaHintVisible(false, false);
                    } else {
                        examAnswerCardView.setMediaHintVisible(false, true);
                    }
                } else {
                    examAnswerCardView.setMediaHintVisible(true, false);
                }
            }
        }
        if (_meidaList == null)
            _meidaList = new ArrayList<ExamMediaBean>();
        List<ExamMediaBean> _copylist = _meidaList;

        // A full score set by the teacher on the first media item overrides both values. _allsocre
        // is assigned before parsing, so a non-numeric value such as "abc" still reaches the card
        // view while allsocre keeps its earlier number.
        if (_copylist != null && _copylist.size() > 0) {
            ExamMediaBean _one = _copylist.get(0);
            if (StringCompat.isNotNull(_one.getMakeTeacherAllsocre())) {
                try {
                    _allsocre = _one.getMakeTeacherAllsocre();
                    allsocre = Integer.parseInt(_allsocre);
                } catch (Exception e) {
                }
            }
        }

        examAnswerCardView.initExamAnswerCard(examViewList, _copylist,
                attachaddrlistSize, _allsocre);

        // 没有附件时，不可编辑则隐藏媒体区域
        if (_meidaList != null && _meidaList.size() > 0
                && _meidaList.get(0).getType() == -1) {
            if (_meidaList.get(0).getAttachaddrlist() == null
                    || _meidaList.get(0).getAttachaddrlist().size() < 1) {
                if (!isEditExam) {
                    examAnswerCardView.setMediaGone();
                }
            }
        }
        // Exits directly when submit is hidden. It asks for confirmation when the card is editable
        // or status is below 2, and exits directly otherwise.
        layoutback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (submitBtn != null && submitBtn.getVisibility() != View.VISIBLE) {
                    exitResultActivity();
                } else if (isEditExam) {
                    dialog();
                } else if (status < 2) {
                    dialog();
                } else {
                    exitResultActivity();
                }

            }
        });

        layoutShowComment = (RelativeLayout) findViewById(R.id.layoutShowComment);
        layoutWriteComment = (LinearLayout) findViewById(R.id.layoutWriteComment);

        // Role setup. A student on an editable card gets submit back only while status is below 1
        // and fewer than two submissions were made; otherwise the reply is locked. A teacher gets
        // the comment box and the mark-posting submit until the work is marked, and a parent gets
        // neither.
        if (userDetail != null) {
            if (UserType.getInstance().isStudent() && isEditExam) {
                layoutWriteComment.setVisibility(View.GONE);
                if (status < 1) {
                    if (answercount < 2)
                        submitBtn.setVisibility(View.VISIBLE);
                    et_work_info.setEnabled(true);
                } else {
                    submitBtn.setVisibility(View.GONE);
                    et_work_info.setEnabled(false);
                    btn_info_input.setVisibility(View.INVISIBLE);
                    if (StringCompat.isNull(quanswerString))
                        et_work_info.setVisibility(View.GONE);
                }
            } else if (UserType.getInstance().isTeacher()) {
                et_work_info.setEnabled(false);
                btn_info_input.setVisibility(View.INVISIBLE);
                if (!hasmarked) {
                    layoutWriteComment.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    submitBtn.setOnClickListener(this);
                } else {
                    submitBtn.setVisibility(View.GONE);
                    layoutWriteComment.setVisibility(View.GONE);
                }
            } else if (UserType.getInstance().isParent()) {
                layoutWriteComment.setVisibility(View.GONE);
                submitBtn.setVisibility(View.GONE);
                layoutWriteComment.setVisibility(View.GONE);
            }
        }

        // Only onTextChanged acts: it swaps the voice and send buttons based on whether the
        // comment has any text, and it checks visibility first so a view is only changed when its
        // state differs.
        commentText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (commentText.getText().toString().length() > 0) {
                    if (voiceBtn.getVisibility() != View.GONE)
                        voiceBtn.setVisibility(View.GONE);
                    if (sendCommentBtn.getVisibility() != View.VISIBLE)
                        sendCommentBtn.setVisibility(View.VISIBLE);
                } else {
                    if (sendCommentBtn.getVisibility() != View.GONE)
                        sendCommentBtn.setVisibility(View.GONE);
                    if (voiceBtn.getVisibility() != View.VISIBLE)
                        voiceBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // With "issubmit" set, the submit button is clicked programmatically, which runs whichever
        // listener the role setup left on it (student submit or teacher mark).
        showViewComment();
        if (mIm.hasExtra("issubmit") && mIm.getBooleanExtra("issubmit", false) && submitBtn != null) {
            DialogUtils.getInstance().dismsiDialog();
            submitBtn.performClick();
        }
        // Records this activity in WorkCache so that exitResultActivity can finish it together
        // with the other activities on that list.
        WorkCache.getInstance(WorkCacheEntry.class).saveActivityArray(this);
    }

    /**
     * 上传本地图片，服务器返回url之后把url放回到作答数据中，然后去保存
     *
     * @param isTeacher  是否是教师
     * @param resultJson 学生作业答案的json串
     */
    public void saveStudentAnswer(final boolean isTeacher, final String resultJson) {

        // Matches [img]path[\/img] with the slash escaped as JSON writes it; group 1 is the path.
        // For example "[img]\/sdcard\/a.jpg[\/img]" yields "/sdcard/a.jpg" after unescaping, and
        // only files that exist are kept.
        String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
        Pattern pattern = Pattern.compile(pat);
        Matcher mat = pattern.matcher(resultJson);
        final ArrayList<String> imgList = new ArrayList<String>();
        while (mat.find()) {
            String imgPath = mat.group(1);
            imgPath = imgPath.replaceAll("\\\\/", "/");
            File file = new File(imgPath);
            if (file.exists())
                imgList.add(imgPath);
        }
        // With no local images, the JSON is saved unchanged on a Lite.tasks worker.
        if (imgList.size() == 0) {
            // 没有找到图片，就直接去保存

            Lite.tasks.postRunnable(new Runnable() {

                @Override
                public void run() {
                    sendSaveWork(isTeacher, resultJson);
                }

            });
            return;
        } else {
            final HashMap<String, String> urlMap = new HashMap<String, String>();
            // Uploads run on a new thread in list order. A result is counted only when the code is
            // 1, and the URL comes from "url" or else "pic_src". Each failed upload also posts
            // HANDLER_SEND_STUDENT_FAILED, while a JSONException is skipped without counting.
            new Thread() {
                @Override
                public void run() {
                    int i = 0;
                    int count = 0;
                    for (i = 0; i < imgList.size(); i++) {
                        String imgsrc = imgList.get(i);
                        imgsrc = imgsrc.replaceAll("\\\\/", "/");
                        imgList.set(i, imgsrc);
                        try {
                            String json = uploadfile(imgsrc);
                            String path = "";
                            if (json != null) {
                                JSONObject obj = new JSONObject(json);
                                int code = obj.getInt("code");
                                if (code == 1) {
                                    JSONObject datapath = obj
                                            .getJSONObject("data");
                                    if (datapath.has("url")) {
                                        path = datapath.getString("url");
                                    } else if (datapath.has("pic_src")) {
                                        path = datapath.getString("pic_src");
                                    }
                                    urlMap.put(imgList.get(i), path);
                                    count++;
                                } else {
                                    mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
                                }

                            } else {
                                mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 如果没有那么多数量，就弹出上传失败
                    if (count < imgList.size()) {
                        mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_UPLOAD_FAILED);
                        DialogUtils.getInstance().cancelLoading();
                        return;
                    } else {
                        String json = resultJson;
                        json = json.replaceAll("\\\\/", "/");
                        for (i = 0; i < imgList.size(); i++) {
                            String imgsrc = imgList.get(i);
                            String tempSrc = urlMap.get(imgsrc);
                            json = json.replace(imgsrc, tempSrc);
                        }
                        sendSaveWork(isTeacher, json);
                    }

                }
            }.start();
        }

    }

    /**
     * 去向服务器发送保存草稿的请求
     */
    public void sendSaveWork(boolean isTeacher, String resultJson) {
        // Runs on a worker thread and posts paperid, stuSid and the answer JSON as a string field.
        // Any exception leaves json null; the message is always sent, and the handler only
        // dismisses the dialog when the reply is null or empty.
        String json = null;
        String urlServer = "";
        urlServer = Lite.uris.get("URL_SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME_URL");
        JSONObject params = new JSONObject();
        try {
            params.put("workid", paperid);
            params.put("stuid", stuSid);
            params.put("answercontent", resultJson);
            json = Lite.http.postJSON(urlServer, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.what = HANDLER_SAVE_WORK_INFO;
        msg.obj = json;
        mHandler.sendMessage(msg);
    }

    /**
     * For the back key, the event is reported handled only when the screen exits directly. An
     * editable card asks for confirmation. A read-only card asks or exits based on status only
     * when marked, and does nothing when not marked. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (submitBtn != null && submitBtn.getVisibility() != View.VISIBLE) {
                    exitResultActivity();
                    isOk = true;
                } else {
                    if (isEditExam) {
                        dialog();
                    } else {
                        if (hasmarked) {
                            if (status < 2) {
                                dialog();
                            } else {
                                exitResultActivity();
                            }

                        }
                    }
                }
                break;

            default:
                isOk = super.onKeyDown(keyCode, event);
                break;
        }
        return isOk;
    }

    /**
     * 对话框
     */
    protected void dialog() {
        DialogBoxUtils.showAlert(this, "提示", "数据未提交，是否退出",
                new DialogBoxUtils.DialogCallback() {

                    @Override
                    public void callback(boolean isOK) {
                        if (isOK) {
                            Lite.media.release();
                            WorkCache
                                    .getInstance(WorkCacheEntry.class).deleAllData();
                            exitResultActivity();
                        }

                    }
                });
    }

    /**
     * 主界面互动
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows whole seconds followed by two quote marks; for example 3500 ms shows as
                // "3''".
                case HANDLER_UI_SET_SECONDTEXT:// 录音时间
                    LibSoundPlayerUtils soundPlayerUtils = LibSoundPlayerUtils
                            .onCreate(VacationWorkCardActivity.this);
                    long times = soundPlayerUtils.getRecordTimeCount();
                    secondText.setText(times / 1000 + "''");
                    break;

                // answercount goes up before the label check, so a first success leaves one
                // submission, then the card view is told the result was submitted and the screen
                // exits.
                case HANDLER_SEND_STUDENT_SUCCESS:// 提交作业成功
                    DialogUtils.getInstance().dismsiDialog();
                    answercount++;
                    if (answercount >= 2) {
                        submitBtn.setVisibility(View.GONE);
                    } else {
                        submitBtn.setText("提交作业  (您还可以提交1次)");
                    }
                    LibToastUtils.showToast(VacationWorkCardActivity.this,
                            getString(R.string.libpwk_successubmithomework));
                    examAnswerCardView.submitResult();
                    exitResultActivity();

                    break;
                case HANDLER_SEND_STUDENT_FAILED:// 提交作业失败
                    DialogUtils.getInstance().dismsiDialog();
                    LibToastUtils.showToast(VacationWorkCardActivity.this,
                            getString(R.string.libpwk_failedhomework));
                    break;

                case HANDLER_SEND_STUDENT_UPLOAD_FAILED:// 上传文件失败
                    DialogUtils.getInstance().dismsiDialog();
                    LibToastUtils.showToast(VacationWorkCardActivity.this, getString(R.string.libpwk_failedhomework));
                    break;

                // A code of 1 counts the save, updates or hides the save button and exits. Any
                // other code shows "errorMessage" after the failure text; if that key is missing,
                // getString throws and the JSONException is printed, so no toast appears.
                case HANDLER_SAVE_WORK_INFO:
                    String savejson = (String) msg.obj;
                    DialogUtils.getInstance().dismsiDialog();
                    if (savejson != null && savejson.length() > 0) {
                        try {
                            JSONObject obj = new JSONObject(savejson);
                            int code = obj.getInt("code");
                            switch (code) {
                                case 1:
                                    savecount++;
                                    if (savecount > 2) {
                                        saveBtn.setVisibility(View.GONE);
                                    } else {
                                        saveBtn.setText("保存作业  (您还可以保存" + (3 - savecount) + "次)");
                                    }
                                    ToastUtils.showToast(VacationWorkCardActivity.this, getString(R.string.saveyes));
                                    exitResultActivity();
                                    break;
                                default:
                                    String errorMessage = obj.getString("errorMessage");
                                    if (errorMessage != null && errorMessage.length() > 0) {
                                        errorMessage = getString(R.string.savelose) + ":" + errorMessage;
                                    } else {
                                        errorMessage = getString(R.string.savelose);
                                    }
                                    ToastUtils.showToast(VacationWorkCardActivity.this, errorMessage);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // This case does not dismiss the loading dialog; the exit that follows ends the
                // screen.
                case HANDLER_SHOW_INFO_COMMENT_SUCCESS:
                    Toast.makeText(VacationWorkCardActivity.this,
                            getString(R.string.libpwk_comment_success),
                            Toast.LENGTH_SHORT).show();
                    exitResultActivity();
                    break;
                case HANDLER_SHOW_INFO_COMMENT_FAILED:
                    DialogUtils.getInstance().dismsiDialog();
                    Toast.makeText(VacationWorkCardActivity.this,
                            getString(R.string.libpwk_comment_failed),
                            Toast.LENGTH_SHORT).show();
                    break;

                case HANDLER_SHOW_COMMENT_SUCCESS:
                    DialogUtils.getInstance().dismsiDialog();
                    showCommentText();
                    break;
            }
        }
    };

    /**
     * As final instance fields with constant initialisers, these are compile-time constants, which
     * is what lets the switch above use them as case labels even though they are declared after
     * it.
     */
    private final int HANDLER_SAVE_WORK_INFO = 501;
    private final int HANDLER_SHOW_COMMENT_SUCCESS = 1002;

    /**
     * Hides the audio panel, moves focus to the comment display, resets the recording hint and
     * hides the seconds counter; it is called after a kept recording and when switching to text
     * input.
     */
    public void showKeyboard() {
        audioLayout.setVisibility(View.GONE);
        txtShowComment.setFocusable(true);
        txtShowComment.setFocusableInTouchMode(true);
        txtShowComment.requestFocus();
        audioText.setText(R.string.libpwk_startClick);
        secondText.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs both the input manager and the comment field; the window token of commentText
     * identifies which input to close.
     */
    private void hideKeyboard() {
        if (imm != null && commentText != null) {
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        }
    }

    private boolean isTablet = false;

    /**
     * 录音监听
     */
    private OnTouchListener mSayOnTouchListener = new OnTouchListener() {

        @Override
        @SuppressLint("ResourceAsColor")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 开始录音
                    LibSoundPlayerUtils.onCreate(VacationWorkCardActivity.this)
                            .startRecording(start_sound_ms);
                    startSay.setText(getString(R.string.libpwk_loosen_end));
                    startSay.setTextColor(Color.WHITE);
                    startSay.setBackgroundResource(R.drawable.libpwk_send_btn_style);
                    break;
                // Only recordings longer than 500 ms are kept: stopRecording is called again to
                // get the path, the size is set in whole seconds (2300 ms gives 2), a loading
                // dialog is shown, and the upload starts. Shorter recordings are dropped.
                case MotionEvent.ACTION_UP:
                    // 结束录音
                    localSoundPath = LibSoundPlayerUtils.onCreate(
                            VacationWorkCardActivity.this).stopRecording();
                    length = LibSoundPlayerUtils.getInstance().getRecordTime();
                    startSay.setText(getString(R.string.libpwk_print_say));
                    startSay.setTextColor(Color.parseColor("#444444"));
                    startSay.setBackgroundResource(R.drawable.im_chat_sound);
                    start_sound_ms.setVisibility(View.GONE);
                    if (length > 500) {
                        localSoundPath = LibSoundPlayerUtils.onCreate(
                                VacationWorkCardActivity.this).stopRecording();
                        soundView.setSoundSize((int) length / 1000);
                        soundView.setSoundPath(localSoundPath);
                        length = LibSoundPlayerUtils.getInstance().getRecordTime();
                        soundView.setVisibility(View.VISIBLE);
                        showKeyboard();
                        DialogUtils.getInstance().dismsiDialog();
                        DialogUtils.getInstance().lloading(VacationWorkCardActivity.this,
                                getString(R.string.libpwk_file_is_loading));
                        // 发送语音
                        sendAudioFileAsyn(localSoundPath);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Uploads the voice file on a Lite.tasks worker. On code 1, a non-empty "url" or "pic_src"
     * replaces soundPath, and the UI is refreshed unless the activity is finishing. Other replies
     * post the comment-failed message, and a JSONException only dismisses the dialog.
     */
    void sendAudioFileAsyn(final String file) {
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = uploadfile(file);
                    Lite.logger.i(TAG, "sendAudioFileAsyn()-->" + json);
                    if (json != null) {
                        JSONObject obj = new JSONObject(json);
                        int code = obj.getInt("code");
                        String path = "";
                        if (code == 1) {
                            JSONObject datapath = obj.getJSONObject("data");
                            if (datapath.has("url")) {
                                path = datapath.getString("url");
                            } else if (datapath.has("pic_src")) {
                                path = datapath.getString("pic_src");
                            }
                            if (path.length() > 0)
                                soundPath = path;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (isFinishing())
                                        return;
                                    showViewComment();
                                }
                            });
                            return;
                        }
                    }
                    mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();

                        }
                    });
                }
            }
        });
    }

    /**
     * A blank comment is normalised to null and its view hidden; the voice view follows soundPath.
     * The loading dialog is dismissed at the end, which also closes the one shown during a voice
     * upload.
     */
    void showViewComment() {
        if (StringCompat.isNotNull(comment)) {
            layoutShowComment.setVisibility(View.VISIBLE);
            txtShowComment
                    .setText(Html.fromHtml("<font color=\"#ff0000\">老师评语："
                            + "</font>" + "<font color=\"#59606b\">" + comment
                            + "</font>"));
        } else {
            comment = null;
            txtShowComment.setVisibility(View.GONE);
        }

        if (StringCompat.isNotNull(soundPath)) {
            soundView.setVisibility(View.VISIBLE);
            soundView.setSoundPath(soundPath);
            layoutShowComment.setVisibility(View.VISIBLE);
        } else {
            soundView.setVisibility(View.GONE);
        }
        DialogUtils.getInstance().dismsiDialog();
    }

    /**
     * Toggles between hold-to-talk and typing: hiding startSay shows the text field and refocuses,
     * and showing it hides the text field and the soft keyboard.
     */
    private OnClickListener mVoiceBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (startSay.getVisibility() == View.VISIBLE) {
                startSay.setVisibility(View.GONE);
                if (commentText.getVisibility() != View.VISIBLE) {
                    commentText.setVisibility(View.VISIBLE);
                }

                showKeyboard();
            } else {
                startSay.setVisibility(View.VISIBLE);
                if (commentText.getVisibility() != View.GONE) {
                    commentText.setVisibility(View.GONE);
                }

                hideKeyboard();
            }
        }
    };

    /**
     * A blocking variant of the image upload, used by the mark worker and unsuitable for the main
     * thread. It returns the JSON unchanged when there are no local images, and null after posting
     * upload-failed when any upload fails. Only the "url" key is read, and a missing key throws
     * and counts as a failure.
     */
    String sendTearcherImageFile(final String resultJson) {
        String _result = resultJson;
        String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
        Pattern pattern = Pattern.compile(pat);
        Matcher mat = pattern.matcher(resultJson);
        final ArrayList<String> imgList = new ArrayList<String>();
        while (mat.find()) {
            String imgPath = mat.group(1);
            imgPath = imgPath.replaceAll("\\\\/", "/");// 将\转为/
            File file = new File(imgPath);
            if (file.exists())
                imgList.add(imgPath);
        }
        if (imgList.size() == 0)
            return resultJson;

        final HashMap<String, String> urlMap = new HashMap<String, String>();
        int count = 0;
        int i = 0;
        for (i = 0; i < imgList.size(); i++) {
            String imgsrc = imgList.get(i);
            imgsrc = imgsrc.replaceAll("\\\\/", "/");
            imgList.set(i, imgsrc);
            try {
                String json = uploadfile(imgsrc);
                if (json != null) {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if (code == 1) {
                        JSONObject datapath = obj.getJSONObject("data");
                        String path = datapath.getString("url");
                        urlMap.put(imgList.get(i), path);
                        count++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 如果没有那么多数量，就弹出上传失败
        if (count < imgList.size()) {
            mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_UPLOAD_FAILED);
            return null;

        }
        String json = resultJson;
        json = json.replaceAll("\\\\/", "/");
        for (i = 0; i < imgList.size(); i++) {
            String imgsrc = imgList.get(i);
            String tempSrc = urlMap.get(imgsrc);
            json = json.replace(imgsrc, tempSrc);
        }
        _result = json;

        return _result;
    }

    /**
     * Same image handling as saveStudentAnswer, but the uploads run on a Lite.tasks worker and a
     * complete set leads to send instead of a draft save.
     */
    public void submitStudentAnswer(final String resultJson) {
        String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
        Pattern pattern = Pattern.compile(pat);
        Matcher mat = pattern.matcher(resultJson);
        final ArrayList<String> imgList = new ArrayList<String>();
        while (mat.find()) {
            String imgPath = mat.group(1);
            imgPath = imgPath.replaceAll("\\\\/", "/");
            File file = new File(imgPath);
            if (file.exists())
                imgList.add(imgPath);
        }
        if (imgList.size() == 0) {
            // 没有找到图片，就直接去提交
            Lite.tasks.postRunnable(new Runnable() {

                @Override
                public void run() {
                    send(resultJson);
                }

            });
            return;
        }

        final HashMap<String, String> urlMap = new HashMap<String, String>();
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                int count = 0;
                int i = 0;
                for (i = 0; i < imgList.size(); i++) {
                    String imgsrc = imgList.get(i);
                    imgsrc = imgsrc.replaceAll("\\\\/", "/");
                    imgList.set(i, imgsrc);
                    try {
                        String json = uploadfile(imgsrc);
                        if (StringCompat.isNotNull(json)) {
                            JSONObject obj = new JSONObject(json);
                            int code = obj.getInt("code");
                            if (code == 1) {
                                JSONObject datapath = obj
                                        .getJSONObject("data");
                                String path = datapath.getString("url");
                                urlMap.put(imgList.get(i), path);
                                count++;
                            } else {
                                mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
                            }

                        } else {
                            mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 如果没有那么多数量，就弹出上传失败
                if (count < imgList.size()) {
                    mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_UPLOAD_FAILED);
                } else {
                    String json = resultJson;
                    json = json.replaceAll("\\\\/", "/");
                    for (i = 0; i < imgList.size(); i++) {
                        String imgsrc = imgList.get(i);
                        String tempSrc = urlMap.get(imgsrc);
                        json = json.replace(imgsrc, tempSrc);
                    }
                    send(json);
                }

            }

        });

    }

    /**
     * Runs on a worker thread. It logs and saves the payload, then posts it to the dowork endpoint
     * under mJavaHost. Only code 1 is success; a negative or other code, an empty or missing
     * reply, or unparseable JSON all post HANDLER_SEND_STUDENT_FAILED.
     */
    public void send(String resultJson) {

        String json = null;
        Lite.logger.i("test", "发生试卷结果：" + resultJson);
        FileCompat.saveNetWorkLog(
                getString(R.string.libpwk_is_student_submit), resultJson);
        String urlServer = "";
        urlServer = StringCompat.formatURL2(mJavaHost, "/TSB_ISCHOOL_LCS_SERVER",
                "/newroomwork/dowork");
        try {
            json = Lite.http.postJSON(urlServer, resultJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (json != null && json.length() > 0) {
            try {
                JSONObject obj = new JSONObject(json);
                int code = obj.getInt("code");
                if (code < 0) {
                    mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
                } else if (code == 1) {
                    mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
            }
        } else {
            mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
        }
    }

    /**
     * 退出主观题答题卡
     */
    void exitResultActivity() {
        Intent data = new Intent();
        data.putExtra("isDestory", "yes");
        setResult(201, data);
        List<Activity> _activityArray = WorkCache.getInstance(
                WorkCacheEntry.class).readActivityArray();
        if (_activityArray != null && _activityArray.size() > 0) {
            for (Activity _activity : _activityArray) {
                _activity.finish();
            }
        }

        WorkCache.getInstance(WorkCacheEntry.class).removeActivityArray();
    }

    /**
     * Shows the comment area and, when a comment exists, clears the input and renders the comment
     * in red and grey HTML spans.
     */
    public void showCommentText() {
        layoutShowComment.setVisibility(View.VISIBLE);
        if (comment != null) {
            commentText.setText("");
            txtShowComment
                    .setText(Html.fromHtml("<font color=\"#ff0000\">老师评语："
                            + "</font>" + "<font color=\"#59606b\">" + comment
                            + "</font>"));
            txtShowComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before finishing with result 200, it passes on the reply text, saves the tapped bean in
     * WorkCache and carries the comment data along. When timing has not started, it stores now in
     * seconds (5,000,000 ms becomes 5000) under "starttime" + workid, and sends the remaining
     * time.
     */
    @Override
    public void onQasItemClick(BaseExamBean_lib bean) {
        hideKeyboard();
        Intent data = new Intent();

        String _quanser = "";
        if (et_work_info != null)
            _quanser = et_work_info.getText().toString();
        data.putExtra("quanswer", _quanser);

        if (WorkCache.getInstance(WorkCacheEntry.class) != null)
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData(
                    "BaseExamBean_lib", bean);
        data.putExtra("fragmentType", "examFragment");
        data.putExtra("comment", comment);
        data.putExtra("voicecomment", soundPath);
        if (!isstarttime) {
            startTime = System.currentTimeMillis();
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("starttime" + workid, (startTime / 1000));
            data.putExtra("whetherstarttime", true);
            data.putExtra("totime", rest_time);
        } else {
            data.putExtra("whetherstarttime", false);
        }
        setResult(200, data);
        finish();
    }

    /**
     * Mirrors onQasItemClick, but passes the media bean itself in the intent, marks the fragment
     * type as video and finishes with result 110.
     */
    @Override
    public void onQasMediaItemClick(ExamMediaBean bean) {
        hideKeyboard();
        Intent data = new Intent();
        String _quanser = "";

        if (et_work_info != null)
            _quanser = et_work_info.getText().toString();
        data.putExtra("quanswer", _quanser);
        data.putExtra("examMediaBean", bean);
        data.putExtra("fragmentType", "videoFragment");
        data.putExtra("comment", comment);
        data.putExtra("voicecomment", soundPath);

        if (!isstarttime) {
            startTime = System.currentTimeMillis();
            WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("starttime" + workid, (startTime / 1000));
            data.putExtra("whetherstarttime", true);
            data.putExtra("totime", rest_time);
        } else {
            data.putExtra("whetherstarttime", false);
        }
        setResult(110, data);
        finish();

    }

    /**
     * Stops voice playback when the screen leaves the foreground, so audio does not keep playing
     * behind another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (soundView.isPlaying())
            soundView.stopSound();
    }

    /**
     * Dispatches clicks by view id: toggle the reply input, accept the typed comment, post the
     * teacher mark, toggle voice playback, or hide the keyboard when the card is tapped.
     */
    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.btn_answer) {
            if (et_work_info != null) {
                if (et_work_info.getVisibility() == View.GONE) {
                    et_work_info.setVisibility(View.VISIBLE);
                } else {
                    et_work_info.setVisibility(View.GONE);
                }
            }
        } else if (_id == R.id.sendBtn) {
            comment = commentText.getEditableText().toString();
            showCommentText();
        } else if (_id == R.id.submitBtn) {// 教师提交
            sendTearcher();
        } else if (_id == R.id.soundView) {// 点击播放录音
            if (!soundView.isPlaying()) {
                soundView.playSound();
            } else {
                soundView.stopSound();
            }
        } else if (_id == R.id.examAnswerCardView) {
            hideKeyboard();
        }
    }

    /**
     * Keeps the comment area visible and toggles the recording panel based on whether it is
     * currently shown.
     */
    private void onAddVoice() {
        layoutShowComment.setVisibility(View.VISIBLE);
        if (audioLayout.isShown()) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the file to the platform's upload endpoint and returns the raw reply. Any exception
     * leaves the empty string, which callers that parse it turn into a JSONException that they
     * catch.
     */
    String uploadfile(String fileSrc) throws JSONException {
        String JsonStr = "";
        PlatfromItem _item = PlatfromCompat.data();
        String _http = StringCompat.formatURL(_item.getRes_upload(),
                "/Home/Interface/uploadfile");
        try {
            String result = Lite.http.postFile(_http, new File(fileSrc));
            JsonStr = result;
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    /**
     * Shows the loading dialog and collects the teacher's mark JSON on the calling thread; the
     * image swap and the post run later on a Lite.tasks worker.
     */
    void sendTearcher() {
        DialogUtils.getInstance().lloading(this,
                getString(R.string.libpwk_under_submission_comment));
        hideKeyboard();
        final String resultJson = examAnswerCardView
                .getTeacherSubmitResultData(workid, uuid, stuSid, stuName,
                        depid, teacherid, teacherName, allsocre, comment,
                        soundPath);

        final String urlServer = StringCompat.formatURL2(mJavaHost,
                "/TSB_ISCHOOL_LCS_SERVER", "/newroomwork/markwork");
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                // Any local images are replaced with uploaded URLs on this worker thread before
                // the mark request is posted. If one upload fails, nothing is posted.
                String _sendJSON = sendTearcherImageFile(resultJson);
                if (_sendJSON == null)
                    return;
                // An exception during the post leaves json empty, so the parse below fails and
                // reports comment failure.
                String json = "";
                try {
                    json = Lite.http.postJSON(urlServer, _sendJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject _json = new JSONObject(json);
                    Lite.logger.i(TAG, json);
                    // A reply without "code" counts as 0 and is reported as failure; only code 1
                    // leads to the success message and exit.
                    int _code = 0;
                    if (_json.has("code"))
                        _code = _json.getInt("code");

                    if (_code == 1)
                        mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_SUCCESS);
                    else
                        mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
                }
            }
        });
    }

    /**
     * 已保存次数
     */
    private int savecount;
}
