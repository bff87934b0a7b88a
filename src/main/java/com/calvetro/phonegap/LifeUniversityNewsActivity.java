/*
 * Shows a paged list of notices fetched from the school API and lets the user mark them all as
 * read. Loading runs mDataRunnable on Lite.tasks: it builds a JSON request for the current page,
 * posts it, parses the reply and passes the entries to makeNewData. makeNewData appends them to
 * arrayList on the UI thread and refreshes the adapter that wraps that same list. Initial load,
 * pull-to-refresh, load-more and a successful mark-all-read all post that same runnable, and
 * refreshGeneration with pageLock lets a refresh discard replies to older requests.
 */
package com.calvetro.phonegap;

import com.calvetro.app.Config;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.phonegap.lifelivebean.LifeUniversityListEnty;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LifeUniversityNewsActivity extends ToolsBaseActivity implements View.OnClickListener,RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    RefreshListView circleListView;
    ArrayAdapter adapter;
    ListView listView;

    public static void openLifeUniversityNewsActivity(Context context) {
		Intent i = new Intent(context, LifeUniversityNewsActivity.class);
		context.startActivity(i);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifenews);

        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initData();

        // Initial load of page 1; unlike onRefresh it shows no loading dialog and leaves
        // refreshGeneration unchanged.
        Lite.tasks.postRunnable(mDataRunnable);
    }

    TextView screen_tv;
    private void initView() {
        screen_tv  = (TextView) findViewById(R.id.screen_tv);
        screen_tv.setOnClickListener(this);

        //圈子列表
        circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        // ArrayAdapter's list constructor keeps a reference to arrayList, so makeNewData's addAll
        // followed by notifyDataSetChanged is what updates the rows.
        adapter = new LifeUniversityNewsAdapter(this, arrayList);
        circleListView.setAdapter(adapter);
    }

    PlatfromItem platfromItem;
    private void initData() {
        platfromItem = PlatfromCompat.data();

    }

    //-------------------数据请求---------------------------------

    private int dataPageIndex = 1;
    /**
     * pageLock guards the 1-based next page number together with refreshGeneration, so a request
     * and the parse of its reply see matching values.
     */
    private final Object pageLock = new Object();
    /**
     * Incremented by each onRefresh; a task or batch whose captured value no longer matches drops
     * its data.
     */
    private volatile int refreshGeneration = 0;
    private int totalRecord = 0; // 消息总数
    private int totalPage = 0;
    /**
     * Handles the result code of the mark-all-read request from onClick: 0 shows a failure toast
     * and re-enables the button; any other code re-enables it and reloads from page 1 so read
     * flags are refetched.
     */
    OKCall okCall = new OKCall() {
        @Override
        public void ok(Object object) {
            int code = (int) object;
            if (code == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        isScreen_tv = true;//可重新点击
                        ToastUtils.showToast(LifeUniversityNewsActivity.this, "信息标记失败！");
                    }
                });

            } else {
                isScreen_tv = true;//可重新点击
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();//刷新
                    }
                });

            }
        }
    };

    /**
     * The request is built when the task runs, so it always asks for the current dataPageIndex.
     * Without a network it logs and passes an empty list to makeNewData so the dialog is dismissed.
     */
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            //发送请求，（参数为json）

            String data;
            int generation;
            synchronized (pageLock) {
                generation = refreshGeneration;
                data = buildRequest();
            }
            boolean b = Lite.netWork.isNetworkAvailable();
            if (b) {

                String result = loadNetFriendCirleData(data);
                Lite.logger.i("DataTask", "Net-Result: " + result);

                // A refresh during the network call changes the generation, e.g. a load-more for
                // page 3 captures generation 0, the user pulls to refresh (generation 1, page 1),
                // and the page-3 reply neither appends rows nor advances dataPageIndex.
                synchronized (pageLock) {
                    if (generation == refreshGeneration)
                        parseResult(result);
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");
                makeNewData(new ArrayList<LifeUniversityListEnty>());
            }
        }

    };

    ArrayList<LifeUniversityListEnty> arrayList = new ArrayList<>();

    void parseResult(String result) {
        int page = this.dataPageIndex;
        try {
            HttpResult httpResult = JsonOrEntyTools.getEnty(result, HttpResult.class);
            // Code 1 is success, and dataPageIndex advances before makeNewData so the paging check
            // sees the next page; code 0 takes neither branch, while other codes and parse
            // exceptions pass an empty list.
            if (httpResult.getCode() == 1) {
                Lite.logger.i("DataTask", "----:" + httpResult.getData());
                String str = httpResult.getData();
                DataOrEnty data = JsonOrEntyTools.getEnty(str, DataOrEnty.class);
                dataPageIndex++;
                this.totalPage = data.getTotalPage();
                this.totalRecord = data.getTotalRecord();

                String datalist = data.getDataList();

                List<LifeUniversityListEnty> dataList = JsonOrEntyTools.getEntyList(datalist, LifeUniversityListEnty.class);
                makeNewData(dataList);
            } else if (httpResult.getCode() != 0) {
                makeNewData(new ArrayList<LifeUniversityListEnty>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            makeNewData(new ArrayList<LifeUniversityListEnty>());
        }
    }

    private void makeNewData(final List<LifeUniversityListEnty> letchList) {
        // The generation is read on the calling thread and checked again on the UI thread, so a
        // refresh queued between the two still discards this batch; a null list is ignored
        // entirely.
        final int generation = refreshGeneration;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (letchList != null && generation == refreshGeneration) {
                    if (letchList.size() > 0)
                        arrayList.addAll(letchList);

                    DialogUtils.getInstance().dismsiDialog();
                    // Worked case: after page 1 succeeds dataPageIndex is 2; with totalPage 3 the
                    // footer completes with false, with totalPage 1 it completes with true.
                    if (dataPageIndex <= totalPage) {
                        circleListView.onLoadMoreComplete(false);
                    } else if (dataPageIndex > totalPage) {
                        circleListView.onLoadMoreComplete(true);
                    }
                    refreshListView();
                }
            }
        });
    }


    String buildRequest() {
        JSONObject jsonObject = new JSONObject();
        // If no login is cached under "_user_login", getSid throws inside the try and the catch
        // returns the JSON with none of the three fields.
        LoginResult result =  (LoginResult) Lite.tableCache.readObject("_user_login");
        try {
            jsonObject.put("userId", result.getSid());
            jsonObject.put("curpage",  dataPageIndex);
            jsonObject.put("pagesize", 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    String loadNetFriendCirleData(String data) {

        String url = "http://school-api.example/notify/query.rest";
        // config.properties 的 school_api_server 配置时使用配置的地址
        String _server = Config.getInstance() != null ? Config.getInstance().getVar("school_api_server", null) : null;
        // The path is appended directly, so a configured school_api_server must end with a slash,
        // e.g. a base ending "/api/" gives "/api/notify/query.rest".
        if (_server != null && _server.length() > 0) url = _server + "notify/query.rest";
        return NetWorkHttpPost.sendData(data, url);
    }

    public void refreshListView() {
        adapter.notifyDataSetChanged();
    }

    boolean isScreen_tv = true;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.screen_tv:
                // Blocks repeat taps while a mark-all-read request is outstanding; okCall sets the
                // flag back.
                if(isScreen_tv){
                    DialogUtils.getInstance().lloading(LifeUniversityNewsActivity.this, getString(R.string.loadingdata));
                    isScreen_tv = false;
                    NotifyReadall notifyReadall = new NotifyReadall(okCall);
                }
                break;
        }
    }

    @Override
    public void OnLoadMore() {
        // The generation is not bumped here, so this reply is kept unless a refresh happens before
        // it is parsed.
        Lite.tasks.postRunnable(mDataRunnable);
    }

    @Override
    public void onRefresh() {
        // Bumping the generation and resetting the page under one lock invalidates every request
        // and queued batch already in flight before page 1 is asked for again.
        synchronized (pageLock) {
            refreshGeneration++;
            dataPageIndex = 1;
        }
        if (arrayList != null) {
            if (arrayList.size() > 0)
                arrayList.clear();
        }
        // Only the pull header closes here; the loading dialog shown next is dismissed by
        // makeNewData when the reply or an empty list arrives.
        circleListView.onRefreshComplete();//隐藏
        DialogUtils.getInstance().lloading(LifeUniversityNewsActivity.this, getString(R.string.loadingdata));
        Lite.tasks.postRunnable(mDataRunnable);
    }
}
