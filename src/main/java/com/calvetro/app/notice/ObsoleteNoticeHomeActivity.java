package com.calvetro.app.notice;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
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
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.lidroid.xutils.util.SharedPreferencesUtil;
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
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Acts as the listener for its own tabs, icons, list clicks, long clicks, pull-to-refresh,
 * load-more and toggles, so one onClick and one onRefresh serve every list; other screens open it
 * through openNoticeViewPageHome.
 */
@Deprecated
public class ObsoleteNoticeHomeActivity extends ToolsBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener,
        android.widget.CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Tag passed to every Lite.logger call in the activity, including the calls made from worker
     * threads.
     */
    String TAG = "ObsoleteNoticeHomeActivity";
    TextView title;
    private ViewPager viewPager;
    /**
     * Horizontal shift computed in onCreate as (screenW / 2 - bmpW) / 2; since bmpW is set to
     * screenW / 2 just before, the result is 0 for any width, e.g. 1080 px gives (540 - 540) / 2 =
     * 0.
     */
    private int offset = 0;
    private int currIndex = 0;
    private int bmpW;
    MyOnPageChangeListener myOnPageChangeListener;
    RefashReceiverProcess refashReceiverProcess;
    LinearLayout linearLayout, statce_lout;
    // 是否是家长
    boolean isParent, isCharge, isSend;
    /**
     * Cached login read by initData; the role checks in onCreate and the call in initView use it
     * directly, so the activity expects a logged-in user when it starts.
     */
    LoginResult loginResult;
    NoticeNewAdapter mErrorWorkAdapter, noticeAdapterSend;
    RefreshListView mListView, mListViewSend;
    private TextView sendNoticeText, scrollbar1, scrollbar2, scrollbar3;
    private TextView musicLayout;
    private TextView sendlaterLayout;
    private ArrayList<View> pageview;
    RelativeLayout toolbar;

    /**
     * RoleType takes one of these after onCreate's role branches. The member branch stores the
     * literal 5, the same value as STUDENT_CODE, so members pass every check written against 5,
     * such as the one that shows the filter icon.
     */
    private final int SCHOOLADMIN_TERARCH_CODE = 1; // 校管 + 老师
    private final int SCHOOLADMIN_CODE = 2; // 校管
    private final int TERARCH_CODE = 3; // 老师
    private final int PARENTS_CODE = 4; // 家长
    private final int STUDENT_CODE = 5; // 学生
    private final int SCHOOLADMIN_PARENTS_CODE = 6; // 校管 + 家长

    ImageView screen_img;
    ImageView send_notice_img;
    TextView send_notice_tv;
    TextView toblayout, toblayoutSend;
    RelativeLayout layoutback, nodata_layout, nodata_layout_send, nodata_layout_sendlaste;
    LinearLayout nodata_layout_use;
    // 默认状态开关
    ToggleButton mToggleButton;
    // 校园通知 / 机构通知 切换
    CheckBox title_checkbox;
    private RelativeLayout helpTips;
    RelativeLayout mechanismwebLayout;
    private HelpTipsDialogBox helpTipsDialogBox;

    /**
     * noticeScreenPopWindowActivity is built anew on each open for non-parents from the filter
     * list that matches the current page; noticeParentNotStudentPopWindow is built once for
     * parents with fewer than two children and then reused.
     */
    NoticeScreenPopWindowActivity noticeScreenPopWindowActivity, noticeParentNotStudentPopWindow;

    /**
     * Index into _formalChildListThem of the child whose received notices a parent sees;
     * loadNetNoticeMessageList reads the child id at this index, so it has to stay within that
     * list whenever the list changes. Starts at 0.
     */
    int studentIndex;
    /**
     * 请求CODE标识
     */
    final int REQUEST_CODE = 1;

    /**
     * Set true by initData whenever platform data is present; it adds the third pager page, shows
     * its tab, and gates the pager listener's changes to scrollbar3.
     */
    boolean islater = false;


    /**
     * Children read from the table cache for parents. With two or more children onCreate puts a
     * "全部" entry at index 0 whose id is copied from the last child, so index 0 requests that
     * child's notices.
     */
    List<ChildDetail> _formalChildListThem = new ArrayList<ChildDetail>();

    /**
     * Broadcast action that RefashReceiverProcess listens for; any sender of it makes the activity
     * run onRefresh for the page currently shown.
     */
    private final String refashDta = "android.intent.action.refashDta";
    /**
     * True when getsubjects answered with a non-null result. It decides whether a plain teacher
     * sees the send icon and is passed to the publish screen as an extra.
     */
    boolean isClassNotice = false;

    /**
     * Platform settings read once in initData; the send icon's click handler calls a getter on it,
     * so it has to be non-null by the time that icon is tapped.
     */
    private PlatfromItem mPlatfromItem;


    /**
     * 家长筛选弹窗（孩子 + 通知类型）
     */
    NoticeParentPopWindow noticeParentPopWindow = null;

    /**
     * 机构通知列表
     */
    RefreshListView mechanismListView;
    /**
     * Adapter over mechanismNoticeListItemEntyArrayList; okMechanism and onActivityResult call
     * notifyDataSetChanged on it after changing that list.
     */
    MechanismListViewAdapter mechanismListViewAdapter;
    /**
     * Organisation notices shown by mechanismListView. onRefreshMechanismNoticeNetWork clears it
     * and okMechanism appends each reply, so it grows page by page until the next refresh.
     */
    ArrayList<MechanismNoticeListItemEnty> mechanismNoticeListItemEntyArrayList = new ArrayList<>();
    MechanismNoticeNetWork mechanismNoticeNetWork = null;
    /**
     * Data index of the last tapped organisation notice, one less than the click position because
     * the click handler treats position 0 as a non-data row; onActivityResult uses it after a
     * bounds check.
     */
    int indexList = 0;

    /**
     * Taken from isSchoolAdmin in onCreate and then set to true a few lines later, so when
     * setTitleViewVisibili runs it holds true and the title checkbox is shown whenever the
     * organisation total is positive.
     */
    boolean isIishoolAdmin = false;
    /**
     * True while the school-notice pager is shown, false while the organisation list is shown;
     * onRefresh and OnLoadMore branch on it to pick which request to run.
     */
    boolean isIishoolNotice = true;

    /**
     * Unread counts from getunreadnoticecount, null until that callback succeeds; the title popup
     * labels and the organisation unread label both read it.
     */
    NoticecountEnty noticecountEnty;


    // 机构通知  校园通知 选择菜单
    View menu;
    TextView mechanism_notice_tv, iishool_notice_tv;

    /**
     * Filter choices for the received page (first list) and for the sent and pending pages (second
     * list). After onCreate, index 0 of each non-empty list is a "全部通知" entry holding every other
     * entry's code; noticeType points at the selected entry and its code list is sent as
     * noticetypes.
     */
    ArrayList<NoticeTypeEnty> noticeTypeEntyArrayList = new ArrayList<NoticeTypeEnty>();
    ArrayList<NoticeTypeEnty> noticeTypeEntyArrayListSend = new ArrayList<NoticeTypeEnty>();

    // 当前通知类别
    NoticeTypeEnty noticeType = new NoticeTypeEnty();

    // 当前家长界面查看的孩子
    ChildDetail studentEnty = new ChildDetail();

    /**
     * Names of the eight notice types; entry i pairs with the value at the same index in
     * typesCode, e.g. index 3 "班级通知" with 30, and onCreate builds one NoticeTypeEnty per name
     * using those codes as strings.
     */
    String[] types = {"全部通知", "家长通知", "教师通知", "班级通知", "作业通知", "成绩通知", "评语通知", "其它通知",};

    int[] typesCode = {0, 10, 20, 30, 40, 50, 60, 70};

    ArrayList<String> typelist = new ArrayList<String>();
    ArrayList<String> typeCodelist = new ArrayList<String>();

    /**
     * Selected tab. onRefresh and OnLoadMore map 0 to the received-notice request, 1 to published
     * sent notices and 2 to unpublished ones; setViewPagerItem moves the pager to the same index.
     */
    int viewPageIndex = 0;
    /**
     * Received-list paging. A request raises currentPage by one only while it is below totalPage,
     * then the reply overwrites both: after a reply of page 1 of 3 the next load asks for page 2,
     * and at 3 of 3 it asks for 3 again. A refresh resets both to 1 so the first request asks for
     * page 1.
     */
    private int totalPage = 1;
    private int currentPage = 1;
    private int totalRecord;

    /**
     * Paging shared by the sent and pending pages, advanced the same way as the received counters;
     * both send-side refresh methods reset them to 1, and the makeNewDatasend methods compare
     * totalRecordsend with the list size.
     */
    private int totalPagesend = 1;
    private int currentPagesend = 1;
    private int totalRecordsend;

    /**
     * Id stored after a successful read confirmation; makeNewData(true) marks received items whose
     * sid equals it as read, and makeNewDatasend(true) compares it with notice ids.
     */
    private String changeId;

    /**
     * Backing lists for sent, received and pending notices. They are appended to on the UI thread
     * in callMakeUI and callMakeUIsend and emptied by the refresh methods.
     */
    List<NoticeNewItemEnty> noticeSendArraylist = new ArrayList<>();
    List<NoticeNewItemEnty> noticeAcceptArraylist = new ArrayList<>();
    List<NoticeNewItemEnty> sendlaterArraylist = new ArrayList<>();
    NoticeNewLaterAdapter sendlaterAdapter;
    RefreshListView sendlaterListView;
    boolean isTerarch = false;
    /**
     * Mirrors the checked state of a page toggle; onCheckedChanged sets it before reloading the
     * received list.
     */
    boolean showOnlyMyStatus = false;

    /**
     * Login sid, copied while the list adapters are built; requests send it as userid, except that
     * parents send a child id instead.
     */
    String mUid = null;
    boolean isParentOrStudent = false;

    /**
     * -1 until a role branch in onCreate matches; it stays -1 when the user is none of the tested
     * roles, and then none of the role-specific icon rules apply.
     */
    int RoleType = -1;

    /**
     * Child id to child name, filled for parents and handed to the received-list adapter with each
     * update.
     */
    Map<String, String> mapName = new HashMap<>();
    /**
     * False only when getUserFunctionType(3) returns 3; passed on to every notice list adapter.
     */
    boolean isPerson = false;
    /**
     * Request code for the package screen opened from a list row button; onActivityResult
     * refreshes when that screen returns.
     */
    int Taocan_CODE = 666;


    /**
     * Inflater used for the title popup menu; onCreate uses its own local inflater for the pager
     * pages.
     */
    LayoutInflater inflater;
    /* 弹出菜单*/
    PopupWindow mechanismPopWindow;


    /**
     * The PersistableBundle variant only forwards to super; all setup is in the single-argument
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);


    }

    /**
     * Starts this activity with a plain explicit intent carrying no extras.
     */
    public static void openNoticeViewPageHome(Context context) {
        Intent intent = new Intent(context, ObsoleteNoticeHomeActivity.class);
        context.startActivity(intent);
    }


    /**
     * Setup order matters: initData must run before initView and the list setup because both read
     * loginResult, isTerarch and related flags, and initMechanismNoticeView must run before
     * postNoticeCount because the count callback writes labels it creates. The role branches then
     * fill pageview and the filter lists before the PagerAdapter reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Usage statistics go to a worker; any exception there is printed so a missing chat client
        // cannot stop creation.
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
        // requestWindowFeature has to be called before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_view_page_home);
        refashReceiverProcess = new RefashReceiverProcess();
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(refashDta);
        // If registration throws, one unregister attempt is made and registration is tried once
        // more; a second failure is not caught and ends onCreate. onDestroy unregisters the
        // receiver.
        try {
            registerReceiver(refashReceiverProcess, filter3);
        } catch (Exception e) {
            try {
                unregisterReceiver(refashReceiverProcess);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            registerReceiver(refashReceiverProcess, filter3);
        }


        // Off the UI thread, fetches the system session keyed "1000" and writes it back through
        // postSession with its date unchanged; each step is null-checked, so a missing client,
        // manager or session just skips the rest.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (LiteChat.chatclient != null) {
                    SessionManager<SessionItem> _sessionManager = LiteChat.chatclient.getSessionManager();
                    if (_sessionManager != null) {
                        String _nId = String.valueOf(1000);
                        SessionItem _noticeSession = _sessionManager.systemSesion(_nId);
                        if (_noticeSession != null) {
                            _noticeSession.setDate(_noticeSession.getDate());
                            /* 保存 会话条目数据*/
                            _sessionManager.postSession(_noticeSession, 0);
                        }
                    }


                }
            }
        });

        inflater = LayoutInflater.from(this);
