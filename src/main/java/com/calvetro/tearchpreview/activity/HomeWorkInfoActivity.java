/*
 * Shows a teacher the students of one class for one homework, grouped by progress. onCreate reads
 * the homework id, class id, point name and title from the launching intent, and for one user
 * package type it first starts another screen. Each onResume clears the list, posts a background
 * request for the student list and arms a 20-second timeout message. The background task hands its
 * result to the shared handler as message 100. That message cancels the timeout, sorts the
 * students into three groups and gives them to HomeWorkInfoStuGroupAdapter; the timeout message
 * only hides the spinner and may show a toast.
 */
package com.calvetro.tearchpreview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.net.PacketClientUtil;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.TeacherGetstudentbean;
import com.calvetro.previewwork.packet.GetallstudentlistPacket;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tearchpreview.adapter.HomeWorkInfoStuGroupAdapter;
import com.calvetro.tearchpreview.model.HomeworkUserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情
 */
public class HomeWorkInfoActivity extends ToolsBaseActivity {

    /**
     * Used as a Handler message code, not as a delay; the timeout length is the 20000 ms passed in
     * onResume, and the value 1000 keeps it apart from the success code 100.
     */
    private static final int TIMEOUT = 1000;
    private ProgressBar progressBar;
    private ListView lstuser;// 学生列表

    private TextView tv_title;
    private HomeWorkInfoStuGroupAdapter adapter;

    /**
     * Rebuilt on each result: it is cleared in onResume and again when message 100 arrives, so a
     * reload never appends to stale entries.
     */
    private List<TeacherGetstudentbean> listStudentInfo = new ArrayList<>();

    private String workid;
    private String classId;
    private String pointname;

    /**
     * Platform config whose Java interface URL is the base of the student-list request; if it is
     * null the request is skipped and an empty list is reported.
     */
    private PlatfromItem mPlatfromItem;


