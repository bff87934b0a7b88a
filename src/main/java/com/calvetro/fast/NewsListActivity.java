/*
 * Shows a paged list of news items, loading each page over HTTP through Retrofit with a FastJSON
 * converter, or from a disk cache when the network is down. onCreate, OnLoadMore and onRefresh
 * each show a loading dialog and post loadNetNoticeMessageList to the Lite.tasks executor. That
 * method advances the page counter pn, runs the call in a second posted task, and hands the rows
 * back to the UI thread through the window's decor view. There they are appended to
 * mDataSourceList, which the adapter shares. makeNewData then sets the empty view and the
 * load-more footer from pn and pages, and the loading dialog is dismissed.
 */
package com.calvetro.fast;

import com.calvetro.app.Config;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.api.news.NewsRestlet;
import com.welridex.model.result.news.NewsData;
import com.welridex.model.result.news.NewsEntity;
import com.welridex.model.result.news.NewsResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.notice.NoticeDetailsActivity;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.FastMessageAdapter;
import com.calvetro.hxy.R;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewsListActivity extends ToolsBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, RefreshListView.OnRefreshListener {
    /**
     * Back button area in the title bar; it is looked up with a null check, and a tap on it closes
     * the screen.
     */
    RelativeLayout layoutback;
    String TAG = "NewsListActivity";
    TextView mTitleView;
    TextView mRightView;
    RelativeLayout toolbar;
    ToggleButton mToggleButton;
    RefreshListView mListView;
    FastMessageAdapter mErrorWorkAdapter;
    /**
     * Rows shown by the list; the adapter holds this same instance, so every change here must be
     * followed by notifyDataSetChanged on the UI thread.
     */
    List<NewsEntity> mDataSourceList = new ArrayList<>();
    NoDataBar mNoDataBar;
    RelativeLayout selectShow;
    /**
     * pages is the page count the server last reported. pn is the last page number loaded, 0
     * before the first load. A refresh resets both to these starting values.
     */
    private int pages = 1;
    /**
     * Rows asked for per page; also used in the cache key, so cached pages stay tied to this size.
     */
    private final int ps = 20;
    private int pn = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("通知列表");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setContentView(R.layout.lib_activity_newslist);
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(this);
        mToggleButton = (ToggleButton) findViewById(R.id.tglSound);
        mToggleButton.setVisibility(View.GONE);
        selectShow = (RelativeLayout) findViewById(R.id.selectShow);
        mTitleView = (TextView) findViewById(com.welridex.model.R.id.title);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mRightView = (TextView) findViewById(R.id.submitBtn);
        mListView = (RefreshListView) findViewById(R.id.reflistview);
        // The title view comes from the model module's resources and may be absent from this
        // layout, hence the null check.
        if (mTitleView != null) {

            mTitleView.setText("教育资讯");
        }
        if (layoutback != null) {
            layoutback.setOnClickListener(this);

        }
        if (mRightView != null) {
            mRightView.setVisibility(View.INVISIBLE);
        }
        mNoDataBar.setText(R.string.file_info);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnRefreshListener(this);
        // Created once; the adapter is bound to mDataSourceList, so later loads only append to the
        // list and notify.
        if (mErrorWorkAdapter == null) {
            mErrorWorkAdapter = new FastMessageAdapter(this, mDataSourceList);
            mListView.setAdapter(mErrorWorkAdapter);
        }
        // The dialog opened here is closed at the end of the posted load, on both the success path
        // and the exception path.
        DialogUtils.getInstance().lloading(this, this.getString(R.string.loading));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    /**
     * Runs on the UI thread after each load. An empty list hides selectShow and shows the no-data
     * bar. The footer reports no more pages once pn equals pages; for example, pages 3 and pn 3
     * hide the load-more text, while pn 2 keeps it visible.
     */
    void makeNewData() {
        if (mDataSourceList.size() > 0) {
            mNoDataBar.hide();
        } else {
            selectShow.setVisibility(View.GONE);
            mNoDataBar.show();
        }
        if (mListView != null) {
            if (pn == pages) {
                mListView.onLoadMoreComplete(true);
                mListView.updateLoadMoreTextView(View.GONE);
            } else {
                mListView.onLoadMoreComplete(false);
                mListView.updateLoadMoreTextView(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent's adapter, not from mDataSourceList, so position is
        // resolved by whatever adapter the list view reports.
        NewsEntity msg = (NewsEntity) parent.getAdapter().getItem(position);
        // Opens the item's URL in NoticeDetailsActivity, with the same title string that the
        // no-data bar uses.
        Intent intent = NoticeDetailsActivity.buildIntent(this, msg.getUrl(), this.getString(R.string.file_info));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.welridex.model.R.id.title) {
        } else if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is consumed here and always finishes the screen; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            isHandle = true;
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    /**
     * Runs off the UI thread. pn is raised only while it is below pages, so a call made after the
     * last page re-requests the same page. On the first load, pn goes from 0 to 1.
     */
    void loadNetNoticeMessageList() {
        // Remembers whether pn moved, so every failure path below can undo exactly that step and a
        // later load retries the same page.
        final boolean advanced = pn < pages;
        if (advanced) {
            pn++;
        }
        String baseUrl = "http://news.example";
        // config.properties 的 news_server 配置时使用配置的地址
        String _server = Config.getInstance() != null ? Config.getInstance().getVar("news_server", null) : null;
        // A news_server value from Config replaces the default base URL; without a Config instance
        // or that key, the default is used.
        if (_server != null) {
            baseUrl = _server;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
        NewsRestlet newsRestlet = retrofit.create(NewsRestlet.class);
        // The call captures ps and pn as they are now, before the posted task runs.
        final Call<NewsResult> call = newsRestlet.newslist(String.valueOf(ps), String.valueOf(pn));
        // A second posted task does the blocking work: call.execute() is synchronous, as are the
        // cache reads and writes.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean net = Lite.netWork.isNetworkAvailable();
                    CirleCacheCompat cirleCache = new CirleCacheCompat(NewsListActivity.this, "HOME_NEWS");
                    final List<NewsEntity> list = new ArrayList<>();
                    // The cache key depends only on ps and pn and not on baseUrl. For example, ps
                    // 20 and pn 3 give a key ending in /ps/20/p/3, so each page has its own entry.
                    String urlKey = "http://news.example/News/News/record/ps/size/p/index";
                    urlKey = urlKey.replace("size", String.valueOf(ps)).replace("index", String.valueOf(pn));
                    if (net) {
                        Response<NewsResult> response = call.execute();
                        if (response.isSuccessful()) {
                            NewsResult result = response.body();
                            if (result != null) {
                                NewsData resultData = result.getData();
                                if (resultData != null) {
                                    // pages is taken from the server's reply, and makeNewData
                                    // compares it with pn to decide whether more pages remain.
                                    pages = resultData.getPages();
                                }
                                if (resultData != null && resultData.getList() != null) {
                                    list.addAll(resultData.getList());
                                }
                                // The whole reply is stored as JSON under the page's key. The
                                // offline branch parses it back into a NewsResult.
                                cirleCache.saveDiskCache(urlKey, JSON.toJSONString(result));
                                cirleCache.colse();
                            }
                        } else {
                            //没有数据
                            if (advanced) {
                                // A non-2xx response undoes the page step, so the next load asks
                                // for this page again.
                                pn--;
                            }
                            if (call.request() != null) {
                                Lite.logger.e(TAG, "http-->news " + call.request().toString());
                            }
                        }
                    } else if (cirleCache.hasDiskCache(urlKey)) {
                        String cache = cirleCache.readDiskCache(urlKey);
                        if (StringCompat.isNotNull(cache)) {
                            NewsResult result = JSON.parseObject(cache, NewsResult.class);
                            if (result != null) {
                                NewsData resultData = result.getData();
                                if (resultData != null) {
                                    pages = resultData.getPages();
                                }
                                if (resultData != null && resultData.getList() != null) {
                                    list.addAll(resultData.getList());
                                }
                            }
                        }
                    } else if (advanced) {
                        pn--;
                    }
                    if (getWindow().getDecorView() != null) {
                        // The rows are appended on the UI thread, because the adapter's list may
                        // only change there.
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                mDataSourceList.addAll(list);
                                mErrorWorkAdapter.notifyDataSetChanged();
                                makeNewData();
                                DialogUtils.getInstance().dismsiDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a parse failure of cached JSON, undoes the page
                    // step and still updates the footer and closes the dialog.
                    if (advanced) {
                        pn--;
                    }
                    if (getWindow().getDecorView() != null) {
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                makeNewData();
                                DialogUtils.getInstance().dismsiDialog();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Parses the yyyy-MM-dd HH:mm:ss form. The ParsePosition form of SimpleDateFormat.parse
     * returns null on bad input instead of throwing.
     */
    Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    @Override
    public void OnLoadMore() {
        DialogUtils.getInstance().lloading(this, this.getString(R.string.loading));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    /**
     * Resets paging before loading again. pages 1 and pn 0 make the next load request page 1, and
     * the old rows are cleared first so they are not kept alongside the new page.
     */
    @Override
    public void onRefresh() {
        if (mListView != null) {
            if (mDataSourceList.size() > 0) {
                mListView.setSelection(0);
            }
            // The pull-to-refresh header is closed at once; the loading dialog stands in for
            // progress while the page loads.
            mListView.onRefreshComplete();
        }
        pages = 1;
        pn = 0;
        if (mDataSourceList != null) {
            mDataSourceList.clear();
        }
        if (mErrorWorkAdapter != null) {
            mErrorWorkAdapter.notifyDataSetChanged();
        }
        DialogUtils.getInstance().lloading(this, this.getString(R.string.loading));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span the
        // screen is in front.
        MobclickAgent.onPageStart("PageNews");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageNews");
    }
}
