/*
 * Shows a network video list that can be refreshed and paged, and opens playback when an item is
 * tapped. The first onCreateView inflates and caches the layout, binds the adapter to the shared
 * dataListHttp list, reads the user identity and gets the talent service. Later calls return the
 * cached view. Each onResume or pull-to-refresh resets the service with 0, clears the list and
 * requests again. Load-more requests without clearing. The request callback passes its result to
 * one of three handlers, and each handler does its list updates on the UI thread.
 */
package com.calvetro.iischool.ui.talentshow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.talent.LiteTalent;
import com.welridex.core.talent.Talent;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHome;
import com.welridex.model.talent.VideoTalentHome.GetVideoTalentHomeDataContent;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.talent.VideoTalent;
import com.calvetro.iischool.ui.adapter.TalentShowHomeHttpListAdapter;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：网络视频
 */

public class TalentNetworkFragment extends Fragment implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

    String TAG = "TalentNetworkFragment";
    LinearLayout view;
    Context context;
    RelativeLayout webLayout;
    RefreshListView circleListView;
    TalentShowHomeHttpListAdapter talentShowHomeHttpListAdapter;
    AdapterView.OnItemClickListener onItemClickListener;


    /**
     * The adapter is built over this same list object. Changes made to it show only after
     * notifyDataSetChanged is called.
     */
    ArrayList<GetVideoTalentHomeDataContent> dataListHttp = new ArrayList<>();
    String mUserId;
    String msid;
    String downPath;
    PlatfromItem _item;

    Talent videoTalent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG,"onCreateView: ");
        // Because the inflated view is kept in a field, all setup runs once per fragment instance,
        // even if the view is requested again.
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.talent_network_fragment, null);
            // context must be set before initListView, because the adapter is constructed with it.
            context = getActivity();
            initListView(view);
            loadAccount();
            VideoCompat.init(mUserId);
            initData();
            Log.v(TAG,"onCreateView:  view null");
        }else{
            Log.v(TAG,"onCreateView:  view !null");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.v(TAG,"onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // videoTalent is assigned in initData during onCreateView, which runs before onResume.
        // Clearing the list here makes the request rebuild the list rather than append to stale
        // rows.
        videoTalent.reset(0);
        dataListHttp.clear();
        postMakeNewData();
        Log.v(TAG,"onResume: ");
    }


    /**
     * The chat client's VCard is preferred and sets both mUserId and msid. The fallback is the
     * cached "_user_login" result, which sets only mUserId. In that case msid keeps its previous
     * value, or stays null, and that value is what postMakeNewData sends.
     */
    private void loadAccount() {
        if (LiteChat.chatclient != null) {
            VCardManger<VCard> mVCardManager = LiteChat.chatclient.getVCardManager();
            if (mVCardManager != null) {
                VCard mUserVCard = mVCardManager.getUserVCard();
                if (mUserVCard != null) {
                    mUserId = mUserVCard.getIinum();
                    msid = mUserVCard.getUid();
                }
            }
        } else {
            LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult!=null) {
                mUserId = loginResult.getChatUserid();
            }
        }
    }

    void initListView(View view) {
        webLayout = (RelativeLayout) view.findViewById(R.id.webLayout);
        circleListView = (RefreshListView) view.findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        talentShowHomeHttpListAdapter = new TalentShowHomeHttpListAdapter(context, dataListHttp);
        circleListView.setAdapter(talentShowHomeHttpListAdapter);
        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is shifted down by one before indexing the data. Tapping
                // position 1 opens dataListHttp.get(0), and the item's video path is joined with
                // downPath.
                String urlVideo = StringCompat.formatURL(downPath, dataListHttp.get(position - 1).getVideorul());
                Log.v(TAG, "urlVideo: " + urlVideo);
                VideoPlaybackActivity.openVideoPlaybackActivity(getActivity(), urlVideo, 521);
            }
        });
    }

    private void initData() {
        // The loading dialog opened here is closed by whichever result handler runs.
        DialogUtils.getInstance().lloading(context, "正在获取视频信息");
        // downPath comes from the platform item and is later used to build each playback URL.
        _item = PlatfromCompat.data();
        downPath = _item.getRes_download();
        LiteTalent.newTalentInstance(VideoTalent.class);
        videoTalent = LiteTalent.mtalent;
    }

    public void postMakeNewData() {
        // The callback treats its result in three ways. An empty string means there is nothing
        // more to load. null means failure. Any other value is cast to GetVideoTalentHome.
        videoTalent.getvideolist("", "", 0, "", "", "", "", msid, new OKCall() {
            @Override
            public void ok(Object o) {
                if ("".equals(o)) {
                    makeNetDataend();
                } else {
                    if (o == null) {
                        // For a failure, load-more completion is posted through the list view and
                        // then set once more inside makeNetDataErro.
                        circleListView.post(new Runnable() {
                            @Override
                            public void run() {
                                circleListView.onLoadMoreComplete(true);
                            }
                        });
                        makeNetDataErro();
                    } else {
                        // A missing data block or a null list leaves the copy empty. makeNetData
                        // still runs, so the refresh and load-more indicators are still closed.
                        ArrayList<GetVideoTalentHomeDataContent> _copy = new ArrayList<>();
                        GetVideoTalentHome getVideoTalentHome = (GetVideoTalentHome) o;
                        if(getVideoTalentHome!=null&&getVideoTalentHome.getData()!=null){
                            List<GetVideoTalentHomeDataContent> _dataList = getVideoTalentHome.getData().getDataList();
                            if (_dataList != null) {
                                _copy.addAll(_dataList);
                            }
                        }
                        makeNetData(_copy);
                    }
                }
            }
        });
    }

    private void makeNetData(final List<GetVideoTalentHomeDataContent> _newlist) {
        Activity activity = getActivity();
        // If the fragment has no activity, the new items are dropped and none of the UI updates in
        // the runnable take place.
        if (dataListHttp != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // New rows are appended, so load-more grows the list. Refresh and onResume
                    // clear it first.
                    dataListHttp.addAll(_newlist);
                    // 如果刷新／没有更多数据，隐藏进度条
                    DialogUtils.getInstance().dismsiDialog();
                    circleListView.onRefreshComplete();
                    // false is passed here, while the end and error handlers pass true.
                    circleListView.onLoadMoreComplete(false);
                    talentShowHomeHttpListAdapter.notifyDataSetChanged();
                    if (dataListHttp.size() > 0) {

                    }
                }
            });
        }
    }

    private void makeNetDataend() {
        // The dialog is dismissed before the activity check, so it closes even when the fragment
        // is detached.
        DialogUtils.getInstance().dismsiDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circleListView.onRefreshComplete();
                circleListView.onLoadMoreComplete(true);
                ToastUtils.showToast(context, "以加载到底部");
            }
        });
    }

    private void makeNetDataErro() {
        DialogUtils.getInstance().dismsiDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circleListView.onLoadMoreComplete(true);
                circleListView.onRefreshComplete();
                ToastUtils.showToast(context, "视频获取失败");
            }
        });

    }

    @Override
    public void OnLoadMore() {
        postMakeNewData();
    }

    @Override
    public void OnRefresh() {
        videoTalent.reset(0);
        dataListHttp.clear();
        postMakeNewData();
    }

    public static final int UPVIDEOCODE = 1010;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;
}
