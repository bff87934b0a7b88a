/*
 * Shows a feed of circle posts in a refreshable list, with a header for the user's profile and
 * three filter tabs. It also handles the like, comment, delete, favorite and comment-paging
 * actions on each row. onViewCreated wires the views, builds a FriendCirleAdapter over the shared
 * contentList, loads the user's avatar into the header and starts a first-page load through
 * postNetwork. Row actions come back through the adapter's button callbacks and call CirleNetwork
 * with an OKCall. On the UI thread they then edit the matching entry in contentList, and
 * refreshListView pushes the list back into the adapter and toggles the empty-state views. The
 * selected tab in postNetWork picks the query type, and each first-page load swaps in a new
 * CirleNetwork whose identity the callback checks before applying results.
 */
package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.fast.fts.CircleFragment;
import com.calvetro.iischool.R;
import com.calvetro.iischool.netinterface.OnCirleButtonClickListener;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.ui.adapter.FriendCirleListAdapter;
import com.calvetro.iischool.ui.cirle.CommentCircleActivity;
import com.calvetro.iischool.ui.cirle.FastCirleBaseFragment;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.adapter.FriendCirleAdapter;
import com.calvetro.iischool.ui.friendtools.FriendItemTimeDesc;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.NoDataBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.cordova.LOG;

/**
 * 新朋友圈
 */

public class FriendCirleFragment extends FastCirleBaseFragment implements View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, AvatorListener<VCard>, FriendCirleListAdapter.OnButtonClickListener , OnCirleButtonClickListener {
    String TAG = "FriendCirleFragment";
    /**
     * Backing list for every row on screen; the adapter is built over this same list and
     * refreshListView hands it back through setData, so editing it and then calling
     * refreshListView is how rows change. First-page loads clear it, later pages are appended and
     * the whole list is re-sorted.
     */
    private ArrayList<FriendCrileListItemEnty> contentList = new ArrayList<FriendCrileListItemEnty>();
    /**
     * Reset to 1 in onViewCreated and OnRefresh; postNetwork passes no page number, and whether
     * another page exists is read back from CirleNetwork.isHaveNestPage.
     */
    private int dataPageIndex = 1;
    /**
     * Only assigned here, so setTopViewVisibility takes the visible-tabs branch and every adapter
     * built in this class receives false.
     */
    private boolean isPersonHome = false;//是否是个人主页好友圈
    protected FriendCirleAdapter circleAdapter;

    protected RefreshListView circleListView;
    protected LinearLayout commentLayout;
    protected EditText commentText;
    protected Button commentbtn;
    private View tabbottomView;
    @Deprecated
    private Button myFriendText;

    private TextView nameText;
    private ImageView nulldataImg;
    private CircularImage headpic;

    /**
     * Post id the next comment is sent to; set by both onCommentButtonClick overloads and read by
     * submitComment when the send button is pressed.
     */
    protected String currentContentId;

    protected InputMethodManager imm;

    @Deprecated
    private Button allText;
    @Deprecated
    private Button myFocusText;

    /**
     * Cleared by OnRefresh and onChangeAvator; onViewCreated shows the loading dialog only while
     * it is false. It is a different value from the isInitData parameter of postNetwork, which
     * picks a first-page load over load-more.
     */
    private boolean isInitData = false;
    /**
     * Parent container set through setCircleFragment; onViewCreated asks it whether this fragment
     * is the sub-page being shown, and when it is null no loading dialog is shown.
     */
    private CircleFragment mCircleFragment;

    TextView tv_no_data;
    RelativeLayout relative_lout;
    View listViewTopLayout;
    CirleNetwork cirleNetwork;
    Context context;
    /**
     * Logged-in user's card; onChangeAvator compares uids against it and replaces it when they
     * match.
     */
    private VCard mUserVCard;
    AvatarManager mAvatorManager;
    ImageLoader imageLoader;
    PlatfromItem platfromItem;
    RadioGroup gadiogroup;
    LinearLayout lins_all;
    LinearLayout lins_attation;
    LinearLayout lins_friend;
    CustomRelativeLayout view ;
    /**
     * Selected filter tab: 0 for all_radbt, 1 for my_attation_radbt, 2 for my_friend_radbt, set by
     * the radio group listener and read by upViewRadioGroup and postNetwork.
     */
    int postNetWork = 0;
    LinearLayout lout_radioGroup;

