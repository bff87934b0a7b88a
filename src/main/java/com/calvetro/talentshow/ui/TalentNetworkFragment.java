/*
 * Shows a pull-to-refresh, load-more list of video entries fetched through a Talent object, plays
 * an entry when it is tapped, and offers sharing through OnekeyShare or a popup. onCreateView
 * builds the view, adapter, account ids and videoTalent once. onResume and onRefresh call reset(0)
 * and clear the list before requesting. OnLoadMore requests without clearing. Each response goes
 * to one of three handlers: error, end of data, or a page of items. The page handler appends the
 * items on the UI thread to dataListHttp, the list the adapter displays.
 */
package com.calvetro.talentshow.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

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
import com.calvetro.app.activity.ShardUtilPopWindos;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.talentshow.R;
import com.calvetro.talentshow.VideoTalent;
import com.calvetro.talentshow.ui.Adapter.TalentShowHomeHttpListAdapter;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TalentNetworkFragment extends Fragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener{
    public static final int UPVIDEOCODE = 1010;
    public static final int UP_VIDEOUP_OK = 1011;
    public static final int UP_VIDEOUP_CANCE = 1012;
    Context context;
    Activity activity;
    /**
     * Base download path from the platform item, joined with each entry's videorul before
     * playback.
     */
    String downPath;
    TalentShowHomeHttpListAdapter talentShowHomeHttpListAdapter;
    RefreshListView circleListView;
    LinearLayout view;
    String TAG = "TalentNetworkFragment";
    String mUserId,msid ;
    /**
     * Set only in initData. onResume, onRefresh and OnLoadMore all dereference it, so it must
     * already be set, which onCreateView does before the first onResume.
     */
    Talent videoTalent;
    PlatfromItem _item;
    ShardUtilPopWindos shardUtilPopWindos;
    RelativeLayout webLayout;
    AdapterView.OnItemClickListener onItemClickListener;
    /**
     * The same instance is handed to the adapter, so clear and addAll here change what the list
     * shows; reassigning the field would break that link.
     */
    ArrayList<GetVideoTalentHomeDataContent> dataListHttp = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the hosting context is an Activity; the handlers and playVideo use this
        // reference to reach the UI thread and start playback.
        this.activity = (Activity)context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lite.logger.v(TAG,"onCreateView: ");
        // The statistics call runs on the task queue and swallows any exception, so a failure
        // there cannot stop the view from being built.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try{
                    LiteChat.chatclient.activityStatistics("已上传的视频文件页面");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The inflated view is kept in a field, so setup runs only on the first call and later
        // calls return the same view. context must be set before initListView builds the adapter
        // with it. loadAccount must run before VideoCompat.init, which reads mUserId.
        if(view == null){
            view = (LinearLayout) inflater.inflate(R.layout.talent_network_fragment, null);
            context = activity;
            initListView(view);
            loadAccount();
            VideoCompat.init(mUserId);
            initData();
            Lite.logger.v(TAG,"onCreateView:  view null");
        }else{
            Lite.logger.v(TAG,"onCreateView:  view !null");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Lite.logger.v(TAG,"onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after the first onCreateView, so it performs the initial load.
        // Clearing first makes the response replace the list instead of appending to it.
        videoTalent.reset(0);
        dataListHttp.clear();
        postMakeNewData();
        Lite.logger.v(TAG,"onResume: ");
        
    }



    /**
     * Reads the user ids from one of two sources. If the chat client exists, mUserId comes from
     * the VCard's iinum and msid from its uid. Otherwise mUserId comes from the cached login
     * result and msid is left unset. Any null along either path leaves the fields unchanged.
     */
    private void  loadAccount(){


        if (LiteChat.chatclient!=null){
            VCardManger<VCard> mVCardManager = LiteChat.chatclient.getVCardManager();
            if (null != mVCardManager) {
                VCard mUserVCard = mVCardManager.getUserVCard();
                if (null != mUserVCard) {
                    mUserId = mUserVCard.getIinum();
                    msid = mUserVCard.getUid();
                }
            }

        }else{
            LoginResult loginResult= (LoginResult) Lite.tableCache.readObject("_user_login");
            if (loginResult!=null){
                mUserId = loginResult.getChatUserid();
            }
        }



    }



    void initListView(View view) {
        webLayout=(RelativeLayout) view.findViewById(R.id.webLayout);
        circleListView = (RefreshListView) view.findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        // The adapter reports a share request through this callback and passes a ShareBean, which
        // is cast and handed to showShare.
        talentShowHomeHttpListAdapter = new TalentShowHomeHttpListAdapter(context, dataListHttp,new OKCall() {
            @Override
            public void ok(Object o) {
                TalentShowHomeHttpListAdapter.ShareBean shareBean = (TalentShowHomeHttpListAdapter.ShareBean)o;
                showShare(shareBean.getTitle(),shareBean.getContent(),shareBean.getImgpath(),shareBean.getUrl());
            }
        });
        circleListView.setAdapter(talentShowHomeHttpListAdapter);
        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position >= 1 && position - 1 < dataListHttp.size()) {
                    // Only videorul is joined with downPath; the two fallbacks are played as
                    // stored. Priority is videorul, then baiduurl, then appbaiduurl, otherwise a
                    // toast. For example, an empty videorul with a non-empty baiduurl plays
                    // baiduurl unchanged.
                    String urlVideo=StringCompat.formatURL(downPath, dataListHttp.get(position - 1).getVideorul());
                    String videoUrl = dataListHttp.get(position - 1).getVideorul();
                    String baiduurl = dataListHttp.get(position - 1).getBaiduurl();
                    String appbaiduurl = dataListHttp.get(position - 1).getAppbaiduurl();
                    if(StringCompat.isNull(videoUrl)){
                        if(StringCompat.isNull(baiduurl)){
                            if(StringCompat.isNull(appbaiduurl)){
                                ToastUtils.showToast(context,"视频地址错误!");
                            }else{
                                playVideo(appbaiduurl);
                            }
                        }else{
                            playVideo(baiduurl);
                        }
                    }else{
                        playVideo(urlVideo);
                    }
                }
            }
        });
    }

    private void playVideo(String url){
       VideoPlaybackActivity.openVideoPlaybackActivity(activity,1,url,null,521);
    }

    /**
     * Shows a loading dialog that stays up until a response handler or onPause dismisses it.
     */
    private void initData(){
        DialogUtils.getInstance().lloading(context,"正在获取视频信息");
        _item = PlatfromCompat.data();
        downPath =  _item.getRes_download();
        // newTalentInstance fills the static LiteTalent.mtalent, so the next line must follow it.
        LiteTalent.newTalentInstance(VideoTalent.class);
        videoTalent = LiteTalent.mtalent;

    }


    public void postMakeNewData(){
        // Every filter is passed empty or zero and msid is the only id supplied, so msid is null
        // when loadAccount used the login cache.
        videoTalent.getvideolist("","",0,"","","","",msid,
                new OKCall(){
                    @Override
                    public void ok(Object o) {
                        // A null result means failure and an empty string means no more data.
                        // Anything else is cast to GetVideoTalentHome. If its data or list is
                        // missing, an empty page is passed on, which makeNetData treats as a short
                        // final page.
                        if (o == null) {
                            makeNetDataErro();
                            return;
                        }

                        if (o.equals("")) {
                            makeNetDataend();
                            return;
                        }

                        ArrayList<GetVideoTalentHomeDataContent> _copy = new ArrayList<GetVideoTalentHomeDataContent>();
                        GetVideoTalentHome getVideoTalentHome = (GetVideoTalentHome) o;
                        if(getVideoTalentHome!=null&&getVideoTalentHome.getData()!=null){
                            ArrayList<GetVideoTalentHomeDataContent> _dataList = (ArrayList<GetVideoTalentHomeDataContent>) getVideoTalentHome.getData().getDataList();
                            if(_dataList!=null){
                                _copy.addAll(_dataList);
                            }
                        }
                        makeNetData(_copy);
                    }
                });
        

    }
    private void makeNetData(final List<GetVideoTalentHomeDataContent> _newlist){
      
        
        if(dataListHttp == null) return;
        // Falls back to getActivity(). With no activity the page is dropped.
        if(activity==null){
            activity=getActivity();
            if(activity==null)return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the list the adapter shows changes on the UI thread only
                dataListHttp.addAll(_newlist);
                DialogUtils.getInstance().dismsiDialog();
                circleListView.onRefreshComplete();
                circleListView.onLoadMoreComplete(false);
                talentShowHomeHttpListAdapter.notifyDataSetChanged();
                // Fewer than 20 items marks the last page. Twelve items, for example, pass true to
                // onLoadMoreComplete, the same flag the end-of-data path uses. A full page of 20
                // leaves the false set just above.
                if(_newlist.size()<20){
                    circleListView.onRefreshComplete();
                    circleListView.onLoadMoreComplete(true);
                }
            }
        });
    }
    /**
     * Runs when the response was an empty string: it closes the dialog and ends both refresh and
     * load-more without touching the list.
     */
    private void makeNetDataend(){

        DialogUtils.getInstance().dismsiDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circleListView.onRefreshComplete();
                circleListView.onLoadMoreComplete(true);
            }
        });
    }
    /**
     * Ends refresh and load-more the same way as the end-of-data path, and also shows a failure
     * toast.
     */
    private void makeNetDataErro() {
        DialogUtils.getInstance().dismsiDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               circleListView.onLoadMoreComplete(true);
               circleListView.onRefreshComplete();
              ToastUtils.showToast(context,"视频获取失败");
            }
        });
    }

    @Override
    public void OnLoadMore() {
        postMakeNewData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the loading dialog so it does not outlive the visible page.
        DialogUtils.getInstance().dismsiDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRefresh() {
        videoTalent.reset(0);
        dataListHttp.clear();
        postMakeNewData();
    }

    private void showShare(String title,String text,String imagePath,String url) {
        // Without a network connection only a toast is shown and no share UI opens.
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.network_error));
        }else {

            // Title, text and url are joined with no separator, so "A", "B" and "u" become "ABu".
            // Only the ShortMessage branch below uses this text.
            final  StringBuffer shortMessage = new StringBuffer();

            shortMessage.append(title);
            shortMessage.append(text);
            shortMessage.append(url);

            Lite.logger.v("imgpath","imgPath:"+imagePath);

            ShareSDK.initSDK(getActivity());

            OnekeyShare oks = new OnekeyShare();

            oks.disableSSOWhenAuthorize();


            oks.setTitle(title);
            oks.setTitleUrl(url);
            oks.setText(text);
            // A non-empty string without "http" anywhere in it is treated as a local file.
            // Anything else, including null or empty, goes to setImageUrl.
            if (imagePath != null&&imagePath.length()>0&&imagePath.indexOf("http")==-1) {
                oks.setImagePath(imagePath);
            } else {
                oks.setImageUrl(imagePath);
            }


            oks.setUrl(url);

            oks.setSite(getActivity().getString(R.string.iiSchool_easemob_app_name));

            oks.setSiteUrl(url);
            // Adjusts content per platform just before sending. ShortMessage gets the combined
            // text and no image. The three Wechat targets keep the defaults and only record a
            // statistic. Every statistic call runs on the task queue with its exceptions
            // swallowed.
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    if("ShortMessage".equals(platform.getName())){
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    LiteChat.chatclient.activityStatistics("短信分享");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        paramsToShare.setText(shortMessage.toString());
                        paramsToShare.setImagePath(null);
                    }else if("Wechat".equals(platform.getName())){
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    LiteChat.chatclient.activityStatistics("微信好友分享");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else if("WechatMoments".equals(platform.getName())){
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    LiteChat.chatclient.activityStatistics("微信朋友圈分享");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else if("WechatFavorite".equals(platform.getName())){
                        Lite.tasks.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    LiteChat.chatclient.activityStatistics("微信收藏");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    Lite.logger.d("share", platform.getName());

                }
            });

// 启动分享GUI

            oks.show(getActivity());
        }

    }
    /**
     * The popup is created on first use and reused afterwards. The url is run through
     * CasCompat.tospliceNet and the image path through getPathUrl before the popup is shown at the
     * bottom of webLayout.
     */
    public void shardClick(TalentShowHomeHttpListAdapter.ShareBean shareBean) {
       if(shardUtilPopWindos == null){
           shardUtilPopWindos = new ShardUtilPopWindos(context, new OKCall() {
               @Override
               public void ok(Object o) {
               }
           });
       }
        shardUtilPopWindos.setIshool_loutVisibility(View.GONE);
        String url = shareBean.getUrl();
        url = CasCompat.tospliceNet(url);
        shardUtilPopWindos.setInfoDta(shareBean.getTitle(), shareBean.getContent(), getPathUrl(shareBean.getImgpath()), url);
        shardUtilPopWindos.showAtLocation(webLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //获取图片全路径
    public String getPathUrl(String url){
        PlatfromItem _p = PlatfromCompat.data();
        // Only strings starting with "http:" are returned unchanged; any other value gets the
        // download base and a slash in front, so "img/a.jpg" becomes base + "/img/a.jpg".
        if(!url.startsWith("http:")){ //补全路径
            return _p.getRes_download() + "/" + url;
        }
        return  url;
    }
}
