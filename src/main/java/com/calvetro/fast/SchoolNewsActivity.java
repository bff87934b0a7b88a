/*
 * Lists news items from a JSON POST endpoint, five per page, with pull-to-refresh and load-more.
 * Each load runs on a new Thread and applies its result on the UI thread. A refresh fetches page 1
 * and puts rows not yet listed at the top, but only when the first row's content id differs from
 * the last recorded one. A load-more appends page curpage. A tap fetches that item's detail the
 * same way and opens SchoolNewsInfoActivity with its title, content and image.
 */
package com.calvetro.fast;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.schoolnews.Datalist;
import com.welridex.model.result.schoolnews.SendNewsListBean;
import com.welridex.model.result.schoolnews.schoolnewsinfo.Data;
import com.welridex.view.LibToastUtils;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.SchoolNewsListAdapter;
import com.calvetro.fast.packet.SchoolNewsInfoPacket;
import com.calvetro.fast.packet.SchoolNewsListPacket;
import com.calvetro.hxy.R;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.support.view.NoDataBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯界面
 */
public class SchoolNewsActivity extends ToolsBaseActivity implements RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener, AdapterView.OnItemClickListener {

    private RefreshListView refreshListView;
    private SchoolNewsListAdapter schoolNewsListAdapter;
    /**
     * Shared with the adapter, and changed only inside runOnUiThread blocks, each followed by
     * notifyDataSetChanged.
     */
    private List<Datalist> datalists = new ArrayList<>();
    /**
     * Content id of the first row of the last refresh that changed the list. It starts empty, and
     * later refreshes compare against it to decide whether there is anything new.
     */
    private String contentId = "";
    /**
     * Next page for load-more. It starts at 1, and a loadnewdata call for this page advances it
     * by one. A refresh of page 1 leaves it once it has moved on.
     */
    private int curpage = 1;
    /**
     * Platform settings. When null, loadnewdata sends the request without a channel id and keeps
     * the packet's own URL.
     */
    private PlatfromItem mPlatfromItem;
    NoDataBar noDataBar;
    TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("新闻资讯");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_schoolnews);
        refreshListView = (RefreshListView) findViewById(R.id.schoolnews_ListView);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        noDataBar = new NoDataBar();
        noDataBar.onCreate(this);
        mTitleView = (TextView) findViewById(com.welridex.model.R.id.title);
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            mTitleView.setText(intent.getStringExtra("title"));
        }


        mPlatfromItem = PlatfromCompat.data();
        schoolNewsListAdapter = new SchoolNewsListAdapter(this, R.layout.item_schoolnewslist, datalists);
        refreshListView.setAdapter(schoolNewsListAdapter);
        refreshListView.setOnItemClickListener(this);
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The first load goes through the refresh path, so page 1 is prepended and recorded, and
        // curpage moves from 1 to 2.
        loadnewdata(curpage, true);// 加载数据
    }

    @Override
    public void OnRefresh() {
        // The pull header closes at once; the dialog shown next stands in for progress until the
        // UI step dismisses it.
        refreshListView.onRefreshComplete();

        DialogUtils.getInstance().lloading(this,getString(R.string.loadingdata));
        loadnewdata(1, true);
    }

    @Override
    public void OnLoadMore() {
        DialogUtils.getInstance().lloading(this,getString(R.string.loadingdata));
        // Requests the page curpage points to. For example, after the first load curpage is 2, so
        // this asks for page 2 and loadnewdata sets curpage to 3 before sending. curpage is not
        // moved back when the request fails or returns no rows.
        loadnewdata(curpage,false);
    }

    void loadnewdata(final int page, final boolean isRefresh) {
        // Hidden before each load. Both UI callbacks show it again if the list is still empty
        // afterwards.
        noDataBar.hide();
        // Incremented on the calling thread, before the request is sent.
        if (page == curpage) {
            curpage++;
        }
        new Thread() {
            public void run() {
                SendNewsListBean sendNewsListBean = new SendNewsListBean();
                if (mPlatfromItem!=null) {
                    sendNewsListBean.setChannelid(mPlatfromItem.getChannelid());
                }
                sendNewsListBean.setHomeid("1101000003");
                sendNewsListBean.setCurpage(page);
                // Page size 5 for every request; curpage counts pages of this size.
                sendNewsListBean.setPagesize(5);
                sendNewsListBean.setSortrule(1);
                final SchoolNewsListPacket<Datalist> schoolNewsListPacket = new SchoolNewsListPacket<Datalist>(sendNewsListBean);
                if (mPlatfromItem!=null){
                    schoolNewsListPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_NCMS_SERVER/content/getcontentlist"));
                }
                byte[] bytes = null;
                try {
                    // An IOException leaves bytes null, which takes the failure branch below.
                    bytes = Lite.http.postJSON2(schoolNewsListPacket.getUrl(), schoolNewsListPacket.sendPacket());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                    // The reply is parsed on the worker thread; the UI step only reads the parsed
                    // list.
                    schoolNewsListPacket.resultPacket(bytes);
                    SchoolNewsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Datalist> list = schoolNewsListPacket.getResult();
                            if (isRefresh) {
                                if (list != null && list.size() > 0) {
                                    List<Datalist> array = new ArrayList<Datalist>();
                                    array.addAll(list);
                                    String newContentId = list.get(0).getContentid();
                                    // Only the first row's id is compared. When it differs, the
                                    // page's rows not already listed are put at the top.
                                    if (!contentId.equals(newContentId)) {// 有新资讯
                                        for (Datalist listed : datalists) {
                                            // Walks the new page backwards, so removing at index i
                                            // does not shift rows that are still to be checked.
                                            // For example, new ids a, b, c with b already listed
                                            // leave a and c, and those go in at index 0.
                                            for (int i = array.size() - 1; i >= 0; i--) {
                                                if (TextUtils.equals(array.get(i).getContentid(), listed.getContentid())) {
                                                    array.remove(i);
                                                }
                                            }
                                        }
                                        datalists.addAll(0, array);
                                        contentId = newContentId;
                                        schoolNewsListAdapter.notifyDataSetChanged();
                                        // Scrolls to the top so the prepended rows are in view.
                                        refreshListView.setSelection(0);
                                    } else {
                                        LibToastUtils.showToast(SchoolNewsActivity.this, "已经是最新资讯");
                                    }
                                } else {
                                    refreshListView.setMoreVisibility(View.GONE);
                                    LibToastUtils.showToast(SchoolNewsActivity.this, "没有资讯");
                                }
                            } else {
                                if (list != null && list.size() > 0) {
                                    // A non-empty page hides the more view and reports that more
                                    // may follow. An empty page passes true, which stops
                                    // load-more.
                                    refreshListView.setMoreVisibility(View.GONE);
                                    List<Datalist> array = new ArrayList<Datalist>();
                                    array.addAll(list);
                                    datalists.addAll(array);
                                    schoolNewsListAdapter.notifyDataSetChanged();
                                    refreshListView.onLoadMoreComplete(false);
                                } else {
                                    LibToastUtils.showToast(SchoolNewsActivity.this, "没有更多资讯");
                                    refreshListView.onLoadMoreComplete(true);
                                }
                            }
                            // Closed on every successful reply. The first load in onCreate opened
                            // no dialog, so there it only closes one that is already showing, if
                            // any.
                            DialogUtils.getInstance().dismsiDialog();
                            // Once the list is empty, the no-data bar is shown. The list view stays
                            // shown, so a pull can load again.
                            if (datalists != null && datalists.size() <= 0) {
                                noDataBar.setText("没有资讯");
                                noDataBar.show();
                                refreshListView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    SchoolNewsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            LibToastUtils.showToast(SchoolNewsActivity.this, "没有资讯");
                            // A failed load-more also stops load-more. A failed refresh leaves it.
                            if (!isRefresh) {
                                refreshListView.onLoadMoreComplete(true);
                            }
                            if (datalists != null && datalists.size() <= 0) {
                                noDataBar.setText("没有资讯");
                                noDataBar.show();
                                refreshListView.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }
            }

            ;
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is shifted down by one before indexing datalists, so row 1 maps to
        // datalists[0]. contentId here is a local copy that the worker thread captures.
        final String contentId = datalists.get(position - 1).getContentid();
        SchoolNewsInfoPacket schoolNewsInfoPacket = new SchoolNewsInfoPacket(contentId);
        schoolNewsInfoPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),"TSB_ISCHOOL_NCMS_SERVER/content/getcontentinfo"));
        new Thread() {
            public void run() {
                final SchoolNewsInfoPacket schoolNewsInfoPacket = new SchoolNewsInfoPacket(contentId);
                schoolNewsInfoPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),"TSB_ISCHOOL_NCMS_SERVER/content/getcontentinfo"));
                byte[] bytes = null;
                try {
                    // If postJSON2 throws, resultPacket is skipped, and the UI step reads whatever
                    // getResult then returns; a null result gives the failure toast.
                    bytes = Lite.http.postJSON2(schoolNewsInfoPacket.getUrl(), schoolNewsInfoPacket.sendPacket());
                    schoolNewsInfoPacket.resultPacket(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SchoolNewsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Data data = schoolNewsInfoPacket.getResult();
                        if (data != null) {
                            // The detail screen gets the fetched title, content and microimg as
                            // plain values, so it does not fetch them again.
                            Intent intent = SchoolNewsInfoActivity.buildIntent(SchoolNewsActivity.this, data.getTitle(), data.getContent(),data.getMicroimg());
                            SchoolNewsActivity.this.startActivity(intent);
                        } else {
                            LibToastUtils.showToast(SchoolNewsActivity.this, "获取详情失败");
                        }
                    }
                });
            };
        }.start();
    }
}