// 帮助提示
        if (UserType.getInstance().isTeacher()) {
            helpTips = (RelativeLayout) findViewById(R.id.show_help_tips);
            helpTips.setOnClickListener(this);
            helpTips.setVisibility(View.VISIBLE);
            helpTips.setVisibility(View.GONE);
        }

        // Eight filter entries built from types; entry 0 has an empty code list here, and each
        // role branch below later puts a filled "全部通知" entry in its place.
        NoticeTypeEnty noticeTypeEnty0 = new NoticeTypeEnty();
        noticeTypeEnty0.setTypeName(types[0]);

        NoticeTypeEnty noticeTypeEnty1 = new NoticeTypeEnty();
        noticeTypeEnty1.setTypeName(types[1]);
        noticeTypeEnty1.getTypeList().add("10");

        NoticeTypeEnty noticeTypeEnty2 = new NoticeTypeEnty();
        noticeTypeEnty2.setTypeName(types[2]);
        noticeTypeEnty2.getTypeList().add("20");

        NoticeTypeEnty noticeTypeEnty3 = new NoticeTypeEnty();
        noticeTypeEnty3.setTypeName(types[3]);
        noticeTypeEnty3.getTypeList().add("30");

        NoticeTypeEnty noticeTypeEnty4 = new NoticeTypeEnty();
        noticeTypeEnty4.setTypeName(types[4]);
        noticeTypeEnty4.getTypeList().add("40");

        NoticeTypeEnty noticeTypeEnty5 = new NoticeTypeEnty();
        noticeTypeEnty5.setTypeName(types[5]);
        noticeTypeEnty5.getTypeList().add("50");

        NoticeTypeEnty noticeTypeEnty6 = new NoticeTypeEnty();
        noticeTypeEnty6.setTypeName(types[6]);
        noticeTypeEnty6.getTypeList().add("60");

        NoticeTypeEnty noticeTypeEnty7 = new NoticeTypeEnty();
        noticeTypeEnty7.setTypeName(types[7]);
        noticeTypeEnty7.getTypeList().add("70");

        initData();
        initView();
        initMechanismNoticeView();


        viewPager = (ViewPager) findViewById(R.id.viewPager);
// viewPage视图
        LayoutInflater inflater = getLayoutInflater();
        // view1 is the sent page, view2 the received page and view3 the pending page; the order in
        // pageview, not these names, decides each page's pager index.
        View view1 = inflater.inflate(R.layout.notice_send_activity, null);
        View view2 = inflater.inflate(R.layout.notice_accept_activity, null);
        View view3 = inflater.inflate(R.layout.sendlater_page_item, null);

        initnotieView(view2);

        initnotieViewSend(view1);

        initSendlaterListView(view3);

        // Role branches are tested in order and only the first match applies, so a school admin
        // who is also a teacher never reaches the plain admin or plain teacher branch. Each branch
        // adds pages, sets RoleType and isParent, and fills the filter lists.
        pageview = new ArrayList<View>();
