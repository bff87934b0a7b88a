/*
 * Shows a student's vacation work as a horizontal subject menu above an expandable list of works
 * grouped by school. onCreate saves an authentication prefix, resolves the user's vCard, builds a
 * WinterManager and starts loading. The manager's listener reports progress by code: 1 and 2 post
 * messages 203 and 204, and 3 posts 3202. The handler runs these on the main thread, filling the
 * menu and the list. Tapping a work fetches its detail and answer record on a worker thread, then
 * toIntent opens VacationWorkHomeActivity. A 30-second delayed TIME_OUT message and the `flag` tap
 * guard together bound each wait and each tap.
 */
package com.calvetro.iischool.winter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.winterwork.WinterManager;
import com.welridex.core.winterwork.WinterResultListener;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.winterwork.SchoolEntry;
import com.welridex.model.winterwork.WinterWorkIts;
import com.welridex.model.winterwork.WorkItemEntry;
import com.welridex.model.winterwork.bean.ColectionListEntry;
import com.welridex.model.winterwork.bean.WorkBean;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.ExamActivity;
import com.calvetro.iischool.ui.TabFragment;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CGetStuWorkListBean;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.packet.GetworkdetailPacket;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.winterworklibrary.activity.VacationWorkHomeActivity;
import com.calvetro.winterworklibrary.code.WinterManagerImple;
import com.calvetro.worklibtrace.model.Answerbean;
import com.calvetro.worklibtrace.model.JsonRootBean;
import com.calvetro.worklibtrace.model.Workinfobean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WinterWorkStudentActivity extends FragmentActivity implements View.OnClickListener, TabFragment.onClickEvent {

    /**
     * Intent extra key. Its value is the fully qualified name of a WinterManager implementation,
     * which onCreate instantiates reflectively.
     */
    public static final String EXTRA_WINTER_CORE = "EXTRA_WINTER_CORE";
    /**
     * Platform settings from PlatfromCompat.data(). When null, no default manager is built and a
     * tapped work never gets a detail URL, so nothing is fetched.
     */
    PlatfromItem mPlatfromItem;
    /**
     * Loader for subjects and per-school work lists. Its listener callbacks drive handler messages
     * 203, 204 and 3202.
     */
    WinterManager mWinterManager;
    private ExpandableListView lstmain;

    private HorizontalScrollMenu hsm_container;
    /**
     * 课程菜单的数据集合
     */
    private List<WinterWorkIts> subjectNameList = new ArrayList<WinterWorkIts>();
    /**
     * One group per school for the expandable list. The adapter is built over this same list
     * object, so the list is changed in place (cleared in onPageChanged, appended in case 204) and
     * never replaced.
     */
    private List<WorkItemEntry> witemlist = new ArrayList<WorkItemEntry>();
    /**
     * 课程的菜单控件适配器
     */
    private MenuAdapter menuadapter;

    /**
     * Handler message code for the loading timeout, not a duration. The actual wait is the 30000
     * ms delay passed with each send.
     */
    private final int TIME_OUT = 1000;

    private StudentWinterWorkExpandableListViewAdapter exlistadapter;

    private CheckReceiver receiver;

    private LoginResult loguser;
    private NoDataBar mNoDataBar;
    private VCardManger mVCardManager;
    private VCard mUserVCard;
    /**
     * Subject whose works are shown. It is set to the first subject on callback 1 and on a menu
     * page change, and callback 2 reads its school list.
     */
    private WinterWorkIts mSelectWinterWorkIts;
    /**
     * The user's own school, built from the vCard. Callback 2 finds it with indexOf, so it depends
     * on SchoolEntry equality.
     */
    private SchoolEntry schoolEntry;
    /**
     * Last parsed detail response. The worker thread writes it and the posted Runnable reads it
     * back for toIntent.
     */
    private JsonRootBean jsonRootBean;
    String TAG = WinterWorkStudentActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.subjectnamelayout);

        // Statistics are posted to Lite.tasks instead of running inline. Any exception is printed
        // and ignored.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("寒假作业列表页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The returned instance is discarded here. toIntent asks for the same class again to store
        // the work data.
        WorkCache.getInstance(WorkCacheEntry.class);
        mPlatfromItem = PlatfromCompat.data();
        if (mPlatfromItem != null) {
            // The authentication prefix is cas_login when present. Otherwise it is one of two
            // fixed prefixes, chosen by whether iiprefix equals "25". Nothing is saved when the
            // platform item is null.
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                String iip = mPlatfromItem.getIiprefix();
                if ("25".equals(iip)) {
                    Lite.tableCache.saveString("authentication", "http://login-one.example/cas/login?service=");
                } else {
                    Lite.tableCache.saveString("authentication", "http://login-two.example:8080/cas/login?service=");
                }
            }
        }
        // Must run before the vCard check below, because it fills loguser and mUserVCard.
        initManager();

        lstmain = (ExpandableListView) findViewById(R.id.lstmain);

        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(this);

        hsm_container = (HorizontalScrollMenu) findViewById(R.id.subjectgrid);

        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a vCard no manager is created and nothing loads, but the list listeners below
        // are still attached.
        if (mUserVCard != null) {

            schoolEntry = new SchoolEntry(mUserVCard.getSnam(), mUserVCard.getSlid());

            // The manager class is named by the caller and created reflectively, which needs a
            // public no-arg constructor. Any failure, including a missing extra, falls through to
            // WinterManagerImple below when a platform item exists; otherwise nothing is loaded.
            String winterWorkClass = getIntent().getStringExtra(EXTRA_WINTER_CORE);
            try {
                Class<?> workClass = Class.forName(winterWorkClass);
                mWinterManager = (WinterManager) workClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null manager here means reflection failed or the extra was absent. Without a
            // platform item, onCreate returns early and skips the list listeners.
            if (mWinterManager == null) {
                if (mPlatfromItem == null) {
                    return;
                }
                // The default manager is built from the platform's Java interface URL. The prefix
                // is also stored under the key "Iiprefix".
                mWinterManager = new WinterManagerImple(mPlatfromItem.getInterfaceurl_java());
                Lite.tableCache.saveString("Iiprefix", mPlatfromItem.getIiprefix());
            }
            // Code 1 reads the loaded subject list. Code 2 reads works for the selected subject,
            // one school at a time. Code 3 cancels the timeout and reports that nothing was found.
            // Other codes do nothing.
            mWinterManager.addWinterResultListener(new WinterResultListener() {

                @Override
                public void onResult(int what) {
                    if (what == 1) {

                        List<WinterWorkIts> mWinterWorkItsList = mWinterManager.getWinterWorkItsList();

                        if (mWinterWorkItsList != null && mWinterWorkItsList.size() > 0) {
                            // The copy goes to the handler, so later changes to the manager's own
                            // list do not affect what case 203 adds.
                            List<WinterWorkIts> mWinterWorkItsFilterList = new ArrayList<WinterWorkIts>(mWinterWorkItsList);

                            // The first subject is selected by default. Its works are requested
                            // right after the menu message is posted. An empty or null list sends
                            // nothing, so the dialog stays up until the 30-second timeout.
                            mSelectWinterWorkIts = mWinterWorkItsFilterList.get(0);
                            Message msg = handler.obtainMessage(203);
                            msg.obj = mWinterWorkItsFilterList;
                            msg.what = 203;
                            handler.sendMessage(msg);
                            mWinterManager.loadDataWork(mSelectWinterWorkIts, mUserVCard.getSlid(), mUserVCard.getSnam(), mUserVCard.getUid());

                        }

                    } else if (what == 2) {
                        WinterWorkIts selectWorkItem = mSelectWinterWorkIts;
                        // Relies on mSelectWinterWorkIts having been set by an earlier code-1
                        // callback or by a page change.
                        List<SchoolEntry> mSchoolList = selectWorkItem.getmSchoolList();
                        List<SchoolEntry> mSchoolEntrys = new ArrayList<SchoolEntry>();
                        if (mSchoolList != null) {

                            mSchoolEntrys.addAll(mSchoolList);
                        }

                        // 把当前用户所在的学校换到第一位
                        int indexOf = mSchoolEntrys.indexOf(schoolEntry);
                        if (indexOf >= 0) {
                            SchoolEntry schoolEntry1 = mSchoolEntrys.set(0, schoolEntry);
                            mSchoolEntrys.set(indexOf, schoolEntry1);
                        }

                        // A school whose readWorkBeanList returns null gets no group, so there can
                        // be fewer groups than schools. An empty work list still produces a group.
                        List<WorkItemEntry> workItems = new ArrayList<WorkItemEntry>();
                        for (SchoolEntry mSchoolEntry : mSchoolEntrys) {

                            List<WorkBean> mSchoolWorkBen = mWinterManager.readWorkBeanList(mSelectWinterWorkIts.getSubjectId(), mSchoolEntry.getSchoolid());

                            if (mSchoolWorkBen != null) {

                                List<WorkBean> mSchoolWorkBenFilter = new ArrayList<WorkBean>(mSchoolWorkBen);

                                // Each group gets a fresh SchoolEntry holding only name and id,
                                // plus a copy of the work list.
                                WorkItemEntry mWorkItemEntry = new WorkItemEntry(new SchoolEntry(mSchoolEntry.getSchoolname(), mSchoolEntry.getSchoolid()), mSchoolWorkBenFilter);

                                workItems.add(mWorkItemEntry);
                            }
                        }
                        // Hands the groups to the main thread. Case 204 dismisses the dialog and
                        // cancels the timeout.
                        Message msg = handler.obtainMessage(204);
                        msg.obj = workItems;
                        msg.what = 204;
                        handler.sendMessage(msg);

                    } else if (what == 3) {
                        // Cancels the pending timeout first, so its toast does not follow the "not
                        // found" toast.
                        handler.removeMessages(TIME_OUT);
                        DialogUtils.getInstance().dismsiDialog();
                        Message msg = handler.obtainMessage();
                        msg.what = 3202;
                        handler.sendMessage(msg);
                    }
                }
            });

            // The 30-second timeout is queued before the loading dialog opens. If neither 204 nor
            // code 3 arrives, the TIME_OUT case closes the dialog. loguser must be non-null here
            // for the grade number.
            if (Lite.netWork.isNetworkAvailable()) {
                handler.sendEmptyMessageDelayed(TIME_OUT, 30000);
                DialogUtils.getInstance().lloading(this, getString(R.string.getwinterwork));
                mWinterManager.loadDataAsyn(mUserVCard.getSlid(), mUserVCard.getSnam(), mUserVCard.getUid(), loguser.getUserDetail().getGradenum());

            } else {
                LibToastUtils.showToast(this, getString(R.string.networkerror));
            }
        }

        // Returning false keeps the default expand and collapse on group taps.
        lstmain.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        lstmain.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // flag guards against repeat taps. The first tap clears it through setFlag, and
                // later taps do nothing until TIME_OUT fires or onResume sets it back to true.
                // With no network, flag stays false until onResume.
                if (flag) {
                    setFlag();

                    if (Lite.netWork.isNetworkAvailable()) {
                        handler.sendEmptyMessageDelayed(TIME_OUT, 30000);
                        DialogUtils.getInstance().lloading(WinterWorkStudentActivity.this, getString(R.string.gethomework));
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                // groupPosition and childPosition index witemlist and that group's
                                // work list, which are the same lists the adapter draws from.
                                WorkItemEntry currentDataItem = witemlist.get(groupPosition);
                                final WorkBean workBean = currentDataItem.getWorkList().get(childPosition);
                                if (mUserVCard != null) {
                                    // Without a vCard or platform item the thread ends silently,
                                    // and the dialog waits for the timeout.
                                    GetworkdetailPacket data = new GetworkdetailPacket(workBean.getRoomworkid(), mUserVCard.getUid());

                                    if (mPlatfromItem != null) {
                                        data.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newroomwork/getworkdetail"));
                                        try {
                                            // Posts the packet's JSON to the detail endpoint. Any
                                            // exception from here up to navigation is printed and
                                            // nothing further happens, so the dialog stays until
                                            // TIME_OUT.
                                            final byte[] result = Lite.http.postJSON2(data.getUrl(), data.sendJSON());

                                            if (result != null) {
                                                String json = new String(result, "utf-8");
                                                jsonRootBean = JSON.parseObject(json, JsonRootBean.class);
                                                if (jsonRootBean != null) {
                                                    if (jsonRootBean.getData() != null) {
                                                        Workinfobean workinfobean = jsonRootBean.getData().getWorkinfobean();
                                                        if (workinfobean != null) {
                                                            String paperid = workinfobean.getPaperid();

                                                            if (workinfobean.getPaperbean() != null) {
                                                                workinfobean.getPaperbean().getPaminu();
                                                            }

                                                            // 取作答记录（作答次数、保存次数、答案）
                                                            String json1 = WinterWorkHttpEntry.getInstance().getWinterWorkInfo(WinterWorkStudentActivity.this, paperid, mUserVCard.getUid());


                                                            // Navigation runs only when this answer record is
                                                            // non-empty and its code is 1. Otherwise the thread
                                                            // ends and the timeout clears the dialog.
                                                            if (StringCompat.isNotNull(json1)) {
                                                                JSONObject json2 = new JSONObject(json1);
                                                                int code = json2.getInt("code");
                                                                if (code == 1) {
                                                                    try {
                                                                        JSONObject string = json2.getJSONObject("data");
                                                                        // The counts go into fields passed to toIntent. If a
                                                                        // key is missing, JSONException is caught below but
                                                                        // navigation still runs, carrying the counts from a
                                                                        // previous tap or 0.
                                                                        answercount = string.getInt("answercount");
                                                                        savecount = string.getInt("savecount");
                                                                        // JSONObject.get throws on a missing key instead of
                                                                        // returning null, so a missing answerBean also ends
                                                                        // in the catch. The answer is attached only when
                                                                        // doworkinfobean exists.
                                                                        if (string.get("answerBean") != null) {
                                                                            String answerBeanstring = string.getJSONObject("answerBean").toString();
                                                                            if (answerBeanstring != null && jsonRootBean.getData().getDoworkinfobean() != null) {
                                                                                if (StringCompat.isNotNull(answerBeanstring)) {
                                                                                    Answerbean answerBean = JSON.parseObject(answerBeanstring, Answerbean.class);
                                                                                    jsonRootBean.getData().getDoworkinfobean().setAnswerbean(answerBean);
                                                                                }

                                                                            }
                                                                        }

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // Switches to the main thread, because toIntent
                                                                    // dismisses the dialog and starts an activity.
                                                                    runOnUiThread(new Runnable() {

                                                                        @Override
                                                                        public void run() {
                                                                            toIntent(jsonRootBean, workBean, savecount, answercount);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }


                                                    }

                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }


                            }


                        };
                        thread.start();

                    } else {
                        LibToastUtils.showToast(WinterWorkStudentActivity.this, getString(R.string.networkerror));
                    }

                }

                return false;
            }
        });
    }

    /**
     * The Handler is created with the activity on the main thread, so it uses the main looper.
     * dispatchMessage calls super first, then switches on what.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

                case 203:
                    // Replaces the subject list's contents. The menu adapter is created and
                    // attached once, and later updates only notify it.
                    subjectNameList.clear();
                    List<WinterWorkIts> mSubjectNames = (List<WinterWorkIts>) msg.obj;
                    subjectNameList.addAll(mSubjectNames);
                    if (menuadapter == null) {
                        menuadapter = new MenuAdapter();
                        hsm_container.setAdapter(menuadapter);
                    } else {
                        menuadapter.notifyDataSetChanged();
                    }

                    break;
                case 204:

                    handler.removeMessages(TIME_OUT);
                    DialogUtils.getInstance().dismsiDialog();

                    List<WorkItemEntry> itemEntry = (List<WorkItemEntry>) msg.obj;
                    // Appends to the existing groups. onPageChanged clears them before each new
                    // subject load.
                    witemlist.addAll(itemEntry);
                    if (witemlist.size() > 0) {

                        if (exlistadapter == null) {
                            exlistadapter = new StudentWinterWorkExpandableListViewAdapter(witemlist, WinterWorkStudentActivity.this);

                            lstmain.setAdapter(exlistadapter);
                            // Group 0 is expanded on every update, and size > 0 guarantees it
                            // exists.
                            lstmain.expandGroup(0);
                        } else {
                            lstmain.expandGroup(0);
                            exlistadapter.notifyDataSetChanged();
                        }

                        mNoDataBar.hide();
                    } else {
                        // An empty result shows the no-data bar instead of the list.
                        mNoDataBar.show();
                    }
                    break;

                // Expects msg.obj to be a HomeworkBean. On code 1 it passes the data JSON through
                // ExamActivity.putData and opens ExamActivity. The isWinterWork extra is set only
                // for prefixes "17" and "3".
                case 101:
                    HomeworkBean homeworkBean = (HomeworkBean) msg.obj;
                    String jsonDone = homeworkBean.homeworkjson;

                    if (jsonDone != null) {

                        try {
                            JSONObject jsonObj = new JSONObject(jsonDone);
                            int code = jsonObj.getInt("code");
                            switch (code) {
                                case 1:

                                    JSONObject dataJSON = jsonObj.getJSONObject("data");

                                    Intent intent = new Intent(WinterWorkStudentActivity.this, ExamActivity.class);

                                    ExamActivity.putData("examJsonData_VALUE", dataJSON.toString());

                                    intent.putExtra("isEditExam", true);
                                    S2CGetStuWorkListBean homework = homeworkBean.homework;
                                    if (homework.getWorkname() != null) {

                                        intent.putExtra("title", homework.getWorkname());

                                    }
                                    intent.putExtra("workid", homework.getWorkid());
                                    intent.putExtra("stuSid", mUserVCard.getUid());
                                    intent.putExtra("subjectid", homework.getSubjectid());
                                    intent.putParcelableArrayListExtra("colectionLists", homeworkBean.colectionList);

                                    if (mPlatfromItem.getIiprefix().equals("17")) {

                                        intent.putExtra("isWinterWork", false);

                                    } else if (mPlatfromItem.getIiprefix().equals("3")) {

                                        intent.putExtra("isWinterWork", true);
                                        Lite.tableCache.saveObject("is_XZ_WinterWOrk", true);
                                    }

                                    handler.removeMessages(TIME_OUT);
                                    DialogUtils.getInstance().dismsiDialog();

                                    // TimeThread sets flag back to true four seconds after the
                                    // exam screen starts.
                                    new TimeThread().start();
                                    startActivity(intent);

                                    break;

                                // Code 0 closes the dialog and shows a failure toast. Other codes
                                // leave the dialog for the timeout.
                                case 0:
                                    handler.removeMessages(TIME_OUT);
                                    DialogUtils.getInstance().dismsiDialog();
                                    ToastUtils.showToast(WinterWorkStudentActivity.this, getString(R.string.homework_details_get_failed));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Fires 30 seconds after a load or tap that got no reply. It closes the dialog,
                // shows the timeout toast and re-enables taps.
                case TIME_OUT:
                    handler.removeMessages(TIME_OUT);
                    if (DialogUtils.getInstance() != null) {
                        DialogUtils.getInstance().dismsiDialog();
                        ToastUtils.showToast(WinterWorkStudentActivity.this, getString(R.string.outNetTxt));
                        flag = true;
                    }
                    break;

                // Posted by listener code 3 when the manager reports no vacation work.
                case 3202:
                    LibToastUtils.showToast(WinterWorkStudentActivity.this, getString(R.string.notfindwinterwork));
                    break;

            }
        }

        ;
    };
    /**
     * Written by the worker thread in onChildClick and passed on to toIntent.
     */
    private int savecount;
    private int answercount;

    /**
     * Runs on the main thread. A null response gives a timeout toast. Code 1 caches the data under
     * "objectKey" and opens VacationWorkHomeActivity. Any other code gives an empty-work toast.
     * Without a vCard it only closes the dialog.
     */
    private void toIntent(JsonRootBean jsonRootBean, WorkBean workBean, int savecount, int answercount) {
        handler.removeMessages(TIME_OUT);
        DialogUtils.getInstance().dismsiDialog();
        if (jsonRootBean == null) {
            Toast.makeText(WinterWorkStudentActivity.this, getString(R.string.libpwk_timeout), Toast.LENGTH_SHORT).show();
        } else {
            if (mUserVCard != null) {

                try {
                    int code = jsonRootBean.getCode();
                    handler.removeMessages(TIME_OUT);
                    switch (code) {
                        case 1:

                            //非小站
                            Lite.tableCache.saveObject("is_XZ_WinterWOrk", false);
                            // 作业界面按身份显示（同作业预览入口，先存身份）
                            Lite.tableCache.saveObject("occupation", loguser.getOccupation());
                            // Measures how many milliseconds the cache write takes and logs the
                            // value.
                            long startTiem = System.currentTimeMillis();
                            WorkCache.getInstance(WorkCacheEntry.class)
                                    .saveObjectData("objectKey", jsonRootBean.getData());
                            long endTiem = System.currentTimeMillis() - startTiem;
                            Lite.logger.d(TAG, endTiem + "s");
                            Intent intent = new Intent(WinterWorkStudentActivity.this, VacationWorkHomeActivity.class);
                            // Parents get read-only access, and every other user can edit.
                            if (UserType.getInstance().isParent()) {
                                intent.putExtra("isEditExam", false);// true可以编辑，false只能查看；
                            } else {
                                intent.putExtra("isEditExam", true);// true可以编辑，false只能查看；
                            }
                            intent.putExtra("isVacationWork", true);
                            intent.putExtra("savecount", savecount);
                            intent.putExtra("answercount", answercount);
                            // Example: answercount 1 gives status 0, and answercount 2 gives
                            // status 1.
                            if (answercount > 1) {
                                intent.putExtra("status", 1);
                            } else {
                                intent.putExtra("status", 0);
                            }
                            if (workBean.getRoomworkname() != null) {

                                intent.putExtra("title", workBean.getRoomworkname());

                            }
                            intent.putExtra("workid", workBean.getRoomworkid());
                            intent.putExtra("stuSid", mUserVCard.getUid());
                            startActivity(intent);
                            break;
                        default:
                            if (code != 1) {
                                Toast.makeText(WinterWorkStudentActivity.this, getString(R.string.libpwk_workisnull), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Exposes subjectNameList to the HorizontalScrollMenu. A page change to a different subject
     * reloads that subject's works.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public List<WinterWorkIts> getMenuItems() {
            return subjectNameList;
        }

        @Override
        public void onPageChanged(int position, boolean call) {
            WinterWorkIts mWinterWorkIts = subjectNameList.get(position);
            // Compares by reference, so choosing the current subject again does nothing. A vCard
            // is required.
            if (mSelectWinterWorkIts != mWinterWorkIts && mUserVCard != null) {

                mSelectWinterWorkIts = mWinterWorkIts;
                // Clears and notifies before loading, so the previous subject's works disappear at
                // once. Case 204 then appends the new ones.
                witemlist.clear();
                if (exlistadapter != null) {

                    exlistadapter.notifyDataSetChanged();
                }

                if (Lite.netWork.isNetworkAvailable()) {
                    // 1000 equals TIME_OUT, so this queues the same timeout message that the
                    // TIME_OUT case handles.
                    handler.sendEmptyMessageDelayed(1000, 30000);
                    DialogUtils.getInstance().lloading(WinterWorkStudentActivity.this, getString(R.string.getwinterwork));
                    mWinterManager.loadDataWork(mWinterWorkIts, mUserVCard.getSlid(), mUserVCard.getSnam(), mUserVCard.getUid());

                } else {
                    LibToastUtils.showToast(WinterWorkStudentActivity.this, getString(R.string.networkerror));
                }
            }

        }

    }

    @Override
    public void showCurrentDayInfo(long currentLong) {

    }

    /**
     * Clears the tap guard. Called from the child-click listener before the detail fetch starts.
     */
    private synchronized void setFlag() {
        flag = false;
    }

    private boolean flag = true;


    /**
     * Reads the login user and vCard manager from the chat client. The vCard comes from
     * VCardCompat first, then from the local cache by chat user id. Both may stay null.
     */
    private void initManager() {
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        mVCardManager = LiteChat.chatclient.getVCardManager();

        mUserVCard = VCardCompat.userVCard();
        if (mUserVCard == null) {
            if (loguser != null && mVCardManager != null) {
                loguser.getChatUserid();
                mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loguser.getChatUserid());
            }
        }
    }

    /**
     * Sets flag back to true four seconds after start. An interruption skips the reset.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(4000);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Holder read by case 395: the detail JSON, the homework row and its collection list.
     */
    class HomeworkBean {
        public String homeworkjson;
        public S2CGetStuWorkListBean homework;
        public ArrayList<ColectionListEntry> colectionList;
    }

    /**
     * On the "sendmsg" action it shows a toast, queues the 30-second timeout and opens a loading
     * dialog.
     */
    public class CheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calvetro.interface.sendmsg")) {
                Toast.makeText(WinterWorkStudentActivity.this, "test", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(TIME_OUT, 30000);
                DialogUtils.getInstance().loading(WinterWorkStudentActivity.this, getString(R.string.gethomework) + " test");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps when the activity comes back, for example from VacationWorkHomeActivity.
        flag = true;
    }


    /**
     * 降序排列
     */
    class homeworksort implements Comparator<Object> {

        /**
         * Compares right against left, so later creation times sort first. If either time is null
         * the pair counts as equal.
         */
        @Override
        public int compare(Object lhs, Object rhs) {

            S2CGetStuWorkListBean map1Left = (S2CGetStuWorkListBean) lhs;
            S2CGetStuWorkListBean map2Right = (S2CGetStuWorkListBean) rhs;

            return (map2Right.getWorkcreatetime() != null && map1Left.getWorkcreatetime() != null) ? map2Right.getWorkcreatetime().compareTo(map1Left.getWorkcreatetime()) : 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (exlistadapter != null) {

            exlistadapter.notifyDataSetChanged();
        }

    }

}
