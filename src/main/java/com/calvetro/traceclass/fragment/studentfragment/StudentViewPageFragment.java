package com.calvetro.traceclass.fragment.studentfragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TcAction;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.application.AppConstant;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.bean.JsonRootBean;
import com.calvetro.traceclass.bean.Pprobe;
import com.calvetro.traceclass.data.LessionData;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.manager.ClipBoardManager;
import com.calvetro.traceclass.manager.StudentEventDataManager;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkDownloadPractice;
import com.calvetro.traceclass.network.NetWorkProcessHttpUpload;
import com.calvetro.traceclass.network.NetWorkProcessUploadImage;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.NetWorkHttpDownload;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.AnswerSelectDialog;
import com.calvetro.traceclass.view.AnswerfirstDialog;
import com.calvetro.traceclass.view.ConnectProgressDialog;
import com.calvetro.traceclass.view.NoScrollViewPager;
import com.calvetro.traceclass.view.RandomSelectStudentDialog;
import com.calvetro.traceclass.view.ScoreDialog;
import com.calvetro.traceclass.view.StudentMutalDialog;
import com.calvetro.traceclass.view.ViewPagerScroller;
import com.calvetro.traceclass.view.effect.CubeTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 学生端界面，包含主页和活动页两页
 */
public class StudentViewPageFragment extends Fragment implements Student_MainFragment.StudentEventOnItemClickListener, StudentMutalDialog.StudnetMutalCalBack {

    /**
     * 练习
     */
    public static final int EXERCISE = 1;
    /**
     * 加载任务
     */
    public static final int DOWNLOAD_TYPE_ACTION = 0x111;
    /**
     * 加载单元测试
     */
    public static final int DOWNLOAD_TYPE_EXAM = 0x112;
    /**
     * 重新加载任务
     */
    public static final int REDOWNLOAD_TYPE_ACTION = 0x113;
    /**
     * 自传资料
     */
    private static final int SELF_PROBE = 0;
    String filename, fileServicePath;
    boolean isFirst = true;
    FinshClassFragment finshClassFragment;
    NetWorkHttpDownload downloadManager = null;//下载工具
    NetWorkDownloadPractice practicdownloadManager = null;//练习下载工具
    String bmpPath;
    String pUrls;
    private FragmentActivity fragmentActivity;
    private boolean acNotipad = false;//练习白板是否打开
    private RelativeLayout titleLayout;
    private ImageView imageView;
    private AnimationDrawable anim;
    private AnswerSelectDialog answerSelectDialog;
    private AnswerfirstDialog answerfirstDialog;
    private TextView tv_braodcast;
    private RelativeLayout relativeLayout;
    private NoScrollViewPager mPager;
    private ArrayList<BaseFragment> pagerItemList = new ArrayList<BaseFragment>();
    private ViewPagerScroller mScroller;
    private ArrayList<String> pageImgUrlList = new ArrayList<String>();
    private BaseFragment.OnSendCMDListener onSendCMDListener;
    private MyAdapter pageAdapter;
    private MyPageChangeListener myPageChangeListener;
    public ClipBoardManager clipBoardManager;
    private long startTime;
    public ConnectProgressDialog alertDialog;
    /**
     * Receives the results of the practice upload started in submit(). mHandler uses the same
     * message codes for other purposes, so the handler passed to the uploader decides what a
     * result triggers.
     */
    Handler mHandlerEx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetWorkProcessHttpUpload.HTTPUPLOAD_ERROR:
                case NetWorkProcessHttpUpload.HTTPUPLOAD_EXCEPTION:
                    // Failures and unknown codes close the non-cancelable upload dialog that
                    // submit() opened.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;

