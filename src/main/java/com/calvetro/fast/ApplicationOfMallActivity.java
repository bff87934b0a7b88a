/*
 * Shows an app store screen with two tab pages, a store list and an ordered-apps list, in a pager
 * that the segment tab bar switches. onCreate builds both list pages and posts loadnewdata, which
 * fetches the app list on a new thread, stores it in dataLists and sends message 100 to handler.
 * The handler then runs updataUI on the main thread, which rebuilds the shared static list
 * AppMarketAdapter.appStorefirstList from dataLists. Store taps open AppditileActivity with the
 * app id, user id and a button state, and they rely on dataLists and the store list being in the
 * same order.
 */
package com.calvetro.fast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.fast.adapter.AppMarketAdapter;
import com.calvetro.fast.adapter.AppMarkethadbuyAdapter;
import com.calvetro.fast.adapter.FastViewPagerAdapter;
import com.calvetro.fast.entity.AppStoreAdapterBean;
import com.calvetro.fast.entity.AppstoreBean;
import com.calvetro.fast.entity.DataList;
import com.calvetro.fast.entity.StoreBase;
import com.calvetro.fast.packet.AppStoreListPacket;
import com.calvetro.hxy.R;
import com.calvetro.im.service.HttpService;
import com.calvetro.traceclass.view.NoScrollViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationOfMallActivity extends ToolsBaseActivity implements OnTabSelectListener {

    /**
     * The index of each title is used as the pager page: 0 is the store list and 1 is the ordered
     * list, as onTabSelect passes the index straight to setCurrentItem.
     */
    private String[] mTitles = {"应用商城", "我的订购"};
    NoScrollViewPager mViewPager;
    SegmentTabLayout tabLayout_1;
    FastViewPagerAdapter fastHomeAdapter;
    Context context;
    AppMarketAdapter appMarketAdapter;
    AppMarkethadbuyAdapter apphasbuyAdapter;
    ListView contactListView, messageListView;
    /**
     * Holds raw server entries, replaced as a whole by the loader thread and read on the main
     * thread by updataUI and both click handlers. Its order matches appStorefirstList, because
     * updataUI builds that list one entry at a time from it.
     */
    List<DataList> dataLists = new ArrayList<DataList>();
    // 当前的页码数
    int curpage;
    private PlatfromItem mPlatfromItem;

    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appofmalllayout);
        context = this;
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader is a shared singleton, so the default configuration is applied only if
        // nothing has initialised it yet.
        if (!imageLoader.isInited()) {
            imageLoader
                    .init(ImageLoaderConfiguration.createDefault(this));
        }
        mPlatfromItem = PlatfromCompat.data();
        mViewPager = (NoScrollViewPager) findViewById(R.id.container_message);
        tabLayout_1 = (SegmentTabLayout) findViewById(R.id.fast_mesasge_tabbar);
        mViewPager.setNoScroll(true);

        LayoutInflater _in = LayoutInflater.from(this);
        ArrayList<View> _views = new ArrayList<View>();

        // Both pages inflate the same layout, so each page gets its own ListView, found under the
        // same id in its own inflated tree.
        View messageListViewLayout = _in.inflate(R.layout.fast_listview01, null);
        View contactListViewLayout = _in.inflate(R.layout.fast_listview01, null);
        contactListView = (ListView) contactListViewLayout.findViewById(R.id.fast_listview_id);
        messageListView = (ListView) messageListViewLayout.findViewById(R.id.fast_listview_id);

        // 初始化
        appMarketAdapter = new AppMarketAdapter(this, AppMarketAdapter.appStorefirstList, imageLoader);
        // The ordered-apps adapter starts with no data and is given
        // AppMarketAdapter.appStorehandbuyList only when tab 1 is selected.
        apphasbuyAdapter = new AppMarkethadbuyAdapter(this, null, imageLoader);


        // 先添加默认数据第一页列表
        messageListView.setAdapter(appMarketAdapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The same position reads the shared static list here and indexes dataLists inside
                // openAppditle.
                openAppditle(position, AppMarketAdapter.appStorefirstList.get(position));
            }
        });
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(ApplicationOfMallActivity.this, AppditileActivity.class);
                // The position indexes the ordered list; the app's userid is looked up by its id.
                String appid = ((AppStoreAdapterBean) parent.getItemAtPosition(position)).getId();
                it.putExtra("appid", appid);
                // If several entries share the id, the last match's userid wins; with no match, no
                // userid extra is sent.
                for (DataList dataList : dataLists) {
                    if (dataList.getId().equals(appid)) {
                        it.putExtra("userid", dataList.getUserid());
                    }
                }
                // Taps on the ordered tab always send button state 2, while store taps forward the
                // bean's order state.
                it.putExtra("btnstate", 2);
                startActivity(it);
            }
        });
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactListView.setAdapter(apphasbuyAdapter);
        _views.add(messageListViewLayout);
        _views.add(contactListViewLayout);
        // 以上两个是 page的内容 1创建 fastHomeAdapter 对象
        fastHomeAdapter = new FastViewPagerAdapter(_views);
        // 二个page 添加环境
        mViewPager.setAdapter(fastHomeAdapter);

        tabLayout_1.setTabData(mTitles);
        tabLayout_1.setOnTabSelectListener(this);
        // The first load is queued so that it starts after the views and adapters above are set
        // up.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadnewdata(0, true);
            }
        });
    }

    // 异步加载数据
    void loadnewdata(final int _curpage, final boolean isRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // curpage only counts calls; the request below always asks for page 1 with up to
                // 100 entries.
                curpage++;
                AppstoreBean appstoreBean = new AppstoreBean();
                appstoreBean.setCurpage(1);
                appstoreBean.setAddedtype(1);
                appstoreBean.setPagesize(100);
                appstoreBean.setType(0);
                AppStoreListPacket schoolNewsListPacket = new AppStoreListPacket(appstoreBean);

                // Without a platform item, the packet keeps whatever URL its constructor set.
                if (mPlatfromItem != null) {
                    schoolNewsListPacket.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),
                            "/TSB_ISCHOOL_STORE_SERVER/application/getapplicationlist"));
                }
                byte[] bytes = null;
                // On an IOException bytes stays null and no message is sent, so the list keeps its
                // previous contents.
                try {
                    bytes = Lite.http.postJSON2(
                            schoolNewsListPacket.getUrl(),
                            schoolNewsListPacket.sendPacket());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                    schoolNewsListPacket.resultPacket(bytes);
                    // The field is reassigned on this worker thread; message 100 moves the UI
                    // update onto the handler's thread.
                    dataLists = schoolNewsListPacket.getResult();
                    if (dataLists != null) {
                        handler.sendEmptyMessage(100);
                    }
                }
            }
        }) {

        }.start();
    }

    // 更新数据
    void updataUI(List<DataList> dataLists) {
        if (dataLists == null) {
            return;
        }
        // The store list is static and shared. It is emptied before refilling, so repeated loads
        // do not duplicate entries.
        if (AppMarketAdapter.appStorefirstList != null) {
            AppMarketAdapter.appStorefirstList.clear();
        }
        String url = null;
        AppStoreAdapterBean appStoreAdapterBean = null;
        for (DataList dataList : dataLists) {
            url = null;
            appStoreAdapterBean = new AppStoreAdapterBean();
            appStoreAdapterBean.setAppName(dataList.getName());
            appStoreAdapterBean.setAppDownloadNum(dataList
                    .getTotal());
            appStoreAdapterBean.setAppDic("");
            appStoreAdapterBean.setAppPrice(dataList
                    .getPricetotal());
            if (dataList.getList() != null) {
                // 图片地址
                for (StoreBase storeBase : dataList.getList()) {
                    // The last StoreBase with type 3 supplies the icon path. If there is none, url
                    // stays null and formatURL gets null as the path.
                    if (storeBase.getExtattrtype() == 3) {
                        url = storeBase.getExtattrval1();
                    }
                }
            }

            // 图片连接
            String ImgPath = StringCompat.formatURL(
                    HttpService.getRes_download(), url);
            appStoreAdapterBean.setIconUrl(ImgPath);
            // Every store entry gets order state 0, which openAppditle later forwards as btnstate.
            appStoreAdapterBean.setOrderState(0);
            appStoreAdapterBean.setId(dataList.getId());
            AppMarketAdapter.appStorefirstList
                    .add(appStoreAdapterBean);
        }
        // The adapter is refreshed with the same static list it was built on, then told to redraw.
        appMarketAdapter.refresh(AppMarketAdapter.appStorefirstList);
        appMarketAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
        // Selecting the ordered tab loads the static bought list into its adapter; any other index
        // reloads the store list.
        if (position == 1) {
            apphasbuyAdapter.refresh(AppMarketAdapter.appStorehandbuyList);
        } else {
            appMarketAdapter.refresh(AppMarketAdapter.appStorefirstList);
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    void openAppditle(final int position, AppStoreAdapterBean bean) {
        Intent it = new Intent(ApplicationOfMallActivity.this, AppditileActivity.class);
        // The position comes from the store list but indexes dataLists. For example, a fresh
        // instance whose load has not finished has an empty dataLists, so a tap on position 0
        // opens nothing.
        if (position < dataLists.size()) {
            it.putExtra("appid", dataLists.get(position).getId());
            it.putExtra("userid", dataLists.get(position).getUserid());
            it.putExtra("btnstate", bean.getOrderState());
            startActivity(it);
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the creating thread. This field is
     * set while the activity is constructed on the main thread, so handleMessage and updataUI run
     * there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    updataUI(dataLists); // 更新数据
                    break;

                default:
                    break;
            }
        }
    };
}
