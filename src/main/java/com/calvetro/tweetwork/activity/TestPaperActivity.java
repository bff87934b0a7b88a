/*
 * Hosts the screen where a teacher picks a subject and classes, then attaches one or more test
 * papers and an optional topic before passing them on to a publishing screen. The chosen subject
 * and classes live in ClasslistCache under the key "Data", written by netLastSelectInfo or,
 * presumably, by the class picker. onActivityResult, the select_topic check, toSelectPaper and
 * selectPicTop all read that key back. Papers come back from a picker screen as JSON in
 * Lite.diskCache under "NEWWORK" and are kept as WorkAttachBean entries in a list shared with the
 * adapter. isPushWork is rerun after each change and recolors the publish button, and
 * ClasslistCache is cleared when the screen is left or destroyed.
 */
package com.calvetro.tweetwork.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.Classlist;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.tweetwork.NetWorkUtils;
import com.calvetro.tweetwork.adapter.TestPaperAdapter;
import com.calvetro.tweetwork.cache.ClasslistCache;
import com.calvetro.tweetwork.model.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestPaperActivity extends ToolsBaseActivity implements  View.OnClickListener,AdapterView.OnItemClickListener{
    String TAG = TestPaperActivity.class.getSimpleName();
    private ListView listView;
    private TestPaperAdapter testPaperAdapter;
    private TextView select_subject_tv;
    /**
     * Id of the subject currently selected, kept so onActivityResult can tell when the user
     * switches to a different subject and drop the papers and topic chosen for the old one.
     */
    private  String subjectId=null;
    /**
     * Attached papers; the same list object is handed to TestPaperAdapter, so adding or changing
     * entries here and then calling notifyDataSetChanged is how the list view is refreshed.
     */
    private List<WorkAttachBean> selectimg_and_sound_Array = new ArrayList<WorkAttachBean>();
    /**
     * True only when the selected subject has at least one selected student, that is when the
     * summed getSelectNum of its classes is above zero; paper and topic picking and publishing all
     * require it.
     */
    boolean isSelectUser =false;
    private RelativeLayout no_work_layout;
    private String  subjectName;

    /**
     * Shows the chosen topic name; its tag holds the topic's pointId and is reset to null when the
     * topic no longer fits the selection.
     */
    private TextView topic_classname;
    /**
     * Publish button; isPushWork colors it to show whether publishing is allowed.
     */
    private TextView goto_layout;
    /**
     * Wires the views, binds the shared paper list to the adapter, and reloads the last teaching
     * selection from the network when a saved-selection marker exists for the logged-in user.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_activity_testpaper);
        listView = (ListView) findViewById(R.id.commit_listView);
        listView.setOnItemClickListener(this);
                select_subject_tv = (TextView) findViewById(R.id.select_subject_tv);
        no_work_layout = (RelativeLayout) findViewById(R.id.no_work_layout);
        goto_layout=(TextView)findViewById(R.id.goto_layout);

        topic_classname = (TextView) findViewById(R.id.topic_classname);
        // The empty-state layout starts visible because no paper is attached yet; this call also
        // greys out the publish button.
        no_work_layout_VisibLE(View.VISIBLE);

        // Opens the class picker with request code 899; its result is handled in onActivityResult,
        // which rereads "Data" from ClasslistCache.
        findViewById(R.id.select_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestPaperActivity.this, SelectClassActivityLike.class);
                startActivityForResult(intent, 899);
            }
        });

        findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation first, since the attached papers have not been
                // published yet.
                new CommomDialog(TestPaperActivity.this, R.style.defaultTheme, "作业还未发布,确定离开？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            finish();
                            // finish() only schedules the close, so the cache is still cleared
                            // here; onDestroy clears it again.
                            ClasslistCache.deleteAll();
                        }
                    }
                }).show();

            }
        });

        goto_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless at least one paper is attached and students are selected.
                if (isPushWork()) {
                    // Hands the attachment list to the publishing screen through the shared cache
                    // under "push_data" instead of the intent.
                    ClasslistCache.saveObjectData("push_data", selectimg_and_sound_Array);
                    Intent intent = new Intent(TestPaperActivity.this, OralAssignmentPushActivity.class);
                    // The topic's pointId is forwarded as "pointed" only when a topic tag is
                    // present.
                    if (topic_classname != null && StringCompat.isNotNull(String.valueOf(topic_classname.getTag()))) {
                        intent.putExtra("pointed", String.valueOf(topic_classname.getTag()));
                    }

                    intent.putExtra("TitleName", "试题作业");
                    // The subject name comes from the tag set when the subject was chosen.
                    intent.putExtra("subjectName", String.valueOf(select_subject_tv.getTag()));
                    // A RESULT_OK from the publishing screen makes onActivityResult close this
                    // screen too.
                    startActivityForResult(intent, GOTO);
                }
            }
        });



        findViewById(R.id.left_view).setOnClickListener(this);
        findViewById(R.id.right_view).setOnClickListener(this);
        findViewById(R.id.select_topic).setOnClickListener(this);
        // The adapter gets the live list, not a copy, so later changes show up after
        // notifyDataSetChanged.
        testPaperAdapter = new TestPaperAdapter(this, 1, selectimg_and_sound_Array, true);
        listView.setAdapter(testPaperAdapter);
        isPushWork();

        //是否优先加载上一次选择信息
        LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        // The saved-selection marker is keyed by the user's sid plus "SAVECHECK"; with no login
        // the key stays null.
        String useridkey = null;
        if (loginResult != null) {
            useridkey = loginResult.getSid() + "SAVECHECK";
        }
        String lsatcheck = Lite.tableCache.readString(useridkey);
        // Only a non-empty marker triggers the network reload; otherwise the user must pick
        // classes by hand.
        if (StringCompat.isNotNull(lsatcheck)) {
            netLastSelectInfo();
        }
    }


    /**
     * Fetches the user's last teaching selection on a background task, applies it on the UI thread
     * and stores the whole list in ClasslistCache as "Data"; without a network it only shows a
     * toast.
     */
    private void netLastSelectInfo() {
        if (Lite.netWork.isNetworkAvailable()) {
            // The network call runs off the UI thread; only the view updates are posted back with
            // runOnUiThread.
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    String userid = null;
                    if (loginResult != null) {
                        userid = loginResult.getSid();
                    }
                    //调用接口
                    final List<Data> _array = new NetWorkUtils().netPrepublicsubjectandstaff(userid);
                    //活动没有结束
                    if (!isFinishing() && !(Build.VERSION.SDK_INT >= 17 && TestPaperActivity.this.isDestroyed())) {
                        // View updates are skipped when the activity is finishing or destroyed;
                        // isDestroyed exists only from API 17, hence the version guard.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first Data marked isSelect is applied; e.g. classes
                                // with 20 and 15 selected students give num 35 and a label of
                                // subject name plus "/35人".
                                int num = 0;
                                if (_array != null && _array.size() > 0) {
                                    for (Data data1 : _array) {
                                        if (data1.isSelect()) {
                                            subjectId = data1.getSubjectid();
                                            List<com.calvetro.enty.Classlist> classlist = data1.getClasslist();
                                            if (classlist != null && classlist.size() > 0) {
                                                for (com.calvetro.enty.Classlist _classlist : classlist) {
                                                    num += _classlist.getSelectNum();
                                                }
                                            }
                                            select_subject_tv.setText(data1.getSubjectname() + "/" + String.valueOf(num) + "人");
                                            select_subject_tv.setTag(data1.getSubjectname());
                                            subjectName = data1.getSubjectname();
                                            break;
                                        }
                                    }
                                    // With no selected students, isSelectUser goes false and
                                    // picking papers is blocked.
                                    if (num > 0) {
                                        isSelectUser = true;
                                    } else {
                                        isSelectUser = false;
                                    }
                                    //保存任教信息
                                    ClasslistCache.saveObjectData("Data", _array);
                                }
                                // Runs even when the list is empty or null, so the publish button
                                // color always matches the state.
                                isPushWork();
                            }
                        });
                    }
                }
            });
        } else {
            // Nothing is cached in this branch, so "Data" is left as it was.
            ToastUtils.showToast(this, getString(R.string.network_error));
        }
    }

    /**
     * 是否显示顶部布局
     * @param VISIBLE
     */
    public void no_work_layout_VisibLE(int  VISIBLE){
        // Each visibility change also refreshes the publish button, because it is called exactly
        // when the paper list is cleared or gains an entry.
        no_work_layout.setVisibility(VISIBLE);
        isPushWork();
    }

    /**
     * Returns true and colors the button orange only when papers are attached and students are
     * selected; otherwise it greys the button and returns false.
     */
    private boolean isPushWork() {
        boolean isPush = false;
        if(selectimg_and_sound_Array.size()>0&&isSelectUser){
            goto_layout.setTextColor(Color.parseColor("#f9b64a"));
            isPush = true;
        }else{
            goto_layout.setTextColor(Color.parseColor("#dddddd"));
        }
        return isPush;
    }

    /**
     * Request code for the publishing screen; 899 is the class picker and PaperIntent is shared by
     * the paper and topic pickers.
     */
    final  int LOC_VIDEO_CODE = 123456,CHOOSE_PIC = 654321 ,GOTO=36589;
    @Override
    public void onClick(View v) {

        // left_view and right_view both open the paper picker, with isChapterWork true and false
        // respectively; select_topic opens topic selection.
        int id = v.getId();
        if (id == R.id.left_view) {

                // papernum starts at 1 to count the paper about to be added; with six papers of
                // attachtype 5 already attached it reaches 7, so the limit of six is enforced.
                int papernum = 1;
                if (selectimg_and_sound_Array != null && selectimg_and_sound_Array.size() > 0) {
                    for (WorkAttachBean workAttachBean_id : selectimg_and_sound_Array) {
                        if(workAttachBean_id.getAttachtype() == 5)
                        papernum++;
                    }
                }
                if (papernum > 6) {
                    LibToastUtils.showToast(this, "最多只能添加6份试卷");
                } else {
                    // Picking papers requires a teaching selection with students, as computed in
                    // isSelectUser.
                    if(isSelectUser) {
                        toSelectPaper(true);
                    }else{
                         ToastUtils.showToast(this,"请先选择任教信息");
                    }
                }
        } else if (id == R.id.right_view) {
                // Same six-paper limit as above, counting only entries of attachtype 5.
                int papernum = 1;
                if (selectimg_and_sound_Array != null && selectimg_and_sound_Array.size() > 0) {
                    for (WorkAttachBean workAttachBean_id : selectimg_and_sound_Array) {
                        if(workAttachBean_id.getAttachtype() == 5)
                            papernum++;
                    }
                }
                if (papernum > 6) {
                    LibToastUtils.showToast(this, "最多只能添加6份试卷");
                } else {
                    if(isSelectUser) {
                        toSelectPaper(false);
                    }else {
                        ToastUtils.showToast(this, "请先选择任教信息");
                    }
                }
        } else if (id == R.id.select_topic) {
                if(isSelectUser) {
                    // Relies on "Data" having been stored in ClasslistCache, which holds whenever
                    // isSelectUser was set to true.
                    List<Data> _data = (List<Data>) ClasslistCache.readObject("Data");
                    String versionid = null;
                    for (Data data : _data) {
                        if (data.isSelect()) {
                            List<com.calvetro.enty.Classlist> classlist = data.getClasslist();
                            if (classlist != null && classlist.size() > 0) {
                                for (com.calvetro.enty.Classlist _classlist : classlist) {
                                    if (_classlist.getSelectNum() > 0) {
                                        // The first selected class with a version id becomes the
                                        // reference; e.g. versions A, A, B stop at the third class
                                        // with a toast and no topic picker.
                                        if (StringCompat.isNull(versionid)) {
                                            versionid = _classlist.getVersionid();
                                        }
                                        if (StringCompat.isNotNull(versionid)) {
                                            if (!versionid.equals(_classlist.getVersionid())) {
                                                ToastUtils.showToast(this, "您选的班级中有多个教学版本");
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // Only the first selected subject is checked, matching how the label
                            // was chosen.
                            break;
                        }
                    }

                    // Reached only when every selected class shares one teaching version.
                    selectPicTop();
                }else{
                    ToastUtils.showToast(this,"请先选择任教信息");
                }

        } else if (id == R.id.startToSay) {
        } else if (id == R.id.changePic) {
        } else if (id == R.id.camera_btn) {
        }
    }


    /**
     * Builds a JSON request from the selected subject, its first class's grade, platform URLs and
     * the teacher id, then opens the paper picker under PaperIntent; any exception is printed and
     * nothing is opened.
     */
    private void toSelectPaper(boolean isChapterWork) {
        try {
            String subjectid = null;
            String gradeid = null;
            String gradenum = null;
            // Values come from the first Data marked isSelect; if none is marked, subjectid,
            // gradeid and gradenum stay null.
            List<Data> _data = (List<Data>) ClasslistCache.readObject("Data");
            if (_data != null && _data.size() > 0) {
                for (Data data : _data) {
                    if (data.isSelect()) {
                        List<com.calvetro.enty.Classlist> classlist = data.getClasslist();
                        if (classlist != null && classlist.size() > 0) {
                            for (com.calvetro.enty.Classlist _classlist : classlist) {
                                // Only the first class of the list is read; the loop breaks right
                                // away.
                                gradenum = _classlist.getGradenum();
                                gradeid = _classlist.getGradeid();
                                break;
                            }
                        }
                        subjectid = data.getSubjectid();
                        break;
                    }
                }
            }

            /**组装数据*/
            PlatfromItem _item = PlatfromCompat.data();
            // The publisher id is the login sid, or null when no login is cached.
            String teacherId = null;
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult != null) {
                teacherId = loginResult.getSid();
            }
            // Same count as in onClick: existing papers of attachtype 5 plus one for the new
            // paper.
            int papernum = 1;
            if (selectimg_and_sound_Array != null && selectimg_and_sound_Array.size() > 0) {
                for (WorkAttachBean workAttachBean_id : selectimg_and_sound_Array) {
                    if(workAttachBean_id.getAttachtype() == 5)
                        papernum++;
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("papernum", papernum);
            jsonObject.put("apiurl", _item.getInterfaceurl_java());
            jsonObject.put("testurl", _item.getRes_upload());
            jsonObject.put("publisherid", teacherId);
            jsonObject.put("subjectid", subjectid);
            jsonObject.put("gradeid", gradeid);
            // An absent resource address is sent as an empty string rather than left out of the
            // JSON.
            if (StringCompat.isNotNull(_item.getResource_addr())) {
                jsonObject.put("resourceurl", _item.getResource_addr());
            } else {
                jsonObject.put("resourceurl", "");
            }
            // A grade number that does not parse, including null, keeps the default of 1.
            int intnum = 1;
            try {
                intnum = Integer.valueOf(gradenum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The grade number sent is capped at 10; e.g. "12" is sent as 10 and "7" as 7.
            if (intnum > 10) {
                jsonObject.put("gradenum", 10);
            } else {
                jsonObject.put("gradenum", intnum);
            }
            Intent intent = new Intent();
            intent.putExtra("isChapterWork", isChapterWork);
            // The picker is addressed by class name, so no compile-time reference to it is needed.
            intent.setClassName(this, "com.calvetro.phonegap.NewWorkSelectWorkActivity_LiKe");
            intent.putExtra("json", jsonObject.toJSONString());
            startActivityForResult(intent, PaperIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     *  选择课题
     */
    private void selectPicTop() {
        // Opens the same picker in topic mode, passing the first selected class's grade number and
        // version id; the result arrives under PaperIntent with a pointId extra.
        String subjectid = null;
        String gradeid = null;
        String gradenum = null;
        //获取被选的任教信息
        List<Data> _data = (List<Data>) ClasslistCache.readObject("Data");
        if (_data != null && _data.size() > 0) {
            for (Data data : _data) {
                if (data.isSelect()) {
                    List<com.calvetro.enty.Classlist> classlist = data.getClasslist();
                    if (classlist != null && classlist.size() > 0) {
                        for (com.calvetro.enty.Classlist _classlist : classlist) {
                            gradenum = _classlist.getGradenum();
                            // The value stored in gradeid is the class's version id and is sent as
                            // "versionid" below.
                            gradeid = _classlist.getVersionid();
                            break;
                        }
                    }

                    subjectid = data.getSubjectid();
                    break;
                }
            }
        }

        Intent intent = new Intent();
        intent.setClassName(this, "com.calvetro.phonegap.NewWorkSelectWorkActivity_LiKe");
        // The "topic" extra asks the picker for topic mode instead of paper mode.
        intent.putExtra("topic", "topic");
        intent.putExtra("subjectid", subjectid);
        intent.putExtra("gradenum", gradenum);
        intent.putExtra("versionid", gradeid);
        startActivityForResult(intent, PaperIntent);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every entry of ClasslistCache, including "Data" and "push_data", once the screen
        // is gone.
        ClasslistCache.deleteAll();
    }

    /**
     * Request code shared by paper and topic picks; onActivityResult tells them apart by the
     * pointId extra.
     */
    public static final int PaperIntent = 8005;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Class picker result: reapplies the selected subject from the cache, clears papers and
        // topic when the subject changed, and recomputes isSelectUser.
        if (requestCode == 899) {
            if (resultCode == RESULT_OK) {
                List<Data> _data = (List<Data>) ClasslistCache.readObject("Data");
                if (_data != null && _data.size() > 0) {
                    int num = 0;
                    for (Data _dataItem : _data) {
                        if (_dataItem.isSelect()) {
                            // A new subject makes existing papers and topic invalid, so both are
                            // dropped; on the first pick subjectId is null and nothing is cleared.
                            if (subjectId != null && !subjectId.equals(_dataItem.getSubjectid())) {
                                if (topic_classname != null && topic_classname.getTag() != null) {
                                    topic_classname.setText("选择课题");
                                    topic_classname.setTag(null);
                                }

                                //清空试题数据
                                selectimg_and_sound_Array.clear();
                                // The list has just been emptied, so the empty-state layout is
                                // shown again.
                                no_work_layout_VisibLE(View.VISIBLE);

                            }
                            subjectId = _dataItem.getSubjectid();
                            String versionid = null;
                            List<com.calvetro.enty.Classlist> classlist = _dataItem.getClasslist();
                            if (classlist != null && classlist.size() > 0) {
                                for (com.calvetro.enty.Classlist _classlist : classlist) {
                                    // num sums selected students across all classes of the
                                    // subject, whether or not they share a version.
                                    num += _classlist.getSelectNum();
                                    if (_classlist.getSelectNum() > 0) {
                                        // Mixed versions among the selected classes clear the
                                        // chosen topic, since a topic belongs to one version.
                                        if (StringCompat.isNull(versionid)) {
                                            versionid = _classlist.getVersionid();
                                        }
                                        if (StringCompat.isNotNull(versionid)) {
                                            if (!versionid.equals(_classlist.getVersionid())) {
                                                if (topic_classname != null && topic_classname.getTag() != null) {
                                                    topic_classname.setText("选择课题");
                                                    topic_classname.setTag(null);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Same label format as in netLastSelectInfo: subject name, "/",
                            // student count, "人".
                            select_subject_tv.setText(_dataItem.getSubjectname() + "/" + String.valueOf(num) + "人");
                            select_subject_tv.setTag(_dataItem.getSubjectname());
                            subjectName = _dataItem.getSubjectname();
                            break;
                        }
                    }
                    // A selection with zero students leaves isSelectUser false, which blocks paper
                    // picking and publishing.
                    if (num > 0) {
                        isSelectUser = true;
                    } else {
                        isSelectUser = false;
                    }
                }
                // Refreshes the publish button even when the cached list is missing or empty.
                isPushWork();
            }
        } else if (requestCode == PaperIntent) {//选择试卷回调
            if (resultCode == RESULT_OK) {
                // A pointId extra means a topic was chosen; otherwise a paper was created or
                // edited and its JSON is read from disk cache.
                if (data != null && data.hasExtra("pointId")) {
                    String pointName = data.getStringExtra("pointName");
                    String pointId = data.getStringExtra("pointId");
                    // The name is shown and the id kept as the tag, which the publish click
                    // forwards as "pointed".
                    topic_classname.setText(pointName);
                    topic_classname.setTag(pointId);
                } else {
                    // A paper result hides the empty-state layout before the cache is read.
                    no_work_layout_VisibLE(View.GONE);
                    // The picker leaves the paper's JSON in the disk cache under "NEWWORK"; an
                    // empty or null value adds nothing.
                    String tempCopy = Lite.diskCache.readString("NEWWORK");
                    if (!StringCompat.isNull(tempCopy)) {/**新建试题*/
                        JSONObject jsonObject = JSON.parseObject(tempCopy);
                        // The title is trimmed and written back so the stored JSON and the shown
                        // name match.
                        String paperName = jsonObject.getString("title").trim();
                        jsonObject.remove("title");
                        jsonObject.put("title", paperName);
                        // "numbers" is the question count shown as the paper's count text.
                        int pagernum = jsonObject.getInteger("numbers");

                        /**记录试卷所在的位置*/
                        if (data != null && data.hasExtra("push_index")) {
                            // A push_index of 0 or more replaces the paper at that position; -1
                            // appends a new one.
                            int push_index = data.getIntExtra("push_index", -1);
                            if (push_index > -1 && selectimg_and_sound_Array.get(push_index) != null) {
                                WorkAttachBean workAttachBean = selectimg_and_sound_Array.get(push_index);
                                if (workAttachBean != null) {
                                    workAttachBean.setPaperjsonObject(jsonObject);
                                    workAttachBean.setTest_paper_name(paperName);
                                    workAttachBean.setTest_paper_num(pagernum + "道试题");
                                }
                            } else {
                                //新增试卷
                                WorkAttachBean workAttachBean = new WorkAttachBean();
                                // Attachtype 5 marks a test paper; the six-paper limit counts only
                                // this type.
                                workAttachBean.setAttachtype(5);

                                // In this branch the subject comes from the label tag; in the
                                // branch below it comes from subjectName.
                                if (select_subject_tv != null) {//科目
                                    workAttachBean.setTest_paper_subject(String.valueOf(select_subject_tv.getTag()));
                                }
                                workAttachBean.setLocalstats(0);
                                workAttachBean.setPaperjsonObject(jsonObject);
                                /**设置卷名,字数/道题*/
                                workAttachBean.setTest_paper_name(paperName);
                                workAttachBean.setTest_paper_num(pagernum + "道试题");
                                // Creation time is stamped with the device clock in yyyy-MM-dd
                                // HH:mm:ss form.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                workAttachBean.setCreatetime(format.format(new Date()));
                                selectimg_and_sound_Array.add(workAttachBean);
                            }
                        } else {//新增试卷
                            // Without a push_index extra the result is always appended as a new
                            // paper.
                            WorkAttachBean workAttachBean = new WorkAttachBean();
                            workAttachBean.setAttachtype(5);
                            workAttachBean.setTest_paper_subject(subjectName);

                            workAttachBean.setLocalstats(0);
                            workAttachBean.setPaperjsonObject(jsonObject);
                            /**设置卷名,字数/道题*/
                            workAttachBean.setTest_paper_name(paperName);
                            workAttachBean.setTest_paper_num(pagernum + "道试题");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            workAttachBean.setCreatetime(format.format(new Date()));
                            selectimg_and_sound_Array.add(workAttachBean);

                        }

                        // The list changed, so the publish button and the adapter are refreshed.
                        isPushWork();
                        if (testPaperAdapter != null)
                            testPaperAdapter.notifyDataSetChanged();


                        // Scrolls to the last entry so the paper just added or edited is in view.
                        listView.setSelection(selectimg_and_sound_Array.size() - 1);
                    }
                }
            }
        } else if (GOTO == requestCode) {
            // Publishing succeeded, so this screen closes as well.
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks only log the position.
        Lite.logger.d("AssignmentActivity", String.valueOf(position));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for the same confirmation as the back button in the layout, and clears the
        // cache only when confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new CommomDialog(this, R.style.defaultTheme, "作业还未发布,确定离开？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        finish();
                        ClasslistCache.deleteAll();
                    }
                }
            }).show();
            // Returning true consumes the key, so the system does not close the activity without
            // the dialog.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
