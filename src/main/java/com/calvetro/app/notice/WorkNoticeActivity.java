/*
 * Shows the homework-notice tab of the work area, with a different layout for each role. Teachers
 * get a two-page ViewPager: notices already published, and notices waiting to be published.
 * Parents, students and members get a single page of received notices. Each load is queued on
 * Lite.tasks and posts a paged JSON request; with no network it replays a disk-cached reply stored
 * under the same request body. Results are appended to the page's list on the UI thread, which
 * then updates the empty-state view and the load-more footer. The selected notice type, the
 * selected child, the page counters and viewPageIndex are shared fields, so filter pop-ups, tab
 * taps and activity results only change that state and call onRefresh.
 */
package com.calvetro.app.notice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.TabEntity;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.adapter.MechanismListViewAdapter;
import com.calvetro.app.notice.adapter.NoticeNewAdapter;
import com.calvetro.app.notice.adapter.NoticeNewLaterAdapter;
import com.calvetro.app.notice.enty.MechanismNoticeListItemEnty;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.app.notice.enty.NoticeTypeEnty;
import com.calvetro.app.notice.enty.NoticecountEnty;
import com.calvetro.app.notice.interfaces.NoticePopOnClick;
import com.calvetro.app.notice.net.MechanismNoticeNetWork;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.R;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.view.HelpTipsDialogBox;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * One instance serves as the click, item-click, long-click, refresh, load-more and checked-change
 * listener for every list and button it wires up. Each callback therefore branches on view ids, on
 * RoleType or on viewPageIndex to decide which list it acts on.
 */
public class WorkNoticeActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {
            /**
             * Tag passed to every Lite.logger call in this activity.
             */
            String TAG = "WorkNoticeActivity";

    //*******************学生账号端＜list＞****************************************
    NoticeNewAdapter mErrorWorkAdapter;
    /**
     * Received-notice list on the accept page. It is created for every role because initnotieView
     * always runs, but only non-teachers have that page in the pager.
     */
    RefreshListView mListView;

    //*******************老师账号端＜list＞****************************************
    NoticeNewAdapter noticeAdapterSend;
    /**
     * List on the teacher's published-notice page, backed by noticeSendArraylist through
     * noticeAdapterSend.
     */
    RefreshListView mListViewSend;

    //*******************老师账号端--待发布的通知数据＜list＞****************************
    RefreshListView sendlaterListView;
    /**
     * Adapter for the pending page. It starts on noticeSendArraylist and is switched to
     * sendlaterArraylist through setdata whenever that page is refreshed or loaded.
     */
    NoticeNewLaterAdapter sendlaterAdapter;


    /**
     * Read from the cache in initData. initView dereferences it, so onCreate assumes a login
     * record exists.
     */
    LoginResult loginResult;
    /**
     * Pages handed out by the PagerAdapter in onCreate: published and pending for teachers, the
     * accept page for every other role.
     */
    private ArrayList<View> pageview;
    RelativeLayout layoutback, toolbar;
    CommonTabLayout mCommonTabLayout;
    LinearLayout statce_lout, linearLayout;
    /**
     * toblayout and toblayoutSend are both looked up by the same activity-level id, so they refer
     * to one view, and both init methods hide it.
     */
    TextView title, send_notice_tv, toblayout, toblayoutSend;
    private TextView sendNoticeText, musicLayout, sendlaterLayout;
    /**
     * Assigned by both initnotieView and initnotieViewSend. Since the send page is set up second,
     * the field ends up holding that page's toggle, while both toggles keep this activity as their
     * listener.
     */
    ToggleButton mToggleButton;
    CheckBox title_checkbox;
    ImageView screen_img,send_notice_img;
    RelativeLayout nodata_layout,nodata_layout_send,nodata_layout_sendlaste;
    LinearLayout nodata_layout_use;
    private RelativeLayout helpTips;
    private ViewPager viewPager;
    private TextView scrollbar1, scrollbar2, scrollbar3;
    /**
     * Kept as a field so the same listener instance stays registered with the pager for its whole
     * life.
     */
    MyOnPageChangeListener myOnPageChangeListener;

    LayoutInflater inflater;
    private HelpTipsDialogBox helpTipsDialogBox;

    private PlatfromItem mPlatfromItem;

    /**
     * Type filter pop-up for non-parent roles. It is rebuilt each time it is opened, from the
     * accept or the send type list depending on viewPageIndex.
     */
    NoticeScreenPopWindowActivity noticeScreenPopWindowActivity;
    /**
     * Type-only filter pop-up for a parent with fewer than two children. It is built once and then
     * toggled.
     */
    NoticeScreenPopWindowActivity noticeParentNotStudentPopWindow;
    /**
     * Sent as "status" in the teacher request. It also chooses which list callMakeUIsend fills: 1
     * fills noticeSendArraylist, 0 fills sendlaterArraylist.
     */
    int noticeStatus;
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    NoticeParentPopWindow noticeParentPopWindow = null;
    /**
     * Type choices offered by the accept-side filter pop-ups. In onCreate every role adds just one
     * entry here, except teachers, who fill the send-side list instead.
     */
    ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList = new ArrayList<NoticeTypeEnty>();
    ArrayList<NoticeTypeEnty> noticeTypeEntyArrayListSend = new ArrayList<NoticeTypeEnty>();
    /**
     * Currently selected filter. Its type codes go out as "noticetypes" in both list requests, and
     * the teacher request also logs element 0, so the selected entry must carry at least one code.
     */
    NoticeTypeEnty noticeType = new NoticeTypeEnty();

    ChildDetail studentEnty = new ChildDetail();
    /**
     * Parallel to typesCode: a name at index i pairs with the code at the same index, for example
     * index 4 with 40.
     */
    String[] types = new String[]{"全部通知", "家长通知", "教师通知", "班级通知", "作业通知", "成绩通知", "评语通知", "其它通知"};
    int[] typesCode = new int[]{0, 10, 20, 30, 40, 50, 60, 70};
    ArrayList<String> typelist = new ArrayList<String>();
    ArrayList<String> typeCodelist = new ArrayList<String>();
    int viewPageIndex = 0; // 当前是第一个还是第二个viewpage

    //*******************数据分页 加载更多控制＜集合>****************************************
    private int totalPage = 1, currentPage = 1;  //作业通知分页
    /**
     * A single page counter is shared by the published and pending teacher pages. Each refresh of
     * either page resets it to 1 before loading.
     */
    private int totalPagesend = 1, currentPagesend = 1;
    /**
     * Published notices accumulated page by page. A refresh clears it and each loaded page appends
     * to it on the UI thread.
     */
    List<NoticeNewItemEnty> noticeSendArraylist = new ArrayList<NoticeNewItemEnty>();
    /**
     * Received notices accumulated page by page. Toggling the switch, refreshing or changing a
     * filter clears it.
     */
    List<NoticeNewItemEnty> noticeAcceptArraylist = new ArrayList<NoticeNewItemEnty>();

    //*******************电子班牌老师权限--待发布的通知数据＜集合>****************************************
    List<NoticeNewItemEnty> sendlaterArraylist = new ArrayList<NoticeNewItemEnty>();

    /**
     * isParent is set in initData and set again by the role block in onCreate. isCharge depends on
     * the platform prefix.
     */
    boolean isSend, isParent, isTerarch = false, isCharge;
    //showOnlyMyStatus，是否显示
    boolean showOnlyMyStatus = false;
    /**
     * The login record's sid. It is sent as "userid" in teacher and student requests and passed to
     * the adapters only when the user is a teacher.
     */
    String mUid = null;
    boolean isParentOrStudent = false;
    boolean isPerson;
    /**
     * Stays -1 until the role block in onCreate. Members are given STUDENT_CODE, so they follow
     * the student paths wherever RoleType is checked.
     */
    int RoleType = -1;
    /**
     * Id that makeNewData marks as read (readstatus "1") when a read confirmation comes back.
     * setReadStudus sets it from the notice-check id it sent.
     */
    private String changeId;

    /**
     * Total record count reported by the server. Once the accumulated list reaches this size, the
     * list's load-more footer is switched off.
     */
    private int totalRecord;
    private int totalRecordsend;

    /**
     * Role codes compared against RoleType to decide the visibility of the filter and publish
     * buttons.
     */
    private final int SCHOOLADMIN_TERARCH_CODE = 1;
    private final int SCHOOLADMIN_CODE = 2;
    private final int TERARCH_CODE = 3;
    private final int PARENTS_CODE = 4;
    private final int STUDENT_CODE = 5;
    private final int SCHOOLADMIN_PARENTS_CODE = 6;

    /**
     * Index into _formalChildListThem whose child id is sent as the parent's "userid". After the
     * list is built, index 0 is the combined all-children entry.
     */
    int studentIndex = 0;
    /**
     * Request code used when initData opens the experience screen.
     */
    final int REQUEST_CODE = 1;
    /**
     * The parent's children as read from the cache. Once loaded, a synthetic all-children entry is
     * prepended, so its size is the child count plus one.
     */
    List<ChildDetail> _formalChildListThem = new ArrayList<ChildDetail>();

