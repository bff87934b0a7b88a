package com.calvetro.traceclass.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.AppData;
import com.calvetro.traceclass.application.StudentCacheData;
import com.calvetro.traceclass.application.YJSApplication;
import com.calvetro.traceclass.data.FeedBackCacheData;
import com.calvetro.traceclass.data.LessionData;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.data.ReceiverCacheData;
import com.calvetro.traceclass.data.StatusFileCacheData;
import com.calvetro.traceclass.db.ServerInfo;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.studentfragment.StudentViewPageFragment;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkProcess;
import com.calvetro.traceclass.service.YJSBroadcastAction;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.service.YJSService;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.SelectServerListDialog;
import com.calvetro.traceclass.wifi.WifiState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 课堂主界面
 * 选择教室(扫码或局域网搜索) -> 登录课堂服务器 -> 教师显示ViewPageFragment，学生显示StudentViewPageFragment
 * 片段发送的命令经过这里发给课堂服务器，服务器返回的数据分发给当前片段
 */
public class TraceClassActivity extends BaseActivity implements BaseFragment.OnSendCMDListener,
        SelectServerListDialog.OnServerCheckedListener {

    private static TraceClassActivity instance;

    private String userid;
    private String userName;
    private String iinum;
    private String userPwd;
    private boolean isQR;
    private ServerInfo currentServer;

    private int screenWidth;
    private int screenHeight;

    private boolean noteOpen;
    private boolean isLoginClass;

    private SelectServerListDialog selectServerListDialog;
    private BroadcastReceiver wifiConnectedReceiver;
    private ViewPageFragment viewPageFragment;
    private StudentViewPageFragment studentViewPageFragment;

    /**
     * 课堂分享列表，下课时由服务器下发
     */
    private ArrayList<HashMap> shareClassHashMapList = new ArrayList<>();

    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    public static TraceClassActivity getInstance() {
        return instance;
    }

    /**
     * 绑定截屏的界面，课堂中打开的界面都要绑定，老师查看学生屏幕时截取当前界面
     */
    public static void bindTakeActivity(Activity activity) {
        if (LiteEdu.screenShot != null) {
            LiteEdu.screenShot.bindScreen(activity);
        }
    }

    /**
     * 播放系统通知提示音
     */
    public static void playNotifyRingtone(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            if (r != null) {
                r.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触摸事件回调，界面的触摸事件分发给注册的片段
     */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        if (listener != null && !myTouchListeners.contains(listener)) {
            myTouchListeners.add(listener);
        }
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        YJSApplication.window_changeTimestamp = System.currentTimeMillis();
        for (MyTouchListener listener : new ArrayList<>(myTouchListeners)) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_traceclass);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (LiteEdu.screenShot != null) {
            LiteEdu.screenShot.setScreen(screenWidth, screenHeight);
        }
        bindTakeActivity(this);

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        userName = intent.getStringExtra("userName");
        iinum = intent.getStringExtra("iinum");
        userPwd = intent.getStringExtra("userPwd");
        if (userid == null && Lite.tableCache.readObject("_user_login") != null) {
            //没有传用户时用当前登录的用户
            LoginResult currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
            userid = currentUser.getSid();
            userName = currentUser.getName();
            iinum = currentUser.getChatUserid();
        }
        if (Lite.tableCache.readObject("_user_login") != null) {
            //试卷的问答题按角色显示自评按钮
            Lite.tableCache.saveObject("occupation", ((LoginResult) Lite.tableCache.readObject("_user_login")).getOccupation());
        }
        isQR = intent.getBooleanExtra("isQR", false);
        Object serverBean = intent.getSerializableExtra("QRServerBean");
        if (serverBean instanceof ServerInfo) {
            currentServer = (ServerInfo) serverBean;
        }

        LoginData.getInstance().setBooleanValue(this, LoginData.TRACECLASS_ISLOGIN, false);
        LoginData.getInstance().setBooleanValue(this, "classover", false);
        Lite.tableCache.saveString("userid", userid);

        //课堂网络服务：接收服务器数据、搜索教室、心跳
        startService(new Intent(this, YJSService.class));
        if (LiteEdu.eduRoomManager != null) {
            LiteEdu.eduRoomManager.beginEduRoom();
        }

        if (isQR && currentServer != null && currentServer.getHost() != null) {
            //扫码上课直接连接，课堂服务连上wifi后再登录
            if (YJSService.wifiState == WifiState.connected) {
                onServerChecked(currentServer);
            } else {
                wifiConnectedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        unregisterReceiver(this);
                        wifiConnectedReceiver = null;
                        onServerChecked(currentServer);
                    }
                };
                registerReceiver(wifiConnectedReceiver, new IntentFilter(YJSBroadcastAction.ACTION_TRACECLASS_WIFI_CONNECTED));
            }
        } else {
            showSelectServer();
        }
    }

    /**
     * 搜索局域网内的教室并选择
     */
    private void showSelectServer() {
        NetWorkProcess.getInstance(this).sendSearchServerBroadcast();
        selectServerListDialog = new SelectServerListDialog(this, userid);
        selectServerListDialog.setOnListViewItemClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectServerListDialog.dismiss();
                finshClass();
            }
        });
        if (LiteEdu.eduRoomManager != null) {
            LiteEdu.eduRoomManager.addOnServerInfoListener(selectServerListDialog);
        }
        selectServerListDialog.setCancelable(false);
        selectServerListDialog.show();
        selectServerListDialog.onChange();
    }

    @Override
    public void onServerChecked(ServerInfo serverBean) {
        if (selectServerListDialog != null && selectServerListDialog.isShowing()) {
            selectServerListDialog.dismiss();
        }
        currentServer = serverBean;
        Lite.tableCache.saveString(AppData.APP_SERVER_IP, serverBean.getHost());
        Lite.tableCache.saveObject("serverinfo", serverBean);
        AppData.getInstance().setStringValue(this, AppData.APP_SERVER_IP, serverBean.getHost());
        AppData.getInstance().setStringValue(this, AppData.APP_SERVER_ID, serverBean.getPserverid());
        AppData.getInstance().setStringValue(this, AppData.APP_SERVER_NAME, serverBean.getPservername());
        LiteEdu.tableCache.saveString("simulationclass", serverBean.getId() == -1 ? "true" : "false");
        LiteEdu.tableCache.saveString("pmode", String.valueOf(serverBean.getPmode()));
        if (LiteEdu.eduRoomManager != null) {
            LiteEdu.eduRoomManager.joinEduRoom(serverBean.getPserverid());
        }
        sendCommand(YJSCommandType.CMD_TYPE_LOGIN, serverBean);
    }

    @Override
    public void finshClass() {
        finish();
    }

    @Override
    public void onSendCMD(int cmdType, Object param) {
        sendCommand(cmdType, param);
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        if (cmdType == YJSCommandType.CMD_TYPE_LOGIN) {
            return getString(R.string.loading);
        }
        if (viewPageFragment != null) {
            return viewPageFragment.getSendLoadingMsg(cmdType);
        }
        if (studentViewPageFragment != null) {
            return studentViewPageFragment.getSendLoadingMsg(cmdType);
        }
        return null;
    }

    @Override
    public void setSendDataHashMap(Object param, int cmdType, HashMap<String, Object> sendDataHashMap) {
        if (cmdType == YJSCommandType.CMD_TYPE_LOGIN) {
            //登录课堂：平台账号
            sendDataHashMap.put("ruserid", userid);
            sendDataHashMap.put("rusername", userName);
            sendDataHashMap.put("riinum", iinum);
            sendDataHashMap.put("rpassword", userPwd);
            sendDataHashMap.put("rusertype", UserType.getInstance().isTeacher() ? 1 : 2);
            if (currentServer != null) {
                sendDataHashMap.put("rserverid", currentServer.getPserverid());
            }
            return;
        }
        if (viewPageFragment != null) {
            viewPageFragment.setSendDataHashMap(param, cmdType, sendDataHashMap);
        } else if (studentViewPageFragment != null) {
            studentViewPageFragment.setSendDataHashMap(param, cmdType, sendDataHashMap);
        }
    }

    @Override
    public void addReceiverFilter(IntentFilter intentFilter) {
        intentFilter.addAction(YJSBroadcastAction.ACTION_SEND_STUDENTDESKTOP);
        intentFilter.addAction(YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_SERVICE);
        intentFilter.addAction(YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_RECONNECTION_ERROR);
        intentFilter.addAction(YJSBroadcastAction.ACTION_TRACECLASS_NETWORK_RECONNECTION_CLASSFINISH);
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        if (dataBean == null) {
            return;
        }
        HashMap<String, Object> params = dataBean.getParams();
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_LOGIN:
                DialogUtils.getInstance().cancelLoading();
                if (dataBean.getRet() == 1 && dataBean.getPbserrcode() == 0 && params != null) {
                    loginSuccess(params);
                } else {
                    String msg = dataBean.getPbserrmsg() != null ? dataBean.getPbserrmsg() : dataBean.getPerrormessage();
                    ToastUtils.showLongToast(this, msg != null ? msg : getString(R.string.networkerror_service_error));
                    if (!isLoginClass) {
                        showSelectServer();
                    }
                }
                return;
            case YJSCommandType.CMD_TYPE_RELOGIN:
                //重连状态：2 课堂已结束，其它为重连失败
                Object pstatus = params == null ? null : params.get("pstatus");
                if (pstatus instanceof Integer && (Integer) pstatus == 2) {
                    if (UserType.getInstance().isTeacher()) {
                        clearAllTeacherCacheData();
                    } else {
                        clearAllCacheDateStudent();
                    }
                    finish();
                } else if (params != null && params.get("pmessage") != null) {
                    ToastUtils.showLongToast(this, (String) params.get("pmessage"));
                }
                return;
            case YJSCommandType.CMD_TYPE_TEACHER_LOGOUT:
                //下课：服务器给出可分享的课堂
                if (params != null && params.get("pshaikelist") instanceof ArrayList) {
                    shareClassHashMapList = (ArrayList<HashMap>) params.get("pshaikelist");
                }
                break;
        }
        if (viewPageFragment != null) {
            viewPageFragment.processBaseNetWorkData(dataBean, data);
        } else if (studentViewPageFragment != null) {
            studentViewPageFragment.processBaseNetWorkData(dataBean, data);
        }
    }

    /**
     * 登录成功：缓存课堂信息，按身份显示教师或学生界面
     */
    private void loginSuccess(HashMap<String, Object> params) {
        isLoginClass = true;
        Lite.tableCache.saveString("psid", getParam(params, "psid"));
        LiteEdu.tableCache.saveString("sessionid", getParam(params, "psessionid"));
        LiteEdu.tableCache.saveString("teacherid", getParam(params, "pteacherid"));
        LiteEdu.tableCache.saveString("pointname", getParam(params, "ppointname"));
        LiteEdu.tableCache.saveString("traceclassclassid", getParam(params, "pclassid"));
        LiteEdu.tableCache.saveString("roomclassid", getParam(params, "proomclassid"));
        LiteEdu.tableCache.saveString("traceclassworkid", getParam(params, "pworkid"));
        LiteEdu.tableCache.saveString("examurl", getParam(params, "pexamurl"));
        Lite.tableCache.saveString("isindependTraceClass", "false");
        LoginData.getInstance().setStringValue(this, LoginData.TEACHER_SESSIONID, getParam(params, "psessionid"));
        LoginData.getInstance().setStringValue(this, LoginData.TEACHER_TEACHERID, getParam(params, "pteacherid"));
        LoginData.getInstance().setStringValue(this, LoginData.TEACHER_LESSIONID, getParam(params, "plessionid"));
        LoginData.getInstance().setBooleanValue(this, LoginData.TRACECLASS_ISLOGIN, true);
        if (params.get("pmode") != null) {
            LiteEdu.tableCache.saveString("pmode", String.valueOf(params.get("pmode")));
        }

        String classversion = getParam(params, "pclassver");
        if (classversion == null && currentServer != null) {
            classversion = currentServer.getClassver();
        }

        if (UserType.getInstance().isTeacher()) {
            saveStudents(params);
            viewPageFragment = new ViewPageFragment(this, screenWidth, screenHeight, isQR, classversion);
            viewPageFragment.setOnSendCMDListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.traceclass_frame, viewPageFragment).commitNow();
        } else {
            String studentId = getParam(params, "pstudentid");
            Lite.tableCache.saveString("studentId", studentId != null ? studentId : userid);
            String studentName = getParam(params, "pstudentname");
            LiteEdu.tableCache.saveString("studentName", studentName != null ? studentName : userName);
            studentViewPageFragment = new StudentViewPageFragment(false);
            studentViewPageFragment.setOnSendCMDListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.traceclass_frame, studentViewPageFragment).commitNow();
        }
        //翻页界面的各页在第一次布局时才加入，布局完成后再初始化
        final HashMap<String, Object> loginParams = params;
        final View frame = findViewById(R.id.traceclass_frame);
        frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                frame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initMainFragment(loginParams);
            }
        });
    }

    private void initMainFragment(HashMap<String, Object> params) {
        if (viewPageFragment != null) {
            viewPageFragment.initMainFragment(params);
            if (params.get("pnetworktype") != null) {
                viewPageFragment.setInternetLoginMode("1".equals(String.valueOf(params.get("pnetworktype"))));
            }
            if (params.get("pmode") instanceof Integer) {
                viewPageFragment.updatamainui((Integer) params.get("pmode"));
            }
        } else if (studentViewPageFragment != null) {
            studentViewPageFragment.initMainFragment(params);
        }
    }

    /**
     * 教师登录：保存本节课的学生名单，学生列表从数据库读取
     */
    private void saveStudents(HashMap<String, Object> params) {
        Object pstudents = params.get("pstudents");
        if (!(pstudents instanceof ArrayList)) {
            return;
        }
        DbUtils db = DbUtilCompat.getDbUtils();
        //已有的小组数（分组按钮读取 groupSize、pisgroup）
        HashSet<String> groups = new HashSet<String>();
        try {
            db.delete(Student.class, null);
            for (Object item : (ArrayList) pstudents) {
                HashMap map = (HashMap) item;
                Student student = new Student();
                student.setStudentId((String) map.get("pstudentid"));
                student.setStudentName((String) map.get("pstudentname"));
                if (map.get("pgender") instanceof Integer) {
                    student.setGender((Integer) map.get("pgender"));
                }
                student.setGroupid((String) map.get("pgroup"));
                student.setGroupname((String) map.get("pgroupname"));
                student.setLogin(Integer.valueOf(1).equals(map.get("plogin")));
                db.save(student);
                if (student.getGroupid() != null && !student.getGroupid().equals("0")) {
                    groups.add(student.getGroupid());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        LiteEdu.tableCache.saveString("pisgroup", groups.isEmpty() ? "0" : "1");
        LiteEdu.tableCache.saveString("groupSize", String.valueOf(groups.size()));
    }

    private String getParam(HashMap<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 老师查看学生屏幕：截取当前界面发给服务器
     */
    public void sendStudentDesktop() {
        if (LiteEdu.screenShot != null) {
            LiteEdu.screenShot.startTakeScreen();
            LiteEdu.screenShot.act(System.currentTimeMillis());
            LiteEdu.screenShot.takeScreenSend();
        }
    }

    public void setNoteOpen(boolean noteOpen) {
        this.noteOpen = noteOpen;
    }

    public boolean getNoteOpen() {
        return noteOpen;
    }

    /**
     * 打开笔记本
     */
    public void openNote() {
        noteOpen = true;
        startActivity(new Intent(this, TcNoteActivity.class));
    }

    public ArrayList<HashMap> getShareClassHashMapList() {
        return shareClassHashMapList;
    }

    /**
     * 老师下课：清除课堂缓存
     */
    public void clearAllTeacherCacheData() {
        LoginData.getInstance().setBooleanValue(this, LoginData.TRACECLASS_ISLOGIN, false);
        LoginData.getInstance().setBooleanValue(this, "classover", true);
        LessionData.getInstance().clearData(this);
        FeedBackCacheData.getInstance().clearData(this);
        StatusFileCacheData.getInstance().clearData(this);
        ReceiverCacheData.getInstance().clearData(this);
        shareClassHashMapList.clear();
        Lite.tableCache.saveString("psid", null);
    }

    /**
     * 学生下课：清除课堂缓存
     */
    public void clearAllCacheDateStudent() {
        LoginData.getInstance().setBooleanValue(this, LoginData.TRACECLASS_ISLOGIN, false);
        LoginData.getInstance().setBooleanValue(this, "classover", true);
        StudentCacheData.getInstance().clearData(this);
        LessionData.getInstance().clearData(this);
        ReceiverCacheData.getInstance().clearData(this);
        StatusFileCacheData.getInstance().clearData(this);
        Lite.tableCache.saveString("psid", null);
        Lite.tableCache.saveString("studentId", null);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public void cancel() {
        DialogUtils.getInstance().cancelLoading();
    }

    @Override
    public Context getThisContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        if (wifiConnectedReceiver != null) {
            unregisterReceiver(wifiConnectedReceiver);
            wifiConnectedReceiver = null;
        }
        if (selectServerListDialog != null && selectServerListDialog.isShowing()) {
            selectServerListDialog.dismiss();
        }
        NetWorkProcess.getInstance(this).disConnection();
        stopService(new Intent(this, YJSService.class));
        if (LiteEdu.eduRoomManager != null) {
            LiteEdu.eduRoomManager.endEduRoom();
            LiteEdu.eduRoomManager.clearServerInfos();
        }
        myTouchListeners.clear();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
