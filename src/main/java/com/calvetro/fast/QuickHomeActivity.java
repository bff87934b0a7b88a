/*
 * Runs the app's home screen: it picks a tablet or phone layout, wires every tile to a click
 * handler, and restyles the screen for the current role (student, teacher or parent) each time it
 * resumes. State is shared through Lite.tableCache. "_user_login" holds the cached user,
 * formalChildListKey holds a parent's children, and per-user "redflag_*" keys hold the unread
 * badges. onCreate builds the views, may auto-login the chat client through mAutoOnLoginListener,
 * and registers a "Message102" receiver that sets badges. onResume then restores the badges and
 * calls newData, which fetches energy totals on a background task and posts them back to the UI
 * thread, where indexChild picks which child's numbers a parent sees.
 */
package com.calvetro.fast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.andedu.EDUPExpressService;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.OnLoginListener;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.NoticeListActivity;
import com.calvetro.app.notice.NoticeViewPageHome;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.fast.fts.MineFragment_Quick;
import com.calvetro.hxy.R;
import com.calvetro.iischool.AppstartActivity;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.IIschoolLoginFragment;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.manager.UpdateManager;
import com.calvetro.iischool.network.ToosNetwork;
import com.calvetro.iischool.ui.PasswordActivity;
import com.calvetro.iischool.ui.qrcode.ScanQrCodeActivity;
import com.calvetro.iischool.view.ParentPromptDialogBox;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.Des3;
import com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav;
import com.calvetro.phonegap.CaiyiShowActivity;
import com.calvetro.phonegap.EnergyActivity;
import com.calvetro.phonegap.RedPacketActivity;
import com.calvetro.phonegap.SchoolFindActivity;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.db.ServerInfo;
import com.calvetro.traceclass.view.DensityUtil;
import com.calvetro.view.CustumBgTextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickHomeActivity extends ToolsBaseFragmentActivity implements View.OnClickListener {
    /**
     * Drawer that holds MineFragment_Quick in its left_layout pane; the myimg tap opens it from
     * the start edge.
     */
    private DrawerLayout id_drawerlayout;
    RelativeLayout luse_layout;
    RelativeLayout message_layout;
    CircularImage headpic;
    TextView text_sao;
    TextView ketang_show;
    TextView qiehuan_child;
    RelativeLayout shaoyisshao_yuan_right;
    RelativeLayout zhisuo_layout;
    TextView green_nengliang;
    TextView meili;
    TextView lixue;

    TextView green_neng;
    TextView bole;

    RelativeLayout ixing_img;
    RelativeLayout work_img;
    /**
     * Root view whose background initView replaces on each resume according to the user's role and
     * the tablet flag.
     */
    MyGroupView myGroupView;
    /**
     * Assigned only in startTraceClass, from the cached "_user_login" object.
     */
    private LoginResult currentUser;

    /**
     * Badge on the notice tile. The receiver shows it, and onResume restores it while the
     * "redflag_tongzhi" key for the current sid exists; tapping message_layout hides it and
     * deletes that key.
     */
    TextView message_flag;
    /**
     * Badge on the work tile, driven the same way by the "redflag_work" key and cleared by the
     * work tile tap for teachers and parents.
     */
    TextView message_flag_work;
    /**
     * Cache key for the child list; it is only ever deleted here, when the user follows the forced
     * password reset.
     */
    private final String childListKey = "childList";
    /**
     * Cache key for the parent's List<ChildDetail>; indexChild indexes into it, and newData,
     * initView and every parent click branch read it afresh.
     */
    private final String formalChildListKey = "formalChildList";

    TextView rongbao;
    /**
     * One entry per child, filled by the newData background task for parents and read on the UI
     * thread to show the selected child's totals, matched by iinum rather than by position.
     */
    private List<ChildInfo> childInfos = new ArrayList<>();
    /**
     * Totals for a student or teacher: written by the newData background task and shown by its UI
     * post. They stay 0 until the first successful fetch.
     */
    private int energy = 0;
    private int growthindex = 0;

    /**
     * Created once on first use and reused by showParentPromptDialog.
     */
    private ParentPromptDialogBox parentPromptDialogBox;

    /**
     * The countdown overlay views are looked up only when iip is "25" or "925"; for any other iip
     * they stay null.
     */
    FrameLayout countdownframelayout;
    ImageView adsimg;
    TextView tv_countdown, tv_step;
    RelativeLayout circularLayout;

    /**
     * Created anew in every onStart for the same two iip values; the skip button and onFinish both
     * end the overlay.
     */
    CountDownTimer timer;
    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null if building or
     * registering it threw.
     */
    private BroadcastReceiver _videoreceiver;
    /**
     * Built once on first use; the reset link tap dismisses it and nulls the field, so a later
     * call builds a fresh one.
     */
    private Dialog resetPasswordDialog;
    /**
     * Path of the cached ad image that saveFile writes. DIRPATH is a static field, so it is
     * already set when this instance field is initialised.
     */
    String countdownfile = DIRPATH + "/load.png";
    /**
     * Set in onCreate from CommonTool.isTablet. It selects the tablet layout, the drawer width,
     * and the circularLayout backgrounds in initView.
     */
    boolean isPad = false;
    private String padModle;
    /**
     * Folder on the external storage root where the downloaded countdown image is cached between
     * runs.
     */
    public static final String DIRPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "iischool" + File.separator + "countdown";
    /**
     * The dialog cannot be cancelled, so the only way out is the reset link. That link opens
     * PasswordActivity with "forcedmodification" set to "true", finishes this activity, deletes
     * both child-list keys and the platform key, logs the chat client out, and closes every
     * loading dialog.
     */
    private void showResetPasswordDialog() {
        if (resetPasswordDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("安全提示");
            View viewcontent = LayoutInflater.from(this).inflate(R.layout.dialog_reset_password, null);
            TextView reset_password = (TextView) viewcontent.findViewById(R.id.reset_password);
            reset_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(QuickHomeActivity.this, PasswordActivity.class);
                    it.putExtra("forcedmodification", "true");
                    startActivity(it);
                    // This activity finishes before the cache is cleared, so returning from
                    // PasswordActivity does not land back on a home screen built from the stale
                    // cached data.
                    finish();
                    Lite.tableCache.deleteValue(childListKey);
                    Lite.tableCache.deleteValue(formalChildListKey);
                    Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
                    LiteChat.chatclient.logout();
                    DialogUtils.getInstance().cancelLoading();
                    DialogUtils.getInstance().clearAllDialog();
                    if (resetPasswordDialog != null) {
                        resetPasswordDialog.dismiss();
                        resetPasswordDialog = null;
                    }
                }
            });
            builder.setView(viewcontent);
            resetPasswordDialog = builder.create();
            resetPasswordDialog.setCancelable(false);
        }

        resetPasswordDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet check runs before setContentView because the two layouts differ; only the
        // tablet one contains circular_layout.
        if (CommonTool.isTablet(this)) {
            isPad = true;
        }
        // MODEL is read through a Build instance; it is used only later, to widen the drawer for
        // one specific tablet model.
        Build build = new Build();
        padModle = build.MODEL;


        if (isPad) {
            setContentView(R.layout.activity_quickhome_pad);
            circularLayout = (RelativeLayout) findViewById(R.id.circular_layout);
            DisplayMetrics metrics = new DisplayMetrics();
            // The circular area is made a square whose side is the screen width in pixels, e.g. a
            // 1200 px wide screen gives 1200 x 1200.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            circularLayout.setLayoutParams(rp);
        } else {
            setContentView(R.layout.activity_quickhome_new_01);
        }

        // Parents see the prompt dialog until "_parent_prompt" holds a value, which happens only
        // when they tick "don't show again" in it.
        if (UserType.getInstance().isParent()) {
            //家长第一次进入首页
            if (Lite.tableCache.readString("_parent_prompt") == null) {
                showParentPromptDialog();
            }
        }

        //首页统计
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("励课界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Auto-login path. If there is no chat client, one is created. If creation still leaves it
        // null, the app returns to AppstartActivity and this method returns before any view is
        // looked up. Otherwise autoLogin reports to mAutoOnLoginListener.
        if (getIntent().getBooleanExtra("isAutoLogin", false)) {
            if (LiteChat.chatclient == null) {

                LiteImService.newChatClient(getApplicationContext());
                if (LiteChat.chatclient == null) {
                    //尝试新的登录
                    Intent mIm = new Intent(this, AppstartActivity.class);
                    startActivity(mIm);
                    finish();
                    return;
                }
                LiteChat.chatclient.autoLogin(mAutoOnLoginListener);
            } else {
                LiteChat.chatclient.autoLogin(mAutoOnLoginListener);
                // Settings are imported only when a chat client already existed; the freshly
                // created client skips this step.
                IIschoolLoginFragment.importSettings(this);
            }

        }

        myGroupView = (MyGroupView) findViewById(R.id.root);
        rongbao = (TextView) findViewById(R.id.rongbao);
        rongbao.setOnClickListener(this);

        // Red-packet entry shown only for teachers; netRedPacket applies the same rule once it has
        // a server result.
        if (UserType.getInstance().isTeacher()) {
            rongbao.setVisibility(View.VISIBLE);
        } else {
            rongbao.setVisibility(View.GONE);
        }

        // The width read here is used below to size the drawer pane.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        id_drawerlayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);

        message_layout = (RelativeLayout) findViewById(R.id.message_layout);
        message_layout.setOnClickListener(this);

        text_sao = (TextView) findViewById(R.id.text_sao);

        headpic = (CircularImage) findViewById(R.id.headpic);

        headpic.setOnClickListener(this);
        text_sao.setOnClickListener(this);

        ketang_show = (TextView) findViewById(R.id.ketang_show);
        qiehuan_child = (TextView) findViewById(R.id.qiehuan_child);
        qiehuan_child.setOnClickListener(this);
        shaoyisshao_yuan_right = (RelativeLayout) findViewById(R.id.shaoyisshao_yuan_right);

        luse_layout = (RelativeLayout) findViewById(R.id.luse_layout);
        zhisuo_layout = (RelativeLayout) findViewById(R.id.zhisuo_layout);
        luse_layout.setOnClickListener(this);
        zhisuo_layout.setOnClickListener(this);

        //侧拉
        TextView myimg = (TextView) findViewById(R.id.myimg);
        myimg.setOnClickListener(this);

        // The view is hidden, so its click branch in onClick cannot be reached from the screen.
        CustumBgTextView test_view = (CustumBgTextView) findViewById(R.id.test_view);
        test_view.setVisibility(View.GONE);
        test_view.setOnClickListener(this);

        // Countdown ad setup, used only for iip "25" or "925". A background task downloads the
        // image and saves it as load.png under DIRPATH. When the save succeeds, a Handler created
        // inside the task posts a reload of adsimg from the saved file, or the bundled drawable if
        // the file is missing.
        if ("25".equals(UserType.getInstance().getIip()) || "925".equals(UserType.getInstance().getIip())) {
            Lite.tasks.postRunnable(new Runnable() {
                Bitmap bitmap;

                @Override
                public void run() {
                    try {
                        bitmap = getImageBitmap("http://203.0.113.10/2017/img/load3.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        try {
                            boolean issaved = saveFile(bitmap, "load.png", DIRPATH);
                            if (issaved) {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        File _countdownfile = new File(countdownfile);
                                        if (_countdownfile.exists()) {
                                            Picasso.with(QuickHomeActivity.this).load(_countdownfile).into(adsimg);
                                        } else {
                                            adsimg.setBackgroundResource(R.drawable.loadads);
                                        }

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // The overlay views are looked up right after the task is queued. Until a download
            // finishes, the image shown is the file cached by an earlier run, or the bundled
            // loadads drawable.
            adsimg = (ImageView) findViewById(R.id.ads_img);
            countdownframelayout = (FrameLayout) findViewById(R.id.countdownframelayout);
            countdownframelayout.setVisibility(View.VISIBLE);
            tv_countdown = (TextView) findViewById(R.id.tv_countdown);
            tv_step = (TextView) findViewById(R.id.tv_step);
            // Skip button: hides the overlay and cancels the timer so onFinish does not fire
            // later.
            tv_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countdownframelayout.setVisibility(View.GONE);
                    timer.cancel();
                }
            });
            // Tapping the overlay opens InDevActivity in web mode and hides the overlay. The timer
            // keeps running, and its onFinish only sets GONE again.
            countdownframelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QuickHomeActivity.this, InDevActivity.class);
                    intent.putExtra("loadWeb", "true");
                    intent.putExtra("webUrl", "http://203.0.113.10/2017/");
                    startActivity(intent);
                    countdownframelayout.setVisibility(View.GONE);
                }
            });
            File _countdownfile = new File(countdownfile);
            if (_countdownfile.exists()) {
                Picasso.with(this).load(_countdownfile).into(adsimg);
            } else {
                adsimg.setBackgroundResource(R.drawable.loadads);
            }
        }


        green_nengliang = (TextView) findViewById(R.id.green_nengliang);
        green_neng = (TextView) findViewById(R.id.green_neng);
        meili = (TextView) findViewById(R.id.meili);
        bole = (TextView) findViewById(R.id.bole);

        // Both counters show 0 until newData's UI post replaces them.
        green_nengliang.setText(String.valueOf(energy));
        meili.setText(String.valueOf(growthindex));

        message_flag = (TextView) findViewById(R.id.message_flag);
        message_flag_work = (TextView) findViewById(R.id.message_flag_work);

        ixing_img = (RelativeLayout) findViewById(R.id.ixing_img);
        ixing_img.setOnClickListener(this);
        work_img = (RelativeLayout) findViewById(R.id.work_img);
        work_img.setOnClickListener(this);
        ixing_img.setOnClickListener(this);

        lixue = (TextView) findViewById(R.id.lixue);


        /**
         * 抽屉的宽度
         */
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.left_layout);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) frameLayout
                .getLayoutParams();
        if (isPad) {
            if ("Lenovo TB-8703F".equals(padModle)) {
                layoutParams.width = screenWidth / 2 + 200;
            }else {
                layoutParams.width = screenWidth / 2;
            }
        } else {
            layoutParams.width = (screenWidth * 4) / 5;
        }

        frameLayout.setLayoutParams(layoutParams);


        // The drawer fragment gets the cached login result before it is added to left_layout, and
        // the transaction is committed at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MineFragment_Quick m = new MineFragment_Quick();


        LoginResult user = (LoginResult) Lite.tableCache.readObject("_user_login");
        m.setLoginResult(user);


        ft.add(R.id.left_layout, m);
        ft.show(m);

        ft.commit();

        // For "Message102" broadcasts: with a "work" extra and a non-student user, the receiver
        // stores "redflag_work" plus the cached sid and shows the work badge; without that extra
        // it stores "redflag_tongzhi" plus the sid and shows the notice badge. The stored keys let
        // onResume restore the badges after the activity is recreated.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Message102");
            _videoreceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if ("Message102".equals(intent.getAction())) {
                            if (intent.hasExtra("work")) {
                                // A student receiving a work broadcast gets neither a stored flag
                                // nor a badge.
                                if (!UserType.getInstance().isStudent()) {
                                    if (message_flag_work != null) {
                                        LoginResult localUser = (LoginResult) Lite.tableCache.readObject("_user_login");
                                        String userid = "";
                                        if (localUser != null) {
                                            userid = localUser.getSid();
                                        }
                                        Lite.tableCache.saveString("redflag_work" + userid, "redflag");
                                        message_flag_work.setVisibility(View.VISIBLE);

                                    }
                                }
                            } else {
                                if (message_flag != null) {
                                    LoginResult localUser = (LoginResult) Lite.tableCache.readObject("_user_login");
                                    String userid = "";
                                    if (localUser != null) {
                                        userid = localUser.getSid();
                                    }
                                    Lite.tableCache.saveString("redflag_tongzhi" + userid, "redflag");
                                    message_flag.setVisibility(View.VISIBLE);

                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            registerReceiver(_videoreceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UpdateManager updateManager = new UpdateManager(this);
        updateManager.updataversioncode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was assigned, so a registration that failed before the
        // assignment does not make this call throw.
        if (_videoreceiver != null) {
            unregisterReceiver(_videoreceiver);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Starts a 7-second countdown with 1-second ticks, only for the iip values that built the
        // overlay; for other values tv_countdown and the overlay are null.
        if ("25".equals(UserType.getInstance().getIip())||"925".equals(UserType.getInstance().getIip())) {
            //读秒
            timer = new CountDownTimer(7000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division of the remaining milliseconds, e.g. 4999 shows "4".
                    tv_countdown.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // A new timer is made on every start, but it only writes text and sets GONE,
                    // so an overlay that is already hidden stays hidden.
                    countdownframelayout.setVisibility(View.GONE);
                }
            };
            timer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restyling runs on every resume, so a change of role or of the cached child list is
        // picked up when returning from other screens.
        initView();
        // The badge keys are suffixed with the cached user's sid, or carry no suffix when no user
        // is cached, so each account keeps its own unread flags.
        LoginResult localUser = (LoginResult) Lite.tableCache.readObject("_user_login");
        String userid = "";
        if (localUser != null) {
            userid = localUser.getSid();
        }
        String message_tongzhi = Lite.tableCache.readString("redflag_tongzhi" + userid);
        if (StringCompat.isNotNull(message_tongzhi)) {
            message_flag.setVisibility(View.VISIBLE);
        } else {
            message_flag.setVisibility(View.GONE);
        }

        String message_work = Lite.tableCache.readString("redflag_work" + userid);
        if (StringCompat.isNotNull(message_work)) {
            message_flag_work.setVisibility(View.VISIBLE);
        } else {
            message_flag_work.setVisibility(View.GONE);
        }
        // Refreshes the totals in the background; the badges above are already set from the cache
        // before the request starts.
        newData();
        CacheSelectData.deleteAll();
    }

    /**
     * Asks the server through ToosNetwork.getactone and applies the result on the UI thread. A
     * null result hides the red-packet entry; any other result shows it for teachers only.
     */
    private void netRedPacket() {
        ToosNetwork toosNetwork = new ToosNetwork();
        toosNetwork.getactone("", new OKCall() {
            @Override
            public void ok(final Object o) {

                QuickHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null) {
                            rongbao.setVisibility(View.GONE);
                        } else {
                            if (UserType.getInstance().isTeacher()) {
                                rongbao.setVisibility(View.VISIBLE);
                            } else {
                                rongbao.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Listener passed to autoLogin in onCreate; its callbacks switch to the UI thread before
     * touching views.
     */
    final OnLoginListener mAutoOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess() {
            final LoginResult user = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (user != null) {
                // A validpwd of 0 forces the password reset dialog, and the platform-specific
                // reporting below is skipped.
                int validpwd = user.getValidpwd();
                if (validpwd == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResetPasswordDialog();
                        }
                    });
                } else {
                    String _version = IISchoolApplication.getInstance().getPlatformNum();
                    if ("51".equals(_version) || "52".equals(_version)) {
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    // When the platform number is "50", the cached user is reported to
                    // EDUPExpressService.reloadData. userType is chosen by checks in sequence,
                    // each later match overriding earlier ones: teacher "1", student "2", parent
                    // "3", school admin "6", and "7" when the permission list contains
                    // "SchStatistidata". So a teacher with that permission is sent as "7".
                    if ("50".equals(_version)) {
                        String sid, userType, appId;
                        String actionId;
                        String city;
                        HashMap<String, Object> sendMap = new HashMap<String, Object>();
                        sid = null;
                        userType = null;
                        city = null;
                        if (user != null) {
                            sid = user.getSid();
                            city = String.valueOf(user.getUserDetail().getCitycode());
                            if (UserType.getInstance().isTeacher()) {
                                userType = "1";
                            }
                            if (UserType.getInstance().isStudent()) {
                                userType = "2";
                            }
                            if (UserType.getInstance().isParent()) {
                                userType = "3";
                            }

                            if (UserType.getInstance().isSchoolAdmin(user.getPmsation())) {
                                userType = "6";
                            }
                            List<String> _array = user.getPmsation();
                            if (_array != null && _array.size() > 0) {
                                if (_array.contains("SchStatistidata")) {
                                    userType = "7";
                                }
                            }
                        }
                        appId = "108";
                        actionId = "108004";

                        sendMap.put("userId", sid);
                        sendMap.put("userType", userType);
                        sendMap.put("appId", appId);
                        sendMap.put("actionId", actionId);
                        // The province and the appId/actionId pair are fixed values; only userId,
                        // userType and city come from the user.
                        sendMap.put("province", "230000");
                        sendMap.put("city", city);
                        EDUPExpressService.reloadData(QuickHomeActivity.this, sendMap);
                    }
                }
            }

        }

        @Override
        public void onLoginFail(final int code, final String err) {
            // A Thread object is passed only as a Runnable. runOnUiThread calls its run method on
            // the UI thread and no new thread is started.
            QuickHomeActivity.this.runOnUiThread(new Thread() {
                @Override
                public void run() {
                    // Each known failure code shows its own toast; an unmatched code shows none,
                    // but the login chooser still opens.
                    if (code == 48) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.user_not));
                    }
                    if (code == 2) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.user_isRemoved));
                    }
                    if (code == 3) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.other_disconnect_type));
                    }
                    if (code == 64) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.user_or_pass_err));
                    }
                    if (code == 65) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.pwd_erro));
                    }
                    if (code == 81) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(com.welridex.model.R.string.network_error));
                    }

                    if (code == 83) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.user_alerady_login));
                    }
                    if (code == 82) {
                        ToastUtils.showToast(QuickHomeActivity.this, getString(R.string.login_timeout));
                    }

                    // This activity is not finished here, so it stays beneath LoginChooseActivity.
                    Intent _intent = new Intent(QuickHomeActivity.this, LoginChooseActivity.class);
                    startActivity(_intent);
                }
            });
        }
    };

    /**
     * Applies per-role styling to the already-found views. A role that matches none of the three
     * branches keeps whatever the layout or an earlier call set. circularLayout is touched only on
     * tablets, where onCreate assigned it.
     */
    private void initView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lixue.getLayoutParams();
        // The text banner is 250 x 44 dp when iip is "3" and 110 x 50 dp otherwise, converted to
        // pixels through DensityUtil.
        if ("3".equals(UserType.getInstance().getIip())) {
            params.width = DensityUtil.dip2px(this, 250);
            params.height = DensityUtil.dip2px(this, 44);
        } else {
            params.width = DensityUtil.dip2px(this, 110);
            params.height = DensityUtil.dip2px(this, 50);
        }


        lixue.setLayoutParams(params);
        if (UserType.getInstance().isStudent()) {
            green_neng.setText("绿色能量");
            bole.setText("成长指数");

            text_sao.setVisibility(View.VISIBLE);
            text_sao.setBackgroundResource(R.drawable.icon_like_studentyuan);


            headpic.setVisibility(View.GONE);
            shaoyisshao_yuan_right.setVisibility(View.GONE);
            ketang_show.setVisibility(View.GONE);

            if (isPad) {
                myGroupView.setBackgroundResource(R.drawable.like_student_bg);
                circularLayout.setBackgroundResource(R.drawable.like_student_circular);
            } else {
                myGroupView.setBackgroundResource(R.drawable.icon_like_student_bg);
            }
            if ("3".equals(UserType.getInstance().getIip())) {
                lixue.setBackgroundResource(R.drawable.icon_like_qg_text);
            } else {
                lixue.setBackgroundResource(R.drawable.icon_like_student_text);
            }
            ixing_img.setBackgroundResource(R.drawable.icon_like_student_school);
            work_img.setBackgroundResource(R.drawable.icon_like_student_work);

        } else if (UserType.getInstance().isTeacher()) {
            green_neng.setText("绿色能量");
            bole.setText("伯乐指数");

            text_sao.setVisibility(View.VISIBLE);
            text_sao.setBackgroundResource(R.drawable.icon_like_teacheryuan);

            headpic.setVisibility(View.GONE);
            shaoyisshao_yuan_right.setVisibility(View.GONE);
            ketang_show.setVisibility(View.GONE);

            if (isPad) {
                myGroupView.setBackgroundResource(R.drawable.like_teacher_bg);
                circularLayout.setBackgroundResource(R.drawable.like_teacher_circular);
            } else {
                myGroupView.setBackgroundResource(R.drawable.icon_like_teacher_bg);
            }

            if ("3".equals(UserType.getInstance().getIip())) {
                lixue.setBackgroundResource(R.drawable.icon_like_qg_text);
            } else {
                lixue.setBackgroundResource(R.drawable.icon_like_teacher_text);
            }
            ixing_img.setBackgroundResource(R.drawable.icon_like_teacher_school);
            work_img.setBackgroundResource(R.drawable.icon_like_teacher_work);

        } else if (UserType.getInstance().isParent()) {
            green_neng.setText("绿色能量");
            bole.setText("成长指数");
            text_sao.setVisibility(View.GONE);
            headpic.setVisibility(View.VISIBLE);

            shaoyisshao_yuan_right.setVisibility(View.VISIBLE);
            ketang_show.setVisibility(View.VISIBLE);

            if (isPad) {
                myGroupView.setBackgroundResource(R.drawable.like_parent_bg);
                circularLayout.setBackgroundResource(R.drawable.like_parent_circular);
            } else {
                myGroupView.setBackgroundResource(R.drawable.icon_like_parent_bg);
            }
            if ("3".equals(UserType.getInstance().getIip())) {
                lixue.setBackgroundResource(R.drawable.icon_like_qg_text);
            } else {
                lixue.setBackgroundResource(R.drawable.icon_like_parent_text);
            }
            ixing_img.setBackgroundResource(R.drawable.icon_like_parent_school);
            work_img.setBackgroundResource(R.drawable.icon_like_parent_work);

            // Shows the child at indexChild: its name plus a suffix, and an avatar loaded from the
            // default drawable when img is empty, otherwise from a URL built on the platform's
            // resource download base.
            List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
            if (chiledList != null && chiledList.size() > 0) {
                ketang_show.setText(chiledList.get(indexChild).getChildname() + " 的课堂表现");
                String img = chiledList.get(indexChild).getImg();
                ImageLoader loader = ImageLoader.getInstance();
                DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                PlatfromItem platfromItem = PlatfromCompat.data();
                if (StringCompat.isNull(img)) {
                    loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                } else {
                    loader.displayImage(StringCompat.formatURL(platfromItem
                            .getRes_download(), img), headpic, opt);
                }
                // With a single child the switcher is hidden, since cycling could only return to
                // the same child.
                if (chiledList.size() == 1) {
                    shaoyisshao_yuan_right.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Converts dp to px and rounds to nearest by adding 0.5 before truncation, e.g. 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    protected int dp2px(float paramFloat) {
        return (int) (0.5F + paramFloat * getResources().getDisplayMetrics().density);
    }

    /**
     * Index of the child a parent is viewing, shared by initView, newData's UI post and the click
     * handlers; it starts at 0 and is changed only by the switch tap.
     */
    int indexChild = 0;

    @Override
    public void onClick(View v) {
        // Moves to the next child and wraps after the last, so with three children the index goes
        // 0, 1, 2, 0. It then refreshes the name and avatar and, when childInfos is loaded, shows
        // the totals of the entry whose iinum matches. If none matches, the previous numbers stay
        // on screen.
        if (v.getId() == R.id.qiehuan_child) {
            List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
            if (chiledList != null && chiledList.size() > 0) {
                if (indexChild >= chiledList.size() - 1) {
                    indexChild = 0;
                } else {
                    indexChild++;
                }
                ketang_show.setText(chiledList.get(indexChild).getChildname() + " 的课堂表现");
                String img = chiledList.get(indexChild).getImg();
                PlatfromItem platfromItem = PlatfromCompat.data();
                ImageLoader loader = ImageLoader.getInstance();
                DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                if (StringCompat.isNull(img)) {
                    loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                } else {
                    loader.displayImage(StringCompat.formatURL(platfromItem
                            .getRes_download(), img), headpic, opt);
                }

                if (childInfos != null && childInfos.size() > 0) {
                    String iinum = "";
                    ChildDetail childDetail = chiledList.get(indexChild);
                    if (childDetail != null) {
                        iinum = childDetail.getIinum();
                    }

                    for (ChildInfo childInfo : childInfos) {
                        if (iinum.equals(childInfo.getIinum())) {
                            green_nengliang.setText(String.valueOf(childInfo.getEnergy()));
                            meili.setText(String.valueOf(childInfo.getGrowthindex()));
                            break;

                        }
                    }
                }
            }
        } else if (v.getId() == R.id.ixing_img) {
            Intent it = new Intent(this, HomeActivity.class);
            startActivity(it);
        } else if (v.getId() == R.id.work_img) {
            // Teachers and parents clear the work badge and its cached key, set "istraceclass" to
            // "false" in LiteEdu's cache when that cache exists, and open the homework preview
            // list; every other role goes to the scan flow instead.
            if (UserType.getInstance().isTeacher() || UserType.getInstance().isParent()) {
                if (message_flag_work != null) {
                    message_flag_work.setVisibility(View.GONE);
                    LoginResult localUser = (LoginResult) Lite.tableCache.readObject("_user_login");
                    String userid = "";
                    if (localUser != null) {
                        userid = localUser.getSid();
                    }
                    if (Lite.tableCache.has("redflag_work" + userid)) {
                        Lite.tableCache.deleteValue("redflag_work" + userid);
                    }
                }
                Intent _toIntent = new Intent();
                if (LiteEdu.tableCache != null) {
                    LiteEdu.tableCache.saveString("istraceclass", "false");
                }
                _toIntent.setClass(this, NewWorkPreviewListActivity_Nav.class);
                startActivity(_toIntent);
            } else {
                SaoYiSao();
            }
        } else if (v.getId() == R.id.message_layout) {
            // Clears the notice badge and its key before leaving. Function type 3 equal to 1
            // selects NoticeListActivity; any other value selects NoticeViewPageHome.
            if (message_flag != null) {
                message_flag.setVisibility(View.GONE);
                LoginResult localUser = (LoginResult) Lite.tableCache.readObject("_user_login");
                String userid = "";
                if (localUser != null) {
                    userid = localUser.getSid();
                }
                if (Lite.tableCache.has("redflag_tongzhi" + userid)) {
                    Lite.tableCache.deleteValue("redflag_tongzhi" + userid);
                }
            }
            Intent _toIntent = new Intent();
            if (UserType.getInstance().getUserFunctionType(3) == 1) {
                _toIntent.setClass(this, NoticeListActivity.class);
            } else {
                _toIntent.setClass(this, NoticeViewPageHome.class);
            }
            startActivity(_toIntent);
        } else if (v.getId() == R.id.text_sao || v.getId() == R.id.headpic) {

            // The scan button and the avatar share this branch. A parent with at least one child
            // opens SchoolFindActivity for the selected child, a parent with no children gets no
            // action, a teacher starts the scan flow, and other roles open the homework list.
            if (UserType.getInstance().isParent()) {
                List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
                if (chiledList != null && chiledList.size() > 0) {
                    String childName = chiledList.get(indexChild).getChildname();
                    String childSid = chiledList.get(indexChild).getChildid();
                    String childImg = chiledList.get(indexChild).getImg();
                    Intent intent = new Intent(this, SchoolFindActivity.class);
                    intent.putExtra("childName", childName);
                    intent.putExtra("childSid", childSid);
                    intent.putExtra("childImg", childImg);
                    startActivity(intent);
                }
            } else if (UserType.getInstance().isTeacher()) {//扫一扫上课
                SaoYiSao();
            } else {
                Intent _toIntent = new Intent();
                if (LiteEdu.tableCache != null) {
                    LiteEdu.tableCache.saveString("istraceclass", "false");
                }
                _toIntent.setClass(this, NewWorkPreviewListActivity_Nav.class);
                startActivity(_toIntent);
            }
        } else if (v.getId() == R.id.test_view) {
            Intent intent = new Intent(QuickHomeActivity.this, CaiyiShowActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.luse_layout) {
            //绿色能量

            Intent intent = new Intent(QuickHomeActivity.this, EnergyActivity.class);
            // numValue 1 here and 2 in the next branch open EnergyActivity for each tile. Only
            // parents add the selected child's name, id, image, school and iinum extras.
            intent.putExtra("numValue", 1);
            if (UserType.getInstance().isParent()) {
                List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
                if (chiledList != null && chiledList.size() > 0) {
                    String childName = chiledList.get(indexChild).getChildname();
                    String childSid = chiledList.get(indexChild).getChildid();
                    String childImg = chiledList.get(indexChild).getImg();
                    intent.putExtra("childName", childName);
                    intent.putExtra("childSid", childSid);
                    intent.putExtra("childImg", childImg);
                    intent.putExtra("schoolid", chiledList.get(indexChild).getSchoolid());
                    intent.putExtra("iinum", chiledList.get(indexChild).getIinum());
                }
            }
            startActivity(intent);
        } else if (v.getId() == R.id.zhisuo_layout) {
            Intent intent = new Intent(QuickHomeActivity.this, EnergyActivity.class);
            intent.putExtra("numValue", 2);
            if (UserType.getInstance().isParent()) {
                List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
                if (chiledList != null && chiledList.size() > 0) {
                    String childName = chiledList.get(indexChild).getChildname();
                    String childSid = chiledList.get(indexChild).getChildid();
                    String childImg = chiledList.get(indexChild).getImg();
                    intent.putExtra("childName", childName);
                    intent.putExtra("childSid", childSid);
                    intent.putExtra("childImg", childImg);
                    intent.putExtra("schoolid", chiledList.get(indexChild).getSchoolid());
                    intent.putExtra("iinum", chiledList.get(indexChild).getIinum());
                }
            }
            startActivity(intent);
        } else if (v.getId() == R.id.myimg) {
            // Opens the drawer from the start edge, i.e. the left_layout pane sized in onCreate.
            id_drawerlayout.openDrawer(Gravity.START);
        } else if (v.getId() == R.id.rongbao) {
            Intent intent = new Intent(QuickHomeActivity.this, RedPacketActivity.class);
            intent.putExtra("isMyRedPacket", true);
            startActivity(intent);
        }

    }

    /**
     * Refreshes the totals. Without a network it only shows a toast and returns, keeping the
     * values already on screen.
     */
    private void newData() {
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(this, getString(com.welridex.model.R.string.network_error));
            return;
        }
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Students and teachers query their own totals from the cached user.
                    // StringBuffer appends a null piece as the text "null", so a missing user
                    // still sends a request, shaped like "Iinum=null&Schoolid=null&Userid=null".
                    if (UserType.getInstance().isStudent() || UserType.getInstance().isTeacher()) {
                        String Iinum = null;
                        String Schoolid = null;
                        String Userid = null;
                        LoginResult localUser = (LoginResult) Lite.tableCache.readObject("_user_login");
                        if (localUser != null) {
                            Iinum = localUser.getChatUserid();
                            Userid = localUser.getSid();
                            if (localUser.getUserDetail() != null) {
                                Schoolid = localUser.getUserDetail().getSlid();
                            }
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("Iinum=").append(Iinum).append("&Schoolid=").append(Schoolid).append("&Userid=" + Userid);
                        if (UserType.getInstance().isStudent()) {
                            // The student endpoint returns "energy" and "growthindex" under
                            // "Data". The teacher endpoint below returns "GreenEnergyTotal" and
                            // "BoleIndexTotal", which are mapped onto the same two fields.
                            String studentTotalJson = Lite.http.get(UserType.getInstance().getGreen_energy_Url() + "api/Greenenergy/Student_IndexTotal?" + stringBuffer.toString());
                            JSONObject jsonObject = JSON.parseObject(studentTotalJson);
                            JSONObject Data = jsonObject.getJSONObject("Data");
                            int _energy = Data.getInteger("energy");
                            int _growthindex = Data.getInteger("growthindex");

                            energy = _energy;
                            growthindex = _growthindex;

                        } else {
                            //teacher_IndexTotal
                            String teacherTotalJson = Lite.http.get(UserType.getInstance().getGreen_energy_Url() + "api/Greenenergy/Teacher_IndexTotal?" + stringBuffer.toString());
                            JSONObject jsonObject = JSON.parseObject(teacherTotalJson);
                            JSONObject Data = jsonObject.getJSONObject("Data");
                            int _energy = Data.getInteger("GreenEnergyTotal");
                            int _growthindex = Data.getInteger("BoleIndexTotal");

                            energy = _energy;
                            growthindex = _growthindex;
                        }
                    } else if (UserType.getInstance().isParent()) {
                        // The parent list is cleared and rebuilt with one request per child. An
                        // exception on any child stops the loop, leaving entries only for the
                        // children fetched before it.
                        childInfos.clear();
                        List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);

                        if (chiledList != null && chiledList.size() > 0) {
                            for (ChildDetail childDetail : chiledList) {
                                String Iinum = childDetail.getIinum();
                                String Schoolid = childDetail.getSchoolid();
                                String Userid = childDetail.getChildid();
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("Iinum=").append(Iinum).append("&Schoolid=").append(Schoolid).append("&Userid=" + Userid);

                                String studentTotalJson = Lite.http.get(UserType.getInstance().getGreen_energy_Url() + "api/Greenenergy/Student_IndexTotal?" + stringBuffer.toString());

                                JSONObject jsonObject = JSON.parseObject(studentTotalJson);
                                JSONObject Data = jsonObject.getJSONObject("Data");
                                int _energy = Data.getInteger("energy");
                                int _growthindex = Data.getInteger("growthindex");

                                ChildInfo childInfo = new ChildInfo();
                                childInfo.setIinum(Iinum);
                                childInfo.setEnergy(_energy);
                                childInfo.setGrowthindex(_growthindex);

                                childInfos.add(childInfo);


                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //返回UI线程
                QuickHomeActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (UserType.getInstance().isStudent() || UserType.getInstance().isTeacher()) {
                                green_nengliang.setText(String.valueOf(energy));
                                meili.setText(String.valueOf(growthindex));
                            } else {
                                if (childInfos != null && childInfos.size() > 0) {

                                    List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
                                    if (chiledList != null && chiledList.size() > 0) {
                                        String iinum = "";
                                        ChildDetail childDetail = chiledList.get(indexChild);
                                        if (childDetail != null) {
                                            iinum = childDetail.getIinum();
                                        }

                                        for (ChildInfo childInfo : childInfos) {
                                            if (iinum.equals(childInfo.getIinum())) {
                                                green_nengliang.setText(String.valueOf(childInfo.getEnergy()));
                                                meili.setText(String.valueOf(childInfo.getGrowthindex()));
                                                break;

                                            }
                                        }
                                    }


                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts a class directly when a cached "serverinfo" with a non-null host exists. In every
     * other case, including a null cache, the QR scanner opens with the "traceclass" extra.
     */
    public void SaoYiSao() {
        if (Lite.tableCache == null) {
            Intent intent = new Intent(this, ScanQrCodeActivity.class);
            intent.putExtra("traceclass", "traceclass");
            startActivity(intent);
        } else {
            ServerInfo serverInfo = (ServerInfo) Lite.tableCache.readObject("serverinfo");

            if (serverInfo == null) {
                //无缓存扫码上课
                Intent intent = new Intent(this, ScanQrCodeActivity.class);
                intent.putExtra("traceclass", "traceclass");
                startActivity(intent);
            } else if (serverInfo.getHost() != null) {
                //有缓存且主机不为空时直接上课
                startTraceClass(true, serverInfo);
            } else {
                Intent intent = new Intent(this, ScanQrCodeActivity.class);
                intent.putExtra("traceclass", "traceclass");
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the class intent from the cached user, including the password read from
     * "_userpwd_INDEX" and decoded through Des3; if decoding throws, that extra is simply left
     * out. Nothing happens when no user is cached. The activity starts only for a teacher or
     * student; other roles get a long toast.
     */
    public void startTraceClass(boolean isQR, ServerInfo serverInfo) {
        Intent classIntent = new Intent(this, TraceClassActivity.class);
        currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (currentUser != null) {
            classIntent.putExtra("userid", currentUser.getSid());
            classIntent.putExtra("userName", currentUser.getName());
            classIntent.putExtra("iinum", currentUser.getChatUserid());
            String s = Lite.tableCache.readString("_userpwd_INDEX");
            try {
                classIntent.putExtra("userPwd", Des3.decode(s).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When isQR is true, the scanned server info travels as the Serializable
            // "QRServerBean" extra.
            if (isQR) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("QRServerBean", serverInfo);
                classIntent.putExtras(mBundle);
                classIntent.putExtra("isQR", true);
            } else {
                classIntent.putExtra("isQR", false);
            }

            if (!UserType.getInstance().isTeacher() && !UserType.getInstance().isStudent()) {
                ToastUtils.showLongToast(this, getResources().getString(R.string.no_teacher_or_student));
                //教师或者学生才能进入课堂
            } else {

                if (UserType.getInstance().isParent()) {
                    ToastUtils.showLongToast(this, "您好，家长身份不能扫码上课");
                } else {
                    startActivity(classIntent);
                }
            }

        }
    }

    /**
     * Totals for one child, keyed by iinum, produced by newData and looked up after a child switch
     * or after a refresh.
     */
    class ChildInfo {
        private String iinum;
        private int energy;
        private int growthindex;

        public String getIinum() {
            return iinum;
        }

        public void setIinum(String iinum) {
            this.iinum = iinum;
        }

        public int getEnergy() {
            return energy;
        }

        public void setEnergy(int energy) {
            this.energy = energy;
        }

        public int getGrowthindex() {
            return growthindex;
        }

        public void setGrowthindex(int growthindex) {
            this.growthindex = growthindex;
        }
    }

    /**
     * The dialog is created once, but its listener is set again on every call. A ticked "next time
     * don't show" stores "_parent_prompt", which stops onCreate from showing it; unticked deletes
     * the key so it appears on the next launch.
     */
    private void showParentPromptDialog() {
        if (parentPromptDialogBox == null) {
            parentPromptDialogBox = new ParentPromptDialogBox(this, R.style.defaultTheme);
        }
        parentPromptDialogBox.setOnShowPromptClickListener((new ParentPromptDialogBox.OnShowPromptClickListener() {
            @Override
            public void onShowPromptClick(boolean nextNotShow) {
                parentPromptDialogBox.dismiss();
                if (nextNotShow) {
                    Lite.tableCache.saveString("_parent_prompt", "not_show_prompt");
                } else {
                    Lite.tableCache.deleteValue("_parent_prompt");
                }
            }
        }));
        parentPromptDialogBox.show();
    }

    /**
     * Downloads an image with a GET and a 5-second connect timeout. It returns the decoded bitmap
     * only on HTTP 200 (null if the stream cannot be decoded) and null for any other status;
     * connection errors are thrown to the caller, which catches them.
     */
    public Bitmap getImageBitmap(String path) throws Exception {
        URL url = new URL(path);
        Bitmap bitmap;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

            InputStream inStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inStream);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Creates the folder and file when missing, then writes the bitmap compressed as JPEG at
     * quality 100. It returns false when writing throws, while an IOException from creating the
     * file reaches the caller.
     */
    public Boolean saveFile(Bitmap bm, String fileName, String path)
            throws IOException {
        File foder = new File(path);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(path, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