    /**
     * Bottom-bar tab entries built in onCreate according to the user's role.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Starts this activity with a plain explicit intent and no extras.
     */
    public static void openWorkNoticeActivity(Context context) {
        Intent intent = new Intent(context, WorkNoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Forwarded to the publish screen and checked by upNoticeView. It starts false and is not
     * changed anywhere in this class.
     */
    boolean isClassNotice = false;

    //*******************学生端修改添加机构通知 代码＜list＞****************************************
    ArrayList<MechanismNoticeListItemEnty> mechanismNoticeListItemEntyArrayList = new ArrayList<MechanismNoticeListItemEnty>();
    RelativeLayout mechanismwebLayout;
    RefreshListView mechanismListView;
    MechanismListViewAdapter mechanismListViewAdapter;

    /**
     * Set in onCreate from the login record's pmsation.
     */
    boolean isIishoolAdmin = false;
    /**
     * Set to true by the school-notice menu item and to false by the organisation-notice item.
     */
    boolean isIishoolNotice = true;
    MechanismNoticeNetWork mechanismNoticeNetWork = null;

    /**
     * The order of the setup calls matters. requestWindowFeature must run before setContentView.
     * initData must fill loginResult and the role flags before initView and the list init methods
     * read them. The inflater must be set before initMechanismNoticeView, and initView must find
     * sendlaterLayout before the member branch hides it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queues a page-visit statistic on Lite.tasks. Any exception is caught and printed, so a
        // failed statistic cannot stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("通知");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Android only accepts window features requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_notice);
        // Looks up the system session whose id is the string form of 1000 and posts it back to the
        // session manager with its own date. Each step is skipped when the chat client, the
        // manager or the session is null.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (LiteChat.chatclient != null) {
                    SessionManager<SessionItem> _sessionManager = LiteChat.chatclient.getSessionManager();
                    if (_sessionManager != null) {
                        final String _nId = String.valueOf(1000);
                        SessionItem _noticeSession = _sessionManager.systemSesion(_nId);
                        if (_noticeSession != null) {
                            _noticeSession.setDate(_noticeSession.getDate());
                            _sessionManager.postSession(_noticeSession, 0);

                        }
                    }
                }
            }
        });

        // The bottom bar gets three titles per role. For the student-side roles, the first two
        // open homework and error-book screens, and the third is this notice screen.
        String[] mTitles = new String[3];

        if (UserType.getInstance().isStudent() || UserType.getInstance().isParent() || UserType.getInstance().isMember()) {
            mTitles[0] = "做作业";
            mTitles[1] = "错题本";
            mTitles[2]="作业通知";

            // The three-element arrays are indexed together in the loop below, so titles and both
            // icon arrays must stay the same length.
            int[] mIconUnselectIds = {
                    R.drawable.icon_playworknor, R.drawable.icon_error_worknor,R.drawable.icon_notic_work_press};
            int[] mIconSelectIds = {
                    R.drawable.icon_playworkpres, R.drawable.icon_error_workpres,R.drawable.icon_notic_work_nor};

            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }

        } else if (UserType.getInstance().isTeacher()) {
            mTitles[0] = "判作业";
            mTitles[1] = "布作业";
            mTitles[2] = "作业通知";

            int[] mIconUnselectIds = {
                    R.drawable.icon_readwork_nor, R.drawable.icon_pushwork_nor,R.drawable.icon_notic_work_press};
            int[] mIconSelectIds = {
                    R.drawable.icon_readwork_pres, R.drawable.icon_pushwork_pres,R.drawable.icon_notic_work_nor};
            // Each TabEntity takes title i together with the icon at index i from both icon
            // arrays.
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }
        }
        // Unless the platform prefix is one of the two listed values, the third tab (this screen)
        // is dropped from the bar. With three entries built above, two remain.
        if (!"836".equals(UserType.getInstance().getIip()) && !"9836".equals(UserType.getInstance().getIip())) {
            mTabEntities.remove(2);
        }

        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.tabbar_bom);
        mCommonTabLayout.setVisibility(View.VISIBLE);
        mCommonTabLayout.setTabData(mTabEntities);
        // Tab 0 and, for teachers, students and parents, tab 1 replace this screen with another
        // activity. Tab 2 is this screen, so selecting it does nothing.
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    // Clears the cached "istraceclass" flag before opening the preview list, and
                    // only when the cache exists.
                    Intent intent = new Intent();
                    intent.setClassName(WorkNoticeActivity.this,
                            "com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav");
                    if (LiteEdu.tableCache != null) {
                        LiteEdu.tableCache.saveString("istraceclass", "false");
                    }
                    // The no-animation flag, finish() and overridePendingTransition(0, 0) together
                    // make the switch look like a tab change rather than a new screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else if (1 == position) {
                    // Teachers go to the assign-work screen with a work_num extra of 0.
                    if (UserType.getInstance().isTeacher()) {
                        Intent intent = new Intent();
                        intent.setClassName(WorkNoticeActivity.this,
                                "com.calvetro.newwork_navigation.NewTearchSendWorkActivity_Nav");
                        intent.putExtra("work_num", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);

                        finish();
                        overridePendingTransition(0, 0);
                    } else if (UserType.getInstance().isStudent() || UserType.getInstance().isParent()){
                        Intent _toIntent = new Intent();
                        // Function type 14 picks the error-book screen: values 4, 5 and 6 open one
                        // activity, and any other value opens the default one.
                        int functionType = UserType.getInstance().getUserFunctionType(14);
                        switch (functionType) {
                            case 4:
                            case 5:
                            case 6:
                                _toIntent.setClassName(WorkNoticeActivity.this,"com.calvetro.phonegap.NewErrorWorkActivity");
                                break;
                            default:
                                _toIntent.setClassName(WorkNoticeActivity.this,"com.calvetro.errorwork.ErrorWorkHomeActivity_Nav");
                            break;
                        }
                        _toIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(_toIntent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }

            // Reselecting a tab is deliberately left without effect.
            @Override
            public void onTabReselect(int position) {

            }
        });
        // initMechanismNoticeView inflates the title menu with this inflater, so it must be
        // assigned first.
        inflater = LayoutInflater.from(this);
        // The help-tips button is shown and wired only for teachers. For other roles the field
        // stays null.
        if (UserType.getInstance().isTeacher()) {
            helpTips = (RelativeLayout) findViewById(R.id.show_help_tips);
            helpTips.setOnClickListener(this);
            helpTips.setVisibility(View.VISIBLE);

        }

        // Each notice type stores its server code as a string in its type list; for example, the
        // homework entry carries "40".
        NoticeTypeEnty noticeTypeEnty0 = new NoticeTypeEnty();
        noticeTypeEnty0.setTypeName("全部通知");
        NoticeTypeEnty noticeTypeEnty1 = new NoticeTypeEnty();
        noticeTypeEnty1.setTypeName("家长通知");
        noticeTypeEnty1.getTypeList().add("10");
        NoticeTypeEnty noticeTypeEnty2 = new NoticeTypeEnty();
        noticeTypeEnty2.setTypeName("教师通知");
        noticeTypeEnty2.getTypeList().add("20");
        NoticeTypeEnty noticeTypeEnty3 = new NoticeTypeEnty();
        noticeTypeEnty3.setTypeName("班级通知");
        noticeTypeEnty3.getTypeList().add("30");
        NoticeTypeEnty noticeTypeEnty4 = new NoticeTypeEnty();
        noticeTypeEnty4.setTypeName("作业通知");
        noticeTypeEnty4.getTypeList().add("40");
        NoticeTypeEnty noticeTypeEnty5 = new NoticeTypeEnty();
        noticeTypeEnty5.setTypeName("成绩通知");
        noticeTypeEnty5.getTypeList().add("50");
        NoticeTypeEnty noticeTypeEnty6 = new NoticeTypeEnty();
        noticeTypeEnty6.setTypeName("评语通知");
        noticeTypeEnty6.getTypeList().add("60");
        NoticeTypeEnty noticeTypeEnty7 = new NoticeTypeEnty();
        noticeTypeEnty7.setTypeName("其它通知");
        noticeTypeEnty7.getTypeList().add("70");

        // initData must run first, because initView and the list init methods read loginResult,
        // isTerarch, isParent, isPerson and isCharge.
        initData();
        initView();
        initMechanismNoticeView();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        LayoutInflater inflater = getLayoutInflater();
        // All three pages are inflated for every role, but only those added to pageview below are
        // shown.
        View view1 = inflater.inflate(R.layout.notice_send_activity, null);
        View view2 = inflater.inflate(R.layout.notice_accept_activity, null);
        View view3 = inflater.inflate(R.layout.sendlater_page_item, null);

        // The accept page is set up even for teachers, so mListView is never null afterwards.
        // Later code uses it as an anchor and to schedule delayed refreshes.
        initnotieView(view2);

        initnotieViewSend(view1);//老师端 已发通知
        initSendlaterListView(view3); //老师端 待发送的通知

        pageview = new ArrayList<View>();
        // Teachers get the published page at index 0 and the pending page at index 1, and their
        // filter choices go into the send-side list.
        if (UserType.getInstance().isTeacher()) {
            pageview.add(view1);
            pageview.add(view3);
            isParent = false;
            RoleType = TERARCH_CODE;
            Lite.logger.v(TAG, "老师");
            noticeTypeEntyArrayListSend.add(noticeTypeEnty4);

        } else if (UserType.getInstance().isParent()) {
            pageview.add(view2);// 添加页卡1
            isParent = true;

            RoleType = PARENTS_CODE;
            Lite.logger.v(TAG, "家长");
            noticeTypeEntyArrayList.add(noticeTypeEnty4);
        } else if (UserType.getInstance().isStudent()) {
            pageview.add(view2);// 添加页卡1
            isParent = false;
            Lite.logger.v(TAG, "学生");
            RoleType = STUDENT_CODE;
            noticeTypeEntyArrayList.add(noticeTypeEnty4);
        } else if (UserType.getInstance().isMember()) {
            pageview.add(view2);// 添加页卡1
            isParent = false;
            RoleType = STUDENT_CODE;
            Lite.logger.v(TAG, "会员");
            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            noticeTypeEnty.getTypeList().add("0");
            noticeTypeEntyArrayList.add(noticeTypeEnty);
            sendlaterLayout.setVisibility(View.GONE);
            nodata_layout_use = (LinearLayout) findViewById(R.id.nodata_layout_use);
            nodata_layout_use.setVisibility(View.VISIBLE);
        }
        // Pages are fixed views kept in pageview. Each one is added to the container on
        // instantiation, removed on destroy, and matched by identity.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // The page is selected before the listener is attached, so this initial selection does not
        // fire onPageSelected or an automatic refresh.
        viewPager.setCurrentItem(0);
        //给ViewPaper添加ViewChangeListener
        myOnPageChangeListener = new MyOnPageChangeListener();
        viewPager.addOnPageChangeListener(myOnPageChangeListener);

        // 得到显示屏宽度
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.identification_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        bmpW = screenW / 2;
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        // Parents and students do not see the two header rows, and the flag is set again here in
        // case initData skipped it because loginResult was null.
        if (isParent || UserType.getInstance().isStudent()) {
            statce_lout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            isParentOrStudent = true;
        }

        // The filter button ends up visible only for parents. The last check makes sure it is
        // shown whatever state the layout started in.
        if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE
                || RoleType == SCHOOLADMIN_PARENTS_CODE
                || RoleType == STUDENT_CODE) {
            screen_img.setVisibility(View.GONE);
        }
        if (RoleType == PARENTS_CODE) {
            screen_img.setVisibility(View.VISIBLE);
        }

        // Every role starts filtered to the homework type, even members, whose own accept-side
        // entry uses a different code.
        noticeType = noticeTypeEnty4;

        isIishoolAdmin = UserType.getInstance().isSchoolAdmin(loginResult.getPmsation());
        // For parents, the child list is read and built inside runOnUiThread, and only then is the
        // first page requested. This is because the request's userid comes from the selected
        // child.
        if (isParent) {
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _formalChildListThem = (List<ChildDetail>) Lite.tableCache
                                    .readObject("formalChildList");

                            if (_formalChildListThem != null) {
                                List<ChildDetail> _formalChildList = new ArrayList<ChildDetail>();
                                // mapName is filled before the synthetic entry is prepended, so it
                                // holds only real children and is later handed to the accept
                                // adapter.
                                for (int i = 0; i < _formalChildListThem.size(); i++) {
                                    mapName.put(_formalChildListThem.get(i).getChildid(), _formalChildListThem.get(i).getChildname());
                                }
                                // With more than one child, an "all" entry whose id is the
                                // comma-joined child ids is put in front. For example, children
                                // with ids a, b and c give "a,b,c", and index 0 then requests all
                                // three.
                                if (_formalChildListThem.size() > 1) {
                                    ChildDetail childDetail = new ChildDetail();
                                    String code = "";
                                    for (int i = 0; i < _formalChildListThem.size(); i++) {
                                        if (i == 0) {
                                            code = _formalChildListThem.get(i).getChildid();
                                        } else {
                                            code += "," + _formalChildListThem.get(i).getChildid();
                                        }
                                    }
                                    childDetail.setChildid(code);
                                    childDetail.setChildname("全部");
                                    _formalChildList.add(childDetail);
                                    _formalChildList.addAll(_formalChildListThem);
                                    _formalChildListThem = _formalChildList;

                                } else if (_formalChildListThem.size() == 1) {
                                    ChildDetail childDetail = new ChildDetail();
                                    String code = "";
                                    for (int i = 0; i < _formalChildListThem.size(); i++) {
                                        if (i == 0) {
                                            code = _formalChildListThem.get(i).getChildid();
                                        } else {
                                            code += "," + _formalChildListThem.get(i).getChildid();
                                        }
                                    }
                                    childDetail.setChildid(code);
                                    childDetail.setChildname("全部");
                                    _formalChildList.add(childDetail);
                                    _formalChildList.addAll(_formalChildListThem);
                                    _formalChildListThem = _formalChildList;
                                }
                            }
                            // Runs even when the cache has no child list. In that case the parent
                            // request is sent with an empty userid.
                            postNotice();
                        }
                    });
                }
            });

        } else if (UserType.getInstance().isStudent()) {
            postNotice();
        } else if (UserType.getInstance().isTeacher()) {

            viewPageIndex = 0;
            noticeStatus = 1;
            onRefreshSendNotice(); //已发通知
        }

        new NoticeNetWork();

        //******************* 判斷是老師端的通知  SCROLLBAR****************************************
        if (RoleType == TERARCH_CODE) {
            send_notice_img.setVisibility(View.VISIBLE);
            scrollbar1.setVisibility(View.GONE);
            scrollbar2.setVisibility(View.VISIBLE);
            scrollbar3.setVisibility(View.INVISIBLE);
            sendNoticeText.setVisibility(View.GONE);
            musicLayout.setVisibility(View.VISIBLE);
            musicLayout.setTextColor(Color.parseColor("#2591eb"));
            sendlaterLayout.setTextColor(Color.parseColor("#666666"));

        } else {
            send_notice_img.setVisibility(View.GONE);
            scrollbar1.setVisibility(View.GONE);
            scrollbar2.setVisibility(View.GONE);
            scrollbar3.setVisibility(View.GONE);
            sendNoticeText.setVisibility(View.GONE);
            musicLayout.setVisibility(View.GONE);
            sendlaterLayout.setVisibility(View.GONE);
        }

    }

    /**
     * For class notices, the publish button is shown to the listed staff roles unless the user is
     * a parent or a student. Otherwise only the combined admin-and-teacher role sees it.
     */
    private void upNoticeView() {
        if (isClassNotice) {
            if (RoleType == SCHOOLADMIN_CODE || RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_PARENTS_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE) {
                if (!isParent && !UserType.getInstance().isStudent()) {
                    send_notice_img.setVisibility(View.VISIBLE);
                } else {
                    send_notice_img.setVisibility(View.GONE);
                }
            }
        } else {
            if (RoleType == SCHOOLADMIN_TERARCH_CODE) {
                send_notice_img.setVisibility(View.VISIBLE);
            } else {
                send_notice_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is created once and reused. Its listener is set again on every show. Confirming
     * cancels the dialog and opens the help-and-feedback screen; declining cancels and then
     * dismisses it.
     */
    private void showHelpTipsDialog() {
        if (helpTipsDialogBox == null) {
            helpTipsDialogBox = new HelpTipsDialogBox(this, "及时接收，及时反馈", "\t\t\t\t深层次连接家校互通，使老师更加便利一键发送多个通知，全班家长同时接收。", R.style.defaultTheme);
        }

        helpTipsDialogBox.setOnConfirmButtonClickListener(new HelpTipsDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                helpTipsDialogBox.cancel();
                if (isConfirm) {
                    Intent intent = new Intent();
                    intent.setClassName(WorkNoticeActivity.this, "com.calvetro.iischool.ui.HelpAndFeedbackActivity");
                    startActivity(intent);
                } else {
                    helpTipsDialogBox.dismiss();
                }
            }
        });
        helpTipsDialogBox.show();
    }

    /**
     * Wires the organisation-notice list and inflates the title drop-down menu. ShowTitilePop
     * later reuses the two menu items found here.
     */
    void initMechanismNoticeView() {
        mechanismwebLayout = (RelativeLayout) findViewById(R.id.mechanismwebLayout);
        mechanismListView = (RefreshListView) findViewById(R.id.mechanismListView);
        mechanismListView.setOnRefreshListener(this);
        mechanismListView.setOnLoadMoreListener(this);
        mechanismListViewAdapter = new MechanismListViewAdapter(this, mechanismNoticeListItemEntyArrayList);
        mechanismListView.setAdapter(mechanismListViewAdapter);
        mechanismListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped position is shifted down by one, so list position 1 opens the first
                // entry. The index is saved so that onActivityResult can mark that entry read.
                indexList = arg2 - 1;
                String noticeid = mechanismNoticeListItemEntyArrayList.get(indexList).getNoticeid();
                MechanismInfoActivity.openMechanismInfoActivity(WorkNoticeActivity.this, noticeid, REDSTATUS_CODE);

            }
        });

        // The menu view is inflated once and reused by every PopupWindow that ShowTitilePop
        // creates.
        menu = inflater.inflate(R.layout.mechanism_title_pop, null);
        iishool_notice_tv = (TextView) menu.findViewById(R.id.iishool_notice_tv);
        mechanism_notice_tv = (TextView) menu.findViewById(R.id.mechanism_notice_tv);
    }