                case NetWorkProcessHttpUpload.HTTPUPLOAD_SUCCESS://上传文件成功之后
                    // HTTPUPLOAD_SUCCESS here means the practice file reached the server. fileServicePath
                    // must be set before 200121 is sent, because setSendDataHashMap copies it into
                    // rfilepath. An empty path only shows a toast.
                    fileServicePath = (String) msg.obj;
                    if (fileServicePath != null && fileServicePath.length() > 0) {
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT, null); // 回调，上传文件成功后，通知服务器
                    } else {
                        ToastUtils.getInstance(TraceClassActivity.getInstance());
                        ToastUtils.showToast(TraceClassActivity.getInstance(), getString(R.string.view_probe_ok));
                    }
                    break;
                default:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
            }
        }

        ;
    };
    /**
     * 屏幕默认宽度
     */
    private int screenWidth;
    private String startTimedata;
    private int takePictureNum;
    private int recordingNum;
    private int multiSelectNum;
    private int screenHeight;
    String ptaskid;
    String puserid;


    int score = 100;
    private MaterialFragment materialFragment;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 上传截屏图片
                 */
                case 200:
                    // The upload runs on a new thread so network work stays off the UI thread. The
                    // screenshot file at bmpPath is deleted only after sendCMD returns.
                    final byte[] data = (byte[]) msg.obj;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            NetWorkProcessUploadImage.getInstance(TraceClassActivity.getInstance()).sendCMD(null,
                                    "jpg", String.valueOf(System.currentTimeMillis()), YJSCommandType.CMD_TYPE_STUDENT_UPLOAD_SCREEN, data, null);
                            File file = new File(bmpPath);
                            file.delete();

                        }
                    };
                    thread.start();

                    break;


                case NetWorkProcessHttpUpload.HTTPUPLOAD_SUCCESS:

                    // Share uploads started from the clipboard callback report HTTPUPLOAD_SUCCESS to this
                    // handler. fileServicePath and filename must both be set before 300021 is
                    // sent, because setSendDataHashMap reads them for rfilepath and rfilename.
                    fileServicePath = (String) msg.obj;
                    filename = getFileName(clipBoardManager.sharepath);
                    if (onSendCMDListener != null) {
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_SEND_SHARE, null); // 回调，上传文件成功后，通知服务器
                    }
                    break;
                case NetWorkProcessHttpUpload.HTTPUPLOAD_ERROR:
                case NetWorkProcessHttpUpload.HTTPUPLOAD_EXCEPTION:
                    ToastUtils.showToast(getActivity(), "上传失败");
                    break;
                case DOWNLOAD_TYPE_ACTION:
                case REDOWNLOAD_TYPE_ACTION:
                    try {
                        if (student_mainFragment.operatingAnim != null) {
                            student_mainFragment.stopsynchronAnimate();
                        }
                        //打开练习白板
                        startActToEdit(null, EXERCISE, null);
                        // The flag is kept both in the field and in tableCache. The event handlers
                        // in processBaseNetWorkData read the cached string, not the field, to
                        // decide whether the whiteboard must be saved and closed.
                        acNotipad = true;
                        Lite.tableCache.saveString("acNotipad", "true");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case NetWorkHttpDownload.RETRY_AUTO_DOWNLOAD:
                    if (student_mainFragment.operatingAnim != null) {
                        student_mainFragment.stopsynchronAnimate();
                    }
                    break;
                case DOWNLOAD_TYPE_EXAM:
                    ExamFragment examFragment = new ExamFragment();
                    // For this code msg.obj must be an Exam.
                    Exam exam = (Exam) msg.obj;
                    examFragment.processNetWork(StudentViewPageFragment.this, exam);
                    examFragment.setOnSendCMDListener(onSendCMDListener);
                    initClassActivity(examFragment);
                    if (student_mainFragment.operatingAnim != null) {
                        student_mainFragment.stopsynchronAnimate();
                    }
                    break;

                case 1000:
                    String taskid = (String) msg.obj;
                    if (taskid != null) {
                        int process = msg.arg1;
                        // -1 means no row in the main list has this task id, and the progress
                        // update is dropped.
                        int position = student_mainFragment.findUpdateViewPosition(taskid);
                        if (position != -1) {
                            student_mainFragment.updateView(position, process);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    String practiceactionId;
    private String actionName;
    private int broadcastType = 0;
    boolean showDefaultPage = false;
    public boolean isbbtselfopration = false;
    private int pageNum = -1;
    String filePath;

    String selectAnser;
    StudentNetFragment stuStudentNetFragment;
    Student_MainFragment student_mainFragment;//主界面

    /**
     * Pushes the listener to the pages already in the list. Pages created later get it set one by
     * one as they are built.
     */
    public void setOnSendCMDListener(BaseFragment.OnSendCMDListener onSendCMDListener) {
        this.onSendCMDListener = onSendCMDListener;
        Iterator<BaseFragment> it = pagerItemList.iterator();
        while (it.hasNext()) {
            BaseFragment fg = it.next();
            fg.setOnSendCMDListener(onSendCMDListener);
        }
    }

    Student_ActivityFragment student_activityFragment;//主界面滑动的activity

    /**
     * 获取头部布局的高度
     *
     * @return
     */
    public int getTitleLayoutHeight() {
        return titleLayout.getHeight();
    }

    /**
     * Builds no pages. student_mainFragment and student_activityFragment are created only by the
     * other constructor.
     */
    public StudentViewPageFragment() {
    }

    /**
     * Page order is fixed: the main page sits at index 0 and the activity page at index 1.
     * isFirst, isEnd and the page switch code depend on this order.
     */
    public StudentViewPageFragment(boolean isStau) {
        student_mainFragment = new Student_MainFragment(this, isStau);
        student_mainFragment.setStuEventOnItemClickListener(this);

        student_activityFragment = new Student_ActivityFragment();
        pagerItemList.add(student_mainFragment);
        pagerItemList.add(student_activityFragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.view_pager_student, null);

        fragmentActivity = getActivity();
        titleLayout = (RelativeLayout) mView.findViewById(R.id.head_layout);
        imageView = (ImageView) mView.findViewById(R.id.imageview);
        tv_braodcast = (TextView) mView.findViewById(R.id.tv_braodcast);
        relativeLayout = (RelativeLayout) mView.findViewById(R.id.broadcastRelative);
        mPager = (NoScrollViewPager) mView.findViewById(R.id.pager);
        mPager.setPageTransformer(true, new CubeTransformer());//滑动效果
        mPager.setNoScroll(true);

        imageView.setBackgroundResource(R.drawable.broadcast);
        anim = (AnimationDrawable) imageView.getBackground();

        screenWidth = ((TraceClassActivity) getActivity()).getScreenWidth();
        //截屏回调
        clipBoardManager = ClipBoardManager.getClipBoardManager(TraceClassActivity.getInstance(), new ClipBoardManager.ClipDataCallBack() {

            @Override
            public void clipDataCallBack(Intent intent, String clip_data) {
                // bmpPath must be set before sendPicToServe, because the upload thread for code
                // 200 deletes the file at bmpPath after sending.
                bmpPath = clip_data;
                sendPicToServe(clip_data);
                if (clip_data.equals("OK")) {
                    onClicacNotipad();
                    if (LiteEdu.tableCache.readString("pisgroup").equals("1")) { //分组
                        if (pUrls != null) {
                            // While a screen capture is in progress, the shared file download is
                            // deferred by 2000 ms.
                            if (isCuting) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clipBoardManager.getShareweburlfile(pUrls);    //处理分享文件下载
                                    }
                                }, 2000);
                            } else {
                                clipBoardManager.getShareweburlfile(pUrls);    //处理分享文件下载
                            }
                        }
                    }
                }
            }

            @Override
            public void clipDataCallBack(Intent intent, String clip_data, String msgType) {
                if (msgType.equals(AppConstant.ClipboardLabel_Share_Receive)) {
                    NetWorkProcessHttpUpload uploadHelper = new NetWorkProcessHttpUpload(TraceClassActivity.getInstance());
                    uploadHelper.uploadFile(mHandler, clip_data);
                }
            }
        });

        try {
            // ViewPager keeps its Scroller in a private field, so it is swapped by reflection for
            // a ViewPagerScroller whose duration onPageSelected can set. If any step throws, the
            // pager keeps its own scroller and mScroller stays null.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new ViewPagerScroller(mPager.getContext(), new AccelerateInterpolator());
            mField.set(mPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pageAdapter = new MyAdapter(getFragmentManager());
        mPager.setAdapter(pageAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The external listener is notified for every page, before the local switch runs.
                if (myPageChangeListener != null)
                    myPageChangeListener.onPageSelected(position);

                switch (position) {
                    case 0:
                        Drawable drawable = getResources().getDrawable(R.drawable.btn_icon_home);
                        //这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        // Page 0 scrolls in 500 ms and page 1 in 300 ms. Returning to page 0
                        // releases the activity page's content. The floating button shows only on
                        // page 0, and only once initMainFragment has enabled self-operation.
                        mScroller.setScrollDuration(500);
                        student_activityFragment.onRelease();
                        if (isbbtselfopration)
                            student_mainFragment.hidefolatingbtn(false);

                        break;
                    case 1:
                        if (isbbtselfopration)
                            student_mainFragment.hidefolatingbtn(true);
                        mScroller.setScrollDuration(300);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * True while the main page at index 0 is current.
     */
    public boolean isFirst() {
        return mPager.getCurrentItem() == 0 ? true : false;
    }

    public boolean isEnd() {
        return mPager.getCurrentItem() == pagerItemList.size() - 1 ? true : false;
    }

    public void setMyPageChangeListener(MyPageChangeListener l) {
        this.myPageChangeListener = l;
    }

    /**
     * Decodes an image file into a bitmap. Returns null when decoding runs out of memory.
     */
    public Bitmap getLoacalBitmap(String url) {
        FileInputStream _fis = null;
        try {
            _fis = new FileInputStream(url);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        // 100 * 1024 * 5 = 512,000 bytes of decode scratch space. RGB_565 stores 2 bytes per pixel
        // instead of the 4 used by ARGB_8888, so a 1920x1080 image needs about 4.1 MB rather than
        // 8.3 MB. inSampleSize 1 keeps full resolution.
        bitmapOptions.inTempStorage = new byte[100 * 1024 * 5];

        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        bitmapOptions.inSampleSize = 1;

        bitmapOptions.inPurgeable = true;

        bitmapOptions.inInputShareable = true;
        try {
            // An out-of-memory error during decoding is caught and turned into a null result.
            bitmap = BitmapFactory.decodeStream(_fis, null, bitmapOptions);
        } catch (OutOfMemoryError OOM) {
            OOM.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Posts the encoded image to mHandler as code 200, which uploads it on a worker thread.
     * Nothing is sent if the bitmap could not be loaded.
     */
    public void sendPicToServe(String bmapPath) {
        try {
            Bitmap b = getLoacalBitmap(bmapPath);
            if (b != null) {
                byte[] datapic = ImageUtils.Bitmap2Bytes(b);
                Message _msg = new Message();
                _msg.obj = datapic;
                _msg.what = 200;
                mHandler.sendMessage(_msg);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * 初始化主界面
     *
     * @param params
     */
    public void initMainFragment(HashMap params) {
        // When present, pstuoperatingenable must be an Integer. If it is 1, the floating button is
        // shown or hidden to match the current page, the same rule onPageSelected applies.
        // isbbtselfopration is only ever set to true here.
        student_mainFragment.initMainFragment(params);

        if (params.containsKey("pstuoperatingenable")) {

            int enable = (Integer) params.get("pstuoperatingenable");
            // 判断老师是否允许本人操作
            if (enable == 1) {
                student_mainFragment.initstudentfloatbox(getActivity());

                if (mPager.getCurrentItem() == 0)
                    student_mainFragment.hidefolatingbtn(false);
                else
                    student_mainFragment.hidefolatingbtn(true);
                isbbtselfopration = true;
            }
        }

    }

    public void setPagerScroll(boolean enableScroll) {
        mPager.setNoScroll(!enableScroll);

    }

    public void changePageNum(int start) {
        student_mainFragment.changePageNum(start);
    }

    public boolean getOpentPage() {
        return student_mainFragment.isOpentPage;
    }

    /**
     * Handles one event by pid, then always forwards the same event to both pages, whether or not
     * a case here handled it.
     */
    public void processBaseNetWorkData(NetWorkDataBean netWorkData, byte[] bt) {
        int pid = netWorkData.getPid();
        switch (pid) {
            case YJSCommandType.CMD_TYPE_STUDENT_NETADDRESS: {

                // Before a new activity page is shown, this sequence closes any open page or note
                // activity, ends full-screen mode and saves and closes an open exercise
                // whiteboard. The same sequence recurs in the cases below and must run before
                // initClassActivity switches pages.
                if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
                    TcAction.sendKilltopactivity(getActivity());
                    student_mainFragment.isOpentPage = false;
                    ((TraceClassActivity) getActivity()).setNoteOpen(false);
                }
                if (StringCompat.isNotNull(LiteEdu.tableCache.readString("isfullscrean")) && LiteEdu.tableCache.readString("isfullscrean").equals("y")) {
                    TcAction.sendKilltopactivity(getActivity());
                    LiteEdu.tableCache.saveString("isfullscrean", "n");
                }
                if (Lite.tableCache.readString("acNotipad") != null && Lite.tableCache.readString("acNotipad").equals("true")) {
                    clipBoardManager.SaveAndExit();
                    Lite.tableCache.saveString("acNotipad", "false");
                }
                HashMap<String, Object> netParam = netWorkData.getParams();
                String webUrl = (String) netParam.get("pweburl");
                stuStudentNetFragment = new StudentNetFragment();
                stuStudentNetFragment.processNetWorkData(StudentViewPageFragment.this, webUrl);
                stuStudentNetFragment.setOnSendCMDListener(onSendCMDListener);
                initClassActivity(stuStudentNetFragment);
                if (student_mainFragment.operatingAnim != null) {
                    student_mainFragment.stopsynchronAnimate();
                }
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_CLOSE_NET:
                // 收到关闭网页消息
                HashMap<String, Object> param = netWorkData.getParams();
                String _swebUrl = (String) param.get("pweburl");
                if (stuStudentNetFragment != null) {
                    stuStudentNetFragment.close_netFragment(_swebUrl);
                }
                break;

            case YJSCommandType.CMD_TYPE_STUDENT_MT_FINISH_CLASS:// 下课
                if (acNotipad) {
                    clipBoardManager.SaveAndExit();
                }
                showStudentFinshClass();
                break;
            case YJSCommandType.CMD_TYPE_STUDENT_MT_SELFPROBE: {// 资料
                if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
                    TcAction.sendKilltopactivity(getActivity());
                    student_mainFragment.isOpentPage = false;
                    ((TraceClassActivity) getActivity()).setNoteOpen(false);
                }
                if (StringCompat.isNotNull(LiteEdu.tableCache.readString("isfullscrean")) && LiteEdu.tableCache.readString("isfullscrean").equals("y")) {
                    TcAction.sendKilltopactivity(getActivity());
                    LiteEdu.tableCache.saveString("isfullscrean", "n");
                }
                if (Lite.tableCache.readString("acNotipad") != null && Lite.tableCache.readString("acNotipad").equals("true")) {
                    clipBoardManager.SaveAndExit();
                    Lite.tableCache.saveString("acNotipad", "false");
                }
                TraceClassActivity.playNotifyRingtone(TraceClassActivity.getInstance());
                materialFragment = new MaterialFragment();

                String probeId = (String) netWorkData.getParams().get("pprobeid");
                // The whole event is cached as JSON under its probe id so that onClickMaterialItem
                // can rebuild it later. actionID is overwritten by each new material, test,
                // practice or question.
                LiteEdu.tableCache.saveString("actionID", probeId); // 保存actionId
                String jsonString = JSON.toJSONString(netWorkData);
                LiteEdu.tableCache.saveString(probeId, jsonString);
                LiteEdu.tableCache.saveString(probeId + "_", "false");
                openMaterialFragment(netWorkData, null);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_MT_EXAM: {// 单元测试
                HashMap<String, Object> map = netWorkData.getParams();
                TraceClassActivity.playNotifyRingtone(TraceClassActivity.getInstance().getApplicationContext());
                String examId = (String) map.get("ptestid");
                LiteEdu.tableCache.saveString("actionID", examId); // 保存actionId
                String examName = (String) map.get("ptestname");
                Exam exam = new Exam();
                exam.setExamId(examId);
                exam.setExamName(examName);
                String examUrl = (String) map.get("purl");
                if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
                    TcAction.sendKilltopactivity(getActivity());
                    student_mainFragment.isOpentPage = false;
                    ((TraceClassActivity) getActivity()).setNoteOpen(false);
                }
                if (StringCompat.isNotNull(LiteEdu.tableCache.readString("isfullscrean")) && LiteEdu.tableCache.readString("isfullscrean").equals("y")) {
                    TcAction.sendKilltopactivity(getActivity());
                    LiteEdu.tableCache.saveString("isfullscrean", "n");
                }
                if (Lite.tableCache.readString("acNotipad") != null && Lite.tableCache.readString("acNotipad").equals("true")) {
                    clipBoardManager.SaveAndExit();
                    Lite.tableCache.saveString("acNotipad", "false");
                }
                //下载单元测试
                fileDownloadDialog(DOWNLOAD_TYPE_EXAM, exam, examUrl);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_MT_CLASSACTION_DOWNFILE: {// 练习
                // startTime is the reference point for rusetime when the practice is submitted
                // with 200121.
                startTime = System.currentTimeMillis();
                HashMap<String, Object> map = netWorkData.getParams();
                if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
                    TcAction.sendKilltopactivity(getActivity());
                    student_mainFragment.isOpentPage = false;
                    ((TraceClassActivity) getActivity()).setNoteOpen(false);
                }
                if (StringCompat.isNotNull(LiteEdu.tableCache.readString("isfullscrean")) && LiteEdu.tableCache.readString("isfullscrean").equals("y")) {
                    TcAction.sendKilltopactivity(getActivity());
                    LiteEdu.tableCache.saveString("isfullscrean", "n");
                }
                practiceactionId = (String) map.get("pactivityid");
                LiteEdu.tableCache.saveString("actionID", practiceactionId);
                actionName = (String) map.get("pactivityname");
                String activityurl = (String) map.get("pactivityurl");
                // "HH:mm" keeps only hour and minute, e.g. 14:05, for the student event record.
                SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                //获取系统的日期
                Date curDate = new Date(System.currentTimeMillis());
                startTimedata = sdfs.format(curDate);
                student_mainFragment.refreshActivityList();
                StudentEventDataManager.getstudentEventManager().saveData(TraceClassActivity.getInstance(), practiceactionId, 1, actionName, startTimedata, "", "");
                //下载试卷
                DownloadpracticDialog(DOWNLOAD_TYPE_ACTION, practiceactionId, activityurl);
                break;
            }

            case YJSCommandType.CMD_TYPE_STUDENT_MT_IMMEDIATE_ANSWER: { // 抢答、随机点名
                HashMap<String, Object> answerNetData = netWorkData.getParams();
                Integer type = (Integer) answerNetData.get("ptype");

                // ptype must be present. Type 1 is race answering and type 3 is random roll call.
                if (type == 1) {
                    Integer answerSucess = (Integer) answerNetData.get("psuccess");
                    if (answerSucess != null && answerSucess == 1) {
                        // The answer counter is persisted through LessionData, so it outlives this
                        // fragment. For example, a stored 2 becomes 3 after a won race.
                        int answer = LessionData.getInstance().getIntegerValue(getActivity(), "answer_count") + 1;
                        LessionData.getInstance().setIntegerValue(getActivity(), "answer_count", answer);
                        updataAnswer(answer);
                        ToastUtils.showToast(TraceClassActivity.getInstance(), getString(R.string.race_answer_sucess));


                    } else {
                        showResponder();
                    }
                    if (student_mainFragment.operatingAnim != null) {
                        student_mainFragment.stopsynchronAnimate();
                    }
                } else if (type == 3) {
                    String pstudentname = (String) answerNetData.get("pstudentname");
                    if (pstudentname == null) {
                        // A missing name still shows the dialog, with only the suffix text.
                        showRadndomSelecteDialog("");
                    } else {
                        showRadndomSelecteDialog(pstudentname);
                    }
                }

                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENG_CLOSE_VOTING: // 关闭客观题选择框
                if (answerSelectDialog != null && answerSelectDialog.isShowing()) {
                    answerSelectDialog.dismiss();
                }
                break;

            case YJSCommandType.CMD_TYPE_STUDENT_SELFCHOSE_GROUP: {
                HashMap<String, Object> map = netWorkData.getParams();
                ArrayList<HashMap> _incomelist_data =
                        (ArrayList<HashMap>) map.get("pgroupinfo");
                if (_incomelist_data != null && _incomelist_data.size() > 0) {
                    student_mainFragment.showGroupSelectDialog(_incomelist_data);
                }
                break;
            }


            case YJSCommandType.CMD_TYPE_STUDENT_MT_IMMEDIATE_TEST: {
                //                提问：多选、拍照、录音
                HashMap<String, Object> netParam = netWorkData.getParams();
                Integer type = (Integer) netParam.get("ptype");
                // A question carries no id of its own here, so a random UUID becomes the actionID.
                LiteEdu.tableCache.saveString("actionID", UUID.randomUUID().toString()); // 保存actionId

                if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
                    TcAction.sendKilltopactivity(getActivity());
                    student_mainFragment.isOpentPage = false;
                    ((TraceClassActivity) getActivity()).setNoteOpen(false);
                }
                if (StringCompat.isNotNull(LiteEdu.tableCache.readString("isfullscrean")) && LiteEdu.tableCache.readString("isfullscrean").equals("y")) {
                    TcAction.sendKilltopactivity(getActivity());
                    LiteEdu.tableCache.saveString("isfullscrean", "n");
                }
                if (Lite.tableCache.readString("acNotipad") != null && Lite.tableCache.readString("acNotipad").equals("true")) {
                    clipBoardManager.SaveAndExit();
                    Lite.tableCache.saveString("acNotipad", "false");
                }
                String eventName;
                switch (type) {
                    case 6:
                        // Each question kind has its own counter, which is appended to its title.
                        // For example, the third photo question gets the photo string followed by
                        // 3. These counters are only ever incremented in this fragment.
                        takePictureNum = takePictureNum + 1;
                        TakingPicturesFragment takingPicturesFragment = new TakingPicturesFragment();
                        eventName = getString(R.string.photo_question) + takePictureNum;
                        takingPicturesFragment.processNetWork(StudentViewPageFragment.this, netWorkData, eventName); //新建一个Fragment 布局
                        takingPicturesFragment.setOnSendCMDListener(onSendCMDListener);
                        initClassActivity(takingPicturesFragment);
                        if (student_mainFragment.operatingAnim != null) {
                            student_mainFragment.stopsynchronAnimate();
                        }

                        break;
                    case 2: // 多选作业
                        if (netParam != null) {
                            Integer _statetype = (Integer) netParam.get("ptype");
                            if (_statetype != null) {
                                _statetype.intValue();
                            }
                            multiSelectNum++;
                            MultiSelectFragment multiSelectFragment = new MultiSelectFragment();
                            multiSelectFragment.getProcessDate(netWorkData);
                            String multiName = getString(R.string.view_test_multiple) + multiSelectNum;
                            multiSelectFragment.processNetWork(StudentViewPageFragment.this, netWorkData, multiName);
                            multiSelectFragment.setOnSendCMDListener(onSendCMDListener);
                            initClassActivity(multiSelectFragment);
                        }
                        if (student_mainFragment.operatingAnim != null) {
                            student_mainFragment.stopsynchronAnimate();
                        }

                        break;
                    case 7: //录音提问
                        recordingNum = recordingNum + 1;
                        SoundRecorderFragMent soundRecorderFragMent = new SoundRecorderFragMent();
                        String recordName = getString(R.string.recording_question) + recordingNum;
                        soundRecorderFragMent.processNetwork(StudentViewPageFragment.this, netWorkData, recordName);
                        soundRecorderFragMent.setOnSendCMDListener(onSendCMDListener);
                        initClassActivity(soundRecorderFragMent);
                        if (student_mainFragment.operatingAnim != null) {
                            student_mainFragment.stopsynchronAnimate();
                        }
                        break;
                }
                break;

            }


            case YJSCommandType.CMD_TYPE_STUDENT_MT_START_SYNC: {// 翻上翻下页
                // Page turns apply only while the main page is in front. showStudentContext clears
                // isFirst, and backMainActivity sets it again.
                if (isFirst) {
                    HashMap<String, Object> params = netWorkData.getParams();
                    Integer pagenum = (Integer) params.get("ppagenum");
                    if (pagenum != null) {
                        int page = pagenum.intValue();
                        showStudentContext(page);
                    }
                }
                if (student_mainFragment.operatingAnim != null) {
                    student_mainFragment.stopsynchronAnimate();
                }
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_MT_CUTSCREEN: // 开始截屏
                // isCuting also gates onClicacNotipad and delays the shared file download in the
                // clipboard callback.
                isCuting = true;
                if (Lite.tableCache.readString("acNotipad") != null) {
                    if (Lite.tableCache.readString("acNotipad").equals("true")) {
                        acNotipad = true;
                    } else {
                        acNotipad = false;
                    }
                    if (acNotipad) {
                        clipBoardManager.startShot();
                    }
                }
                if (student_mainFragment.operatingAnim != null) {
                    student_mainFragment.stopsynchronAnimate();
                }

                break;


            case YJSCommandType.CMD_TYPE_STUDENT_MT_CUTSCREEN_STOP: // 结束截屏
                isCuting = false;
                // Ending a capture reaches the clipboard manager only on tablets.
                if (CommonTool.isTablet(TraceClassActivity.getInstance())) {
                    if (Lite.tableCache.readString("acNotipad") != null) {
                        if (Lite.tableCache.readString("acNotipad").equals("true")) {
                            acNotipad = true;
                        } else {
                            acNotipad = false;
                        }
                        if (acNotipad) {
                            clipBoardManager.endShot();
                        }
                    }
                }
                if (student_mainFragment.operatingAnim != null) {
                    student_mainFragment.stopsynchronAnimate();
                }
                break;

            case YJSCommandType.CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT: // 练习提交结果
                if (netWorkData.getRet() == 1) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    ToastUtils.showToast(TraceClassActivity.getInstance(), getString(R.string.submit_success));
                }
                break;

            case YJSCommandType.CMD_TYPE_RECEIVE_APPRAISAL_SCORE: {
                synchronized (this) {
                    HashMap<String, Object> map = netWorkData.getParams();
                    if (netWorkData.getRet() == 1 && netWorkData.getPbserrcode() == 0) {
                        // When ret is 1 and pbserrcode is 0, ppoint must be a non-null Integer.
                        Integer score = (Integer) map.get("ppoint");

                        final ScoreDialog scoreDialog = new ScoreDialog(getActivity(), score.toString());
                        Display d = getActivity().getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = scoreDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                        // For example, a display 1080 px high and 1920 px wide gives a dialog 324
                        // px high and 1152 px wide. The dialog closes itself after 3 seconds.
                        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
                        p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
                        scoreDialog.getWindow().setAttributes(p);
                        scoreDialog.show();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                scoreDialog.dismiss();

                            }
                        }, 3000);
                    }
                }

                break;
            }

            case YJSCommandType.CMD_TYPE_STUDENT_GET_SHARELIST: { //发送分享地址
                if (netWorkData.getParams() != null) {
                    // Kept for the clipboard callback, which downloads this shared file after a
                    // capture in group mode.
                    pUrls = (String) netWorkData.getParams().get("pweburl");

                }
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_GET_SHARE: { // 分享文件
                String shareurl = (String) netWorkData.getParams().get("pfilepath");
                clipBoardManager.noticeShare(shareurl);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT_PASSIVITY: { // 练习关闭
                if (clipBoardManager != null) {
                    clipBoardManager.SaveAndExit();
                }

                SimpleDateFormat sdfs1 = new SimpleDateFormat("HH:mm");
                //获取系统的日期
                Date curDate1 = new Date(System.currentTimeMillis());
                String endTime = sdfs1.format(curDate1);
                // Closes the practice event with an HH:mm end time. The whiteboard flag is then
                // cleared both in the field and in tableCache.
                StudentEventDataManager.getstudentEventManager().updateStudentPractic(TraceClassActivity.getInstance(), practiceactionId, endTime);
                student_mainFragment.refreshActivityList();
                acNotipad = false;
                Lite.tableCache.saveString("acNotipad", "false");
                if (student_mainFragment.operatingAnim != null) {
                    student_mainFragment.stopsynchronAnimate();
                }
                break;
            }
            case YJSCommandType.CMD_TYPE_TEACHER_STUDENT_SCORE: {
                HashMap<String, Object> hashMap = netWorkData.getParams();
                if (netWorkData.getRet() == 1) {
                    // Task, user and name are kept for the 300020 reply that StudentMutalCalBack
                    // sends once the student picks a score. The dialog closes itself after 5
                    // seconds.
                    ptaskid = (String) hashMap.get("ptaskid");
                    puserid = (String) hashMap.get("puserid");
                    pstudentname = (String) hashMap.get("pstudentname");
                    final StudentMutalDialog studentMutalDialog = new StudentMutalDialog(getActivity(), pstudentname, screenWidth);
                    studentMutalDialog.setOnStudentMutalCalBack(this);
                    Display d = getActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = studentMutalDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                    p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
                    p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
                    studentMutalDialog.getWindow().setAttributes(p);
                    studentMutalDialog.show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            studentMutalDialog.dismiss();

                        }
                    }, 5000);
                }

                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_OPEN_VOTING_MACHINES: // 选择客观题选择题
                HashMap<String, Object> votingparams = netWorkData.getParams();
                // paperid is sent back as rpaperid, together with the chosen answer, under 100188.
                paperid = (String) votingparams.get("ppaperid");
                showAnswerSelectDialog();
                break;

            default:
                break;
        }

        Iterator<BaseFragment> it = pagerItemList.iterator();
        while (it.hasNext()) {
            BaseFragment fg = it.next();
            fg.processBaseNetWorkData(netWorkData, bt);
        }
    }

    String pstudentname;

    /**
     * Opens a material page and records a type 3 student event with its start time. bmapPath may
     * be null.
     */
    public void openMaterialFragment(NetWorkDataBean netWorkDataBean, String bmapPath) {
        materialFragment = new MaterialFragment();
        materialFragment.getprocessData(StudentViewPageFragment.this, netWorkDataBean);
        materialFragment.setPicpath(bmapPath);
        materialFragment.setOnSendCMDListener(onSendCMDListener);
        initClassActivity(materialFragment);
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        //获取系统的日期
        Date curDate = new Date(System.currentTimeMillis());
        String startTime = sdfs.format(curDate);

        if (netWorkDataBean.getParams() != null) {

            String probeId = (String) netWorkDataBean.getParams().get("pprobeid");
            String probename = (String) netWorkDataBean.getParams().get("pprobename");
            StudentEventDataManager.getstudentEventManager().saveData(getActivity(), probeId, 3, probename, startTime, "", null);
        }
        if (student_mainFragment.operatingAnim != null) {
            student_mainFragment.stopsynchronAnimate();
        }
    }

    public void showStudentContext(int pagenum) {
        if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
            TcAction.sendKilltopactivity(getActivity());
            student_mainFragment.isOpentPage = false;
            ((TraceClassActivity) getActivity()).setNoteOpen(false);

        }
        // Marks the main page as no longer in front, so page turns (210041) are ignored until
        // backMainActivity runs.
        isFirst = false;
        BroadCastContextFragment broadCastContextFragment = new
                BroadCastContextFragment(fragmentActivity, StudentViewPageFragment.this, pagenum,
                student_mainFragment.getImageUrlList(), student_mainFragment.getPageImgUrlList());
        broadCastContextFragment.setOnSendCMDListener(onSendCMDListener);
        initClassActivity(broadCastContextFragment);
    }

    /**
     * 提问返回抢答
     */
    public void showResponder() {

        answerfirstDialog = new AnswerfirstDialog(getActivity());
        answerfirstDialog.iv_hammer1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before sending, so a second tap cannot send 200004 again.
                answerfirstDialog.iv_hammer1.setClickable(false);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_RESPONDER, null);
                answerfirstDialog.dismiss();
                answerfirstDialog.iv_hammer1.setBackgroundResource(R.drawable.hammer1);

            }
        });

    }

    public void showNetPage() {


        StudentNetFragment stuStudentNetFragment = new StudentNetFragment();
        stuStudentNetFragment.setOnSendCMDListener(onSendCMDListener);
        stuStudentNetFragment.processNetWorkData(StudentViewPageFragment.this, null);
        initClassActivity(stuStudentNetFragment);

    }

    public void showStudentFinshClass() {
        if (student_mainFragment.isOpentPage || ((TraceClassActivity) getActivity()).getNoteOpen()) {
            TcAction.sendKilltopactivity(getActivity());
            student_mainFragment.isOpentPage = false;
            ((TraceClassActivity) getActivity()).setNoteOpen(false);

        }
        // The finish-class page is created once and reused for every later class end.
        if (finshClassFragment == null)
            finshClassFragment = new FinshClassFragment(StudentViewPageFragment.this);
        finshClassFragment.setOnSendCMDListener(onSendCMDListener);
        initClassActivity(finshClassFragment);

    }

    /**
     * Returns the first non-empty loading message, asking the main page before the activity page.
     * Returns null when neither has one.
     */
    public String getSendLoadingMsg(int cmdtype) {
        Iterator<BaseFragment> it = pagerItemList.iterator();
        while (it.hasNext()) {
            BaseFragment fg = it.next();
            String msg = fg.getSendLoadingMsg(cmdtype);
            if (msg != null && msg.length() > 0)
                return msg;
        }

        return null;
    }

    public void finishClass() {
    }

    public void refreshStudentName() {
        try {
            student_mainFragment.refreshStudentName();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pages fill sendMap first. Keys put below overwrite any that the pages set under the same
     * name.
     */
    public void setSendDataHashMap(Object obj, int cmdtype, HashMap<String, Object> sendMap) {
        Iterator<BaseFragment> it = pagerItemList.iterator();
        while (it.hasNext()) {
            BaseFragment fg = it.next();
            fg.setSendDataHashMap(obj, cmdtype, sendMap);
        }
        //        学生ID
        String studentId = Lite.tableCache.readString("studentId");

        //        学生名字
        String studentName = LiteEdu.tableCache.readString("studentName");

        //        学生组ID
        String groupid = LiteEdu.tableCache.readString("groupid");
        switch (cmdtype) {
            case YJSCommandType.CMD_TYPE_STUDENT_RESPONDER: {
//                抢答
                String studentid = Lite.tableCache.readString("studentId");
                sendMap.put("rstudentid", studentid);

                break;
            }

            case YJSCommandType.CMD_TYPE_STUDENT_VOTING_ANSERS: {
                sendMap.put("rpaperid", paperid);
                sendMap.put("ranswer", selectAnser);
                sendMap.put("ruserid", studentId);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_SEND_SHARE: {//分享回传到服务器
                sendMap.put("ruserid", studentId);
                sendMap.put("rgroupid", groupid);
                sendMap.put("rusername", studentName);
                sendMap.put("rfilename", filename);
                sendMap.put("rfilepath", fileServicePath);
                sendMap.put("rtaskid", practiceactionId);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_GET_SHARELIST: {
                sendMap.put("rtaskid", practiceactionId);
                sendMap.put("rgroupid", groupid);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_ACTION_CLASS_SUBMIT: {//完成练习
                sendMap.put("rstudentid", studentId);
                long time = System.currentTimeMillis(); //获取当前时间戳
                // Milliseconds since the practice event arrived. For example, starting at
                // 10:00:00.000 and submitting at 10:02:30.000 gives 150000. If no practice event
                // was received, startTime is 0 and this is the full current epoch time.
                long usetime = time - startTime; //得到所用的时间（毫秒）
                sendMap.put("rusetime", usetime);
                sendMap.put("rfiletype", "tbk");
                sendMap.put("rtaskid", practiceactionId);
                sendMap.put("rfilepath", fileServicePath);
                break;
            }

            case YJSCommandType.CMD_TYPE_SUBMIT_APPRAISAL_SCORE: {
                sendMap.put("rtaskid", ptaskid);
                sendMap.put("rfromid", studentId);
                sendMap.put("rtoid", puserid);
                // score stays 100 until StudentMutalCalBack stores the student's choice.
                sendMap.put("rpoint", score);
                break;
            }
            case YJSCommandType.CMD_TYPE_STUDENT_SENDGROUPTO_SERVICE: {
                sendMap.put("rstudentid", studentId);
                sendMap.put("rgroupid", student_mainFragment.selectgroupid);
                sendMap.put("rstudentname", studentName);

                break;
            }
            default:
                break;
        }
    }


    /**
     * 获取指定文件的文件名，后缀名
     *
     * @param pathandname 包含路径的文件名
     * @return 包含后缀名的文件名
     */
    public String getFileName(String pathandname) {
        // Returns null when the file does not exist, in which case rfilename is sent as null.
        File file = new File(pathandname);
        if (file.exists()) {
            return file.getName();
        } else {
            return null;
        }
    }

    /**
     * 初始化视图
     *
     * @param fragment
     */
    public void initClassActivity(BaseFragment fragment) {
        // Only the web page and the exam detail page let the student swipe back to the main page;
        // every other page locks the pager. The pager always switches to page 1.
        if (fragment instanceof StudentNetFragment || fragment instanceof ExamDetailFragMent) {
            mPager.setNoScroll(false);
        } else {
            mPager.setNoScroll(true);
        }
        student_activityFragment.initActivityFragment(fragment);
        mPager.setCurrentItem(1);
    }

    /**
     * 初始化指向 暂存值
     *
     * @param num
     */
    public void setBroadCastPageNum(int num) {
        // -1 means no stored page. backMainActivity restores the main page index only when one is
        // stored.
        pageNum = num;
    }

    /**
     * 返回首页
     */
    public void backMainActivity() {
        isFirst = true;

        mPager.setCurrentItem(0);
        student_mainFragment.refreshActivityList();
        if (pageNum != -1) {
            student_mainFragment.setCurrentPageIndex(pageNum);
        }

        student_activityFragment.backFragment();
        if (getView() != null && getView().getRootView() != null) {

            // Redraws immediately and again after a delay: 1000 ms for the view root, 500 ms for
            // the decor view.
            getView().getRootView().postInvalidate();
            getView().getRootView().postInvalidateDelayed(1000);
        }

        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().postInvalidate();
            getActivity().getWindow().getDecorView().postInvalidateDelayed(500);

        }

        // Media playback is released whenever the student returns to the main page.
        Lite.media.release();
    }

    public void updataPraise(int mount) {
        student_mainFragment.updataPraise(mount);
    }

    /**
     * 网络获取资源
     *
     * @param downloadType 下载类型
     * @param exam         单元测试对象
     * @param path         路径
     */
    private void fileDownloadDialog(final int downloadType, Exam exam, String path) {
        downloadManager = new NetWorkHttpDownload(TraceClassActivity.getInstance());
        downloadManager.download(downloadType, exam, path, mHandler, 0, 0);
    }

    /**
     * 下载练习的方法
     *
     * @param downloadType
     * @param taskId
     * @param path
     */
    private void DownloadpracticDialog(final int downloadType, String taskId, String path) {
        practicdownloadManager = new NetWorkDownloadPractice(TraceClassActivity.getInstance());
        practicdownloadManager.downloadPractic(downloadType, taskId, path, mHandler, 0, 0);
    }

    public void updataAnswer(int answer) {
        student_mainFragment.updataAnswer(answer);
    }

    @Override
    public void onClikStudentEvent(String ptaskid, String eventName) {
        ExamDetailFragMent examDetailFragMent = new ExamDetailFragMent();
        examDetailFragMent.processData(StudentViewPageFragment.this, ptaskid, eventName);
        examDetailFragMent.setOnSendCMDListener(onSendCMDListener);
        initClassActivity(examDetailFragMent);
    }

    @Override
    public void onClickNet() {
        showNetPage();
    }

    @Override
    public void onClicacNotipad() {
        // Acts only during a capture and only on tablets. The whiteboard must have reported
        // acNotepadStartOK as "OK"; otherwise a toast tells the student it has not started.
        if (isCuting) {
            if (CommonTool.isTablet(TraceClassActivity.getInstance())) {
                if (Lite.tableCache.readString("acNotepadStartOK") != null && Lite.tableCache.readString("acNotepadStartOK").equals("OK")) {
                    if (Lite.tableCache.readString("acNotipad") != null) {
                        if (Lite.tableCache.readString("acNotipad").equals("true")) {
                            acNotipad = true;
                        } else {
                            acNotipad = false;
                        }
                        if (acNotipad) {
                            clipBoardManager.startShot();
                        }
                    }
                    if (student_mainFragment.operatingAnim != null) {
                        student_mainFragment.stopsynchronAnimate();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.ac_notepad_nostart));
                }
            }
        }

    }


    /**
     * 练习intent打开方式
     *
     * @param type 打开类型：SELF_PROBE 资料，EXERCISE 练习
     */
    protected void startActToEdit(NetWorkDataBean probeNetWorkData, int type, String selfProbe) {
        // Launches the external note activity by explicit component. Materials use request code 0
        // and exercises use 2; only 2 is handled in onActivityResult.
        ComponentName cn = new ComponentName("EldeZa.EldeZa", "eldeza.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        switch (type) {
            case SELF_PROBE: {
                // For SELF_PROBE the event params must hold a pprobe list. Each entry's purl
                // becomes one file argument, in list order.
                ArrayList<HashMap<String, String>> listProbe = (ArrayList<HashMap<String, String>>) probeNetWorkData.getParams().get("pprobe");
                String[] strfiles = new String[listProbe.size()];
                for (int i = 0; i < listProbe.size(); i++) {
                    HashMap<String, String> urlMap = listProbe.get(i);
                    strfiles[i] = urlMap.get("purl");
                }
                intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Probe);
                intent.putExtra(AppConstant.IntentProbe_Argument_Files_Key, strfiles);
                break;
            }
            case EXERCISE: {//练习做作业
                // The exercise document path is PATH_CLASSACTION + action id + ".tbk". For
                // example, id "a1" gives PATH_CLASSACTION followed by "a1.tbk".
                String tbkurl = TraceBookInfo.PATH_CLASSACTION + practiceactionId + ".tbk";
                String[] strfiles = new String[]{tbkurl};
                intent.putExtra(AppConstant.IntentType_Key, AppConstant.IntentType_Exercise);
                intent.putExtra(AppConstant.IntentExercise_Argument_Document_Key, tbkurl);

                if (LiteEdu.tableCache.readString("isgroup").equals("1")) {
                    // In group mode, 300022 is sent before launching. The roster goes to the note
                    // app as a JSON array with renamed keys (pstudentid becomes studentid, pgroup
                    // becomes groupid, and so on). An empty roster adds no extras.
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_GET_SHARELIST, null);

                    ArrayList<HashMap> studentlist = student_mainFragment.studentList;
                    JSONArray jsonArray = new JSONArray();

                    if (studentlist != null && studentlist.size() > 0) {
                        for (HashMap student : studentlist) {
                            String studentid = (String) student.get("pstudentid");
                            String groupid = (String) student.get("pgroup");
                            String groupname = (String) student.get("pgroupname");
                            String stuname = (String) student.get("pstudentname");

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("studentid", studentid);
                            jsonObject.put("groupid", groupid);
                            jsonObject.put("groupname", groupname);
                            jsonObject.put("studentname", stuname);
                            jsonArray.add(jsonObject);
                        }

                        String studentinfos = jsonArray.toString();
                        intent.putExtra(AppConstant.ClipboardLabel_StudentInfos, studentinfos);
                        intent.putExtra(AppConstant.ClipboardLabel_Share_Url, "");
                    }

                }
                break;
            }
            default:
                break;

        }

        switch (type) {
            case SELF_PROBE:
                startActivityForResult(intent, 0);
                break;
            case EXERCISE:
                startActivityForResult(intent, 2);
                break;
            default:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used for EXERCISE in startActToEdit.
            case 2: {//完成作业
                dealPracticResult(data);
                break;
            }


            default:
                break;
        }
    }

    /**
     * 练习结果回调
     *
     * @param data
     */
    @Override
    public void onActivityReasultPracetice(Intent data) {
        dealPracticResult(data);  //处理练习返回后的结果。
    }

    @Override
    public void onClickMaterialItem(String probeid, String bmapPath) {

        NetWorkDataBean netWorkDataBean = null;
        // Rebuilds an event from the JSON cached at 210025. Only pprobe, pprobeid and pprobename
        // are restored. If nothing is cached for the id, openMaterialFragment receives null.
        String str_proDataBean = LiteEdu.tableCache.readString(probeid);
        if (str_proDataBean != null) {
            JsonRootBean jsonRootBean = JSON.parseObject(str_proDataBean, JsonRootBean.class);
            if (jsonRootBean != null) {
                List<Pprobe> listpprove = jsonRootBean.getParams().getPprobe();

                String pprobeid = jsonRootBean.getParams().getPprobeid();
                String pprobename = jsonRootBean.getParams().getPprobename();
                netWorkDataBean = new NetWorkDataBean();
                HashMap<String, Object> dataParamsmap = new HashMap<String, Object>();
                netWorkDataBean.setParams(dataParamsmap);

                ArrayList _fileList = new ArrayList();
                if (listpprove != null) {
                    for (int i = 0; i < listpprove.size(); i++) {
                        HashMap _filemap = new HashMap();
                        _filemap.put("pfiletype", listpprove.get(i).getPfiletype());
                        _filemap.put("pcontentname", listpprove.get(i).getPcontentname());
                        _filemap.put("pfileurl", listpprove.get(i).getPfileurl());
                        _filemap.put("purl", listpprove.get(i).getPurl());
                        _filemap.put("ptype", listpprove.get(i).getPtype());
                        _filemap.put("pcontentid", listpprove.get(i).getPcontentid());
                        _fileList.add(_filemap);
                    }
                }

                netWorkDataBean.getParams().put("pprobe", _fileList);
                netWorkDataBean.getParams().put("pprobeid", pprobeid);
                netWorkDataBean.getParams().put("pprobename", pprobename);
            }
        }

        openMaterialFragment(netWorkDataBean, bmapPath);

    }

    //重复提交照片
    @Override
    public void repeatsubmitphoto(String actionId, String actionName, String bmapPath) {

        TakingPicturesFragment takingPicturesFragment = new TakingPicturesFragment();
        takingPicturesFragment.initdata(StudentViewPageFragment.this, actionId, actionName, bmapPath);
        takingPicturesFragment.setOnSendCMDListener(onSendCMDListener);
        initClassActivity(takingPicturesFragment);

    }

    /**
     * 处理练习返回结果
     *
     * @param data 返回的Intent
     */
    public void dealPracticResult(Intent data) {

        if (data != null) {
            String fileurl = data.getStringExtra(AppConstant.IntentProbe_Result_File_Key);//完成的作业操作
            filePath = fileurl;
            // Only a returned file path counts as a finished exercise. The whiteboard flag is
            // cleared, the event gets its end time, and the file is submitted as type 2.
            if (filePath != null) {
                Lite.tableCache.saveString("acNotipad", "false");
                SimpleDateFormat sdfs1 = new SimpleDateFormat("HH:mm");
                //获取系统的日期
                Date curDate1 = new Date(System.currentTimeMillis());
                String endTime = sdfs1.format(curDate1);
                StudentEventDataManager.getstudentEventManager().updateStudentPractic(TraceClassActivity.getInstance(), practiceactionId, endTime);
                student_mainFragment.refreshActivityList();
                submit(2);
            }
        }

    }

    /**
     * 上传服务器
     *
     * @param type
     */
    public void submit(int type) {
        File file = new File(filePath);
        // A missing file shows a toast chosen by type. Only type 2 actually uploads.
        if (!file.exists()) {
            switch (type) {
                case SELF_PROBE:
                    ToastUtils.getInstance(TraceClassActivity.getInstance());
                    ToastUtils.showToast(TraceClassActivity.getInstance(), getString(R.string.view_probe_ok));
                    break;
                case 1:
                    ToastUtils.getInstance(TraceClassActivity.getInstance());
                    ToastUtils.showToast(TraceClassActivity.getInstance(), getString(R.string.view_probe_ok));
                    break;
                case 2:
                    ToastUtils.getInstance(TraceClassActivity.getInstance());
                    ToastUtils.showToast(TraceClassActivity.getInstance(), getString(R.string.view_exercise_ok));
                    break;
            }

        } else {
            // A dialog that is already showing is reused with a new message. Otherwise a fresh
            // non-cancelable one is shown, and only mHandlerEx dismisses it.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.setMessage(getString(R.string.upload_tbk));
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = new ConnectProgressDialog(TraceClassActivity.getInstance(), getString(R.string.upload_tbk), null);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }

            switch (type) {
                case 2:
                    new NetWorkProcessHttpUpload(TraceClassActivity.getInstance()).uploadFile(mHandlerEx, filePath);
                    break;
            }
        }
    }

    @Override
    public void StudentMutalCalBack(int score) {
        // The score must be stored before 300020 is sent, because setSendDataHashMap reads it as
        // rpoint.
        this.score = score;
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_SUBMIT_APPRAISAL_SCORE, null);

    }

    public void refreshStudent_main_studentEventData() {
        student_mainFragment.refreshActivityList();
        student_mainFragment.refreshStudentInfo();
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pagerItemList.size();

        }

        @Override
        public Fragment getItem(int position) {

            // Any position past the end of the list falls back to the main page.
            if (position < pagerItemList.size())
                return pagerItemList.get(position);
            else
                return pagerItemList.get(0);
        }

    }

    String paperid;

    private void showAnswerSelectDialog() {
        // The dialog is reused across questions, and its listener is replaced each time it is
        // shown.
        if (answerSelectDialog == null) {
            answerSelectDialog = new AnswerSelectDialog(getActivity());
        }
        answerSelectDialog.setCanceledOnTouchOutside(false);
        answerSelectDialog.setOnSelectButtonClickListener(new AnswerSelectDialog.OnSelectButtonClickListener() {
            @Override
            public void onSelectedClick(boolean isClick, String ANSWER) {
                // The answer is stored on every selection, but 100188 is sent only on a click.
                // setSendDataHashMap sends whichever answer was stored last.
                StudentViewPageFragment.this.selectAnser = ANSWER;
                if (isClick) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_VOTING_ANSERS, null);
                }
            }
        });
        answerSelectDialog.show();
    }

    /**
     * 随机点名
     */
    RandomSelectStudentDialog randomSelectStudentDialog;

    private void showRadndomSelecteDialog(String studentname){
        // Any roll-call dialog already showing is closed first. The new one closes after 8
        // seconds.
        if (randomSelectStudentDialog != null && randomSelectStudentDialog.isShowing()){
            randomSelectStudentDialog.dismiss();
        }
        randomSelectStudentDialog = new RandomSelectStudentDialog(getActivity());
        randomSelectStudentDialog.setCanceledOnTouchOutside(false);
        randomSelectStudentDialog.show();
        randomSelectStudentDialog.tv_studentname.setText(studentname+" 被选中！");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                randomSelectStudentDialog.dismiss();
            }
        },8000);
    }

    public interface MyPageChangeListener {
        void onPageSelected(int position);
    }
    /**
     * Set by 210002 and cleared by 210003.
     */
    private boolean isCuting=false;

}
