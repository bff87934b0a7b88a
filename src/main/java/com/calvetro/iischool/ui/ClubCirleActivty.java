/*
 * Shows the user's joined clubs as a swipeable header pager and a club strip, the selected club's
 * summary, and a paged feed of that club's posts with praise, comment, delete and collect actions.
 * Loading runs as a chain of background tasks: mDataRunnable fetches the club list,
 * refreshClubView rebuilds the header and posts mDataRunnableItem for one club's info, and
 * refreshClubInfView then posts mDataRunnable_list for that club's posts. Each stage posts a JSON
 * request over HTTP when the network is up and caches the raw response on disk, or reads that
 * cache when offline, and hands view updates back through runOnUiThread. clubId, clubInfo,
 * dataPageIndex_list and contentList are shared by these stages, so a club switch clears the list
 * and resets the page to 1 before the info request is posted.
 */
package com.calvetro.iischool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.CommunityCriendInfoResult;
import com.welridex.model.result.cirle.CommunityCriendResult;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.ClubCirleCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.adapter.ClubAdapter;
import com.calvetro.iischool.ui.adapter.CommunityCrcleAdapter;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.view.CalvetroPopupWindow;
import com.calvetro.im.model.bean.S2CAppClubBean;
import com.calvetro.im.model.bean.S2CAppClubInfoBean;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.im.widgets.OneRowGridView;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's pull-to-refresh and load-more callbacks; both post mDataRunnable_list,
 * refresh from page 1 with a cleared list and load-more from the current dataPageIndex_list.
 */
public class ClubCirleActivty extends CirleBaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener{
	String TAG = ClubCirleActivty.class.getSimpleName();
	private Context context;
	
	/**
	 * Request codes that onActivityResult uses to tell which launched screen returned: the file
	 * chooser, PublishActivity and CommunityInfoActivity.
	 */
	private static final int REQUESTCODE_FILECHOOSER = 444;
    private static final int REQUESTCODE_PUBLISH = 445;
    private static final int REQUESCODE_SHOWINFO = 446;

    /**
     * Hidden by loadComments when a comment is sent while the network is unavailable.
     */
    private LinearLayout loadingLayout;

	private RelativeLayout layoutback;
	private RelativeLayout layoutPlusLayout,layoutAddClub;
	private RelativeLayout layoutnullnotice;
    private MarqueeTextView clubTextTitle;
	private OneRowGridView clubListView;
    private GridView clubListGridView;
	private TextView titleView = null;
	private Button addClubBtn;
    private RelativeLayout mineClubLayout;
    private RelativeLayout topLayout;
    /**
     * Header row added to circleListView; the ad pager, indicator dots, club strip, club summary
     * and empty-state notice are all looked up inside it, so they scroll together with the feed.
     */
    View listViewTopLayout;

    private RelativeLayout clubLayout;
    private TextView descText,membernumText,shardnumText;
    private ClubAdapter clubAdapter;
    private ImageButton clubMoreBtn;
    private ImageButton leftBtn, rightBtn;
    private ViewPager adViewPager ;
    private LinearLayout  viewpagerCountLayout;
    /**
     * Created on the first non-null club list in refreshClubView and reused after that; it reads
     * imageViews directly for its pages.
     */
    private HeadAdapter headBGAdapter;
    /**
     * moreBtnAnim plays when the club popup opens and moreBtnAnim_reset when it closes; both keep
     * their end state through setFillAfter.
     */
    private Animation moreBtnAnim,moreBtnAnim_reset;
    private CalvetroPopupWindow clubListWindow;

    /**
     * Built in onCreate only when mUserVCard is non-null; after each change to contentList its
     * listMsg is pointed at contentList again before notifyDataSetChanged.
     */
    CommunityCrcleAdapter communityCrcleAdapter;
    /**
     * Summary of the club whose posts are listed; set by refreshClubInfView, and its clubid is
     * sent as gid by buildRequest_list, or an empty gid while it is still null.
     */
    S2CAppClubInfoBean clubInfo;
    /**
     * Post and adapter index from the last praise or comment button press; the reply callbacks
     * edit this post and write it back at indexId, so a second press before the first reply
     * arrives makes that reply update the newer post.
     */
    S2CAppGetContentBean s2CAppGetContentBean;
    int indexId;
    /**
     * Pending file-chooser callback; onActivityResult hands it the picked Uri, or null when
     * nothing was picked, and then clears it so it is answered once.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Page count from the last successful feed response; makeNewData_list compares it with
     * dataPageIndex_list to decide whether more pages remain.
     */
    private int totalPage_list;
    private int totalRecord_list;

    /**
     * Read from the launching Intent, false when absent, and passed through to
     * CommunityCrcleAdapter.
     */
    private boolean isPersonHome;
    PlatfromItem platfromItem;

    /**SQLite缓存数据*/
    private ClubCirleCacheDB cacheDB = new ClubCirleCacheDB(this);

	/**
	 * Three disk caches keyed by request JSON, one each for the joined-club list, the feed pages
	 * and the club-info response.
	 */
	CirleCacheCompat mCirleCacheCompatList;
    CirleCacheCompat mCirleCacheCompatListContent;
    CirleCacheCompat mCirleCacheCompatListItemInfo;

    private OnLoadNetWorkDataListener onLoadNetWorkDataListener;

    private LoginResult loguser;
    private VCardManger mVCardManager;
    private VCard mUserVCard;
    /**
     * Id of the selected club: set from the first club in refreshClubView, from the pager or club
     * grid on selection, and then from the loaded club info; used by the info request, the
     * time-offset key and the publish Intent.
     */
    private String clubId;
    /**
     * The same list instance is handed to ClubAdapter; refreshClubView refills it in place with
     * clear and addAll rather than replacing it. Its order matches imageViews, so a pager position
     * is also an index into this list.
     */
    private List<S2CAppClubBean> clubList = new ArrayList<S2CAppClubBean>();
    /**
     * Next feed page to request, starting at 1; parseResult_list increments it after each
     * successful page, and club switches and refresh set it back to 1.
     */
    private int dataPageIndex_list = 1;
    /**
     * Pager position of the selected club; refreshClubInfView loads the club image into the
     * imageViews entry at this index.
     */
    int viewPageIndex = 0;

	ImageLoader imageLoader;
    /**
     * Built lazily by getOptions, which returns this cached value once it is set.
     */
    DisplayImageOptions options;

