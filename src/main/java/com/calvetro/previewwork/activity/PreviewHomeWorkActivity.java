/*
 * Shows one homework item as an exam fragment and a video fragment that share one container, and
 * opens an answer-card screen from it. onCreate takes one of two paths. For the listed prefixes, a
 * parent user and a taoCanCode other than "8" or "18", it shows only an order prompt. Otherwise
 * initIntentData merges intent extras with the Data cached under "objectKey" into a WorkModel, and
 * initView adds both fragments and picks the header. Tab clicks and onActivityResult call select
 * to swap the visible fragment. The back paths call onStartExamAnswerCard, and values returned
 * from it flow back into the WorkModel through readResultIntent.
 */
package com.calvetro.previewwork.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.UserType;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.fragment.ExamFragment;
import com.calvetro.previewwork.fragment.VideoFragment;
import com.calvetro.previewwork.model.WorkModel;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.worklibtrace.ExamView_lib;
import com.calvetro.worklibtrace.model.Answerbean;
import com.calvetro.worklibtrace.model.Attachaddrlist;
import com.calvetro.worklibtrace.model.Data;
import com.calvetro.worklibtrace.model.Doworkinfobean;
import com.calvetro.worklibtrace.model.Paperbean;
import com.calvetro.worklibtrace.model.Workinfobean;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the exam_button, video_button, plusWorkCard and order_btn
 * views; onClick tells them apart by view id.
 */
