/*
 * Drives a teacher's marking screen for one assigned work in one class, where three status tabs (1
 * unmarked, 2 marked, 3 unsubmitted) each reload the class's student rows from the server. Network
 * calls run as tasks posted to Lite.tasks; a tab load first clears rows, then getMarkInfo posts
 * the request and parseResult appends the parsed rows and reads the per-status totals. callMakeUI
 * then copies rows into list on the UI thread, so the adapter's data changes on that thread.
 * Tapping a row fetches that student's work detail, stores it in WorkCache and opens the student
 * work screen; the bottom button either batch-marks with a comment from CommentActivity or sends a
 * reminder. roomworkid and classid are read from the intent in onResume, and the tab, marking and
 * reminder requests use those fields.
 */
package com.calvetro.newwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bean.Studentworkdata;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.newwork.adapter.NewUnmarkedListAdapter;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.tool.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：待批阅页面
 */
public class NewUnmarkedActivity extends ToolsBaseActivity implements View.OnClickListener {
    private ImageView titleViewTop, titleViewBottom;
    private TextView publishTime, cutOffTime, unmarked, unsubmitted, marked, title, mark_btn, sms_num,studentRank;
    private RelativeLayout layoutback;
    private NewUnmarkedListAdapter adapter;
    private ListView listView;
    private TextView noData;
    /**
     * Backing list handed to the adapter and replaced in callMakeUI; item clicks index into it by
     * the clicked position.
     */
    private List<Studentworkdata> list = new ArrayList<Studentworkdata>();
    // 子线程取到的行，在主线程换进 list（适配器的数据只在主线程改）
    private List<Studentworkdata> rows = new ArrayList<Studentworkdata>();
    private String publishTimeStr = "";
    private String cutOffTimeStr = "";
    String workstatus;
    /**
     * Updated by getMarkInfo with each status it loads, so onResume reloads whichever tab was last
     * requested.
     */
    String flag = "1";//1：未批阅 2：已批阅  3：未提交
    /**
     * Cleared in onActivityResult after a batch-marking comment returns, so the onResume that
     * follows does not start a second load while allMarked runs.
     */
    boolean isnetMarkInfo = true;

    /**
     * Filled from the "workid" and "classid" extras in onResume; the tab handlers skip loading
     * while either is null.
     */
    private String roomworkid, classid;
    private String comment;
    private String soundpath;
    private int soundLength;
    private LinearLayout titleLayout;