    /**
     * Needs to be called before onViewCreated for the visibility check there to see the container.
     */
    public void setCircleFragment(CircleFragment _fragment){
        mCircleFragment = _fragment;
    }

    /**
     * Inflates with no parent and keeps the root in the view field; onViewCreated reaches the same
     * root again through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (CustomRelativeLayout) inflater.inflate(R.layout.activity_friend_cirle_fragment, null);
        return view;
    }


    /**
     * Filled in onViewCreated from the default display; they stay 0 if the try block there fails
     * before reaching them.
     */
    public int screenWidth;
    public int screenHeight;

    String sendpraise;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the page visit through the task runner; any exception from the chat client is
        // printed and ignored so it cannot stop view setup.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("新朋友圈界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A fresh CirleNetwork for each view creation; postNetwork replaces it again on every
        // first-page load.
        cirleNetwork = new CirleNetwork();
        View rootView = getView();
        dataPageIndex = 1;
        context = getActivity();
        postNetWork = 0;
        // Chat client creation and the display reads share one try, so an exception from
        // newChatClient skips the size reads and leaves both sizes at 0.
        try {
            LiteImService.newChatClient(context);
            Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = mDisplay.getWidth();//屏幕宽度
            screenHeight = mDisplay.getHeight();
        }catch (Exception ex){
            ex.printStackTrace();
        }


        imageLoader = ImageLoader.getInstance();
        platfromItem = PlatfromCompat.data();
        mAvatorManager = LiteChat.chatclient.getAvatorManager();