	/**
	 * Builds the views and listeners, then starts the first load. initManager must run before the
	 * feed adapter is created and before mDataRunnable builds its first request, because both read
	 * mUserVCard; the loading dialog opened at the end is dismissed by makeNewData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.platfromItem = PlatfromCompat.data();
        this.imageLoader = ImageLoader.getInstance();
		this.context = this;
        this.isPersonHome = getIntent().getBooleanExtra("isPersonHome",
                false);
		setContentView(R.layout.activity_clubcirle);
        // Page-visit statistics are sent on a background task; exceptions are caught and printed
        // there.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("社团圈页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        options = getOptions();
        initManager();

        //评论工具栏
        this.imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        commentText = (EditText) findViewById(R.id.commentText);
        commentbtn = (Button) findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        CustomRelativeLayout layout = (CustomRelativeLayout)findViewById(R.id.layout);
        // The root layout reports its size changes; when the new height is larger than the old
        // one, as when the soft keyboard closes, the comment toolbar is hidden as well.
        layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (oldh < h){
                    //隐藏评论工具栏
                    commentLayout.setVisibility(View.GONE);
                }
            }
        });

        circleListView = (RefreshListView)findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing the list as parent with attachToRoot false gives the header list layout params
        // without adding it; addHeaderView does the attaching and makes it row 0 of
        // circleListView.
        listViewTopLayout = inflater.inflate(R.layout.item_clubcircle_top,
                circleListView, false);
        final View circleTheBackground = listViewTopLayout.findViewById(R.id.headBg);
        circleListView.addHeaderView(listViewTopLayout);
        layoutnullnotice = (RelativeLayout) listViewTopLayout.findViewById(R.id.layoutnullnotice);
        addClubBtn = (Button) listViewTopLayout.findViewById(R.id.addClub);
        addClubBtn.setOnClickListener(this);
        NoDataBar mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(listViewTopLayout);
        /***************************************广告位************************************************************/
        viewpagerCountLayout = (LinearLayout) listViewTopLayout.findViewById(R.id.iv_viewpagercount);// 显示图片位置的控件
        adViewPager = (ViewPager) listViewTopLayout.findViewById(R.id.clubHeadPager);
        // Selecting a club page restarts the feed for that club: the page counter and the cache
        // offset go back to their starts and contentList is cleared before mDataRunnableItem
        // fetches the club info, which in turn triggers the first feed page.
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dataPageIndex_list = 1;
                startIndex = 0;
                contentList.clear();
                viewPageIndex = position;
                // clubList and imageViews are filled in the same loop in refreshClubView, so the
                // pager position indexes the matching club.
                clubId = clubList.get(position).getClubid();
                Lite.tasks.postRunnable(mDataRunnableItem);
                // Arrow visibility by position: with 4 pages, page 0 hides left, page 3 hides
                // right, and pages 1 and 2 show both. An end page hides just one arrow and leaves
                // the other as it was.
                if(position == 0){
                    leftBtn.setVisibility(View.GONE);
                }
                if(position == (imageViews.size()-1)){
                    rightBtn.setVisibility(View.GONE);
                }
                if(position < (imageViews.size()-1)  && position > 0){
                    leftBtn.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                }
                // Starts, or restarts if already running, the three-second counter; the listener
                // passed here does nothing on completion.
                beginCount(new OnMethodRunListener() {
                    @Override
                    public void onMethodRunOver() {
                    }
                });

