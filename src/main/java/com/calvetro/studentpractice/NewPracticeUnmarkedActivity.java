/*
 * Lists the students of one practice paper in three tabs (unmarked, unsubmitted, marked), opens a
 * chosen student's paper, and holds the one-key mark and remind actions behind mark_btn. Each tab
 * load runs on a Lite.tasks worker: getMarkInfo posts the tab's status code, parseResult collects
 * rows into the rows buffer, and callMakeUI copies that buffer into the adapter's list on the main
 * thread and picks the empty-state text from the selected tab. The flag field carries the current
 * status through these steps and into the item click handler. One-key marking goes from
 * CommentActivity through onActivityResult to allMarked, which may upload a recording first and
 * then reloads the marked tab.
 */
package com.calvetro.studentpractice;

import android.annotation.SuppressLint;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.calvetro.newwork.CommentActivity;
import com.calvetro.newwork.NewTearchSendWorkActivity;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.tool.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewPracticeUnmarkedActivity extends ToolsBaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView publishTime;
    private TextView cutOffTime;
    private RelativeLayout layoutback;
    private TextView unmarked;
    private TextView unsubmitted;
    private TextView marked;
    private ListView listView;
    private TextView mark_btn;
    private NewPracticeUnmarkedListAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<Studentworkdata> list = new ArrayList<Studentworkdata>();
    // 子线程取到的行，在主线程换进 list（适配器的数据只在主线程改）
    private List<Studentworkdata> rows = new ArrayList<Studentworkdata>();

    /**
     * Text comment returned by CommentActivity; it is passed on to allMarked as the marking
     * comment.
     */
    private String comment;
    private TextView noData;
    private String classid;
    private String soundpath;
    private String roomworkid;
    /**
     * Set by the item click worker from the exam-info response and read by the following UI
     * runnable as the "dopaper" extra.
     */
    String dopaperid = null;
    private LinearLayout titleLayout;
    private ImageView titleViewTop;
    private ImageView titleViewBottom;
    private TextView studentRank;
    /**
     * The current status is also written into each loaded row's stats, so rows from tab "3" get
     * stats 3 and the item click ignores them.
     */
    String flag = "1"; //1未批阅 2已批阅 3未提交
    /**
     * Carries the outcome of a background request to the runOnUiThread block that follows it; both
     * the paper fetch and the continue-editing fetch reuse it.
     */
    private boolean isNetOk;
    /**
     * Gates the reload in onResume; it is cleared once one-key marking starts so returning from
     * CommentActivity does not start a second load.
     */
    boolean isnetMarkInfo = true;
    /**
     * Request code for CommentActivity; the continue-editing screen uses the literal 236 instead.
     */
    final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_new_unmarked_practice);

        title = (TextView) findViewById(R.id.title);
        String className = getIntent().getStringExtra("pointname");
        if (className != null) {
            title.setText(className);
        }
        publishTime = (TextView) findViewById(R.id.publish_time);
        cutOffTime = (TextView) findViewById(R.id.cut_off_time);
        unmarked = (TextView) findViewById(R.id.unmarked);
        unsubmitted = (TextView) findViewById(R.id.unsubmitted);
        marked = (TextView) findViewById(R.id.marked);
        mark_btn = (TextView) findViewById(R.id.mark_btn);
        // The button starts hidden, and every tab switch also sets it to GONE.
        mark_btn.setVisibility(View.GONE);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleViewTop = (ImageView) findViewById(R.id.title_view_top);
        titleViewBottom = (ImageView) findViewById(R.id.title_view_bottom);
        studentRank = (TextView) findViewById(R.id.student_rank);
        // The unmarked tab starts selected to match the initial flag "1", so the first load in
        // onResume and the empty-state text agree.
        unmarked.setSelected(true);
        unmarked.setOnClickListener(this);
        unsubmitted.setOnClickListener(this);
        marked.setOnClickListener(this);
        mark_btn.setOnClickListener(this);
        noData = (TextView) findViewById(R.id.tv_no_data);
        listView = (ListView)findViewById(R.id.mark_LV);
        TextView media_score = (TextView) findViewById(R.id.media_score);
        TextView all_score = (TextView) findViewById(R.id.all_score);
        media_score.setVisibility(View.GONE);
        all_score.setVisibility(View.GONE);
        // Reports the screen visit off the main thread; any exception is printed and dropped so
        // the screen is not affected.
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
        // 点击学生作业，跳转阅读作业页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int i,
                                    long arg3) {
                // Rows in the unsubmitted tab carry stats 3 (set in parseResult), so tapping them
                // does nothing.
                if (list.get(i).getStats() != 3) {
                    //3未提交
                    String studentId = list.get(i).getUserid();
                    // When childPackageType returns 5 for this student, the paper is not fetched;
                    // an activity named by class string is opened with the child id and state "2"
                    // instead.
                    if(UserType.getInstance().childPackageType(studentId,5) == 5){
                        Intent intent = new Intent();
                        intent.setClassName(NewPracticeUnmarkedActivity.this, "com.calvetro.phonegap.TaoCanActivity");
                        intent.putExtra("childId", studentId);
                        String state = "2";
                        intent.putExtra("state",state);
                        startActivity(intent);
                    }else {
                        // Network is checked before the loading dialog appears, so no dialog is
                        // left open when offline.
                        if (!Lite.netWork.isNetworkAvailable()) {
                            LibToastUtils.showToast(NewPracticeUnmarkedActivity.this, "网络未连接");
                            return;
                        }
                        DialogUtils.getInstance().lloading(NewPracticeUnmarkedActivity.this, "正在获取试卷");
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the row by the captured position on the worker thread,
                                // relying on list not being replaced before this runs.
                                String studentId = list.get(i).getUserid();
                                PlatfromItem platfrom = PlatfromCompat.data();
                                if (platfrom != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("paperid", roomworkid);
                                        jsonObject.put("stuid", studentId);
                                        byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(platfrom.getInterfaceurl_java(), "/TSB_ISCHOOL_EXAM_SERVER/stuexam/getexaminfo"), jsonObject.toString());
                                        String _result = new String(bytes, "UTF-8");
                                        JSONObject jsonObjectResult = JSON.parseObject(_result);
                                        // Success requires a "code" key equal to 1; any other
                                        // shape, including a missing "data" object that throws
                                        // below, ends with isNetOk false and a failure toast.
                                        if (jsonObjectResult != null && jsonObjectResult.containsKey("code") && jsonObjectResult.getInteger("code") == 1) {
                                            isNetOk = true;
                                            String depid = jsonObjectResult.getJSONObject("data").getString("depid");
                                            dopaperid = depid;
                                        } else {
                                            isNetOk = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isNetOk = false;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog is dismissed on both outcomes before
                                            // deciding whether to navigate.
                                            DialogUtils.getInstance().dismsiDialog();
                                            if (isNetOk) {
                                                Intent intent = new Intent();
                                                intent.setClassName(NewPracticeUnmarkedActivity.this, "com.calvetro.phonegap.NewStudentPracticeWorkActivity");
                                                intent.putExtra("role", 2);
                                                // read_work is "true" for flag "1" and "2"; with
                                                // flag "3" the extra is left out, although such rows
                                                // never reach here.
                                                if ("1".equals(flag)) {
                                                    intent.putExtra("read_work", "true");
                                                } else if ("2".equals(flag)) {
                                                    intent.putExtra("read_work", "true");
                                                }
                                                // stats is 2 only from the marked tab; the unmarked
                                                // tab sends 1.
                                                if ("2".equals(flag)) {
                                                    intent.putExtra("stats", 2);
                                                } else {
                                                    intent.putExtra("stats", 1);
                                                }
                                                // The paper id sent as "anuuid" is the one read from
                                                // the "paperid" extra in onResume, so this depends
                                                // on onResume having run first.
                                                intent.putExtra("anuuid", roomworkid);
                                                intent.putExtra("examtype", "2");
                                                intent.putExtra("paper_name", getIntent().getStringExtra("pointname"));
                                                intent.putExtra("dopaper", dopaperid);
                                                intent.putExtra("stuid", list.get(i).getUserid());
                                                startActivity(intent);
                                            } else {
                                                LibToastUtils.showToast(NewPracticeUnmarkedActivity.this, "获取试卷失败");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });

        // 处理页头数据
        RelativeLayout continue_editing_layout = (RelativeLayout) findViewById(R.id.continue_editing_layout);
        LinearLayout statwork_layout = (LinearLayout)findViewById(R.id.statwork_layout);

        String starttime = getIntent().getStringExtra("starttime");
        String endtime = getIntent().getStringExtra("endtime");

        // This layout visibility is overridden again after the listener setup below, so the screen
        // ends with the statistics row visible.
        continue_editing_layout.setVisibility(View.VISIBLE);
        statwork_layout.setVisibility(View.GONE);
        // Parsing and reformatting with the same pattern normalises the text to minutes;
        // SimpleDateFormat.parse stops after the pattern, so any trailing seconds in the extra are
        // dropped.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 时间格式化格式
        try {
            // A null or unparseable start or end throws here and is caught, leaving both time
            // fields unset because setText only runs after both parse.
            Date startdate = sdf.parse(starttime);
            String startfor = sdf.format(startdate);
            Date endDate = sdf.parse(endtime);
            String endfor = sdf.format(endDate);
            publishTime.setText(startfor);
            cutOffTime.setText(endfor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.continue_editing_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!Lite.netWork.isNetworkAvailable()) {
                    ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "网络未连接");
                    return;
                }
                DialogUtils.getInstance().lloading(NewPracticeUnmarkedActivity.this, "正在获取作业");
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PlatfromItem platfrom = PlatfromCompat.data();
                        if (platfrom != null) {
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                            // The continue-editing request uses the "workid" and "classid" extras,
                            // not the "paperid" extra used by the tab loads.
                            jsonObject.put("roomworkid", getIntent().getStringExtra("workid"));
                            jsonObject.put("classid", getIntent().getStringExtra("classid"));
                            try {
                                byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(platfrom.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/editroomwork"), jsonObject.toString());
                                String string = new String(bytes, "UTF-8");
                                Previewworkresultbean<StuWorkPackageData> studentinfo = JSON.parseObject(bytes, new TypeReference<Previewworkresultbean<StuWorkPackageData>>() {
                                }.getType());
                                // The parsed package is cached under a fixed key before the code
                                // is checked, so the next screen reads it from WorkCache rather
                                // than from an extra.
                                WorkCache mWorkCache = WorkCache.getInstance(WorkCacheEntry.class);
                                mWorkCache.saveObjectData("StuWorkPackageData", studentinfo.getData());
                                int code = studentinfo.getCode();
                                if (code == 1) {
                                    isNetOk = true;
                                } else {
                                    isNetOk = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                isNetOk = false;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().dismsiDialog();
                                    if (isNetOk) {
                                        Intent intent = new Intent(NewPracticeUnmarkedActivity.this, NewTearchSendWorkActivity.class);
                                        intent.putExtra("unStartr", true);
                                        intent.putExtra("roomworkid", getIntent().getStringExtra("workid"));
                                        intent.putExtra("classid", getIntent().getStringExtra("classid"));
                                        intent.putExtra("subjectId", getIntent().getStringExtra("subjectId"));
                                        intent.putExtra("pointname", getIntent().getStringExtra("pointname"));
                                        // Started with request code 236; onActivityResult finishes
                                        // this screen as well when that screen returns RESULT_OK.
                                        startActivityForResult(intent, 236);
                                    }
                                }
                            });

                        }
                    }
                });

            }
        });
        // These final visibilities win over the ones set above, hiding the continue-editing row.
        continue_editing_layout.setVisibility(View.GONE);
        statwork_layout.setVisibility(View.VISIBLE);
        // adapter is null on a fresh create, so it is always built here around the shared list.
        if (adapter == null) {
            adapter = new NewPracticeUnmarkedListAdapter(this, list);
        }
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first, reloading whichever tab flag names so
        // returning from a student's paper shows fresh rows.
        if (isnetMarkInfo) {
            if (!Lite.netWork.isNetworkAvailable()) {
                LibToastUtils.showToast(this, getString(R.string.libpwk_notNet));
                return;
            }
            // roomworkid is taken from the "paperid" extra; when it is null no load starts and the
            // list stays empty.
            roomworkid = getIntent().getStringExtra("paperid");

            if (roomworkid != null) {
                DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // rows is cleared on the worker just before the request, so each load
                        // starts from an empty buffer.
                        rows.clear();
                        getMarkInfo(flag);
                    }
                });
            }
        }

    }

    // 获取批阅作业信息
    private void getMarkInfo(String workstatus) {
        // Assigning flag here keeps it in step with the status actually requested, which
        // parseResult and the item click read later.
        flag = workstatus;
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            final String _url 	= StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_EXAM_SERVER/testpaper/clazzuserlistparent");
            JSONObject _json = new JSONObject();
            _json.put("paperid", roomworkid);
            _json.put("status", workstatus);
            // Only the first page of up to 1000 rows is requested; the result is not paged
            // further.
            _json.put("curpage", 1);
            _json.put("pagesize", 1000);
            String _stringJSON = null;
            try {
                String _sendJSON = _json.toJSONString();
                // The network is checked again on the worker; if it is lost, no response is read
                // and parseResult is not called.
                if (Lite.netWork.isNetworkAvailable()) {
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResult(_stringJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a failed request the list is refreshed from the just-cleared buffer, so the
                // tab shows its empty-state text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callMakeUI();
                        DialogUtils.getInstance().dismsiDialog();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callMakeUI();
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        }
    }

    /**
     * Parses the list response and appends any rows to rows; every branch ends in callMakeUI, so
     * the loading dialog always closes once a response was read.
     */
    private void parseResult( String _stringJSON) {
        try {
            JSONObject obj = JSONObject.parseObject(_stringJSON);
            // A missing "code" makes getInteger return null, and unboxing it throws; the catch
            // below still refreshes the UI.
            if (obj.getInteger("code") == 1) {
                JSONObject data = obj.getJSONObject("data");
                if (data != null) {
                    if (adapter != null) {
                        // The adapter learns the status before the rows arrive, so the next
                        // notifyDataSetChanged renders them for the right tab.
                        adapter.setWorkstatus(flag);
                    }
                    if (data.getJSONArray("dataList") != null) {
                        JSONArray jsonArray = data.getJSONArray("dataList");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<Studentworkdata> _newList = JSON.parseObject(jsonArray.toJSONString(), new TypeReference<List<Studentworkdata>>() {});
                            for (Studentworkdata studentworkdata : _newList) {
                                // Stamps each row with the numeric tab status, e.g. flag "3" gives
                                // stats 3, which the item click uses to skip unsubmitted students.
                                studentworkdata.setStats(Integer.parseInt(flag));
                            }
                            rows.addAll(_newList);
                        }
                    }
                    callMakeUI();
                } else {
                    callMakeUI();
                }
            } else {
                callMakeUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callMakeUI();
        }
    }

    /**
     * Publishes the buffered rows to the adapter and updates the header and empty state on the
     * main thread.
     */
    private void callMakeUI() {
        // The copy is taken on the calling thread, so the UI runnable works from a fixed snapshot
        // even if rows is cleared by a later load.
        final List<Studentworkdata> shown = new ArrayList<Studentworkdata>(rows);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.clear();
                list.addAll(shown);
                if (adapter != null && list != null) {
                    adapter.notifyDataSetChanged();
                }
                // Tab labels are reset to plain names each time; no counts are added here.
                unmarked.setText("未批阅");
                unsubmitted.setText("未提交");
                marked.setText("已批阅");
                if (list.size() == 0) {
                    titleLayout.setVisibility(View.GONE);
                    titleViewTop.setVisibility(View.GONE);
                    titleViewBottom.setVisibility(View.GONE);
                    mark_btn.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    // The empty-state text follows the selected tab; onClick selects the tab right
                    // away, before its load finishes, so the text matches the tab just tapped.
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
                    noData.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleViewTop.setVisibility(View.VISIBLE);
                    titleViewBottom.setVisibility(View.VISIBLE);
                }
                DialogUtils.getInstance().dismsiDialog();

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab reloads only when it was not already selected, and its selection is updated
        // whether or not the network is available.
        if (view.getId() == R.id.unmarked) { //未批阅
            if (!unmarked.isSelected()) {
                if (!Lite.netWork.isNetworkAvailable()) {
                    LibToastUtils.showToast(this, getString(R.string.libpwk_notNet));
                } else {
                    if (roomworkid != null) {
                        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                rows.clear();
                                getMarkInfo("1");
                            }
                        });
                    }
                }
            }
            unmarked.setSelected(true);
            unsubmitted.setSelected(false);
            marked.setSelected(false);
            mark_btn.setVisibility(View.GONE);
            // The button text doubles as a mode flag: the mark_btn branch below compares against
            // this exact string.
            mark_btn.setText("一键批阅");
        } else if (view.getId() == R.id.unsubmitted) { //未提交
            if (!unsubmitted.isSelected()) {
                if (!Lite.netWork.isNetworkAvailable()) {
                    LibToastUtils.showToast(this, getString(R.string.libpwk_notNet));
                } else {
                    if (roomworkid != null) {
                        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                rows.clear();
                                getMarkInfo("3");
                            }

                        });
                    }
                }
            }
            unmarked.setSelected(false);
            unsubmitted.setSelected(true);
            marked.setSelected(false);
            mark_btn.setVisibility(View.GONE);
            // Any text other than "一键批阅" makes the button send the remind request.
            mark_btn.setText("一键提醒");
        } else if (view.getId() == R.id.marked) { //已批阅
            if (!marked.isSelected()) {
                if (!Lite.netWork.isNetworkAvailable()) {
                    LibToastUtils.showToast(this, getString(R.string.libpwk_notNet));
                } else {
                    if (roomworkid != null) {
                        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                rows.clear();
                                getMarkInfo("2");
                            }
                        });
                    }
                }
            }
            unmarked.setSelected(false);
            unsubmitted.setSelected(false);
            marked.setSelected(true);
            // The marked tab leaves the button text unchanged from the previous tab.
            mark_btn.setVisibility(View.GONE);
        } else if (view.getId() == R.id.mark_btn) {

            if (mark_btn.getText().equals("一键批阅")) {
                Intent intent = new Intent(this, CommentActivity.class);
                // CommentActivity's result comes back in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                allRemind();
            }
        } else if (view.getId() == R.id.layoutback || view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    // On RESULT_OK the returned intent is expected to be non-null; its recording
                    // path and comment are kept in fields before marking starts.
                    soundpath = data.getStringExtra("localSoundPath");
                    comment = data.getStringExtra("comment");
                    // onActivityResult runs before onResume, so clearing the flag here stops
                    // onResume from reloading while marking is in progress.
                    isnetMarkInfo = false;
                    allMarked(soundpath, comment);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 236){
            // Any other result from the editing screen leaves this screen open.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    // 一键批阅
    private void allMarked(final String soundpath, final String comment) {
        // Network is checked before the loading dialog is shown, so no dialog is left open when
        // offline.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(this, "无网络连接，请检查网络");
            return;
        }
        DialogUtils.getInstance().lloading(this, "正在批阅...");
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                String soundUrl = null;
                // The recording is uploaded on this worker thread before the marking request, and
                // only when a path was given. A failed upload yields "", and then nothing is
                // marked.
                if (StringCompat.isNotNull(soundpath)) {
                    soundUrl = uploadfile(NewPracticeUnmarkedActivity.this, soundpath);
                    if (StringCompat.isNull(soundUrl)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "批阅失败");
                            }
                        });
                        return;
                    }
                }
                PlatfromItem _p = PlatfromCompat.data();
                if (_p != null) {
                    // The request carries the paper id, the text comment and the uploaded
                    // recording URL; with no recording soundUrl stays null, and fastjson leaves
                    // null values out of toJSONString by default.
                    final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/markingwork");
                    JSONObject _json = new JSONObject();
                    _json.put("classid", classid);
                    _json.put("roomworkid", roomworkid);
                    _json.put("comment", comment);
                    _json.put("voicecomment", soundUrl);
                    String _stringJSON = null;
                    try {
                        String _sendJSON = _json.toJSONString();
                        // If the network drops before the post, no response is read and
                        // parseMarkedResult is not called.
                        if (Lite.netWork.isNetworkAvailable()) {
                            byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                            _stringJSON = new String(bytes, "utf-8");
                        }
                        if (StringCompat.isNotNull(_stringJSON)) {
                            parseMarkedResult(_stringJSON);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the marking response into a toast; on success it also switches to the marked tab and
     * reloads it with status "2".
     */
    private void parseMarkedResult(String _stringJSON) {
        try {
            JSONObject data = JSONObject.parseObject(_stringJSON);
            // A missing "code" throws on unboxing and is handled by the catch as a failure.
            if (data.getInteger("code") ==1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "批阅成功");
                        if (roomworkid != null) {
                            // The reload is posted before the tab flags change below, but its UI
                            // update is queued later, so the marked tab is selected by the time
                            // callMakeUI picks the empty-state text.
                            DialogUtils.getInstance().lloading(NewPracticeUnmarkedActivity.this, getString(R.string.loading));
                            Lite.tasks.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    rows.clear();
                                    getMarkInfo("2");
                                }
                            });
                        }
                        unmarked.setSelected(false);
                        unsubmitted.setSelected(false);
                        marked.setSelected(true);
                        mark_btn.setVisibility(View.GONE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "批阅失败");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "批阅失败");
                }
            });
        }
    }

    /**
     * Uploads a local file and returns its remote address, or "" when the response is empty, has a
     * code other than 1, or lacks both keys.
     */
    private String uploadfile(Context context,final String fileSrc) {
        String url="";
        PlatfromItem _item = PlatfromCompat.data();
        // Reads the upload endpoint from the platform item.
        String _http = _item.getRes_upload();
        try {
            String JsonStr = UriValue.uploadfile2(context, _http, fileSrc);
            if (StringCompat.isNotNull(JsonStr)) {
                Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc=" + fileSrc);
                // This response is parsed with org.json, whose getInt and getJSONObject throw on
                // missing keys; the catch returns the empty default.
                org.json.JSONObject jsonObject=new org.json.JSONObject(JsonStr);
                if (jsonObject.getInt("code") == 1) {
                    org.json.JSONObject dataObject=jsonObject.getJSONObject("data");
                    // "url" is preferred; "pic_src" is used only when "url" is absent.
                    if(dataObject.has("url")){
                        url=dataObject.getString("url");
                    }else if(dataObject.has("pic_src")){
                        url = dataObject.getString("pic_src");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 一键提醒
     */
    private void allRemind() {
        // Same shape as allMarked without an upload: network check, dialog, worker post, then
        // parseRemindResult on the reply.
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(this, "无网络连接，请检查网络");
            return;
        }
        DialogUtils.getInstance().lloading(this, "正在提醒...");
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatfromItem _p = PlatfromCompat.data();
                if (_p != null) {
                    // Only the class id and paper id are sent; the server decides which students
                    // get the reminder.
                    final String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/sendremind");
                    JSONObject _json = new JSONObject();
                    _json.put("classid", classid);
                    _json.put("roomworkid", roomworkid);
                    String _stringJSON = null;
                    try {
                        String _sendJSON = _json.toJSONString();
                        // When the network is lost before the post, no response is read and
                        // parseRemindResult is not called.
                        if (Lite.netWork.isNetworkAvailable()) {
                            byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                            _stringJSON = new String(bytes, "utf-8");
                        }
                        if (StringCompat.isNotNull(_stringJSON)) {
                            parseRemindResult(_stringJSON);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.getInstance().dismsiDialog();
                            }
                        });
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the remind reply to a success or failure toast; both paths close the loading dialog.
     */
    private void parseRemindResult(String _stringJSON) {
        try {
            org.json.JSONObject data = new org.json.JSONObject(_stringJSON);
            // org.json getInt throws when "code" is missing or not numeric, which lands in the
            // catch and shows the failure toast.
            if (data.getInt("code") ==1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "提醒成功");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "提醒失败");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    ToastUtils.showToast(NewPracticeUnmarkedActivity.this, "提醒失败");
                }
            });
        }
    }

}
