/*
 * Shows a paged, pull-to-refresh list of a user's homework reports and opens a report when a row
 * is tapped. onCreate builds the views and, for parents, a child and subject filter panel seeded
 * from the cached child list, then calls netSubject, which fetches subject codes on a worker
 * thread and starts netDate for page 1 on the UI thread. netDate posts the query, keeps the page
 * in stuworklistdatabeanList, and on the UI thread merges it into listData, the list adapter's
 * backing list, filtering by kcCode. Panel choices change chiledUserid and kcCode only
 * provisionally: the OK button copies them into the last* fields and reloads, and dismissing the
 * panel restores the snapshot taken when it opened. Students filter through a popup subject list
 * instead, and the embedded Cordova web view is shown only for one parent package case.
 */
package com.calvetro.phonegap.workpresentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibToastUtils;
import com.welridex.view.widget.LibGridView;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.newwork.model.NewWorkStuListBean;
import com.calvetro.phonegap.BaseCordovaActivity;
import com.calvetro.phonegap.R;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for pull-to-refresh, load-more, the filter buttons and item taps on
 * both the report list and the student subject popup, so each callback first works out which view
 * fired.
 */
public class WorkPresentationActivity extends BaseCordovaActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, OnClickListener, AdapterView.OnItemClickListener {

    TextView title;
    LinearLayout webView;
    RefreshListView schoolnews_ListView;
    NoDataBar noDataBar;
    TextView screen_tv;//筛选
    /**
     * Page number of the last requested page, starting at 1; OnLoadMore increments it before the
     * request and netDate steps it back if there is no network.
     */
    private int curpage = 1;
    WorkPresentionListAdapter workPresentionListAdapter;
    /**
     * Rows the report adapter shows; after filtering it holds only rows whose subjectid matches
     * kcCode, unless kcCode is the all-subjects code.
     */
    List<Stuworklistdatabean> listData = new ArrayList<Stuworklistdatabean>();//首页数据源
    /**
     * Unfiltered copy of the loaded rows, refreshed from listData whenever listData is non-empty,
     * so the subject filter can be reapplied without a new request.
     */
    List<Stuworklistdatabean> listDataAll = new ArrayList<Stuworklistdatabean>();//首页数据源
    /**
     * Workid of the first row of the last refreshed page; compared on each refresh and set to
     * empty before a filter reload so the new result always replaces the list.
     */
    private String contentId = "";//报告ID
    /**
     * Holds only the most recent page returned by the server, written on the worker thread and
     * consumed by the UI runnable in netDate.
     */
    List<Stuworklistdatabean> stuworklistdatabeanList = new ArrayList<>();

    RelativeLayout back_layout;
    RelativeLayout childselect_pop;
    GridView work_gridview_subject;
    GridView work_gridview_class;

    /**
     * Subject popup for students; non-null only while it is showing or until onClick nulls it
     * after dismissing.
     */
    PopupWindow plusPopWindow;

    private final String formalChildListKey = "formalChildList";

    /**
     * Marks the all-subjects choice: when kcCode equals it, no subjectid is sent to the server and
     * listData is not filtered locally.
     */
    private final String SUBJECTCODE = "10086";

    /**
     * Every subject fetched by netSubject; for parents each entry is tagged with its child's id,
     * so one list covers all children and chiledHaveArray is cut from it per child. For students
     * it starts with the all-subjects entry and backs the popup.
     */
    private List<SubjectBean> subjectBeanList = new ArrayList<>();

    /**
     * Clones of chiledHaveArray taken when the filter panel opens; childselect_popGone copies them
     * back when the panel is closed without OK.
     */
    private List<SubjectBean> oldchiledHaveArray;//之前的

    /**
     * Clones of chiledInfoBeanArray taken at the same moment, restored the same way.
     */
    private List<ChiledInfoBean> oldchiledInfoBeanArray;//之前的

    /**
     * Child id last committed with OK (or set at startup); chiledUserid is reset to it when the
     * panel is dismissed.
     */
    private String lastchiledUserid;//选择之前选择的id;
    private String chiledUserid = "";//选择孩子的id
    /**
     * Subject code last committed with OK or set by netSubject; kcCode is reset to it when the
     * panel is dismissed.
     */
    private String lastKcode = "";//选择之前选择的科目id;
    private String kcCode = "";//选择科目

    ChildNameAdapter childNameAdapter; // 孩子的adapter
    ChildSubjectAdapter childsubjectAdapter; //科目的adapter