public class PreviewHomeWorkActivity extends ToolsBaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in initView and set again on each select call; both times it is the support fragment
     * manager.
     */
    private FragmentManager fragmentManager;
    private ExamFragment examFragment;
    /**
     * Stays null on the order-prompt path, because initView never runs there, so the other methods
     * check it before use.
     */
    VideoFragment videoFragment;

    private PlatfromItem mPlatfromItem;
    private TextView textTitle;
    private LinearLayout buttonLayout,childOrderHint;
    private FrameLayout frameLayout1;
    private TextView orderBtn,hintContentTopTV,hintContentBottomTV;
    private Button examBtn;
    private LoginResult loginResult;
    private ImageView plusWorkCard;
    /**
     * Holds the attachments of the student's done work, taken from the cached Doworkinfobean;
     * getExamMediaList hangs them on the first media item it builds.
     */
    private List<Attachaddrlist> _attachaddrlistArray = null;
    private ArrayList<ExamMediaBean> _examMeBeanList = null;

    /**
     * isOpenCard is "yes" on a fresh launch and "no" when the screen is rebuilt from saved state;
     * it goes to ExamFragment.toData.
     */
    private String workid,childSid, childName, stuSid, stuName, title, pointname, qucontent, SubjectId,andesignscore, attachpathList, depid,uuid,isOpenCard,userTaocan;
    private int usertype,savecount, answercount, status;
    private Answerbean answerbean;
    private Paperbean paperbean;
    private WorkModel workModel;
    /**
     * isHasVideo and isHaveWork start false and are set only from cached Data; initView uses the
     * pair to choose between the tab buttons and a plain title.
     */
    private boolean hasmarked, isEditExam, isHasVideo = false, iscommt,isHaveWork = false;

    private Boolean isWinterWork;
    private String iiprefix;

    /**
     * Tags the launch of the ExperenceActivity screen so onActivityResult can tell its result
     * apart from the answer card's, which uses 20.
     */
    final int REQUEST_CODE = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Lite.logger.i("ExamFragment","PreviewHomeWorkActivity==onDestroy()");
        // Media is released on every destroy, rotation included, while the cache below is kept
        // across configuration changes.
        Lite.media.release();
        // This clears every WorkCache entry, including the caller's "objectKey". A caller must
        // write it again before the next launch; a screen rebuilt after a configuration change,
        // such as a rotation, still reads it.
        if (!isChangingConfigurations())
            WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
    }

    /**
     * Either sets up the order prompt and stops there, or loads the work data and builds the
     * fragments, then may launch ExperenceActivity on top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Lite.logger.i("ExamFragment","PreviewHomeWorkActivity==onCreate");
        super.onCreate(savedInstanceState);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This must follow requestWindowFeature, because Android rejects a window feature request
        // once content has been set.
        setContentView(R.layout.libpwk_activity_preview_home_work);

        // The cast unboxes to int, so this throws a NullPointerException when no "occupation"
        // entry is cached.
        usertype = (Integer) Lite.tableCache.readObject("occupation");

        // With no chat client or no logged-in user, userTaocan stays null and the
        // ExperenceActivity launch below is skipped.
        if(LiteChat.chatclient!=null){
            loginResult=(LoginResult)LiteChat.chatclient.getCurrentLoginUser();
            if(loginResult!=null){
                userTaocan=loginResult.getUserTaocan();
            }

        }
        mPlatfromItem= PlatfromCompat.data();
        // Without a platform item iiprefix stays null; "836".equals(null) is false, so the prefix
        // checks below then fail.
        if( mPlatfromItem!=null&&mPlatfromItem.getIiprefix()!=null)
        iiprefix=mPlatfromItem.getIiprefix();
        String taoCanCode=getIntent().getStringExtra("taoCanCode");
        // A missing extra counts as not bought: only the exact strings "8" and "18" clear the
        // flag.
        if("8".equals(taoCanCode)||"18".equals(taoCanCode)){
            isNotBuytaoCan=false;
        }else{
            isNotBuytaoCan=true;
        }
        // Order-prompt path: back just finishes, the work views are hidden, and order_btn is the
        // only active button. initIntentData and initView never run on this path, so workModel and
        // both fragments stay null.
        if(("836".equals(iiprefix)||"9836".equals(iiprefix))&&UserType.getInstance().isParent()&&isNotBuytaoCan){
            findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.child_order_layout).setVisibility(View.VISIBLE);
            childOrderHint= (LinearLayout) findViewById(R.id.orderHint);
            childOrderHint.setVisibility(View.VISIBLE);
            hintContentBottomTV= (TextView) findViewById(R.id.hint_content_bottom);
            hintContentTopTV= (TextView) findViewById(R.id.hint_content_top);
            // The hint text depends on UserType's getIip, not on iiprefix; any other value leaves
            // the hint views with their layout text.
            if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())){
                hintContentTopTV.setText("该功能需要通知家长订购");
                hintContentBottomTV.setText("智慧教育和校园18元套餐 ");
            }else if("845".equals(UserType.getInstance().getIip())){
                hintContentTopTV.setText("该功能需要登录到广西和教育");
                hintContentBottomTV.setText("订购“课堂直播”套餐");
            }
            textTitle = (TextView) findViewById(R.id.workname_txtTitle);
            textTitle.setVisibility(View.VISIBLE);
            buttonLayout=(LinearLayout)findViewById(R.id.buttonLayout);
            buttonLayout.setVisibility(View.GONE);
            plusWorkCard=(ImageView)findViewById(R.id.plusWorkCard);
            plusWorkCard.setVisibility(View.GONE);
            frameLayout1=(FrameLayout)findViewById(R.id.fragment_container);
            frameLayout1.setVisibility(View.GONE);
            orderBtn=(TextView)findViewById(R.id.order_btn);
            orderBtn.setOnClickListener(this);
        }else {
        if("9836".equals(iiprefix)||"836".equals(iiprefix)){
            // Drops these two Lite.uris entries before the work is shown to users of these
            // prefixes.
            Lite.uris.del(ISBUYFLAG);
            Lite.uris.del(STARTTIME);
        }
        // getString with a default gives "" if the key was never saved; onSaveInstanceState always
        // writes "no".
        if (savedInstanceState != null) {
            isOpenCard = savedInstanceState.getString("isOpenCard", "");
        }else{
            isOpenCard="yes";
        }
            // initIntentData has to come first, because initView hands workModel to both
            // fragments' toData.
            initIntentData(null);
            initView();
        // A personType of 80 opens ExperenceActivity for a result; a RESULT_OK answer then sends
        // the user to TaoCanActivity and closes this screen.
        if(userTaocan!=null&& UserType.getInstance().personType(userTaocan)==80){
            Intent intenttalent = new Intent();
            intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
            startActivityForResult(intenttalent,REQUEST_CODE);
        }
        }

    }

    /**
     * Keys removed from Lite.uris in onCreate.
     */
    public static final String ISBUYFLAG="ISBUYFLAG";
    public static final String STARTTIME="STARTTIME";
    /**
     * Set in onCreate from taoCanCode; onKeyDown reads it again to decide whether back only
     * finishes.
     */
    boolean isNotBuytaoCan=true;
    /**
     * Android calls this overload only for activities set to persist across reboots; here it only
     * logs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Lite.logger.i("ExamFragment","PreviewHomeWorkActivity==onSaveInstanceState");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Lite.logger.i("ExamFragment","PreviewHomeWorkActivity+protected==onSaveInstanceState");
        // A screen rebuilt from this bundle therefore passes "no", not "yes", as isOpenCard to
        // ExamFragment.
        outState.putString("isOpenCard","no");

    }
    /**
     * 初始化传递数据
     */
    private void initIntentData(String json) {
        childSid = getIntent().getStringExtra("childId");
        childName = getIntent().getStringExtra("childName");
        title = getIntent().getStringExtra("title");
        SubjectId = getIntent().getStringExtra("subjectid");
        stuSid = getIntent().getStringExtra("stuSid");
        workid = getIntent().getStringExtra("workid");
        Lite.tableCache.saveString("workid",workid);
        isEditExam = getIntent().getBooleanExtra("isEditExam", false);
        hasmarked = getIntent().getBooleanExtra("hasmarked", false);
        isWinterWork = getIntent().getBooleanExtra("isWinterWork", false);
        stuName = getIntent().getStringExtra("stuName");
        pointname = getIntent().getStringExtra("pointname");
        status = getIntent().getIntExtra("status", 0);

        // These defaults reach the model when the cache has no Data or a field is null: empty
        // texts and a score of "0".
        String _voicecomment = "", _comment = "", _quanswer = "";
        int _attachaddrlistSize = 0;
        String _allsocre = "0";
        Doworkinfobean doworkinfobean;
        Workinfobean workinfobean;
        // With no Data under "objectKey", only intent extras reach the model, and isHasVideo and
        // isHaveWork stay false.
        Data _data = (Data) WorkCache.getInstance(WorkCacheEntry.class).readObject("objectKey");
        if (_data != null) {
            doworkinfobean = _data.getDoworkinfobean();
            workinfobean = _data.getWorkinfobean();
            if (doworkinfobean != null) {
                _quanswer = doworkinfobean.getQuanswer();
                if (doworkinfobean.getAttachaddrlist() != null) {
                    _attachaddrlistArray = doworkinfobean.getAttachaddrlist();
                    _attachaddrlistSize = _attachaddrlistArray.size();
                }
                if (doworkinfobean.getDoepid() != null)
                    depid = doworkinfobean.getDoepid();
                if (doworkinfobean.getAllsocre() != null)
                    _allsocre = doworkinfobean.getAllsocre();
                if (doworkinfobean.getVoicecomment() != null)
                    _voicecomment = doworkinfobean.getVoicecomment();
                if (doworkinfobean.getComment() != null)
                    _comment = doworkinfobean.getComment();
                // iscommt records whether the done work has an answerbean. It is saved to
                // tableCache only when a Doworkinfobean exists.
                if (doworkinfobean.getAnswerbean() != null) {
                    answerbean = doworkinfobean.getAnswerbean();
                    WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("answerBean", answerbean);
                    iscommt = true;
                } else {
                    iscommt = false;
                }
                Lite.tableCache.saveObject("iscommt", iscommt);
            }
            if (workinfobean != null) {
                if (workinfobean.getQucontent() != null)
                    qucontent = workinfobean.getQucontent();
                // A paperbean marks that there is exam work; its pauuid and pascore become uuid
                // and andesignscore, which later go to the answer card.
                if (workinfobean.getPaperbean() != null) {
                    isHaveWork = true;
                    paperbean = workinfobean.getPaperbean();
                    WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("paperbean", paperbean);
                    uuid = paperbean.getPauuid();
                    andesignscore = paperbean.getPascore();
                }else{
                    isHaveWork = false;
                }

                // Three ways to build the "ExamMediaBean" list. Work attachments are each mapped,
                // and isHasVideo becomes true. Otherwise, if the done work has an attachment list,
                // one blank entry is mapped with isNew, giving a type -1 item that still carries
                // the done-work files. Otherwise only a student gets a single type -1 placeholder,
                // and other users get no entry written.
                if (workinfobean.getAttachaddrlist() != null && workinfobean.getAttachaddrlist().size() > 0) {

                        List<Attachaddrlist> attachaddrlist = workinfobean.getAttachaddrlist();
                    Lite.logger.d("ExamWorkCard", "ExamMediaBean");
                    WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean",
                                getExamMediaList(attachaddrlist, _attachaddrlistArray, false));
                    isHasVideo = true;
                } else {
                    if (doworkinfobean != null && doworkinfobean.getAttachaddrlist() != null) {
                        // For example, with three done-work files this writes one ExamMediaBean of
                        // type -1 whose attach list holds three WorkAttachBeans.
                        List<Attachaddrlist> atlist = new ArrayList<Attachaddrlist>();
                        Attachaddrlist at = new Attachaddrlist();
                        atlist.add(at);
                        WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean",
                                getExamMediaList(atlist, _attachaddrlistArray, true));
                    } else if (UserType.getInstance().isStudent()) {
                        ExamMediaBean nullEM = new ExamMediaBean();
                        nullEM.setType(-1);
                        ArrayList<ExamMediaBean> _mediaBeanList = new ArrayList<ExamMediaBean>();
                        _mediaBeanList.add(nullEM);
                        WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean", _mediaBeanList);
                    }

                    isHasVideo = false;
                }
            }
        }
        // The model is always built, even without cached Data. Child name and id are set only for
        // parents, matching the extras onStartExamAnswerCard sends.
        workModel = new WorkModel();
        if (UserType.getInstance().isParent()) {
            workModel.setChildName(childName);
            workModel.setChildSid(childSid);
        }
        workModel.setSubjectId(SubjectId);
        workModel.setHasmarked(hasmarked);
        workModel.setIsEditExam(isEditExam);
        workModel.setIsWinterWork(isWinterWork);
        workModel.setStuSid(stuSid);
        workModel.setWorkId(workid);
        workModel.setTitle(title);
        workModel.setDepid(depid);
        workModel.setAnswercount(answercount);
        workModel.setSavecount(savecount);
        workModel.setQucontent(qucontent);
        workModel.setComment(_comment);
        workModel.setVoicecomment(_voicecomment);
        workModel.setQuanswer(_quanswer);
        workModel.setAttachaddrlistSize(_attachaddrlistSize);
        workModel.setAllsocre(_allsocre);
        workModel.setStuName(stuName);
        workModel.setPointname(pointname);
        workModel.setStatus(status);
        workModel.setAndesignscore(andesignscore);
        workModel.setAnswerbean(answerbean);
        workModel.setPaperbean(paperbean);
    }

    /**
     * Wires the header and tab buttons, sets the exam tab as selected, then replaces any restored
     * fragments with a new exam and video pair in one transaction.
     */
    public void initView() {
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartExamAnswerCard();
                // The video index is read unless the user is a teacher and there is no video.
                if (isHasVideo || !UserType.getInstance().isTeacher()) {
                    if (videoFragment != null) {
                        videoFragment.getCurrentVideoIndex();
                    }
                }
            }
        });
        textTitle = (TextView) findViewById(R.id.workname_txtTitle);
        buttonLayout=(LinearLayout)findViewById(R.id.buttonLayout);
        examBtn = (Button) findViewById(R.id.exam_button);
        videoBtn = (Button) findViewById(R.id.video_button);
        plusWorkCard=(ImageView)findViewById(R.id.plusWorkCard);
        plusWorkCard.setOnClickListener(this);
        examBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        // The exam tab starts selected: pressed background with black text, while the video tab is
        // normal with white text.
        examBtn.setBackgroundResource(R.drawable.test_pressed);
        videoBtn.setBackgroundResource(R.drawable.media_normal);
        examBtn.setTextColor(Color.BLACK);
        videoBtn.setTextColor(Color.WHITE);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A screen rebuilt after a rotation gets its old fragments back from the manager; they go,
        // so that only the two added below stand in the container.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentTransaction.remove(restored);
        }
        examFragment = new ExamFragment();
        examFragment.toData(this, workModel, isOpenCard);
        videoFragment = new VideoFragment();
        videoFragment.toData(this, workModel);

        // Both fragments share one container. With both a paper and video the video one is hidden
        // below, as the exam tab starts selected; select() hides the other one when the user
        // switches tabs.
        fragmentTransaction.add(R.id.fragment_container, examFragment);
        fragmentTransaction.add(R.id.fragment_container, videoFragment);
        // setIsHasVideo is called only when there is no video; with video the fragment keeps its
        // own setting.
        if (isHasVideo == false) {
            videoFragment.setIsHasVideo(isHasVideo);
        }
        if (title == null) {
            title = "作业留言";
        }

        if (isHasVideo && isHaveWork) {
            //有作业有视频，显示tabHost
            fragmentTransaction.hide(videoFragment);
        } else {
            // Only the case with both paper and video keeps buttonLayout visible; each of the
            // other three hides the tabs and shows the title instead.
            if (isHasVideo) {
                //无作业有视频，显示视频
                if (!isHaveWork) {
                    buttonLayout.setVisibility(View.GONE);
                    textTitle.setVisibility(View.VISIBLE);
                    if (textTitle.getVisibility() == View.VISIBLE) {
                        textTitle.setText(title);
                    }
                }
            } else {
                //有作业无视频，显示作业
                if (isHaveWork) {
                    if (!isHasVideo) {
                        buttonLayout.setVisibility(View.GONE);
                        textTitle.setVisibility(View.VISIBLE);
                        textTitle.setText(title);

                    }
                } else {
                    if (!isHasVideo  && !isHaveWork) {
                        buttonLayout.setVisibility(View.GONE);
                        textTitle.setVisibility(View.VISIBLE);
                        textTitle.setText(title);
                    }
                }
            }
        }

        // One commit applies the removals, both adds and the hide together, so no frame shows both
        // fragments.
        fragmentTransaction.commit();
    }

    // 选择Fragment
    void select(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == videoFragment) {
            fragmentTransaction.hide(examFragment);
        } else if (fragment == examFragment) {
            fragmentTransaction.hide(videoFragment);
        }

        fragmentTransaction.show(fragment);
        // 此方法不允许fragment出现状态丢失异常
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Uses the given view's context to reach the input method service, and hides the keyboard only
     * when isActive reports it in use.
     */
    public void hiddenKeyBoard(View examView) {
        InputMethodManager imm = (InputMethodManager) examView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(examView.getApplicationWindowToken(),
                    0);
        }
    }
    /**
     * Assigned in initView; on the order-prompt path it stays null.
     */
    private Button videoBtn;

    @Override
    public void onClick(View view) {
        // Exam tab: swaps the visible fragment and tab styling, then asks the exam fragment to
        // refresh its views.
        if (view.getId() == R.id.exam_button) {
            select(examFragment);
            examBtn.setBackgroundResource(R.drawable.test_pressed);
            videoBtn.setBackgroundResource(R.drawable.media_normal);
            examBtn.setTextColor(Color.BLACK);
            videoBtn.setTextColor(Color.WHITE);
            examFragment.updateViews();
        } else if (view.getId() == R.id.video_button) {
            // The keyboard is hidden before the switch so it does not stay open over the video
            // tab.
            hiddenKeyBoard(view);
            select(videoFragment);
            examBtn.setBackgroundResource(R.drawable.test_normal);
            videoBtn.setBackgroundResource(R.drawable.media_pressed);
            examBtn.setTextColor(Color.WHITE);
            videoBtn.setTextColor(Color.BLACK);
        } else if (view.getId() == R.id.plusWorkCard) {
            // Does the same as the header back layout: opens the answer card and reads the video
            // index.
            onStartExamAnswerCard();
            if (isHasVideo || !UserType.getInstance().isTeacher()) {
                if (videoFragment != null) {
                    videoFragment.getCurrentVideoIndex();
                }
            }
        }else if(view.getId() == R.id.order_btn){
            // Passes the original childId extra on to TaoCanActivity and closes this screen, so
            // back does not return to the prompt.
            Intent intent=new Intent();
            intent.setClassName(this,"com.calvetro.phonegap.TaoCanActivity");
            intent.putExtra("childId",getIntent().getStringExtra("childId"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Maps each attachment to an ExamMediaBean with its type, network uri and position. Type 1
     * gets a video icon and url, type 2 an audio icon, and type 3 uses its own image as thumbnail
     * plus an optional cover. A null or empty list gives an empty result.
     */
    private ArrayList<ExamMediaBean> getExamMediaList(List<Attachaddrlist> attachpathList,
                                                      List<Attachaddrlist> _attachaddrlistArray, boolean isNew) {
        ArrayList<ExamMediaBean> _list = new ArrayList<ExamMediaBean>();
        if (attachpathList != null && attachpathList.size() > 0) {
            for (Attachaddrlist attachaddrlistArray : attachpathList) {
                ExamMediaBean examMediaBean = new ExamMediaBean();
                examMediaBean.setType(attachaddrlistArray.getAttachtype());
                examMediaBean.setUri(CasCompat.tospliceNet(attachaddrlistArray.getAttachresabsolutepath()));
                // indexOf returns the first entry equal by equals(), so duplicate entries share
                // one index and each counts as index 0.
                examMediaBean.setIndex(attachpathList.indexOf(attachaddrlistArray));
                if (examMediaBean.getType() == 1) {
                    examMediaBean.setShowImageUri(UriForamt.formatUriDrawable(R.drawable.ic_video_bg_x));
                    examMediaBean.setVideourl(attachaddrlistArray.getVideourl());
                } else if (examMediaBean.getType() == 2) {
                    examMediaBean.setShowImageUri(UriForamt.formatUriDrawable(R.drawable.ic_audio_bg_x));
                } else if (examMediaBean.getType() == 3) {
                    examMediaBean.setShowImageUri(CasCompat.tospliceNet(attachaddrlistArray.getAttachresabsolutepath()));
                    if (StringCompat.isNotNull(attachaddrlistArray.getAttachrescoverimg())) {
                        examMediaBean.setAttachrescoverimg(CasCompat.tospliceNet(attachaddrlistArray.getAttachrescoverimg()));
                    }
                }
                // Only the item at index 0 carries the done-work files, each turned into a
                // WorkAttachBean.
                if (attachpathList.indexOf(attachaddrlistArray) == 0 && _attachaddrlistArray != null
                        && _attachaddrlistArray.size() > 0) {
                    List<WorkAttachBean> _workAttachBeans = new ArrayList<WorkAttachBean>();
                    WorkAttachBean _attach;
                    for (Attachaddrlist attachaddrlist : _attachaddrlistArray) {
                        _attach = new WorkAttachBean();
                        _attach.setName(attachaddrlist.getName());
                        _attach.setAttachtype(attachaddrlist.getAttachtype());
                        _attach.setAttachsuffix(attachaddrlist.getAttachsuffix());
                        // For amr and mp3 files the absolute path is used as attachpath; other
                        // suffixes keep their attachpath.
                        if ("amr".equals(_attach.getAttachsuffix()) || "mp3".equals(_attach.getAttachsuffix())) {
                            _attach.setAttachpath(attachaddrlist.getAttachresabsolutepath());
                        } else {
                            _attach.setAttachpath(attachaddrlist.getAttachpath());
                        }
                        _attach.setAttachrespath(attachaddrlist.getAttachrespath());
                        _attach.setAttachresabsolutepath(CasCompat.tospliceNet(attachaddrlist.getAttachresabsolutepath()));
                        // A missing name comes from the last path segment, for example
                        // "files/img/a.png" gives "a.png"; with no slash, lastIndexOf is -1 and
                        // the whole path is kept.
                        if (StringCompat.isNull(_attach.getName())
                                && StringCompat.isNotNull(_attach.getAttachrespath())) {
                            String _nameString = _attach.getAttachrespath();
                            _attach.setName(_nameString.substring(_nameString.lastIndexOf("/") + 1));
                        }
                        _workAttachBeans.add(_attach);
                    }
                    examMediaBean.setAttachaddrlist(_workAttachBeans);
                }
                // isNew forces type -1 after the icons were set, so callers get a placeholder item
                // that still holds the attach list.
                if (isNew)
                    examMediaBean.setType(-1);
                _list.add(examMediaBean);
            }
        }
        return _list;
    }

    /**
     * Handles results from both ExperenceActivity and the answer card, then passes them on to one
     * fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lite.logger.i("ExamFragment","onActivityResult==PreviewHomeWorkActivity");
        switch (requestCode) {
            case REQUEST_CODE:
                // The inner switch has no break after it, so a REQUEST_CODE result other than
                // RESULT_OK falls into default and goes on to the code below.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Intent intenttalent = new Intent();
                        intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
                        startActivity(intenttalent);
                        finish();
                         return;
                }
            default:
                break;
        }

        // A null result is replaced by an intent holding only NOT_PICTURE, so the reads below
        // never get a null intent.
        if (data == null) {
            data = new Intent();
            data.putExtra("NOT_PICTURE", "not");
        }
        readResultIntent(data);
        // 对应Fragment的onActivityResult
        String typeFlag = data.getStringExtra("fragmentType");
        if (StringCompat.isNotNull(typeFlag)) {
            if (typeFlag.equals("videoFragment")) {
                if (videoFragment != null) {
                    select(videoFragment);
                    videoFragment.onActivityResult(requestCode, resultCode, data);
                }
                examBtn.setBackgroundResource(R.drawable.test_normal);
                videoBtn.setBackgroundResource(R.drawable.media_pressed);
                examBtn.setTextColor(Color.WHITE);
                videoBtn.setTextColor(Color.BLACK);

            } else if (typeFlag.equals("examFragment")) {
                if (examFragment != null) {
                    select(examFragment);
                    examFragment.onActivityResult(requestCode, resultCode, data);
                }
                examBtn.setBackgroundResource(R.drawable.test_pressed);
                videoBtn.setBackgroundResource(R.drawable.media_normal);
                examBtn.setTextColor(Color.BLACK);
                videoBtn.setTextColor(Color.WHITE);

            }
        } else {// 保存或作答成功返回
            // finish() does not end this method, so a 201 result is still passed to the exam
            // fragment afterwards.
            if (resultCode == 201)
                finish();
            if (examFragment != null)
                examFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Only keys present in the result overwrite the model, and a key present with a null value
     * sets null. The next onStartExamAnswerCard call sends these values out again.
     */
    private void readResultIntent(Intent data) {
        if (data.hasExtra("quanswer")) {
            String _quanswer = data.getStringExtra("quanswer");
            if (workModel != null)
                workModel.setQuanswer(_quanswer);
        }
        if (data.hasExtra("comment")) {
            String _comment = data.getStringExtra("comment");
            if (workModel != null)
                workModel.setComment(_comment);
        }
        if (data.hasExtra("voicecomment")) {
            String _voicecomment = data.getStringExtra("voicecomment");
            if (workModel != null)
                workModel.setVoicecomment(_voicecomment);

        }

    }

    /**
     * Back is always consumed. Some students and the order-prompt users just finish; everyone else
     * gets the answer card instead and the screen stays open. All other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (UserType.getInstance().getUserFunctionType(1) == 3
                    && UserType.getInstance().isStudent()) {

                finish();
            }
            else if(("836".equals(iiprefix)||"9836".equals(iiprefix))&&UserType.getInstance().isParent()&&isNotBuytaoCan){
                finish();
            }

            else {
                onStartExamAnswerCard();
                if (isHasVideo || !UserType.getInstance().isTeacher()) {
                    if (videoFragment != null) {
                        videoFragment.getCurrentVideoIndex();
                        // onDestroy is called straight on the fragment here, while the fragment
                        // stays attached.
                        videoFragment.onDestroy();
                    }
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 确定是否结束作答
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("答案未提交，是否退出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Lite.media.release();
                WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Saves the exam view's current answers under "examViewList" in WorkCache and packs the
     * model's fields as extras for ExamWorkCardActivity. Its result returns as request 20. It
     * needs workModel, so it depends on initIntentData having run.
     */
    public void onStartExamAnswerCard() {
        Intent intent = new Intent(this, ExamWorkCardActivity.class);

        if (examFragment != null) {
            ExamView_lib examView = examFragment.getExamview();
            if (examView != null) {
                WorkCache.getInstance(WorkCacheEntry.class).saveListBaseExamBean("examViewList", examView.getAnswerData(false));
                String pascore = examView.getPascore();
                // An empty or null pascore sends no qascore; a non-numeric one makes
                // Integer.parseInt throw NumberFormatException.
                if (pascore != null && pascore.length() > 0)
                    intent.putExtra("qascore", Integer.parseInt(pascore));
            }
        }
        intent.putExtra("isEditExam", workModel.getIsEditExam());
        intent.putExtra("hasmarked", workModel.getHasmarked());
        intent.putExtra("uuid", uuid);
        if (workModel.getTitle() != null) {
            intent.putExtra("title", workModel.getTitle());
        }

        intent.putExtra("workid", workModel.getWorkId());
        intent.putExtra("stuSid", workModel.getStuSid());
        intent.putExtra("depid", workModel.getDepid());
        intent.putExtra("isWinterWork", workModel.getIsWinterWork());
        intent.putExtra("answercount", workModel.getAnswercount());
        intent.putExtra("savecount", workModel.getSavecount());
        intent.putExtra("qucontent", workModel.getQucontent());
        intent.putExtra("comment", workModel.getComment());
        intent.putExtra("voicecomment", workModel.getVoicecomment());
        intent.putExtra("quanswer", workModel.getQuanswer());
        intent.putExtra("attachaddrlistSize", workModel.getAttachaddrlistSize());
        intent.putExtra("allsocre", workModel.getAllsocre());
        intent.putExtra("pointname", workModel.getPointname());
        intent.putExtra("stuName", workModel.getStuName());
        intent.putExtra("status", workModel.getStatus());
        intent.putExtra("andesignscore", workModel.getAndesignscore());
        // Child extras go only for parents, matching the model fields set in initIntentData.
        if (UserType.getInstance().isParent()) {
            intent.putExtra("childName", workModel.getChildName());
            intent.putExtra("childSid", workModel.getChildSid());
        }
        this.startActivityForResult(intent, 20);
    }

}