                // There is one indicator dot per club page; each dot is reset to unfocused and
                // only the one at the selected position is set to focused.
                int count = viewpagerCountLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    ImageView img = (ImageView) viewpagerCountLayout.getChildAt(i);
                    img.setBackgroundResource(R.drawable.page_indicator_unfocused);
                    if (position == i) {
                        img.setBackgroundResource(R.drawable.page_indicator_focused);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /*******************************社团列表********************************************************/
        clubListView = (OneRowGridView) listViewTopLayout.findViewById(R.id.clubListView);
        clubAdapter = new ClubAdapter(this,this.clubList);
        mineClubLayout = (RelativeLayout) listViewTopLayout.findViewById(R.id.mineClubLayout);

        // Strip columns use the activty_px120 dimension with 1 px spacing and no stretching;
        // refreshClubView widens the grid itself so all columns fit in one row.
        int columnWidth = (int) getResources().getDimension(R.dimen.activty_px120);
        clubListView.setColumnWidth(columnWidth);
        clubListView.setHorizontalSpacing(1);
        clubListView.setStretchMode(GridView.NO_STRETCH);
        clubListView.setAdapter(clubAdapter);
        // Tapping a club in the strip clears the feed and the page counter, then loads that club's
        // info, which leads to its first feed page; the club is taken from the row's ViewHolder
        // rather than from clubList.
        clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contentList.clear();
                dataPageIndex_list = 1;
                ClubAdapter.ViewHolder holder = (ClubAdapter.ViewHolder) view.getTag();
                searchClubInfo(holder.clubBean);
                clubAdapter.setFocus(position);
                clubAdapter.notifyDataSetChanged();

            }
        });
        /*******************************社团概况********************************************************/
        clubLayout = (RelativeLayout) listViewTopLayout.findViewById(R.id.clubLayout);
        clubLayout.setOnClickListener(this);
        descText = (TextView) listViewTopLayout.findViewById(R.id.descText);
        membernumText = (TextView) listViewTopLayout.findViewById(R.id.membernumText);
        leftBtn = (ImageButton) listViewTopLayout.findViewById(R.id.leftBtn);
        rightBtn = (ImageButton) listViewTopLayout.findViewById(R.id.rightBtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        shardnumText = (TextView) listViewTopLayout.findViewById(R.id.shardnumText);
        clubMoreBtn = (ImageButton) listViewTopLayout.findViewById(R.id.moreBtn);
        this.clubMoreBtn.setOnClickListener(this);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
		layoutPlusLayout.setOnClickListener(this);
        layoutAddClub = (RelativeLayout) findViewById(R.id.layoutAddClub);
        layoutAddClub.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setOnClickListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        // The feed adapter is given the user's uid, so it is created only when initManager found a
        // VCard.
        if(mUserVCard!= null){
            communityCrcleAdapter = new CommunityCrcleAdapter(this,this,
                    mUserVCard.getUid(),false,"",isPersonHome,contentList);
            communityCrcleAdapter.setOnButtonClickListener(onButtonClickListener);
            circleListView.setAdapter(communityCrcleAdapter);
        }

        // The two animations swap the strip and the title: opening hides the club strip as it
        // starts and shows clubTextTitle at its end; the reset hides the title as it starts and
        // shows the strip again at its end.
        moreBtnAnim = AnimationUtils.loadAnimation(ClubCirleActivty.this,R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        moreBtnAnim.setInterpolator(lin);
        moreBtnAnim.setFillAfter(true);
        moreBtnAnim_reset = AnimationUtils.loadAnimation(ClubCirleActivty.this,R.anim.tip2);
        moreBtnAnim_reset.setInterpolator(lin);
        moreBtnAnim_reset.setFillAfter(true);
        moreBtnAnim_reset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clubTextTitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clubListView.setVisibility(View.VISIBLE);
            }
        });
        moreBtnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clubListView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clubTextTitle.setVisibility(View.VISIBLE);
            }
        });

        // Assigned after the animation listeners that use it; this order works because those
        // listeners run only once an animation starts, which is after onCreate.
        clubTextTitle = (MarqueeTextView) findViewById(R.id.clubListTitle);

        // The default header background is decoded through the image loader and applied as a
        // drawable once loading completes.
        imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg),new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                circleTheBackground.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }
        });

        mCirleCacheCompatList = new CirleCacheCompat(this,"COMMUNITY_CIRLE_LIST");
        mCirleCacheCompatListContent = new CirleCacheCompat(this,"COMMUNITY_CIRLE_LIST_CONTENT");
        mCirleCacheCompatListItemInfo = new CirleCacheCompat(this,"COMMUNITY_CIRLE_LIST_ITEM_INFO");

        /**有网络时加载网络数据，否则加载本地缓存数据*/
        DialogUtils.getInstance().lloading(this, getString(R.string.loadingdata));
        // First stage of the load chain; its result leads through makeNewData and refreshClubView
        // to the club-info and feed requests.
        Lite.tasks.postRunnable(mDataRunnable);
    }
    /**
     * Hands a parsed club list to the UI thread. A null list is ignored entirely, dialog dismissal
     * included; an empty list dismisses the dialog, leaves the add-club button as it is, shows
     * clubLayout and lets refreshClubView hide the club sections again.
     */
    private void makeNewData(final List<S2CAppClubBean> _newList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_newList!=null) {
                    DialogUtils.getInstance().dismsiDialog();
                    if (_newList != null) {
                        if(_newList.size() > 0){
                            addClubBtn.setVisibility(View.GONE);
                        }
                        clubLayout.setVisibility(View.VISIBLE);
                       refreshClubView(_newList);
                    }
                }
            }
        });
    }

    /**
     * Parses a club-list response and routes it to makeNewData. Code 1 passes the server's list;
     * code 0, any other code and any exception while parsing, such as a reply that is not JSON,
     * all pass an empty list. When saveDiskCace is true the raw response is cached under the
     * normalized request JSON whatever the code was.
     */
    void parseResult(String _result,boolean saveDiskCace,String _buildRequest) {
        try {
            CommunityCriendResult<S2CAppClubBean> _mFriendCirleResult = JSON.parseObject(_result, new TypeReference<CommunityCriendResult<S2CAppClubBean>>() {
            });
            if (_mFriendCirleResult.getCode() == 0) {
                makeNewData(new ArrayList<S2CAppClubBean>());
            } else if (_mFriendCirleResult.getCode() == 1) {
                ArrayList<S2CAppClubBean> ps = (ArrayList<S2CAppClubBean>) _mFriendCirleResult.getData();
                // On success the literal string "mClubid" is stored in OperTimeCacheData with the
                // user's uid as key.
                String mClubid = "mClubid";
                String userid = mUserVCard.getUid();
                OperTimeCacheData.getInstance().setStringValue(this, userid, mClubid);
                makeNewData(ps);
            } else {
                makeNewData(new ArrayList<S2CAppClubBean>());
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            makeNewData(new ArrayList<S2CAppClubBean>());
        }
        // Only network responses are saved; the offline path passes false so a cached reply is not
        // written back. The key goes through a JSONObject round trip so it matches the key
        // mDataRunnable reads with.
        if (saveDiskCace) {
            try {
                JSONObject params = new JSONObject(_buildRequest);
                if(!mCirleCacheCompatList.isClosed()) {
                    mCirleCacheCompatList.saveDiskCache(params.toString(), _result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Club-list request: a JSON object holding only the user's uid, so mUserVCard must be non-null
     * when it runs.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        String _userId = mUserVCard.getUid();
        try {
            params.put("uid", _userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Posts the request to the joined-club endpoint built from the platform's Java interface URL
     * and returns the raw response text.
     */
    String loadNetFriendCirleData(String request) {
        String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_APP_SERVER","/clubspace/appfindjoinclub");
        return NetWorkHttpPost.sendData(request,_url);
    }



    /**
     * Background task for the club list: online it fetches, logs, parses and caches; offline it
     * reads the cache entry stored under the same normalized request and parses it without saving.
     */
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                parseResult(_result, true, _buildRequest);
            } else {
                // Falls back to the raw request string if it cannot be reparsed; otherwise the
                // JSONObject round trip yields the same text that parseResult saved under.
                String _cacheKey = _buildRequest;
                try {
                    JSONObject _json = new JSONObject(_buildRequest);
                    _cacheKey = _json.toString();
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                String _result = mCirleCacheCompatList.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask","Local-Result: "+_result);
                parseResult(_result, false, _buildRequest);
            }
        }
    };





    /**
     * Runs on the UI thread: dismisses the loading dialog whenever it runs and shows the club info
     * only when it is non-null.
     */
    private void makeNewDataItem(final S2CAppClubInfoBean _newList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().dismsiDialog();
                if (_newList!=null) {
                    refreshClubInfView(_newList);
                }
            }
        });
    }

    /**
     * Parses a club-info response. Code 1 shows the returned info; code 0 only shows a failure
     * toast on the UI thread, so the dialog stays and no feed load starts; any other code or a
     * parse exception passes an empty S2CAppClubInfoBean, which still goes through
     * refreshClubInfView and starts a feed load. Online responses are cached as in parseResult.
     */
    void parseResultItem(String _result,boolean saveDiskCace,String _buildRequest) {
        try {
            CommunityCriendInfoResult<S2CAppClubInfoBean> _mFriendCirleResult = JSON.parseObject(_result, new TypeReference<CommunityCriendInfoResult<S2CAppClubInfoBean>>() {
            });
            if (_mFriendCirleResult.getCode() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, "获取社团信息失败！");
                    }
                });
            } else if (_mFriendCirleResult.getCode() == 1) {
                S2CAppClubInfoBean _data = _mFriendCirleResult.getData();
                makeNewDataItem(_data);
            } else {
                makeNewDataItem(new S2CAppClubInfoBean());
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            makeNewDataItem(new S2CAppClubInfoBean());
        }
        if (saveDiskCace) {
            try {
                JSONObject params = new JSONObject(_buildRequest);
                if(!mCirleCacheCompatListItemInfo.isClosed()) {
                    mCirleCacheCompatListItemInfo.saveDiskCache(params.toString(), _result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Club-info request: the user's uid plus the current clubId, so clubId must be set before
     * mDataRunnableItem is posted.
     */
    String buildRequestItem() {
        JSONObject params = new JSONObject();
        String _userId = mUserVCard.getUid();
        try {
            params.put("uid", _userId);
            params.put("clubid", clubId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 网络请求
     * @param request
     * @return
     */
    String loadNetFriendCirleDataItem(String request) {
        String _url = StringCompat.toString(this.platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER", "/clubspace/appgetclubinfo");
        return NetWorkHttpPost.sendData(request, _url);
    }

    /**
     * Background task for one club's info; it reads clubId when it runs, so the club selected last
     * before it executes is the one fetched.
     */
    private Runnable mDataRunnableItem = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequestItem();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleDataItem(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                parseResultItem(_result, true, _buildRequest);
            } else {
                String _cacheKey = _buildRequest;
                try {
                    JSONObject _json = new JSONObject(_buildRequest);
                    _cacheKey = _json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String _result = mCirleCacheCompatListItemInfo.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask", "Local-Result: " + _result);
                parseResultItem(_result, false, _buildRequest);
            }
        }
    };

    /**
     * UI-thread step for a feed page. It reads dataPageIndex_list after parseResult_list has
     * advanced it: with totalPage_list 3, loading page 3 leaves the index at 4, and 4 > 3 marks
     * load-more finished; after page 2 the index is 3, so more pages remain. Non-empty pages are
     * appended to contentList.
     */
    private void makeNewData_list(final List<S2CAppGetContentBean> _newList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_newList!=null) {
                    DialogUtils.getInstance().dismsiDialog();
                    if(dataPageIndex_list <= totalPage_list){
                        circleListView.onLoadMoreComplete(false);
                    }else if(dataPageIndex_list > totalPage_list) {
                        circleListView.onLoadMoreComplete(true);
                    }

                    if(_newList.size() > 0){
                        contentList.addAll(_newList);
                    }

                    communityCrcleAdapter.listMsg = contentList;
                    communityCrcleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Parses one feed page. _currentPage is captured before the success branch increments
     * dataPageIndex_list, because the cache-key choice below depends on which page this response
     * answered.
     */
    void parseResult_list(String _result, boolean saveDiskCace, String _buildRequest) {
        final int _currentPage = dataPageIndex_list;
        boolean _parsedOk = false;
        try {
            FriendCirleResult<FriendCirleData<S2CAppGetContentBean>> _mFriendCirleResult = JSON.parseObject(_result, new TypeReference<FriendCirleResult<FriendCirleData<S2CAppGetContentBean>>>() {
            });
            if (_mFriendCirleResult.getCode() == 0) {
                makeNewData_list(new ArrayList<S2CAppGetContentBean>());
            } else if (_mFriendCirleResult.getCode() == 1) {
                CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(this);
                sendCacheDB.deleteAllSendOk();
                final FriendCirleData<S2CAppGetContentBean> _data = _mFriendCirleResult.getData();
                final String time = _data.getTime();
                String userid = mUserVCard.getUid();
                // The server's time is stored under uid_clubId, and buildRequest_list sends it as
                // timeoffset on later requests for this club; when nothing is stored the current
                // time is sent instead.
                OperTimeCacheData.getInstance().setStringValue(this, userid + "_" + clubId, time);
                totalPage_list = _data.getTotalPage();
                totalRecord_list = _data.getTotalRecord();
                List<S2CAppGetContentBean> ps = _data.getDataList();
                // Each page is sorted newest first before it is appended; pages themselves are
                // appended in the order they arrive.
                Collections.sort(ps, new FriendDataSortByTimeDesc() {});
                dataPageIndex_list++;
                makeNewData_list(ps);
                _parsedOk = true;
            } else {
                makeNewData_list(new ArrayList<S2CAppGetContentBean>());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            makeNewData_list(new ArrayList<S2CAppGetContentBean>());
        }
        // Only online pages that parsed with code 1 are cached. Page 1 is stored with timeoffset
        // removed, so the offline path can find it without knowing the stored time; later pages
        // are stored under the full request, timeoffset and curpage included.
        if (saveDiskCace && _parsedOk) {
            if (_currentPage == 1) {
                try {
                    JSONObject params = new JSONObject(_buildRequest);
                    params.remove("timeoffset");
                    if(!mCirleCacheCompatListContent.isClosed()) {
                        this.mCirleCacheCompatListContent.saveDiskCache(params.toString(), _result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if(!mCirleCacheCompatListContent.isClosed()) {
                    this.mCirleCacheCompatListContent.saveDiskCache(_buildRequest, _result);
                }
            }
        }
    }

    /**
     * Feed request: uid, gid from clubInfo (empty if none yet), fixed ctype 0 and stype 1,
     * timeoffset, curpage, pagesize 20 and lnum 100. For example, the second load of a club sends
     * curpage 2 together with the time stored after page 1.
     */
    String buildRequest_list() {
        JSONObject params = new JSONObject();
        String _userId = this.mUserVCard.getUid();
        try {
            params.put("uid", _userId);
            String gid = "";
            if(clubInfo != null){
                gid = clubInfo.getClubid();
            }
            params.put("gid", gid);
            params.put("ctype", 0);
            params.put("stype", 1);
            // The time key joins uid and clubId, so uid u1 and club c9 give "u1_c9" and each club
            // keeps its own offset.
            String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(this.context, _userId + "_" + this.clubId);
            if ((friendCacheTime != null) && (friendCacheTime.length() > 0)) {
                params.put("timeoffset", friendCacheTime);
            } else {
                params.put("timeoffset", DataTimeCompat.getCurrentTime());
            }
            params.put("curpage", this.dataPageIndex_list);
            params.put("pagesize", 20);
            params.put("lnum", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 网络请求
     * @param request
     * @return
     */
    String loadNetFriendCirleData_list(String request) {
        String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_APP_SERVER","/space/appgetshardlist");
        return NetWorkHttpPost.sendData(request, _url);
    }

    /**
     * Background task for one feed page. Offline, page 1 is looked up without timeoffset, matching
     * how parseResult_list saved it, and other pages use the full request string. A missing cache
     * entry marks load-more finished and redraws the list instead of parsing.
     */
    private Runnable mDataRunnable_list = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequest_list();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData_list(_buildRequest);
                Lite.logger.i("DataTask","Net-Result: "+_result);
                parseResult_list(_result, true, _buildRequest);
            } else {
                String _cacheKey = _buildRequest;
                if (dataPageIndex_list == 1) {
                    try {
                        JSONObject _json = new JSONObject(_buildRequest);
                        _json.remove("timeoffset");
                        _cacheKey = _json.toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }
                String _result = mCirleCacheCompatListContent.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask","Local-Result: "+_result);
                if(_result == null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleListView.onLoadMoreComplete(true);
                            communityCrcleAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    parseResult_list(_result, false, _buildRequest);
                }
            }
        }
    };

	/**
	 * Resolves the current user's VCard: first from VCardCompat, then, if that gives null and both
	 * a VCard manager and a logged-in user exist, from the locally cached VCard for the user's
	 * chat id. mUserVCard can still be null afterwards.
	 */
	private void initManager() {
		mVCardManager = LiteChat.chatclient.getVCardManager();
		loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		mUserVCard = VCardCompat.userVCard();
		if (this.mVCardManager != null && this.loguser != null
				&& this.mUserVCard == null) {
			mUserVCard = (VCard) this.mVCardManager.laodLocalCacheVCard(this.loguser.getChatUserid());
		}
	}

    private boolean isCountting = false;
    private int begincount = 0 ;
    /**
     * Runs a timer of about three seconds on a new thread, sleeping one second per step. A call
     * while counting resets begincount to 0 and returns, which stretches the running timer: called
     * at 0 s and again at 2 s, it ends near 5 s. Only the first call's listener runs, and it runs
     * on the timer thread.
     */
    public void beginCount(final OnMethodRunListener onMethodRunListener){
        begincount = 0;
        if (isCountting){
            return;
        }
        isCountting = true;
        new Thread(){
            public void run() {
                while (begincount < 3) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    begincount++;
                }
                // Clearing isCountting last lets the next call start a new timer thread.
                begincount = 0;
                isCountting = false;
                if (onMethodRunListener != null){
                    onMethodRunListener.onMethodRunOver();
                }
            };

        }.start();
    }

    /**
     * Rebuilds the header for a new club list and starts the club-info load. clubList and
     * imageViews are cleared and refilled together so pager positions keep indexing clubList. A
     * non-empty list selects the first club; an empty one hides the club sections and creates no
     * pages or dots.
     */
    public void refreshClubView(List<S2CAppClubBean> ps ){
        if(ps != null){
            clubList.clear();
            imageViews.clear();
            viewpagerCountLayout.removeAllViews();
            clubList.addAll(ps);
            if(clubList != null && clubList.size() > 0) {
                layoutPlusLayout.setVisibility(View.VISIBLE);
                addClubBtn.setVisibility(View.GONE);
                viewPageIndex = 0;
                clubId = clubList.get(0).getClubid();
                // With one club both arrows are hidden; with more, the left arrow is hidden
                // because the first page is selected.
                if (clubList.size() <= 1) {//最后一个图标不显示
                    rightBtn.setVisibility(View.GONE);
                    leftBtn.setVisibility(View.GONE);
                }
                if (viewPageIndex == 0) {
                    leftBtn.setVisibility(View.GONE);
                }
            }else{
                clubLayout.setVisibility(View.GONE);
                mineClubLayout.setVisibility(View.GONE);
            }
            int i = 0 ;

            // For each club, one pager ImageView tagged with its bean and one 15 x 15 indicator
            // dot with a 10 px left margin are created; the first dot starts focused.
            for (S2CAppClubBean bean : ps) {
                 ImageView img = new ImageView(this);
                img.setTag(R.id.appclubbean, bean); // 布置tag
                imageViews.add(img);
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin.setMargins(10, 0, 0, 0);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(15,
                        15));
                if (i == 0) {
                    // 给一个默认图片
                    imageView
                            .setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageView
                            .setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                i++;
                // 将imageview 加入到布局
                viewpagerCountLayout.addView(imageView, margin);
            }
            clubListView.setNumColumns(ps.size());

            int columnWidth = (int) getResources().getDimension(R.dimen.activty_px120);
            // The strip is sized to hold every column in one row: with a column width of 120 and 3
            // clubs it is (120 + 1) x 3 + 10 = 373, raised to screenWidth when that is larger.
            int width = ((columnWidth + 1) * ps.size()) + 10;
            if(width < screenWidth){
                width = screenWidth;
            }
            RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            clubListView.setLayoutParams(listViewParams);
            clubAdapter.notifyDataSetChanged();

            // The pager is given the adapter in both branches; the instance is created on the
            // first call and reused later.
            if(headBGAdapter == null){
                headBGAdapter = new HeadAdapter();
                adViewPager.setAdapter(headBGAdapter);
            }else{
                adViewPager.setAdapter(headBGAdapter);
            }

            // Posted even for an empty list, in which case clubId keeps whatever value it had
            // before.
            Lite.tasks.postRunnable(mDataRunnableItem);
        }

    }

    /**
     * Shows a club's summary and starts its first feed page. The header image goes into the pager
     * view at viewPageIndex; the info is tagged onto clubLayout for the tap that opens
     * CommunityInfoActivity, and tempShardNum seeds the share counter that a publish result
     * raises.
     */
    public void refreshClubInfView(S2CAppClubInfoBean clubInfo ){
        if(imageViews != null && imageViews.size() > 0){
            loadHeadImage(imageViews.get(viewPageIndex), clubInfo);
        }
        this.clubInfo = clubInfo;
        // clubId is replaced by the id in the info, and the feed request posted below uses it for
        // its time key.
        clubId = clubInfo.getClubid();
        descText.setText(clubInfo.getClubname());
        shardnumText.setText(clubInfo.getShardnum() + getString(R.string.share));
        tempShardNum = clubInfo.getShardnum();
        membernumText.setText(clubInfo.getMembernum() + getString(R.string.member));
        clubLayout.setTag(clubInfo);
        Lite.tasks.postRunnable(mDataRunnable_list);
    }

    /**
     * Selects a club by bean and fetches its info; the callers clear contentList and reset the
     * page counter first.
     */
    public void searchClubInfo(S2CAppClubBean bean){
        clubId = bean.getClubid();
        Lite.tasks.postRunnable(mDataRunnableItem);
    }

    private int tempShardNum = 0;
	/**
	 * Handles results for the three request codes. A publish returning 200 scrolls to the top and
	 * raises the share count by one locally, for example from 7 to 8, without reloading the feed.
	 * A club-info screen returning 1000 reloads the whole club list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        case REQUESTCODE_FILECHOOSER: {
            if (mUploadMessage == null)
                return;
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            // mUploadMessage receives a Uri only for RESULT_OK with data; otherwise it receives
            // null, and the field is cleared in both cases.
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        break;
        case REQUESTCODE_PUBLISH:
            if (resultCode == 200) {
                circleListView.setSelection(0);
                shardnumText.setText(++tempShardNum + getString(R.string.share));
                Message msg = new Message();
                msg.obj = clubId;
                msg.what = 100;
            }
            break;
        case REQUESCODE_SHOWINFO:
            if (resultCode == 1000){
                Lite.tasks.postRunnable(mDataRunnable);
            }
            break;
        }
    }
	/**
	 * Routes clicks from the title bar, the header controls and the comment toolbar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
        case R.id.layoutPlus:{
            Intent intent = new Intent(this,
                    PublishActivity.class);
            intent.putExtra("clubId",clubId);
            startActivityForResult(intent, REQUESTCODE_PUBLISH);
        }
			break;
        case R.id.layoutAddClub:
        case R.id.addClub:
            Intent addClubIntent = new Intent(this,
                    AddClubActivity.class);
            startActivity(addClubIntent);
            break;
        case R.id.commentbtn:
            // An empty comment is rejected with a toast; otherwise it is sent for the post chosen
            // in onCommentButtonClick.
            String commenttxt = commentText.getText().toString();
            if (commenttxt.equals("")){
                ToastUtils.showToast(this,"评论内容不能为空");
                return;
            }
            this.RequestNetworkComments(currentContentId,commenttxt);
            break;
        case R.id.clubLayout:{
            // The tag is set by refreshClubInfView, so before any club info has loaded it is null
            // and the tap does nothing.
            S2CAppClubInfoBean bean =(S2CAppClubInfoBean) clubLayout.getTag();
            if(bean != null){
                Intent clubInfoIntent = new Intent(this,CommunityInfoActivity.class);
                clubInfoIntent.putExtra("currentClubInfo",bean);
                clubInfoIntent.putExtra("type", 1);
                startActivityForResult(clubInfoIntent,REQUESCODE_SHOWINFO);
            }
        }
            break;
        case R.id.rightBtn:{
            int index2 = adViewPager.getCurrentItem();
            index2 ++;
            // Arrow taps move the pager one page, bounded to 0 through imageViews.size() - 1; the
            // page change listener then loads the new club.
            if (index2 < this.imageViews.size()) {
                adViewPager.setCurrentItem(index2);
            }
        }
            break;
        case R.id.leftBtn:{
            int index = adViewPager.getCurrentItem();
            index --;
            if (index >= 0) {
                adViewPager.setCurrentItem(index);
            }
        }
            break;
        case R.id.moreBtn:
            showClubList();
            break;
		default:

			break;
		}
	}
    /**
     * Sends the remind broadcast before the base class tears down.
     */
    @Override
    public void onDestroy() {
        Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
        sendBroadcast(boardcastIntent);
        super.onDestroy();
    }


	/**
	 * Back closes the screen when the comment toolbar is hidden; when it is shown, back only hides
	 * the comment input. Every other path returns false, so other keys are not passed on to the
	 * base class.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (commentLayout.getVisibility() != View.VISIBLE){
                finish();
                return super.onKeyDown(keyCode, event);
            }
            this.hiddenCommentEditText();
        }
        return false;
    }
    /**加载分页缓存数据*/
    public void loadData(String clubid,boolean isClear){
        // Appends up to 20 cached posts for a club from ClubCirleCacheDB, starting at startIndex,
        // then resorts the whole list newest first. startIndex advances by rows read, not posts
        // added: 20 rows with 2 unreadable ones add 18 posts and still move it by 20.
        long time = System.currentTimeMillis();
        List<ClubCirleCacheDB.ClubCirleCacheBean> cacheList = this.cacheDB.selectList(clubid,startIndex,20,false);
        if (cacheList != null){
            Lite.logger.i("test", "社团id：" + clubid + "   内容大小：" + cacheList.size());
        }else{
            Lite.logger.i("test","社团id：" + clubid + "   内容大小：null");
        }

        if (cacheList != null && cacheList.size() > 0){

            layoutnullnotice.setVisibility(View.GONE);
            circleListView.mLoadMoreTextView.setVisibility(View.VISIBLE);
            for (ClubCirleCacheDB.ClubCirleCacheBean cacheBean : cacheList){
                S2CAppGetContentBean contentBean = (S2CAppGetContentBean) this.cacheDB.readObject(this,cacheBean.getBeanvalue());
                if (contentBean != null){
                    contentList.add(contentBean);
                }
            }
            Collections.sort(contentList, new FriendDataSortByTimeDesc() {});
            communityCrcleAdapter.listMsg = contentList;
            communityCrcleAdapter.notifyDataSetChanged();
            startIndex += cacheList.size();
        }
    }

    /**
     * Row offset for loadData; the page change listener resets it to 0.
     */
    private int startIndex = 0;
	/**
	 * Loads the next feed page using the current dataPageIndex_list.
	 */
	@Override
	public void OnLoadMore() {
        Lite.tasks.postRunnable(mDataRunnable_list);
    }

	/**
	 * The refresh indicator is closed at once, then the feed restarts from page 1 with an empty
	 * list.
	 */
	@Override
	public void OnRefresh() {
        circleListView.onRefreshComplete();
        this.dataPageIndex_list = 1;
        this.contentList.clear();
        Lite.tasks.postRunnable(mDataRunnable_list);
    }

    /**
     * Pager pages, one per club in clubList order; HeadAdapter reads this list.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Result callback for the comment and praise requests; it is invoked on a background thread,
     * so the implementations switch to the UI thread.
     */
    interface OnLoadNetWorkDataListener{
        void loadOver(boolean isOk, String json);
    }
    /**
     * 判断方法是什么时候结束,在自线程中调用
     */
    interface OnMethodRunListener{
        void onMethodRunOver();
    }
    /**
     * Button callbacks from CommunityCrcleAdapter. Praise and comment store the post and index for
     * the later reply; delete and collect run their own threads and update contentList by index
     * when they succeed.
     */
    CommunityCrcleAdapter.OnButtonClickListener onButtonClickListener = new CommunityCrcleAdapter.OnButtonClickListener() {

        // State 1 sends a praise and 2 withdraws it; any other state does nothing. The loading
        // dialog opened here is dismissed by RequestNetworkPraise's callback.
        @Override
        public void onPraiseButtonClick(final S2CAppGetContentBean bean,  final int index,int state) {
            s2CAppGetContentBean = bean;
            indexId = index;
            if (!Lite.netWork.isNetworkAvailable()) {
                ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.network_error));
            } else {
                switch (state) {
                    case 1:
                        DialogUtils.getInstance().lloading(ClubCirleActivty.this, "正在提交赞...");
                        RequestNetworkPraise(bean.getCid(), 1);
                        break;
                    case 2:
                        DialogUtils.getInstance().lloading(ClubCirleActivty.this, "正在取消赞...");
                        RequestNetworkPraise(bean.getCid(), 2);
                        break;
                }
            }
        }

        // Opens the comment toolbar with focus and the soft keyboard for the chosen post; if it is
        // already visible, only the target post changes.
        @Override
        public void onCommentButtonClick(final S2CAppGetContentBean bean,  final int index) {
            s2CAppGetContentBean = bean;
            indexId = index;
            currentContentId = bean.getCid();
            if (commentLayout.getVisibility() != View.VISIBLE){
                commentLayout.setVisibility(View.VISIBLE);
                commentText.setFocusable(true);
                commentText.setFocusableInTouchMode(true);
                commentText.requestFocus();
                imm.showSoftInput(commentText, 0);
            }

        }

        @Override
        public void onDeleteContent(final String contentId, final int index) {
            if (!Lite.netWork.isNetworkAvailable()) {
                ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.network_error));
            } else {
                // Deletion asks for confirmation, then calls IM on a new thread and returns to the
                // UI thread to close the loading dialog and, on success, remove the row at index.
                DialogBoxUtils.showAlert(ClubCirleActivty.this, getString(R.string.reminder), "是否删除该条信息？", new DialogBoxUtils.DialogCallback() {
                    @Override
                    public void callback(boolean isOK) {
                        if (isOK) {
                            DialogUtils.getInstance().loading(ClubCirleActivty.this, getString(R.string.deleting), true);
                            new Thread() {
                                public void run() {
                                    final boolean isDeleteOK = IM.getInstance().deleteFriendCirleData(contentId);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.getInstance().cancelLoading();
                                            if (isDeleteOK) {
                                                ToastUtils.showToast(ClubCirleActivty.this, "删除成功");
                                                // Removal uses the index captured when the button
                                                // was pressed, so contentList must not have changed
                                                // order since then.
                                                contentList.remove(index);
                                                communityCrcleAdapter.listMsg = contentList;
                                                communityCrcleAdapter.notifyDataSetChanged();
                                            } else {
                                                ToastUtils.showToast(ClubCirleActivty.this, "删除失败");
                                            }
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                });
            }
        }

        @Override
        public void onCollectContent(final S2CAppGetContentBean bean, final int index) {
            if (!Lite.netWork.isNetworkAvailable()) {
                ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.network_error));
            } else {
                DialogUtils.getInstance().loading(ClubCirleActivty.this, getString(R.string.collecting), true);
                new Thread() {
                    public void run() {
                        // On success the post is marked stored with isstored 1 and written back at
                        // index; on failure only a toast is shown.
                        final boolean isOK = IM.getInstance().collectFriendCirleData(bean.getCid(), currentUser.getSid());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isOK) {
                                    DialogUtils.getInstance().cancelLoading();
                                    ToastUtils.showToast(ClubCirleActivty.this, "收藏成功");
                                    bean.setIsstored(1L);
                                    contentList.set(index, bean);
                                    communityCrcleAdapter.listMsg = contentList;
                                    communityCrcleAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showToast(ClubCirleActivty.this, "收藏失败");
                                }
                            }
                        });
                    }
                }.start();
            }
        }
    };

	/**
	 * 评论
	 * @param contentID
	 * @param textConten
	 */
	private void RequestNetworkComments(final String contentID, final String textConten) {
		// Checks the network, then sends the comment; on success the reply is added locally to the
		// stored post, built from the user's VCard and the current time, without refetching the
		// feed.
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(this, getString(R.string.network_error));
		} else {
			loadComments(mUserVCard.getUid(),contentID,textConten, new OnLoadNetWorkDataListener() {
				@Override
				public void loadOver(final boolean isOk, String json) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isOk){
								S2CAppGetReplysBean s2CAppGetReplysBean = new S2CAppGetReplysBean();
								s2CAppGetReplysBean.setCctt(textConten);
								s2CAppGetReplysBean.setCcid(contentID);
								s2CAppGetReplysBean.setCfrn(mUserVCard.getUna());
								s2CAppGetReplysBean.setCath(mUserVCard.getUna());
								s2CAppGetReplysBean.setCuid(mUserVCard.getUid());
								s2CAppGetReplysBean.setCtime(DataTimeCompat.getCurrentTime());

								// Creates the reply list when the post had none, so the first
								// comment can be appended.
								if(s2CAppGetContentBean.getClist() == null){
									List<S2CAppGetReplysBean> list = new ArrayList<S2CAppGetReplysBean>();
									s2CAppGetContentBean.setClist(list);
								}
								s2CAppGetContentBean.getClist().add(s2CAppGetReplysBean);
								contentList.set(indexId,s2CAppGetContentBean);

								DialogUtils.getInstance().dismsiDialog();
								ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.successcomment));
								communityCrcleAdapter.listMsg = contentList;
								communityCrcleAdapter.notifyDataSetChanged();
							}else {
								DialogUtils.getInstance().dismsiDialog();
								ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.failedcomment));
							}
						}
					});
		        }
		    });
	    }
	}

	/**
	 * 发表内容评论
	 * @param uid
	 * @param textCotent
	 */
	public void loadComments(final String uid, final String contentId, final String textCotent, final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
        // Hides the comment input before starting the request thread. Without a VCard the listener
        // gets false; offline it is not called at all, and the UI hides loadingLayout and shows a
        // network error instead. Any non-null response counts as success.
        hiddenCommentEditText();
        new Thread() {
            public void run() {
                super.run();
                if (mUserVCard != null) {
                    if (Lite.netWork.isNetworkAvailable()) {
                        String json = IM.getInstance().sendCommentNew(ClubCirleActivty.this, currentUser.getSid(),currentUser.getUserDetail().getLnam(), contentId, textCotent);
                        if (json != null) {
                            onLoadNetWorkDataListener.loadOver(true, json);
                        } else {
                            onLoadNetWorkDataListener.loadOver(false, json);
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.network_error));//联网失败
                            }
                        });
                    }
                } else {
                    onLoadNetWorkDataListener.loadOver(false, null);
                }
            }

        }.start();
    }
	/**
	 * 点赞
	 * 取消赞
	 * @param contentID
	 * @param textConten
	 */
	private void RequestNetworkPraise(final String contentID, final int textConten) {
		// textConten carries the praise code, 1 to praise and 2 to withdraw. On success the stored
		// post's praise list is edited locally; on failure an error toast for that code is shown.
		// For both codes the dialog is closed.
		sendPraise(mUserVCard.getUid(),contentID,textConten, new OnLoadNetWorkDataListener() {
					@Override
					public void loadOver(final boolean isOk, String json) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isOk){
									if (textConten == 1){
										S2CAppGetMyPraiseBean s2CAppGetReplysBean = new S2CAppGetMyPraiseBean();
										s2CAppGetReplysBean.setPfrn(mUserVCard.getUna());
										s2CAppGetReplysBean.setPath(mUserVCard.getUna());
										s2CAppGetReplysBean.setPuid(mUserVCard.getUid());
										List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();
										// A missing praise list is replaced by a new one, so the
										// first praise on a post can be added.
										if(list == null){
											list = new ArrayList<S2CAppGetMyPraiseBean>();
										}
										list.add(s2CAppGetReplysBean);
										s2CAppGetContentBean.setPlist(list);
										contentList.set(indexId,s2CAppGetContentBean);

										DialogUtils.getInstance().dismsiDialog();
										ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.thumb_up_success));
										communityCrcleAdapter.listMsg = contentList;
										communityCrcleAdapter.notifyDataSetChanged();
									}else if (textConten == 2){
										List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();
										if(list == null){
											list = new ArrayList<S2CAppGetMyPraiseBean>();
										}
										// Removes just the first praise whose puid equals the
										// user's uid. Breaking right after remove matters:
										// continuing a for-each over a standard list after
										// removing from it would normally throw
										// ConcurrentModificationException.
										for (S2CAppGetMyPraiseBean praiseBean : list) {
											if (praiseBean.getPuid().equals(mUserVCard.getUid())) {
												list.remove(praiseBean);
												break;
											}
										}
										s2CAppGetContentBean.setPlist(list);
										contentList.set(indexId,s2CAppGetContentBean);
										DialogUtils.getInstance().dismsiDialog();
										ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.cancel_the_great_success));
										communityCrcleAdapter.listMsg = contentList;
										communityCrcleAdapter.notifyDataSetChanged();
									}
								}else {
									if (textConten == 1){
										DialogUtils.getInstance().dismsiDialog();
										ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.thumb_up_error));
									}else if (textConten == 2){
										DialogUtils.getInstance().dismsiDialog();
										ToastUtils.showToast(ClubCirleActivty.this, getString(R.string.cancel_the_great_error));
									}
								}
							}
						});
					}
		});
	}

	/**
	 * 赞、取消赞
	 * @param uid
	 * @param contentId
	 * @param code
	 */
	public void sendPraise(final String uid,final String contentId, final int code, final OnLoadNetWorkDataListener onLoadNetWorkDataListener){
	    // Sends a praise or withdrawal on a new thread. With a VCard and network, a non-null
	    // response is success; with a VCard but no network the listener is not called; without a
	    // VCard it gets false.
	    new Thread() {
	        public void run() {
	            super.run();
	            if (mUserVCard!=null) {
	                if (Lite.netWork.isNetworkAvailable()) {
	                    String json = IM.getInstance().sendPraiseNew(ClubCirleActivty.this, currentUser.getSid(),currentUser.getName(),contentId,code);
	                    if (json != null) {
	                        onLoadNetWorkDataListener.loadOver(true, json);
	                    }else {
	                        onLoadNetWorkDataListener.loadOver(false, json);
	                    }
	                }
	            } else {
	                onLoadNetWorkDataListener.loadOver(false,null);
	            }
	        }

	    }.start();
	}
	/**
	 * Opens a popup grid of all clubs just below the club strip, reusing clubAdapter. The grid and
	 * popup come from the first inflated view; later calls inflate a view that is never attached.
	 * Picking a club dismisses the popup, resets the feed and scrolls the strip to that club.
	 */
	public void showClubList(){
        View menuView = LayoutInflater.from(this).inflate(R.layout.view_clublist, null);
        if(clubListGridView == null){
            clubListGridView = (GridView) menuView
                    .findViewById(R.id.clubGridViewList);
            clubListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (clubListWindow != null) {
                        clubListWindow.dismiss();
                    }
                    contentList.clear();
                    dataPageIndex_list = 1;
                    ClubAdapter.ViewHolder holder = (ClubAdapter.ViewHolder) view.getTag();
                    searchClubInfo(holder.clubBean);
                    clubAdapter.setFocus(position);
                    clubAdapter.notifyDataSetChanged();
                    clubListView.setSelection(position);
                }
            });
        }
        clubListGridView.setAdapter(clubAdapter);
        clubListGridView.setNumColumns(4);
        if (clubListWindow == null){
            clubListWindow = new CalvetroPopupWindow(this, menuView, true,R.style.popwindow_anim_style);
        }
        // The dismiss listener plays the reset animation, which brings the club strip back and
        // hides the title.
        this.clubListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clubMoreBtn.startAnimation(moreBtnAnim_reset);
            }
        });

        int[] location = new int[2];
        clubListView.getLocationOnScreen(location);
        clubListWindow.setWidth(screenWidth);
        // The popup fills the screen below the strip: screenHeight 1920, strip top 400 and strip
        // height 200 give a height of 1320, shown at y 600.
        clubListWindow.setHeight(screenHeight - location[1] - clubListView.getHeight());
        clubMoreBtn.startAnimation(moreBtnAnim);
        clubListWindow.showAtLocation(clubListView, Gravity.TOP | Gravity.LEFT,
                location[0],
                location[1]
                        +  clubListView.getHeight());
    }

    /**社团广告-头部图片*/
    public void loadHeadImage(ImageView img,S2CAppClubInfoBean clubInfo){
        // Uses the club image from the download base when the info names one; otherwise the
        // default circle background is set.
        if (clubInfo.getClubimg() != null) {
            String filePathUrl = HttpService.getRes_download()+"/"+clubInfo.getClubimg();
            imageLoader.displayImage(UriForamt.formatUriHttp(filePathUrl),img,options);
        }else{
            img.setBackgroundResource(R.drawable.circle_bg);
        }
    }

    /**
     * Builds the display options once, with disk caching on and RGB_565 decoding, which takes 2
     * bytes per pixel instead of the 4 of ARGB_8888.
     */
    public DisplayImageOptions getOptions(){
        if(options != null){
            return options;
        }
        DisplayImageOptions.Builder optbuilder = new DisplayImageOptions.Builder();
        optbuilder.cacheOnDisk(true);
        optbuilder.bitmapConfig(Bitmap.Config.RGB_565); // 设置图片的解码类型
        options = optbuilder.build();
        return options;
    }



    /**
     * The pages are the ImageViews in imageViews themselves. A view is added to the pager in
     * instantiateItem and removed in destroyItem. The adapter must be set on the pager again after
     * any change to that list.
     */
    private class HeadAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }
        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        /**
         * A View can have only one parent at a time, which is why the pager must remove this view
         * when it discards the page before adding it again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager keeps no saved page state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Receiver hooks from the base activity; this screen adds no filters and does nothing with
     * received intents.
     */
    @Override
    public void processNetWorkData(Intent intent) {
    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    /**
     * Collect and delete outcomes in this screen are applied inside onButtonClickListener's own
     * threads, so these callbacks do nothing.
     */
    @Override
    public void onCollectContentResult(boolean isCollectOk,int index,String contentId) {

    }

    @Override
    public void onDeleteContentResult(boolean isDeleteOK, int indexId,String contentId) {

    }
}
