/*
 * Keeps the chat client alive in a background service and turns internal broadcasts into screen
 * navigation. On creation it builds the shared chat client once, sets notification bell, vibration
 * and do-not-disturb from stored settings, and registers a receiver for three actions. Tapping a
 * notification sends the show-main action, which the receiver resolves to a chat, notice, work or
 * home screen. It then starts that screen, or, when this app is on top and both refresh flags are
 * set, broadcasts a refresh instead. The exit action clears login data, logs out and stops the
 * service, and the identification action shows a system-level dialog whose confirm button
 * broadcasts the review result.
 */
package com.calvetro.im.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.welridex.backends.android.chat.easemob.EasemobChatClient;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.NotifysManager;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.SharedPreferencesUtil;
import com.calvetro.UserType;
import com.calvetro.app.notice.NoticeViewPageHome;
import com.calvetro.fast.HomeActivity;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.db.LoginData;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.ui.IMChatActivity;
import com.calvetro.iischool.ui.MainTabActivity;
import com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.view.OneSelectDialogBox;

public class LiteImService extends Service {

    /**
     * onBind returns null, so this service cannot be bound; callers reach it through startService
     * and the broadcasts registered in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Lite.logger.i(TAG, "onCreate...");
        // The call is static and guarded by a null check, so invoking it here and from other
        // places creates the shared client just once.
        newChatClient(getApplicationContext());
        //注册对应的广播接收器
        mBroadcastReceiver = new CheckReceiver();
        IntentFilter filter = new IntentFilter();
        //用于开启应用程序
        filter.addAction("com.calvetro.im.show.main");
        //关闭应用程序
        filter.addAction(exit);

        // Every action added to this filter needs a matching branch in CheckReceiver.onReceive, or
        // the broadcast arrives and is ignored.
        filter.addAction(identificationPassing);

        // From Android 13 a runtime-registered receiver must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED limits delivery to this app. Older versions lack the flag, so the
        // receiver is guarded by a permission named after the package, which a sender must hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Creates the process-wide client only while LiteChat.chatclient is null, so repeat calls do
     * nothing and settings changed later are not re-read here. The client is initialised with the
     * application context even when ctx is an Activity.
     */
    public static void newChatClient(Context ctx) {
        if (LiteChat.chatclient == null) {
            Lite.logger.i("LiteImService", "new ChatClient...");
            LiteChat.chatclient = new EasemobChatClient();
            Context _appContext = ctx.getApplicationContext();
            LiteChat.chatclient.init(_appContext);


            /************初始化通知消息设置*********/

            SetData _setData = SetData.getInstance(_appContext);
            // Each flag is true only on an exact stored match. Do-not-disturb needs a stored true,
            // and the bell needs the string sysbell_open. A missing value leaves the flag false.
            boolean audio, vibrate, disturb;

            //铃声
            String sysBell = _setData.getStringValue(_appContext, "sysbell");
            Boolean sys_distyre = SetData.getInstance(_appContext).getBooleanValue(_appContext,
                    "sysdisturb");
            if (sys_distyre != null && sys_distyre) {
                disturb = true;
            } else {
                disturb = false;
            }
            if (sysBell != null && sysBell.equals("sysbell_open")) {
                audio = true;
            } else {
                audio = false;
            }
            //震动
            String sysvibrate = _setData.getStringValue(_appContext, "sysvibrate");
            // Vibration follows the same rule: only sysvibrate_open enables it, and any other or
            // missing value disables it.
            if (sysvibrate != null && sysvibrate.equals("sysvibrate_open")) {
                vibrate = true;
            } else {
                vibrate = false;
            }
            /*****************初始化通知消息设置***************/


            NotifysManager notifysManager = LiteChat.chatclient
                    .getNotifysManager();
            // With a null manager no notification settings are applied, though the client is still
            // created and initialised.
            if (notifysManager != null) {
                // Notifications carry the app name, the launcher icon and the show-main action, so
                // tapping one broadcasts the action this service's receiver listens for.
                String _appName = ctx.getString(R.string.iiSchool_easemob_app_name);

                //点击通知后发送的广播及通知图标
                notifysManager.setNotifyLink(_appName, R.drawable.ic_launcher_icon,
                        "com.calvetro.im.show.main");
                //铃声
                notifysManager.setBell(audio);
                //小震动
                notifysManager.setVibrate(vibrate);
                //免扰
                notifysManager.setDisturb(disturb);

            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Lite.logger.i(TAG, "onCreate...");
        super.onStart(intent, startId);
    }

    @Override
    public void onTrimMemory(int level) {

        Lite.logger.i(TAG, "onTrimMemory--->level-->" + level);

        try {
            // On a memory trim the service asks to be started again. If it is still running, this
            // only delivers another onStartCommand, and a failed start request is printed and
            // ignored so the trim callback still completes.
            getApplication().startService(new Intent(this, LiteImService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onTrimMemory(level);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Lite.logger.i(TAG, "onStartCommand....");
        // Returns the base Service result, so restart behaviour after the process is killed
        // follows the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Lite.logger.i(TAG, "onDestroy....");
        super.onDestroy();
        // Unregisters the receiver set up in onCreate, which must have run for mBroadcastReceiver
        // to be non-null.
        unregisterReceiver(mBroadcastReceiver);


    }

    /**
     * Assigned in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver;

    /**
     * 关闭服务和程序，正常退出时调用
     */
    private final String exit = "android.intent.action.exit";

    //通过用户身份检测后，发送的接收广播
    private final String identificationPassing = "1070";
    /**
     * Broadcast when the user confirms the identification dialog; listeners tell the outcomes
     * apart by the reject and applytype extras.
     */
    private final String identificationPassed = "android.intent.action.identificationPassed";

    /**
     * Dispatches on the action string using intent.getAction().equals, so every intent delivered
     * here is expected to carry an action.
     */
    private class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Show-main picks one target screen, checking in order for userType -2, then a chat,
            // then a notice, then the home screen for the user's function type.
            if (intent.getAction().equals("com.calvetro.im.show.main")) {
                ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                Intent mainIntent = new Intent();
                //判断是否是从聊天接收到的intent
                boolean isChat = intent.getBooleanExtra("chatType", false);
                boolean isnotice = intent.getBooleanExtra("isnotice", false);
                String isID = intent.getStringExtra("worktype");
                // -1 is the default when the extra is absent, so only an explicit -2 selects the
                // survey branch.
                int userType = intent.getIntExtra("userType", -1);

                //点击调查返回首页功能
                if (userType == -2) {
                    // Function type 3 goes to the work tab, and any other type goes to the work
                    // preview list.
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        mainIntent = new Intent(context, WorkTabActivity.class);
                    } else {
                        mainIntent = new Intent(context, NewWorkPreviewListActivity_Nav.class);
                    }
                }
                // 点击通知跳转到聊天界面
                else if (isChat) {
                    mainIntent.setClass(LiteImService.this, IMChatActivity.class);
                    boolean isgroup = intent.getBooleanExtra("isgroup", false);
                    // Broadcasts imchatRedash and then pauses for one second before the chat
                    // screen is set up. An interrupt ends the pause early and restores the
                    // thread's interrupt status.
                    Intent sendrefash = new Intent();
                    sendrefash.setAction(imchatRedash);
                    sendBroadcast(sendrefash);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }

                    // A single chat copies the peer id, name, user id and userType, with groupchat
                    // false. The group branch copies the same ids plus at_position (default 0),
                    // with groupchat true, and passes no userType.
                    if (!isgroup) {
                        //聊天返回对方id
                        String chatUserId = intent.getStringExtra("chatUserId");
                        //聊天返回对方姓名
                        String chatUserName = intent.getStringExtra("chatUserName");
                        String userId = intent.getStringExtra("userId");
                        //存放chatUserid
                        mainIntent.putExtra("chatUserId", chatUserId);
                        //存放chatUserName
                        mainIntent.putExtra("chatUserName", chatUserName);
                        mainIntent.putExtra("userId", userId);
                        //存放群聊还是单聊
                        mainIntent.putExtra("groupchat", Boolean.FALSE);
                        mainIntent.putExtra("userType", userType);
                    } else {
                        //堆放群聊的EM id
                        String chatUserId = intent.getStringExtra("chatUserId");
                        //群聊的name
                        String chatUserName = intent.getStringExtra("chatUserName");
                        String userId = intent.getStringExtra("userId");
                        //@了位置
                        int at_position = intent.getIntExtra("at_position", 0);
                        //存放chatUserid
                        mainIntent.putExtra("chatUserId", chatUserId);
                        //存放chatUserName
                        mainIntent.putExtra("chatUserName", chatUserName);
                        mainIntent.putExtra("userId", userId);
                        //存放群聊还是单聊
                        mainIntent.putExtra("groupchat", Boolean.TRUE);
                        mainIntent.putExtra("at_position", at_position);
                    }
                }
                //不是聊天——》是通知，走这个，点击通知，已读状态也改变了
                else if (isnotice) {
                    //获取对象
                    Bundle bundle = intent.getBundleExtra("object");
                    //获取会话对象
                    final SessionItem chatMessage = (SessionItem) bundle.getSerializable("sessionItem");
                    // The current user's sid suffixes the notice red-dot key. With no cached
                    // login, userid stays empty and the key has no suffix.
                    LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    String userid = "";
                    if (localLoginResult != null) {
                        userid = localLoginResult.getSid();
                    }
                    //通知小红点消失
                    if (Lite.tableCache.has("redflag_tongzhi" + userid)) {
                        Lite.tableCache.deleteValue("redflag_tongzhi" + userid);
                    }

                    // A notice whose worktype is 460 opens the work screens by the same
                    // function-type rule as the survey branch, and any other notice opens the
                    // notice pager.
                    if ("460".equals(isID)) {
                        if (UserType.getInstance().getUserFunctionType(0) == 3) {
                            mainIntent = new Intent(context, WorkTabActivity.class);
                        } else {
                            mainIntent = new Intent(context, NewWorkPreviewListActivity_Nav.class);
                        }
                    } else {
                        mainIntent.setClass(LiteImService.this, NoticeViewPageHome.class);

                    }

                    //点击通知后，改变未读
                    chatMessage.setNoReadCount(0, chatMessage.getRoomId());
                    // The item's unread count is zeroed at once, while the session manager's reset
                    // runs later as a task posted to Lite.tasks. A null manager skips only that
                    // later reset.
                    final SessionManager<SessionItem> mSessionManager = LiteChat.chatclient
                            .getSessionManager();
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (mSessionManager != null) {
                                mSessionManager.resetSessionMessageCount(chatMessage);
                            }
                        }
                    });

                }
                //按用户功能类型选择首页
                else if (UserType.getInstance().getUserFunctionType(0) == 0) {
                    mainIntent.setClass(LiteImService.this, MainTabActivity.class);
                }
                else if (UserType.getInstance().getUserFunctionType(0) == 1) {
                    mainIntent.setClass(LiteImService.this, HomeActivity.class);
                }
                else if (UserType.getInstance().getUserFunctionType(0) == 2) {
                    mainIntent.setClass(LiteImService.this, QuickHomeActivity.class);
                }
                else if (UserType.getInstance().getUserFunctionType(0) == 3) {
                    mainIntent.setClass(LiteImService.this, com.calvetro.iischool.ui.home.HomeActivity.class);
                }
                else {
                    mainIntent.setClass(LiteImService.this, com.calvetro.iischool.ui.home.HomeActivity.class);
                }
                //当前最上层任务所属的包名
                String runningActivity = mActivityManager.getRunningTasks(1).get(0).topActivity
                        .getPackageName();

                //本应用在前台
                if (runningActivity != null && runningActivity.equals(getPackageName())) {
                    //判断是否是通知应用的程序
                    if (SharedPreferencesUtil.getInstance().getNoticeRefash(context)
                            && SharedPreferencesUtil.getInstance().getWorkRefash(context)) {
                        // While the app is in front and both the notice and work refresh flags are
                        // set, no screen is started; refashDta is broadcast instead. Otherwise the
                        // target is started with NEW_TASK, which starting an activity from a
                        // service context requires.
                        Intent sendrefash = new Intent();
                        sendrefash.setAction(refashDta);
                        sendBroadcast(sendrefash);
                    } else {
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                    }
                }
                //本应用不在前台
                else {
                    // From the background, CLEAR_TOP is added, so if the target already exists in
                    // its task, the activities above it are finished and it comes to the front.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                }
            }
            //关闭程序时
            else if (intent.getAction().equals(exit)) {
                // Exit clears the cached account-platform value and the login data, logs the chat
                // client out, then stops the service. Stopping triggers onDestroy, which
                // unregisters this receiver.
                Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
                LoginData.getInstance().clearData(LiteImService.this);
                LiteChat.chatclient.logout();
                stopSelf();
                Lite.logger.i(TAG, "stopSelf....");
            }
            else if(intent.getAction().equals(identificationPassing)){
                // Only applystatus, applytype and tips are passed on to the dialog.
                String applystatus=intent.getStringExtra("applystatus");
                String applytype=intent.getStringExtra("applytype");
                String tips=intent.getStringExtra("tips");
                intent.getStringExtra("iinum");
                intent.getStringExtra("occupations");
                showIdentificationDialog(applystatus,tips,applytype);

            }
        }
    }

    //身份检测成功提示框
    private void showIdentificationDialog(final String applystatus, final String tips, final String applytype){
        // The dialog is not cancelable, so it closes only through the confirm button, which
        // cancels it after broadcasting.
        final OneSelectDialogBox oneSelectDialogBox=new OneSelectDialogBox(this, "智慧课堂提示", tips, R.style.defaultTheme);
        oneSelectDialogBox.setCancelable(false);
        oneSelectDialogBox.setOnConfirmButtonClickListener(new OneSelectDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick() {
                Intent identificationPassedIntent=new Intent();
                // Status 2 adds reject to the broadcast. Status 1 with apply type 2 for a parent
                // user adds applytype child. Any other combination sends the action with no extra.
                identificationPassedIntent.setAction(identificationPassed);
                //审核失败
                if("2".equals(applystatus)){
                    identificationPassedIntent.putExtra("reject","reject");
                }
                //家长申请孩子，审核成功
                else if("1".equals(applystatus)&& "2".equals(applytype)
                        &&UserType.getInstance().isParent()){
                   identificationPassedIntent.putExtra("applytype","child");
                }
                //发送广播
                sendBroadcast(identificationPassedIntent);
                oneSelectDialogBox.cancel();
            }
        });

        //系统级提示窗口
        oneSelectDialogBox.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        oneSelectDialogBox.show();

    }


    /**
     * 日志标签
     */
    private String TAG = "LiteImService";

    /**
     * refashDta is sent when the app is in front and both refresh flags are set, and imchatRedash
     * is sent just before a chat screen is opened.
     */
    private final String refashDta = "android.intent.action.refashDta";
    private final String imchatRedash = "android.intent.action.imchatRedash";


}