        try {
            if (mAvatorManager != null) {
                // Registers this fragment so onChangeAvator is called when an avatar changes; with
                // no manager the header never updates on its own.
                mAvatorManager.addAvatorListener(this);
            }
        }catch (NullPointerException exc){

            exc.printStackTrace();
        }
        mUserVCard = VCardCompat.userVCard();


        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        commentLayout = (LinearLayout) rootView.findViewById(R.id.commentLayout);
        commentText = (EditText) rootView.findViewById(R.id.commentText);
        commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                LOG.v(TAG, "key---> " + event);
                // Only the Go action hides the keyboard and is consumed; every other action
                // returns false and keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //点击软键盘前往键
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        commentbtn = (Button) rootView.findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);
        CustomRelativeLayout layout = (CustomRelativeLayout) rootView.findViewById(R.id.layout);
        layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Any growth in the root layout's height closes the comment bar, while shrinking
                // leaves it alone; unlike hiddenCommentEditText this keeps the typed text.
                if (oldh < h) {//键盘隐藏
                    commentLayout.setVisibility(View.GONE);
                }
            }
        });//自定定义键盘隐藏监听器收回评论框

        circleListView = (RefreshListView) rootView.findViewById(R.id.friendCircleListView);
        circleListView.setOnRefreshListener(this);
        circleListView.setOnLoadMoreListener(this);
        LayoutInflater inflaterTop = LayoutInflater.from(context);
        // Header row inflated against the list without attaching, then added with addHeaderView;
        // it holds the profile, the filter tabs and the empty-state layout, so those views are
        // looked up in it rather than in rootView.
        listViewTopLayout = inflaterTop.inflate(R.layout.item_friendcircle_top, circleListView, false);
        listViewTopLayout.findViewById(R.id.circleTheBackground);

        relative_lout = (RelativeLayout) listViewTopLayout.findViewById(R.id.nodata_layout);
        tv_no_data = (TextView) listViewTopLayout.findViewById(R.id.tv_no_data);

        // initView binds the radio group and tab indicators that live inside the header, so it has
        // to run after the header inflation.
        initView(listViewTopLayout);

        NoDataBar mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(listViewTopLayout);

        circleListView.addHeaderView(listViewTopLayout);


        headpic = (CircularImage) listViewTopLayout.findViewById(R.id.headpic);
        nameText = (TextView) listViewTopLayout.findViewById(R.id.nameText);
        // Unlike the other header views, the empty-data image is looked up in the fragment's root
        // layout.
        nulldataImg = (ImageView) rootView.findViewById(R.id.nulldataImg);
        allText = (Button) listViewTopLayout.findViewById(R.id.allText);
        myFocusText = (Button) listViewTopLayout.findViewById(R.id.myFocusText);
        myFriendText = (Button) listViewTopLayout.findViewById(R.id.myFriendText);

        allText.setOnClickListener(this);
        myFocusText.setOnClickListener(this);
        myFriendText.setOnClickListener(this);
        tabbottomView = listViewTopLayout.findViewById(R.id.tabbottom);


        setTopViewVisibility();

        // The adapter and avatar are set up only when a login result exists; otherwise no adapter
        // is set here and postNetwork builds one if mActivity is available.
        if (getLoginResult() != null) {
            Lite.logger.v(TAG, "登录用户信息不为空 :" + StringCompat.formatURL(getPlatfrom().getRes_download(), getLoginResult().getHeadicon()));
            // Shows Lnam when it is non-empty, else the login name; onCommentResult uses the same
            // fallback for the comment author.
            if (TextUtils.isEmpty(getLoginResult().getUserDetail().getLnam())) {
                nameText.setText(getLoginResult().getName());
            } else {

                nameText.setText(getLoginResult().getUserDetail().getLnam());
            }
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int screenWith = display.getWidth();//屏幕宽度
            int screenHeigh = display.getHeight();

            // Built over contentList itself, so the adapter and this fragment share one list
            // object, with the current display size and an empty string argument.
            circleAdapter = new FriendCirleAdapter(mActivity, getLoginResult().getSid(), contentList, "", isPersonHome, screenWith, screenHeigh,false);
            circleAdapter.setOnButtonClickListener(this);

            circleListView.setAdapter(circleAdapter);
            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
            // The header shows the formatted avatar URI only when the VCard and manager both exist
            // and the URI is non-empty; every other case shows icon_default.
            if (mUserVCard != null && mAvatorManager != null) {

                String _hardurl = mAvatorManager.formatAvatorUri(mUserVCard);
                if (StringCompat.notEmpty(_hardurl)) {
                    loader.displayImage(UriForamt.formatUriHttp(_hardurl), headpic, opt);
                } else {
                    loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                }

            } else {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);

            }
        } else {
            Lite.logger.v(TAG, "登录用户信息为空");
            if (getLoginResult() != null) {
                if (TextUtils.isEmpty(getLoginResult().getUserDetail().getLnam())) {
                    nameText.setText(getLoginResult().getName());
                } else {
                    nameText.setText(getLoginResult().getUserDetail().getLnam());
                }
            }
        }

        commentText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false for every key, so all keys go on to the EditText's default
                // handling.
                return false;
            }
        });//设置评论EditText软键盘回车监听


        if (contentList != null && contentList.size() > 0) {
            contentList.clear();

        }
        // Resets the pull-to-refresh header before the first load begins.
        circleListView.onRefreshComplete();


        // Both branches load page 1; the only difference is that a shown sub-page with isInitData
        // false also gets a loading dialog plus a handler message that dismisses it after 10
        // seconds if nothing else has.
        if (mCircleFragment != null && mCircleFragment.isShowSubFragment(this)) {

            Lite.logger.v(TAG, "朋友圈显示");
            if (!isInitData) {
                DialogUtils.getInstance().lloading(context, getString(R.string.loadingdata));
                handler.sendEmptyMessageDelayed(TIME_OUT, 10 * 1000);
            }
            postNetwork(true);
        } else {
            Lite.logger.v(TAG, "朋友圈没有显示");
            postNetwork(true);

        }

        Lite.logger.v(TAG, "是否初试过网络数据：" + isInitData);


    }

    /**
     * Row position recorded by onCommentButtonClick; submitComment reads it when the reply
     * response arrives, so it names whichever row was last opened for commenting at that moment.
     */
    int indexComment;

    /**
     * Makes the radio tab bar visible and maps each radio id to a postNetWork value; an unknown id
     * keeps the previous value.
     */
    @Override
    public void initView(View view) {
        lout_radioGroup = (LinearLayout) view.findViewById(R.id.lout_radioGroup);
        lout_radioGroup.setVisibility(View.VISIBLE);

        gadiogroup = (RadioGroup) view.findViewById(R.id.gadiogroup);
        gadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.all_radbt) {
                    //  加載全部

                    postNetWork = 0;
                } else if (checkedId == R.id.my_attation_radbt) {
                    // 我的關注
                    postNetWork = 1;
                } else if (checkedId == R.id.my_friend_radbt) {
                    // 我的好友
                    postNetWork = 2;
                }
                // Every tab change moves the indicator and reloads page 1 for the new filter.
                upViewRadioGroup();
            }
        });

        lins_all = (LinearLayout) view.findViewById(R.id.lins_all);
        lins_attation = (LinearLayout) view.findViewById(R.id.lins_attation);
        lins_friend = (LinearLayout) view.findViewById(R.id.lins_friend);

    }

    /**
     * Shows the indicator under the selected tab and hides the other two with INVISIBLE, which
     * keeps their space in the layout; a postNetWork outside 0 to 2 changes no indicator but still
     * reloads.
     */
    private void upViewRadioGroup() {
        if (postNetWork == 0) {
            lins_all.setVisibility(View.VISIBLE);
            lins_attation.setVisibility(View.INVISIBLE);
            lins_friend.setVisibility(View.INVISIBLE);
        } else if (postNetWork == 1) {
            lins_all.setVisibility(View.INVISIBLE);
            lins_attation.setVisibility(View.VISIBLE);
            lins_friend.setVisibility(View.INVISIBLE);
        } else if (postNetWork == 2) {
            lins_all.setVisibility(View.INVISIBLE);
            lins_attation.setVisibility(View.INVISIBLE);
            lins_friend.setVisibility(View.VISIBLE);
        }
        postNetwork(true);
    }

    /**
     * 个人首页，删除tab选择
     */
    private void setTopViewVisibility() {
        // tabbottomView ends up GONE in both branches; only the three legacy tab buttons change
        // visibility.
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
     * The three legacy tab buttons all call OnRefresh and leave postNetWork as it is, so they
     * reload the currently selected filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentbtn:
                String commenttxt = commentText.getText().toString();
                // Only an exactly empty string is rejected, which also closes the comment bar;
                // text made only of spaces is sent as a comment.
                if (commenttxt.equals("")) {
                    ToastUtils.showToast(context, "评论内容不能为空");
                    hiddenCommentEditText();
                } else {
                    submitComment(commenttxt);
                }
                break;
            case R.id.allText://全部
                OnRefresh();
                break;
            case R.id.myFocusText://关注
                OnRefresh();
                break;
            case R.id.myFriendText: //好友
                OnRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * With no network it shows a toast and leaves the comment bar open with its text. Otherwise it
     * closes and clears the bar before sending, so the text lives on only in commenttxt. A null
     * response shows a failure toast; any other response adds the comment locally through
     * onCommentResult.
     */
    public void submitComment(String commenttxt) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), getString(R.string.network_error));
        } else {
            hiddenCommentEditText();
            cirleNetwork.appreplycontent(currentContentId, commenttxt, new OKCall() {
                @Override
                public void ok(Object o) {
                    // The fragment may be detached by the time the response arrives; with no
                    // activity the result is dropped.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (o == null) {
                                ToastUtils.showToast(getActivity(), "评论失败");
                            } else {
                                onCommentResult(true, indexComment, commenttxt);
                            }
                        }
                    });

                }
            });
        }


    }

    /**
     * Builds a local CommentEnty from the login result and puts it first in the row's comment
     * list, adding one to talknum, so no reload is needed; a row showing talknum 4 shows 5 with
     * the new comment on top. index has to be a valid position in contentList.
     */
    public void onCommentResult(boolean isCommentok, int index, String content) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before the success check, so any loading dialog is closed whether or not
                // the comment went through.
                DialogUtils.getInstance().cancelLoading();
                if (isCommentok) {
                    ToastUtils.showToast(getActivity(), "评论成功");
                    CommentEnty commentEnty = new CommentEnty();
                    if (!TextUtils.isEmpty(getLoginResult().getUserDetail().getLnam())) {
                        commentEnty.setAuthor(getLoginResult().getUserDetail().getLnam());
                        commentEnty.setRealname(getLoginResult().getUserDetail().getLnam());
                    } else {
                        commentEnty.setAuthor(getLoginResult().getName());
                        commentEnty.setRealname(getLoginResult().getName());
                    }
                    // The author id comes from getSig, while the displayed names use the same Lnam
                    // or name fallback as the header.
                    commentEnty.setAuthoruserid(getLoginResult().getSig());
                    commentEnty.setContent(content);
                    contentList.get(index).setTalknum(contentList.get(index).getTalknum() + 1);
                    contentList.get(index).getCommentEntyArrayList().add(0, commentEnty);
                    refreshListView();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Stops any sound from the feed when the fragment is paused.
        SoundPlayerUtils.onCreate(context).stopPlaying();
        super.onPause();
    }


    /**
     * Picks the empty state from the adapter's listMsg rather than contentList, then hands
     * contentList back to the adapter and stops any playing audio. Rows present hide both
     * empty-state views; no rows shows them and hides the load-more text. While circleAdapter is
     * null it does nothing.
     */
    public void refreshListView() {
        if (circleAdapter != null) {
            if (circleAdapter.listMsg != null && circleAdapter.listMsg.size() > 0) {
                nulldataImg.setVisibility(View.GONE);
                relative_lout.setVisibility(View.GONE);
                listViewTopLayout.invalidate();
            } else {
                nulldataImg.setVisibility(View.VISIBLE);
                circleListView.updateLoadMoreTextView(View.GONE);
                relative_lout.setVisibility(View.VISIBLE);
                listViewTopLayout.invalidate();
            }
            if (circleAdapter == null) {
                circleAdapter = new FriendCirleAdapter(
                        mActivity
                        , getLoginResult().getSid()
                        , contentList,
                        "", isPersonHome, 0, 0,false);
            }
            // setData must come before notifyDataSetChanged so the adapter redraws from the
            // current list.
            circleAdapter.setData(contentList);
            circleAdapter.notifyDataSetChanged();
            circleAdapter.stopAudio();
        }
    }

    /**
     * Passes false, so contentList is kept and the next page's rows are appended to it.
     */
    @Override
    public void OnLoadMore() {
        postNetwork(false);

    }

    /**
     * Shows the loading dialog only while attached, with a handler message 30 seconds later that
     * dismisses it, then clears the list and loads page 1 for the current filter.
     */
    @Override
    public void OnRefresh() {
        isInitData = false;
        if (isAdded()) {
            DialogUtils.getInstance().lloading(context, getString(R.string.loadingdata));
            // The handler dismisses the dialog when this message arrives, even if the response
            // never comes.
            handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);
        }
        dataPageIndex = 1;
        if (contentList != null && contentList.size() > 0) {
            contentList.clear();
        }
        if (circleListView != null) {
            circleListView.onRefreshComplete();
        }
        postNetwork(true);

    }

    /**
     * With network it asks for confirmation, then shows a deleting dialog and calls deleteInsert.
     * A non-null response removes the row through onDeleteContentResult; a null one leaves the
     * list unchanged.
     */
    @Override
    public void onDeleteContent(final int index, final String contentId) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), getString(R.string.network_error));
        } else {
            DialogBoxUtils.showAlert(getActivity(), getString(R.string.memo), "是否删除该条信息？", new DialogBoxUtils.DialogCallback() {
                @Override
                public void callback(boolean confirm) {
                    if (confirm) {
                        DialogUtils.getInstance().loading(getActivity(),
                                getString(R.string.deleting), true);
                        cirleNetwork.deleteInsert(contentId, new OKCall() {
                            @Override
                            public void ok(Object o) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (o != null) {
                                            onDeleteContentResult(true, index, contentId);
                                        }

                                    }
                                });

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * index is checked against the current size, so an index past the end is ignored, while an
     * in-range index removes whatever row now sits there.
     */
    public void onDeleteContentResult(boolean isDeleteOK, int index, String contentId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().cancelLoading();
                    if (isDeleteOK) {
                        if (index < contentList.size()) {
                            contentList.remove(index);
                            refreshListView();
                        }
                    } else {
                        ToastUtils.showToast(context, "删除失败");
                    }
                }
            });
        }


    }


    /**
     * Sends a broadcast with a fixed action on destruction, only when context was set in
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        Intent boardcastIntent = new Intent("com.calvetro.im.chat.msg.remind");
        if (context != null) {
            context.sendBroadcast(boardcastIntent);
        }
        super.onDestroy();
    }


    /**
     * Hides the comment bar, closes the keyboard and clears the text; a NullPointerException, as
     * when the views are not bound yet, is printed and ignored.
     */
    public void hiddenCommentEditText() {
        try {
            commentLayout.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
            commentText.setText("");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * state is the row's current like state. State 1 sends 2 and on success calls
     * onPraiseButtonResult with false, which sets ispraised to 2 and lowers praisednum. State 2
     * sends 1 and on success sets ispraised to 1 and raises praisednum. Any other state sends
     * nothing.
     */
    @Override
    public void onPraiseButtonClick(final String contentId, String userId, int state, final int index) {
        sendpraise = "sendpraise";
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), getString(R.string.network_error));
        } else {
            // The row object is kept and looked up again with indexOf when the response arrives,
            // since a reload or delete in between can move or drop it; a row no longer present
            // gives -1 and is skipped.
            final FriendCrileListItemEnty item = contentList.get(index);
            switch (state) {
                case 1:
                    cirleNetwork.sendPraise(contentId, 2, new OKCall() {
                        @Override
                        public void ok(Object o) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (o == null) {
                                        ToastUtils.showToast(getActivity(), "取消赞失败");
                                    } else {
                                        int current = contentList.indexOf(item);
                                        if (current >= 0) {
                                            onPraiseButtonResult(false, current, contentId);
                                        }

                                    }
                                }
                            });

                        }
                    });

                    break;
                case 2:

                    cirleNetwork.sendPraise(contentId, 1, new OKCall() {
                        @Override
                        public void ok(Object o) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (o == null) {
                                        ToastUtils.showToast(getActivity(), "赞失败");
                                    } else {
                                        int current = contentList.indexOf(item);
                                        if (current >= 0) {
                                            onPraiseButtonResult(true, current, contentId);
                                        }

                                    }
                                }
                            });


                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Applies the like change locally without refetching: praisednum 3 becomes 4 on a like and 2
     * on an unlike. The try only covers posting the Runnable, such as a null activity; errors
     * inside run are not caught here.
     */
    public void onPraiseButtonResult(boolean isPraiseok, final int index, final String contentId) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().cancelLoading();
                    if (isPraiseok) {
                        ToastUtils.showToast(getActivity(), "点赞");
                        contentList.get(index).setIspraised(1);   // 1是添加点赞
                        contentList.get(index).setPraisednum(contentList.get(index).getPraisednum() + 1);
                        refreshListView();
                    } else {
                        ToastUtils.showToast(getActivity(), "取消赞");
                        contentList.get(index).setIspraised(2);
                        contentList.get(index).setPraisednum(contentList.get(index).getPraisednum() - 1);
                        refreshListView();
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Opens the inline comment bar and keyboard only if the bar is not already visible, but
     * updates the target id and index every time, so tapping another row while the bar is open
     * sends the comment there.
     */
    @Override
    public void onCommentButtonClick(String contentId, String userId, int index) {
        currentContentId = contentId;  //   记录目标内容的Id
        this.indexComment = index;   //   记录目标内容所在位置
        if (commentLayout.getVisibility() != View.VISIBLE) {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            imm.showSoftInput(commentText, 0);
        }
    }

    /**
     * action "1" adds a favorite and any other value removes it; on success the row's isfavorite
     * becomes 1 or 2 to match, and a null response only shows a failure toast.
     */
    @Override
    public void onCollectContent(final String contentId, final int index, final String action) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), getString(R.string.network_error));
        } else {
            String str = "";
            if (action.equals("1")) {
                str = "收藏中";
            } else {
                str = "取消收藏";
            }
            DialogUtils.getInstance().lloading(getActivity(), str);
            cirleNetwork.sendstore(contentId, action, "", new OKCall() {
                @Override
                public void ok(Object o) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both dialog helpers run before the result check, so the loading
                            // dialog closes on success and failure alike.
                            DialogUtils.getInstance().cancelLoading();
                            DialogUtils.getInstance().dismsiDialog();
                            if (o == null) {
                                if (action.equals("1")) {
                                    ToastUtils.showToast(getActivity(), "收藏失败");
                                } else {
                                    ToastUtils.showToast(getActivity(), "取消收藏失败");
                                }

                            } else {
                                if (action.equals("1")) {
                                    contentList.get(index).setIsfavorite(1);
                                    ToastUtils.showToast(getActivity(), "收藏成功");
                                } else {
                                    contentList.get(index).setIsfavorite(2);
                                    ToastUtils.showToast(getActivity(), "取消收藏成功");
                                }
                                refreshListView();
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * This two-argument overload does nothing; favorites go through the overload that carries an
     * action.
     */
    @Override
    public void onCollectContent(String contentId, int index) {

    }

    @Override
    public void onCommentDownPageClick(final String contentId, final int index) {
        int lenth = contentList.get(index).getCommentEntyArrayList().size();
        // Assumes pages of 10 comments: 25 loaded comments gives page 3, 10 gives page 2, 0 gives
        // page 1.
        int page = (lenth / 10) + 1;  // 获取评论内容的页数
        cirleNetwork.getreplys(contentId, page, new OKCall() {
            @Override
            public void ok(Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null) {
                            ToastUtils.showToast(getActivity(), "获取评论失败");
                        } else {
                            ArrayList<CommentEnty> arrayList = (ArrayList<CommentEnty>) o;
                            // The fetched page replaces the row's whole comment list rather than
                            // being appended to it.
                            contentList.get(index).getCommentEntyArrayList().clear();
                            contentList.get(index).setCommentEntyArrayList(arrayList);
                            refreshListView();
                        }
                    }
                });

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        Lite.logger.v(TAG, "onResume");
        Lite.logger.v(TAG, "onResume 是否初试过网络数据：" + isInitData);

    }


    /**
     * When the fragment stops being the visible page, the adapter's bitmaps are recycled; becoming
     * visible again triggers no reload here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {//不在最前端显示
            if (circleAdapter != null) {
                circleAdapter.recycleAllBitmap();
            }
        }
            Lite.logger.v(TAG, "setUserVisibleHint: " + isVisibleToUser);
            super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onChangeAvator(VCard vCard) {//头像改变

        isInitData = false;

        // Only a change for the logged-in user's uid updates the header; other users' changes are
        // ignored, though isInitData is cleared on every call.
        if (vCard != null && mUserVCard != null
                && vCard.getUid().equals(mUserVCard.getUid())) {

            HashMap<String, String> _copyMap = mAvatorManager.loadAvatorUriMap();
            // The cached avatar path is looked up by the card's Iinum on the calling thread, and
            // the image is set on the UI thread.
            final String _avatorFile = _copyMap.get(vCard.getIinum());

            mUserVCard = vCard;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader loader = ImageLoader.getInstance();
                        DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                        // A path that is set but whose file no longer exists falls back to
                        // icon_default, as does an empty path.
                        if (StringCompat.notEmpty(_avatorFile)) {
                            if (new File(_avatorFile).exists())
                                loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headpic, opt);
                            else{//删除图像
                                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                            }
                        } else {
                            loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headpic, opt);
                        }

                    }
                });
            }
        }
    }

    /**
     * This three-argument overload does nothing; likes go through the overload that also takes the
     * row index.
     */
    @Override
    public void onPraiseButtonClick(String contentId, String userId, int state) {

    }


    /**
     * Only logs; the comment screen is started from the root fragment, so its result goes there,
     * not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lite.logger.v(TAG, "onActivityResult: " + resultCode);
    }

    /**
     * Walks parent links to the outermost fragment; this fragment must be nested, since
     * getParentFragment() on the first parent is called without a null check.
     */
    private Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }

    /**
     * Records the target id, then opens CommentCircleActivity instead of the inline comment bar.
     */
    @Override
    public void onCommentButtonClick(String contentId, String userId) {
        currentContentId = contentId;  //   记录目标内容的Id

        onClickTextViewRemindAdvancetime();

    }

    private void onClickTextViewRemindAdvancetime() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommentCircleActivity.class);
        // Started from the root fragment with request code 3, so that fragment's onActivityResult
        // receives the result.
        getRootFragment().startActivityForResult(intent, 3);
    }

    /**
     * Dismisses the current dialog for every message it delivers, whatever its code; postings here
     * use TIME_OUT as the code.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            DialogUtils.getInstance().dismsiDialog();
        }


    };
    /**
     * A message code, not a delay; the delays of 10 and 30 seconds are passed separately.
     */
    int TIME_OUT = 1000;

    /**
     * A true parameter means a first-page load: the list is cleared and the adapter created if
     * missing and emptied on screen before the query. False keeps the rows and appends the next
     * page.
     */
    private void postNetwork(boolean isInitData) {


        if (isInitData){
            contentList.clear();    //  每次执行 第一页请求的时候清空全部目记录
            if (circleAdapter == null && mActivity != null) {
                circleAdapter = new FriendCirleAdapter(
                        mActivity
                        , getLoginResult().getSid()
                        , contentList
                            , "", isPersonHome, 0, 0,false);
            }
            // With no adapter, as when no activity is attached yet, the load is abandoned and all
            // dialogs closed so no spinner is left waiting.
            if (circleAdapter == null) {
                DialogUtils.getInstance().dismsiDialog();
                DialogUtils.getInstance().clearAllDialog();
                return;
            }
            circleAdapter.setData(contentList);
            circleAdapter.notifyDataSetChanged();
        }
        // Maps the tab to the query type with 1 and 2 swapped: tab 0 sends 0, tab 1 sends 2, tab 2
        // sends 1.
        int typeC = 0;

        if (postNetWork == 1) {
            typeC = 2;
        } else if (postNetWork == 2) {
            typeC = 1;
        }

        // A first-page load starts a fresh cirleNetwork at page 1, so a query still running on the
        // old one neither moves the new page counter nor adds its rows. Load-more calls go straight
        // to the query, with no page number passed from here.
        if (isInitData){
            cirleNetwork = new CirleNetwork();
        }

        // Kept so the callback can tell whether this instance is still the current one.
        final CirleNetwork _network = cirleNetwork;
        _network.getFriendCirleQuery(typeC , new OKCall() {
            @Override
            public void ok(final Object o) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale response also returns before the dialogs are closed, so a
                            // newer load's spinner stays up.
                            if (_network != cirleNetwork) {
                                return;
                            }

                            DialogUtils.getInstance().dismsiDialog();
                            DialogUtils.getInstance().clearAllDialog();
                            // A null result leaves the list, the adapter and the load-more state
                            // untouched.
                            if (o == null) {


                                Lite.logger.v(TAG, "暂无更多数据");
                            } else {

                                ArrayList<FriendCrileListItemEnty> arrayList = (ArrayList<FriendCrileListItemEnty>) o;
                                // Any non-null list, even an empty one, hides the empty-state
                                // layout here; refreshListView then shows it again if the adapter
                                // holds no rows.
                                if (arrayList != null) {
                                    relative_lout.setVisibility(View.GONE);
                                    listViewTopLayout.invalidate();

                                    if (arrayList.size() > 0) {
                                        contentList.addAll(arrayList);
                                    }

                                    // Old and new rows are re-sorted together with
                                    // FriendItemTimeDesc after each page, so appended rows can
                                    // move above earlier ones.
                                    Collections.sort(contentList, new FriendItemTimeDesc());
                                    // Passing true tells the list there is nothing more to load,
                                    // false lets load-more run again.
                                    if (cirleNetwork.isHaveNestPage()) {
                                        circleListView.onLoadMoreComplete(false);
                                    } else {
                                        circleListView.onLoadMoreComplete(true);
                                    }
                                    refreshListView();

                                }


                            }
                        }
                    });

                }

            }
        });


    }

}
