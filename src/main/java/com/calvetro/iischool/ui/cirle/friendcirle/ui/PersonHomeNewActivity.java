/*
 * Shows one user's personal feed page: posts come from the inherited network helper, are gathered
 * into contentList, sorted and handed to PrersonalHomeNewAdapter, with a header for the avatar,
 * name, follow button and tabs. onCreate reads the target user from the launch extras, loads the
 * login user and vCard, builds the header and list, then asks for the follow status and the first
 * page of posts. Paging, refresh and tab clicks all go through postNetwork. Adapter callbacks for
 * praise, comment, collect and delete edit contentList in place on the UI thread and then call
 * refreshListView.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.retrofit.converter.FastJsonConverterFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.compat.CirleCacheCompat;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.adapter.PrersonalHomeNewAdapter;
import com.calvetro.iischool.ui.friendtools.FriendItemTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.support.view.NoDataBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class PersonHomeNewActivity extends CrileBaseActivity implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, AvatorListener<VCard> {
    String TAG = "PersonHomeNewActivity";

    NoDataBar mNoDataBar;
    View listViewTopLayout;

    RelativeLayout layoutback;
    ImageLoader imageLoader;
    /**
     * Request code shared with REQUESTCODE_PUBLISH in onActivityResult, where a result code of 200
     * triggers a full refresh.
     */
    public static final int FORWARD_CODE = 1;
    private static final int REQUESTCODE_FILECHOOSER = 444;
    private static final int REQUESTCODE_PUBLISH = 445;
    TextView title, tv_no_data;
    RelativeLayout relative_lout;
    TextView titleView = null;
    PrersonalHomeNewAdapter prersonalHomeNewAdapter;
    /**
     * Single list backing the adapter. New pages are appended to it, and only OnRefresh clears it,
     * so every index passed to the callbacks points into this list.
     */
    private ArrayList<FriendCrileListItemEnty> contentList = new ArrayList<FriendCrileListItemEnty>();
    private int totalPage;
    private int totalRecord;
    /**
     * Page counter read by buildRequest; OnRefresh resets it to 1.
     */
    private int dataPageIndex = 1;
    String userid;
    String userName;
    String imgIcoPath = "";
    Button follow_bt;
    /**
     * Follow state: 1 means not followed (button reads add_follow) and 2 means followed (button
     * reads esc_follow). postFollow sets it from the server, and the follow button sends it and
     * then flips it.
     */
    int follow = 1;
    CirleCacheCompat mCirleCacheCompat;
    PlatfromItem platfromItem;
    /**
     * Pending WebView file-chooser callback. onActivityResult sends it one value and then clears
     * it.
     */
    ValueCallback<Uri> mUploadMessage;

    private LoginResult loginResult;
    private AvatarManager mAvatorManager;
    private VCardManger mVCardManager;
    private VCard mUserVCard;
    /**
     * True when the logged-in user's sid equals the viewed userid. It decides the title, the
     * follow button and which tabs show.
     */
    private boolean isPersonHome = true;
    private LinearLayout loadingLayout;

    private CircularImage headpic;
    private TextView nameText;
    private Button allText;
    private Button myFocusText;
    private Button myFriendText;
    Retrofit mRetrofit = null;
    private View tabbottomView;

    private ImageView nulldataImg;
    private RelativeLayout layoutPlusLayout;

    /**
     * Launcher that packs the three extras read back in onCreate. imgIcoPath may be empty, a full
     * http URL or a path relative to the platform's download base.
     */
    public static void openPersonHomeNewActivity(Context context, String userid, String userName, String imgIcoPath) {
        Intent intent = new Intent(context, PersonHomeNewActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("userName", userName);
        intent.putExtra("imgIcoPath", imgIcoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_cirle);
        // The statistics call runs on Lite.tasks rather than blocking onCreate.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                LiteChat.chatclient.activityStatistics("新个人主页页面");
            }
        });
        //先获得当前用户信息和vcard管理器
        initManager();
        imageLoader = ImageLoader.getInstance();
        platfromItem = PlatfromCompat.data();

        userid = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("userName");
        imgIcoPath = getIntent().getStringExtra("imgIcoPath");

        title = (TextView) findViewById(R.id.title);
        title.setText("个人主页");
        // Decides own home versus friend home ("个人主页" versus "好友主页").
        if (loginResult.getSid().equals(userid)) {
            isPersonHome = true;
            title.setText("个人主页");
        } else {
            isPersonHome = false;
            title.setText("好友主页");
        }
        final String model = Build.MODEL;
        Lite.logger.v(TAG, "model 设备型号" + model);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        commentText = (EditText) findViewById(R.id.commentText);
        commentbtn = (Button) findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);

        CustomRelativeLayout layout = (CustomRelativeLayout) findViewById(R.id.layout);
        // A taller layout (oldh < h), for example when the soft keyboard closes, hides the comment
        // bar. The device model named in the check is skipped.
        layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (model.equals("YunOS Book"))
                    return;

                if (oldh < h)
                    commentLayout.setVisibility(View.GONE);
            }
        });

        circleListView = (RefreshListView) findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated against the list with attachToRoot false, so it can be added as a
        // list header view instead of being attached directly.
        listViewTopLayout = inflater.inflate(R.layout.item_friendcircle_top, circleListView, false);
        final View circleTheBackground = listViewTopLayout.findViewById(R.id.circleTheBackground);

        relative_lout = (RelativeLayout) listViewTopLayout.findViewById(R.id.nodata_layout);
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(listViewTopLayout);
        circleListView.addHeaderView(listViewTopLayout);
        headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
        nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);

        // Needs isPersonHome already set, because the follow button is shown only for another
        // user's page.
        initFollowView(listViewTopLayout);

        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        layoutPlusLayout = (RelativeLayout) findViewById(R.id.layoutPlus);
        layoutPlusLayout.setOnClickListener(this);
        layoutPlusLayout.setVisibility(View.GONE);
        nulldataImg = (ImageView) findViewById(R.id.nulldataImg);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        allText = (Button) listViewTopLayout.findViewById(R.id.allText);
        myFocusText = (Button) listViewTopLayout.findViewById(R.id.myFocusText);
        myFriendText = (Button) listViewTopLayout.findViewById(R.id.myFriendText);
        allText.setOnClickListener(this);
        myFocusText.setOnClickListener(this);
        myFriendText.setOnClickListener(this);
        tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);
        setTopViewVisibility();

        nameText.setText(userName);

        mAvatorManager.addAvatorListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();

        // Adapter gets the current user's uid, the header image path and contentList. It calls
        // this activity back through the button listener for praise, comment, collect, delete and
        // comment paging.
        prersonalHomeNewAdapter = new PrersonalHomeNewAdapter(this, this, mUserVCard.getUid(), imgIcoPath,isPersonHome,contentList);
        prersonalHomeNewAdapter.setOnButtonClickListener(this);
        circleListView.setAdapter(prersonalHomeNewAdapter);

        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions opt = ImageLoaderCompat.getOpt();
        // Avatar source, three cases: empty path uses the default drawable, a path starting with
        // "http" is used as is, and anything else is prefixed with the platform's res download
        // base. For example, "img/a.png" becomes that base followed by "img/a.png".
        if (StringCompat.empty(imgIcoPath)) {
            loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
        } else {
            if (imgIcoPath.startsWith("http")) {
                loader.displayImage(UriForamt.formatUriHttp(imgIcoPath), headpic, opt);
            } else {
                imgIcoPath = platfromItem.getRes_download() + imgIcoPath;
                loader.displayImage(UriForamt.formatUriHttp(imgIcoPath), headpic, opt);
            }
        }

        // Header background is loaded as a bitmap and set once decoding completes, so it appears
        // asynchronously.
        imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                circleTheBackground.setBackgroundDrawable(new BitmapDrawable(loadedImage));
            }
        });
        //处理键盘事件
        commentText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Returning false leaves every key event to the EditText's default handling.
                return false;
            }
        });

        // The cache handle opened here is closed in onDestroy.
        mCirleCacheCompat = new CirleCacheCompat(this, "FRIEND_CIRLE_CACHE");

        // Follow status and first page are requested together; their callbacks may arrive in
        // either order.
        postFollow();
        //初始化网络
        postNetwork(true);
    }


    /**
     * Wires the follow toggle. The current follow value goes to operaterelations, and only a
     * non-null reply flips it between 1 and 2 and swaps the button text; a null reply leaves state
     * unchanged and shows a failure toast.
     */
    private void initFollowView(View view) {
        follow_bt = (Button) view.findViewById(R.id.follow_bt);
        follow_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cirleNetwork.operaterelations(userid, follow,
                        new OKCall() {
                            @Override
                            public void ok(final Object o) {
                                PersonHomeNewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (o == null) {
                                            ToastUtils.showToast(PersonHomeNewActivity.this, "操作失败");
                                        } else {
                                            if (follow == 1) {
                                                follow = 2;
                                                follow_bt.setText(PersonHomeNewActivity.this.getString(R.string.esc_follow));
                                            } else {
                                                follow = 1;
                                                follow_bt.setText(PersonHomeNewActivity.this.getString(R.string.add_follow));
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        });


        if (!isPersonHome) {
            this.follow_bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取粉丝关系信息
     */
    private void postFollow() {

        // A reply of "1" means the viewed user is already followed, so the button offers unfollow
        // (state 2). Any other non-null string gives state 1, and null only shows a toast.
        cirleNetwork.getispraised(userid, new OKCall() {
            @Override
            public void ok(final Object o) {
                PersonHomeNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null) {
                            ToastUtils.showToast(PersonHomeNewActivity.this, "获取粉丝关系失败");
                        } else {
                            if (((String) o).equals("1")) {
                                follow_bt.setText(PersonHomeNewActivity.this.getString(R.string.esc_follow));
                                follow = 2;
                            } else {
                                follow_bt.setText(PersonHomeNewActivity.this.getString(R.string.add_follow));
                                follow = 1;
                            }
                        }
                    }
                });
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
     * 获取远程数据
     */
    private void postNetwork(boolean isInitData) {
        // Loading dialog is shown before the request and dismissed in the callback on both null
        // and non-null results.
        DialogUtils.getInstance().lloading(this, getString(R.string.loadingdata));
        // True resets the network helper's paging through initDta before querying, so refresh
        // starts from the first page while load-more continues.
        if (isInitData) {
            cirleNetwork.initDta();
        }
        // Results are delivered off the UI thread, so all list and view work is posted through
        // runOnUiThread.
        cirleNetwork.queryfront(userid, new OKCall() {
            @Override
            public void ok(final Object o) {
                PersonHomeNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        DialogUtils.getInstance().clearAllDialog();
                        if (o == null) {
                            ToastUtils.showToast(PersonHomeNewActivity.this, "暂无更多数据");
                        } else {
                            ArrayList<FriendCrileListItemEnty> arrayList = (ArrayList<FriendCrileListItemEnty>) o;
                            if (arrayList != null) {
                                relative_lout.setVisibility(View.GONE);
                                listViewTopLayout.invalidate();
                                if (arrayList.size() > 0) {
                                    // Appending keeps earlier pages, and the sort then reorders
                                    // the whole list with FriendItemTimeDesc rather than only the
                                    // new page.
                                    contentList.addAll(arrayList);
                                }
                                Collections.sort(contentList, new FriendItemTimeDesc());
                                // Telling the list there is no next page (true) makes it end
                                // load-more; false leaves load-more available.
                                if (cirleNetwork.isHaveNestPage()) {
                                    circleListView.onLoadMoreComplete(false);
                                } else {
                                    circleListView.onLoadMoreComplete(true);
                                }
                                refreshListView();
                                Lite.logger.i(TAG, "DATA:totalRecord=" + totalRecord + ",listSize=" + contentList.size());
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 组合json串
     * @return
     */
    String buildRequest() {
        // Request body: userid from VCardCompat, scope and contenttype 0, pagesize 40, lnum 100
        // and the current dataPageIndex. timeoffset is the time cached for that user, or the
        // current time when nothing is cached.
        JSONObject params = new JSONObject();
        String userId = VCardCompat.userIINum("");
        try {
            params.put("userid", userId);
            params.put("scope", 0);
            params.put("contenttype", 0);
            String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(PersonHomeNewActivity.this, userId);
            if (friendCacheTime != null && friendCacheTime.length() > 0) {
                params.put("timeoffset", friendCacheTime);
            } else {
                params.put("timeoffset", DataTimeCompat.getCurrentTime());
            }
            params.put("curpage", dataPageIndex);
            params.put("pagesize", 40);
            params.put("lnum", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 创建Retrofit实例，地址变化时重建
     * @param baseUrl
     */
    void createRetrofit(String baseUrl) {
        // Builds a Retrofit client with the FastJson converter on first use. Later calls build a
        // new one when the stored baseUrl() does not equal the given string.
        if (mRetrofit == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(FastJsonConverterFactory.create()).build();
            mRetrofit = retrofit;
        } else {
            if (!mRetrofit.baseUrl().equals(baseUrl)) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(FastJsonConverterFactory.create()).build();
                mRetrofit = retrofit;
            }
        }
    }

    String loadNetFriendCirleData(String request) {
        // URL is the platform's java interface base joined with the server path and the
        // friends-shares endpoint, and the request string is posted to it synchronously.
        String url = StringCompat.toString(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_APP_SERVER", "/myspace/getappfriendsshares");
        return NetWorkHttpPost.sendData(request, url);
    }

    @Override
    public void OnRefresh() {
        // Resets paging and empties the list before asking for page one, so a refresh replaces
        // rather than appends.
        dataPageIndex = 1;
        if (contentList != null && contentList.size() > 0) {
            contentList.clear();
        }
        // Pull-to-refresh is marked done right away, and the request dialog covers the wait.
        this.circleListView.onRefreshComplete();

        postNetwork(true);
    }


    @Override
    public void OnLoadMore() {
        // False keeps the network helper's paging position, so the next page is fetched and
        // appended.
        postNetwork(false);
    }

    @Override
    public void onDeleteContentResult(boolean isDeleteOK, final int index, String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isDeleteOK) {
                    contentList.remove(index);
                    refreshListView();
                } else {
                    ToastUtils.showToast(PersonHomeNewActivity.this, "删除失败");
                }
            }
        });
    }

    public void refreshListView() {
        // The empty check reads the adapter's own listMsg before setData hands it contentList. An
        // empty list shows the no-data image and header block and hides the load-more footer.
        if (prersonalHomeNewAdapter.listMsg.size() <= 0) {
            nulldataImg.setVisibility(View.VISIBLE);
            circleListView.setMoreVisibility(View.GONE);
            relative_lout.setVisibility(View.VISIBLE);
            listViewTopLayout.invalidate();
        } else {
            nulldataImg.setVisibility(View.GONE);
            relative_lout.setVisibility(View.GONE);
            listViewTopLayout.invalidate();
        }
        prersonalHomeNewAdapter.setData(contentList);
        prersonalHomeNewAdapter.notifyDataSetChanged();
        // Audio playback in the adapter is stopped on every redraw.
        prersonalHomeNewAdapter.stopAudio();
    }

    @Override
    public void onCollectContentResult(boolean isCollectOk, final int index, String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCollectOk) {
                    DialogUtils.getInstance().cancelLoading();
                    Toast.makeText(PersonHomeNewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    // A successful collect posts call 1000 through Lite.calls before redrawing.
                    Lite.calls.postCall(1000);
                    refreshListView();
                } else {
                    DialogUtils.getInstance().cancelLoading();
                    Toast.makeText(PersonHomeNewActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPraiseButtonResult(boolean isPraiseok, final int index, String contentId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isPraiseok) {
                    // Praise count is always derived from the server's praisednum, not from the
                    // shown count. For example, with praisednum 5 a praise shows 6 and a cancel
                    // shows 5, so repeated toggles never drift.
                    ToastUtils.showToast(PersonHomeNewActivity.this, "点赞");
                    contentList.get(index).setIspraised(1);
                    contentList.get(index).setFinalPraiseNum(contentList.get(index).getPraisednum() + 1);
                    refreshListView();
                } else {
                    ToastUtils.showToast(PersonHomeNewActivity.this, "取消赞");
                    // Praise state 1 marks praised and 2 marks not praised.
                    contentList.get(index).setIspraised(2);
                    contentList.get(index).setFinalPraiseNum(contentList.get(index).getPraisednum());
                    refreshListView();
                }
            }
        });
    }

    @Override
    public void onCommentResult(boolean isCommentok, final int index, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstance().cancelLoading();
                if (isCommentok) {
                    ToastUtils.showToast(PersonHomeNewActivity.this, "评论成功");
                    // On success the comment is built locally from the login user and put first in
                    // the post's comment list, and talknum goes up by one, so no reload is needed.
                    // Failure only closes the dialog.
                    CommentEnty commentEnty = new CommentEnty();
                    commentEnty.setAuthor(loginResult.getName());
                    commentEnty.setAuthoruserid(loginResult.getSig());
                    commentEnty.setContent(content);
                    contentList.get(index).setTalknum(contentList.get(index).getTalknum() + 1);
                    contentList.get(index).getCommentEntyArrayList().add(0, commentEnty);
                    refreshListView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case FORWARD_CODE:
            case REQUESTCODE_PUBLISH:
                // Only a result code of 200 from the publish or forward screen reloads the feed;
                // the list scrolls to the top either way.
                if (resultCode == 200) {
                    OnRefresh();
                }
                circleListView.setSelection(0);
                break;
            case REQUESTCODE_FILECHOOSER:
                if (mUploadMessage == null) {
                    return;
                }
                // A cancelled chooser or a missing intent sends null, so the WebView callback
                // still gets an answer. Clearing it afterwards stops a second delivery.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

                break;
        }
    }

    @Override
    public void onDestroy() {
        // A message-reminder broadcast goes out on every destroy, before the avatar listener is
        // removed.
        Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
        sendBroadcast(boardcastIntent);
        if (mAvatorManager != null) {
            mAvatorManager.removeAvatorListener(this);
        }
        super.onDestroy();
        // Cache is closed only after super.onDestroy.
        mCirleCacheCompat.colse();
    }

    /**
     * Action "1" collects and any other value cancels the collect; the action only changes the
     * loading and toast texts. Without a network nothing is sent.
     */
    @Override
    public void onCollectContent(String contentId, int index, final String action) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(PersonHomeNewActivity.this, getString(R.string.network_error));
        } else {
            String loadingText = "";

            if (action.equals("1")) {
                loadingText = "收藏中";
            } else {
                loadingText = "取消收藏";
            }
            DialogUtils.getInstance().lloading(this, loadingText);
            cirleNetwork.sendstore(contentId, action, "",
                    new OKCall() {
                        @Override
                        public void ok(final Object o) {
                            PersonHomeNewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.getInstance().cancelLoading();
                                    if (o == null) {
                                        if (action.equals("1")) {
                                            ToastUtils.showToast(PersonHomeNewActivity.this, "收藏失败");
                                        } else {
                                            ToastUtils.showToast(PersonHomeNewActivity.this, "取消收藏失败");
                                        }
                                    } else {
                                        if (action.equals("1")) {
                                            ToastUtils.showToast(PersonHomeNewActivity.this, "收藏成功");
                                        } else {
                                            ToastUtils.showToast(PersonHomeNewActivity.this, "取消收藏成功");
                                        }
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onCommentDownPageClick(String commentId, final int index) {
        // Requested page is derived from comments already loaded at 10 per page. For example, 10
        // loaded gives 10 / 10 + 1 = 2, and 0 gives page 1. The reply replaces the whole comment
        // list of that post.
        int lenth = contentList.get(index).getCommentEntyArrayList().size();
        int page = lenth / 10 + 1;
        cirleNetwork.getreplys(commentId, page,
                new OKCall() {
                    @Override
                    public void ok(final Object o) {
                        PersonHomeNewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (o == null) {
                                    ToastUtils.showToast(PersonHomeNewActivity.this, "获取评论失败");
                                } else {
                                    ArrayList<CommentEnty> commentEntyArrayList = (ArrayList<CommentEnty>) o;
                                    contentList.get(index).getCommentEntyArrayList().clear();
                                    contentList.get(index).setCommentEntyArrayList(commentEntyArrayList);
                                    refreshListView();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment bar and returns false without finishing. Only when the
        // bar is hidden does it finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                hiddenCommentEditText();
            } else {
                finish();
                return super.onKeyDown(keyCode, event);
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutback:
                finish();
                break;
            case R.id.layoutPlus://加号
                Intent intent = new Intent(this, PushFriendCrileActivity.class);
                startActivityForResult(intent, REQUESTCODE_PUBLISH);
                break;
            case R.id.commentbtn:
                String commenttxt = this.commentText.getText().toString();
                // Only an exactly empty string is rejected; whitespace-only text is still
                // submitted against currentContentId.
                if (commenttxt.equals("")) {
                    ToastUtils.showToast(PersonHomeNewActivity.this, "评论内容不能为空");
                    return;
                }
                submitComment(currentContentId, commenttxt);
                break;
            // Each tab stores its index (0 all, 1 focus, 2 friends) and then does a full refresh.
            case R.id.allText:
                tabIndex = 0;
                OnRefresh();
                break;
            case R.id.myFocusText:
                tabIndex = 1;
                OnRefresh();
                break;
            case R.id.myFriendText:
                tabIndex = 2;
                OnRefresh();
                break;

        }
    }

    private int tabIndex = 0;

    /**
     * The shared sound player is stopped on every finish, including back-key and back-button
     * exits.
     */
    @Override
    public void finish() {
        SoundPlayerUtils.onCreate(PersonHomeNewActivity.this).stopPlaying();
        super.finish();
    }

    /**
     * Tab buttons show only on another user's page. The tabbottom view is hidden in both branches.
     */
    private void setTopViewVisibility() {
        if (isPersonHome) {
            allText.setVisibility(View.GONE);
            myFriendText.setVisibility(View.GONE);
            myFocusText.setVisibility(View.GONE);
            tabbottomView.setVisibility(View.GONE);
        } else {
            allText.setVisibility(View.VISIBLE);
            myFriendText.setVisibility(View.VISIBLE);
            myFocusText.setVisibility(View.VISIBLE);
            tabbottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the login result and managers from the chat client when it exists and registers this
     * as avatar listener. If VCardCompat has no vCard, it falls back to the locally cached vCard
     * for the login user's chat id.
     */
    private void initManager() {
        if (LiteChat.chatclient != null) {
            loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
            mVCardManager = LiteChat.chatclient.getVCardManager();
            mAvatorManager = LiteChat.chatclient.getAvatorManager();
            mAvatorManager.addAvatorListener(this);
        }

        mUserVCard = VCardCompat.userVCard();
        if (mVCardManager != null && loginResult != null && mUserVCard == null) {
            mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loginResult.getChatUserid());
        }
    }

    /**
     * Acts only when the changed vCard's uid matches the stored vCard's uid as a string. It then
     * looks up the avatar file by iinum, stores the new vCard and redraws the header image on the
     * UI thread, using the default drawable when no file is known.
     */
    @Override
    public void onChangeAvator(final VCard vCard) {
        if (vCard != null && mUserVCard != null) {
            if (vCard.getUid().equals(String.valueOf(mUserVCard.getUid()))) {
                HashMap<String, String> avatorUriMap = mAvatorManager.loadAvatorUriMap();
                final String avatorFile = avatorUriMap.get(vCard.getIinum());
                mUserVCard = vCard;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader loader = ImageLoader.getInstance();
                        DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                        if (StringCompat.empty(avatorFile)) {
                            loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                        } else {
                            loader.displayImage(UriForamt.formatUriHttp(avatorFile), headpic, opt);
                        }
                    }
                });
            }
        }
    }

}