// 根据用户权限显示viewPage;
        if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation()) &&
                UserType.getInstance().isTeacher()) {
// 校管 + 老师
            pageview.add(view2);
            pageview.add(view1);
            if (islater) {
                pageview.add(view3);
            }
            isParent = false;
            RoleType = SCHOOLADMIN_TERARCH_CODE;
            Lite.logger.v(TAG, "校管+老师");
            noticeTypeEntyArrayList.add(noticeTypeEnty2);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty1);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty2);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty3);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty4);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty5);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty6);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty7);

            // Builds the combined entry from the first code of every entry after index 0, then
            // replaces index 0 with it. For this role the send list holds eight entries, so the
            // new entry gets the seven codes "10" to "70"; every entry past index 0 must therefore
            // have at least one code.
            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
                String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
                noticeTypeEnty.getTypeList().add(type);
            }
            noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);

        } else if (UserType.getInstance().isParent()) {
// 家长
            pageview.add(view2);
            // Parents get only the received page; their combined entry ends up with "10", "30",
            // "40", "50", "60" and "70", leaving out teacher notices.
            isParent = true;

            RoleType = PARENTS_CODE;
            Lite.logger.v(TAG, "家长");
            noticeTypeEntyArrayList.add(noticeTypeEnty0);
            noticeTypeEntyArrayList.add(noticeTypeEnty1);
            noticeTypeEntyArrayList.add(noticeTypeEnty3);
            noticeTypeEntyArrayList.add(noticeTypeEnty4);
            noticeTypeEntyArrayList.add(noticeTypeEnty5);
            noticeTypeEntyArrayList.add(noticeTypeEnty6);
            noticeTypeEntyArrayList.add(noticeTypeEnty7);

            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            for (int i = 1; i < noticeTypeEntyArrayList.size(); i++) {
                String type = noticeTypeEntyArrayList.get(i).getTypeList().get(0);
                noticeTypeEnty.getTypeList().add(type);
            }
            noticeTypeEntyArrayList.set(0, noticeTypeEnty);

        } else if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation())) {
// 校管
            pageview.add(view1);
            // A plain school admin gets the sent page first and no received page, so pager index 0
            // shows sent notices for this role.
            if (islater) {
                pageview.add(view3);
            }
            isParent = false;
            RoleType = SCHOOLADMIN_CODE;
            Lite.logger.v(TAG, "校管");

            // The received filter list stays empty for this role, so the later size guard keeps
            // noticeType at its default entity; the combined send entry gets "10" and "20".
            noticeTypeEntyArrayList.clear();
            noticeTypeEntyArrayListSend.clear();
            noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty1);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty2);

            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
                String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
                noticeTypeEnty.getTypeList().add(type);
            }
            noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);
        } else if (UserType.getInstance().isTeacher()) {
// 老师
            pageview.add(view2);
            pageview.add(view1);
            if (islater) {
                pageview.add(view3);
            }

            isParent = false;

            // A plain teacher receives only teacher notices and filters sent ones by class,
            // homework, grade, comment and other types; the combined entry gets "30" to "70".
            RoleType = TERARCH_CODE;
            Lite.logger.v(TAG, "老师");
            noticeTypeEntyArrayList.add(noticeTypeEnty2);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty0);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty3);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty4);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty5);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty6);
            noticeTypeEntyArrayListSend.add(noticeTypeEnty7);

            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            for (int i = 1; i < noticeTypeEntyArrayListSend.size(); i++) {
                String type = noticeTypeEntyArrayListSend.get(i).getTypeList().get(0);
                noticeTypeEnty.getTypeList().add(type);
            }
            noticeTypeEntyArrayListSend.set(0, noticeTypeEnty);
        } else if (UserType.getInstance().isStudent()) {
// 学生
            pageview.add(view2);

            isParent = false;

            // Students get the same received filters as parents and, like them, only the received
            // page.
            RoleType = STUDENT_CODE;
            Lite.logger.v(TAG, "学生");
            noticeTypeEntyArrayList.add(noticeTypeEnty0);
            noticeTypeEntyArrayList.add(noticeTypeEnty1);
            noticeTypeEntyArrayList.add(noticeTypeEnty3);
            noticeTypeEntyArrayList.add(noticeTypeEnty4);
            noticeTypeEntyArrayList.add(noticeTypeEnty5);
            noticeTypeEntyArrayList.add(noticeTypeEnty6);
            noticeTypeEntyArrayList.add(noticeTypeEnty7);
            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            for (int i = 1; i < noticeTypeEntyArrayList.size(); i++) {
                String type = noticeTypeEntyArrayList.get(i).getTypeList().get(0);
                noticeTypeEnty.getTypeList().add(type);
            }
            noticeTypeEntyArrayList.set(0, noticeTypeEnty);
        } else if (UserType.getInstance().isMember()) {
            pageview.add(view2);

            isParent = false;

            // Members get the literal 5, one combined entry whose only code is "0", a hidden
            // pending tab and the member prompt layout; sendlaterLayout was looked up in initView,
            // which has already run.
            RoleType = 5;
            Lite.logger.v(TAG, "会员");
            NoticeTypeEnty noticeTypeEnty = new NoticeTypeEnty();
            noticeTypeEnty.setTypeName("全部通知");
            noticeTypeEnty.getTypeList().add("0");
            noticeTypeEntyArrayList.add(noticeTypeEnty);
            sendlaterLayout.setVisibility(View.GONE);

            /* 显示会员权限提示 */
            nodata_layout_use = (LinearLayout) findViewById(R.id.nodata_layout_use);
            nodata_layout_use.setVisibility(View.VISIBLE);
        }

        // Serves the prebuilt views in pageview: instantiateItem adds the view for a position and
        // returns it as the key, isViewFromObject compares by identity, and destroyItem removes
        // it, so paging away and back reattaches the same view with its list and adapter intact.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
        return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
        return view == object;
            }

            @Override
            public void destroyItem(View container, int position,
                    Object object) {
        ((ViewPager) container)
                .removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageview.get(position));
        return pageview.get(position);
            }
        };
        // Page 0 is selected before the listener is added, and the first list load comes from
        // postNotice below rather than from onPageSelected.
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);
        myOnPageChangeListener = new MyOnPageChangeListener();
        viewPager.addOnPageChangeListener(myOnPageChangeListener);

        // The decoded image width is replaced at once by half the screen width, e.g. 1080 px gives
        // bmpW 540, which makes offset 0; the matrix built from it translates by 0.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.identification_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
