/*
 * Shows the homework list for the signed-in user and opens the right detail screen when a row is
 * tapped. Students and parents get student rows and teachers get teacher rows, each loaded page by
 * page on worker threads and published on the UI thread into lists the adapters keep. Every reload
 * (status tab, child choice, date range, resume) goes through doActionUp, which makes the refresh
 * list call onRefresh, then useData and one of four loaders. Shared fields hold the filter state
 * the loaders read: status, page counters, date range, child ids and isAll. Paging keeps two
 * counters, one for normal loads and one for date-filtered loads.
 */
package com.calvetro.phonegap.likework.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.approvedforhomework.ReadHomeWorkFragmentActivity;
import com.calvetro.approvedforhomework.WorkInfoActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork.TraceclassnewWork;
import com.calvetro.newwork.manager.NewPreviewManagerIpm;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.likework.SelectTimeActivity;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.phonegap.likework.adapter.StudentWorkListViewAdapter;
import com.calvetro.phonegap.likework.adapter.TeaacherWorkListViewAdapter;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.tweetwork.activity.ReadPaperWorkTabActivity;
import com.calvetro.tweetwork.activity.StudentPlayAssignmentActivity;
import com.calvetro.tweetwork.activity.StudentPlayAssignmentActivity_End;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 作业列表
 */
