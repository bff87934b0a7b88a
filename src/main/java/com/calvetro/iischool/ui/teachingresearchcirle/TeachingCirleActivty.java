/*
 * Shows the teaching-research circles the signed-in user belongs to, and the paged posts of the
 * selected circle, with post, comment, like and delete actions. onCreate posts mDataRunnable on a
 * worker. It fetches the circle list, or reads it from a disk cache when offline, and parseResult
 * hands the page to makeNewData on the UI thread. There refreshClubInfView sets clubId, and
 * refreshClubView rebuilds clubList and posts mDataRunnable_list, whose result goes through
 * parseResult_list and makeNewData_list into ResearchcontentList. Row callbacks store the touched
 * post, its index and the like state in fields, and the asynchronous network callbacks read those
 * fields back.
 */
package com.calvetro.iischool.ui.teachingresearchcirle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.cirle.FriendCirleData;
import com.welridex.model.result.cirle.FriendCirleResult;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.http.NetWorkDataBean;
import com.calvetro.iischool.ui.CirleBaseActivity;
import com.calvetro.iischool.ui.friendtools.FriendDataSortByTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.view.CalvetroPopupWindow;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.model.bean.S2CAppResearchDatalist;
import com.calvetro.im.model.bean.TeachingCirleBean;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.im.widgets.OneRowGridView;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachingCirleActivty extends CirleBaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
    String TAG = "TeachingCirleActivty";
    private Context context;
    private RelativeLayout layoutback;
    private RelativeLayout layoutPlusLayout;
    private RelativeLayout layoutAddClub;
    private LoginResult loguser;

    private RelativeLayout topLayout;

    private RelativeLayout clubLayout;
    private MarqueeTextView clubTextTitle;
    private GridView clubListGridView;
    private OneRowGridView clubListView;
    private TeachingCirleAdapter clubAdapter;
    private ImageButton clubMoreBtn;
    private TextView descText;
    private TextView title;
    private TextView titleView=null;
    private Button addClubBtn;
    private TextView membernumText;
    private LinearLayout loadingLayout;
    private VCardManger mVCardManager;
    private VCard mUserVCard;

    /**
     * Read from the launching intent's extras in onCreate and passed straight to the post list
     * adapter.
     */
    private boolean isPersonHome;


    private LinearLayout viewpagerCountLayout;

    /**
     * Backing list shared by the strip adapter, the drop-down popup and the grid in showClubList.
     * Click handlers index into it by position, so it must stay in step with what those adapters
     * show.
     */
    private List<TeachingCirleBean> clubList = new ArrayList<TeachingCirleBean>();
    /**
     * Id of the circle on screen, set only by refreshClubInfView. It is sent as groupid in the
     * post-list and delete requests and passed to the publish and member screens.
     */
    private String clubId;
    /**
     * Page totals from the last successful circle-list reply. makeNewData compares totalPage with
     * dataPageIndex to decide whether load-more is finished.
     */
    private int totalPage;
    private int totalRecord;
    TextView user_name;
    /*容纳所有的ImageView*/
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * 1-based page for the circle-list request. parseResult increments it only on a code 1 reply,
     * so after page 1 loads it reads 2.
     */
    private int dataPageIndex = 1;
    private Animation moreBtnAnim;
    private Animation moreBtnAnim_reset;
    private CalvetroPopupWindow clubListWindow;
    /**
     * Post-list counterparts of totalPage, totalRecord and dataPageIndex. initnetWorkParameters
     * resets the page back to 1.
     */
    private int totalPage_list;
    private int totalRecord_list;
    private int dataPageIndex_list = 1;
    private static final int REQUESCODE_SHOWINFO = 446;
    private boolean isCountting = false;

    private int begincount = 0;
    /**
     * Adapter position of the post last liked or commented on. The reply callbacks write the
     * updated bean back into ResearchcontentList at this index.
     */
    private int indexId;
    private OnLoadNetWorkDataListener onLoadNetWorkDataListener;
    TeachingCirleBean teachingCirleBean;
    TeachingCirleListAdapter teachingcircleAdapter;
    PlatfromItem platfromItem;
    ImageView btnAddClub;
    DisplayImageOptions opt;
    ImageLoader imageLoader;
    ImageView img_circle_bg;
    ImageView img_top_bg;
    String downPath;
    /**
     * Drop-down list of circles, created lazily the first time the header checkbox is checked, and
     * reused after that.
     */
    TeachingCirlePop teachingCirlePop = null;
    /**
     * Circle-list loader, run on the Lite.tasks worker. Online it fetches, parses and saves to
     * cache; offline it reads the cache and parses without saving. For page 1 the request is
     * re-serialised through JSONObject, so the lookup key takes the same form that parseResult
     * writes after its own round trip.
     */
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequest();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: "+_result);
                parseResult(_result, true, _buildRequest);

            } else {

                // The raw request string is the key for later pages, which matches the key
                // parseResult saves for those pages.
                String _cacheKey = _buildRequest;
                if (dataPageIndex == 1) {
                    try {
                        JSONObject _json = new JSONObject(_buildRequest);
                        _cacheKey = _json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String _result = mCirleCacheCompatList.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask", "Local-Result: "+_result);
                parseResult(_result, false, _buildRequest);

            }

        }
    };
    /**
     * Post-list loader for the current clubId and dataPageIndex_list, run on the Lite.tasks
     * worker. It is posted by refreshClubView, OnRefresh and OnLoadMore, and it mirrors
     * mDataRunnable with a separate cache.
     */
    private Runnable mDataRunnable_list = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = buildRequest_list();
            if (Lite.netWork.isNetworkAvailable()) {
                String _result = loadNetFriendCirleData_list(_buildRequest);
                Lite.logger.i("DataTask", "Net-Result: "+_result);
                parseResult_list(_result, true, _buildRequest);

            } else {

                String _cacheKey = _buildRequest;
                // The page-1 key drops timeoffset, just as parseResult_list does before it saves,
                // so online and offline keys for the first page line up.
                if (dataPageIndex_list == 1) {
                    try {
                        JSONObject _json = new JSONObject(_buildRequest);
                        _json.remove("timeoffset");//清楚时间条件
                        _cacheKey = _json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String _result = mCirleCacheCompatListContent.readDiskCache(_cacheKey);
                Lite.logger.i("DataTask", "Local-Result: "+_result);
                // Nothing cached for this request. Skip parsing, close the loading dialog and end
                // load-more with the "no more" flag on the UI thread.
                if (_result == null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                            circleListView.onLoadMoreComplete(true);
                            teachingcircleAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    parseResult_list(_result, false, _buildRequest);
                }

            }

        }
    };
    /**
     * Chooses which background img_circle_bg gets on the next popup selection. Starting true, the
     * first pick shows teachingcirle_bj, the next shows circle_bg, and so on alternately.
     */
    boolean isBj = true;
    /**
     * Called by the circle popup with the chosen circle. It closes the popup, swaps the background
     * and shows that circle's header. OnRefresh then reloads its posts from page 1.
     */
    POPWindowListner popWindowListner = new POPWindowListner() {
        @Override
        public void onClick(TeachingCirleBean bean) {
            teachingCirlePop.dismiss();
            teaching_cirle_box.setChecked(!teaching_cirle_box.isClickable());
            if(!isBj){
                img_circle_bg.setImageResource(R.drawable.circle_bg);
            }else{
                img_circle_bg.setImageResource(R.drawable.teachingcirle_bj);
            }
            // Flips the flag so the next selection shows the other drawable.
            isBj = isBj?false:true;

            refreshClubInfView(bean);
            OnRefresh();
        }
    };
    CheckBox teaching_cirle_box;
    /**
     * Post that the last like or comment click refers to. It is set on the UI thread before the
     * request starts and read again in the reply callback.
     */
    private S2CAppResearchDatalist s2CAppGetContentBean;
    /**
     * Row callbacks from the post list adapter. Each one records which post and index it acted on
     * before it starts any network work.
     */
    private TeachingCirleListAdapter.OnButtonClickListener onButtonClickListener = new TeachingCirleListAdapter.OnButtonClickListener() {
        @Override
        public void onPraiseButtonClick(S2CAppResearchDatalist bean, int index, int state) {
            s2CAppGetContentBean = bean;
            indexId = index;
            // Kept in a field because the RequestNetworkPraise callback reads it to choose between
            // adding or removing the user's like and which toast to show.
            PraiseState = state;
            if(!Lite.netWork.isNetworkAvailable()){
                ToastUtils.showToast(TeachingCirleActivty.this,getString(R.string.network_error));
            }else{
                // State 1 adds a like and state 2 removes one. Any other value shows no dialog and
                // sends nothing.
                switch (state) {
                    case 1:
                        DialogUtils.getInstance().lloading(TeachingCirleActivty.this, "正在提交赞...");
                        RequestNetworkPraise(bean.getContentid(), 1);
                        break;
                    case 2:
                        DialogUtils.getInstance().lloading(TeachingCirleActivty.this, "正在取消赞...");
                        RequestNetworkPraise(bean.getContentid(), 2);
                        break;
                }
            }
        }

        @Override
        public void onCommentButtonClick(S2CAppResearchDatalist bean, int index) {
            s2CAppGetContentBean = bean;
            indexId = index;
            // Read later by the comment button in onClick as the target of the reply.
            currentContentId = bean.getContentid();
            // Opens the comment bar only when hidden, and focuses the field with the soft
            // keyboard. The size listener in onCreate hides the bar again once the layout grows
            // back.
            if (commentLayout.getVisibility() != View.VISIBLE) {
                commentLayout.setVisibility(View.VISIBLE);
                commentText.setFocusable(true);
                commentText.setFocusableInTouchMode(true);
                commentText.requestFocus();
                imm.showSoftInput(commentText, 0);
            }
        }

        @Override
        public void onDeleteContent(final S2CAppResearchDatalist bean) {
            // Source 2 posts are deleted over HTTP through delteRunnable, which reads the
            // contentID field, so the field is set first. Source 1 posts are deleted through IM on
            // a new thread. Other source values do nothing.
            if (bean.getSource() == 2) {
                contentID = bean.getContentid();
                Lite.tasks.postRunnable(delteRunnable);
            } else if (bean.getSource() == 1) {
                new Thread() {
                    public void run() {
                        boolean isDeleteOK = IM.getInstance().deleteFriendCirleData(bean.getContentid());
                        // onDeleteContentResult switches to the UI thread itself, so calling it
                        // from this background thread is fine.
                        onDeleteContentResult(isDeleteOK, -1, bean.getContentid());
                    }
                }.start();
            }
        }

        @Override
        public void onCollectContent(String contentId) {
        }
    };
    /**
     * Id of the post being deleted, handed from onDeleteContent to delteRequest through this
     * field.
     */
    String contentID = "";
    /**
     * Runs on the Lite.tasks worker. It builds the delete request, posts it and maps the reply
     * code to success or failure for onDeleteContentResult.
     */
    private Runnable delteRunnable = new Runnable() {
        @Override
        public void run() {
            String _buildRequest = delteRequest();
            String _result = delteData(_buildRequest);
            Lite.logger.i("DataTask", "Net-Result: "+_result);
            NetWorkDataBean netWorkBean = NetWorkHttpPost.jsonData(_result);
            // Only code 1 counts as deleted; code 0 falls through to default and is reported as a
            // failure like any other code.
            switch (netWorkBean.getCode()) {
                case 1:
                    onDeleteContentResult(true, -1, null);
                    break;
                case 0:

                default:
                    onDeleteContentResult(false, -1, null);
                    break;

            }
        }
    };
    private int startIndex = 0;
    private final static int REQUESTCODE_FILECHOOSER = 444;
    private final static int REQUESTCODE_PUBLISH = 445;
    /**
     * Pending file-chooser callback. onActivityResult delivers one Uri, or null, and then clears
     * it so it is answered only once.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Two separate disk caches: one for circle-list replies and one for post-list replies. Both
     * are closed in onDestroy, and saves check isClosed first.
     */
    CirleCacheCompat mCirleCacheCompatList;
    CirleCacheCompat mCirleCacheCompatListContent;
    /**
     * Stays -1 until the first like or unlike click; the reply handler acts only on 1 or 2.
     */
    int PraiseState = -1;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The page-visit statistic is sent off the UI thread, and any exception it throws is only
        // printed.
        Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                        try {
                            LiteChat.chatclient.activityStatistics("教研圈页面");
                        } catch (Exception e) {
                            e.printStackTrace();
                         }
                    }
            });

        platfromItem = PlatfromCompat.data();
        // Base address later joined with each circle's image path in refreshClubInfView.
        downPath = platfromItem.getRes_download();
        initManager();
        context = this;
        isPersonHome = getIntent().getBooleanExtra("isPersonHome", false);
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.activity_clubcirle);
        opt = getWholeOptions();
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.teaching_research_title_Text);
        btnAddClub = (ImageView) findViewById(R.id.btnAddClub);
        btnAddClub.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        commentText = (EditText) findViewById(R.id.commentText);
        commentbtn = (Button) findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);

        CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);
        // A taller layout means the soft keyboard has closed, so the comment bar is hidden with
        // it. For example, a height change from 900 to 1600 hides it; a change from 1600 to 900
        // leaves it alone.
        layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (oldh < h) {
                    commentLayout.setVisibility(View.GONE);
                }
            }
        });

        circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View listViewTopLayout = inflater.inflate(R.layout.teaching_cirle_item_top, circleListView, false);

        listViewTopLayout.findViewById(R.id.headBg);

        circleListView.addHeaderView(listViewTopLayout);

        addClubBtn = (Button) listViewTopLayout.findViewById(R.id.addClub);
        addClubBtn.setOnClickListener(this);

        user_name = (TextView) listViewTopLayout.findViewById(R.id.user_name);
        NoDataBar mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(listViewTopLayout);

        img_circle_bg = (ImageView) findViewById(R.id.img_circle_bg);
        img_top_bg =(ImageView)listViewTopLayout.findViewById(R.id.img_top_bg);
        teaching_cirle_box =(CheckBox)listViewTopLayout.findViewById(R.id.teaching_cirle_box);
        // Checking the box shows the circle popup below clubLayout, creating it on first use;
        // unchecking dismisses it.
        teaching_cirle_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(teachingCirlePop ==null){
                        teachingCirlePop = new TeachingCirlePop(context,(ArrayList)clubList,popWindowListner);
                    }
                    teachingCirlePop.showAsDropDown(clubLayout);
                }else{
                    teachingCirlePop.dismiss();
                }

            }
        });
        viewpagerCountLayout = (LinearLayout) listViewTopLayout.findViewById(R.id.iv_viewpagercount);
        clubListView = (OneRowGridView) listViewTopLayout.findViewById(R.id.clubListView);

        clubAdapter = new TeachingCirleAdapter(this, clubList);
        // Fixed column width, with 1 px spacing and no stretching. refreshClubView uses the same
        // dimension to size the strip for the number of circles.
        int columnWidth = (int) getResources().getDimension(R.dimen.activty_px120);//设置列表项宽
        clubListView.setColumnWidth(columnWidth);
        clubListView.setHorizontalSpacing(1);//设置列表项水平间距

        clubListView.setStretchMode(GridView.NO_STRETCH);
        clubListView.setAdapter(clubAdapter);
        // Picking a circle in the strip clears the old circle's posts first, so they vanish at
        // once. It then shows the new header, moves the highlight and reloads posts from page 1.
        clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ResearchcontentList.clear();
                if (teachingcircleAdapter != null) {
                    teachingcircleAdapter.notifyDataSetChanged();
                }
                refreshClubInfView(clubList.get(position));
                clubAdapter.setFocus(position);
                clubAdapter.notifyDataSetChanged();
                OnRefresh();
            }
        });
        clubLayout = (RelativeLayout) listViewTopLayout.findViewById(R.id.clubLayout);
        clubLayout.setOnClickListener(this);

        descText = (TextView) listViewTopLayout.findViewById(R.id.descText);
        descText.setOnClickListener(this);
        membernumText = (TextView) listViewTopLayout.findViewById(R.id.membernumText);
        membernumText.setOnClickListener(this);

        clubMoreBtn = (ImageButton) listViewTopLayout.findViewById(R.id.moreBtn);
        clubMoreBtn.setOnClickListener(this);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);

        layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
        layoutPlusLayout.setOnClickListener(this);
        layoutPlusLayout.setVisibility(View.VISIBLE);

        layoutAddClub = (RelativeLayout) findViewById(R.id.layoutAddClub);
        layoutAddClub.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        // The post adapter is created only when a user card was found; setTypeCirle(0) and the row
        // callbacks are set before it is attached.
        if (mUserVCard != null) {
            user_name.setText(mUserVCard.getUna());

            teachingcircleAdapter = new TeachingCirleListAdapter(this, mUserVCard.getUid(), ResearchcontentList, false, "", isPersonHome);
            teachingcircleAdapter.setTypeCirle(0);
            teachingcircleAdapter.setOnButtonClickListener(onButtonClickListener);
            circleListView.setAdapter(teachingcircleAdapter);

        }
        // moreBtnAnim plays when the full circle grid opens and moreBtnAnim_reset plays when it
        // closes. The listeners below swap the strip and the title between them, and setFillAfter
        // keeps the button in its end pose.
        moreBtnAnim = AnimationUtils.loadAnimation(this, com.calvetro.iischool.R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        moreBtnAnim.setInterpolator(lin);
        moreBtnAnim.setFillAfter(true);
        moreBtnAnim_reset = AnimationUtils.loadAnimation(this, com.calvetro.iischool.R.anim.tip2);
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
        // Assigned after the animation listeners that use it. This works because those listeners
        // only run once an animation starts, long after onCreate.
        clubTextTitle = (MarqueeTextView) findViewById(R.id.clubListTitle);

        // Cache names keep the two caches apart, so circle-list and post-list replies never share
        // keys.
        mCirleCacheCompatList = new CirleCacheCompat(TeachingCirleActivty.this,
                "TEACHING_CIRLE_LIST");
        mCirleCacheCompatListContent = new CirleCacheCompat(TeachingCirleActivty.this,
                "TEACHING_CIRLE_LIST_CONTENT");
        DialogUtils.getInstance().lloading(this, "正在加载数据...");

        Lite.tasks.postRunnable(mDataRunnable);

    }

    /**
     * mUserVCard is set only when both the card manager and the logged-in user exist; otherwise it
     * stays null and the post adapter is not created.
     */
    private void initManager() {
        mVCardManager = LiteChat.chatclient.getVCardManager();
        loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        if (mVCardManager != null && loguser != null) {
            mUserVCard = VCardCompat.userVCard();
        }

    }


    /**
     * Applies a parsed circle page on the UI thread; a null list does nothing and leaves the
     * dialog up. An empty list still closes the dialog and sets the load-more state. With
     * totalPage 1 and dataPageIndex already 2, 2 > 1 marks "no more". After a code 0 reply,
     * totalPage is still 0 and the page is still 1, so 1 > 0 also marks "no more".
     */
    private void makeNewData(final List<TeachingCirleBean> _newList) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (_newList != null) {
                    // Sorts the entries already held, before this page is added.
                    Collections.sort(clubList, new FriendDataSortByTimeDesc());//按时间由大到小排序
                    DialogUtils.getInstance().dismsiDialog();
                    if (dataPageIndex <= totalPage) {
                        circleListView.onLoadMoreComplete(false);
                    } else if (dataPageIndex > totalPage) {
                        circleListView.onLoadMoreComplete(true);//无更多数据
                    }
                    if (_newList.size() > 0) {
                        // refreshClubView below clears clubList and refills it from this same
                        // list, so afterwards clubList holds exactly this page.
                        clubList.addAll(_newList);
                        // The first circle becomes the selected one. This runs before
                        // refreshClubView so that clubId is set when the post-list request is
                        // built.
                        refreshClubInfView(_newList.get(0));
                        refreshClubView(_newList);

                    }

                    Lite.logger.i(TAG, "DATA:totalRecord="+totalRecord+",listSize="+contentList.size());
                }
            }
        });
    }

    /**
     * Turns a circle-list reply into a list for makeNewData. A code 0 reply, any other non-1 code,
     * or any exception (including a null or malformed reply) yields an empty list, so the dialog
     * always closes. Only code 1 stores the server time under the user id, records totals and
     * advances the page. Only a successful network reply is cached.
     */
    void parseResult(final String _result, boolean saveDiskCace, String _buildRequest) {
        // Captured before the increment below, so the page-1 check refers to the page this reply
        // answers.
        int _currentPage = dataPageIndex;
        boolean _parsedOk = false;
        try {
            FriendCirleResult<FriendCirleData<TeachingCirleBean>> _mFriendCirleResult = JSON.parseObject(_result,
                    new TypeReference<FriendCirleResult<FriendCirleData<TeachingCirleBean>>>() {
                    }.getType());
            if (_mFriendCirleResult.getCode() == 0)
            {
                makeNewData(new ArrayList<TeachingCirleBean>());
            } else if (_mFriendCirleResult.getCode() == 1) {

                FriendCirleData<TeachingCirleBean> _data = _mFriendCirleResult.getData();
                String time = _data.getTime();
                String userid = mUserVCard.getUid();
                OperTimeCacheData.getInstance().setStringValue(this, userid, time);
                totalPage = _data.getTotalPage();
                totalRecord = _data.getTotalRecord();

                List<TeachingCirleBean> ps = _data.getDataList();
                dataPageIndex++;
                makeNewData(ps);
                _parsedOk = true;
            } else {
                makeNewData(new ArrayList<TeachingCirleBean>());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            makeNewData(new ArrayList<TeachingCirleBean>());
        }


        if (saveDiskCace && _parsedOk) {
            if (_currentPage == 1) {
                try {
                    JSONObject params = new JSONObject(_buildRequest);
                    // The page-1 key omits timeoffset, so the offline lookup in mDataRunnable
                    // finds this entry.
                    params.remove("timeoffset");
                    // Skipped after onDestroy has closed the cache, since this worker can finish
                    // after the activity is gone.
                    if (!mCirleCacheCompatList.isClosed()) {
                        mCirleCacheCompatList.saveDiskCache(params.toString(), _result);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!mCirleCacheCompatList.isClosed()) {
                    mCirleCacheCompatList.saveDiskCache(_buildRequest, _result);
                }

            }
        }
    }

    /**
     * Request for the user's circles, 100 per page. org.json's put with a null value removes the
     * key, so "type" is not sent.
     */
    String buildRequest() {
        JSONObject params = new JSONObject();
        String _userId = mUserVCard.getUid();
        try {
            params.put("userid", mUserVCard.getUid());
            params.put("curpage", dataPageIndex);
            params.put("pagesize", 100);
            params.put("type", null);
            OperTimeCacheData.getInstance().getStringValue(this, _userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Posts the request to the circle-list endpoint, built from the platform's Java interface
     * address and two path pieces.
     */
    String loadNetFriendCirleData(String request) {
        String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),
                "/TSB_ISCHOOL_TEACH_SERVER", "/teachapp/findallteachbyuserid");
        return NetWorkHttpPost.sendData(request, _url);
    }


    /**
     * Appends a parsed post page on the UI thread and always refreshes the adapter when the list
     * is non-null. With totalPage_list 3 and the page counter advanced to 2, 2 <= 3 keeps
     * load-more open. Once the counter reaches 4, it reports "no more".
     */
    private void makeNewData_list(final List<S2CAppResearchDatalist> _newList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_newList != null) {
                    DialogUtils.getInstance().dismsiDialog();
                    if (dataPageIndex_list <= totalPage_list) {
                        circleListView.onLoadMoreComplete(false);
                    } else if (dataPageIndex_list > totalPage_list) {
                        circleListView.onLoadMoreComplete(true);//无更多数据
                    }
                    if (_newList.size() > 0) {
                        ResearchcontentList.addAll(_newList);
                    }

                    teachingcircleAdapter.notifyDataSetChanged();
                    Lite.logger.i(TAG, "DATA:totalRecord="+totalRecord+",listSize="+contentList.size());
                }
            }
        });
    }

    /**
     * Post-list version of parseResult, with the same handling of code 0, other codes, exceptions
     * and caching. On code 1 it also removes the send-ok entries from CirleSendCacheDB and records
     * the server time.
     */
    void parseResult_list(final String _result, boolean saveDiskCace, String _buildRequest) {
        int _currentPage = dataPageIndex_list;
        boolean _parsedOk = false;
        try {
            FriendCirleResult<FriendCirleData<S2CAppResearchDatalist>> _mFriendCirleResult = JSON.parseObject(_result,
                    new TypeReference<FriendCirleResult<FriendCirleData<S2CAppResearchDatalist>>>() {
                    }.getType());
            if (_mFriendCirleResult.getCode() == 0) {
                makeNewData_list(new ArrayList<S2CAppResearchDatalist>());
            } else if (_mFriendCirleResult.getCode() == 1) {
                CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(this);
                sendCacheDB.deleteAllSendOk();
                FriendCirleData<S2CAppResearchDatalist> _data = _mFriendCirleResult.getData();
                String time = _data.getTime();
                String userid = mUserVCard.getUid();
                OperTimeCacheData.getInstance().setStringValue(this, userid, time);
                totalPage_list = _data.getTotalPage();
                totalRecord_list = _data.getTotalRecord();

                List<S2CAppResearchDatalist> ps = _data.getDataList();
                // Each page is sorted on its own, newest update time first; the order across pages
                // is whatever the server pages give.
                Collections.sort(ps, new MFriendDataSortByTimeDesc());
                dataPageIndex_list++;
                makeNewData_list(ps);
                _parsedOk = true;
            } else {
                makeNewData_list(new ArrayList<S2CAppResearchDatalist>());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            makeNewData_list(new ArrayList<S2CAppResearchDatalist>());
        }


        if (saveDiskCace && _parsedOk) {

            if (_currentPage == 1) {
                try {
                    JSONObject params = new JSONObject(_buildRequest);
                    params.remove("timeoffset");
                    if (!mCirleCacheCompatListContent.isClosed()) {
                        mCirleCacheCompatListContent.saveDiskCache(params.toString(), _result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!mCirleCacheCompatListContent.isClosed()) {
                    mCirleCacheCompatListContent.saveDiskCache(_buildRequest, _result);
                }
            }
        }
    }

    /**
     * Request for the selected circle's posts, 20 per page. Before any circle is chosen clubId is
     * null, and org.json's put then leaves groupid out of the request.
     */
    String buildRequest_list() {
        JSONObject params = new JSONObject();
        String _userId = mUserVCard.getUid();
        try {
            params.put("userid", _userId);
            params.put("groupid", clubId);
            params.put("curpage", dataPageIndex_list);
            params.put("pagesize", 20);
            params.put("lnum", 20);
            params.put("ispc", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    String loadNetFriendCirleData_list(String request) {
        String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),
                "/TSB_ISCHOOL_TEACH_SERVER", "/teachspace/getdynamiclist");
        String json = NetWorkHttpPost.sendData(request, _url);

        return json;
    }

    /**
     * 刷新教研圈列表
     */
    public void refreshClubView(List<TeachingCirleBean> ps) {

        if (ps != null) {
            if (ps.size() > 0) {

                addClubBtn.setVisibility(View.GONE);
            }
            clubLayout.setVisibility(View.VISIBLE);
            clubList.clear();
            imageViews.clear();
            viewpagerCountLayout.removeAllViews();
            if (ps != null) {
                clubList.addAll(ps);
                int i = 0;
                for (TeachingCirleBean bean : ps) {
                    ImageView img = new ImageView(this);
                    img.setTag(R.id.appclubbean, bean);
                    imageViews.add(img);
                    i++;
                }

                clubListView.setNumColumns(ps.size());
                int columnWidth = (int) getResources().getDimension(R.dimen.activty_px120);//设置列表项宽
                int width = (columnWidth + 1) * ps.size() + 10;
                if (width < screenWidth) {
                    width = screenWidth;
                }
                RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                clubListView.setLayoutParams(listViewParams);

                clubAdapter.notifyDataSetChanged();
            }
            // Posted with the current dataPageIndex_list, which is not reset here.
            Lite.tasks.postRunnable(mDataRunnable_list);
        }
    }


    /**
     * Sends a comment on a background thread and hides the comment bar first. With no user card it
     * reports failure with null. Offline, it only hides loadingLayout and shows a toast, and the
     * listener is not called. Otherwise a non-null reply counts as success.
     */
    public void loadComments(final String uid, final String contentId,
                             final String textCotent, final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
        hiddenCommentEditText();
        new Thread() {
            public void run() {
                super.run();
                if (mUserVCard != null) {
                    if(Lite.netWork.isNetworkAvailable()) {
                        String json = IM.getInstance().sendTeachingContent(uid, contentId,textCotent);
                        if (json != null)
                            onLoadNetWorkDataListener.loadOver(true, json);
                        else
                            onLoadNetWorkDataListener.loadOver(false, json);
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.network_error));
                            }
                        });
                    }
                } else {
                    onLoadNetWorkDataListener.loadOver(false, null);
                }
            }
        }.start();
    }

    @Override
    public void onPraiseButtonClick(final String contentId, final String userId, int state) {

    }

    /**
     * Sends a like (code 1) or unlike (code 2) on a background thread. With no user card it
     * reports failure. When offline with a card present, nothing is reported, so callers check the
     * network before calling.
     */
    public void sendPraise(final String uid, final String contentId,final int code,final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
        new Thread() {
            public void run() {
                super.run();
                if (mUserVCard != null) {
                    if(Lite.netWork.isNetworkAvailable()) {
                    String json = IM.getInstance().sendPraise(uid, contentId, code);
                    if (json != null)
                        onLoadNetWorkDataListener.loadOver(true,json);
                    else
                        onLoadNetWorkDataListener.loadOver(false, json);
                    }
                }else {
                    onLoadNetWorkDataListener.loadOver(false, null);
                }
            }
        }.start();
    }
    /**
     * Fetches a page of teaching circle data through IM on a background thread. It sends the field
     * clubId and the circle page counter dataPageIndex with 20 and 20, and treats a non-null reply
     * as success.
     */
    public void loadNetWorkData(final String clubid, final OnLoadNetWorkDataListener onLoadNetWorkDataListener) {
        new Thread() {
            public void run() {
                super.run();
                if (mUserVCard != null) {
                	if(Lite.netWork.isNetworkAvailable()) {
                    String json = IM.getInstance().selectTeachingCirle(mUserVCard.getUid(), dataPageIndex, 20, 20,clubId);
                    if (json != null)
                        onLoadNetWorkDataListener.loadOver(true, json);
                    else
                        onLoadNetWorkDataListener.loadOver(false, json);
                    }
                } else {
                    onLoadNetWorkDataListener.loadOver(false, null);
                }

            }
        }.start();
    }

    /**
     * Makes clubInfo the selected circle: it sets clubId, the name and the member-count text. It
     * loads the circle image from downPath when a URL is present, otherwise it uses a plain colour
     * background. The bean is also stored as clubLayout's tag.
     */
    public void refreshClubInfView(TeachingCirleBean clubInfo) {
        clubId = clubInfo.getTeachid();
        descText.setText(clubInfo.getTeachname());//教研名称
        membernumText.setText(clubInfo.getNums() + "成员");//获取成员的数量
        if(StringCompat.notEmpty(clubInfo.getTeachurl())){
            String urlImg= StringCompat.formatURL(downPath, clubInfo.getTeachurl());
            imageLoader.displayImage(urlImg, img_top_bg);
        }else{
            img_top_bg.setBackgroundResource(R.color.teaching_cirle_bg);
        }
        clubLayout.setTag(clubInfo);
    }


    /**
     * Click dispatch for the header, title bar and comment bar. Publishing passes clubId and
     * returns through REQUESTCODE_PUBLISH, which triggers a refresh in onActivityResult.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                this.finish();
                break;
            case R.id.layoutPlus:
                Intent intent = new Intent(this, TeachingPublishActivity.class);
                intent.putExtra("clubId", clubId);
                startActivityForResult(intent,REQUESTCODE_PUBLISH);
                break;
            case R.id.layoutAddClub:
            case R.id.addClub:
                ToastUtils.showToast(TeachingCirleActivty.this,"功能暂未开放");
                break;
            case R.id.commentbtn://评论，回复
                String commenttxt = commentText.getText().toString();//回复内容
                // Only an exactly empty string is rejected; text made of spaces is sent as is.
                if (commenttxt.equals("")) {
                    ToastUtils.showToast(this, "评论内容不能为空");
                } else {
                    RequestNetworkComments(currentContentId, commenttxt);
                }

                break;
            case R.id.membernumText:
                intent = new Intent(this, PersonnelListActivity.class);
                intent.putExtra("clubId", clubId);
                startActivity(intent);
                break;
            case R.id.descText:
                boolean isChecked = teaching_cirle_box.isChecked();
                // Toggles the header checkbox, whose change listener in onCreate also shows or
                // dismisses the popup.
                teaching_cirle_box.setChecked(!isChecked);

                if(!isChecked){
                    if(teachingCirlePop ==null){
                    }
                    teachingCirlePop.showAsDropDown(clubLayout);
                }else{
                    teachingCirlePop.dismiss();
                }
                break;
            case R.id.moreBtn:
                showClubList();
                break;

        }
    }


    /**
     * Delete request for the post in contentID within the current circle clubId.
     */
    String delteRequest() {
        JSONObject params = new JSONObject();
        VCardCompat.userIINum("");
        try {
            params.put("contentid", contentID);
            params.put("groupid", clubId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Returns null without any request when no platform configuration was loaded.
     */
    String delteData(String request) {
        String s = null;
        if (platfromItem != null) {
            String _url = StringCompat.toString(platfromItem.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_TEACH_SERVER", "/teachspace/deletecontent");
            s = NetWorkHttpPost.sendData(request, _url);
        }
        return s;
    }


    /**
     * Back with the comment bar hidden finishes the activity. Back while the bar is visible only
     * hides the bar, and the activity stays.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentLayout.getVisibility() != View.VISIBLE) {
                this.finish();
                return super.onKeyDown(keyCode, event);
            }
            hiddenCommentEditText();
        }
        return false;
    }


    /**
     * 请求回复
     *
     * @param contentID
     */
    private void RequestNetworkComments(final String contentID, final String textConten) {
        if(!Lite.netWork.isNetworkAvailable()){
            ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.network_error));
        }else{
            loadComments(mUserVCard.getUid(), contentID,textConten, new OnLoadNetWorkDataListener() {

                @Override
                public void loadOver(boolean isOk, String json) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOk) {
                                S2CAppGetReplysBean s2CAppGetReplysBean = new S2CAppGetReplysBean();
                                s2CAppGetReplysBean.setCctt(textConten);
                                s2CAppGetReplysBean.setCcid(contentID);
                                s2CAppGetReplysBean.setCfrn(mUserVCard.getUna());
                                s2CAppGetReplysBean.setCath(mUserVCard.getUna());
                                s2CAppGetReplysBean.setCuid(mUserVCard.getUid());
                                s2CAppGetReplysBean.setCtime(DataTimeCompat.getCurrentTime());//获取现在的时间
                                // Posts with no comments yet may have a null list, so one is
                                // created before the append.
                                if (s2CAppGetContentBean.getClist() == null) {
                                    List<S2CAppGetReplysBean> list = new ArrayList<S2CAppGetReplysBean>();
                                    s2CAppGetContentBean.setClist(list);
                                }

                                s2CAppGetContentBean.getClist().add(s2CAppGetReplysBean);

                                ResearchcontentList.set(indexId, s2CAppGetContentBean);

                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.successcomment));
                                teachingcircleAdapter.notifyDataSetChanged();
                            } else//回复失败
                            {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.failedcomment));
                            }
                        }
                    });
                }
            });
        }


    }//异步方式请求回复

    /**
     * 请求赞
     *
     * @param contentID
     */
    private void RequestNetworkPraise(final String contentID, final int textConten) {
        sendPraise(mUserVCard.getUid(), contentID,textConten, new OnLoadNetWorkDataListener() {

            @Override
            public void loadOver(boolean isOk, String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOk) {
                            if (PraiseState == 1) {
                                S2CAppGetMyPraiseBean s2CAppGetReplysBean = new S2CAppGetMyPraiseBean();
                                s2CAppGetReplysBean.setPfrn(mUserVCard.getUna());
                                s2CAppGetReplysBean.setPath(mUserVCard.getUna());
                                s2CAppGetReplysBean.setPuid(mUserVCard.getUid());
                                List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();

                                // A post with no likes may return null, so an empty list stands in
                                // before the append.
                                if (list == null) {
                                    list = new ArrayList<S2CAppGetMyPraiseBean>();
                                }

                                list.add(s2CAppGetReplysBean);
                                s2CAppGetContentBean.setPlist(list);
                                ResearchcontentList.set(indexId, s2CAppGetContentBean);

                                DialogUtils.getInstance().dismsiDialog();

                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.thumb_up_success));//点赞成功
                                teachingcircleAdapter.notifyDataSetChanged();
                            } else if (PraiseState == 2) //要做取消赞的处理
                            {

                                List<S2CAppGetMyPraiseBean> list = s2CAppGetContentBean.getPlist();
                                if (list == null) {
                                    list = new ArrayList<S2CAppGetMyPraiseBean>();
                                }

                                for (S2CAppGetMyPraiseBean praiseBean : list) {
                                    if (praiseBean.getPuid() != null && praiseBean.getPuid().equals(mUserVCard.getUid())) {
                                        list.remove(praiseBean);
                                        // Leaving the loop right after the removal avoids
                                        // continuing the iteration over a list that was just
                                        // modified, which would fail.
                                        break;
                                    }
                                }

                                s2CAppGetContentBean.setPlist(list);
                                ResearchcontentList.set(indexId, s2CAppGetContentBean);

                                DialogUtils.getInstance().dismsiDialog();

                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.cancel_the_great_success));//取消点赞成功
                                teachingcircleAdapter.notifyDataSetChanged();

                            }

                        } else{
                            if (PraiseState == 1) {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.thumb_up_error));
                            }else if (PraiseState == 2) {
                                DialogUtils.getInstance().dismsiDialog();
                                ToastUtils.showToast(TeachingCirleActivty.this, getString(R.string.cancel_the_great_error));
                            }
                        }

                    }
                });
            }
        });
    }//异步方式请求点赞


    @Override
    public void OnLoadMore() {
        Lite.tasks.postRunnable(mDataRunnable_list);
    }

    /**
     * Resets post paging so the next load starts from page 1 with an empty list. It ends the
     * pull-down indicator and shows the loading dialog that makeNewData_list later dismisses.
     */
    private void initnetWorkParameters() {

        if (ResearchcontentList != null && ResearchcontentList.size() > 0) {
            ResearchcontentList.clear();
        }

        dataPageIndex_list = 1;
        circleListView.onRefreshComplete();
        DialogUtils.getInstance().lloading(this, "正在加载数据...");

    }

    @Override
    public void OnRefresh() {
        // The reset must run before posting, so the request is built with page 1.
        initnetWorkParameters();
        Lite.tasks.postRunnable(mDataRunnable_list);
    }

    @Override
    public void onDeleteContentResult(final boolean isDeleteOK, final int index, final String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isDeleteOK) {
                    ToastUtils.showToast(TeachingCirleActivty.this, "删除成功");
                    OnRefresh();
                } else {
                    ToastUtils.showToast(TeachingCirleActivty.this, "删除失败");
                }
            }
        });
    }

    @Override
    public void onCollectContentResult(final boolean isCollectOk, int index, final String contentId) {
        Message msg = new Message();
        msg.obj = contentId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCollectOk) {
                    DialogUtils.getInstance().cancelLoading();
                    ToastUtils.showToast(TeachingCirleActivty.this, "收藏成功");
                } else {
                    DialogUtils.getInstance().cancelLoading();
                    ToastUtils.showToast(TeachingCirleActivty.this, "收藏失败");
                }
            }
        });
    }

    @Override
    public void processNetWorkData(Intent intent) {

    }

    @Override
    public void addReceiverFilter(IntentFilter filter) {

    }

    /**
     * 显示社团
     */
    public void showClubList() {

        View menuView = LayoutInflater.from(this).inflate(R.layout.view_clublist, null);
        if (clubListGridView == null) {
            clubListGridView = (GridView) menuView.findViewById(R.id.clubGridViewList);
            clubListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking from the full grid closes it, selects that circle in the strip,
                    // scrolls the strip to it and reloads its posts from page 1.
                    if (clubListWindow != null) clubListWindow.dismiss();
                    refreshClubInfView(clubList.get(position));
                    clubAdapter.setFocus(position);
                    clubAdapter.notifyDataSetChanged();
                    clubListView.setSelection(position);
                    OnRefresh();
                    if (teachingcircleAdapter != null) {
                        teachingcircleAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        clubListGridView.setAdapter(clubAdapter);

        clubListGridView.setNumColumns(4);
        if (clubListWindow == null) {
            clubListWindow = new CalvetroPopupWindow(this, menuView, true, R.style.popwindow_anim_style);
        }
        // Closing the window by any means plays the reset animation, which brings the strip back.
        clubListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clubMoreBtn.startAnimation(moreBtnAnim_reset);
            }
        });
        int[] location = new int[2];
        clubListView.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
        clubListWindow.setWidth(screenWidth);
        clubListWindow.setHeight(screenHeight - location[1] - clubListView.getHeight());

        clubMoreBtn.startAnimation(moreBtnAnim);
        clubListWindow.showAtLocation(clubListView, Gravity.LEFT | Gravity.TOP,
                location[0], location[1] + clubListView.getHeight());
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }



    /**
     * 回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result;

        switch (requestCode) {
            case REQUESTCODE_FILECHOOSER:
                if (mUploadMessage != null) {
                    // 进行一些转换工作，因为该方法返回的是URI对象
                    result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    // 重新赋值
                    mUploadMessage = null;
                }
                break;
            case REQUESTCODE_PUBLISH:
                circleListView.setSelection(0);
                OnRefresh();

            default:
              break;
        }

    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
        sendBroadcast(boardcastIntent);
        super.onDestroy();
        mCirleCacheCompatList.colse();
        mCirleCacheCompatListContent.colse();
    }



    /**
     * 图片加载的配置属性
     */
    private DisplayImageOptions getWholeOptions() {
        BitmapFactory.Options _decodingOptions = new BitmapFactory.Options();
        _decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        _decodingOptions.inPurgeable = true;
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.traching_bj_ico)
                .showImageOnLoading(R.drawable.traching_bj_ico)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
                .decodingOptions(_decodingOptions).build();
        return options;
    }

    /**
     * Completion callback for the network helpers above. It is called on their background thread,
     * so implementations switch to the UI thread before touching views.
     */
    interface OnLoadNetWorkDataListener {
        void loadOver(boolean isOk, String json);
    }

    /**
     * Orders posts by update time, newest first, by comparing the second against the first. A post
     * with a null update time throws, and parseResult_list then catches that and shows an empty
     * page.
     */
    class MFriendDataSortByTimeDesc implements Comparator<Object> {
        public int compare(Object lhs, Object rhs) {
            S2CAppResearchDatalist map1 = (S2CAppResearchDatalist) lhs;
            S2CAppResearchDatalist map2 = (S2CAppResearchDatalist) rhs;
            return map2.getUpdatetime().compareTo(map1.getUpdatetime());
        }
    }    public interface POPWindowListner {
        /**
         * Implemented by popWindowListner and passed to the TeachingCirlePop constructor along
         * with the circle list.
         */
        void onClick(TeachingCirleBean bean);
    }

}