    /**
     * Per-status totals from the "totalmap" object, shown in the three tab labels.
     */
    private int unmarkedNum, unsubmittedNum, markedNum;
    /**
     * Result flag written by background tasks (continue-editing fetch and getSMSNum) and read
     * afterwards in their UI runnables.
     */
    private boolean isNetOk;
    /**
     * Request code for CommentActivity; onActivityResult also handles 236, the request code of the
     * send-work screen.
     */
    final int REQUEST_CODE = 1;
    /**
     * Delivery counts from getSMSNum; uncount sums the unread and pending counts.
     */
    private int readcount = 0, uncount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_new_unmarked);
        title = (TextView) findViewById(R.id.title);
        // The "classname" extra becomes the page title; when absent the layout's title text is
        // kept.
        String className = getIntent().getStringExtra("classname");
        if (className != null) {
            title.setText(className);
        }

        // The SMS delivery row is hidden here, although getSMSNum still fills sms_num.
        RelativeLayout sms_layout = (RelativeLayout) findViewById(R.id.sms_layout);
        sms_layout.setVisibility(View.GONE);

        PlatfromItem mPlatfromItem = PlatfromCompat.data();
        String iiprefix = null;
        if (mPlatfromItem != null) {
            iiprefix = mPlatfromItem.getIiprefix();
        }
        if ("836".equals(iiprefix) || "9836".equals(iiprefix)) {
        } else if ("198".equals(iiprefix)) {
        }
        sms_num = (TextView) findViewById(R.id.sms_num);


        TextView finish_info_textview = (TextView) findViewById(R.id.finish_info_textview);

        LinearLayout middle_layout = (LinearLayout) findViewById(R.id.middle_layout);

        // When the user's Iip is "9836" the middle block is hidden and the finish line shows the
        // "puls_peopleNUM" extra instead, 0 when it is missing.
        if ("9836".equals(UserType.getInstance().getIip())) {
            middle_layout.setVisibility(View.GONE);

            int peoplenum = getIntent().getIntExtra("puls_peopleNUM", 0);
            finish_info_textview.setText("布置人数：" + peoplenum);

        } else {
            middle_layout.setVisibility(View.VISIBLE);
        }


        publishTime = (TextView) findViewById(R.id.publish_time);
        cutOffTime = (TextView) findViewById(R.id.cut_off_time);
        unmarked = (TextView) findViewById(R.id.unmarked);
        unsubmitted = (TextView) findViewById(R.id.unsubmitted);
        marked = (TextView) findViewById(R.id.marked);
        mark_btn = (TextView) findViewById(R.id.mark_btn);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleViewTop = (ImageView) findViewById(R.id.title_view_top);
        titleViewBottom = (ImageView) findViewById(R.id.title_view_bottom);
        studentRank = (TextView) findViewById(R.id.student_rank);

        // Starts on the unmarked tab, matching flag's initial value "1", so the first onResume
        // load and the selected tab agree.
        unmarked.setSelected(true);
        unmarked.setOnClickListener(this);
        unsubmitted.setOnClickListener(this);
        marked.setOnClickListener(this);
        mark_btn.setOnClickListener(this);

        noData = (TextView) findViewById(R.id.tv_no_data);
        listView = (ListView) findViewById(R.id.mark_LV);
        // Usage statistics are sent off the UI thread; any exception is only printed so it cannot
        // stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("批阅作业");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {

                // A row with stats 3 (unsubmitted) does not open, except when the Iip is "9836",
                // "836", "25" or "925", in which case any row opens. For example, a stats value of
                // 3 with Iip "9836" still reaches the network check.
                if (list.get(i).getStats() != 3 || "9836".equals(UserType.getInstance().getIip()) || "836".equals(UserType.getInstance().getIip()) || "25".equals(UserType.getInstance().getIip()) || "925".equals(UserType.getInstance().getIip())) {
                    if (!Lite.netWork.isNetworkAvailable()) {
                        LibToastUtils.showToast(NewUnmarkedActivity.this, "网络未连接");
                    } else {
                        // The loading dialog stays up until one of the UI runnables below
                        // dismisses it.
                        DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, "正在获取试卷");
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Student id and name are read from list on the background task,
                                // using the position captured by the click.
                                final String studentId = list.get(i).getStudentid();
                                final String studentName = list.get(i).getStudentname();
                                PlatfromItem platfromItem = PlatfromCompat.data();
                                if (platfromItem != null) {
                                    JSONObject jsonobject = new JSONObject();
                                    try {
                                        jsonobject.put("isteacher", "1");
                                        // The intent's "workid" extra is sent as roomworkid;
                                        // "stuid" is added only when the student id is not null.
                                        jsonobject.put("roomworkid", getIntent().getStringExtra("workid"));
                                        if (studentId != null) {
                                            jsonobject.put("stuid", studentId);
                                        }
                                        if (UserType.getInstance().isPushWorkPeopleandClass()) {
                                            jsonobject.put("roomclassid", getIntent().getStringExtra("roomclassid"));
                                        }
                                        // The reply bytes are parsed straight into the generic
                                        // result bean by fastjson; the decoded result string is
                                        // not used afterwards.
                                        byte[] responseBytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
                                                "/TSB_ISCHOOL_LCS_SERVER/newwork/getworkdetail"), jsonobject.toString());
                                        String result = new String(responseBytes, "UTF-8");
                                        final Previewworkresultbean<StuWorkPackageData> mDatas = JSON.parseObject(responseBytes, new
                                                TypeReference<Previewworkresultbean<StuWorkPackageData>>() {
                                                }.getType());

                                        //保存到缓存里
                                        WorkCache mWorkCache = WorkCache.getInstance(WorkCacheEntry.class);
                                        // The work data is stored under the key
                                        // "StuWorkPackageData" before the UI runnable is queued,
                                        // so it is in the cache before the detail screen starts.
                                        mWorkCache.saveObjectData("StuWorkPackageData", mDatas.getData());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                int code = mDatas.getCode();
                                                // Only code 1 opens the detail screen; any other
                                                // code dismisses the dialog and shows a failure
                                                // toast.
                                                if (code == 1) { //请求成功
                                                    Intent intent = new Intent(NewUnmarkedActivity.this, NewStudentFinishWorkActivity.class);
                                                    intent.putExtra("stats", list.get(i).getStats());
                                                    intent.putExtra("isteacher", true);
                                                    if (studentName != null) {
                                                        intent.putExtra("studentname", studentName);
                                                    }
                                                    intent.putExtra("roomworkid", getIntent().getStringExtra("workid"));
                                                    intent.putExtra("stuid", list.get(i).getStudentid());
                                                    intent.putExtra("studentId", list.get(i).getStudentid());
                                                    intent.putExtra("doworkid", list.get(i).getDoworkid());
                                                    intent.putExtra("allScore", list.get(i).getAllScore());
                                                    intent.putExtra("pointname", list.get(i).getStudentname());
                                                    // The multimedia score is truncated to an int before
                                                    // becoming a string, e.g. 7.8 is sent as "7".
                                                    intent.putExtra("mediaScore", String.valueOf((int) list.get(i).getMultimediascore()));
                                                    startActivity(intent);
                                                } else {
                                                    LibToastUtils.showToast(NewUnmarkedActivity.this, "获取试卷失败");
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.getInstance().dismsiDialog();
                                                LibToastUtils.showToast(NewUnmarkedActivity.this, "获取试卷失败");
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });


        // Defaults to true, so without the "isStart" extra the screen shows the marking list
        // instead of the continue-editing panel.
        boolean isStart = getIntent().getBooleanExtra("isStart", true);

        RelativeLayout continue_editing_layout = (RelativeLayout) findViewById(R.id.continue_editing_layout);
        LinearLayout statwork_layout = (LinearLayout) findViewById(R.id.statwork_layout);
        // Work not started yet: the continue-editing panel replaces the statistics panel and the
        // start and end times come from intent extras.
        if (!isStart) {

            String starttime = getIntent().getStringExtra("starttime");
            String endtime = getIntent().getStringExtra("endtime");
            continue_editing_layout.setVisibility(View.VISIBLE);
            statwork_layout.setVisibility(View.GONE);

            // Parsing and reformatting with the same pattern normalises the text;
            // SimpleDateFormat.parse reads only the leading part it can match, so any trailing
            // seconds are dropped. A missing or unparsable extra throws inside the try and leaves
            // both time views unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date startdate = sdf.parse(starttime);
                String startfor = sdf.format(startdate);
                Date endDate = sdf.parse(endtime);
                String endfor = sdf.format(endDate);
                publishTime.setText(startfor);
                cutOffTime.setText(endfor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping continue-editing fetches the work through editroomwork, caches it, then
            // opens the send-work screen for result 236.
            findViewById(R.id.continue_editing_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Lite.netWork.isNetworkAvailable()) { // 无网络
                        ToastUtils.showToast(NewUnmarkedActivity.this, "网络未连接");
                    } else {
                        DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, "正在获取作业");
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PlatfromItem platfromItem = PlatfromCompat.data();
                                if (platfromItem != null) {
                                    com.alibaba.fastjson.JSONObject jsonobject = new com.alibaba.fastjson.JSONObject();
                                    // The fastjson JSONObject is used here, which puts values
                                    // without throwing checked exceptions, unlike the org.json
                                    // object used for the detail request.
                                    jsonobject.put("roomworkid", getIntent().getStringExtra("workid"));
                                    jsonobject.put("classid", getIntent().getStringExtra("classid"));

                                    try {
                                        final byte[] responseBytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
                                                "TSB_ISCHOOL_LCS_SERVER/newwork/editroomwork"), jsonobject.toString());
                                        final String result = new String(responseBytes, "UTF-8");
                                        Previewworkresultbean<StuWorkPackageData> mDatas = JSON.parseObject(responseBytes, new
                                                TypeReference<Previewworkresultbean<StuWorkPackageData>>() {
                                                }.getType());

                                        //保存到缓存里
                                        WorkCache mWorkCache = WorkCache.getInstance(WorkCacheEntry.class);
                                        // The same cache key as the detail flow is overwritten, so
                                        // the send-work screen starts after this entry is saved.
                                        mWorkCache.saveObjectData("StuWorkPackageData", mDatas.getData());
                                        int code = mDatas.getCode();
                                        if (code == 1) { //请求成功
                                            // isNetOk carries the outcome to the UI runnable; an
                                            // exception also sets it to false.
                                            isNetOk = true;
                                        } else {
                                            isNetOk = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isNetOk = false;
                                    }
                                    // Runs after the request whether it succeeded or not, so the
                                    // dialog is dismissed in every case where the platform item
                                    // exists.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.getInstance().dismsiDialog();
                                            if (isNetOk) {
                                                Intent intent = new Intent(NewUnmarkedActivity.this, NewTearchSendWorkActivity.class);
                                                intent.putExtra("unStartr", true);
                                                intent.putExtra("roomworkid", getIntent().getStringExtra("workid"));
                                                intent.putExtra("classid", getIntent().getStringExtra("classid"));

                                                intent.putExtra("subjectId", getIntent().getStringExtra("subjectId"));
                                                intent.putExtra("pointname", getIntent().getStringExtra("pointname"));
                                                // Request code 236 is handled in onActivityResult,
                                                // which closes this screen when the send-work screen
                                                // returns RESULT_OK.
                                                NewUnmarkedActivity.this.startActivityForResult(intent, 236);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            continue_editing_layout.setVisibility(View.GONE);
            statwork_layout.setVisibility(View.VISIBLE);
            // The adapter wraps the same list instance that callMakeUI refills, so
            // notifyDataSetChanged shows each new load.
            if (adapter == null) {
                adapter = new NewUnmarkedListAdapter(NewUnmarkedActivity.this, list);
            }
            listView.setAdapter(adapter);

            // Delivery counts are loaded once at creation; tab loads do not repeat this request.
            getSMSNum();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageHomeworkMarking"); //统计页面
        // Each resume reloads the current tab (the rows are swapped in on the UI thread), unless batch
        // marking turned this off.
        if (isnetMarkInfo) {
            if (Lite.netWork.isNetworkAvailable()) {
                // These two fields gate every tab load, batch mark and reminder, and they are set
                // only on this path, after the network check.
                roomworkid = getIntent().getStringExtra("workid");
                classid = getIntent().getStringExtra("classid");
                if (roomworkid != null && classid != null) {
                    DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, getString(R.string.loading));
                    Lite.tasks.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // rows is cleared inside the task before the fetch, so a reload
                            // replaces earlier rows instead of appending to them.
                            rows.clear();
                            // flag is passed in so the reload targets the tab last requested, e.g.
                            // "2" after a successful batch mark.
                            getMarkInfo(flag);
                        }
                    });
                }
            } else {
                LibToastUtils.showToast(NewUnmarkedActivity.this, getString(R.string.libpwk_notNet));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume with the same page name.
        MobclickAgent.onPageEnd("PageHomeworkMarking");
    }

    /**
     * task:获取各作业状态的列表信息
     * 1：未批阅 2：已批阅  3：未提交
     */
    private void getMarkInfo(String workstatus) {
        // Runs on a background task. Storing the requested status in flag lets onResume repeat the
        // same tab later.
        flag = workstatus;
        final PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                    "TSB_ISCHOOL_LCS_SERVER/newwork/getclassworkdata");
            final com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
            _json.put("roomworkid", roomworkid);
            // The "roomclassid" extra is added only for the push-by-people-and-class mode, as in
            // the other requests of this screen.
            if (UserType.getInstance().isPushWorkPeopleandClass()) {
                _json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
            }
            _json.put("classid", classid);
            // workstatus selects which tab's rows the server returns: "1", "2" or "3".
            _json.put("workstatus", workstatus);

            String _stringJSON = null;
            try {
                String _sendJSON = _json.toJSONString();
                // Network availability is checked again right before posting; if it dropped,
                // _stringJSON stays null and no parsing happens.
                if (Lite.netWork.isNetworkAvailable()) {
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                }
                // parseResult ends in callMakeUI on every path, which refreshes the list and
                // dismisses the dialog.
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResult(_stringJSON);
                }
            } catch (Exception e) {
                // On any failure the screen is redrawn from the current rows, empty after the
                // clear, and the dialog is dismissed.
                e.printStackTrace();
                NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callMakeUI();
                        DialogUtils.getInstance().dismsiDialog();
                    }
                });
            }
        } else {
            // Without platform data no request is made; the UI is redrawn with whatever rows
            // holds.
            NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callMakeUI();
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }
    }

    /**
     * 解析获取各作业状态列表信息结果
     *
     * @param _stringJSON
     */
    private void parseResult(String _stringJSON) {
        // Runs on the background task; view changes are posted to the UI thread, while rows and
        // the counters are written here.
        try {
            JSONObject obj = new JSONObject(_stringJSON);
            // Only code 1 is read further; other codes redraw the UI with the unchanged rows.
            int code = obj.getInt("code");
            if (code == 1) {
                JSONObject data = obj.getJSONObject("data");
                if (data != null) {
                    // org.json getString throws when a key is absent, so a missing starttime,
                    // endtime or workstatus jumps to the catch and skips the rest of the data.
                    if (StringCompat.isNotNull(data.getString("starttime"))) {
                        publishTimeStr = data.getString("starttime");
                    }
                    if (StringCompat.isNotNull(data.getString("endtime"))) {
                        cutOffTimeStr = data.getString("endtime");
                    }
                    if (StringCompat.isNotNull(data.getString("workstatus"))) {

                        // The server's workstatus is stored in a field so the UI runnable below
                        // and the row loop can read it.
                        workstatus = data.getString("workstatus");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The rank column appears only for the marked tab ("2").
                                if (workstatus.equals("2")) {
                                    studentRank.setVisibility(View.VISIBLE);
                                } else {
                                    studentRank.setVisibility(View.GONE);
                                }
                            }
                        });
                        if (adapter != null) {
                            // The adapter receives the status so its rows can render for the
                            // current tab.
                            adapter.setWorkstatus(data.getString("workstatus"));
                        }
                    }
                    if (data.getJSONArray("stuworkdatalist") != null) {
                        JSONArray jsonArray = data.getJSONArray("stuworkdatalist");
                        String jsonArrayStr = jsonArray.toString();
                        // An empty array "[]" adds no rows, which leads callMakeUI to show the
                        // empty-tab message.
                        if (StringCompat.isNotNull(jsonArrayStr) && !jsonArrayStr.equals("[]")) {
                            List<Studentworkdata> _newList = new ArrayList<Studentworkdata>();
                            _newList = JSON.parseObject(jsonArrayStr, new TypeReference<List<Studentworkdata>>() {
                            }.getType());
                            for (Studentworkdata studentworkdata :
                                    _newList) {
                                // Each row's stats is set from the page's workstatus, e.g. rows on
                                // the unsubmitted tab get 3, which the item click uses to block
                                // opening them.
                                studentworkdata.setStats(Integer.parseInt(workstatus));
                            }
                            // Appended, not replaced: the caller cleared rows just before the
                            // request.
                            rows.addAll(_newList);

                        }
                    }
                    // totalmap keys are the status codes: "1" unmarked, "3" unsubmitted and "2"
                    // marked, matching the tab values passed to getMarkInfo.
                    JSONObject obj1 = data.getJSONObject("totalmap");
                    if (obj1 != null) {
                        unmarkedNum = obj1.getInt("1");
                        unsubmittedNum = obj1.getInt("3");
                        markedNum = obj1.getInt("2");
                    }
                    // Every branch in this method ends in callMakeUI, so the loading dialog is
                    // dismissed on success, empty data, bad codes and parse errors.
                    callMakeUI();
                } else {
                    callMakeUI();
                }
            } else {
                callMakeUI();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callMakeUI();
        }
    }

    /**
     * 刷布局
     */
    private void callMakeUI() {
        // A copy of rows is taken on the calling thread, so the UI runnable swaps in a fixed
        // snapshot rather than the list the background task writes to.
        final List<Studentworkdata> shown = new ArrayList<Studentworkdata>(rows);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // list is replaced only here, on the UI thread, before the adapter is notified.
                list.clear();
                list.addAll(shown);
                if (adapter != null && list != null) {
                    adapter.notifyDataSetChanged();
                }
                // Tab labels show the counts from the last totalmap parsed, e.g. unmarkedNum 4
                // gives "未批阅(4)".
                unmarked.setText("未批阅(" + unmarkedNum + ")");
                unsubmitted.setText("未提交(" + unsubmittedNum + ")");
                marked.setText("已批阅(" + markedNum + ")");
                //美化时间字符串，去掉末尾两位
                if (publishTimeStr != null && publishTimeStr.length() > 2) {
                    // Removes the final two characters, e.g. a 19-character time string is cut to
                    // its first 17; values of length 2 or less leave the view unchanged.
                    publishTime.setText(publishTimeStr.substring(0, publishTimeStr.length() - 2));
                }
                if (cutOffTimeStr != null && cutOffTimeStr.length() > 2) {
                    cutOffTime.setText(cutOffTimeStr.substring(0, cutOffTimeStr.length() - 2));
                }
                // With no rows the header and bottom button are hidden and the message depends on
                // which tab is selected; the selection is set by onClick or parseMarkedResult.
                if (list.size() == 0) {
                    titleLayout.setVisibility(View.GONE);
                    titleViewTop.setVisibility(View.GONE);
                    titleViewBottom.setVisibility(View.GONE);
                    mark_btn.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    if (unmarked.isSelected()) {
                        noData.setText("赞，都已经批阅完成了哦！");
                    }
                    if (unsubmitted.isSelected()) {
                        noData.setText("都已经提交了哦！");
                    }
                    if (marked.isSelected()) {
                        noData.setText("当前还没有已批阅学生");
                    }
                } else {
                    // With rows present the button's visibility is left as onClick or
                    // parseMarkedResult set it.
                    noData.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleViewTop.setVisibility(View.VISIBLE);
                    titleViewBottom.setVisibility(View.VISIBLE);
                }
                // Dismissed last, after the views are updated, so the loading dialog covers the
                // whole refresh.
                DialogUtils.getInstance().dismsiDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab reloads only if it was not already selected; the selection and button state
        // below are updated either way, even when the network is down.
        if (v.getId() == R.id.unmarked) { // 点击未批阅按钮
            if (!unmarked.isSelected()) {
                if (Lite.netWork.isNetworkAvailable()) {
                    if (roomworkid != null && classid != null) {
                        DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                rows.clear();
                                // Loads status "1"; getMarkInfo also records it in flag for later
                                // resumes.
                                getMarkInfo("1");
                            }
                        });
                    }
                } else {
                    LibToastUtils.showToast(NewUnmarkedActivity.this, getString(R.string.libpwk_notNet));
                }
            }
            unmarked.setSelected(true);
            unsubmitted.setSelected(false);
            marked.setSelected(false);
            mark_btn.setVisibility(View.VISIBLE);
            // The button text is what the mark_btn branch later checks to choose between batch
            // marking and reminding.
            mark_btn.setText("一键批阅");
        } else if (v.getId() == R.id.unsubmitted) { // 点击未提交按钮
            if (!unsubmitted.isSelected()) {
                if (Lite.netWork.isNetworkAvailable()) {
                    if (roomworkid != null && classid != null) {
                        DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                rows.clear();
                                // Loads status "3", the students who have not submitted.
                                getMarkInfo("3");
                            }
                        });
                    }
                } else {
                    LibToastUtils.showToast(NewUnmarkedActivity.this, getString(R.string.libpwk_notNet));
                }
            }
            unmarked.setSelected(false);
            unsubmitted.setSelected(true);
            marked.setSelected(false);
            mark_btn.setVisibility(View.VISIBLE);
            // This label sends the mark_btn branch to allRemind.
            mark_btn.setText("一键提醒");
        } else if (v.getId() == R.id.marked) { // 点击已批阅按钮
            if (!marked.isSelected()) {
                if (Lite.netWork.isNetworkAvailable()) {
                    if (roomworkid != null && classid != null) {
                        DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                rows.clear();
                                // Loads status "2", the students already marked.
                                getMarkInfo("2");
                            }
                        });
                    }
                } else {
                    LibToastUtils.showToast(NewUnmarkedActivity.this, getString(R.string.libpwk_notNet));
                }
            }
            unmarked.setSelected(false);
            unsubmitted.setSelected(false);
            marked.setSelected(true);
            // No batch action is offered on the marked tab.
            mark_btn.setVisibility(View.GONE);
        } else if (v.getId() == R.id.mark_btn) { // 点击一键批阅&一键提醒按钮
            // The exact label "一键批阅" opens CommentActivity for a batch comment; any other text
            // sends a reminder.
            if (mark_btn.getText().equals("一键批阅")) {
                Intent intent = new Intent(NewUnmarkedActivity.this, CommentActivity.class);
                NewUnmarkedActivity.this.startActivityForResult(intent, REQUEST_CODE);
            } else {
                allRemind();
            }
        } else if (v.getId() == R.id.layoutback || v.getId() == R.id.back) { // 点击返回按钮
            NewUnmarkedActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                switch (resultCode) {
                    // Only RESULT_OK continues; a cancelled comment screen changes nothing.
                    case RESULT_OK:
                        // The comment screen returns a local voice file path, a text comment and
                        // the voice length, 0 when absent.
                        soundpath = data.getStringExtra("localSoundPath");
                        comment = data.getStringExtra("comment");
                        soundLength = data.getIntExtra("soundLength", 0);
                        // Set before allMarked so the onResume that follows this result does not
                        // reload; allMarked reloads the marked tab itself on success.
                        isnetMarkInfo = false;
                        allMarked(soundpath, comment);

                        break;
                }
                break;
            // Result of the send-work screen opened from continue-editing; RESULT_OK closes this
            // screen too.
            case 236:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    //一般批阅
    private void allMarked(final String soundpath, final String comment) {

        // With no network nothing is marked and only a toast is shown.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(NewUnmarkedActivity.this, "无网络连接，请检查网络");
        } else {
            DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, "正在批阅...");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    String soundUrl = null;
                    // The voice file is uploaded first because the marking request needs its URL.
                    // uploadfile returns "" on any failure, and then nothing is marked.
                    if (StringCompat.isNotNull(soundpath)) {
                        soundUrl = uploadfile(NewUnmarkedActivity.this, soundpath); //上传语音
                        if (StringCompat.isNull(soundUrl)) {
                            NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(NewUnmarkedActivity.this, "批阅失败");
                                }
                            });
                            return;
                        }
                    }
                    // Reached with soundUrl null when no voice was recorded, or holding the
                    // uploaded URL.
                    PlatfromItem _p = PlatfromCompat.data();
                    if (_p != null) {
                        final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                                "TSB_ISCHOOL_LCS_SERVER/newwork/markingwork");
                        final com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
                        // classid and roomworkid are the fields set in onResume.
                        _json.put("classid", classid);
                        _json.put("roomworkid", roomworkid);
                        _json.put("comment", comment);
                        if (StringCompat.isNotNull(soundUrl)) {
                            // voicecomment is sent as "url,length", e.g. an uploaded URL with
                            // soundLength 12 becomes "<url>,12".
                            soundUrl += "," + soundLength;
                        }
                        // Without a voice file voicecomment is put as null.
                        _json.put("voicecomment", soundUrl);
                        if (UserType.getInstance().isPushWorkPeopleandClass()) {
                            _json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
                        }

                        String _stringJSON = null;
                        try {
                            String _sendJSON = _json.toJSONString();
                            // If the network drops here, no response is parsed.
                            if (Lite.netWork.isNetworkAvailable()) {
                                byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                                _stringJSON = new String(bytes, "utf-8");
                            }
                            if (StringCompat.isNotNull(_stringJSON)) {
                                // parseMarkedResult dismisses the dialog and shows the outcome on
                                // each of its paths.
                                parseMarkedResult(_stringJSON);
                            }
                        } catch (Exception e) {
                            // A failed request only dismisses the dialog; no toast is shown on
                            // this path.
                            e.printStackTrace();
                            NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                }
                            });
                        }
                    } else {
                        // Without platform data nothing is sent and the dialog is dismissed.
                        NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 一般批阅
     */
    private void parseMarkedResult(String _stringJSON) {
        try {
            JSONObject obj = new JSONObject(_stringJSON);
            int code = obj.getInt("code");
            // On success the marked tab is loaded so the newly marked students appear, and flag
            // becomes "2" through getMarkInfo.
            if (code == 1) { // 批阅成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewUnmarkedActivity.this, "批阅成功");
                        // The reload runs only if the ids from onResume are set; the tab selection
                        // below changes regardless.
                        if (roomworkid != null && classid != null) {
                            DialogUtils.getInstance().lloading(NewUnmarkedActivity.this,
                                    getString(R.string.loading));

                            Lite.tasks.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    rows.clear();
                                    getMarkInfo("2");
                                }
                            });
                        }
                        // Tabs are switched by hand to marked, without passing through onClick, so
                        // no second load starts.
                        unmarked.setSelected(false);
                        unsubmitted.setSelected(false);
                        marked.setSelected(true);
                        mark_btn.setVisibility(View.GONE);
                    }
                });
            } else { // 批阅失败
                // A non-1 code and a malformed reply both end with the same failure toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewUnmarkedActivity.this, "批阅失败");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(NewUnmarkedActivity.this, "批阅失败");
                }
            });
        }
    }

    /**
     * 上传批阅语音
     */
    private String uploadfile(final Context context, String fileSrc) {
        // Defaults to "", which allMarked treats as a failed upload and stops before marking.
        String url = "";
        PlatfromItem _item = PlatfromCompat.data();
        // The upload endpoint comes from platform data, not from the interface URL used by the
        // other requests.
        String _http = _item.getRes_upload();
        try {
            // UriValue.uploadfile2 returns the server's raw JSON text, which is parsed below.
            String JsonStr = UriValue.uploadfile2(context, _http, fileSrc);
            if (StringCompat.isNotNull(JsonStr)) {
                Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc=" + fileSrc);
                JSONObject jsonObject = new JSONObject(JsonStr);
                int code = jsonObject.getInt("code");

                // Only code 1 yields a URL; other codes return "".
                if (code == 1) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // The "url" field is preferred; "pic_src" is used when "url" is absent, and
                    // with neither the result stays "".
                    if (dataObject.has("url")) { //api 接口字段不一致
                        url = dataObject.getString("url");
                    } else if (dataObject.has("pic_src")) {
                        url = dataObject.getString("pic_src");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 一键提醒
     */
    private void allRemind() {
        // Same request pattern as allMarked but with no upload step and no reload after success.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(NewUnmarkedActivity.this, "无网络连接，请检查网络");
        } else {
            DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, "正在提醒...");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlatfromItem _p = PlatfromCompat.data();
                    if (_p != null) {
                        final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                                "TSB_ISCHOOL_LCS_SERVER/newwork/sendremind");
                        final com.alibaba.fastjson.JSONObject _json = new com.alibaba.fastjson.JSONObject();
                        // Only the class and work ids, plus roomclassid in push mode, are sent;
                        // the server decides which students get the reminder.
                        _json.put("classid", classid);
                        _json.put("roomworkid", roomworkid);
                        if (UserType.getInstance().isPushWorkPeopleandClass()) {
                            _json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
                        }
                        String _stringJSON = null;
                        try {
                            String _sendJSON = _json.toJSONString();
                            // If the network drops before posting, nothing is parsed.
                            if (Lite.netWork.isNetworkAvailable()) {
                                byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                                _stringJSON = new String(bytes, "utf-8");
                            }
                            if (StringCompat.isNotNull(_stringJSON)) {
                                parseRemindResult(_stringJSON);
                            }
                        } catch (Exception e) {
                            // A failed request dismisses the dialog without a toast.
                            e.printStackTrace();
                            NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                }
                            });
                        }
                    } else {
                        NewUnmarkedActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 解析一键提醒
     *
     * @param _stringJSON
     */
    private void parseRemindResult(String _stringJSON) {

        try {
            JSONObject obj = new JSONObject(_stringJSON);
            int code = obj.getInt("code");
            // Code 1 shows the success toast; any other code or malformed reply shows the failure
            // toast, and every path dismisses the dialog.
            if (code == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewUnmarkedActivity.this, "提醒成功");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewUnmarkedActivity.this, "提醒失败");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(NewUnmarkedActivity.this, "提醒失败");
                }
            });
        }
    }

    /**
     * task: 获取短信状态
     */
    private void getSMSNum() {
        // Called once from onCreate when the work has started; without network only a toast is
        // shown.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(NewUnmarkedActivity.this, getString(R.string.networkerror));
        } else {
            DialogUtils.getInstance().lloading(NewUnmarkedActivity.this, "正在加载");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlatfromItem platfromItem = PlatfromCompat.data();
                        com.alibaba.fastjson.JSONObject jsonobject = new com.alibaba.fastjson.JSONObject();

                        // The ids come straight from the "classid" and "roomworkid" extras, not
                        // from the fields set in onResume.
                        jsonobject.put("classid", getIntent().getStringExtra("classid"));
                        jsonobject.put("roomworkid", getIntent().getStringExtra("roomworkid"));

                        // platfromItem is used without a null check; any exception here is caught
                        // below, leaving isNetOk unchanged.
                        byte[] responseBytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
                                "TSB_ISCHOOL_LCS_SERVER/newroomwork/getnoticesreadstatus"), jsonobject.toString());
                        String result = new String(responseBytes, "UTF-8");

                        com.alibaba.fastjson.JSONObject jsonResult = com.alibaba.fastjson.JSONObject.parseObject(result);

                        // The counts are read only when code is present and equals 1.
                        if (jsonResult.containsKey("code") && jsonResult.getInteger("code") == 1) {
                            isNetOk = true;
                            com.alibaba.fastjson.JSONObject data = jsonResult.getJSONObject("data");
                            int readcount = data.getInteger("readcount");
                            int unreadcount = data.getInteger("unreadcount");
                            int staycount = data.getInteger("staycount");
                            NewUnmarkedActivity.this.readcount = readcount;
                            // uncount adds unread and pending counts, e.g. readcount 5,
                            // unreadcount 3 and staycount 2 display "已送达5/5".
                            NewUnmarkedActivity.this.uncount = unreadcount + staycount;
                            com.alibaba.fastjson.JSONArray jsonArray = data.getJSONArray("result");
                            // The raw result array is stored in the table cache under
                            // "SMSJSONNEWUNMARK"; onDestroy deletes that key.
                            Lite.tableCache.saveString("SMSJSONNEWUNMARK", jsonArray.toJSONString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted after the try in every case, so the loading dialog is dismissed
                    // whether or not the request succeeded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            // The text is updated only when isNetOk is true, using the counts
                            // stored above.
                            if (isNetOk) {
                                sms_num.setText("已送达" + readcount + "/" + uncount);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes the delivery data cached by getSMSNum; a failure here is printed and does
            // not block destruction.
            Lite.tableCache.deleteValue("SMSJSONNEWUNMARK");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