public class WorkFragment extends BaseFragment implements OnClickListener, OnItemClickListener, RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    public static final int TIME_OUT = 5555; // 请求超时
    public static final int CANCEL_DIALOG = 6666;//取消dialog的弹出
    /**
     * Both item lists are cleared and filled in place, never replaced unless null, because the
     * adapters are built around these exact list objects; reassigning a list would leave its
     * adapter drawing the old one.
     */
    private List<Stuworklistdatabean> StudentItemList = new ArrayList<Stuworklistdatabean>();
    //老师item
    private List<Teacherworklistbean> TearchItemList = new ArrayList<Teacherworklistbean>();
    TextView tre_tv;
    //学生
    private StudentWorkListViewAdapter Studentadapter;
    //老师适配器
    private TeaacherWorkListViewAdapter Tearchadapter;
    /**
     * Pull-down refresh and load-more list; its listeners are this fragment, so onRefresh and
     * OnLoadMore are the entry points that start every network load.
     */
    private RefreshListView elv;
    TextView zero_tv, one_tv, two_tv;
    LinearLayout top_linearlayout;
    TextView title_tv;
    RelativeLayout stats_layout, title_btn_layout;
    PopupWindow plusPopWindow;
    RelativeLayout select_timelayout;
    TextView select_time;
    NoDataBar mNoDataBar;
    TextView select_time_delete;
    /**
     * Status filter sent with every list request. 3 means all for every role; the other values
     * depend on the role, as the tab listeners in initView set them (teacher: 1 to review, 2
     * reviewed, 0 unpublished; student or parent: 0 unfinished, 1 awaiting review, 2 reviewed).
     */
    private int status = 3;
    /**
     * Receives the result of the getworkStudentInfo call started in intentTeacherWorkInfo. It
     * returns the student list and workname to the hosting activity with result code 2, drops the
     * loading dialog shown there, and closes the activity with no transition animation.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Plain result: only the student list and work name are returned.
                case 0:
                    Intent mIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("workstudent", (ArrayList) TraceclassnewWork.getInstance().list);
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("workname", workname);
                    getActivity().setResult(2, mIntent);
                    DialogUtils.getInstance().dismsiDialog();
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                    break;
                // Same as case 0 but also flags the result with oralwork=true so the caller can
                // tell the two kinds apart.
                case 1:
                    Intent oralIntent = new Intent();
                    Bundle oralBundle = new Bundle();
                    oralBundle.putParcelableArrayList("workstudent", (ArrayList) TraceclassnewWork.getInstance().list);
                    oralIntent.putExtras(oralBundle);
                    oralIntent.putExtra("workname", workname);
                    oralIntent.putExtra("oralwork", true);
                    getActivity().setResult(2, oralIntent);
                    DialogUtils.getInstance().dismsiDialog();
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                    break;
            }
        }
    };
    TextView childScreening;
    WorkCache mWorkCache;
    /**
     * Table-cache key under which the parent's child list is read in initChildData.
     */
    private final String formalChildListKey = "formalChildList";
    private List<ChildDetail> chiledList = new ArrayList<ChildDetail>();
    /**
     * Comma-joined ids of every cached child, built by initChildData and sent when a parent views
     * all children at once.
     */
    private String allChildSid = "";
    /**
     * Id of the single child a parent is viewing; used only while isAll is false, and also
     * overwritten by intentStuWorkInfo when a tapped row leads to the experience screen.
     */
    private String childsid;
    String taoCanCode = null;
    String childName = null;
    /**
     * True when a parent views all children together; useData and initViewStudentCurTime then send
     * allChildSid instead of childsid.
     */
    private boolean isAll = false;
    /**
     * Page number for loads without a date range. 1 means a fresh first page: the loaders clear
     * the item list before adding rows only when this is 1.
     */
    private int currPag = 1;
    /**
     * Page number for date-range loads, kept apart from currPag so switching the date filter on or
     * off starts its own paging at 1.
     */
    private int currPagTime = 1;
    String startTime, endTime;
    /**
     * True while a date range from SelectTimeActivity is in force; it routes useData to the
     * time-range loaders and selects which page counter onRefresh and OnLoadMore move.
     */
    boolean isSelectTimeNet = false;
    boolean isHaveTest = false;
    boolean isHaveMedia = false;
    /**
     * True for pull-to-refresh, false for load-more. It changes how a short page ends paging and
     * whether the list scrolls back to the top after loading.
     */
    boolean isRefresh = true;
    private RelativeLayout lib_top_lay;
    private String childImg;
    /**
     * Name of the teacher's tapped work, saved before getworkStudentInfo so the handler can return
     * it with the result.
     */
    private String workname;

    public WorkFragment() {
    }

    public void sethadler(Handler handler) {

    }

    /**
     * Inflates the list layout, reports the page visit on a background task, clears disk-cache
     * entries left by earlier work screens, installs a fresh preview manager, and stores an
     * authentication address before initView wires up the widgets. The manager is a static that
     * every loader reads, so it must be set here before any load runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_newworklist, null);
        work_guide = (TextView) rootview.findViewById(R.id.work_guide);
        work_guide_skip = (TextView) rootview.findViewById(R.id.work_guide_skip);
        // The statistics call runs off the UI thread and any exception is only printed, so a
        // failed report never blocks the screen.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("作业");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Removes cached work, answer, comment and score data so detail screens opened from this
        // list do not pick up data from an earlier session.
        Lite.diskCache.remove("commentres");
        Lite.diskCache.remove("NEWWORK");
        Lite.diskCache.remove("ANSWERWORK");
        Lite.diskCache.remove("NEWWORK");
        Lite.diskCache.remove("scorejson");
        screen_tv = (TextView) rootview.findViewById(R.id.screen_tv);
        // Opens the date-range picker; its result arrives in onActivityResult under request code
        // 678.
        screen_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectTimeActivity.class);
                startActivityForResult(intent, 678);
            }
        });
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult != null) {
            loginResult.getSid();
            loginResult.getChatUserid();
        }
        // The loaders call netStudentData and netTearchData on this shared static, so replacing it
        // here affects every later load.
        LitePreview.newPreviewManager = new NewPreviewManagerIpm();
        mWorkCache = WorkCache.getInstance(WorkCacheEntry.class);
        PlatfromItem mPlatfromItem = PlatfromCompat.data();
        // A CAS login address from the platform data wins; otherwise one of two fixed addresses is
        // chosen. Nothing is saved when no platform data exists.
        if (mPlatfromItem != null) {
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                String iip = mPlatfromItem.getIiprefix();
                // The fallback address depends only on whether the platform prefix equals "25".
                if ("25".equals(iip)) {
                    Lite.tableCache.saveString("authentication", "http://cas-a.example/cas/login?service=");
                } else {
                    Lite.tableCache.saveString("authentication", "http://cas-b.example:8080/cas/login?service=");
                }
            }
        }
        initView(rootview);
        return rootview;
    }

    /**
     * Binds the filter bar, status tabs, title, no-data view and list, and picks the adapter by
     * role. Student and parent users get the student adapter and every other role the teacher
     * adapter, both backed by the lists the loaders fill later.
     */
    private void initView(View rootview) {
        select_time = (TextView) rootview.findViewById(R.id.select_time);
        select_timelayout = (RelativeLayout) rootview.findViewById(R.id.select_timelayout);
        select_timelayout.setVisibility(View.GONE);
        select_time_delete = (TextView) rootview.findViewById(R.id.select_time_delete);
        // Clearing the date range switches back to normal loading and resets both page counters,
        // so the reload starts again at page 1.
        select_time_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select_timelayout.setVisibility(View.GONE);
                isSelectTimeNet = false;
                currPag = 1;
                currPagTime = 1;
                doActionUp();
            }
        });
        childname_tv = (TextView) rootview.findViewById(R.id.childname_tv);
        childname_tv.setVisibility(View.GONE);
        // Toggles the child chooser: a second tap while it is showing closes it and drops the
        // reference, so the next tap builds a fresh popup. Only parents get a popup.
        childname_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserType.getInstance().isParent()) {
                    if (plusPopWindow != null && plusPopWindow.isShowing()) {
                        plusPopWindow.dismiss();
                        plusPopWindow = null;
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(mActivity);
                        ShowMainPopChild(inflater, v);
                    }
                }
            }
        });
        //老师或学生不显示孩子筛选按钮
        childScreening = (TextView) rootview.findViewById(R.id.childScreening);
        // The child filter only makes sense for parents; initChildData may still hide it when
        // there is a single child.
        if (UserType.getInstance().isStudent() || UserType.getInstance().isTeacher()) {
            childScreening.setVisibility(View.GONE);
        } else {
            childScreening.setVisibility(View.VISIBLE);
            childScreening.setBackgroundResource(R.drawable.icon_work_selectchild);
            childScreening.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserType.getInstance().isParent()) {
                        if (plusPopWindow != null && plusPopWindow.isShowing()) {
                            plusPopWindow.dismiss();
                            plusPopWindow = null;
                        } else {
                            LayoutInflater inflater = LayoutInflater.from(mActivity);
                            ShowMainPopChild(inflater, v);
                        }
                    }
                }
            });
        }
        top_linearlayout = (LinearLayout) rootview.findViewById(R.id.top_linerlayout);
        lib_top_lay = (RelativeLayout) rootview.findViewById(R.id.lib_top_lay);
        // 返回按钮
        TextView layoutback = (TextView) rootview.findViewById(R.id.layoutback);
        // The hosting activity's "error" extra only picks the back icon; the click action below is
        // the same either way.
        if (mActivity.getIntent().getBooleanExtra("error", false)) {
            layoutback.setBackgroundResource(R.drawable.icon_back);
        } else {
            layoutback.setBackgroundResource(R.drawable.icon_work_home);
        }
        // Leaving the list also wipes the work cache, the cached work, answer and score entries
        // and the saved subject id, so the next visit starts clean.
        rootview.findViewById(R.id.layoutback_re).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
                Lite.diskCache.remove("commentres");
                Lite.diskCache.remove("ANSWERWORK");
                Lite.diskCache.remove("NEWWORK");
                Lite.diskCache.remove("scorejson");
                Lite.tableCache.deleteValue("subjectid_work");
                mActivity.finish();
            }
        });
        //title_btn_layout
        title_btn_layout = (RelativeLayout) rootview.findViewById(R.id.title_btn_layout);
        title_btn_layout.setVisibility(View.VISIBLE);
        //stats_layout 下拉页面
        stats_layout = (RelativeLayout) rootview.findViewById(R.id.stats_layout);
        // The status drop-down starts closed; the title text opens it.
        stats_layout.setVisibility(View.GONE);
        RelativeLayout back_layout_bottm = (RelativeLayout) rootview.findViewById(R.id.back_layout_bottm);
        back_layout_bottm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStats_layoutVisibilty();
            }
        });
        //stats_layout 上边点击切换的文字 以及点击事件
        zero_tv = (TextView) rootview.findViewById(R.id.work_zero);
        one_tv = (TextView) rootview.findViewById(R.id.work_one);
        two_tv = (TextView) rootview.findViewById(R.id.work_two);
        tre_tv = (TextView) rootview.findViewById(R.id.work_tre);
        // Highlights the "all" tab to match the initial status of 3.
        setTextDrawables(0);
        // Each tab highlights itself, closes the drop-down, sets the title and status and reloads.
        // title_tv is bound further down, so these listeners rely on it being set before any tab
        // can be tapped.
        zero_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextDrawables(0);
                setStats_layoutVisibilty();
                title_tv.setText("全部作业");
                status = 3;
                doActionUp();
            }
        });
        // Teachers and other roles map the same tab to different status codes: here a teacher gets
        // 1 (to review) and a student or parent gets 0 (unfinished).
        one_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextDrawables(1);
                setStats_layoutVisibilty();
                if (UserType.getInstance().isTeacher()) {
                    title_tv.setText("待批阅作业");
                    status = 1;
                } else {
                    title_tv.setText("未完成作业");
                    status = 0;
                }
                doActionUp();
            }
        });
        // Second tab: a teacher gets 2 (reviewed) and a student or parent gets 1 (awaiting
        // review).
        two_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextDrawables(2);
                setStats_layoutVisibilty();
                if (UserType.getInstance().isTeacher()) {
                    title_tv.setText("已批完作业");
                    status = 2;
                } else {
                    title_tv.setText("待批阅作业");
                    status = 1;
                }
                doActionUp();
            }
        });
        // Third tab: a teacher gets 0 (unpublished) and a student or parent gets 2 (reviewed).
        tre_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextDrawables(3);
                setStats_layoutVisibilty();
                if (UserType.getInstance().isTeacher()) {
                    title_tv.setText("未发布作业");
                    status = 0;
                } else {
                    title_tv.setText("已批阅作业");
                    status = 2;
                }
                doActionUp();
            }
        });
        // Tab labels are set to match the role-based status codes chosen in the listeners above.
        if (UserType.getInstance().isTeacher()) {
            one_tv.setText("待批阅作业");
            two_tv.setText("已批完作业");
            tre_tv.setText("未发布作业");
        } else if (UserType.getInstance().isParent() || UserType.getInstance().isStudent()) {
            one_tv.setText("未完成作业");
            two_tv.setText("待批阅作业");
            tre_tv.setText("已批阅作业");
        }
        //title_tv 顶部中间文字
        title_tv = (TextView) rootview.findViewById(R.id.title_tv);
        // Opens the status drop-down, flips the arrow to point up and hides the title buttons;
        // closing goes through setStats_layoutVisibilty, which undoes each of these steps.
        title_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stats_layout.getVisibility() == View.VISIBLE) {
                    setStats_layoutVisibilty();
                } else {
                    stats_layout.setVisibility(View.VISIBLE);
                    Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_top);
                    btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
                    title_tv.setCompoundDrawables(null, null, btnshare_Dra, null);
                    // The cast assumes this fragment is hosted by WorkTabActivity; any other host
                    // throws ClassCastException here.
                    WorkTabActivity workTabActivity = (WorkTabActivity) mActivity;
                    workTabActivity.setBack_layout_bottmVis(View.VISIBLE);
                    title_btn_layout.setVisibility(View.GONE);
                }

            }
        });
        //初始化没数据
        mNoDataBar = new NoDataBar();
        // The no-data view is shown whenever a load ends with an empty list or fails, and hidden
        // once rows exist.
        mNoDataBar.onCreate(rootview);
        mNoDataBar.setImageView(R.drawable.icon_nowork_image);
        mNoDataBar.setText("暂无数据");
        int width = getResources().getDimensionPixelSize(com.calvetro.previewwork.R.dimen.DIMEN_140DP);
        int height = getResources().getDimensionPixelSize(com.calvetro.previewwork.R.dimen.DIMEN_130DP);
        mNoDataBar.setmImageViewSize(width, height);

        // The fragment itself handles row taps, pull-to-refresh and load-more.
        elv = (RefreshListView) rootview.findViewById(R.id.expandableListView1);
        elv.setOnItemClickListener(this);
        elv.setOnRefreshListener(this);
        elv.setOnLoadMoreListener(this);
        // Load-more starts enabled, and onLoadMoreComplete(true) marks it finished until a first
        // page shows more rows may follow.
        elv.setIsLoadMove(true);//默认加了获取更多
        elv.onLoadMoreComplete(true);//加载更多
        // The adapter is made once against the shared list; later loads only notify it, because
        // the loaders keep the same list object.
        if (UserType.getInstance().isStudent()||UserType.getInstance().isParent()) {
            if (Studentadapter == null) {
                Studentadapter = new StudentWorkListViewAdapter(mActivity, 1, StudentItemList);
                elv.setAdapter(Studentadapter);
            } else {
                Studentadapter.notifyDataSetChanged();
            }
        } else {
            //老师时候
            if (Tearchadapter == null) {
                Tearchadapter = new TeaacherWorkListViewAdapter(mActivity, 1, TearchItemList);
                Tearchadapter.setFragment(this);
                elv.setAdapter(Tearchadapter);
            } else {
                Tearchadapter.notifyDataSetChanged();
            }
        }
    }

    private TextView work_guide, work_guide_skip;

    //这个是刷新用的
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the isRefResume flag is set, which onDestroy sets again. Parents load
        // the cached child list first, since the request needs child ids. Without network the flag
        // stays set, so the next resume tries again.
        if (isRefResume == true) {
            if (Lite.netWork.isNetworkAvailable()) {
                if (UserType.getInstance().isParent()) {
                    initChildData();
                } else {
                    doActionUp();
                }
                isRefResume = false;
            } else {
                LibToastUtils.showToast(mActivity, getString(R.string.networkerror));
                mNoDataBar.show();
            }
        }

    }

    /**
     * Starts a reload through the list's own refresh handling, so the spinner and onRefresh run as
     * for a real pull. Without network it shows a toast and the no-data view; with a null list it
     * shows only the no-data view.
     */
    public void doActionUp() {
        if (Lite.netWork.isNetworkAvailable()) {
            if (elv != null) {
                elv.mViewState = RefreshListView.RELEASE_TO_REFRESH;
                // Setting mViewState to RELEASE_TO_REFRESH and replaying an ACTION_UP event makes the
                // list run its own release handling. That starts its refresh indicator and calls
                // back into onRefresh. Every filter, child or date change reloads through here
                // rather than calling useData directly.
                elv.doActionUp(MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_UP, 1.0F, 1.0F, 1));
            } else {
                mNoDataBar.show();
            }
        } else {
            LibToastUtils.showToast(mActivity, getString(R.string.networkerror));
            mNoDataBar.show();
        }
    }

    //设置lin是否显示
    public void setStats_layoutVisibilty() {
        // Only closes the drop-down, restoring the down arrow, the title buttons and the host's
        // bottom back layout; it does nothing if the drop-down is already hidden.
        if (stats_layout.getVisibility() == View.VISIBLE) {
            Drawable btnshare_Dra = getResources().getDrawable(R.drawable.icon_work_jiantou_bom);
            btnshare_Dra.setBounds(0, 0, btnshare_Dra.getMinimumWidth(), btnshare_Dra.getMinimumHeight());
            title_tv.setCompoundDrawables(null, null, btnshare_Dra, null);
            stats_layout.setVisibility(View.GONE);
            WorkTabActivity workTabActivity = (WorkTabActivity) mActivity;
            workTabActivity.setBack_layout_bottmVis(View.GONE);
            title_btn_layout.setVisibility(View.VISIBLE);
        }
    }

    //设置lin下边文字的点击变色
    private void setTextDrawables(int tag) {
        // Highlights the chosen tab in orange and greys the other three; a tag outside 0 to 3
        // changes nothing.
        if (tag == 0) {
            zero_tv.setTextColor(Color.parseColor("#FDAF2B"));
            one_tv.setTextColor(Color.parseColor("#666666"));
            two_tv.setTextColor(Color.parseColor("#666666"));
            tre_tv.setTextColor(Color.parseColor("#666666"));
        } else if (tag == 1) {
            zero_tv.setTextColor(Color.parseColor("#666666"));
            one_tv.setTextColor(Color.parseColor("#FDAF2B"));
            two_tv.setTextColor(Color.parseColor("#666666"));
            tre_tv.setTextColor(Color.parseColor("#666666"));
        } else if (tag == 2) {
            zero_tv.setTextColor(Color.parseColor("#666666"));
            one_tv.setTextColor(Color.parseColor("#666666"));
            two_tv.setTextColor(Color.parseColor("#FDAF2B"));
            tre_tv.setTextColor(Color.parseColor("#666666"));
        } else if (tag == 3) {
            zero_tv.setTextColor(Color.parseColor("#666666"));
            one_tv.setTextColor(Color.parseColor("#666666"));
            two_tv.setTextColor(Color.parseColor("#666666"));
            tre_tv.setTextColor(Color.parseColor("#FDAF2B"));
        }

    }

    /**
     * Chooses which loader runs for the current role and date mode. A parent needs a cached child
     * list, otherwise nothing loads. Without network only a toast is shown, and the list's refresh
     * indicator is left as it is.
     */
    private void useData() {
        String sid = null;
        if (Lite.netWork.isNetworkAvailable()) {
            if (UserType.getInstance().isStudent()) {//学生
                LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                if (loginResult != null) {
                    sid = loginResult.getSid();
                }
                if (isSelectTimeNet) {
                    initViewStudentCurTime();
                } else {
                    initViewStudent(sid);
                }
            } else if (UserType.getInstance().isTeacher()) {//老师
                if (isSelectTimeNet) {
                    initViewTerarchCurTime();
                } else {
                    initViewTerarch();
                }

            } else if (UserType.getInstance().isParent()) {//家长
                // A parent with all children selected sends the joined ids; otherwise the chosen
                // child, or the first child if none is chosen yet.
                if (chiledList != null && chiledList.size() > 0) {
                    if (isAll) {
                        if (isSelectTimeNet) {
                            initViewStudentCurTime();
                        } else {
                            initViewStudent(allChildSid);
                        }
                    } else {
                        if (StringCompat.isNotNull(childsid)) {
                            if (isSelectTimeNet) {
                                initViewStudentCurTime();
                            } else {
                                initViewStudent(childsid);
                            }
                        } else {
                            // The first child becomes the selection and its name is shown on the
                            // child button before loading.
                            childsid = chiledList.get(0).getChildid();
                            taoCanCode = chiledList.get(0).getUserpackageid();
                            childName = chiledList.get(0).getChildname();
                            childImg = chiledList.get(0).getImg();
                            childname_tv.setText(chiledList.get(0).getChildname());
                            if (isSelectTimeNet) {
                                initViewStudentCurTime();
                            } else {
                                initViewStudent(childsid);
                            }
                        }

                    }
                }
            }
        } else {
            LibToastUtils.showToast(mActivity, getString(R.string.networkerror));
        }
    }

    private TextView childname_tv;
    private TextView screen_tv;

    /**
     * Handles the date picker result: it turns on date-range mode, resets the date page counter,
     * shows the chosen range and reloads. A cancelled picker or missing data leaves the current
     * filter as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 678 matches the startActivityForResult call on screen_tv.
        if (requestCode == 678 && resultCode == Activity.RESULT_OK && data != null) {
            isSelectTimeNet = true;
            isRefresh = true;
            currPagTime = 1;
            startTime = data.getStringExtra("starttime");
            endTime = data.getStringExtra("endtime");
            select_timelayout.setVisibility(View.VISIBLE);
            select_time.setText(startTime + " 至 " + endTime);
            doActionUp();
        }
    }

    /**
     * 获取家长权限孩子列表
     */
    private void initChildData() {
        // Reads the parent's children from the table cache. An empty or missing list stops here
        // with a toast and the no-data view, so no request is made without a child id.
        chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
        if (chiledList == null || chiledList.size() == 0) {
            DialogUtils.getInstance().dismsiDialog();
            LibToastUtils.showToast(mActivity, "获取孩子信息失败");
            mNoDataBar.show();
            return;
        }
        //默认选择第一个孩子
        childsid = chiledList.get(0).getChildid();
        taoCanCode = chiledList.get(0).getUserpackageid();
        childImg = chiledList.get(0).getImg();
        // With several children the default is all of them, so the chooser and child label are
        // shown. With one child the chooser is hidden and isAll keeps its current value.
        if (chiledList.size() > 1) {
            isAll = true;
            childScreening.setVisibility(View.VISIBLE);
            childname_tv.setVisibility(View.VISIBLE);
            childname_tv.setText("全部");
            // Children with a null id are left out of the joined string. Example: ids "a", null,
            // "b" give "a,b," and then "a,b" once the trailing comma is cut.
            StringBuffer stringBuffer = new StringBuffer();
            for (ChildDetail c : chiledList) {
                if (c.getChildid() != null) {
                    stringBuffer.append(c.getChildid());
                    stringBuffer.append(",");
                }
            }
            if (stringBuffer.length() > 0) {
                allChildSid = stringBuffer.toString();
                if (allChildSid.length() > 0 && allChildSid.endsWith(",")) {
                    allChildSid = allChildSid.substring(0, allChildSid.length() - 1);
                }
            }
        } else {
            childScreening.setVisibility(View.GONE);
        }
        // The reload runs through onRefresh and useData, which now see the chosen child or the
        // joined ids.
        doActionUp();

    }

    //学生
    protected void initViewStudent(final String userid) {
        // Loads one page of student rows for the given id on a new thread, then updates the list
        // on the UI thread. Page 1 replaces the rows and any later page appends. The thread reads
        // currPag and status when it runs, not when it is created.
        clienThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The request runs on the worker thread; it sits before the try block, so only
                // errors in the UI posting reach the catch below.
                final List<Stuworklistdatabean> _list = LitePreview.newPreviewManager.netStudentData(userid, currPag, status);
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(false);
                                // On refresh a page of 3 rows or fewer ends paging (e.g. 3 rows:
                                // no more loads; 4 rows: load-more stays on). On load-more only an
                                // empty page ends it, with a "no more" toast.
                                if (isRefresh) {
                                    if (_list == null || _list.size() <= 3) {
                                        elv.onLoadMoreComplete(true);
                                    }
                                } else {
                                    if (_list == null || _list.size() <= 0) {
                                        LibToastUtils.showToast(mActivity, "没有更多作业");
                                        elv.onLoadMoreComplete(true);
                                    }
                                }
                                // Clearing only on page 1 is what makes load-more append; the list
                                // is rebuilt here only if it is null.
                                if (StudentItemList == null) {
                                    StudentItemList = new ArrayList<Stuworklistdatabean>();
                                } else if (currPag == 1) {
                                    StudentItemList.clear();
                                }
                                if (_list != null) {
                                    if (_list.size() > 0) {
                                        StudentItemList.addAll(_list);
                                    }
                                }
                                if (StudentItemList.size() > 0) {
                                    mNoDataBar.hide();
                                } else {
                                    mNoDataBar.show();
                                    if (elv != null) {
                                        elv.onLoadMoreComplete(true);
                                        elv.setMoreTextViewVisible(View.GONE);
                                    }
                                }
                                // The adapter may not exist yet if the list was never set up, so
                                // it is created here on first use.
                                if (Studentadapter == null) {
                                    Studentadapter = new StudentWorkListViewAdapter(mActivity, 1, StudentItemList);
                                    elv.setAdapter(Studentadapter);
                                } else {
                                    Studentadapter.notifyDataSetChanged();
                                }
                                // Only a refresh jumps back to the first row; load-more keeps the
                                // scroll position.
                                if (isRefresh) {
                                    elv.setSelection(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached only if posting to the UI fails; it shows a timeout toast, stops
                    // both indicators and shows the no-data view.
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LibToastUtils.showToast(mActivity, "网络超时，请稍后重试!");
                            if (elv != null) {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(true);
                            }
                            mNoDataBar.show();
                        }
                    });
                }
            }
        };
        clienThread.start();
    }

    /**
     * Same page handling as initViewStudent, but for the chosen date range and paged by
     * currPagTime. The user id is picked inside the thread: all children, the chosen child, or the
     * signed-in user's sid for students.
     */
    protected void initViewStudentCurTime() {
        clienThread = new Thread() {
            @Override
            public void run() {
                super.run();
                String userid = null;
                LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                if (loginResult != null) {
                    userid = loginResult.getSid();
                }
                final List<Stuworklistdatabean> _list = new ArrayList<Stuworklistdatabean>();
                // A parent sends either the joined child ids or the single child id, depending on
                // isAll at the time the thread runs.
                if (UserType.getInstance().isParent()) {
                    if (isAll) {
                        _list.addAll(LitePreview.newPreviewManager.netStudentData(allChildSid, startTime, endTime, currPagTime, status));
                    } else {
                        _list.addAll(LitePreview.newPreviewManager.netStudentData(childsid, startTime, endTime, currPagTime, status));
                    }

                } else {
                    _list.addAll(LitePreview.newPreviewManager.netStudentData(userid, startTime, endTime, currPagTime, status));
                }
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(false);
                                // Here the list is cleared before the end-of-paging checks, but
                                // the result matches initViewStudent since those checks only read
                                // the new page.
                                if (StudentItemList == null) {
                                    StudentItemList = new ArrayList<Stuworklistdatabean>();
                                } else if (currPagTime == 1) {
                                    StudentItemList.clear();
                                }
                                if (isRefresh) {
                                    if (_list == null || _list.size() <= 3) {
                                        elv.onLoadMoreComplete(true);
                                    }
                                } else {
                                    if (_list == null || _list.size() <= 0) {
                                        LibToastUtils.showToast(mActivity, "没有更多作业");
                                        elv.onLoadMoreComplete(true);
                                    }
                                }
                                if (_list != null) {
                                    if (_list.size() > 0) {
                                        StudentItemList.addAll(_list);
                                    }
                                }
                                if (StudentItemList.size() > 0) {
                                    mNoDataBar.hide();
                                } else {
                                    mNoDataBar.show();
                                    if (elv != null) {
                                        elv.onLoadMoreComplete(true);
                                        elv.setMoreTextViewVisible(View.GONE);
                                    }
                                }
                                if (Studentadapter == null) {
                                    Studentadapter = new StudentWorkListViewAdapter(mActivity, 1, StudentItemList);
                                    elv.setAdapter(Studentadapter);
                                } else {
                                    Studentadapter.notifyDataSetChanged();
                                }
                                if (isRefresh) {
                                    elv.setSelection(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LibToastUtils.showToast(mActivity, "网络超时，请稍后重试!");
                            if (elv != null) {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(true);
                            }
                            mNoDataBar.show();
                        }
                    });
                }

            }
        };
        clienThread.start();
    }

    //老师
    protected void initViewTerarch() {
        // Loads one page of the teacher's works for the class id in the hosting activity's intent,
        // starts the score lookup for that page, then updates the list on the UI thread. Unlike
        // the student loaders, a failing request is caught here and ends in the timeout toast.
        clienThread = new Thread() {
            @Override
            public void run() {
                super.run();
                String userid = null;
                try {
                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    if (loginResult != null) {
                        userid = loginResult.getSid();
                    }
                    // classId comes from the hosting activity's intent, so this list is always
                    // scoped to whatever class the caller passed.
                    String classId = mActivity.getIntent().getStringExtra("classId");
                    final List<Teacherworklistbean> _tearchList = LitePreview.newPreviewManager.netTearchData(userid, currPag, status, classId);
                    // Pairs each work id with its class id for the score request. Example: works
                    // w1/c1 and w2/c2 give "w1$c1,w2$c2"; the comma is left off after the last
                    // pair.
                    if (_tearchList != null && _tearchList.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < _tearchList.size(); i++) {
                            Teacherworklistbean teacherworklistbean = _tearchList.get(i);
                            stringBuffer.append(teacherworklistbean.getWorkid());
                            stringBuffer.append("$");
                            stringBuffer.append(teacherworklistbean.getClassid());
                            if (i < _tearchList.size() - 1) {
                                stringBuffer.append(",");
                            }
                        }
                        netScore(stringBuffer.toString(), _tearchList);
                    }
                    // The score thread edits the same bean objects that are added to
                    // TearchItemList below, so scores that arrive later show after its notify
                    // call.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(false);
                                if (isRefresh) {
                                    // Teacher pages end paging on refresh at 9 rows or fewer,
                                    // against 3 for students (e.g. 9 rows: no more loads; 10 rows:
                                    // load-more stays on).
                                    if (_tearchList == null || _tearchList.size() <= 9) {
                                        elv.onLoadMoreComplete(true);
                                    }
                                } else {
                                    if (_tearchList == null || _tearchList.size() <= 0) {
                                        com.welridex.view.LibToastUtils.showToast(mActivity, "没有更多作业");
                                        elv.onLoadMoreComplete(true);
                                    }
                                }
                                // Page 1 replaces the teacher rows and later pages append, the
                                // same rule the student loaders use.
                                if (TearchItemList == null) {
                                    TearchItemList = new ArrayList<Teacherworklistbean>();
                                } else if (currPag == 1) {
                                    TearchItemList.clear();
                                }
                                if (_tearchList != null) {
                                    if (_tearchList.size() > 0) {
                                        TearchItemList.addAll(_tearchList);
                                    }
                                }
                                if (TearchItemList.size() == 0) {
                                    mNoDataBar.show();
                                    if (elv != null) {
                                        elv.onLoadMoreComplete(true);
                                        elv.setMoreTextViewVisible(View.GONE);
                                    }
                                } else {
                                    mNoDataBar.hide();
                                }
                                if (Tearchadapter == null) {
                                    Tearchadapter = new TeaacherWorkListViewAdapter(mActivity, 1, TearchItemList);
                                    elv.setAdapter(Tearchadapter);
                                } else {
                                    Tearchadapter.notifyDataSetChanged();
                                }
                                if (isRefresh) {
                                    elv.setSelection(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LibToastUtils.showToast(mActivity, "网络超时，请稍后重试!");
                            if (elv != null) {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(true);
                            }
                            mNoDataBar.show();
                        }
                    });
                }
            }
        };
        clienThread.start();
    }

    /**
     * Date-range version of initViewTerarch, paged by currPagTime; the score lookup, end-of-paging
     * rules and failure handling are the same.
     */
    protected void initViewTerarchCurTime() {
        clienThread = new Thread() {
            @Override
            public void run() {
                super.run();
                String userid = null;
                try {
                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    if (loginResult != null) {
                        userid = loginResult.getSid();
                    }
                    String classId = mActivity.getIntent().getStringExtra("classId");
                    // The request carries startTime and endTime from the date picker along with
                    // the date page counter and status.
                    final List<Teacherworklistbean> _tearchList = LitePreview.newPreviewManager.netTearchData(userid, startTime, endTime, currPagTime, status, classId);
                    if (_tearchList != null && _tearchList.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < _tearchList.size(); i++) {
                            Teacherworklistbean teacherworklistbean = _tearchList.get(i);
                            stringBuffer.append(teacherworklistbean.getWorkid());
                            stringBuffer.append("$");
                            stringBuffer.append(teacherworklistbean.getClassid());
                            if (i < _tearchList.size() - 1) {
                                stringBuffer.append(",");
                            }
                        }
                        netScore(stringBuffer.toString(), _tearchList);
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(false);
                                if (isRefresh) {
                                    if (_tearchList == null || _tearchList.size() <= 9) {
                                        elv.onLoadMoreComplete(true);
                                    }
                                } else {
                                    if (_tearchList == null || _tearchList.size() <= 0) {
                                        com.welridex.view.LibToastUtils.showToast(mActivity, "没有更多作业");
                                        elv.onLoadMoreComplete(true);
                                    }
                                }
                                if (TearchItemList == null) {
                                    TearchItemList = new ArrayList<Teacherworklistbean>();
                                } else if (currPagTime == 1) {
                                    TearchItemList.clear();
                                }
                                if (_tearchList != null) {
                                    if (_tearchList.size() > 0) {
                                        TearchItemList.addAll(_tearchList);
                                    }
                                }
                                if (TearchItemList.size() == 0) {
                                    mNoDataBar.show();
                                    if (elv != null) {
                                        elv.onLoadMoreComplete(true);
                                        elv.setMoreTextViewVisible(View.GONE);
                                    }
                                } else {
                                    mNoDataBar.hide();
                                }
                                if (Tearchadapter == null) {
                                    Tearchadapter = new TeaacherWorkListViewAdapter(mActivity, 1, TearchItemList);
                                    elv.setAdapter(Tearchadapter);
                                } else {
                                    Tearchadapter.notifyDataSetChanged();
                                }
                                if (isRefresh) {
                                    elv.setSelection(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LibToastUtils.showToast(mActivity, "网络超时，请稍后重试!");
                            if (elv != null) {
                                elv.onRefreshComplete();
                                elv.onLoadMoreComplete(true);
                            }
                            mNoDataBar.show();
                        }
                    });
                }
            }
        };
        clienThread.start();

    }

    /**
     * Holds only the most recently started loader or score thread; each start overwrites it, so
     * onDestroy interrupts only that last one.
     */
    private Thread clienThread = null;

    /**
     * Fills in max, average and min scores on the teacher list beans on a separate thread. The
     * beans are edited in place and the list is drawn again once they are in. Any failure,
     * including a response without "Data", is only printed.
     */
    private void netScore(final String workid, final List<Teacherworklistbean> _tearchList) {
        clienThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    StringBuffer stringBuffer = new StringBuffer();
                    String chatUserid = null;
                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    if (loginResult != null) {
                        chatUserid = loginResult.getChatUserid();
                    }
                    // The request sends the chat user id and the joined work$class pairs built by
                    // the teacher loaders.
                    stringBuffer.append("IINum=").append(chatUserid).append("&workid=" + workid);
                    String url = UserType.getInstance().getGreen_energy_Url();
                    String result = Lite.http.get(StringCompat.formatURL(url, "/api/Holiday/GetAccurateRate?") + stringBuffer.toString());
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject jsonObject1 = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
                        String _workid = jsonObject1.getString("WorkID");
                        String _ClassID = jsonObject1.getString("ClassID");
                        // Adding 0.5 before the int cast rounds to the nearest whole score for
                        // non-negative values: 87.5 becomes 88 and 87.4 becomes 87.
                        int Max = (int) (jsonObject1.getDouble("Max") + 0.5);
                        int Avg = (int) (jsonObject1.getDouble("Avg") + 0.5);
                        int Min = (int) (jsonObject1.getDouble("Min") + 0.5);
                        for (Teacherworklistbean teacherworklistbean : _tearchList) {
                            // Only works with a status above 0 get scores, and each response entry
                            // fills the first bean whose work and class ids both match.
                            if (teacherworklistbean.getStatus() > 0 && teacherworklistbean.getWorkid().equals(_workid) && teacherworklistbean.getClassid().equals(_ClassID)) {
                                teacherworklistbean.setMaxScore(String.valueOf(Max));
                                teacherworklistbean.setAvgScore(String.valueOf(Avg));
                                teacherworklistbean.setMinScore(String.valueOf(Min));
                                break;
                            }
                        }
                    }
                    // 分数回来后重画列表
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Tearchadapter != null) {
                                Tearchadapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        clienThread.start();
    }

    /**
     * Returns the date that lies the given number of days before d, time of day kept. Calendar is
     * lenient by default, so day values below 1 roll into earlier months: January 3 minus 5 days
     * gives December 29 of the year before.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Hands the tapped row to the detail flow for the role; any exception, including an index
     * outside the list, is only printed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            if (UserType.getInstance().isStudent() || UserType.getInstance().isParent()) {
                // List positions are one ahead of list indices: position 1 opens item 0.
                intentStuWorkInfo(StudentItemList.get(position - 1));
            }
            if (UserType.getInstance().isTeacher()) {
                intentTeacherWorkInfo(TearchItemList.get(position - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //学生或家长
    public void intentStuWorkInfo(final Stuworklistdatabean _Bean) {
        // Without platform data nothing opens. On three listed prefixes the package type is
        // checked first: type 3 shows the order hint screen and stops, and type 4 opens the
        // experience screen and then still goes on to load the work detail.
        PlatfromItem mPlatfromItem = PlatfromCompat.data();
        if (mPlatfromItem != null) {
            String iiprefix = null;
            if (mPlatfromItem != null) {
                iiprefix = mPlatfromItem.getIiprefix();
            }
            // The package checks apply only to these three platform prefixes; on others the detail
            // loads at once.
            if ("836".equals(iiprefix) || "9836".equals(iiprefix) || "845".equals(iiprefix)) {
                if (UserType.getInstance().isStudent()) {
                    // Students are checked by their own function type for index 1, parents further
                    // down by the tapped child's package type.
                    if (3 == UserType.getInstance().getUserFunctionType(1)) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity, "com.calvetro.fast.OrderHintActivity");
                        String studentid = _Bean.getStuid();
                        intent.putExtra("childId", studentid);
                        intent.putExtra("title", "作业");
                        intent.putExtra("hintContent", "智慧教育和校园8元套餐 ");
                        startActivity(intent);
                        return;
                    } else if (4 == UserType.getInstance().getUserFunctionType(1)) {
                        childsid = _Bean.getStuid();
                        Intent intenttalent = new Intent();
                        intenttalent.setClassName(mActivity, "com.calvetro.iischool.ExperenceActivity");
                        startActivityForResult(intenttalent, 1);
                    }
                } else if (UserType.getInstance().isParent()) {
                    if (3 == UserType.getInstance().childPackageType(_Bean.getStuid(), 1)) {
                        Intent parentIntent = new Intent();
                        parentIntent.setClassName(mActivity, "com.calvetro.fast.OrderHintActivity");
                        String studentid = _Bean.getStuid();
                        parentIntent.putExtra("childId", studentid);
                        parentIntent.putExtra("title", "作业");
                        parentIntent.putExtra("hintContent", "智慧教育和校园8元套餐 ");
                        startActivity(parentIntent);
                        return;
                    } else if (4 == UserType.getInstance().childPackageType(_Bean.getStuid(), 1)) {
                        childsid = _Bean.getStuid();
                        Intent intenttalent = new Intent();
                        intenttalent.setClassName(mActivity, "com.calvetro.iischool.ExperenceActivity");
                        startActivityForResult(intenttalent, 1);
                    }
                }
            }
        } else {
            return;
        }
        // With network a loading dialog is shown, dismissed later on the UI thread once the detail
        // request has finished or failed.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(mActivity, "无网络连接，请检查网络");
            return;
        } else {
            DialogUtils.getInstance().lloading(mActivity, getString(R.string.loading));
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The tapped row is cached before the request so the detail screen can read it
                    // even if the request fails.
                    mWorkCache.saveObjectData("Stuworklistdatabean", _Bean);
                    try {
                        // Rows with status 2 and type 2 skip the detail request, matching their
                        // route to WorkInfoActivity below. Other rows fetch the work detail as
                        // JSON and cache its data under "StuWorkPackageData"; a failure is only
                        // printed and the screen still opens.
                        if (!(_Bean.getStatus() == 2 && _Bean.getType() == 2)) {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("roomworkid", _Bean.getWorkid());
                            jsonObject.put("isteacher", "0");
                            jsonObject.put("stuid", _Bean.getStuid());
                            jsonObject.put("roomclassid", _Bean.getRoomclassid());
                            byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getworkdetail"), jsonObject.toString());
                            if (bytes != null) {
                                String result = new String(bytes, "UTF-8");
                                Previewworkresultbean<StuWorkPackageData> result1 = JSON.parseObject(bytes, new TypeReference<Previewworkresultbean<StuWorkPackageData>>() {
                                }.getType());
                                mWorkCache.saveObjectData("StuWorkPackageData", result1.getData());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DialogUtils.getInstance().dismsiDialog();
                                Intent intent = new Intent();
                                // The avatar comes from the signed-in student's login data, or for
                                // a parent from the cached child whose id matches the row's
                                // student id; with no match none is sent.
                                if (UserType.getInstance().isStudent()) {//学生
                                    LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                                    if (localLoginResult != null) {
                                        intent.putExtra("userimg", localLoginResult.getHeadicon());
                                    }
                                } else {
                                    if (chiledList != null && chiledList.size() > 0) {
                                        for (final ChildDetail _childDetail : chiledList) {
                                            if (_childDetail.getChildid() != null && _childDetail.getChildid().equals(_Bean.getStuid())) {
                                                intent.putExtra("userimg", _childDetail.getImg());
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Status 1 or 2 opens a finished-work screen and status 0 the
                                // answering screen; any other status opens nothing.
                                if (_Bean.getStatus() == 2 || _Bean.getStatus() == 1) {
                                    if ("1".equals(_Bean.getIsneedsignature()) && UserType.getInstance().isParent()) {
                                        intent.putExtra("isneedsignature", true);//需要签字
                                        if ("1".equals(_Bean.getIssignature())) {
                                            intent.putExtra("isrecommend", true);//已经签字
                                        }
                                    }
                                    // Status 2 with type 2 goes to WorkInfoActivity; every other
                                    // finished row goes to the end-of-work player.
                                    if (_Bean.getStatus() == 2 && _Bean.getType() == 2) {
                                        intent.setClass(mActivity, WorkInfoActivity.class);
                                    } else {
                                        intent.setClass(mActivity, StudentPlayAssignmentActivity_End.class);
                                    }
                                    intent.putExtra("subjectName", _Bean.getSubjectname());
                                    intent.putExtra("workid", _Bean.getWorkid());
                                    intent.putExtra("roomworkid", _Bean.getWorkid());
                                    intent.putExtra("stats", _Bean.getStatus());
                                    intent.putExtra("isteacher", false);
                                    intent.putExtra("pointName", _Bean.getQutitle());
                                    intent.putExtra("studentId", _Bean.getStuid());
                                    intent.putExtra("stuid", _Bean.getStuid());
                                    intent.putExtra("studentName", _Bean.getStuname());
                                    intent.putExtra("roomclassid", _Bean.getRoomclassid());
                                    String mediaScore = _Bean.getAllscore();
                                    // An empty media score is sent as "0" so the next screen
                                    // always gets a value; both scores are sent only for status 2.
                                    if (StringCompat.isNull(mediaScore)) {
                                        mediaScore = "0";
                                    }
                                    if (_Bean.getStatus() == 2) {
                                        try {
                                            intent.putExtra("allScore", String.valueOf(_Bean.getTotalscore()));
                                            intent.putExtra("mediaScore", mediaScore);//多媒体分数
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    startActivity(intent);
                                } else if (_Bean.getStatus() == 0) {// 学生完成状态 0 未完成 1待批阅 2已批阅
                                    intent.setClass(mActivity, StudentPlayAssignmentActivity.class);
                                    intent.putExtra("subjectName", _Bean.getSubjectname());
                                    intent.putExtra("pointName", _Bean.getQutitle());
                                    intent.putExtra("workid", _Bean.getWorkid());
                                    intent.putExtra("studentId", _Bean.getStuid());
                                    intent.putExtra("stuid", _Bean.getStuid());
                                    intent.putExtra("studentName", _Bean.getStuname());
                                    intent.putExtra("roomclassid", _Bean.getRoomclassid());
                                    intent.putExtra("stats", _Bean.getStatus());
                                    // The end time is parsed and written back in the same pattern.
                                    // If it fails to parse, the extra is left out and the screen
                                    // still opens.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String time = _Bean.getWorkendtime();
                                    try {
                                        Date date = sdf.parse(time);
                                        String strDate = sdf.format(date);
                                        intent.putExtra("endTime", strDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        }
    }

    //老师查看作业
    public void intentTeacherWorkInfo(Teacherworklistbean _Bean) {
        // Opens a teacher's work. When the "istraceclass" flag is "true", the student list is
        // fetched through getworkStudentInfo and handed back through the handler; otherwise a
        // reading screen opens, unless the work has not started yet.
        if (LiteEdu.tableCache != null) {
            istraceclass = LiteEdu.tableCache.readString("istraceclass");
        }
        // Only the exact string "true" picks the trace-class path; a null or any other value opens
        // a reading screen.
        if (StringCompat.isNotNull(istraceclass) && istraceclass.equals("true")) {
            workname = _Bean.getPointname();
            TraceclassnewWork.getInstance().getworkStudentInfo(handler, _Bean.getWorkid(), _Bean.getClassid(), _Bean.getType(), _Bean.getStatus(), _Bean.getRoomclassid());
            if (LiteEdu.tableCache != null) {
                LiteEdu.tableCache.saveString("traceclassworkid", _Bean.getWorkid());
                LiteEdu.tableCache.saveString("roomclassid", _Bean.getRoomclassid());
            }
            // This dialog is dismissed by the handler when the student list comes back.
            DialogUtils.getInstance().lloading(getActivity(), getString(com.calvetro.previewwork.R.string.loading));
        } else {
            long time = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = sdf.parse(_Bean.getWorkstarttime());
                long clicktime = date.getTime();
                // A start time later than now shows a "not started yet" toast and opens nothing. A
                // start time that cannot be parsed is caught below, so nothing opens either.
                if (clicktime > time) {
                    LibToastUtils.showToast(mActivity, "作业还未开始");
                    return;
                }
                Intent intent = null;
                // Type 1 opens the paper reading screen and every other type the homework reading
                // screen.
                if (_Bean.getType() == 1) {
                    intent = new Intent(mActivity, ReadPaperWorkTabActivity.class);
                } else {
                    intent = new Intent(mActivity, ReadHomeWorkFragmentActivity.class);
                }
                intent.putExtra("isStart", true);
                intent.putExtra("workid", _Bean.getWorkid());
                intent.putExtra("classid", _Bean.getClassid());
                intent.putExtra("pointName", _Bean.getQutitle());
                intent.putExtra("classname", _Bean.getGradename() + _Bean.getClassname());
                intent.putExtra("isHaveTest", isHaveTest);
                intent.putExtra("isHaveMedia", isHaveMedia);
                intent.putExtra("roomclassid", _Bean.getRoomclassid());
                intent.putExtra("subjectName", _Bean.getSubjectname());
                intent.putExtra("ypycount", _Bean.getYpycount());
                int submitnum = _Bean.getSubmitnum();//提交总数
                _Bean.getUnsubmitnum();
                // workreadstate: 2 when the work is reviewed or every submission is reviewed, 1
                // when some are still open, 0 when nothing is submitted. Example: 5 submitted and
                // 5 reviewed gives 2, 5 submitted and 3 reviewed gives 1.
                if (_Bean.getStatus() == 2) {
                    intent.putExtra("workreadstate", 2);
                } else {
                    if (submitnum > 0) {
                        if (submitnum == _Bean.getYpycount()) {
                            intent.putExtra("workreadstate", 2);
                        } else {
                            intent.putExtra("workreadstate", 1);
                        }
                    } else {
                        intent.putExtra("workreadstate", 0);
                    }
                }
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String istraceclass;

    /**
     * Called by the list, mostly via doActionUp. It resets the page counter for the active mode to
     * 1 so the loader replaces the rows.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        if (isSelectTimeNet) {
            currPagTime = 1;
        } else {
            currPag = 1;
        }
        useData();

    }

    /**
     * Moves the page counter of the active mode one forward and loads it in append mode; the
     * loader ends paging when the page comes back empty.
     */
    @Override
    public void OnLoadMore() {
        isRefresh = false;
        if (isSelectTimeNet) {
            currPagTime++;
        } else {
            currPag++;
        }
        useData();
    }

    /**
     * Builds and shows the parent's child chooser under the tapped view: an "all" entry, then a
     * divider line and a name row for each cached child. Choosing an entry closes the popup, sets
     * the selection, resets both page counters and reloads.
     */
    public void ShowMainPopChild(LayoutInflater inflater, View parent) {
        View menu;
        menu = mActivity.getLayoutInflater().inflate(R.layout.child_select_dialog, null);
        LinearLayout layoutMain = (LinearLayout) menu.findViewById(R.id.layout_main);
        TextView allChildTV = (TextView) menu.findViewById(R.id.all_child);
        // Choosing "all" sets only isAll and the label; allChildSid keeps the joined ids built by
        // initChildData.
        allChildTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (plusPopWindow != null && plusPopWindow.isShowing()) {
                    plusPopWindow.dismiss();
                    plusPopWindow = null;
                }
                childname_tv.setText("全部");
                isAll = true;
                currPag = 1;
                currPagTime = 1;
                doActionUp();
            }
        });
        int width = (int) getResources().getDimension(R.dimen.pop_width);
        // Each child adds a 1 px divider and a name row of the popup's width, tagged with the
        // child id so the click can find the child again.
        for (int i = 0; i < chiledList.size(); i++) {
            String name = chiledList.get(i).getChildname();
            String sid = chiledList.get(i).getChildid();
            View childLine = View.inflate(mActivity, R.layout.child_item_line, null);//细线
            final TextView childTV = (TextView) View.inflate(mActivity, R.layout.child_item_textview, null);//姓名
            LinearLayout.LayoutParams _paramsLine = new LinearLayout.LayoutParams(width, 1);
            layoutMain.addView(childLine, _paramsLine);
            //textview
            LinearLayout.LayoutParams _paramsTV = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutMain.addView(childTV, _paramsTV);
            // The last row gets a different background from the rows above it.
            if (i == chiledList.size() - 1) {
                childTV.setBackgroundResource(R.drawable.bottom_popwindow_item_bg);
            } else {
                childTV.setBackgroundResource(R.drawable.popwindow_item_bg);
            }
            if (StringCompat.isNotNull(name)) {
                childTV.setText(name);
            }
            if (StringCompat.isNotNull(sid)) {
                childTV.setTag(sid);
            }
            // Looks up the child whose id equals the row's tag and copies its id, name, package
            // and image into the shared fields. A row with no tag, because its id was empty,
            // matches no child and changes only isAll and the pages.
            childTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (plusPopWindow != null && plusPopWindow.isShowing()) {
                        plusPopWindow.dismiss();
                        plusPopWindow = null;
                    }
                    for (int j = 0; j < chiledList.size(); j++) {
                        if (chiledList.get(j).getChildid().equals(childTV.getTag())) {
                            childsid = chiledList.get(j).getChildid();
                            childName = chiledList.get(j).getChildname();
                            childname_tv.setText(chiledList.get(j).getChildname());
                            taoCanCode = chiledList.get(j).getUserpackageid();
                            childImg = chiledList.get(j).getImg();
                        }
                    }
                    isAll = false;
                    currPag = 1;
                    currPagTime = 1;
                    doActionUp();
                }
            });
        }
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Measuring with zero specs lets the menu take its natural size, which then sizes the
        // popup window.
        menu.measure(0, 0);
        plusPopWindow = new PopupWindow(menu, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        AutoSize.make(720.0F, 1280.0F, screenWidth, screenHeight, 200.0F, 335.0F);
        plusPopWindow.setFocusable(true);
        // Focus, a background drawable and outside touch together let a tap outside the popup
        // dismiss it.
        plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
        plusPopWindow.setOutsideTouchable(true);
        int xoff = plusPopWindow.getWidth() / 2 - parent.getWidth() / 2;
        int yoff = parent.getHeight() / 2;
        plusPopWindow.update();
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        // The x offset puts the popup's right edge 30 px right of the anchor's right edge; for a
        // 300 px popup on a 60 px anchor it is -210. The y offset drops it half the anchor's
        // height below the anchor.
        plusPopWindow.showAsDropDown(parent, -(plusPopWindow.getWidth() - parent.getWidth() - 30), yoff);

    }

    /**
     * Interrupts the last stored worker thread and sets isRefResume, so the next onResume reloads
     * the list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last thread assigned to clienThread is interrupted; any earlier loader or score
        // thread keeps running.
        if (clienThread != null) {
            clienThread.interrupt();
        }
        isRefResume = true;
    }


}