// 在屏幕中间
        bmpW = screenW / 2;
        offset = ((screenW / 2 - bmpW) / 2);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        send_notice_img.setVisibility(View.GONE);

        // Parents and students never see the tab bar or the status strip; isParentOrStudent is set
        // here for the same users initData already flagged.
        if (isParent || UserType.getInstance().isStudent()) {
            statce_lout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            isParentOrStudent = true;
        }
        // Parents (4) and students or members (5) get the filter icon; teacher roles hide it while
        // page 0 is shown and the pager listener shows it on the other pages.
        if (4 == RoleType || RoleType == 5) {
            screen_img.setVisibility(View.VISIBLE);

        }
        if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                RoleType == SCHOOLADMIN_PARENTS_CODE) {
            screen_img.setVisibility(View.GONE);
        }


        // Selects the combined entry as the starting filter; for a plain school admin the list is
        // empty and noticeType keeps its default value.
        if (noticeTypeEntyArrayList.size() > 0) {
            noticeType = noticeTypeEntyArrayList.get(0);
        }


        isIishoolAdmin = UserType.getInstance().isSchoolAdmin(loginResult.getPmsation());

        // Parents load the child list first because loadNetNoticeMessageList reads the child at
        // studentIndex; the cache read and the first request run inside runOnUiThread, so the
        // worker post only defers them. Other users request at once.
        if (isParent) {
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _formalChildListThem = (List<ChildDetail>) Lite.tableCache.readObject("formalChildList");

                            if (_formalChildListThem != null) {
                                List<ChildDetail> _formalChildList = new ArrayList<ChildDetail>();

                                // Fills mapName with every cached child before any combined entry
                                // is added to the list.
                                for (int i = 0; i < _formalChildListThem.size(); i++) {
                                    mapName.put(_formalChildListThem.get(i).getChildid(), _formalChildListThem.get(i).getChildname());
                                }

                                // With children A and B the list becomes [全部 (id of B), A, B];
                                // since studentIndex starts at 0, the first request uses B's id.
                                if (_formalChildListThem.size() > 1) {
                                    ChildDetail childDetail = new ChildDetail();
                                    String code = "";
                                    for (int i = 0; i < _formalChildListThem.size(); i++) {
                                        if (i == 0) {
                                            code = _formalChildListThem.get(i).getChildid();
                                        } else {
                                            code = _formalChildListThem.get(i).getChildid();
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
                                        code = _formalChildListThem.get(i).getChildid();
                                    }
                                    childDetail.setChildid(code);
                                    childDetail.setChildname("全部");
                                    _formalChildList.addAll(_formalChildListThem);
                                    _formalChildListThem = _formalChildList;
                                }
                            }
                            postNotice();
                        }
                    });

                }
            });
        } else {
            postNotice();
        }

        // Both flags are set here for every role, so the school pager is shown first and the
        // organisation layout hidden; the visibility calls then recompute the icons for page 0.
        isIishoolAdmin = true;
        isIishoolNotice = true;
        setNoticeVisibl(View.VISIBLE);
        setNoticeAdminIiShoolVisibl(View.GONE);
        // Unread counts are fetched alongside the first list load; their callback fills the title
        // popup labels.
        postNoticeCount();
        send_notice_img.setVisibility(View.GONE);

        // Fetches subjects only to learn whether any exist: a non-null reply sets isClassNotice,
        // and upNoticeView then decides the send icon on the UI thread.
        NoticeNetWork noticeNetWork = new NoticeNetWork();
        noticeNetWork.getsubjects(new OKCall() {
            @Override
            public void ok(Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null) {
                            isClassNotice = false;
                        } else {
                            isClassNotice = true;
                        }
                        upNoticeView();
                    }
                });
            }
        });



    }

    /**
     * Send icon rule after the subject check. With subjects, any admin or teacher role shows it
     * unless the user is also a parent or student; without subjects only the admin-plus-teacher
     * role shows it. Parents, students and members match neither role test in the first case and
     * are left unchanged.
     */
    private void upNoticeView() {
// 权限修改发通知
        if (isClassNotice) {
            if (RoleType == SCHOOLADMIN_CODE || RoleType == TERARCH_CODE ||
                    RoleType == SCHOOLADMIN_PARENTS_CODE ||
                    RoleType == SCHOOLADMIN_TERARCH_CODE) {
                if (isParent || UserType.getInstance().isStudent()) {
                    send_notice_img.setVisibility(View.GONE);
                } else {
                    send_notice_img.setVisibility(View.VISIBLE);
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
     * A null reply only logs; otherwise the counts are stored from the callback's thread and
     * setTitleViewVisibili posts the label changes to the UI thread.
     */
    private void postNoticeCount() {

        NoticeNetWork noticeNetWork = new NoticeNetWork();
        noticeNetWork.getunreadnoticecount(new OKCall() {
            @Override
            public void ok(Object o) {
                if (o == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Lite.logger.v(TAG, "获取通知中的数量异常");
                        }
                    });
                } else {
                    noticecountEnty = (NoticecountEnty) o;
                    setTitleViewVisibili();
                }
            }
        });
    }

    /**
     * The dialog is created once and reused, while its confirm listener is set again on every
     * call. Confirming opens the help screen by class name; any other choice dismisses the dialog.
     */
    private void showHelpTipsDialog() {
        if (helpTipsDialogBox == null) {
            helpTipsDialogBox = new HelpTipsDialogBox(this, "及时接收，及时反馈",
                    "\t\t\t\t" + "深层次连接家校互通，使老师更加便利一键发送多个通知，全班家长同时接收。",
                    R.style.defaultTheme);
        }
        helpTipsDialogBox.setOnConfirmButtonClickListener(new HelpTipsDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                helpTipsDialogBox.cancel();
                if (isConfirm) {
                    Intent intent = new Intent();
                    intent.setClassName(ObsoleteNoticeHomeActivity.this,
                            "com.calvetro.iischool.ui.HelpAndFeedbackActivity");
                    startActivity(intent);
                } else {
                    helpTipsDialogBox.dismiss();
                }
            }
        });
        helpTipsDialogBox.show();

    }


    /**
     * With VISIBLE, visibility is recomputed from role and page rather than copied: the send icon
     * appears on pages 1 and 2 (for a plain teacher only when isClassNotice is true) and hides on
     * page 0, and teacher roles hide the filter icon on page 0 and show it on 1 and 2. With any
     * other value, the pager, status strip, icons and tab bar all take that value.
     */
    public void setNoticeVisibl(int visibl) {
        viewPager.setVisibility(visibl);
        statce_lout.setVisibility(visibl);
        if (visibl == View.VISIBLE) {
            if (isParent || UserType.getInstance().isStudent()) {
                linearLayout.setVisibility(View.GONE);
                statce_lout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(visibl);
                statce_lout.setVisibility(View.VISIBLE);
            }
            if (viewPageIndex == 1 || viewPageIndex == 2) {
                if (RoleType == TERARCH_CODE) {
                    if (isClassNotice) {
                        send_notice_img.setVisibility(View.VISIBLE);
                    } else {
                        send_notice_img.setVisibility(View.GONE);
                    }
                } else {
                    send_notice_img.setVisibility(View.VISIBLE);
                }
            } else {
                /* 隐藏 发送通知图标 */
                send_notice_img.setVisibility(View.GONE);
            }
            if (viewPageIndex == 0) {
                if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                        RoleType == SCHOOLADMIN_PARENTS_CODE) {
                    screen_img.setVisibility(View.GONE);
                }
            }

            if (viewPageIndex == 1) {
                if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                        RoleType == SCHOOLADMIN_PARENTS_CODE) {
                    screen_img.setVisibility(View.VISIBLE);
                }
            }
            if (viewPageIndex == 2) {
                if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                        RoleType == SCHOOLADMIN_PARENTS_CODE) {
                    screen_img.setVisibility(View.VISIBLE);
                }
            }
        } else {
            screen_img.setVisibility(visibl);
            send_notice_img.setVisibility(visibl);
            linearLayout.setVisibility(visibl);
        }

    }


    /**
     * Shows or hides the organisation-notice container; setViewVisble pairs it with the opposite
     * call to setNoticeVisibl.
     */
    public void setNoticeAdminIiShoolVisibl(int visibl) {
        mechanismwebLayout.setVisibility(visibl);
    }

    /**
     * Labels show the count in brackets only when it is positive, e.g. an orgcount of 3 gives
     * "机构通知(3)" and 0 gives "机构通知". The checkbox and title are switched only when the organisation
     * total is above 0; otherwise they keep the state they already had.
     */
    private void setTitleViewVisibili() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noticecountEnty.getOrgcount() == 0) {
                    mechanism_notice_tv.setText("机构通知");
                } else {
                    mechanism_notice_tv.setText("机构通知(" + noticecountEnty.getOrgcount() + ")");
                }

                if (noticecountEnty.getSchoolcount() == 0) {
                    iishool_notice_tv.setText("校园通知");
                } else {
                    iishool_notice_tv.setText("校园通知(" + noticecountEnty.getSchoolcount() + ")");
                }


                if (noticecountEnty != null && noticecountEnty.getOrgsumcount() > 0) {
                    if (isIishoolAdmin) {
                        title_checkbox.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                    } else {
                        title_checkbox.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                    }
                }


            }
        });


    }

    /**
     * 机构通知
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the click position to get the data index, which is kept for
                // onActivityResult.
                indexList = position - 1;
                String noticeid = mechanismNoticeListItemEntyArrayList.get(indexList).getNoticeid();
                MechanismInfoActivity.openMechanismInfoActivity(ObsoleteNoticeHomeActivity.this,
                        noticeid, 1);
            }
        });

        menu = inflater.inflate(R.layout.mechanism_title_pop, null);
        iishool_notice_tv = (TextView) menu.findViewById(R.id.iishool_notice_tv);
        mechanism_notice_tv = (TextView) menu.findViewById(R.id.mechanism_notice_tv);
    }

    // 显示标题栏弹出框
    public void ShowTitilePop(View.OnClickListener onClickListener, LayoutInflater inflater, View parent) {
        iishool_notice_tv.setOnClickListener(onClickListener);
        mechanism_notice_tv = (TextView) menu.findViewById(R.id.mechanism_notice_tv);
        mechanism_notice_tv.setOnClickListener(onClickListener);


        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        AutoSize autoSize = AutoSize.make(720, 1280, screenWidth, screenHeight, 400, 260);
        mechanismPopWindow = new PopupWindow(menu, autoSize.width / 5 * 4, autoSize.height / 5 * 4);
        // A background drawable lets touches outside dismiss the popup, and the dismiss listener
        // unchecks title_checkbox so closing the popup by any route also resets the checkbox.
        mechanismPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mechanismPopWindow.setOutsideTouchable(true);

        mechanismPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title_checkbox.setChecked(false);
            }
        });

        int xoff = (mechanismPopWindow.getWidth() / 2) - (parent.getWidth() / 2);
        mechanismPopWindow.update();
        mechanismPopWindow.showAsDropDown(parent, -xoff, 0);

    }

    /**
     * Finds the tab texts, indicators and toolbar icons and makes this activity their click
     * listener; the pending tab and its indicator are shown only when islater is set. It calls
     * loginResult directly, so initData must have loaded a login first.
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
        if (islater) {
            sendlaterLayout.setVisibility(View.VISIBLE);
            scrollbar3.setVisibility(View.INVISIBLE);
        } else {
            sendlaterLayout.setVisibility(View.GONE);
            scrollbar3.setVisibility(View.GONE);
        }

        title = (TextView) findViewById(R.id.title);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        screen_img = (ImageView) findViewById(R.id.screen_img);
        screen_img.setOnClickListener(this);
        send_notice_img = (ImageView) findViewById(R.id.send_notice_img);
        send_notice_img.setOnClickListener(this);
        send_notice_tv = (TextView) findViewById(R.id.send_notice_tv);
        send_notice_tv.setVisibility(View.GONE);
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }

        loginResult.getOccupation();
        title.setText(R.string.title_aty_shool_notice);
        title.setVisibility(View.VISIBLE);


    }

    /**
     * Derives the role flags from UserType once a cached login exists; a function type of 4 also
     * opens the experience screen for a result. From platform data it sets islater, sets isCharge
     * for a fixed set of prefixes, and stores the authentication address: the platform's own
     * cas_login when present, otherwise one of two fixed addresses chosen by prefix.
     */
    void initData() {
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (loginResult != null) {
            isTerarch = UserType.getInstance().isTeacher();
            isParent = UserType.getInstance().isParent();
            if (isParent || UserType.getInstance().isStudent()) {
                isParentOrStudent = true;
            }

            if (UserType.getInstance().getUserFunctionType(3) == 3) {
                isPerson = false;
            } else {
                isPerson = true;
                if (UserType.getInstance().getUserFunctionType(3) == 4) {
                    isPerson = true;
                    Intent intenttalent = new Intent();
                    intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
                    startActivityForResult(intenttalent, REQUEST_CODE);
                }
            }


        }
        mPlatfromItem = PlatfromCompat.data();
        if (mPlatfromItem != null) {
            String iip = mPlatfromItem.getIiprefix();
            islater = true;
            if (iip.equals("845") || iip.equals("836") || iip.equals("9836") || iip.equals("849")) {
                isCharge = true;
            } else {
                isCharge = false;
            }
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                if ("25".equals(iip)) {
                    Lite.tableCache.saveString("authentication", "http://login-a.example/cas/login?service=");
                } else {
                    Lite.tableCache.saveString("authentication", "http://login-b.example:8080/cas/login?service=");
                }

            }

        }

    }

    /**
     * Binds the sent page: its toggle, its list listeners and its adapter. The adapter gets mUid
     * only for teachers and null otherwise, and its fourth argument true marks it as the sent
     * list. Because initnotieView runs first, mToggleButton ends up holding this page's toggle.
     */
    void initnotieViewSend(View view) {

        nodata_layout_send = (RelativeLayout) view.findViewById(R.id.nodata_layout_send);
        mToggleButton = (ToggleButton) view.findViewById(R.id.tglSound);
        mToggleButton.setOnCheckedChangeListener(this);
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
                noticeAdapterSend = new NoticeNewAdapter(this, noticeSendArraylist, mUid,
                        true, isParent, isPerson, isParentOrStudent, isCharge, false, false, false, this);
            } else {
                noticeAdapterSend = new NoticeNewAdapter(this, noticeSendArraylist, null,
                        true, isParent, isPerson, isParentOrStudent, isCharge, false, false, false, this);
            }
            mListViewSend.setAdapter(noticeAdapterSend);
        }
    }

    /**
     * Same binding for the pending page, using NoticeNewLaterAdapter; the null check means the
     * adapter is created only once.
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
                sendlaterAdapter = new NoticeNewLaterAdapter(this, sendlaterArraylist, mUid,
                        true, isParent, isPerson, isParentOrStudent, isCharge, true, this);
            } else {
                sendlaterAdapter = new NoticeNewLaterAdapter(this, sendlaterArraylist, null,
                        true, isParent, isPerson, isParentOrStudent, isCharge, true, this);
            }
            sendlaterListView.setAdapter(sendlaterAdapter);
        }
    }

    /**
     * Checking the title box opens the school/organisation popup and unchecking closes it; the
     * popup's dismiss listener unchecks the box, so both routes end in the same state.
     */
    void initnotieView(View view) {
        title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
        title_checkbox.setText("校园通知");
        title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShowTitilePop(ObsoleteNoticeHomeActivity.this, ObsoleteNoticeHomeActivity.this.inflater, title_checkbox);
                } else {
                    if (mechanismPopWindow != null)
                        mechanismPopWindow.dismiss();
                }
            }
        });
        nodata_layout = (RelativeLayout) view.findViewById(R.id.nodata_layout);
        mToggleButton = (ToggleButton) view.findViewById(R.id.tglSound);
        mToggleButton.setOnCheckedChangeListener(this);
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
                mErrorWorkAdapter = new NoticeNewAdapter(this, noticeAcceptArraylist, mUid,
                        false, isParent, isPerson, isParentOrStudent, isCharge, false, false, false, this);
            } else {
                mErrorWorkAdapter = new NoticeNewAdapter(this, noticeAcceptArraylist, null,
                        false, isParent, isPerson, isParentOrStudent, isCharge, false, false, false, this);
            }
            mListView.setAdapter(mErrorWorkAdapter);
        }
    }

    /**
     * Any showing loading dialog is dismissed before a new one opens, then the sent or pending
     * request runs on a worker; noticeStatus decides which of the two it is.
     */
    public void postSendNotice() {
        DialogUtils.getInstance().dismsiDialog();
        DialogUtils.getInstance().lloading(this, getString(R.string.loading), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageListSend();
            }
        });
    }

    /**
     * Shows the loading dialog and loads the next received page on a worker; it does not reset
     * paging, so OnLoadMore uses it to append.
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
     * Both page toggles land here. Whatever page they sit on, paging and the received list are
     * reset and the received list is reloaded from page 1.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        totalPage = 1;
        currentPage = 1;
        if (noticeAcceptArraylist != null) {
            noticeAcceptArraylist.clear();
        }
        if (isChecked) {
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
     * Copies the notice text to the clipboard, falling back to the title when the content is
     * empty, and returns true to consume the long click; a null item returns false so the list
     * handles it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeNewItemEnty _item = (NoticeNewItemEnty) parent.getAdapter().getItem(position);
        if (_item != null) {
            if (StringCompat.isNotNull(_item.getNoticecontent())) {
                copyFromEditText1(_item.getNoticecontent());
            } else {
                copyFromEditText1(_item.getNoticetitle());
            }

        } else {
            return false;
        }

        return true;
    }

    /**
     * Shared by every RefreshListView. In school mode page 0 loads the next received page and page
     * 1 the next sent page; in organisation mode the next organisation page is requested.
     */
    @Override
    public void OnLoadMore() {

        if (isIishoolNotice) {
            if (viewPageIndex == 0) {
                postNotice();
            } else if (viewPageIndex == 1) {
                postSendNotice();
            }
        } else {
            DialogUtils.getInstance().lloading(this, getString(R.string.loading),onKeyListener);
            postMechanismNoticeNetWork();
        }


    }

    /**
     * Central refresh. noticeStatus is set before the request because both
     * loadNetNoticeMessageListSend and callMakeUIsend read it: 1 puts results in the sent list, 0
     * in the pending list. The pending branch also clears the sent list and its view.
     */
    @Override
    public void onRefresh() {
        if (isIishoolNotice) {
            if (viewPageIndex == 0) {
                onRefreshNotice();
            } else if (viewPageIndex == 1) {
                noticeStatus = 1;
                onRefreshSendNotice();
            } else if (viewPageIndex == 2) {
                noticeSendArraylist.clear();
                noticeAdapterSend.notifyDataSetChanged();
                noticeStatus = 0;
                onRefreshsendlaterNotice();
            }
        } else {
            DialogUtils.getInstance().lloading(this, getString(R.string.loading),onKeyListener);
            mechanismListView.onRefreshComplete();
            onRefreshMechanismNoticeNetWork();
        }


    }

    /**
     * Scrolls to the top, ends the pull indicator, resets the shared send paging to 1/1 so the
     * request asks for page 1, empties the list and then reloads.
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
     * Same reset for the pending page; the adapter is also handed an empty list through setdata
     * before the reload.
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
     * Received-page reset: top of list, pull indicator ended, paging back to 1/1, list emptied,
     * then page 1 is loaded on a worker.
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
        if (mErrorWorkAdapter != null) {
            mErrorWorkAdapter.notifyDataSetChanged();
        }
        DialogUtils.getInstance().lloading(this, getString(R.string.loading), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    /**
     * Moves the pager to viewPageIndex and colours the matching tab blue and the others grey. When
     * the page actually changes, ViewPager calls onPageSelected, which refreshes that page.
     */
    private void setViewPagerItem() {
        if (viewPageIndex == 0) {
            viewPager.setCurrentItem(0);
            sendNoticeText.setTextColor(Color.parseColor("#2591eb"));
            musicLayout.setTextColor(Color.parseColor("#666666"));
            sendlaterLayout.setTextColor(Color.parseColor("#666666"));
        } else if (viewPageIndex == 1) {
            viewPager.setCurrentItem(1);
            sendNoticeText.setTextColor(Color.parseColor("#666666"));
            musicLayout.setTextColor(Color.parseColor("#2591eb"));
            sendlaterLayout.setTextColor(Color.parseColor("#666666"));
        } else if (viewPageIndex == 2) {
            viewPager.setCurrentItem(2);
            sendNoticeText.setTextColor(Color.parseColor("#666666"));
            musicLayout.setTextColor(Color.parseColor("#666666"));
            sendlaterLayout.setTextColor(Color.parseColor("#2591eb"));
        }
    }

    /**
     * Single click handler for tabs, toolbar icons, title popup items and buttons inside list
     * rows; row buttons carry their data in the view tag.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.sendNoticeText) {
            viewPageIndex = 0;
            setViewPagerItem();
        } else if (viewId == R.id.musicLayout) {
            viewPageIndex = 1;
            setViewPagerItem();
        } else if (viewId == R.id.sendlaterLayout) {
            viewPageIndex = 2;
            setViewPagerItem();
        } else if (viewId == R.id.sendNotice_bt) {
            String id = (String) view.getTag();
            sendBt(id);
        } else if (viewId == R.id.screen_img) {

            // Parents with two or more children get the combined child-and-type popup, built once;
            // its height is the screen height minus the toolbar's measured height, e.g. 1920 - 144
            // = 1776 px. Other parents get the type-only popup.
            if (UserType.getInstance().isParent()) {
                if (_formalChildListThem != null && _formalChildListThem.size() > 1) {

                    if (noticeParentPopWindow == null) {
                        DisplayMetrics metric = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int width = metric.widthPixels;  // 屏幕宽度（像素）
                        int height = metric.heightPixels;  // 屏幕高度（像素）
                        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
                        int densityDpi = metric.densityDpi;
                        // 屏幕密度dpi（120 / 160 / 240）
                        // 获取toolbar高度
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        toolbar.measure(w, h);
                        int viewH = toolbar.getMeasuredHeight();
                        // 弹窗高度等于屏幕高度减去toolbar高度
                        noticeParentPopWindow = new NoticeParentPopWindow(this, noticeTypeEntyArrayList,
                                (ArrayList<ChildDetail>) _formalChildListThem, noticePopOnClick, studentIndex, false, height - viewH);

                    }
                    if (noticeParentPopWindow.isShowing()) {
                        noticeParentPopWindow.dismiss();
                    } else {
                        Rect frame = new Rect();
                        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int top = frame.top;

                        // Before showing, the popup is told the current child and the index of the
                        // current filter so it can mark both.
                        noticeParentPopWindow.setStudentIndex(studentIndex, noticeType.getIndex());
                        noticeParentPopWindow.showAsDropDown(toolbar);
                    }
                } else {
                    if (noticeParentNotStudentPopWindow == null) {
                        noticeParentNotStudentPopWindow = new NoticeScreenPopWindowActivity(this,
                                noticeTypeEntyArrayList, noticePopOnClick);
                    }
                    if (noticeParentNotStudentPopWindow.isShowing()) {
                        noticeParentNotStudentPopWindow.dismiss();
                    } else {
                        Rect frame = new Rect();
                        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int statusBarHeight = frame.top;
                        // Placed 10 px from the right edge, just below the toolbar and status bar,
                        // e.g. a 144 px toolbar and a 72 px status bar put it at y = 216.
                        noticeParentNotStudentPopWindow.showAtLocation(mListView, Gravity.RIGHT | Gravity.TOP, 10, toolbar.getHeight() + statusBarHeight);
                    }

                }
            } else {

                // For non-parents the popup is rebuilt on each open, from the received filters on
                // page 0 and the send filters on any other page.
                if (noticeScreenPopWindowActivity != null && noticeScreenPopWindowActivity.isShowing()) {
                    noticeScreenPopWindowActivity.dismiss();
                } else {
                    if (viewPageIndex == 0) {
                        noticeScreenPopWindowActivity = new NoticeScreenPopWindowActivity(this,
                                noticeTypeEntyArrayList, noticePopOnClick);
                    } else {

                        noticeScreenPopWindowActivity = new NoticeScreenPopWindowActivity(this,
                                noticeTypeEntyArrayListSend, noticePopOnClick);
                    }

                    Rect frame = new Rect();
                    this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;
                    noticeScreenPopWindowActivity.showAtLocation(mListView, Gravity.RIGHT | Gravity.TOP,
                            10, toolbar.getHeight() + statusBarHeight);
                }
            }
        } else if (viewId == R.id.layoutback || viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.send_notice_img) {
            // Opens the publish screen with the class-notice flag and an empty subject list; a
            // RESULT_OK return refreshes after a delay.
            mPlatfromItem.getIiprefix();
            Intent _mIm = new Intent(this, NoticePublishNew1Activity.class);
            _mIm.putExtra("isClassNotice", isClassNotice);
            ArrayList<SeleterItem> _list = new ArrayList<>();
            _mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST", new ArrayList<SeleterItem>(_list));
            startActivityForResult(_mIm, RESULT_SEND_OK);
        } else if (viewId == R.id.show_help_tips) {
// 更多帮助，反馈提示
            showHelpTipsDialog();
        } else if (viewId == R.id.iishool_notice_tv) {
            // Switching back to school notices only changes visibility; the school lists keep
            // their data.
            title_checkbox.setText("校园通知");
            mechanismPopWindow.dismiss();
            isIishoolNotice = true;
            setViewVisble();
        } else if (viewId == R.id.mechanism_notice_tv) {
            // Switching to organisation notices swaps the layouts and reloads that list from the
            // start.
            title_checkbox.setText("机构通知");
            mechanismPopWindow.dismiss();
            isIishoolNotice = false;
            setViewVisble();
            onRefreshMechanismNoticeNetWork();
        } else if (viewId == R.id.go_bttuon) {
            // The row button's tag holds the notice item; its user id is passed to the package
            // screen as the child id.
            NoticeNewItemEnty item = (NoticeNewItemEnty) view.getTag();

            Intent intent = new Intent();
            intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
            intent.putExtra("childId", item.getUserid());
            startActivityForResult(intent, Taocan_CODE);
        }

    }

    /**
     * Creates the network helper on first use with okMechanism as its callback, calls initDta on
     * it, clears the shown list and requests again.
     */
    private void onRefreshMechanismNoticeNetWork() {
        if (mechanismNoticeNetWork == null) {
            mechanismNoticeNetWork = new MechanismNoticeNetWork(this, okMechanism);
        }
        mechanismNoticeNetWork.initDta();
        mechanismNoticeListItemEntyArrayList.clear();
        postMechanismNoticeNetWork();

    }

    private void postMechanismNoticeNetWork() {
        if (mechanismNoticeNetWork == null) {
            mechanismNoticeNetWork = new MechanismNoticeNetWork(this, okMechanism);
        }
        mechanismNoticeNetWork.postNetWork();
    }

    /**
     * 机构通知 ,校园通知界面显现或隐藏
     */
    private void setViewVisble() {
        if (isIishoolNotice) {
            setNoticeVisibl(View.VISIBLE);
            setNoticeAdminIiShoolVisibl(View.GONE);
        } else {
            setNoticeVisibl(View.GONE);
            setNoticeAdminIiShoolVisibl(View.VISIBLE);
        }
    }


    /**
     * API 14 and later use ClipData with the framework ClipboardManager; older versions use the
     * text ClipboardManager. Both paths show the same toast.
     */
    private void copyFromEditText1(String content) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", content);
            mClipboard.setPrimaryClip(clip);

            Toast.makeText(ObsoleteNoticeHomeActivity.this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            android.text.ClipboardManager _cbm = (android.text.ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            _cbm.setText(content);
            Toast.makeText(ObsoleteNoticeHomeActivity.this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 刷新通知
     *
     * @param what
     * @param _newList
     */
    void callMakeUI(int what, final List<NoticeNewItemEnty> _newList) {
        if (what == 0) {
            runOnUiThread(new Runnable() {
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
            runOnUiThread(new Runnable() {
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
     * what is not read: the target list follows noticeStatus, 1 for sent and 0 for pending, so
     * noticeStatus must not change between the request and this call. Other noticeStatus values do
     * nothing.
     */
    void callMakeUIsend(final int what, final List<NoticeNewItemEnty> _newList) {
        if (noticeStatus == 1) {
            runOnUiThread(new Runnable() {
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
            runOnUiThread(new Runnable() {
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
     * Hides the empty view when there are items and, when asked, marks rows whose notice id equals
     * changeId as read. Load-more stops only when totalRecordsend equals the list size exactly,
     * e.g. 25 records end after pages of 10, 10 and 5.
     */
    void makeNewDatasend(boolean confirmRead) {
        Lite.logger.i(TAG, "makeNewDatasend-->source-list-size: " + noticeSendArraylist.size());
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
            }
        }
    }

    /**
     * Pending-list counterpart: no read marking, the same exact-size stop rule, and the adapter
     * receives the list again through setdata.
     */
    void makeNewDatasendlater(boolean confirmRead) {
        Lite.logger.i(TAG, "makeNewDatasendlater-->待发布的通知: " + sendlaterArraylist.size());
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
            }
        }
        if (sendlaterAdapter != null) {
            sendlaterAdapter.setdata(sendlaterArraylist);
            sendlaterAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Publish status sent as status in the send request: 1 for published, 0 for not published, per
     * the request log. Starts at 0 until onRefresh sets it.
     */
    int noticeStatus;

    /**
     * 刷新通知实现
     *
     * @param confirmRead
     */
    void makeNewData(boolean confirmRead) {
        Lite.logger.i(TAG, "makeNewData-->source-list-size: " + noticeAcceptArraylist.size());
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
            if (totalRecord <= noticeAcceptArraylist.size()) {
                mListView.onLoadMoreComplete(true);
                mListView.updateLoadMoreTextView(View.GONE);
            } else {
                mListView.onLoadMoreComplete(false);
            }
        }
    }

    /**
     * 已发、待发通知列表
     */
    void loadNetNoticeMessageListSend() {
        Lite.logger.i(TAG, "-->获取已发，代发 的通知接口"+"noticeStatus 通知状态 (1发布 0不发布)" +noticeStatus);
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                    "TSB_ISCHOOL_MOOC_SERVER/notice/getnoticesapp"); /* 自己发布的 */
            JSONObject _json = new JSONObject();
            JSONArray jsonArray = new JSONArray(noticeType.getTypeList());
            Lite.logger.v(TAG, "类型：" + noticeType.getTypeList().get(0) + "   " + noticeType.getTypeList().toString() + "  " +
                    jsonArray.toString());
            _json.put("noticetypes", noticeType.getTypeList());
            Lite.logger.v(TAG, "类型：" + noticeType.getTypeList().get(0) + "   " + noticeType.getTypeName());
            _json.put("status", noticeStatus);
            _json.put("userid", mUid);
            // Advances to the next page only while pages remain; after a refresh both counters are
            // 1, so page 1 is requested.
            if (currentPagesend < totalPagesend) {
                currentPagesend++;
            }
            _json.put("curpage", currentPagesend);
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
                    parseResultsend(_p, _sendJSON, _stringJSON, _saveDisk);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    callMakeUIsend(0, new ArrayList<NoticeNewItemEnty>());
                }
            });
        }
    }

    /**
     * 已发通知 自己发布的
     *
     * @param _p
     * @param _sedjson
     * @param _stringJSON
     * @param _saveDisk
     */
    private void parseResultsend(PlatfromItem _p, String _sedjson, String _stringJSON, boolean _saveDisk) {
        List<NoticeNewItemEnty> _newList = new ArrayList<>();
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
     * Removes every character in the class, including whitespace, and trims the rest, e.g. "a, b!"
     * becomes "ab".
     */
    public String filter(String str) {
        String regEx = "[`~!@#$%^&*()\\-+{}';,\\[\\]￥%…（）+|【】‘；’。，、\\s]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text with a ParsePosition, so text that does not match returns
     * null instead of throwing.
     */
    Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }


    /**
     * On each selection it sets the indicators and tab colours, updates viewPageIndex, resets
     * noticeType to the combined entry of that page's list, adjusts icons by role, ends the pull
     * indicator and calls onRefresh. viewPageIndex must be set before onRefresh, which reads it.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0: {
                    scrollbar2.setVisibility(View.INVISIBLE);
                    scrollbar1.setVisibility(View.VISIBLE);
                    if (islater) {
                        scrollbar3.setVisibility(View.INVISIBLE);
                    }
                    sendNoticeText.setTextColor(Color.parseColor("#2591eb"));
                    musicLayout.setTextColor(Color.parseColor("#666666"));
                    sendlaterLayout.setTextColor(Color.parseColor("#666666"));

                    viewPageIndex = 0;
                    if (noticeTypeEntyArrayList.size() > 0) {
                        noticeType = noticeTypeEntyArrayList.get(0);
                    }
                    if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                            RoleType == SCHOOLADMIN_PARENTS_CODE) {
                        screen_img.setVisibility(View.GONE);
                    }
                    if (RoleType == TERARCH_CODE) {
                        if (isClassNotice) {
                            send_notice_img.setVisibility(View.VISIBLE);
                        } else {
                            send_notice_img.setVisibility(View.GONE);
                        }
                    } else {
                        send_notice_img.setVisibility(View.VISIBLE);
                    }
                    mListView.onRefreshComplete();
                    onRefresh();
                }
                break;
                case 1: {
                    if (RoleType == TERARCH_CODE) {
                        if (isClassNotice) {
                            send_notice_img.setVisibility(View.VISIBLE);
                        } else {
                            send_notice_img.setVisibility(View.GONE);
                        }
                    } else {
                        send_notice_img.setVisibility(View.VISIBLE);
                    }
                    mListViewSend.onRefreshComplete();
                    scrollbar1.setVisibility(View.INVISIBLE);
                    scrollbar2.setVisibility(View.VISIBLE);
                    if (islater) {
                        scrollbar3.setVisibility(View.INVISIBLE);
                    }
                    sendNoticeText.setTextColor(Color.parseColor("#666666"));
                    musicLayout.setTextColor(Color.parseColor("#2591eb"));
                    sendlaterLayout.setTextColor(Color.parseColor("#666666"));

                    viewPageIndex = 1;
                    // Pages 1 and 2 take the first send filter; only roles with a send page reach
                    // them, and those roles fill noticeTypeEntyArrayListSend.
                    noticeType = noticeTypeEntyArrayListSend.get(0);
                    onRefresh();
                    if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                            RoleType == SCHOOLADMIN_PARENTS_CODE) {
                        screen_img.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 2: {
                    if (RoleType == TERARCH_CODE) {
                        if (isClassNotice) {
                            send_notice_img.setVisibility(View.VISIBLE);
                        } else {
                            send_notice_img.setVisibility(View.GONE);
                        }
                    } else {
                        send_notice_img.setVisibility(View.VISIBLE);
                    }
                    sendlaterListView.onRefreshComplete();
                    scrollbar1.setVisibility(View.INVISIBLE);
                    scrollbar2.setVisibility(View.INVISIBLE);
                    scrollbar3.setVisibility(View.VISIBLE);
                    sendNoticeText.setTextColor(Color.parseColor("#666666"));
                    sendlaterLayout.setTextColor(Color.parseColor("#2591eb"));
                    musicLayout.setTextColor(Color.parseColor("#666666"));
                    viewPageIndex = 2;
                    noticeType = noticeTypeEntyArrayListSend.get(0);
                    onRefresh();
                    if (RoleType == TERARCH_CODE || RoleType == SCHOOLADMIN_TERARCH_CODE ||
                            RoleType == SCHOOLADMIN_PARENTS_CODE) {
                        screen_img.setVisibility(View.VISIBLE);
                    }

                }
                break;

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Lite.logger.v(TAG, "onPageScrolled");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Lite.logger.v(TAG, "onPageScrollStateChanged");
        }
    }

    /**
     * The context is cast to this activity on the worker, so callers must pass this activity; the
     * confirming dialog shown here is dismissed inside setReadStudus.
     */
    public void confirmRead(Context context, String noticeid, String useid) {
        DialogUtils.getInstance().lloading(context, context.getString(R.string.confirming), onKeyListener);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                ((ObsoleteNoticeHomeActivity) context).setReadStudus(noticeid, useid);
            }
        });
    }

    /**
     * 确认收到的通知 回执
     */
    void setReadStudus(String noticeid, String userid) {

        Lite.logger.i(TAG, "-->setReadStudus");
        PlatfromItem _p = PlatfromCompat.data();
        if (LiteChat.chatclient != null) {
            if (_p != null && loginResult != null) {
                String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                        "TSB_ISCHOOL_MOOC_SERVER/notice/updatemynoticestatus");// 修改通知的阅读状态
                JSONObject _json = new JSONObject();
                _json.put("userid", loginResult.getSid());
                _json.put("noticecheckid", userid);
                String _stringJSON = null;
                try {
                    String _sendJSON = _json.toJSONString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        Lite.logger.i(TAG, "post http");
                        byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                        _stringJSON = new String(bytes, "utf-8");
                        JSONObject _resultJSON = JSON.parseObject(_stringJSON);
                        if (_resultJSON.containsKey("code")
                                && _resultJSON.getIntValue("code") == 1) {
                            changeId = userid;
                            callMakeUI(1, new ArrayList<NoticeNewItemEnty>());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                }

            }
        } else {
            Lite.logger.i(TAG, "-->LiteChat.chatclient == null");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }
    }

    /**
     * 跳转回执界面
     *
     * @param context
     * @param noticeid
     * @param isSMSMsg
     */
    public static void startReadDetailActivity(Context context, String noticeid, int isSMSMsg) {
        NoticeStatusActivity.openNoticeStatusActivity(context, noticeid, isSMSMsg);
    }

    /**
     * 收到的通知列表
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
                String uid;
                uid = mUid;
                if (_formalChildListThem != null && _formalChildListThem.size() != 0) {
                    uid = _formalChildListThem.get(studentIndex).getChildid();
                } else {
                    uid = "";
                }
                _json.put("userid", uid);
            } else {
                _json.put("userid", mUid);
            }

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
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
                    }
                });

            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    callMakeUI(0, new ArrayList<NoticeNewItemEnty>());
                }
            });

        }

    }

    /**
     * 解析收到的通知列表
     *
     * @param _p
     * @param _sedjson
     * @param _stringJSON
     * @param _saveDisk
     */
    private void parseResult(PlatfromItem _p, String _sedjson, String _stringJSON, boolean _saveDisk) {
        if (_stringJSON != null && _saveDisk) {
            Lite.diskCache.saveString(_sedjson, _stringJSON);
        }
        List<NoticeNewItemEnty> _newList = new ArrayList<NoticeNewItemEnty>();
        Lite.logger.i(TAG, "RESULT-->" + _stringJSON);
        HttpResult httpResult = JsonOrEntyTools.getEnty(_stringJSON, HttpResult.class);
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
     * Registered in onCreate for refashDta; each matching broadcast refreshes whichever page is
     * current.
     */
    public class RefashReceiverProcess extends BroadcastReceiver {

        public RefashReceiverProcess() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(refashDta)) {
                onRefresh();//刷新
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Taocan_CODE below refreshes only on a non-OK result; an OK result with
        // that code matches no branch.
        if (resultCode == RESULT_OK) {
            // A RESULT_OK from the publish screen refreshes after 1000 ms, posted through
            // mListView.
            if (requestCode == RESULT_SEND_OK) {
                try {
                    if (mListView != null) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();//刷新
                            }
                        }, 1000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (1 == requestCode && indexList < mechanismNoticeListItemEntyArrayList.size()) {
                mechanismNoticeListItemEntyArrayList.get(indexList).setReadstatus(1);
                if (noticecountEnty != null) {
                    int count = noticecountEnty.getOrgcount();
                    if (count > 0) {
                        noticecountEnty.setOrgcount((count - 1));
                    }
                }
                Lite.logger.v(TAG,"记得修改popwindow里面的未读数量");
                mechanismListViewAdapter.notifyDataSetChanged();
                if (noticecountEnty.getOrgcount() <= 0) {
                    mechanism_notice_tv.setText("机构通知");
                } else {
                    mechanism_notice_tv.setText("机构通知(" + noticecountEnty.getOrgcount() + ")");
                }

            }
        } else if(Taocan_CODE == requestCode){
            onRefresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters the receiver from onCreate, stops playback in the received and sent adapters,
     * and recycles bitmaps in those two and in the organisation adapter.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (refashReceiverProcess != null) {
            unregisterReceiver(refashReceiverProcess);
        }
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
     * Callback given to MechanismNoticeNetWork when it is lazily created; the reply is cast to a
     * list of organisation items before being appended.
     */
    OKCall okMechanism = new OKCall() {
        @Override
        public void ok(Object o) {
            // The reply is appended on the UI thread, where the list is laid out. isHaveNestPage()
            // returning false marks the list complete.
            final ArrayList<MechanismNoticeListItemEnty> dataList = (ArrayList<MechanismNoticeListItemEnty>) o;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mechanismNoticeListItemEntyArrayList.addAll(dataList);
                    DialogUtils.getInstance().dismsiDialog();
                    if (mechanismNoticeNetWork.isHaveNestPage()) {
                        mechanismListView.onLoadMoreComplete(false);
                    } else {
                        mechanismListView.onLoadMoreComplete(true);
                    }
                    mechanismListViewAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * onOnclick takes the chosen filter from the tapped view's tag; when it names a student,
     * studentIndex moves to that child's position. Open popups are closed and the current page
     * refreshed. onOnStudentclick finds the child by reference, so the tag must be the same object
     * held in _formalChildListThem; if none matches, studentIndex is unchanged.
     */
    NoticePopOnClick noticePopOnClick = new NoticePopOnClick() {


        @Override
        public void onOnclick(View view) {

            noticeType = (NoticeTypeEnty) view.getTag();
            String studentid = noticeType.getStudentid();
            if (StringCompat.notEmpty(studentid)) {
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

            if (noticeParentPopWindow != null) {
                noticeParentPopWindow.dismiss();
            }
            onRefresh();
        }

        @Override
        public void onOnStudentclick(View view) {
            studentEnty = (ChildDetail) view.getTag();
            for (int i = 0; i < _formalChildListThem.size(); i++) {
                if (_formalChildListThem.get(i) == studentEnty) {
                    studentIndex = i;
                    break;
                }
            }
            if (noticeParentPopWindow != null) {
                noticeParentPopWindow.dismiss();
            }
            onRefresh();

        }

        @Override
        public void onObj(Object o) {

        }
    };


    /**
     * Request code for the publish screen, tested first among the RESULT_OK cases in
     * onActivityResult.
     */
    private int RESULT_SEND_OK = 101;

    /**
     * Publishes a pending notice by id. A non-null reply switches to the sent tab and refreshes;
     * null shows a failure toast. The loading dialog closes in both cases.
     */
    public void sendBt(String noticeid) {
        DialogUtils.getInstance().lloading(this, getString(R.string.text_send_ing),onKeyListener);
        noticeNetWork.pushsendnotice(noticeid, new OKCall() {
            @Override
            public void ok(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        if (o != null) {
                            viewPageIndex = 1;
                            setViewPagerItem();
                            onRefresh();
                        } else {
                            Toast.makeText(ObsoleteNoticeHomeActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Instance field initializers run at construction, so sendBt can use this even though it is
     * declared after that method.
     */
    NoticeNetWork noticeNetWork = new NoticeNetWork();


    /**
     * Starts the analytics page and sets the notice refresh flag while the screen is in front;
     * onPause reverses both.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageNoticeList"); //统计页面
        SharedPreferencesUtil.getInstance().setNoticeRefash(this, true);
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("PageNoticeList");
        SharedPreferencesUtil.getInstance().setNoticeRefash(this, false);
    }

    /**
     * While a loading dialog is up, a back key event with no repeat finishes the activity;
     * returning false leaves the key for the dialog as well.
     */
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                finash();
            }
            return false;
        }
    };

    private void finash(){
        finish();
    }

}