    /**
     * Subjects of the child currently picked in the panel, always headed by an all-subjects entry
     * when rebuilt, and the backing list of the subject grid.
     */
    List<SubjectBean> chiledHaveArray = new ArrayList<>();//选择孩子所对应的一些科目

    /**
     * One entry per cached child, with at most one marked selected; backs the child grid and also
     * drives the per-child subject requests in netSubject.
     */
    private List<ChiledInfoBean> chiledInfoBeanArray = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.libpwk_activity_work_presentation,null);
        setContentView(view);
        title = (TextView) view.findViewById(R.id.title);
        webView = (LinearLayout) view.findViewById(R.id.linerawebview);
        webView.setVisibility(View.GONE);
        // init() is expected to create appView, since the next line uses it; its view sits inside
        // the hidden container until a parent tap in onItemClick reveals it.
        if (appView == null) {
            init();
            webView.addView(appView.getView());
        }
        view.findViewById(R.id.layoutback).setOnClickListener(new OnClickListener() {//返回键击事件
            @Override
            public void onClick(View v) {
                WorkPresentationActivity.this.finish();
            }
        });

        // The filter panel is set up only for parents; students and teachers never touch these
        // fields, and showofhide would fail for them because back_layout stays null.
        if (UserType.getInstance().isParent()) {
            Display display = getWindowManager().getDefaultDisplay();
            int screen_with = display.getWidth();
            display.getHeight();
            back_layout = (RelativeLayout) view.findViewById(R.id.back_layout);
            back_layout.setOnClickListener(this);
            showofhide(View.GONE);
            childselect_pop = (RelativeLayout) view.findViewById(R.id.childselect_pop); // 筛选的控件布局
            work_gridview_subject = (LibGridView) view.findViewById(R.id.work_gridview_subject);//孩子
            // Three equal columns across the screen width, e.g. 1080 px wide gives 360 px per
            // column, for both the child grid and the subject grid.
            work_gridview_subject.setColumnWidth(screen_with / 3);
            work_gridview_subject.setNumColumns(3);

            work_gridview_class = (LibGridView) view.findViewById(R.id.work_gridview_class);//科目
            work_gridview_class.setColumnWidth(screen_with / 3);
            work_gridview_class.setNumColumns(3);

            TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);//取消
            cancle_tv.setOnClickListener(this);
            TextView ok_tv = (TextView) view.findViewById(R.id.ok_tv);//确定
            ok_tv.setOnClickListener(this);
            // Reads the cached child list; the first child becomes both the working and the
            // committed selection and names the title.
            List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);

            if (chiledList != null && chiledList.size() > 0) {
                for (ChildDetail childDetail : chiledList) {
                    chiledInfoBeanArray.add(new ChiledInfoBean(childDetail.getChildname(), childDetail.getChildid(), false));
                }
                chiledInfoBeanArray.get(0).setSelect(true);
                chiledUserid = chiledInfoBeanArray.get(0).getChildUserid();
                lastchiledUserid = chiledUserid;
                title.setText(chiledInfoBeanArray.get(0).getChildName() + "的作业报告");
            } else {
                title.setText("作业报告");
                LibToastUtils.showToast(this, "获取孩子信息失败");
            }
            childNameAdapter = new ChildNameAdapter(this, 1, chiledInfoBeanArray);
            work_gridview_subject.setAdapter(childNameAdapter);

            childsubjectAdapter = new ChildSubjectAdapter(this, 1, chiledHaveArray);
            work_gridview_class.setAdapter(childsubjectAdapter);
        }

        // The filter button is shown to parents and students; teachers have it hidden, so only the
        // other two roles reach its click branch.
        screen_tv = (TextView) view.findViewById(R.id.screen_tv);
        screen_tv.setOnClickListener(this);
        if (UserType.getInstance().isTeacher()){
            screen_tv.setVisibility(View.GONE);
        }
        noDataBar = new NoDataBar();
        noDataBar.onCreate(this);
        noDataBar.hide();

        schoolnews_ListView = (RefreshListView) view.findViewById(R.id.schoolnews_ListView);//首页列表数据
        schoolnews_ListView.setOnRefreshListener(this);
        schoolnews_ListView.setOnLoadMoreListener(this);

        workPresentionListAdapter = new WorkPresentionListAdapter(this, 1, listData);
        schoolnews_ListView.setAdapter(workPresentionListAdapter);

        schoolnews_ListView.setOnItemClickListener(this);
        // Stores the login address under "authentication" in the table cache: the platform's own
        // value when set, otherwise one of two fixed addresses chosen by whether the prefix equals
        // "25". Nothing is stored when there is no platform item.
        PlatfromItem mPlatfromItem = PlatfromCompat.data();
        if (mPlatfromItem != null) {
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                String iip = mPlatfromItem.getIiprefix();
                if ("25".equals(iip)) {
                    Lite.tableCache.saveString("authentication", "http://cas-one.example/cas/login?service=");
                } else {
                    Lite.tableCache.saveString("authentication", "http://cas-two.example:8080/cas/login?service=");
                }
            }
        }
        // Loads subjects first; netSubject then triggers the first report request, so the list is
        // only populated once subjects have been fetched or failed.
        netSubject();
    }


    // 刷新数据
    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1; netDate then decides whether to replace the rows or
        // only reset them.
        curpage = 1;
        netDate(curpage, true);
    }

    // 加载更多
    @Override
    public void OnLoadMore() {
        // Advances to the next page before requesting it; with 20 rows per page, page 2 asks for
        // rows 21 to 40, which are appended.
        curpage++;
        netDate(curpage, false);
    }


    /**
     * Fetches one page of reports for _curpage; isRefresh chooses between replacing listData
     * (refresh) and appending to it (load more). Without a network it only ends the refresh
     * spinner and, for load more, undoes the page increment and resets the footer.
     */
    private void netDate(final int _curpage, final boolean isRefresh) {
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(this, "无网络连接，请检查网络");
            schoolnews_ListView.onRefreshComplete();
            if (!isRefresh) {
                curpage--;
                schoolnews_ListView.onLoadMoreComplete(false);
            }
        } else {
            // Shows a loading dialog that the UI runnable below dismisses, on success or on
            // failure.
            DialogUtils.getInstance().lloading(this, "正在加载");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginResult loginResult = (LoginResult) Lite.tableCache
                                .readObject("_user_login");
                        String userid = "";
                        if (loginResult != null) {
                            userid = loginResult.getSid();
                        }
                        JSONObject jsonObject = new JSONObject();
                        // Parents query the child picked in the filter; every other role queries
                        // the logged-in user's sid, or an empty id when no login result is cached.
                        if (UserType.getInstance().isParent()) {
                            jsonObject.put("studentid", chiledUserid);
                        } else {
                            jsonObject.put("studentid", userid);
                        }

                        jsonObject.put("workstatus", 2);
                        jsonObject.put("curpage", _curpage);
                        jsonObject.put("pagesize", 20);

                        // An empty kcCode is turned into the all-subjects code here, so later
                        // comparisons in the UI runnable see a non-empty value; a real code is
                        // sent as subjectid to filter on the server.
                        if (!SUBJECTCODE.equals(kcCode)) {
                            if (StringCompat.isNotNull(kcCode)) {
                                jsonObject.put("subjectid", kcCode);
                            } else {
                                kcCode = SUBJECTCODE;
                            }
                        }

                        PlatfromItem platfromItem = PlatfromCompat.data();
                        byte[] _bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getpcstudentworklist"), jsonObject.toString());
                        // A non-empty response body is parsed into a wrapper whose data holds the
                        // page list; a parse failure or null data throws and lands in the catch
                        // below.
                        String _result = new String(_bytes);
                        if (StringCompat.isNotNull(_result)) {
                            Previewworkresultbean<NewWorkStuListBean<Stuworklistdatabean>> result = JSON.parseObject(_bytes, new TypeReference<Previewworkresultbean<NewWorkStuListBean<Stuworklistdatabean>>>() {

                            }.getType());
                            List<Stuworklistdatabean> _stuworklistdatabeanList = result.getData().getDataList();
                            // This list is filled on the worker thread and read on the UI thread
                            // in the posted runnable below. If a load-more request throws, it
                            // is emptied; a failed refresh keeps whatever the previous request
                            // left in it.
                            stuworklistdatabeanList.clear();
                            stuworklistdatabeanList.addAll(_stuworklistdatabeanList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isRefresh) {
                            stuworklistdatabeanList.clear();
                        }
                    }

                    // The UI update runs whether or not the request succeeded, so the dialog and
                    // refresh spinner are always cleared.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            schoolnews_ListView.onRefreshComplete();
                            if (isRefresh) {
                                if (stuworklistdatabeanList != null && stuworklistdatabeanList.size() > 0) {
                                    // A refresh replaces the list only when the first workid
                                    // differs from the last one seen. Otherwise the rows are reset
                                    // to this first page and a toast says they are already the
                                    // newest. Filter changes
                                    // clear contentId first, so they always replace the list.
                                    if (!contentId.equals(stuworklistdatabeanList.get(0).getWorkid())) {
                                        contentId = stuworklistdatabeanList.get(0).getWorkid();
                                        listData.clear();
                                        listData.addAll(stuworklistdatabeanList);
                                    } else {
                                        listData.clear();
                                        listData.addAll(stuworklistdatabeanList);
                                        LibToastUtils.showToast(WorkPresentationActivity.this, "已经是最新报告");
                                    }
                                } else {
                                    LibToastUtils.showToast(WorkPresentationActivity.this, "没有作业报告");
                                    listData.clear();
                                    listDataAll.clear();
                                }

                            } else {
                                // Load more appends the page and keeps paging enabled; an empty or
                                // failed page marks the end with onLoadMoreComplete(true) and
                                // shows a toast.
                                if (stuworklistdatabeanList != null && stuworklistdatabeanList.size() > 0) {
                                    listData.addAll(stuworklistdatabeanList);
                                    schoolnews_ListView.onLoadMoreComplete(false);//设置底部加载
                                } else {
                                    schoolnews_ListView.onLoadMoreComplete(true);
                                    LibToastUtils.showToast(WorkPresentationActivity.this, "没有更多报告");
                                }
                            }
                            //用来过滤筛选科目
                            if (listData.size() > 0) {
                                listDataAll.clear();
                                listDataAll.addAll(listData);
                            }
                            if (listDataAll.size() > 0) {
                                // Local filter by subject: e.g. rows with subjects A, B, A and
                                // kcCode A leave two rows in listData. The all-subjects code skips
                                // the filter.
                                if (!SUBJECTCODE.equals(kcCode)) {
                                    listData.clear();
                                    for (Stuworklistdatabean stu : listDataAll) {
                                        if (kcCode.equals(stu.getSubjectid())) {
                                            listData.add(stu);
                                        }
                                    }
                                }
                                if (workPresentionListAdapter != null) {
                                    workPresentionListAdapter.notifyDataSetChanged();
                                }
                                // After a refresh the list scrolls back to the first row.
                                if (isRefresh) {
                                    schoolnews_ListView.setSelection(0);
                                }
                            }
                            // Swaps the list for the no-data bar when nothing is left to show,
                            // including when the filter removed every row.
                            if (listData != null && listData.size() <= 0) {
                                noDataBar.setText("没有作业报告");
                                noDataBar.show();
                                schoolnews_ListView.setVisibility(View.GONE);
                            } else {
                                schoolnews_ListView.setVisibility(View.VISIBLE);
                                noDataBar.hide();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the subject codes used by the filters, then always starts a page-1 refresh on the UI
     * thread unless there is no network, in which case nothing loads until the user pulls to
     * refresh.
     */
    private void netSubject() {
        if (!Lite.netWork.isNetworkAvailable()) {
            LibToastUtils.showToast(this, "无网络连接，请检查网络");
        } else {
            DialogUtils.getInstance().lloading(this, "正在加载");
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For parents, one request per child runs in sequence on this worker
                        // thread, each returned subject tagged with that child's id, all gathered
                        // into subjectBeanList.
                        if (UserType.getInstance().isParent()) {
                            if (chiledInfoBeanArray != null && chiledInfoBeanArray.size() > 0) {
                                subjectBeanList.clear();
                                for (ChiledInfoBean childDetail : chiledInfoBeanArray) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("stuid", childDetail.getChildUserid());

                                    PlatfromItem platfromItem = PlatfromCompat.data();
                                    byte[] _bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getstukccode"), jsonObject.toString());
                                    String result = new String(_bytes);
                                    if (StringCompat.isNotNull(result)) {
                                        Previewworkresultbean<List<SubjectBean>> resultBean = JSON.parseObject(_bytes, new TypeReference<Previewworkresultbean<List<SubjectBean>>>() {

                                        }.getType());
                                        if (resultBean.getData() != null && resultBean.getData().size() > 0) {
                                            for (SubjectBean subjectBean : resultBean.getData()) {
                                                subjectBean.setChiledUserid(childDetail.getChildUserid());
                                                subjectBeanList.add(subjectBean);
                                            }
                                        }
                                    }
                                }
                                // Builds the current child's subject list and puts a selected
                                // all-subjects entry first, making it both the working and
                                // committed subject. With no subjects at all the list stays empty
                                // and kcCode is left unchanged.
                                chiledHaveArray.clear();
                                if (subjectBeanList != null && subjectBeanList.size() > 0) {
                                    for (SubjectBean subject : subjectBeanList) {
                                        if (chiledUserid.equals(subject.getChiledUserid())) {
                                            chiledHaveArray.add(subject);
                                        }
                                    }
                                    SubjectBean _subjectBean = new SubjectBean();
                                    _subjectBean.setChiledUserid(chiledUserid);
                                    _subjectBean.setKcname("全部");
                                    _subjectBean.setKccode(SUBJECTCODE);
                                    chiledHaveArray.add(0, _subjectBean);
                                    kcCode = chiledHaveArray.get(0).getKccode();
                                    chiledHaveArray.get(0).setSelect(true);
                                    lastKcode = kcCode;
                                }
                            }
                        } else {
                            // Students and others fetch subjects for their own sid; the
                            // all-subjects entry is put first in subjectBeanList, which the
                            // student popup shows directly.
                            LoginResult loginResult = (LoginResult) Lite.tableCache
                                    .readObject("_user_login");
                            String userid = "";
                            if (loginResult != null) {
                                userid = loginResult.getSid();
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("stuid", userid);

                            PlatfromItem platfromItem = PlatfromCompat.data();
                            byte[] _bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getstukccode"), jsonObject.toString());
                            String result = new String(_bytes);
                            if (StringCompat.isNotNull(result)) {
                                List<SubjectBean> list = JSON.<Previewworkresultbean<List<SubjectBean>>>parseObject(_bytes, new TypeReference<Previewworkresultbean<List<SubjectBean>>>() {

                                }.getType()).getData();
                                if (list != null && list.size() > 0) {
                                    subjectBeanList.clear();
                                    subjectBeanList.addAll(list);

                                    SubjectBean subjectBean = new SubjectBean();
                                    subjectBean.setKccode(SUBJECTCODE);
                                    subjectBean.setKcname("全部");
                                    subjectBeanList.add(0, subjectBean);
                                    kcCode = subjectBeanList.get(0).getKccode();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            if (childsubjectAdapter != null) {
                                childsubjectAdapter.notifyDataSetChanged();
                            }
                            // Starts the first report load only after subjects are known, so
                            // kcCode is already set to the all-subjects code when subjects were
                            // returned.
                            curpage = 1;
                            netDate(curpage, true);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The filter button toggles the student popup for students and the filter panel for
        // everyone else who can see it.
        if (v.getId() == R.id.screen_tv) {
            if (UserType.getInstance().isStudent()) {
                if (plusPopWindow != null && plusPopWindow.isShowing()) {
                    plusPopWindow.dismiss();
                    plusPopWindow = null;
                } else {
                    ShowMainPop(v);
                }

            } else {
                // Opening the panel snapshots both grids' entries as clones, so later taps that
                // change selection flags can be undone by childselect_popGone. Without any child
                // the panel does not open.
                if (childselect_pop.getVisibility() == View.GONE) {
                    if (chiledInfoBeanArray != null && chiledInfoBeanArray.size() > 0) {
                        if (oldchiledHaveArray == null) {
                            oldchiledHaveArray = new ArrayList<>();
                        } else {
                            oldchiledHaveArray.clear();
                        }

                        if (oldchiledInfoBeanArray == null) {
                            oldchiledInfoBeanArray = new ArrayList<>();
                        } else {
                            oldchiledInfoBeanArray.clear();
                        }
                        for (ChiledInfoBean _chiledInfoBean : chiledInfoBeanArray) {
                            oldchiledInfoBeanArray.add((ChiledInfoBean) _chiledInfoBean.clone());
                        }
                        if (chiledHaveArray != null && chiledHaveArray.size() > 0) {
                            for (SubjectBean _subjectBean : chiledHaveArray) {
                                oldchiledHaveArray.add((SubjectBean) _subjectBean.clone());
                            }
                        }
                        childselect_pop.setVisibility(View.VISIBLE);
                        showofhide(View.VISIBLE);
                    } else {
                        LibToastUtils.showToast(this, "没有孩子无法筛选");
                    }

                } else {
                    // Closing the panel by tapping the button again discards the provisional
                    // choice and restores the snapshot.
                    childselect_pop.setVisibility(View.GONE);
                    childselect_popGone();
                    showofhide(View.GONE);
                }
            }
        } else if (v.getId() == R.id.cancle_tv) {//取消
            // Cancel rebuilds the child list from the cache with the first child selected and that
            // child's subjects with all-subjects selected; it does not close the panel or commit
            // anything, so OK is still needed to reload.
            List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache
                    .readObject(formalChildListKey);
            chiledInfoBeanArray.clear();
            if (chiledList != null && chiledList.size() > 0) {
                for (ChildDetail childDetail : chiledList) {
                    chiledInfoBeanArray.add(new ChiledInfoBean(childDetail.getChildname(), childDetail.getChildid(), false));
                }
                chiledInfoBeanArray.get(0).setSelect(true);
                chiledUserid = chiledInfoBeanArray.get(0).getChildUserid();
                if (childNameAdapter != null) {
                    childNameAdapter.notifyDataSetChanged();
                }
            }

            if (subjectBeanList != null && subjectBeanList.size() > 0) {
                chiledHaveArray.clear();
                for (SubjectBean subject : subjectBeanList) {
                    if (chiledUserid.equals(subject.getChiledUserid())) {
                        subject.setSelect(false);
                        chiledHaveArray.add(subject);
                    }
                }

                SubjectBean _subjectBean = new SubjectBean();
                _subjectBean.setChiledUserid(chiledUserid);
                _subjectBean.setKcname("全部");
                _subjectBean.setKccode(SUBJECTCODE);
                chiledHaveArray.add(0, _subjectBean);

                kcCode = chiledHaveArray.get(0).getKccode();
                chiledHaveArray.get(0).setSelect(true);

                if (childsubjectAdapter != null) {
                    childsubjectAdapter.notifyDataSetChanged();
                }
            }
        } else if (v.getId() == R.id.ok_tv) {//确定
            if (childselect_pop.getVisibility() == View.VISIBLE) {
                childselect_pop.setVisibility(View.GONE);
                showofhide(View.GONE);
            }
            // OK commits the provisional child and subject, renames the title after the chosen
            // child, and reloads page 1 with the new filter.
            lastchiledUserid = chiledUserid;
            if (chiledInfoBeanArray != null && chiledInfoBeanArray.size() > 0) {
                for (ChiledInfoBean chiledInfoBean : chiledInfoBeanArray) {
                    if (chiledUserid.equals(chiledInfoBean.getChildUserid())) {
                        title.setText(chiledInfoBean.getChildName() + "的作业报告");
                        break;
                    }
                }
            }
            lastKcode = kcCode;
            if (schoolnews_ListView != null) {
                // Makes the same call used after a page that returned rows, so paging can resume
                // after an earlier filter reached the end.
                schoolnews_ListView.onLoadMoreComplete(false);//设置底部加载
            }
            // Cleared so the refresh in netDate treats the result as new and replaces listData.
            contentId = "";
            curpage = 1;
            netDate(curpage, true);
        } else if (v.getId() == R.id.back_layout) {//背景页
            childselect_pop.setVisibility(View.GONE);
            childselect_popGone();
            showofhide(View.GONE);
        }
    }

    /**
     * Builds the student subject popup over subjectBeanList, a quarter of the screen wide, dropped
     * below the filter button and roughly centred on it, while dimming the window.
     */
    public void ShowMainPop(View v) {
        RelativeLayout menu = new RelativeLayout(this);
        ListView listView = new ListView(this);
        listView.setPadding(0, 3, 0, 0);
        menu.addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        listView.setBackgroundColor(this.getResources().getColor(R.color.white));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        SubjectAdapter adapter = new SubjectAdapter(WorkPresentationActivity.this, 1, subjectBeanList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        WindowManager windowManager = getWindowManager();
        int screen_with = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();

        // Focusable with a background drawable and outside touch enabled, so a tap outside or Back
        // dismisses it and the dismiss listener restores full brightness.
        plusPopWindow = new PopupWindow(menu, screen_with / 4, RadioGroup.LayoutParams.WRAP_CONTENT);
        plusPopWindow.setFocusable(true);
        plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
        plusPopWindow.setOutsideTouchable(true);
        // Centres the popup under the anchor: on a 1080 px screen the popup is 270 px; with a 100
        // px wide anchor xoff is 135 - 50 = 85, and the negative offset shifts it left by that
        // much. yoff lowers it by half the anchor height.
        int xoff = plusPopWindow.getWidth() / 2 - v.getWidth() / 2;
        int yoff = v.getHeight() / 2;

        plusPopWindow.update();
        plusPopWindow.showAsDropDown(v, -xoff, yoff);
        backgroundAlpha(0.5f);

        plusPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Sets the whole window's alpha: 0.5 dims it while the popup is open, 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Taps on the report list open a report; taps on any other list come from the student
        // subject popup.
        if (schoolnews_ListView.getId() == parent.getId()) {
            Stuworklistdatabean stuworklistdatabean = (Stuworklistdatabean) parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.setClassName(this, "com.calvetro.phonegap.WorkBaoGaoActivity");
            intent.putExtra("workid", stuworklistdatabean.getWorkid());
            // For students whose function type 29 is 2, a hint activity is opened instead of the
            // report and the method returns.
            if (UserType.getInstance().isStudent()) {
                if (2 == UserType.getInstance().getUserFunctionType(29)) {
                    Intent _intent = new Intent();
                    _intent.setClassName(this, "com.calvetro.fast.OrderHintActivity");
                    _intent.putExtra("childId", stuworklistdatabean.getStuid());
                    _intent.putExtra("title", "作业");
                    _intent.putExtra("hintContent", "智慧教育和校园18元套餐 ");
                    startActivity(_intent);
                    return;
                } else {
                    LoginResult loginResult = (LoginResult) Lite.tableCache
                            .readObject("_user_login");
                    String userid = "";
                    if (loginResult != null) {
                        userid = loginResult.getSid();
                    }
                    intent.putExtra("userid", userid);
                }
            } else if (UserType.getInstance().isParent()) {
                intent.putExtra("userid", chiledUserid);
                if (2 == UserType.getInstance().childPackageType(chiledUserid, 29)) {
                    LoginResult loginResult = (LoginResult) Lite.tableCache
                            .readObject("_user_login");
                    String mob = "";
                    if (loginResult != null && loginResult.getUserDetail() != null) {
                        mob = loginResult.getUserDetail().getMob();
                    }
                    appView.loadUrl("file:///android_asset/wwwTaocanNew/index.html?url=http://api-three.example:70/&sid=" + chiledUserid + "&mobile=" + mob + "&state=2");
                    webView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            intent.putExtra("roomclassid", stuworklistdatabean.getRoomclassid());
            intent.putExtra("publictype", stuworklistdatabean.getPublictype());
            intent.putExtra("studentname", stuworklistdatabean.getSubjectname());
            intent.putExtra("pointname", stuworklistdatabean.getQutitle());
            intent.putExtra("allScore", stuworklistdatabean.getTotalscore() + "");
            intent.putExtra("type", stuworklistdatabean.getType());
            intent.putExtra("isneedsignature", stuworklistdatabean.getIsneedsignature());
            intent.putExtra("isrecommend", stuworklistdatabean.getIsrecommend());
            // Passes "0" as mediaScore when the row has no allscore, so the receiving screen
            // always gets a value.
            if (StringCompat.isNull(stuworklistdatabean.getAllscore())) {
                intent.putExtra("mediaScore", "0");
            } else {
                intent.putExtra("mediaScore", stuworklistdatabean.getAllscore());
            }
            startActivity(intent);
        } else {
            if (plusPopWindow != null && plusPopWindow.isShowing()) {
                plusPopWindow.dismiss();
            }
            // The popup's position maps directly to subjectBeanList, which is its adapter's list;
            // the chosen code takes effect at once and page 1 is reloaded.
            SubjectBean subjectBean = subjectBeanList.get(position);
            kcCode = subjectBean.getKccode();
            if (schoolnews_ListView != null) {
                schoolnews_ListView.onLoadMoreComplete(false);//设置底部加载
            }
            contentId = "";
            curpage = 1;
            netDate(curpage, true);
        }
    }

    /**
     * Restores the lists and ids saved when the panel opened and redraws both grids, undoing any
     * child or subject taps made since. It relies on the snapshots taken in onClick when the panel
     * was shown.
     */
    private void childselect_popGone() {
        chiledInfoBeanArray.clear();
        chiledInfoBeanArray.addAll(oldchiledInfoBeanArray);
        chiledHaveArray.clear();
        chiledHaveArray.addAll(oldchiledHaveArray);
        chiledUserid = lastchiledUserid;
        kcCode = lastKcode;
        if (childsubjectAdapter != null) {
            childsubjectAdapter.notifyDataSetChanged();
        }

        if (childNameAdapter != null) {
            childNameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the dimmed background behind the filter panel.
     */
    private void showofhide(int check) {
        back_layout.setVisibility(check);
    }

    /**
     * 孩子的适配器
     */
    class ChildNameAdapter extends ArrayAdapter<ChiledInfoBean> {

        private LayoutInflater inflater;

        /**
         * Backs the child grid; each cell is a text view styled as selected or not from the bean's
         * flag.
         */
        public ChildNameAdapter(@NonNull Context context, int resource, @NonNull List<ChiledInfoBean> objects) {
            super(context, resource, objects);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final ChiledInfoBean teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.libpwk_prese_gridview_item, null);
            }
            TextView textView = (TextView) LibViewHolder.get(convertView,
                    R.id.select_class_tv);
            textView.setText(teachermebers.getChildName());
            if (teachermebers.isSelect()) {
                textView.setBackgroundResource(R.drawable.libpwk_btn_kongxin_ok);
                textView.setTextColor(textView.getResources()
                        .getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                textView.setTextColor(textView.getResources()
                        .getColor(R.color.black));
            }

            // Tapping a different child hides the web view, makes that child the only selected
            // one, and rebuilds chiledHaveArray from subjectBeanList for that child with a
            // selected all-subjects entry first, resetting kcCode to match. Nothing is reloaded
            // until OK.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!chiledUserid.equals(teachermebers.getChildUserid())) {
                        //之里面要把WebView隐藏起来
                        if (webView != null)
                            webView.setVisibility(View.GONE);

                        chiledUserid = teachermebers.getChildUserid();
                        for (ChiledInfoBean child : chiledInfoBeanArray) {
                            if (chiledUserid.equals(child.getChildUserid())) {
                                child.setSelect(true);
                            } else {
                                child.setSelect(false);
                            }
                        }
                        notifyDataSetChanged();

                        chiledHaveArray.clear();
                        for (SubjectBean subject : subjectBeanList) {
                            if (chiledUserid.equals(subject.getChiledUserid())) {
                                subject.setSelect(false);
                                chiledHaveArray.add(subject);
                            }
                        }

                        SubjectBean _subjectBean = new SubjectBean();
                        _subjectBean.setChiledUserid(chiledUserid);
                        _subjectBean.setKcname("全部");
                        _subjectBean.setKccode(SUBJECTCODE);
                        chiledHaveArray.add(0, _subjectBean);
                        chiledHaveArray.get(0).setSelect(true);

                        kcCode = chiledHaveArray.get(0).getKccode();

                        if (childsubjectAdapter != null) {
                            childsubjectAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 科目的适配器
     */
    class ChildSubjectAdapter extends ArrayAdapter<SubjectBean> {

        private LayoutInflater inflater;
        List<SubjectBean> _list;

        /**
         * Backs the subject grid over chiledHaveArray; cells are styled like the child grid.
         */
        public ChildSubjectAdapter(@NonNull Context context, int resource, @NonNull List<SubjectBean> objects) {
            super(context, resource, objects);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this._list = objects;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final SubjectBean teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.libpwk_prese_gridview_item, null);
            }
            TextView textView = (TextView) LibViewHolder.get(convertView,
                    R.id.select_class_tv);
            textView.setText(teachermebers.getKcname());
            if (teachermebers.isSelect()) {
                textView.setBackgroundResource(R.drawable.libpwk_btn_kongxin_ok);
                textView.setTextColor(textView.getResources()
                        .getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                textView.setTextColor(textView.getResources()
                        .getColor(R.color.black));
            }

            // Tapping a subject other than the current one sets kcCode and marks only entries with
            // that code selected; the report list changes only after OK.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!kcCode.equals(teachermebers.getKccode())) {
                        kcCode = teachermebers.getKccode();
                        for (SubjectBean _subjectBean : chiledHaveArray) {
                            if (kcCode.equals(_subjectBean.getKccode())) {
                                _subjectBean.setSelect(true);
                            } else {
                                _subjectBean.setSelect(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Sets up the Cordova web view: a fixed id, filling its parent, and the BackgroundColor
     * preference as background when that preference is present.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);

        appView.getView().setLayoutParams(
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor",
                    Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        // Requests focus for the web view so it can receive input once shown.
        appView.getView().requestFocusFromTouch();
    }
}