    /**
     * Matched in onActivityResult to recognise the return from the screen started in onCreate.
     */
    final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_homeworkinfo);
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.loadingBar);
        lstuser = (ListView) findViewById(R.id.lstuser);

        mPlatfromItem = PlatfromCompat.data();

        tv_title = (TextView) findViewById(R.id.title);
        // Extras from the launching intent, and any missing one is simply null; workid and classId
        // go into the request, and workid and pointname are handed on to the adapter.
        workid = getIntent().getStringExtra("homeworkid");
        classId = getIntent().getStringExtra("classid");//班级id
        pointname = getIntent().getStringExtra("pointname");
        String title = getIntent().getStringExtra("homeworkname");
        tv_title.setText(title);
        // The other screen is started for a result only when a chat client and a logged-in user
        // exist and personType of the user's package string returns 80; otherwise the homework
        // screen carries on normally.
        if (LiteChat.chatclient != null) {
            LoginResult loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
            if(loginResult != null){
                String userTaocan = loginResult.getUserTaocan();
                if (UserType.getInstance().personType(userTaocan) == 80) {
                    Intent intenttalent = new Intent();
                    intenttalent.setClassName(this, "com.calvetro.iischool.ExperenceActivity");
                    startActivityForResult(intenttalent, REQUEST_CODE);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from that screen leads on to TaoCanActivity and closes this one; any
        // other result code leaves this screen open.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Intent intenttalent = new Intent();
                    intenttalent.setClassName(HomeWorkInfoActivity.this, "com.calvetro.phonegap.TaoCanActivity");
                    startActivity(intenttalent);
                    HomeWorkInfoActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a student's work page refetches the list and
        // shows fresh statuses.
        listStudentInfo.clear();
        if (Lite.netWork.isNetworkAvailable()) {
            // Armed before the task is posted. If message 100 has not arrived within 20 seconds,
            // the TIMEOUT case hides the spinner; a late result still fills the list, because case
            // 100 does not check for a timeout.
            handler.sendEmptyMessageDelayed(TIMEOUT, 20000);
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GetallstudentlistPacket getallstudentlistPacket = new GetallstudentlistPacket(workid, classId);
                    List<TeacherGetstudentbean> result = new ArrayList<>();
                    // With no platform config the result stays empty, and the handler treats that
                    // like a server that returned no students.
                    if (mPlatfromItem != null) {
                        getallstudentlistPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getroomworkstulist"));
                        PacketClientUtil.sendPacket(getallstudentlistPacket);
                        List<TeacherGetstudentbean> _listStudentInfo = getallstudentlistPacket.getResultList();
                        if (_listStudentInfo != null) {
                            result.addAll(_listStudentInfo);
                        }
                    }

                    Message msgDone = new Message();
                    msgDone.what = 100;
                    msgDone.obj = result;
                    // The list travels in the message instead of being written to listStudentInfo
                    // here, so the shared list is only touched on the handler's thread.
                    handler.sendMessage(msgDone);
                }
            });
        } else {
            // With no network no timeout is armed and nothing is fetched; the spinner is hidden
            // and the list keeps its cleared state.
            progressBar.setVisibility(View.GONE);
            LibToastUtils.showToast(HomeWorkInfoActivity.this, getString(R.string.networkerror));
        }

    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it runs on the main looper and may update views with results posted from the background
     * task.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 100:
                    removeMessages(TIMEOUT);
                    listStudentInfo.clear();
                    if (msg.obj != null) {
                        listStudentInfo.addAll((List<TeacherGetstudentbean>) msg.obj);
                    }
                    // All three groups are added in a fixed order, even when one is empty.
                    // Example: statuses 0,1,3,2,0 give 未提交 with two students, 未批阅 with one and 已批阅
                    // with two. A status outside 0–3 matches no branch and that student is not
                    // shown.
                    if (listStudentInfo != null && listStudentInfo.size() > 0) {
                        List<HomeworkUserGroup> usergroups = new ArrayList<HomeworkUserGroup>();
                        List<TeacherGetstudentbean> unSubmitArray = new ArrayList<TeacherGetstudentbean>();
                        List<TeacherGetstudentbean> unmarkedArray = new ArrayList<TeacherGetstudentbean>();
                        List<TeacherGetstudentbean> markedArray = new ArrayList<TeacherGetstudentbean>();
                        HomeworkUserGroup unSubgroup = new HomeworkUserGroup();
                        HomeworkUserGroup unmarkedgroup = new HomeworkUserGroup();
                        HomeworkUserGroup group = new HomeworkUserGroup();
                        for (TeacherGetstudentbean _bean : listStudentInfo) {
                            if (_bean.getStatus() == 0) {
                                unSubmitArray.add(_bean);
                            } else if (_bean.getStatus() == 1) {
                                unmarkedArray.add(_bean);
                            } else if (_bean.getStatus() == 2) {
                                markedArray.add(_bean);
                            } else if (_bean.getStatus() == 3) {
                                markedArray.add(_bean);
                            }
                        }
                        //未提交
                        unSubgroup.setLetter("未提交");
                        unSubgroup.setUsers(unSubmitArray);
                        usergroups.add(unSubgroup);
                        //未批阅
                        unmarkedgroup.setLetter("未批阅");
                        unmarkedgroup.setUsers(unmarkedArray);
                        usergroups.add(unmarkedgroup);
                        //已批阅
                        group.setLetter("已批阅");
                        group.setUsers(markedArray);
                        usergroups.add(group);
                        // A new adapter is built for each result rather than updating the existing
                        // one.
                        adapter = new HomeWorkInfoStuGroupAdapter(HomeWorkInfoActivity.this, usergroups, workid, pointname);
                        lstuser.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        removeMessages(TIMEOUT);
                        progressBar.setVisibility(View.GONE);
                        // The toast is suppressed whenever a showIInum value is stored in the
                        // cache; it appears only when the read returns null.
                        String showIInum = Lite.tableCache.readString("showIInum");
                        if(showIInum == null ){
                            Toast.makeText(HomeWorkInfoActivity.this,getString(R.string.libpwk_ungetstudentinfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case TIMEOUT:
                    // Only clears the spinner and warns; the posted task is not cancelled, and its
                    // result may still arrive.
                    removeMessages(TIMEOUT);
                    progressBar.setVisibility(View.GONE);
                    String showIInum = Lite.tableCache.readString("showIInum");
                    if(showIInum == null ){
                        Toast.makeText(HomeWorkInfoActivity.this, getString(R.string.libpwk_notNet), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
