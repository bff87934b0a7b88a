/*
 * Shows a paged, searchable list of share activities and opens a sign-in screen for one of them.
 * onCreate stores a login address, wires up the list and search views, and starts the first page
 * load on a background task. loadNetShareCourseList posts a JSON request for the page in
 * currentPage with an optional topic filter. parseResult appends the returned rows and copies the
 * paging counts, and callMakeUI then refreshes the adapter, the empty-state bar and the load-more
 * footer on the UI thread. Search and pull-to-refresh clear the list and restart at page one,
 * while load-more advances currentPage and reuses the last keyword.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.ResultDataList;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CourseItem;
import com.calvetro.iischool.ui.adapter.ShareSignAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享汇签到管理
 */
public class ShareSignActivity extends ToolsBaseActivity implements View.OnClickListener,
        RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {


    private ImageView searchActivity;
    private EditText searchEditText;
    private RefreshListView courseList;
    private ShareSignAdapter shareSignAdapter;

    /**
     * Backing list shared with the adapter; it is changed only on the UI thread, and background
     * loads hand new rows over through runOnUiThread.
     */
    private List<CourseItem> items = new ArrayList<CourseItem>();
    private NoDataBar mNoDataBar;

    private PlatfromItem mPlatfromItem;

    /**
     * Paging state: currentPage is the page to request, and after a successful parse all three
     * hold the server's values; totalRecord is compared with items.size() to decide whether more
     * rows remain.
     */
    private int totalPage = 1, currentPage = 1, totalRecord;

    /**
     * Kept so load-more requests later pages with the same filter; null means unfiltered, and
     * refresh sets it back to null.
     */
    private String searchKeyWord; // 当前搜索关键字

    private RelativeLayout layoutback; // 返回上一页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_sign);

        // Reports the page visit off the UI thread; any failure is only printed, so it cannot stop
        // the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("分享汇签到管理页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPlatfromItem = PlatfromCompat.data();
        // 设置认证地址
        if (mPlatfromItem != null) {
            // Stores the platform's cas_login under "authentication" when present, otherwise one
            // of two fixed addresses chosen by whether iiprefix equals "25"; nothing is stored
            // when no platform data exists.
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                String iip = mPlatfromItem.getIiprefix();
                if ("25".equals(iip)) {
                    Lite.tableCache.saveString("authentication", "http://cas-a.example/cas/login?service=");
                }else {
                    Lite.tableCache.saveString("authentication", "http://cas-b.example:8080/cas/login?service=");
                }
            }
        }

        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(this);
        mNoDataBar.setImageView(R.drawable.ic_no_data_tercher);
        mNoDataBar.setText(R.string.no_data_share);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }

        searchEditText = (EditText) findViewById(R.id.course_search_edittext);
        searchActivity = (ImageView) findViewById(R.id.course_search_imageview);
        searchActivity.setOnClickListener(this);
        courseList = (RefreshListView) findViewById(R.id.courses_list);

        courseList.setOnLoadMoreListener(this);
        courseList.setOnRefreshListener(this);

        // The adapter wraps the same items list, so later changes to items show after
        // notifyDataSetChanged without building a new adapter.
        if (shareSignAdapter == null) {
            shareSignAdapter = new ShareSignAdapter(this, items);
            courseList.setAdapter(shareSignAdapter);
        }

        // The first page is fetched on a background task while a loading dialog is shown; without
        // network the empty-state bar appears and no request is made.
        if (Lite.netWork.isNetworkAvailable()) {
            DialogUtils.getInstance().lloading(this, getString(R.string.loading));
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadNetShareCourseList(null);
                }
            });
        } else {
            ToastUtils.showToast(this, getString(R.string.network_error));
            mNoDataBar.show();
        }

    }


    /**
     * 加载分享汇列表
     *
     * @param activityKeyWord 关键字
     */
    private void loadNetShareCourseList(String activityKeyWord) {

        // Runs on a background task. Platform data is read again to build the endpoint from its
        // Java interface URL; without platform data the view is refreshed and the dialog closed
        // with no request.
        final PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_SNS_SERVER_2/myspace/activity_getlist");
            JSONObject _json = new JSONObject();
            // The topic filter is sent only when a keyword is given; the other fields are fixed
            // apart from curpage, and each request asks for a page size of 10.
            if (activityKeyWord != null) {
                _json.put("ftopic", activityKeyWord);
            }
            _json.put("curpage", currentPage);
            _json.put("acttype", 1);
            _json.put("pagesize", 10);
            _json.put("status", 0);
            _json.put("isvoteing", 10000);
            try {
                String _stringJSON = null;
                String _sendJSON = _json.toJSONString();
                // Network is checked again at request time; if it is gone, _stringJSON stays null
                // and the branch below runs.
                if (Lite.netWork.isNetworkAvailable()) {
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                }
                // An empty or missing response skips parsing, and the list is left as it is.
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResult(_p, _sendJSON, _stringJSON);
                } else {
                    callMakeUI();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
     * 解析json 更新数据
     *
     * @param _p          平台信息
     * @param _sedjson    请求json
     * @param _stringJSON 返回json
     */
    private void parseResult(PlatfromItem _p, String _sedjson, String _stringJSON) {

        // The TypeReference keeps the nested generic types, so fastjson builds each row of the
        // data list as a CourseItem.
        ResultDataList<ResultData<CourseItem>> result = JSON.parseObject(_stringJSON, new TypeReference<ResultDataList<ResultData<CourseItem>>>() {
        }.getType());
        if (result != null) {
            ResultData<CourseItem> data = result.getData();
            List<CourseItem> _newList = new ArrayList();
            CourseItem _course;
            if (data != null) {
                // The server's paging values replace the local ones, so a currentPage raised by
                // load-more ends up as the page the server reports.
                currentPage = data.getCurrentPage();
                totalPage = data.getTotalPage();
                totalRecord = data.getTotalRecord();
                List<CourseItem> _datalist = data.getDataList();
                int _size = _datalist.size();
                for (int i = 0; i < _size; i++) {
                    _course = _datalist.get(i);
                    // Poster paths are turned into full URLs by joining them with the platform's
                    // resource download address; rows without a poster are kept unchanged.
                    if (StringCompat.isNotNull(_course.getPoster())) {
                        StringCompat.formatURL(_p.getRes_download(), _course.getPoster());
                        _course.setPoster(StringCompat.formatURL(_p.getRes_download(), _course.getPoster()));
                    }
                    _newList.add(_course);
                }
                final List<CourseItem> _added = _newList;
                // The append is posted to the UI thread before callMakeUI posts its own runnable,
                // so the adapter is notified after the new rows are in the list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.addAll(_added);
                    }
                });
            }
            // Runs even when data is null, so the dialog is closed and the footer updated for
            // every parsed response.
            callMakeUI();
        } else {
            callMakeUI();
        }

    }

    /**
     * Can be called from background tasks because all of its work, including closing the loading
     * dialog, is posted to the UI thread.
     */
    private void callMakeUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareSignAdapter != null) {
                    shareSignAdapter.notifyDataSetChanged();
                }
                makeNewData();
                DialogUtils.getInstance().dismsiDialog();
            }
        });
    }

    /**
     * 内容更新 刷新
     */
    private void makeNewData() {

        if (items == null || items.size() == 0) {
            mNoDataBar.show();
        } else {
            mNoDataBar.hide();
        }

        if (courseList != null) {
            // Load-more ends once every record is loaded: with totalRecord 23 and 20 rows loaded
            // the footer stays visible; at 23 rows it is hidden.
            if (totalRecord == items.size()) {
                courseList.onLoadMoreComplete(true);
                courseList.updateLoadMoreTextView(View.GONE);
            } else {
                courseList.onLoadMoreComplete(false);
                courseList.updateLoadMoreTextView(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Both the back layout and a view with id back close the screen; only layoutback gets this
        // listener here.
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.course_search_imageview) {
            if (Lite.netWork.isNetworkAvailable()) {
                if (searchEditText != null) {
                    final String keyWord = searchEditText.getText().toString().trim();
                    // Empty or whitespace-only keywords are ignored. A new search clears the list
                    // at once and restarts from page one, with currentPage reset inside the task
                    // just before the request.
                    if (keyWord != null && keyWord.length() > 0) {
                        items.clear();
                        if (shareSignAdapter != null) {
                            shareSignAdapter.notifyDataSetChanged();
                        }
                        searchKeyWord = keyWord;
                        DialogUtils.getInstance().lloading(this, getString(R.string.searching));
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                currentPage = 1;
                                loadNetShareCourseList(keyWord);
                            }
                        });
                    }
                }
            } else {
                ToastUtils.showToast(this, getString(R.string.network_error));
            }
        }
    }

    /**
     * Opens the sign-in screen for one activity, passing its id, name and finished flag as extras;
     * it is public and not called within this class.
     */
    public void studentSign(String activityId, String activityName, boolean activityFinish) {
        Intent intent = new Intent(this, StudentSignActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityFinish", activityFinish);
        startActivity(intent);
    }

    @Override
    public void OnLoadMore() {
        if (Lite.netWork.isNetworkAvailable()) {
            // Another page is requested only while currentPage differs from totalPage: on page 1
            // of 3 it moves to page 2 and keeps the current keyword.
            if (currentPage != totalPage) {
                currentPage += 1;
                final String _keyWord = searchKeyWord;
                DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadNetShareCourseList(_keyWord);
                    }
                });
            } else {
                ToastUtils.showToast(this, getString(R.string.no_more_data));
            }
        } else {
            // Without network the list's load-more state is ended with false, the same flag used
            // when more rows remain.
            ToastUtils.showToast(this, getString(R.string.network_error));
            if (courseList != null) {
                courseList.onLoadMoreComplete(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh indicator is ended at once; the loading dialog shows progress
        // instead.
        if (courseList != null) {
            courseList.onRefreshComplete();
        }
        if (Lite.netWork.isNetworkAvailable()) {
            // Refresh drops any search filter and all rows, then reloads page one unfiltered.
            totalPage = 1;
            currentPage = 1;
            searchKeyWord = null;
            if (items != null) {
                items.clear();
            }
            if (shareSignAdapter != null) {
                shareSignAdapter.notifyDataSetChanged();
            }
            DialogUtils.getInstance().lloading(this, getString(R.string.loading));
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadNetShareCourseList(null);
                }
            });
        } else {
            ToastUtils.showToast(this, getString(R.string.network_error));
        }
    }

}
