/*
 * Runs a live-class screen: it builds a tab row with fragment panes, joins a live session through
 * a Player using the cached login and the launching intent, and reacts to the player's callbacks.
 * Callbacks may arrive off the UI thread, so they become toasts, dialogs and view changes through
 * runOnUiThread or the mHandler message switch. The tab buttons and the vote listener share one
 * pattern: begin a transaction, hide every pane with hideFragment, then add or show the chosen
 * fragment and commit. mPlayer is created in initWidget before initModule because each fragment
 * receives it in its constructor. The back-key dialog, the mobile-network dialog and the two
 * forced-leave codes of onLeave each end by releasing the player and finishing the activity.
 */
package com.gensee;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;
import com.gensee.fragement.ChatFragment;
import com.gensee.fragement.DocFragment;
import com.gensee.fragement.QaFragment;
import com.gensee.fragement.ViedoFragment;
import com.gensee.fragement.VoteFragment;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.rtmpresourcelib.R;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSImplChatView;
import com.gensee.view.xlistview.CustomXListView;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerGroup;
import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.LibToastUtils;

import java.util.List;

/**
 * Serves as the player's OnPlayListener, so every session event lands in one of the overrides
 * below; it also handles the tab clicks itself, and its list-item click handler has an empty body.
 */
public class LivePlayActivity extends FragmentActivity implements OnPlayListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "LivePlayActivity";
    private Player mPlayer;
    private GSImplChatView impchatview;
    private ProgressBar mProgressBar;

    private Button mBtnViedo;
    private Button mBtnQa;
    private TextView mBtnVote;
    private LinearLayout lyTop2;
    private TextView chatbtn;
    private TextView docbtn;
    private ListView mChatListview;
    LinearLayout below_chat_layout;
    private FragmentManager mFragmentManager;

    private DocFragment mDocFragment;
    private ChatFragment mChatFragment;
    private QaFragment mQaFragment;
    private ViedoFragment mViedoFragment;
    private VoteFragment mVoteFragment;

    private FrameLayout videoFrameLayout;
    private FrameLayout belowFrameLayout;
    private RelativeLayout top3_rl;
    public static LivePlayActivity Instance;
    CustomXListView customXListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is in front, so a long lesson does
        // not dim the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player_fast_layout);

        // ADJUST_RESIZE makes the visible window frame shrink when the soft keyboard opens, which
        // is the change the global layout listener in initWidget measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Publishes the running instance through a static field so other code can reach it; it is
        // overwritten by each new instance.
        Instance = this;
        initWidget();
        // bJoinSuccess starts false and only the SUCCESSJOIN handler case sets it, so a freshly
        // created activity always attempts the join.
        if (!bJoinSuccess) {
            initInitParam();
        }
    }

    /**
     * Binds the views, creates the Player and the initial panes, and installs a layout listener
     * that resizes the chat view as the keyboard opens and closes.
     */
    public void initWidget() {
        impchatview = (GSImplChatView) findViewById(R.id.impchatview);
        videoFrameLayout = (FrameLayout) findViewById(R.id.fragement_update);
        belowFrameLayout = (FrameLayout) findViewById(R.id.fragement_top3);
        top3_rl = (RelativeLayout) findViewById(R.id.top3_rl);
        chatbtn = (TextView) findViewById(R.id.bnt_public_chat);
        chatbtn.setOnClickListener(this);
        docbtn = (TextView) findViewById(R.id.bnt_doc);
        docbtn.setOnClickListener(this);
        mBtnVote = (TextView) findViewById(R.id.bnt_vote);
        // The documents tab starts highlighted because initModule leaves the document pane as the
        // one visible pane.
        change_textcolor(docbtn);
        lyTop2 = (LinearLayout) findViewById(R.id.top2_ly);
        mBtnViedo = (Button) findViewById(R.id.bnt_viedo);
        mBtnQa = (Button) findViewById(R.id.bnt_qa);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        // Must be created before initModule, because the video, vote and document fragments take
        // mPlayer in their constructors and would otherwise get null.
        mPlayer = new Player();
        mFragmentManager = getSupportFragmentManager();

        mBtnViedo.setOnClickListener(this);
        mBtnQa.setOnClickListener(this);
        mBtnVote.setOnClickListener(this);
        initModule();
        // The chat view is attached to the player but hidden until the chat tab is chosen.
        mPlayer.setGSChatView(impchatview);
        impchatview.setVisibility(View.GONE);

        customXListView = (CustomXListView) findViewById(R.id.gs_talkingcontext);
        final EditText editText = (EditText) findViewById(R.id.edittalking);
        below_chat_layout = (LinearLayout) findViewById(R.id.below_chat_layout);
        // UNSPECIFIED specs measure each layout at its natural size before any layout pass; the
        // two heights are kept as finals for the listener below.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        below_chat_layout.measure(width, height);
        //测量自己布局控件的大小
        final int belowChatHeight = below_chat_layout.getMeasuredHeight();
        //获取控件的高度

        lyTop2.measure(width, height);
        //测量自己布局控件的大小
        final int lyTop2height = lyTop2.getMeasuredHeight();
        //获取控件的高度

        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs after every layout pass of the tree, including those triggered when
            // ADJUST_RESIZE shrinks the window for the keyboard.
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数

                int heightDifference = getWindowManager().getDefaultDisplay().getHeight() - r.bottom;
                // A positive gap between the display's usable bottom and the visible frame is taken as
                // the soft keyboard being open. The list is hidden and the chat view shrinks to
                // the height below_chat_layout measured at startup.
                if (heightDifference > 0) {
                    customXListView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) impchatview.getLayoutParams();
                    layoutParams.height = belowChatHeight;
                    impchatview.setLayoutParams(layoutParams);
                } else {
                    customXListView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) impchatview.getLayoutParams();
                    // With the keyboard closed the chat view takes what remains under half the
                    // screen, less 150 px, the tab row and the status bar; e.g. screen 1920, tab
                    // row 120 and status bar 60 give 1920 - (960 - 150 + 120 + 60) = 930.
                    layoutParams.height = screenHeight - (screenHeight / 2 - 150 + lyTop2height + getStatusBarHeight());
                    impchatview.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Hides the keyboard only when the input method is active and a focused view with a window
     * token exists; otherwise it does nothing.
     */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Looks up the platform dimension by name; when the lookup yields id 0 the method returns 0
     * instead of a size.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets the chat view to the lower half of the display on each resume; the layout listener can
     * replace this height on the next layout pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getWidth();
        int screenHeight = display.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) impchatview.getLayoutParams();
        // Subtracting the halved value keeps the odd pixel: a 1921 px display gives 1921 - 960 =
        // 961.
        layoutParams.height = screenHeight - screenHeight / 2;
        impchatview.setLayoutParams(layoutParams);
    }

    /**
     * Traced: vote and document fragments are added, then both are hidden (chat is still null),
     * the video fragment is added, and the document fragment is shown again, so after commit only
     * the video and document panes are visible.
     */
    private void initModule() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        processVoteFragment(ft);
        processDocFragment(ft);
        hideFragment(ft);
        processVideoFragment(ft);
        processDocFragment(ft);
        ft.commit();
    }

    /**
     * Adds the video fragment on first use and shows it afterwards; in both cases the video view
     * is marked visible.
     */
    private void processVideoFragment(FragmentTransaction ft) {
        if (mViedoFragment == null) {
            mViedoFragment = new ViedoFragment(mPlayer);
            ft.add(R.id.fragement_update, mViedoFragment);
        } else {
            ft.show(mViedoFragment);
        }
        if (mViedoFragment != null) {
            mViedoFragment.setVideoViewVisible(true);
        }
    }

    /**
     * Vote, document and chat fragments all share the fragement_top3 container, so callers hide
     * the others with hideFragment first.
     */
    private void processVoteFragment(FragmentTransaction ft) {
        if (mVoteFragment == null) {
            mVoteFragment = new VoteFragment(mPlayer, new MyOnVoteListener());
            ft.add(R.id.fragement_top3, mVoteFragment);
        } else {
            ft.show(mVoteFragment);
        }
    }

    private void processDocFragment(FragmentTransaction ft) {
        if (mDocFragment == null) {
            mDocFragment = new DocFragment(mPlayer);
            ft.add(R.id.fragement_top3, mDocFragment);
        } else {
            ft.show(mDocFragment);
        }
    }

    private void processChatFragment(FragmentTransaction ft) {
        if (mChatFragment == null) {
            mChatFragment = new ChatFragment(mPlayer);
            ft.add(R.id.fragement_top3, mChatFragment);
        } else {
            ft.show(mChatFragment);
        }
    }


    /**
     * Hides every pane of the lower container, including the chat view, which is a plain view
     * rather than a fragment; the caller must still commit ft.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (mVoteFragment != null) {
            ft.hide(mVoteFragment);
        }
        if (mChatFragment != null) {
            ft.hide(mChatFragment);
        }
        if (mDocFragment != null) {
            ft.hide(mDocFragment);
        }
        if (impchatview != null) {
            impchatview.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the join parameters from the cached login object and the "homeNum" and
     * "studentClientToken" intent extras, then starts the join.
     */
    public void initInitParam() {
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        String nickName = "";
        if (loginResult != null) {
            nickName = loginResult.getName();
        }
        //启动需要的参数信息
        String domain = "webcast.example";
        String number = getIntent().getStringExtra("homeNum");
        String joinPwd = getIntent().getStringExtra("studentClientToken");
        long userId = 1000000001;

        // Without a cached login the nickname stays empty, the join is skipped, and no loading
        // dialog appears.
        if (!"".equals(domain) && !"".equals(number) && !"".equals(nickName)) {
            InitParam initParam = new InitParam();
            initParam.setDomain(domain); // 域名信息，不带http://或者https://
            // An all-digit value such as "12345" is sent as the live number; anything
            // Long.parseLong rejects, such as "abc12", is sent as the live ID.
            if (isNumber(number)) {
                initParam.setNumber(number);// 设置直播编号
            } else {
                String liveId = number;
                initParam.setLiveId(liveId);// 设置直播ID
            }
            initParam.setLoginAccount(""); // 登录帐号
            initParam.setLoginPwd(""); // 登录密码
            initParam.setNickName(nickName);// 用户的昵称
            initParam.setJoinPwd(joinPwd); // 参会密码，观看口令
            // The service type has to match the room's kind; onErr maps a mismatch to code -106.
            initParam.setServiceType(ServiceType.TRAINING);
            initParam.setK(""); // k值，此处不填写
            initParam.setUserId(userId);// 第三方用户id

            // This loading dialog stays up until onJoin or onErr dismisses it.
            DialogUtils.getInstance().lloading(this, "正在加载");

            initPlayer(initParam);// 调用初始化方法

        }
    }

    /***
     * 加入Player
     * @param initParam
     */
    public void initPlayer(InitParam initParam) {
        // Passes this activity as the listener, so every session event arrives through the
        // overrides in this class.
        mPlayer.join(this, initParam, this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The chat tab adds no ChatFragment: hideFragment hides every pane, including the chat
        // view, and the chat view is then shown again after the commit.
        if (vid == R.id.bnt_public_chat) {
            hintKbTwo();
            change_textcolor(chatbtn);
            FragmentTransaction ftChat = mFragmentManager.beginTransaction();
            hideFragment(ftChat);
            ftChat.commit();
            impchatview.setVisibility(View.VISIBLE);
            // Remembers that chat was the last tab chosen, so returning to portrait can bring the
            // chat view back.
            isClickbnt_public_chat = true;
        } else if (vid == R.id.bnt_doc) {
            hintKbTwo();
            change_textcolor(docbtn);
            FragmentTransaction ftdoc = mFragmentManager.beginTransaction();

            hideFragment(ftdoc);

            processDocFragment(ftdoc);
            ftdoc.commit();
            if (mDocFragment != null) {
                // Called after each switch to the document tab, not only the first.
                mDocFragment.setLayoutVisibility(View.VISIBLE, true);

            }
            isClickbnt_public_chat = false;

        } else if (vid == R.id.bnt_vote) {
            hintKbTwo();
            change_textcolor(mBtnVote);
            FragmentTransaction ftdoc = mFragmentManager.beginTransaction();
            hideFragment(ftdoc);
            processVoteFragment(ftdoc);
            ftdoc.commit();
            isClickbnt_public_chat = false;

        }

    }

    /**
     * True only while chat is the most recently chosen tab; the document and vote tabs and nothing
     * else reset it.
     */
    boolean isClickbnt_public_chat = false;

    /**
     * Greys all three tabs and then whitens the chosen one; the order matters because the chosen
     * view is one of the three.
     */
    void change_textcolor(final TextView textView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (chatbtn != null)
                    chatbtn.setTextColor(Color.GRAY);
                if (docbtn != null)
                    docbtn.setTextColor(Color.GRAY);
                if (mBtnVote != null)
                    mBtnVote.setTextColor(Color.GRAY);
                textView.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * 判断是否是数字
     *
     * @param number
     * @return
     */
    private boolean isNumber(String number) {
        // Any exception from Long.parseLong, including an empty string, null, or a value beyond
        // long range, yields false.
        try {
            Long.parseLong(number);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Set true by the SUCCESSJOIN handler case.
     */
    private boolean bJoinSuccess = false;

    /**
     * Each vote event first leaves document and video full screen, so the vote pane can be seen,
     * and then passes its data to mVoteFragment on the UI thread.
     */
    class MyOnVoteListener implements OnVoteListener {
        @Override
        public void onVotePublish(final VotePlayerGroup votePlayerGroup) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDocFragment != null) {
                        if (mDocFragment.isFullScreen) {
                            mDocFragment.setFullScreen(false);
                        }
                    }
                    if (mViedoFragment != null) {
                        if (mViedoFragment.isFullscreen) {
                            mViedoFragment.changedVideoSize(false);
                        }
                    }
                    // Publish events also switch to the vote tab and highlight it before the data
                    // is handed over.
                    FragmentTransaction ftdoc = mFragmentManager.beginTransaction();
                    hideFragment(ftdoc);
                    processVoteFragment(ftdoc);
                    ftdoc.commit();
                    change_textcolor(mBtnVote);
                    mVoteFragment.setData_onVotePublish(votePlayerGroup);
                }
            });

        }

        @Override
        public void onVotePublishResult(final VotePlayerGroup votePlayerGroup) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDocFragment != null) {
                        if (mDocFragment.isFullScreen) {
                            mDocFragment.setFullScreen(false);
                        }
                    }
                    if (mViedoFragment != null) {
                        if (mViedoFragment.isFullscreen) {
                            mViedoFragment.changedVideoSize(false);
                        }
                    }
                    FragmentTransaction ftdoc = mFragmentManager.beginTransaction();
                    hideFragment(ftdoc);
                    processVoteFragment(ftdoc);
                    ftdoc.commit();
                    change_textcolor(mBtnVote);
                    mVoteFragment.setData_onVotePublishResult(votePlayerGroup);
                }
            });
        }

        @Override
        public void onVotePostUrl(final String url, final long time) {
            // URL and submit-result events update the vote fragment without switching tabs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDocFragment != null) {
                        if (mDocFragment.isFullScreen) {
                            mDocFragment.setFullScreen(false);
                        }
                    }
                    if (mViedoFragment != null) {
                        if (mViedoFragment.isFullscreen) {
                            mViedoFragment.changedVideoSize(false);
                        }
                    }
                    mVoteFragment.setData_onVotePostUrl(url, time);
                }
            });
        }

        @Override
        public void onVoteSubmitRet(final int ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDocFragment != null) {
                        if (mDocFragment.isFullScreen) {
                            mDocFragment.setFullScreen(false);
                        }
                    }
                    if (mViedoFragment != null) {
                        if (mViedoFragment.isFullscreen) {
                            mViedoFragment.changedVideoSize(false);
                        }
                    }
                    mVoteFragment.setData_onVoteSubmitRet(ret);
                }
            });
        }

    }

    /**
     * Message codes for mHandler; they are the what values the switch in handleMessage tests.
     */
    interface HANDlER {
        static final int SUCCESSJOIN = 4;
        static final int SUCCESSLEAVE = 5;
        static final int USERINCREASE = 1;
        static final int USERDECREASE = 2;
        static final int USERUPDATE = 3;
        static final int CACHING = 6;
        static final int CACHING_END = 7;
        static final int RECONNECTING = 8;
    }

    /**
     * A Handler built with no Looper argument binds to the thread constructing the activity, so
     * handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Joining hides the progress bar and tells the video fragment; on a non-Wi-Fi
                // network, audio and video download are turned off until the user answers the
                // mobile dialog.
                case HANDlER.SUCCESSJOIN:
                    mProgressBar.setVisibility(View.GONE);
                    bJoinSuccess = true;
                    if (mViedoFragment != null) {
                        mViedoFragment.onJoin(bJoinSuccess);
                    }
                    if (!Lite.netWork.isWifi()) {
                        mPlayer.audioSet(true);//true 禁止音频下载
                        mPlayer.videoSet(true);// true 禁止视频下载
                        showMobileDialog();
                    }
                    break;
                // Releases the player before finish() so its resources are freed while the
                // activity still exists.
                case HANDlER.SUCCESSLEAVE:
                    mPlayer.release(LivePlayActivity.this);
                    finish();
                    break;
                // The caching and reconnecting codes reuse the shared loading dialog, and
                // CACHING_END dismisses it.
                case HANDlER.CACHING:
                    DialogUtils.getInstance().lloading(LivePlayActivity.this, "正在缓冲...");
                    break;
                case HANDlER.CACHING_END:
                    DialogUtils.getInstance().dismsiDialog();
                    break;
                case HANDlER.RECONNECTING:
                    DialogUtils.getInstance().lloading(LivePlayActivity.this, "正在重连...");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /****************
     * 加入房间返回
     ********************/
    @Override
    public void onJoin(int result) {
        // Maps the join result to a toast text; only result 6 posts SUCCESSJOIN, and unknown codes
        // read as an error followed by the code.
        Lite.logger.i(TAG, "onJoin result = " + result);
        String msg;
        switch (result) {
            case 6:
                msg = "加入成功";
                mHandler.sendEmptyMessage(HANDlER.SUCCESSJOIN);
                ///初始化音视频ui显示
                break;
            case 7:
                msg = "正在加入";
                break;
            case 8:
                msg = "连接失败";
                break;
            case 10:
                msg = "连接服务器失败";
                break;
            case 11:
                msg = "直播还未开始";
                break;
            case 12:
                msg = "人数已满";
                break;

            default:
                msg = "加入返回错误" + result;
                break;
        }
        // The loading dialog is dismissed for every result, including 7, which still means joining
        // is in progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
            }
        });
        //消息提示
        toastMsg(msg);
    }

    /****************
     * 用户加入
     ********************/
    @Override
    public void onUserJoin(UserInfo userInfo) {
        // User join, leave and update events are forwarded to mHandler with the UserInfo as the
        // message object.
        mHandler.sendMessage(mHandler.obtainMessage(HANDlER.USERINCREASE, userInfo));
    }

    /****************
     * 用户离开
     ********************/
    @Override
    public void onUserLeave(UserInfo userInfo) {
        //用户列表减少
        mHandler.sendMessage(mHandler.obtainMessage(HANDlER.USERDECREASE, userInfo));
    }

    /******************
     * 用户更新
     *******************/
    @Override
    public void onUserUpdate(UserInfo userInfo) {
        //用户列表状态更新
        mHandler.sendMessage(mHandler.obtainMessage(HANDlER.USERUPDATE, userInfo));
    }

    /**
     * 花名册总人数
     */
    @Override
    public void onRosterTotal(int count) {

    }

    //重连提示
    @Override
    public void onReconnecting() {
        // Shows the "reconnecting" loading dialog through the handler, so the UI work runs on the
        // main thread.
        mHandler.sendEmptyMessage(HANDlER.RECONNECTING);
    }

    /****************
     * 离开结果返回
     ********************/
    @Override
    public void onLeave(int result) {
        // Only codes 2 and 14 post SUCCESSLEAVE, which releases the player and closes the screen;
        // the other codes only show a toast.
        String msg = null;
        switch (result) {

            case 1:
                msg = "您已经退出直播间";
                break;
            case 2:
                msg = "您已被踢出直播间";
                mHandler.sendEmptyMessage(HANDlER.SUCCESSLEAVE);
                break;
            case 3:
                msg = "连接超时，您已经退出直播间";
                break;
            case 4:
                msg = "直播已经停止";
                break;
            case 5:
                msg = "您已退出直播间，请检查网络、直播间等状态";
                break;
            case 14:
                //相同用户在其他设备上加入
                msg = "被踢出直播间（相同用户在其他设备上加入）";
                mHandler.sendEmptyMessage(HANDlER.SUCCESSLEAVE);
                break;
            default:
                break;
        }

        // Codes without a case leave msg null, so nothing is shown.
        if (msg != null) {
            LibToastUtils.showToast(this, msg);
        }
    }


    /**
     * 缓冲通知
     */
    @Override
    public void onCaching(boolean isCaching) {
        // Caching changes are shown only as toasts here, not through the handler's loading dialog.
        toastMsg(isCaching ? "正在缓冲" : "缓冲完成");
    }


    /****************
     * 各种错误提示
     ********************/
    @Override
    public void onErr(int err) {
        // Maps the error code to a toast text, dismisses the loading dialog and shows the text.
        String msg;
        switch (err) {
            case -106:
                msg = "service  错误，请确认是webcast还是training";
                break;
            case -104:
                msg = "网络不可用，请检查网络连接正常后再试";
                break;
            case -103:
                msg = "站点不可用，请联系客服或相关人员";
                break;
            case -101:
                msg = "请求超时，稍后重试";
                break;
            case -100:
                msg = "域名domain不正确";
                break;
            case -107:
                msg = "initparam参数不全";
                break;
            case -108:
                msg = "第三方认证失败";
                break;
            case 0:
                msg = "编号不存在";
                break;
            case 4:
                msg = "口令错误";
                break;
            case 5:
                msg = "站点登录帐号或登录密码错误";
                break;
            default:
                // Codes without a case get the same text as -101.
                msg = "请求超时，稍后重试";
                break;
        }
        //消息提示
        DialogUtils.getInstance().dismsiDialog();
        if (msg != null) {
            toastMsg(msg);
        }
    }

    /**********************************
     * 文档切换通知
     *******************************/
    @Override
    public void onDocSwitch(int docType, String path) {
    }

    /*************************************
     * 视频开始请求到适合宽高通知
     **************************************/
    @Override
    public void onVideoBegin() {
        GenseeLog.d(TAG, "onVideoBegin");
        toastMsg("视频开始");
    }

    /******************************
     * 视频结束通知
     ********************************/
    @Override
    public void onVideoEnd() {
        GenseeLog.d(TAG, "onVideoEnd");
        toastMsg("视频已停止");
    }

    /****************************
     * 视频尺寸变化
     ****************************/
    @Override
    public void onVideoSize(int width, int height, boolean isAs) {
    }

    /**************************************
     * 음성Level
     **************************************/
    @Override
    public void onAudioLevel(final int level) {
    }

    /****************************************************
     * 播放流状态  是否在发布中
     *****************************************************/
    @Override
    public void onPublish(final boolean publish) {
        {
            // Reports whether the stream is being published, as a class-in-progress or
            // class-paused toast.
            toastMsg(publish ? "直播（上课）中" : "直播暂停（下课）");
        }
    }

    /**********************************
     * 直播标题
     *******************************/
    @Override
    public void onSubject(String subject) {
    }

    /********************************************
     * 获取页尺寸
     ********************************************/
    @Override
    public void onPageSize(int width, int height, int pageId) {


        // Any page-size report only tells the document pane that a document is present; the size
        // values are not passed on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDocFragment != null) {
                    mDocFragment.haveDoc();
                }
            }
        });
    }

    /*************************************
     * 广播消息
     ***************************************/
    @Override
    public void onPublicMsg(long l, String publicInfo) {
        // The first argument is not used; only the broadcast text is shown.
        toastMsg("广播消息：" + publicInfo);
    }

    /***********************************
     * 文字直播
     *************************************/
    @Override
    public void onLiveText(String name, String content) {
        toastMsg("文字直播\n语言：" + name + "\n内容：" + content);
    }

    /************************
     * 签到
     ***********************/
    @Override
    public void onRollcall(final int timeOut) {

        // One runnable drives the whole roll call: its first run builds the dialog and each later
        // run counts down one second.
        mHandler.post(new Runnable() {
            TextView time_tv;
            private int itimeOut;
            private AlertDialog dialog = null;

            // Removing this runnable's callbacks stops the countdown when a button answers before
            // the timer ends.
            private void rollcallAck(final boolean isAccept) {
                mHandler.removeCallbacks(this);
                mPlayer.rollCallAck(isAccept, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean isOk, int id, String desc) {
                        toastMsg(isOk ? (isAccept ? "本次签到成功" : "您本次未签到") : "操作失败");
                    }
                });
            }

            @Override
            public void run() {
                // dialog is null only on the first run, which is when the counter is loaded from
                // timeOut.
                if (dialog == null) {
                    itimeOut = timeOut;
                    dialog = new AlertDialog.Builder(LivePlayActivity.this).create();
                    // show() comes before setContentView so the custom layout replaces the content
                    // AlertDialog installs when it is shown.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dianming_layout);
                    TextView title_cancel = (TextView) window.findViewById(R.id.title_cancel);
                    time_tv = (TextView) window.findViewById(R.id.time_tv);//签到倒计时显示
                    TextView ok_tv = (TextView) window.findViewById(R.id.ok_tv);//签到事件
                    ok_tv.setBackgroundDrawable(createShape());
                    title_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rollcallAck(false);
                            dialog.dismiss();
                        }
                    });
                    ok_tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            rollcallAck(true);
                            dialog.dismiss();
                        }
                    });
                }
                // With timeOut 3 the label shows 3, 2, 1, 0; after 0 the counter reaches -1, the
                // dialog closes and a decline is sent, for four ticks in all.
                time_tv.setText(String.valueOf(itimeOut));
                itimeOut--;
                if (itimeOut < 0) {
                    dialog.dismiss();
                    rollcallAck(false);
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        });

    }

    /**************************
     * 抽奖
     ***************************/
    @Override
    public void onLottery(final int state, String result) {

        // State 1 reads as start, 2 as end, and any other value as cancel.
        toastMsg("抽奖\n指令：" + (state == 1 ? "开始" : (state == 2 ? "结束" : "取消")) + "\n结果：" + result);
    }

    /*******************************
     * 文件分享
     ********************************/
    @Override
    public void onFileShare(int operation, final String fileId, final String fileName) {
    }

    @Override
    public void onFileShareDl(int operation, String fileId, String fileName) {
    }

    /*********************************
     * 上麦下麦邀请
     **********************************/
    @Override
    public void onInvite(final int type, final boolean isOpen) {

        // Moves the invite to the UI thread because postInvite builds and shows a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postInvite(type, isOpen);
            }
        });
    }

    /**
     * Media type from the latest open invite; onMicNotify echoes it back in inviteAck.
     */
    private int inviteMediaType;
    /**
     * One invite dialog is built lazily and reused, with only its message changing between
     * invites.
     */
    private AlertDialog dialog;

    /**
     * Type 1 names audio, 2 video, and any other value both; a closing invite dismisses any
     * showing dialog and closes the mic.
     */
    private void postInvite(int type, boolean isOpen) {
        if (isOpen) {
            inviteMediaType = type;
            String media;
            if (type == 1) {
                media = "音频";
            } else if (type == 2) {
                media = "视频";
            } else {
                media = "音视频";
            }
            if (dialog == null) {
                dialog = new AlertDialog.Builder(LivePlayActivity.this)
                        .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accept(true);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accept(false);
                            }
                        }).create();

            }
            dialog.setMessage("老师邀请你打开" + media);
            dialog.show();

        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            accept(false);
        }
    }

    // 用户接受麦
    private void accept(boolean isOpen) {
        // The mic outcome arrives later through onMicNotify, which sends the invite
        // acknowledgement.
        mPlayer.openMic(LivePlayActivity.this, isOpen, null);
    }

    /**********************************
     * mic状态通知
     *********************************/
    @Override
    public void onMicNotify(final int state) {
        // UI updates go through runOnUiThread, while the player calls below run on the callback's
        // own thread.
        switch (state) {
            case 3:// 打开麦克风失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastMsg("麦克风打开失败，请重试并允许程序打开麦克风");
                    }
                });
                // After a failed open the mic is closed and the invite is declined with the stored
                // media type.
                mPlayer.openMic(LivePlayActivity.this, false, null);
                mPlayer.inviteAck(inviteMediaType, false, null);
                break;

            case 1: //麦克风已打开
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViedoFragment.onMicOpened(inviteMediaType);
                    }
                });
                mPlayer.inviteAck(inviteMediaType, true, null);
                break;


            case 2: //麦克风已关闭
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViedoFragment.onMicColesed();
                    }
                });
                mPlayer.inviteAck(inviteMediaType, false, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScreenStatus(boolean isAs) {
        toastMsg("onScreenStatus isAs = " + isAs);
    }

    @Override
    public void onModuleFocus(int module) {

    }

    @Override
    public void onIdcList(List<PingEntity> pingEntities) {
        // Forwards the list to the video fragment, which initModule creates during onCreate.
        mViedoFragment.onIdcList(pingEntities);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Null messages are dropped; the toast is posted to the UI thread, so this can be called from
     * any thread.
     */
    private void toastMsg(final String msg) {
        if (msg != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibToastUtils.showToast(LivePlayActivity.this, msg);
                }
            });
        }
    }

    /**
     * On confirm it leaves the session, releases the player and finishes, in that order; touching
     * outside the dialog does not dismiss it.
     */
    public void dialogLeave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定离开");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mPlayer.leave();
                mPlayer.release(LivePlayActivity.this);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Back in full-screen video returns to portrait and normal size; otherwise it asks to leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按返回键
            if (mViedoFragment != null && mViedoFragment.isFullscreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                mViedoFragment.changedVideoSize(false);
            } else {
                dialogLeave();
            }
            // Back is always consumed, so the default handling never finishes the activity
            // directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Landscape hides everything but the video, and any other orientation restores the normal
     * layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }

    /**
     * Hides the tab row, the lower pane and the chat view, leaving only the video area.
     */
    private void videoFullScreen() { //横屏
        lyTop2.setVisibility(View.GONE);
        belowFrameLayout.setVisibility(View.GONE);
        if (impchatview != null && impchatview.getVisibility() == View.VISIBLE) {
            impchatview.setVisibility(View.GONE);
        }

    }

    /**
     * Restores the tab row and lower pane, and the chat view only when chat was the last tab
     * chosen.
     */
    private void videoNormalScreen() { //竖屏
        lyTop2.setVisibility(View.VISIBLE);
        belowFrameLayout.setVisibility(View.VISIBLE);
        if (isClickbnt_public_chat) {
            if (impchatview != null && impchatview.getVisibility() != View.VISIBLE) {
                impchatview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Public so a caller can toggle document full screen; it hides or restores the tab row, the
     * lower container and the video together.
     */
    public void docFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            lyTop2.setVisibility(View.GONE);
            top3_rl.setVisibility(View.GONE);
            mViedoFragment.changedVideoVisible(View.GONE);
        } else {
            lyTop2.setVisibility(View.VISIBLE);
            top3_rl.setVisibility(View.VISIBLE);
            mViedoFragment.changedVideoVisible(View.VISIBLE);
        }
    }

    /**
     * Blocks playback decisions on mobile data: Cancel leaves, releases and finishes, while
     * Continue turns audio and video download back on.
     */
    private void showMobileDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(LivePlayActivity.this);
                AlertDialog dialog = builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPlayer.leave();
                        mPlayer.release(LivePlayActivity.this);
                        finish();
                    }
                }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPlayer.audioSet(false);//false 允许音频下载
                        mPlayer.videoSet(false);//false 允许视频下载
                    }
                }).setMessage("当前为移动网络，是否继续播放？").create();
                dialog.show();
            }
        });
    }

    /**
     * 投票背景按钮
     *
     * @return
     */
    private Drawable createShape() {
        Color.parseColor("#2E3135");
        // Rounded solid fill for the roll-call confirm button; setCornerRadius takes pixels, so
        // the rounding is 30 px on any screen density.
        int orange = Color.parseColor("#FFFD6D5A");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(orange);
        gd.setCornerRadius(30);
        return gd;
    }


}