    View menu;
    TextView iishool_notice_tv, mechanism_notice_tv;


    /**
     * Creates a new PopupWindow around the shared menu each time it is called, and sets the given
     * listener on both menu items. When the window is dismissed, the title checkbox is unchecked,
     * which keeps the checkbox state in step with the window.
     */
    public void ShowTitilePop(View.OnClickListener onClickListener, LayoutInflater inflater, View parent) {
        iishool_notice_tv.setOnClickListener(onClickListener);
        mechanism_notice_tv = (TextView) menu.findViewById(R.id.mechanism_notice_tv);
        mechanism_notice_tv.setOnClickListener(onClickListener);

        WindowManager wm = getWindowManager();
        Display dis = wm.getDefaultDisplay();
        int screenWidth = dis.getWidth();
        int screenHeight = dis.getHeight();
        AutoSize autoSize = AutoSize.make(720f, 1280f, screenWidth, screenHeight, 400f, 260f);

        // Integer division runs before the multiplication, so the pop-up takes four fifths of the
        // scaled size; a width of 400 gives 400 / 5 * 4 = 320.
        mechanismPopWindow = new PopupWindow(menu, autoSize.width / 5 * 4, autoSize.height / 5 * 4);
        // Giving the window a background drawable lets an outside touch dismiss it.
        mechanismPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mechanismPopWindow.setOutsideTouchable(true);
        mechanismPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title_checkbox.setChecked(false);
            }
        });

        // Centres the pop-up under the anchor. For a 320 px pop-up under a 100 px anchor, xoff is
        // 160 - 50 = 110, so the window is shifted 110 px to the left.
        int xoff = mechanismPopWindow.getWidth() / 2 - parent.getWidth() / 2;
        mechanismPopWindow.update();
        mechanismPopWindow.showAsDropDown(parent, -xoff, 0);
    }

    PopupWindow mechanismPopWindow;

    /**
     * Binds the header views and tab labels to this activity as click listener. It reads
     * loginResult, so initData must have found a login record.
     */
    void initView() {

        statce_lout = (LinearLayout) findViewById(R.id.statce_lout);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        sendNoticeText = (TextView) findViewById(R.id.sendNoticeText);
        musicLayout = (TextView) findViewById(R.id.musicLayout);
        sendlaterLayout = (TextView) findViewById(R.id.sendlaterLayout);
        scrollbar1 = (TextView) findViewById(R.id.scrollbar1);
        scrollbar2 = (TextView) findViewById(R.id.scrollbar2);
        scrollbar3 = (TextView) findViewById(R.id.scrollbar3);

        sendNoticeText.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        sendlaterLayout.setOnClickListener(this);
        // The pending label starts visible with its indicator invisible. onCreate then adjusts
        // both by role.
        sendlaterLayout.setVisibility(View.VISIBLE);
        scrollbar3.setVisibility(View.INVISIBLE);

        title = (TextView) findViewById(R.id.title);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        screen_img = (ImageView) findViewById(R.id.screen_img);
        screen_img.setOnClickListener(this);
        send_notice_img = (ImageView) findViewById(R.id.send_notice_img);
        send_notice_img.setOnClickListener(this);
        send_notice_tv = (TextView) findViewById(R.id.send_notice_tv);
        send_notice_tv.setVisibility(View.GONE);

        // The back container may be missing from the layout, so its listener is set only when it
        // is found.
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }

        int pmsation = loginResult.getOccupation();

        title.setText("作业通知");
    }

    /**
     * Loads the cached login and platform records, derives the role and permission flags from
     * them, and stores the sign-on address for later screens.
     */
    void initData() {

        //个人账号
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult != null) {
            isTerarch = UserType.getInstance().isTeacher();
            isParent = UserType.getInstance().isParent();
            if (isParent || UserType.getInstance().isStudent()) {
                isParentOrStudent = true;
            }

            // Function type 3 decides isPerson: a value of 3 clears it, and any other value sets
            // it. A value of 4 also opens the experience screen for a result.
            if (UserType.getInstance().getUserFunctionType(3) == 3) {
                isPerson = false;
            } else {
                isPerson = true;
                if (UserType.getInstance().getUserFunctionType(3) == 4) {
                    isPerson = true;
                    Intent intenttalent = new Intent();
                    intenttalent.setClassName(this,
                            "com.calvetro.iischool.ExperenceActivity");
                    startActivityForResult(intenttalent, REQUEST_CODE);
                }
            }
        }
        mPlatfromItem = PlatfromCompat.data();

        //平台信息
        if (mPlatfromItem != null) {
            String iip = mPlatfromItem.getIiprefix();
            // isCharge is set only for the four listed platform prefixes and is then passed to
            // every notice adapter.
            if (iip.equals("845") || iip.equals("836") || iip.equals("9836") || iip.equals("849")) {
                isCharge = true;

            } else {
                isCharge = false;
            }


            // The platform's own login address is cached under "authentication" when present.
            // Otherwise one of two fixed addresses is stored, chosen by whether the prefix is
            // "25".
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                if ("25".equals(iip))
                    Lite.tableCache.saveString("authentication", "http://sso-one.example/cas/login?service=");
                else
                    Lite.tableCache.saveString("authentication", "http://sso-two.example:8080/cas/login?service=");
            }
        }
    }

    /**
     * Sets up the published page. The adapter is created once, with the user's sid only when the
     * user is a teacher. It shares noticeSendArraylist, so each append followed by
     * notifyDataSetChanged redraws the rows.
     */
    void initnotieViewSend(View view) {
        nodata_layout_send = (RelativeLayout) view.findViewById(R.id.nodata_layout_send);

        mToggleButton = (ToggleButton) view
                .findViewById(R.id.tglSound);
        mToggleButton.setOnCheckedChangeListener(this);
        //未读显示控件
        toblayoutSend = (TextView) findViewById(R.id.toblayout);
        toblayoutSend.setVisibility(View.GONE);

        mListViewSend = (RefreshListView) view.findViewById(R.id.listview_send);
        mListViewSend.setOnItemClickListener(this);
        mListViewSend.setOnLoadMoreListener(this);
        mListViewSend.setOnRefreshListener(this);
        mListViewSend.setOnItemLongClickListener(this);
        if (noticeAdapterSend == null) {
            if (loginResult != null) {
                mUid = loginResult.getSid();
            }
            if (isTerarch) {
                noticeAdapterSend = new NoticeNewAdapter(this, noticeSendArraylist, mUid, true, isParent, isPerson, isParentOrStudent, isCharge, false, false, true, this);
            } else {
                noticeAdapterSend = new NoticeNewAdapter(this, noticeSendArraylist, null, true, isParent, isPerson, isParentOrStudent, isCharge, false, false, true, this);
            }

            mListViewSend.setAdapter(noticeAdapterSend);
        }
    }

    /**
     * Sets up the pending page list with the same listeners as the other lists. The adapter is
     * created on noticeSendArraylist and switched to sendlaterArraylist through setdata when that
     * page loads.
     */
    void initSendlaterListView(View view) {

        nodata_layout_sendlaste = (RelativeLayout) view.findViewById(R.id.nodata_layout_sendlaste);
        sendlaterListView = (RefreshListView) view.findViewById(R.id.sendlaterListView);
        sendlaterListView.setOnItemClickListener(this);
        sendlaterListView.setOnLoadMoreListener(this);
        sendlaterListView.setOnRefreshListener(this);
        sendlaterListView.setOnItemLongClickListener(this);
        if (sendlaterAdapter == null) {
            if (loginResult != null) {
                mUid = loginResult.getSid();
            }
            if (isTerarch) {
                sendlaterAdapter = new NoticeNewLaterAdapter(this, noticeSendArraylist, mUid, true, isParent, isPerson, isParentOrStudent, isCharge, true, this);
            } else {
                sendlaterAdapter = new NoticeNewLaterAdapter(this, noticeSendArraylist, null, true, isParent, isPerson, isParentOrStudent, isCharge, true, this);
            }

            sendlaterListView.setAdapter(sendlaterAdapter);
        }
    }

    /**
     * Sets up the accept page and the title checkbox. Checking the box opens the
     * school/organisation menu, and unchecking it dismisses that menu if one exists.
     */
    void initnotieView(View view) {

        title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
        title_checkbox.setText("校园通知");
        title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ShowTitilePop(WorkNoticeActivity.this, inflater, title_checkbox);
                } else {
                    if (mechanismPopWindow != null) {
                        mechanismPopWindow.dismiss();
                    }
                }
            }
        });

        nodata_layout = (RelativeLayout) view.findViewById(R.id.nodata_layout);

        mToggleButton = (ToggleButton) view
                .findViewById(R.id.tglSound);
        mToggleButton.setOnCheckedChangeListener(this);
        //未读显示控件
        toblayout = (TextView) findViewById(R.id.toblayout);
        toblayout.setVisibility(View.GONE);

        mListView = (RefreshListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemLongClickListener(this);
        if (mErrorWorkAdapter == null) {
            if (loginResult != null) {
                mUid = loginResult.getSid();
            }
            if (isTerarch) {
                mErrorWorkAdapter = new NoticeNewAdapter(this, noticeAcceptArraylist, mUid, false, isParent, isPerson, isParentOrStudent, isCharge, false, false, true, this);
            } else {
                mErrorWorkAdapter = new NoticeNewAdapter(this, noticeAcceptArraylist, null, false, isParent, isPerson, isParentOrStudent, isCharge, false, false, true, this);
            }
            mListView.setAdapter(mErrorWorkAdapter);
        }
    }

    /**
     * Shows the loading dialog, then queues a teacher list load. Whether it loads published or
     * pending notices depends on noticeStatus at run time.
     */
    public void postSendNotice() {
        DialogUtils.getInstance().lloading(this, getString(R.string.loading), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageListSend();
            }
        });
    }

    /**
     * Shows the loading dialog, then queues the received-list load. The page sent is decided
     * inside loadNetNoticeMessageList from currentPage and totalPage.
     */
    public void postNotice() {
        DialogUtils.getInstance().lloading(this, getString(R.string.loading), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    /**
     * Fires for both page toggles. It resets the accept paging to page 1, clears the accept list,
     * records the switch state in showOnlyMyStatus and reloads the accept list.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        totalPage = 1;
        currentPage = 1;
        if (noticeAcceptArraylist != null) {
            noticeAcceptArraylist.clear();
        }
        if (b) {
            showOnlyMyStatus = true;
        } else {
            showOnlyMyStatus = false;
        }

        DialogUtils.getInstance().lloading(this, getString(R.string.loading), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    /**
     * Copies the notice content to the clipboard, or the title when the content is empty. It
     * returns false for a null item so the long press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean handled = true;
        NoticeNewItemEnty _item = (NoticeNewItemEnty) adapterView
                .getAdapter().getItem(i);
        if (_item != null) {
            if (StringCompat.isNotNull(_item.getNoticecontent())) {
                copyFromEditText1(_item.getNoticecontent());
            } else {
                copyFromEditText1(_item.getNoticetitle());
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * All lists share this callback, so it goes by role rather than by the list that asked. Both
     * teacher pages load through postSendNotice, which follows noticeStatus.
     */
    @Override
    public void OnLoadMore() {
        if (RoleType == TERARCH_CODE) {
            postSendNotice();
        } else {
            postNotice();
        }
    }

    /**
     * Teachers reload whichever page viewPageIndex points at, and noticeStatus is set first
     * because the load reads it. Every other role reloads the received list.
     */
    @Override
    public void onRefresh() {

        if (RoleType == TERARCH_CODE) {
            if (viewPageIndex == 0) {
                noticeStatus = 1;
                onRefreshSendNotice();
            } else if (viewPageIndex == 1) {
                // The published list is emptied before loading the pending page, because the
                // pending adapter can still be bound to this list until setdata swaps it.
                noticeSendArraylist.clear();
                noticeAdapterSend.notifyDataSetChanged();
                noticeStatus = 0;
                onRefreshsendlaterNotice();

            }
        } else {
            onRefreshNotice();
        }


    }

    /**
     * Scrolls to the top when there is data, ends the pull-to-refresh state, resets the shared
     * teacher counters to page 1 and clears the published list before loading. With both counters
     * at 1, no increment happens and page 1 is requested.
     */
    public void onRefreshSendNotice() {

        if (mListViewSend != null) {
            if (noticeSendArraylist.size() > 0) {
                mListViewSend.setSelection(0);
            }
            mListViewSend.onRefreshComplete();
        }
        totalPagesend = 1;
        currentPagesend = 1;
        if (noticeSendArraylist != null) {
            noticeSendArraylist.clear();
        }
        if (noticeAdapterSend != null) {
            noticeAdapterSend.notifyDataSetChanged();
        }

        postSendNotice();
    }

    /**
     * Same reset as the published refresh, but for the pending page. The adapter is given a fresh
     * empty list, so it shows nothing until new data arrives.
     */
    public void onRefreshsendlaterNotice() {

        if (sendlaterListView != null) {
            if (sendlaterArraylist.size() > 0) {
                sendlaterListView.setSelection(0);
            }
            sendlaterListView.onRefreshComplete();
        }
        totalPagesend = 1;
        currentPagesend = 1;
        if (sendlaterArraylist != null) {
            sendlaterArraylist.clear();
        }
        if (sendlaterAdapter != null) {
            sendlaterAdapter.setdata(new ArrayList<NoticeNewItemEnty>());
            sendlaterAdapter.notifyDataSetChanged();
        }

        postSendNotice();
    }

    /**
     * Resets received paging to page 1, clears the list and redraws it, then loads the first page
     * behind the loading dialog.
     */
    public void onRefreshNotice() {

        if (mListView != null) {
            if (noticeAcceptArraylist.size() > 0) {
                mListView.setSelection(0);
            }
            mListView.onRefreshComplete();
        }
        totalPage = 1;
        currentPage = 1;
        if (noticeAcceptArraylist != null) {
            noticeAcceptArraylist.clear();
        }
        if (mErrorWorkAdapter != null)
            mErrorWorkAdapter.notifyDataSetChanged();

        DialogUtils.getInstance().lloading(this, getString(R.string.loading), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });

    }

    /**
     * Moves the pager to viewPageIndex and highlights the matching label. If the page actually
     * changes, onPageSelected also refreshes it.
     */
    private void setViewPagerItem() {
        if (viewPageIndex == 0) {
            viewPager.setCurrentItem(0);
            musicLayout.setTextColor(Color.parseColor("#2591eb"));
            sendlaterLayout.setTextColor(Color.parseColor("#666666"));

        } else if (viewPageIndex == 1) {
            viewPager.setCurrentItem(1);
            musicLayout.setTextColor(Color.parseColor("#666666"));
            sendlaterLayout.setTextColor(Color.parseColor("#2591eb"));
        }
    }

    /**
     * Dispatches clicks for the header, the tab labels, the pop-up menu items, and row buttons
     * that adapters bind to this activity. The send and package buttons carry their data in the
     * view tag.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.musicLayout) {
            viewPageIndex = 0;
            setViewPagerItem();

        } else if (vId == R.id.sendlaterLayout) {
            viewPageIndex = 1;
            setViewPagerItem();
        } else if (vId == R.id.sendNotice_bt) {
            String noticeid = (String) v.getTag();
            sendBt(noticeid);
        } else if (vId == R.id.screen_img) {
            if (UserType.getInstance().isParent()) {
                // A parent with several children gets the combined child-and-type pop-up.
                // Otherwise a type-only pop-up is used.
                if (_formalChildListThem != null && _formalChildListThem.size() > 1) {
                    // Built once, with a height equal to the screen height minus the toolbar
                    // height. The toolbar is measured with unspecified specs so a height is
                    // available before layout.
                    if (noticeParentPopWindow == null) {
                        DisplayMetrics metric = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int width = metric.widthPixels;  // 屏幕宽度（像素）
                        int height = metric.heightPixels;  // 屏幕高度（像素）
                        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
                        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
                        int w = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        toolbar.measure(w, h);
                        int toolbarHeight = toolbar.getMeasuredHeight();

                        noticeParentPopWindow = new NoticeParentPopWindow(
                                this, noticeTypeEntyArrayList, (ArrayList<ChildDetail>) _formalChildListThem,
                                noticePopOnClick, studentIndex, true, height - toolbarHeight);
                    }
                    // Repeated taps toggle the pop-up. Before it opens, it is told the currently
                    // selected child index and type index, so its highlight matches the state in
                    // use.
                    if (noticeParentPopWindow.isShowing()) {
                        noticeParentPopWindow.dismiss();
                    } else {
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int top = frame.top;
                        noticeParentPopWindow.setStudentIndex(studentIndex, noticeType.getIndex());
                        noticeParentPopWindow.showAsDropDown(toolbar);
                    }
                } else {
                    if (noticeParentNotStudentPopWindow == null) {
                        noticeParentNotStudentPopWindow = new NoticeScreenPopWindowActivity(
                                this, noticeTypeEntyArrayList, noticePopOnClick);
                    }
                    if (noticeParentNotStudentPopWindow.isShowing()) {
                        noticeParentNotStudentPopWindow.dismiss();
                    } else {
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int statusBarHeight = frame.top;
                        // Placed 10 px from the right edge, just below the toolbar. The status-bar
                        // height, taken from the visible display frame, is added because the
                        // offset is measured from the window top.
                        noticeParentNotStudentPopWindow.showAtLocation(mListView,
                                Gravity.RIGHT | Gravity.TOP, 10, toolbar.getHeight() + statusBarHeight);
                    }
                }
            } else {
                // Non-parents get a new pop-up on every open, using the type list of the current
                // page. A tap while it is showing dismisses it.
                if (noticeScreenPopWindowActivity == null || !noticeScreenPopWindowActivity.isShowing()) {
                    {
                        if (viewPageIndex == 0) {
                            noticeScreenPopWindowActivity = new NoticeScreenPopWindowActivity(
                                    this, noticeTypeEntyArrayList, noticePopOnClick);
                        } else {
                            noticeScreenPopWindowActivity = new NoticeScreenPopWindowActivity(
                                    this, noticeTypeEntyArrayListSend, noticePopOnClick);
                        }
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int statusBarHeight = frame.top;
                        noticeScreenPopWindowActivity.showAtLocation(mListView, Gravity.RIGHT | Gravity.TOP, 10, toolbar.getHeight() + statusBarHeight);
                    }
                } else {
                    noticeScreenPopWindowActivity.dismiss();
                }
            }

        } else if (vId == R.id.layoutback || vId == R.id.back) {
            finish();
        } else if (vId == R.id.send_notice_img) {

            // Opens the publish screen in homework-notice mode with an empty subject list. On
            // RESULT_OK it comes back through onActivityResult, which triggers a delayed refresh.
            Intent _mIm = new Intent(WorkNoticeActivity.this, NoticePublishNew1ActivityWork.class);
            _mIm.putExtra("isClassNotice", isClassNotice);
            _mIm.putExtra("isWorkNotice",true);
            ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
            _mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST", new ArrayList<>(_list));
            startActivityForResult(_mIm, RESULT_SEND_OK);

        } else if (vId == R.id.show_help_tips) {
            showHelpTipsDialog();
        } else if (vId == R.id.iishool_notice_tv) {

            title_checkbox.setText("校园通知");
            mechanismPopWindow.dismiss();

            isIishoolNotice = true;//是校园通知
        } else if (vId == R.id.mechanism_notice_tv) {

            title_checkbox.setText("机构通知");
            mechanismPopWindow.dismiss();
            isIishoolNotice = false;//是机构通知
        } else if(vId == R.id.go_bttuon) {// 点击套餐详情
            // The package button's tag holds the whole notice row, and the row's userid is passed
            // on as childId.
            NoticeNewItemEnty noticeNewItemEnty = (NoticeNewItemEnty) v.getTag();
            Intent intent = new Intent();
            intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
            intent.putExtra("childId", noticeNewItemEnty.getUserid());
            startActivityForResult(intent, Taocan_CODE);
        }
    }

    /**
     * Uses the content clipboard from API 14 up and the older text clipboard below it. Exactly one
     * branch runs, and both show the same toast.
     */
    private void copyFromEditText1(String content) {
        if (Build.VERSION.SDK_INT >= 14) {
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", content);
            mClipboard.setPrimaryClip(clip);
            Toast.makeText(this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
        } else if (Build.VERSION.SDK_INT < 14) {
            android.text.ClipboardManager _cbm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            _cbm.setText(content);
            Toast.makeText(this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends a page of received notices and redraws on the UI thread, so it may be called from
     * any thread. A what of 1 also marks changeId as read; a what of 0 does not. Any other value
     * does nothing, not even closing the dialog.
     */
    void callMakeUI(int what, final List<NoticeNewItemEnty> _newList) {
        if (what == 0) {
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeAcceptArraylist.addAll(_newList);
                    if (mErrorWorkAdapter != null) {
                        mErrorWorkAdapter.upMapName(mapName);
                        mErrorWorkAdapter.notifyDataSetChanged();
                    }
                    makeNewData(false);
                    DialogUtils.getInstance().dismsiDialog();
                }
            });

        } else if (what == 1) {
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeAcceptArraylist.addAll(_newList);
                    if (mErrorWorkAdapter != null) {
                        mErrorWorkAdapter.upMapName(mapName);
                        mErrorWorkAdapter.notifyDataSetChanged();
                    }
                    makeNewData(true);
                    DialogUtils.getInstance().dismsiDialog();
                }
            });

        }

    }

    /**
     * The what argument is not used. noticeStatus decides the target: 1 appends to the published
     * list, 0 to the pending list, after which the pending adapter is pointed at its list again.
     */
    void callMakeUIsend(int what, final List<NoticeNewItemEnty> _newList) {
        if (noticeStatus == 1) {
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeSendArraylist.addAll(_newList);
                    if (noticeAdapterSend != null) {
                        noticeAdapterSend.notifyDataSetChanged();
                    }
                    makeNewDatasend(false);
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        } else if (noticeStatus == 0) {
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendlaterArraylist.addAll(_newList);
                    if (sendlaterAdapter != null) {
                        sendlaterAdapter.setdata(sendlaterArraylist);
                        sendlaterAdapter.notifyDataSetChanged();
                    }

                    makeNewDatasendlater(true);
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }


    }

    /**
     * Toggles the published page's empty view. When confirmRead is true, rows whose noticeid
     * equals changeId are marked read. The footer then stops load-more once the list holds
     * totalRecordsend rows.
     */
    void makeNewDatasend(boolean confirmRead) {
        Lite.logger.i(TAG, "makeNewDatasend-->source-list-size: "
                + noticeSendArraylist.size());
        if (noticeSendArraylist.size() > 0) {
            nodata_layout_send.setVisibility(View.GONE);
            if (confirmRead) {
                for (NoticeNewItemEnty n : noticeSendArraylist) {
                    if (n.getNoticeid().equals(changeId)) {
                        n.setReadstatus("1");
                    }
                }
            }
        } else {
            nodata_layout_send.setVisibility(View.VISIBLE);
        }

        if (mListView != null) {
            if (totalRecordsend == noticeSendArraylist.size()) {
                mListViewSend.onLoadMoreComplete(true);
                mListViewSend.updateLoadMoreTextView(View.GONE);
            } else {
                mListViewSend.onLoadMoreComplete(false);
                mListViewSend.updateLoadMoreTextView(View.VISIBLE);
            }
        }

    }

    /**
     * Toggles the pending page's empty view and footer the same way, using the shared
     * totalRecordsend, and then points the adapter at sendlaterArraylist again.
     */
    void makeNewDatasendlater(boolean confirmRead) {

        Lite.logger.i(TAG, "makeNewDatasendlater-->待发布的通知: "
                + sendlaterArraylist.size());
        if (sendlaterArraylist.size() > 0) {
            nodata_layout_sendlaste.setVisibility(View.GONE);
        } else {
            nodata_layout_sendlaste.setVisibility(View.VISIBLE);
        }

        if (sendlaterListView != null) {
            if (totalRecordsend == sendlaterArraylist.size()) {
                sendlaterListView.onLoadMoreComplete(true);
                sendlaterListView.updateLoadMoreTextView(View.GONE);
            } else {
                sendlaterListView.onLoadMoreComplete(false);
                sendlaterListView.updateLoadMoreTextView(View.VISIBLE);
            }
        }

        if (sendlaterAdapter != null) {
            sendlaterAdapter.setdata(sendlaterArraylist);
            sendlaterAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Toggles the accept page's empty view. When confirmRead is true, rows whose sid equals
     * changeId get readstatus "1".
     */
    void makeNewData(boolean confirmRead) {
        Lite.logger.i(TAG, "makeNewData-->source-list-size: "
                + noticeAcceptArraylist.size());
        if (noticeAcceptArraylist.size() > 0) {
            nodata_layout.setVisibility(View.GONE);
            if (confirmRead) {
                for (NoticeNewItemEnty n : noticeAcceptArraylist) {
                    if (n.getSid().equals(changeId)) {
                        n.setReadstatus("1");
                    }
                }
            }
        } else {
            nodata_layout.setVisibility(View.VISIBLE);
        }

        if (mListView != null) {
            // The end of the list is detected by an exact count match. With 23 records and a page
            // size of 10, the footer stays on after 10 and 20 rows and is switched off at 23.
            if (totalRecord == noticeAcceptArraylist.size()) {
                mListView.onLoadMoreComplete(true);
                mListView.updateLoadMoreTextView(View.GONE);
            } else {
                mListView.onLoadMoreComplete(false);
                mListView.updateLoadMoreTextView(View.VISIBLE);
            }
        }

    }

    /*代发布的通知和已发通知*/
    void loadNetNoticeMessageListSend() {
        // Builds the teacher list request from the selected types, noticeStatus, the user id and
        // the page counters. Any failure or empty reply still ends in callMakeUIsend with an empty
        // list, so the dialog closes and the empty state shows.
        Lite.logger.i(TAG, "-->获取已发，代发 的通知接口noticeStatus 通知状态 (1发布 0不发布)" + noticeStatus);

        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {

            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                    "TSB_ISCHOOL_MOOC_SERVER/notice/getnoticesapp");

            JSONObject _json = new JSONObject();
            // The type list is logged in two forms; its first element is read here, so an empty
            // list would throw at this point.
            JSONArray jsonArray = new JSONArray(noticeType.getTypeList());
            Lite.logger.v(TAG, "类型：" + noticeType.getTypeList().get(0) + "   " + noticeType.getTypeList().toString() + "  " + jsonArray.toString());
            _json.put("noticetypes", noticeType.getTypeList());
            Lite.logger.v(TAG, "类型：" + noticeType.getTypeList().get(0) + "   " + noticeType.getTypeName());
            _json.put("status", noticeStatus);
            _json.put("userid", mUid);

            // Requests the next page only while more remain. For example, current 1 and total 3
            // requests page 2, while current 3 and total 3 sends page 3 again.
            if (currentPagesend < totalPagesend) {
                currentPagesend++;
            }
            _json.put("curpage", currentPagesend);
            _json.put("pagesize", 10);
            String _stringJSON = null;
            boolean _saveDisk = false;
            try {
                String _sendJSON = _json.toJSONString();
                // Online, the reply is fetched and decoded as UTF-8. Offline, the disk cache is
                // read under the exact request body, so a hit requires the same types, status,
                // user and page.
                if (Lite.netWork.isNetworkAvailable()) {
                    Lite.logger.i(TAG, "post http");
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                    _saveDisk = true;
                } else {
                    Lite.logger.i(TAG, "read local diskcache");
                    String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
                    if (StringCompat.isNotNull(_diseCacheJSON)) {
                        _stringJSON = _diseCacheJSON;
                    }
                }
                // A reply that is null or empty is treated like a failed load.
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResultsend(_p, _sendJSON, _stringJSON, _saveDisk);
                } else {
                    WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
                        }
                    });
                }
            } catch (final Exception e) {
                e.printStackTrace();
                WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
                    }
                });
            }

        } else {
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
                }
            });
        }
    }

    //老师的已发通知
    private void parseResultsend(PlatfromItem _p, String _sedjson, String _stringJSON, boolean _saveDisk) {
        // A reply code of 1 means success. The server's current page, total pages and total
        // records then overwrite the shared teacher counters before the rows are appended. Any
        // other code appends nothing.
        List<NoticeNewItemEnty> _newList = new ArrayList<NoticeNewItemEnty>();
        Lite.logger.i(TAG, "RESULT-->" + _stringJSON);
        HttpResult httpResult = JsonOrEntyTools.getEnty(_stringJSON, HttpResult.class);
        if (httpResult.getCode() == 1) {
            DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty(httpResult.getData(), DataOrEnty.class);

            currentPagesend = dataOrEnty.getCurrentPage();
            totalPagesend = dataOrEnty.getTotalPage();
            totalRecordsend = dataOrEnty.getTotalRecord();
            _newList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), NoticeNewItemEnty.class);

            Lite.logger.i(TAG, "currentPagesend:" + currentPagesend);
            Lite.logger.i(TAG, "totalPagesend:" + totalPagesend);
            Lite.logger.i(TAG, "totalRecordsend:" + totalRecordsend);
            Lite.logger.i(TAG, "dataSourceSize:" + _newList.size());
            callMakeUIsend(0, _newList);
        } else {
            callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
        }

    }

    /**
     * Removes every character in the class (the listed ASCII and full-width punctuation, plus all
     * whitespace), then trims. For example, "a, b!" becomes "ab".
     */
    public String filter(String str) {
        String regEx = "[`~!@#$%^&*()\\-+{}';,\\[\\]￥%…（）+|【】‘；’。，、\\s]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form starting at position 0. The position-based parse
     * returns null instead of throwing when the text does not match.
     */
    Date strToDateLong(String strDate)
    // strDate时间
    {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    /**
     * Shows the confirming dialog and queues the read update. The context must be a
     * WorkNoticeActivity, because the queued task casts it to one.
     */
    public void confirmRead(final Context context, final String noticeid,
                            final String useid) {
        DialogUtils.getInstance().lloading(context, context.getString(R.string.confirming), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                ((WorkNoticeActivity) context).setReadStudus(noticeid, useid);
            }
        });

    }

    /**
     * 通知确认阅读接口
     */
    void setReadStudus(String noticeid, String userid) {
        // Posts the user's sid and the notice-check id to the status endpoint. On a code of 1,
        // changeId is set and callMakeUI(1, empty) marks matching rows read. The dialog is closed
        // in every outcome.
        Lite.logger.i(TAG, "-->setReadStudus");

        PlatfromItem _p = PlatfromCompat.data();
        // Nothing is sent without a chat client, and the method only closes the dialog.
        if (LiteChat.chatclient != null) {
            if (_p != null && loginResult != null) {
                String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                        "TSB_ISCHOOL_MOOC_SERVER/notice/updatemynoticestatus");

                JSONObject _json = new JSONObject();
                _json.put("userid", loginResult.getSid());
                _json.put("noticecheckid", userid);
                String _stringJSON = null;
                try {
                    String _sendJSON = _json.toJSONString();
                    // When offline, no request is made and the dialog is closed with nothing
                    // changed.
                    if (Lite.netWork.isNetworkAvailable()) {
                        Lite.logger.i(TAG, "post http");
                        byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                        _stringJSON = new String(bytes, "utf-8");
                        JSONObject _resultJSON = JSON.parseObject(_stringJSON);
                        // Only a reply that has a "code" key equal to 1 counts as success. Any
                        // other reply leaves the rows unchanged.
                        if (_resultJSON.containsKey("code") && _resultJSON.getIntValue("code") == 1) {


                            changeId = userid;
                            callMakeUI(1, new ArrayList<NoticeNewItemEnty>());
                        }
                    }

                    WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                }
            }
        } else {
            Lite.logger.i(TAG, "-->LiteChat.chatclient == null");
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }
    }

    /**
     * Forwards to the status screen with the notice id and the SMS flag passed straight through.
     */
    public static void startReadDetailActivity(Context context, String noticeid, int isSMSMsg) {
        NoticeStatusActivity.openNoticeStatusActivity(context, noticeid, isSMSMsg);
    }

    /**
     * Builds the received-list request the same way as the teacher one. Parents send the selected
     * child's id (or a comma-joined list for "all"), and everyone else sends the user's sid.
     */
    void loadNetNoticeMessageList() {
        Lite.logger.i(TAG, "-->获取收到的通知的接口");

        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {

            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                    "TSB_ISCHOOL_MOOC_SERVER/notice/getreceivemsgsapp");

            JSONObject _json = new JSONObject();
            JSONArray jsonArray = new JSONArray(noticeType.getTypeList());
            _json.put("noticetypes", noticeType.getTypeList());

            if (isParent) {
                String uid = "";
                // With no child list, the parent request carries an empty userid.
                if (_formalChildListThem != null && _formalChildListThem.size() != 0) {
                    uid = _formalChildListThem.get(studentIndex).getChildid();
                }
                _json.put("userid", uid);
            } else {
                _json.put("userid", mUid);

            }

            // Uses the same next-page rule as the teacher list. After a reset both counters are 1,
            // so page 1 is requested.
            if (currentPage < totalPage) {
                currentPage++;
            }
            _json.put("curpage", currentPage);
            _json.put("pagesize", 10);
            String _stringJSON = null;
            boolean _saveDisk = false;
            try {
                String _sendJSON = _json.toJSONString();
                if (Lite.netWork.isNetworkAvailable()) {
                    Lite.logger.i(TAG, "post http");
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                    _saveDisk = true;
                } else {
                    Lite.logger.i(TAG, "read local diskcache");
                    String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
                    if (StringCompat.isNotNull(_diseCacheJSON)) {
                        _stringJSON = _diseCacheJSON;
                    }
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResult(_p, _sendJSON, _stringJSON, _saveDisk);
                }else {
                    WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
                    }
                });
            }
        } else {
            WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
                }
            });
        }
    }

    /**
     * Only replies fetched over the network are written to the disk cache, keyed by the request
     * body. Offline loads therefore replay the last online reply for the same request.
     */
    private void parseResult(PlatfromItem _p, String _sedjson, String _stringJSON, boolean _saveDisk) {
        if (_stringJSON != null && _saveDisk) {
            Lite.diskCache.saveString(_sedjson, _stringJSON);
        }

        List<NoticeNewItemEnty> _newList = new ArrayList<NoticeNewItemEnty>();
        Lite.logger.i(TAG, "RESULT-->" + _stringJSON);
        HttpResult httpResult = JsonOrEntyTools.getEnty(_stringJSON, HttpResult.class);
        // A code of 1 means success. The server's page counters and total then replace the local
        // ones before the rows are appended. Any other code appends an empty page so the dialog
        // still closes.
        if (httpResult.getCode() == 1) {
            DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty(httpResult.getData(), DataOrEnty.class);

            currentPage = dataOrEnty.getCurrentPage();
            totalPage = dataOrEnty.getTotalPage();
            totalRecord = dataOrEnty.getTotalRecord();
            _newList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), NoticeNewItemEnty.class);

            Lite.logger.i(TAG, "currentPage:" + currentPage);
            Lite.logger.i(TAG, "totalPage:" + totalPage);
            Lite.logger.i(TAG, "totalRecord:" + totalRecord);
            Lite.logger.i(TAG, "dataSourceSize:" + _newList.size());
            callMakeUI(0, _newList);
        } else {
            callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
        }

    }

    /**
     * Shared by all three filter pop-ups. The chosen view's tag becomes the new type filter; if it
     * names a student, that child's index is looked up. The pop-ups are then dismissed and the
     * current page reloaded.
     */
    NoticePopOnClick noticePopOnClick = new NoticePopOnClick() {
        @Override
        public void onOnclick(View v) {
            noticeType = (NoticeTypeEnty) v.getTag();
            String studentid = noticeType.getStudentid();
            if (StringCompat.notEmpty(studentid)) {
                // When no child id matches, studentIndex keeps its previous value.
                for (int i = 0; i < _formalChildListThem.size(); i++) {
                    if (_formalChildListThem.get(i).getChildid().equals(studentid)) {
                        studentIndex = i;
                        break;
                    }
                }
            }
            if (noticeScreenPopWindowActivity != null) {
                noticeScreenPopWindowActivity.dismiss();
            }
            if (isParent && noticeParentNotStudentPopWindow != null) {
                noticeParentNotStudentPopWindow.dismiss();
            }
            if (noticeParentPopWindow != null)
                noticeParentPopWindow.dismiss();
            onRefresh();
        }

        @Override
        public void onOnStudentclick(View v) {
            // The chosen child's tag is stored in studentEnty before the reload. The parent
            // request still uses studentIndex to pick its userid.
            studentEnty = (ChildDetail) v.getTag();
            if (noticeParentPopWindow != null)
                noticeParentPopWindow.dismiss();
            onRefresh();
        }

        @Override
        public void onObj(Object o) {

        }

    };

    /**
     * Keeps the teacher header in step with swipes. Each selected page updates the indicator and
     * label colours, sets viewPageIndex, ends that list's refresh state and reloads it.
     */
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case 0:
                    scrollbar1.setVisibility(View.GONE);
                    scrollbar2.setVisibility(View.VISIBLE);
                    scrollbar3.setVisibility(View.INVISIBLE);
                    musicLayout.setTextColor(Color.parseColor("#2591eb"));
                    sendlaterLayout.setTextColor(Color.parseColor("#666666"));
                    // viewPageIndex must be set before onRefresh, because onRefresh decides
                    // between the published and pending loads from it.
                    viewPageIndex = 0;
                    screen_img.setVisibility(View.GONE);
                    send_notice_img.setVisibility(View.VISIBLE);
                    mListViewSend.onRefreshComplete();
                    onRefresh();//自动刷新

                    break;
                case 1:
                    scrollbar1.setVisibility(View.GONE);
                    scrollbar3.setVisibility(View.VISIBLE);
                    scrollbar2.setVisibility(View.INVISIBLE);
                    sendlaterLayout.setTextColor(Color.parseColor("#2591eb"));
                    musicLayout.setTextColor(Color.parseColor("#666666"));
                    send_notice_img.setVisibility(View.VISIBLE);
                    sendlaterListView.onRefreshComplete();
                    viewPageIndex = 1;
                    onRefresh();
                    screen_img.setVisibility(View.GONE);


                    break;

            }

        }

        /**
         * The scroll callbacks only log; the indicator changes only on page selection.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            Lite.logger.v(TAG, "onPageScrolled");

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Lite.logger.v(TAG, "onPageScrollStateChanged");

        }

    }

    /**
     * The publish screen triggers a refresh one second later. A return from an organisation notice
     * marks it read and lowers the unread count on the menu label. A package-screen return
     * refreshes the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_SEND_OK) {
                try {
                    if (mListView != null) {
                        // The delay is posted through mListView, which exists for every role, and
                        // the refresh runs on the UI thread.
                        mListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                onRefresh();
                            }
                        }, 1000L);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //修改未读数量
            else if (REDSTATUS_CODE == requestCode) {
                // Uses the index saved on the item click to mark the opened entry read.
                mechanismNoticeListItemEntyArrayList.get(indexList).setReadstatus(1);
                if (noticecountEnty != null) {
                    int count = noticecountEnty.getOrgcount();
                    if (count > 0)
                        noticecountEnty.setOrgcount(count - 1);
                }
                Lite.logger.v(TAG, "记得修改popwindow里面的未读数量");
                mechanismListViewAdapter.notifyDataSetChanged();
                // With no count or a count of zero, the plain label is shown. Otherwise the count
                // is appended, for example a count of 3 shows the label followed by "(3)".
                if (noticecountEnty == null || noticecountEnty.getOrgcount() <= 0) {
                    mechanism_notice_tv.setText("机构通知");
                } else {
                    mechanism_notice_tv.setText("机构通知(" + noticecountEnty.getOrgcount() + ")");
                }

            }
        } else if (Taocan_CODE == requestCode) {
            // This branch runs only when the package screen returns a result other than RESULT_OK.
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops audio playback and releases the images held by the adapters this screen created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mechanismListViewAdapter != null) {
            mechanismListViewAdapter.recycledBitmaps();
        }
        if (mErrorWorkAdapter != null) {
            mErrorWorkAdapter.stopAudio();
            mErrorWorkAdapter.recycledBitmaps();
        }
        if (noticeAdapterSend != null) {
            noticeAdapterSend.stopAudio();
            noticeAdapterSend.recycledBitmaps();
        }
    }

    /**
     * Client that posts the publish request for a pending notice in sendBt.
     */
    NoticeNetWork noticeNetWork = new NoticeNetWork();

    //发送发布通知的接口
    public void sendBt(String noticeid) {

        // Shows the sending dialog, then asks the server to publish the notice. A non-null
        // callback value counts as success: the pager moves to index 1, a toast is shown and the
        // current page is reloaded.
        DialogUtils.getInstance().lloading(this, getString(R.string.text_send_ing), onKeyListener);
        noticeNetWork.pushsendnotice(noticeid, new OKCall() {
            @Override
            public void ok(final Object o) {
                WorkNoticeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        // If the pager is already on index 1, setViewPagerItem fires no page
                        // change, so the explicit onRefresh is the only reload.
                        if (o != null) {
                            viewPageIndex = 1;
                            setViewPagerItem();
                            Toast.makeText(WorkNoticeActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                            onRefresh();//自动刷新
                        } else {
                            Toast.makeText(WorkNoticeActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

    }


    /**
     * Re-highlights tab 2 on every resume and opens the analytics page session that onPause closes
     * under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCommonTabLayout.setCurrentTab(2);
        MobclickAgent.onPageStart("PageNoticeList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageNoticeList");
    }

    /**
     * Lets the anonymous key listener finish the activity.
     */
    private void finash() {
        finish();
    }

    /**
     * Maps each child id to its name. It is filled from the cached child list and handed to the
     * accept adapter on every update.
     */
    Map<String, String> mapName = new HashMap<>();

    // 通知加载等待对话框
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener(){

        // Attached to every loading dialog this screen shows. The first back press while a load is
        // pending finishes the whole screen, not just the dialog.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 按下返回键时关闭页面，返回 false 不消费事件
            if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
                finash();
            }
            return false;
        }};

    /**
     * Request code for the publish screen; its RESULT_OK return triggers the delayed refresh.
     */
    private int RESULT_SEND_OK = 101;
    /**
     * Position in the organisation list that was last opened; it is read when that screen returns.
     */
    int indexList = 0;

    final int REDSTATUS_CODE = 1;

    /**
     * Holds the organisation unread count shown on the menu label. When it is null, the label has
     * no count.
     */
    NoticecountEnty noticecountEnty;
    /**
     * Request code for the package screen; its return refreshes the list unless the result is
     * RESULT_OK.
     */
    int Taocan_CODE = 666;
}
