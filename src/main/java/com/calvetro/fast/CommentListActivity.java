/*
 * Shows a paged list of comments for one content id, taken from the contentid intent extra. Each
 * load (first, refresh or load-more) shows a loading dialog and posts
 * buildNewsSourceDataByPersonHome. That method posts the request, or reads the disk cache when
 * offline, and parseResult updates the paging fields and passes the new entries to callMakeUI.
 * callMakeUI appends them on the UI thread, dismisses the dialog and calls makeNewData to toggle
 * the empty-state bar and the load-more footer.
 */
package com.calvetro.fast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.CommentListAdapter;
import com.calvetro.hxy.R;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends ToolsBaseActivity implements View.OnClickListener, RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {

    private RelativeLayout layoutback;

    private TextView mTitleView;

    private RefreshListView mListView;

    // 无数据的提示页面
    private NoDataBar mNoDataBar;

    // 数据源
    private List<CommentEnty> mDataSourceList = new ArrayList<CommentEnty>();

    private CommentListAdapter commentListAdapter;

    private String contentId = "";



    private LoginResult loginResult;

    private PlatfromItem _platfrom;

    /**
     * parseResult overwrites these paging fields from each successful response. totalPage and
     * currentPage choose the next page to request, and totalRecord is compared with the list size
     * to decide whether more can load.
     */
    private int totalPage = 1;
    private int currentPage = 1;
    private int totalRecord;

    private CirleNetwork cirleNetwork;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 移除标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {

                try {
                    LiteChat.chatclient.activityStatistics("评论列表");
                } catch (final Exception e) {

                    e.printStackTrace();
                }
            }
        });


        Intent _mIm = getIntent();
        if (_mIm.hasExtra("contentid")) {
            contentId = _mIm.getStringExtra("contentid");
        }


        // setContentView comes after requestWindowFeature, because Android requires window
        // features to be requested before content is added.
        setContentView(R.layout.gs_activity_newslist);
        // If no login is cached, loginResult is null and every fetch ends at once with an empty
        // list.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");

        _platfrom = PlatfromCompat.data();
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(this);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        if (layoutback != null)
            layoutback.setOnClickListener(this);


        mTitleView = (TextView) findViewById(com.welridex.model.R.id.title);
        if (mTitleView != null) {
            mTitleView.setText("评论");
        }

        mListView = (RefreshListView) findViewById(R.id.reflistview);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnRefreshListener(this);


        // The adapter wraps mDataSourceList itself, so adding to that list and notifying is enough
        // to update the view.
        if (commentListAdapter == null) {
            commentListAdapter = new CommentListAdapter(this, mDataSourceList);
            mListView.setAdapter(commentListAdapter);
        }

        cirleNetwork = new CirleNetwork();
        cirleNetwork.initDta();
        // The dialog is dismissed in callMakeUI, which every fetch path reaches.
        DialogUtils.getInstance().lloading(this, "正在加载评论......");
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {

                buildNewsSourceDataByPersonHome();
            }
        });


    }

    /**
     * 调用主线程更新UI
     *
     * @param _newList
     */
    void callMakeUI(final List<CommentEnty> _newList) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // New pages are appended rather than replacing the list; only onRefresh clears it.
                mDataSourceList.addAll(_newList);

                if (commentListAdapter != null)
                    commentListAdapter.notifyDataSetChanged();

                DialogUtils.getInstance().dismsiDialog();
                makeNewData();
            }
        });

    }


    /**
     * 通知UI去更新数据
     */
    void makeNewData() {

        if (mDataSourceList.size() > 0) {
            mNoDataBar.hide();

        } else {
            mNoDataBar.show();
        }


        if (mListView != null) {
            // 计算 如果当前记录等于总记录数，就不必要显示加载更多
            if (totalRecord == mDataSourceList.size()) {
                // The values 8 and 0 equal View.GONE and View.VISIBLE. For example, with
                // totalRecord 45 the footer stays visible after page 1 (20 rows) and is hidden
                // once 45 rows are loaded. With no data at all, both counts are 0, so the footer
                // is hidden.
                mListView.onLoadMoreComplete(true);
                mListView.updateLoadMoreTextView(8);
            } else {
                mListView.onLoadMoreComplete(false);
                mListView.updateLoadMoreTextView(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            finish();
        }
    }


    @Override
    public void OnLoadMore() {
        // 加载更多数据
        DialogUtils.getInstance().lloading(this, "正在加载评论......");

        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {

                buildNewsSourceDataByPersonHome();
            }
        });
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (mListView != null) {
            if (mDataSourceList.size() > 0) {
                mListView.setSelection(0);
            }
            mListView.onRefreshComplete();
        }

        // Setting both values to 1 makes the next request ask for page 1 again.
        totalPage = 1;
        currentPage = 1;
        if (mDataSourceList != null) {
            mDataSourceList.clear();
        }
        if (commentListAdapter != null) {
            commentListAdapter.notifyDataSetChanged();
        }

        DialogUtils.getInstance().lloading(this, getString(R.string.loading));

        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {

                buildNewsSourceDataByPersonHome();
            }
        });


    }

    /**
     * 通过接口构造评论数据源，无网络时读取缓存
     */
    private void buildNewsSourceDataByPersonHome() {
        // Every branch below hands a list, possibly empty, to callMakeUI, so the loading dialog is
        // always dismissed and the footer state is recomputed.
        if (_platfrom == null || null == loginResult) {
            callMakeUI(new ArrayList<CommentEnty>());
            return;
        }
        String _url = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),
                "TSB_ISCHOOL_SNS_SERVER/myspace/getreplys");
        JSONObject params = new JSONObject();
        try {
            params.put("contentid", contentId);
            // The next page is requested only while current is below totalPage. For example, current 1 and total
            // 3 requests page 2; the very first call, with both at 1, requests page 1.
            int _requestPage = currentPage;
            if (currentPage < totalPage) {
                _requestPage = currentPage + 1;
            }
            params.put("curpage", _requestPage);
            // The server's page size is fixed at 20 rows, which makes three loads for the
            // 45-record example above.
            params.put("pagesize", 20);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            String _sendJSON = params.toString();

            String _stringJSON = null;
            boolean _saveDisk = false;


            // Online responses are marked for saving. Offline, the cache is keyed by the exact
            // request JSON, so only an earlier identical request (same content id, page and size)
            // can be replayed.
            if (Lite.netWork.isNetworkAvailable()) {
                byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                _stringJSON = new String(bytes, "utf-8");
                _saveDisk = true;

            } else {


                String _diseCacheJSON = Lite.diskCache
                        .readString(_sendJSON);

                if (StringCompat.isNotNull(_diseCacheJSON))
                    _stringJSON = _diseCacheJSON;


            }


            if (StringCompat.isNotNull(_stringJSON)) {
                parseResult(_sendJSON, _stringJSON, _saveDisk);
            } else {
                callMakeUI(new ArrayList<CommentEnty>());
            }

        } catch (Exception e) {
            // Any failure in building, sending or parsing the request ends with an empty list, so
            // no rows are added.
            e.printStackTrace();
            callMakeUI(new ArrayList<CommentEnty>());
        }


    }


    /**
     * 解析结果
     *
     * @param _sedjson
     * @param _stringJSON
     * @param _saveDisk
     */
    private void parseResult(String _sedjson, String _stringJSON,
                             boolean _saveDisk) {


        ArrayList<CommentEnty> arrayList = new ArrayList<CommentEnty>();
        HttpResult result = JsonOrEntyTools.getEnty(
                _stringJSON, HttpResult.class);
        // Only a code of 1 counts as success, and only such responses that came from the network
        // are written to the disk cache.
        if (result.getCode() == 1) {

            if (_saveDisk)
                Lite.diskCache.saveString(_sedjson, _stringJSON);


            try {

                JSONObject jsonObject = new JSONObject(result.getData());
                DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty(jsonObject.toString(), DataOrEnty.class);

                // For example, a response with currentPage 2 and totalPage 3 makes the next
                // load-more request page 3.
                totalPage = dataOrEnty.getTotalPage();
                currentPage = dataOrEnty.getCurrentPage();
                totalRecord = dataOrEnty.getTotalRecord();

                if (StringCompat.isNotNull(result.getData())) {

                    arrayList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), CommentEnty.class);

                    for (CommentEnty _commentEnty : arrayList) {
                        // Icon paths that are not empty are combined with the platform's download
                        // base to form a full URL.
                        if (StringCompat.isNotNull(_commentEnty.getUsericon())) {

                            _commentEnty.setUsericon(StringCompat.formatURL(_platfrom
                                    .getRes_download(), _commentEnty.getUsericon()));
                        }
                    }


                }


            } catch (JSONException e) {
                // The JSON error can only come from building jsonObject, before arrayList is
                // reassigned, so an empty list is passed on.
                e.printStackTrace();
            }


        }

        // This runs for failed codes as well, passing an empty list so the UI still leaves its
        // loading state.
        callMakeUI(arrayList);

    }


}
