/*
 * Shows the signed-in user's notice list. Pages of notices are loaded on posted tasks and handed
 * back to the UI thread. Teachers can publish notices and filter to their own. Parents with
 * several cached children can view all children together or pick one from a popup, and that choice
 * selects one of two server endpoints. Each load builds a JSON request and either posts it
 * (keeping the response in a disk cache keyed by the request text) or reads that cache offline;
 * parseResult then cleans each notice's HTML, images, icon and time before callMakeUI appends the
 * page and makeNewData updates the empty view and load-more footer. Paging lives in currentPage
 * and totalPage, which refresh and the teacher toggle reset to 1 before reloading into an emptied
 * list.
 */
package com.calvetro.app.notice;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.kizna.html.HTMLImageScanner;
import com.kizna.html.HTMLLinkScanner;
import com.kizna.html.HTMLParser;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.SessionManager;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.model.chat.entity.SessionItem;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultData;
import com.welridex.model.result.ResultDataList;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.ToolsShowContentActivity;
import com.calvetro.UserType;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.support.view.NoDataBar;
import com.calvetro.support.view.RefreshListView;
import com.calvetro.view.HelpTipsDialogBox;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NoticeListActivity extends ToolsBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener,
        RefreshListView.OnRefreshListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {
    /**
     * Log tag taken from the class's simple name and used by every Lite.logger call here.
     */
    String TAG = NoticeListActivity.class.getSimpleName();
    NoDataBar mNoDataBar;
    RelativeLayout layoutback;
    RelativeLayout toolbar;
    TextView mRightView;
    TextView mTitleView;
    RefreshListView mListView;
    ToggleButton mToggleButton;
    RelativeLayout selectShow;
    /**
     * Backing list shared with the adapter. The loaders never modify it directly; only callMakeUI
     * appends to it on the UI thread, and onRefresh and onCheckedChanged clear it first.
     */
    List<NewNoticeItem> mDataSourceList = new ArrayList<NewNoticeItem>();
    NoticeAdapter mErrorWorkAdapter;
    /**
     * Teacher filter set by the toggle; it makes loadNetNoticeMessageList send noticeclassify 2
     * when checked and 3 when unchecked.
     */
    boolean showOnlyMyStatus = false;
    /**
     * Login sid. It is passed to the adapter only for teachers and is sent as userid by
     * loadNetNoticeMessageList for everyone who is not a parent.
     */
    String mUid = null;
    /**
     * Cached login read in onCreate and possibly null. When it is null, notices keep their own
     * icons and setReadStudus sends no request.
     */
    LoginResult loginResult;
    private PlatfromItem mPlatfromItem;
    private TextView childName;
    RelativeLayout childScreening;
    private HelpTipsDialogBox helpTipsDialogBox;
    private ChildDetail currentChildDetail;
    /**
     * Starts as the first cached child's id and changes when a popup row or one of the
     * child_one/two/three entries is picked; it is also passed as childId to the package screen.
     */
    private String childSid = "";// 传到后台的子孩子id
    /**
     * True means a parent with more than one child sees every child's notices through the
     * all-children endpoint. Picking a single child sets it false, and the all_child entry sets it
     * back to true.
     */
    private boolean getAllChildData = true;
    /**
     * Non-null while this class treats the child popup as open; onClick uses it to choose between
     * dismissing the popup and building a new one.
     */
    PopupWindow childSwitchPopWindow;
    private TextView orderBtn;
    /**
     * Request code checked in onActivityResult; an OK result for it opens the package screen with
     * the current child id.
     */
    final int REQUEST_CODE = 1;

    /**
     * Table cache key under which initChildData reads the child list.
     */
    private final String formalChildListKey = "formalChildList";
    private List<ChildDetail> chiledList = new ArrayList<ChildDetail>();
    /**
     * Comma-joined ids of every child with a non-null id, built in initChildData and sent as
     * userid by loadParentNoticeMessageList.
     */
    private  String allChildSid = "";
    private LinearLayout childOrderHint;
    /**
     * Used as the request code when starting the publish screen; an OK result for that request
     * triggers a delayed refresh.
     */
    private int RESULT_SEND_OK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The statistics call runs as a posted task inside a try, so a failure there is only
        // printed and does not stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("通知");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setContentView(R.layout.lib_activity_notice);
        mPlatfromItem = PlatfromCompat.data();
        // Stores a login address under "authentication" in the table cache. The platform's
        // cas_login is used when present; otherwise one of two fixed addresses is chosen by
        // iiprefix, with "25" and "925" picking the first. Nothing is stored when platform data is
        // null.
        if (mPlatfromItem != null) {
            String cas_login = mPlatfromItem.getCas_login();
            if (cas_login != null) {
                Lite.tableCache.saveString("authentication", cas_login);
            } else {
                String _iip = mPlatfromItem.getIiprefix();
                if ("25".equals(_iip) || "925".equals(_iip)) {
                    Lite.tableCache.saveString("authentication", "http://login.school-portal.example/cas/login?service=");
                } else {
                    Lite.tableCache.saveString("authentication", "http://passport.region-cloud.example:8080/cas/login?service=");
                }
            }
        }
        childScreening = (RelativeLayout) findViewById(R.id.child_screening);
        childOrderHint = (LinearLayout) findViewById(R.id.orderHint);

        //家长课堂直播
        childOrderHint.setVisibility(View.GONE);
        // The order hint starts hidden; showOrHideOrderLayout is what swaps it with the list.
        childScreening.setOnClickListener(this);
        mNoDataBar = new NoDataBar();
        mNoDataBar.onCreate(this);
        mToggleButton = (ToggleButton) findViewById(R.id.tglSound);
        mToggleButton.setOnCheckedChangeListener(this);
        selectShow = (RelativeLayout) findViewById(R.id.selectShow);
        mTitleView = (TextView) findViewById(R.id.title);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mRightView = (TextView) findViewById(R.id.submitBtn);
        orderBtn = (TextView) findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(this);
        // The order button appears only for parents whose iip is "836" or "9836"; it opens the
        // package screen for the current childSid.
        if (UserType.getInstance().isParent() && ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip()))){
            orderBtn.setVisibility(View.VISIBLE);
        }

        childName = (TextView) findViewById(R.id.child_name);
        mListView = (RefreshListView) findViewById(R.id.listview);
        if (mTitleView != null) {
            mTitleView.setText(R.string.title_aty_notice);
        }
        if (layoutback != null) {
            layoutback.setOnClickListener(this);
        }

        // Read before the adapter is built, because the teacher adapter receives the login sid
        // taken from it.
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        if (selectShow != null) {
            // Only teachers get the filter selector, the publish button and the teacher
            // empty-state image; for other users these views keep their layout visibility.
            if (UserType.getInstance().isTeacher()) {
                selectShow.setVisibility(View.VISIBLE);
            }
        }
        if (mRightView != null) {
            mRightView.setOnClickListener(this);
            mRightView.setText(R.string.publish);
            if (UserType.getInstance().isTeacher()) {
                mRightView.setVisibility(View.VISIBLE);
            }
        }
        //通知为空教师显示不同图
        if (UserType.getInstance().isTeacher()) {
            mNoDataBar.setImageView(R.drawable.ic_no_data_tercher);
        }
        mNoDataBar.setText(R.string.no_data_notice);
        // The two hint texts depend on the iip value; any iip not named here leaves the layout's
        // own text.
        hintContentBottomTV = (TextView) findViewById(R.id.hint_content_bottom);
        hintContentTopTV = (TextView) findViewById(R.id.hint_content_top);
        if ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip())) {
            hintContentTopTV.setText("该功能需要通知家长订购");
            hintContentBottomTV.setText("智慧教育和校园18元套餐 ");
        } else if ("845".equals(UserType.getInstance().getIip())) {
            hintContentTopTV.setText("该功能需要登录到广西和教育");
            hintContentBottomTV.setText("订购“课堂直播”套餐");
        }
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemLongClickListener(this);
        // The null check keeps a single adapter per activity instance. Teachers pass their sid and
        // everyone else passes null.
        if (mErrorWorkAdapter == null) {
            if (loginResult != null) {
                mUid = loginResult.getSid();
            }
            if (UserType.getInstance().isTeacher()) {
                mErrorWorkAdapter = new NoticeAdapter(this, mDataSourceList, mUid);
            } else {
                mErrorWorkAdapter = new NoticeAdapter(this, mDataSourceList, null);
            }
            mListView.setAdapter(mErrorWorkAdapter);
        }

        // Parents go through initChildData, which reads the cached children and picks the
        // endpoint. Everyone else loads page 1 at once behind a loading dialog, which callMakeUI
        // dismisses.
        if (UserType.getInstance().isParent()) {
            initChildData();
        } else {
            DialogUtils.getInstance().lloading(this, getString(R.string.loading));
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadNetNoticeMessageList();
                }
            });
        }
    }

    private TextView hintContentBottomTV;
    private TextView hintContentTopTV;

    /**
     * 显示或隐藏课程直播的提示布局
     */
    private void showOrHideOrderLayout(boolean show) {
        // With show true the order hint appears and the list is hidden; with show false it is the
        // reverse. The no-data bar is only ever hidden here, never shown.
        if (childOrderHint != null) {
            if (show) {
                childOrderHint.setVisibility(View.VISIBLE);
            } else {
                childOrderHint.setVisibility(View.GONE);
            }
        }
        //如果需要展示该界面,那么就需要隐藏列表  展示订购界面
        if(mNoDataBar != null && show){
            mNoDataBar.hide();
        }
        if (mListView != null) {
            if (show) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads the cached child list and starts the first load. With no children it dismisses any
     * dialog, shows a failure toast and shows the empty state. Otherwise the first child becomes
     * current. With two or more children the switch control appears labelled as all children, the
     * ids are joined and the all-children endpoint is loaded; with exactly one child the regular
     * endpoint is loaded for that child.
     */
    @SuppressWarnings("unchecked")
    private void initChildData() {
        chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
        if (chiledList == null || chiledList.size() == 0) {
            DialogUtils.getInstance().dismsiDialog();
            LibToastUtils.showToast(this, "获取孩子信息失败");
            makeNewData(false);
        } else {
            currentChildDetail = chiledList.get(0);
            childSid = currentChildDetail.getChildid();
            if (chiledList.size() > 1) {
                childScreening.setVisibility(View.VISIBLE);
                childName.setVisibility(View.VISIBLE);

                //拼接所有孩子的Sid
                childName.setText("全部");
                // Children with a null id are skipped. For example, ids a1, null, b2 produce
                // "a1,b2,".
                StringBuffer stringBuffer = new StringBuffer();
                for (ChildDetail c : chiledList) {
                    if (c.getChildid() != null) {
                        stringBuffer.append(c.getChildid());
                        stringBuffer.append(",");
                    }
                }
                if (stringBuffer.length() > 0) {
                    allChildSid = stringBuffer.toString();
                    // Cuts the single trailing separator, so "a1,b2," becomes "a1,b2". With no
                    // usable ids, allChildSid stays empty.
                    if(allChildSid.length() > 0 && allChildSid.endsWith(",")){
                        allChildSid = allChildSid.substring(0,allChildSid.length() -1);
                    }
                }

                DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        //切换到全部孩子的数据
                        loadParentNoticeMessageList();
                    }
                });
            } else {
                DialogUtils.getInstance().lloading(this, getString(R.string.loading));
                Lite.tasks.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadNetNoticeMessageList();
                    }
                });
            }
        }
    }

    /**
     * Hands a loaded page to the UI thread. Both modes append _newList to the shared list, notify
     * the adapter and dismiss the loading dialog. Mode 0 then refreshes the empty view and footer,
     * and mode 1 also marks the notice in changedNoticeId as read. Any other value does nothing,
     * so the dialog stays up.
     */
    void callMakeUI(final int what, final List<NewNoticeItem> _newList) {
        if (what == 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDataSourceList.addAll(_newList);
                    if (mErrorWorkAdapter != null) {
                        mErrorWorkAdapter.notifyDataSetChanged();
                    }

                    makeNewData(false);
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        } else if (what == 1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDataSourceList.addAll(_newList);
                    if (mErrorWorkAdapter != null) {
                        mErrorWorkAdapter.notifyDataSetChanged();
                    }
                    makeNewData(true);
                    DialogUtils.getInstance().dismsiDialog();

                }
            });
        }
    }

    /**
     * Runs on the UI thread after each append. A non-empty list hides the no-data bar and an empty
     * one shows it. With confirmRead, every row whose id equals changedNoticeId gets checkstatus
     * "1", so a confirmed read shows without a reload.
     */
    void makeNewData(boolean confirmRead) {
        Lite.logger.i(TAG, "makeNewData-->source-list-size: " + mDataSourceList.size());
        if (mDataSourceList.size() > 0) {
            mNoDataBar.hide();
            if (confirmRead) {
                for (NewNoticeItem n : mDataSourceList) {
                    if (n.getNoticeid().equals(changedNoticeId)) {
                        n.setCheckstatus("1");
                    }
                }
            }
        } else {
            mNoDataBar.show();
        }
        if (mListView != null) {
            // The load-more footer is hidden once the last page reported by the server is loaded.
            // For example, with totalRecord 23 and pages of 10, 10 and 3, the footer disappears
            // after the third page.
            if (currentPage >= totalPage) {
                mListView.onLoadMoreComplete(true);
                mListView.updateLoadMoreTextView(View.GONE);
            } else {
                mListView.onLoadMoreComplete(false);
                mListView.updateLoadMoreTextView(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a confirming dialog and runs setReadStudus as a posted task. That method closes the
     * dialog when there is no chat client, and otherwise whenever platform data and the login are
     * both present.
     */
    public void confirmRead(final String noticeid) {
        DialogUtils.getInstance().lloading(this, getString(R.string.confirming));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                setReadStudus(noticeid);
            }
        });
    }

    /**
     * Routes a tapped notice by how parseResult classified it. Mobile-sent notices with images
     * open the image preview, and mobile-sent ones with content open the plain content screen. All
     * others open NoticeDetailsActivity with the platform's resource base URL, or an empty base
     * when platform data is missing. A mobile-sent notice with neither images nor content does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NewNoticeItem _item = (NewNoticeItem) parent.getAdapter().getItem(
                position);
        if (_item.isMobileSend()) {
            if (_item.getImages() != null && _item.getImages().size() > 0) {
                //如果手机发的通知中包含图片  则进入大图浏览界面
                openImageActivity(_item);
            } else {  //没有图片则展示html文字内容
                if (StringCompat.isNotNull(_item.getNoticecontent())) {
                    Intent showIntent;
                    showIntent = new Intent(NoticeListActivity.this, ToolsShowContentActivity.class);
                    // The body is parsed from the raw stored content, not from the stripped list
                    // text, so the content screen receives HtmlCompat's rendering of the full
                    // HTML.
                    HTMLParser _parser = new HTMLParser(_item.getNoticecontent(), true);
                    String content = HtmlCompat.parserHtmlBody(_parser, true, true);
                    showIntent.putExtra("strcontent", content);
                    showIntent.putExtra("strtitle", "通知详情");
                    startActivity(showIntent);

                }
            }
        } else {
            PlatfromItem _p = PlatfromCompat.data();
            String _baseUrl = "";
            if (_p != null) {
                _baseUrl = _p.getRes_download();
            }
            Intent _mIm = NoticeDetailsActivity.buildIntent(this, _item, _baseUrl);
            this.startActivity(_mIm);
        }
    }

    /**
     * 显示通知中的图片
     *
     * @param _notice 通知对象
     */
    void openImageActivity(NewNoticeItem _notice) {

        // Each image URL is passed through StringCompat.formatMaxImage, and the preview receives
        // the converted URLs in the notice's order. The extras ask the preview to hide the path
        // and show a save button.
        Intent intent = new Intent(NoticeListActivity.this, LibImagePreviewActivity.class);
        intent.putExtra("IMAGE_URI_TYPE", 2);
        ArrayList<String> images = new ArrayList<String>();
        List<String> _copy = _notice.getImages();
        for (String _imgurl : _copy) {
            String _maxUrl = StringCompat.formatMaxImage(_imgurl);
            images.add(_maxUrl);
        }
        intent.putStringArrayListExtra("IMAGE_URI_LIST", images);
        intent.putExtra("IMAGE_SHOW_URI", false);//隐藏图片路径
        intent.putExtra("IMAGE_SHOW_SAVE_BUTTON", true);
        NoticeListActivity.this.startActivity(intent);
    }

    //切换孩子
    private void showChildSwitchPopWindow() {
        // The child menu is rebuilt on every open. Each cached child gets a 1-pixel divider
        // followed by a row of the popup width, and the last row uses the bottom background. Each
        // row stores the child id as its tag so its click handler can find the child again.
        View menu = getLayoutInflater().inflate(R.layout.child_select_dialog, null);
        LinearLayout layoutMain = (LinearLayout) menu.findViewById(R.id.layout_main);
        TextView allChildTV = (TextView) menu.findViewById(R.id.all_child);
        allChildTV.setOnClickListener(this);
        int width = (int) getResources().getDimension(R.dimen.pop_width);

        for (int i = 0; i < chiledList.size(); i++) {
            final String name = chiledList.get(i).getChildname();
            final String sid = chiledList.get(i).getChildid();
            View childLine = View.inflate(this, R.layout.child_item_line, null);
            final TextView childTV = (TextView) View.inflate(this, R.layout.child_item_textview, null);
            LinearLayout.LayoutParams _paramsLine = new LinearLayout.LayoutParams(width,
                    1);
            layoutMain.addView(childLine, _paramsLine);
            LinearLayout.LayoutParams _paramsTV = new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutMain.addView(childTV, _paramsTV);

            if (i == chiledList.size() - 1) {
                childTV.setBackgroundResource(R.drawable.bottom_popwindow_item_bg);
            } else {
                childTV.setBackgroundResource(R.drawable.popwindow_item_bg);
            }

            if (StringCompat.isNotNull(name)) {
                childTV.setText(name);
            }
            if (StringCompat.isNotNull(sid)) {
                childTV.setTag(sid);
            }
            // Picking a row leaves all-children mode, makes the child whose id equals the row tag
            // current, reloads page 1 for that child and closes the popup. A row without an id has
            // no tag, so the previous currentChildDetail stays selected.
            childTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAllChildData = false;
                    for (int j = 0; j < chiledList.size(); j++) {
                        if (childTV.getTag() != null && childTV.getTag().equals(chiledList.get(j).getChildid())) {
                            currentChildDetail = chiledList.get(j);
                        }
                    }
                    //将孩子的Sid注册个全局变量
                    childSid = currentChildDetail.getChildid();

                    if (currentChildDetail.getChildname() != null) {
                        childName.setText(currentChildDetail.getChildname());
                    }
                    onRefresh();

                    if (childSwitchPopWindow != null) {
                        childSwitchPopWindow.dismiss();
                        childSwitchPopWindow = null;
                    }

                }
            });

        }

        childSwitchPopWindow = new PopupWindow(menu,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childSwitchPopWindow.setOutsideTouchable(true);
        // The popup is anchored top-right, 10 px in from the edge and below the status bar plus
        // the toolbar height, so it opens just under the toolbar.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        childSwitchPopWindow.showAtLocation(mListView, Gravity.RIGHT | Gravity.TOP, 10, statusBarHeight + toolbar.getHeight());
    }


    @Override
    public void onClick(View v) {
        // Tapping the switcher toggles the popup: an existing popup is dismissed and cleared, and
        // otherwise a new one is built.
        if (v.getId() == R.id.child_screening) {//子孩子切换按钮
            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            } else {
                showChildSwitchPopWindow();
            }

        } else if (v.getId() == R.id.title) {

        } else if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.submitBtn) {
            // The publish screen gets an empty subject list. It is started with RESULT_SEND_OK as
            // the request code so onActivityResult can refresh after a successful send.
            Intent _mIm = new Intent(NoticeListActivity.this,
                    NoticePublishActivity.class);
            ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
            _mIm.putParcelableArrayListExtra("EXTRA_SUBJECT_LIST", (new ArrayList<SeleterItem>(_list)));
            startActivityForResult(_mIm, RESULT_SEND_OK);
        } else if (v.getId() == R.id.show_help_tips) {
            //帮助说明
            showHelpTipsDialog();
        } else if (v.getId() == R.id.child_one) {
            // These three fixed entries select the child at index 0, 1 or 2, and each assumes the
            // list holds that index. Otherwise each repeats the popup row's steps: leave
            // all-children mode, store the id and name, refresh, then close the popup.
            getAllChildData = false;
            currentChildDetail = chiledList.get(0);
            //将孩子的Sid注册个全局变量
            childSid = currentChildDetail.getChildid();
            if (currentChildDetail.getChildname() != null) {
                childName.setText(currentChildDetail.getChildname());
            }
            onRefresh();

            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }

        } else if (v.getId() == R.id.child_two) {
            getAllChildData = false;
            currentChildDetail = chiledList.get(1);
            //将孩子的Sid注册个全局变量
            childSid = currentChildDetail.getChildid();
            if (currentChildDetail.getChildname() != null) {
                childName.setText(currentChildDetail.getChildname());
            }
            onRefresh();

            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }
        } else if (v.getId() == R.id.child_three) {
            getAllChildData = false;
            currentChildDetail = chiledList.get(2);
            //将孩子的Sid注册个全局变量
            childSid = currentChildDetail.getChildid();
            if (currentChildDetail.getChildname() != null) {
                childName.setText(currentChildDetail.getChildname());
            }
            onRefresh();

            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }
        } else if (v.getId() == R.id.order_btn) {

            // The package screen is started by class name with the current childSid, which is the
            // first child's id until another child is picked.
            Intent intent = new Intent();
            intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
            intent.putExtra("childId", childSid);
            this.startActivity(intent);
        } else if (v.getId() == R.id.all_child) {//切换全部
            // Returning to all children only flips the flag and the label. onRefresh then uses the
            // all-children endpoint only when more than one child is cached.
            getAllChildData = true;
            childName.setText("全部");
            onRefresh();

            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }
        }
    }

    /**
     * The help dialog is created once and reused, but its listener is set again on every show.
     * Confirming cancels the dialog and opens the help screen by class name; otherwise the dialog
     * is cancelled and dismissed.
     */
    private void showHelpTipsDialog() {
        if (helpTipsDialogBox == null) {
            helpTipsDialogBox = new HelpTipsDialogBox(this, "及时接收，及时反馈", "\t\t\t\t深层次连接家校互通，使老师更加便利一键发送多个通知，全班家长同时接收。", R.style.defaultTheme);
        }
        helpTipsDialogBox.setOnConfirmButtonClickListener(new HelpTipsDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                helpTipsDialogBox.cancel();
                if (isConfirm) {
                    Intent intent = new Intent();
                    intent.setClassName(NoticeListActivity.this, "com.calvetro.iischool.ui.HelpAndFeedbackActivity");
                    startActivity(intent);
                } else {
                    helpTipsDialogBox.dismiss();
                }
            }
        });
        helpTipsDialogBox.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results act here. After a publish, the refresh is posted on the list view with a
        // one-second delay and then reloads page 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_SEND_OK) {
                try {
                    if (mListView != null) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        }, 1000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else if (requestCode == REQUEST_CODE) {
                // An OK result for REQUEST_CODE opens the same package screen as the order button,
                // for the current childSid.
                Intent intenttalent = new Intent();
                intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
                intenttalent.putExtra("childId", childSid);
                this.startActivity(intenttalent);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapter bitmaps are released after the base class teardown.
        if (mErrorWorkAdapter != null) {
            mErrorWorkAdapter.recycledBitmaps();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key, so the default handling never runs for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键关闭页面
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paging state shared by both loaders. The server's values overwrite it in parseResult, and
     * onRefresh and onCheckedChanged reset both counters to 1.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Last total record count from the server; it is only logged.
     */
    private int totalRecord;

    /**
     * Fetches one page of notices for all children at once, sending the comma-joined allChildSid.
     * It runs off the UI thread and reports back only through callMakeUI. An empty list is
     * reported when platform data is missing, when nothing could be read, or when any step throws.
     */
    private void loadParentNoticeMessageList() {

        PlatfromItem _p = PlatfromCompat.data();

        if (_p != null) {
            //获取所有孩子名下的通知
            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_SNS_SERVER/myspace/getmynotices_gansu");
            JSONObject _json = new JSONObject();
            _json.put("userid", allChildSid);
            _json.put("noticetype", 0);
            _json.put("noticeclassify", 1);
            // Moves to the next page only while the last response reported more pages. For
            // example, after page 1 of 3, currentPage goes from 1 to 2 and curpage 2 is requested.
            // After a reset both counters are 1, so curpage 1 is sent.
            if (currentPage < totalPage) {
                currentPage++;
            }
            _json.put("curpage", currentPage);
            _json.put("pagesize", 10);
            String _stringJSON = null;
            boolean _saveDisk = false;
            try {
                // The exact request text is the disk cache key, so an offline read returns only a
                // response saved for an identical request: same user, filter and page.
                String _sendJSON = _json.toJSONString();
                if (Lite.netWork.isNetworkAvailable()) {
                    Lite.logger.i(TAG, "post http");
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    // The response is only marked for saving here; parseResult writes it to the
                    // disk cache only if it parses with a data section.
                    _stringJSON = new String(bytes, "utf-8");
                    _saveDisk = true;
                } else {
                    Lite.logger.i(TAG, "read local diskcache");
                    String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
                    if (StringCompat.isNotNull(_diseCacheJSON)) {
                        _stringJSON = _diseCacheJSON;
                    }
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResult(_p, _sendJSON, _stringJSON, _saveDisk);
                } else {
                    callMakeUI(0, new ArrayList<NewNoticeItem>());
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        callMakeUI(0, new ArrayList<NewNoticeItem>());
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    callMakeUI(0, new ArrayList<NewNoticeItem>());
                }
            });
        }

    }

    /**
     * Loads one page from the regular endpoint. Parents send the selected child's id and others
     * send their own sid. Teachers send noticeclassify 2 or 3 according to showOnlyMyStatus, and
     * everyone else sends 1. Paging, disk caching and error reporting work as in
     * loadParentNoticeMessageList.
     */
    void loadNetNoticeMessageList() {
        Lite.logger.i(TAG, "-->loadNetNoticeMessageList");
        PlatfromItem _p = PlatfromCompat.data();
        if (_p != null) {
            String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_SNS_SERVER/myspace/getmynotices");
            JSONObject _json = new JSONObject();
            if (UserType.getInstance().isParent()) {
                _json.put("userid", childSid);
            } else {
                _json.put("userid", mUid);
            }

            _json.put("noticetype", 0);
            if (UserType.getInstance().isTeacher()) {
                if (showOnlyMyStatus) {
                    _json.put("noticeclassify", 2);
                } else {
                    _json.put("noticeclassify", 3);
                }
            } else {
                _json.put("noticeclassify", 1);
            }
            if (currentPage < totalPage) {
                currentPage++;
            }
            _json.put("curpage", currentPage);
            _json.put("pagesize", 10);
            try {
                String _stringJSON = null;
                boolean _saveDisk = false;
                String _sendJSON = _json.toJSONString();
                if (Lite.netWork.isNetworkAvailable()) {
                    Lite.logger.i(TAG, "post http");
                    byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                    _stringJSON = new String(bytes, "utf-8");
                    _saveDisk = true;
                } else {
                    Lite.logger.i(TAG, "read local diskcache");
                    String _diseCacheJSON = Lite.diskCache.readString(_sendJSON);
                    if (StringCompat.isNotNull(_diseCacheJSON)) {
                        _stringJSON = _diseCacheJSON;
                    }
                }
                if (StringCompat.isNotNull(_stringJSON)) {
                    parseResult(_p, _sendJSON, _stringJSON, _saveDisk);
                } else {
                    callMakeUI(0, new ArrayList<NewNoticeItem>());
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismsiDialog();
                        callMakeUI(0, new ArrayList<NewNoticeItem>());
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                    callMakeUI(0, new ArrayList<NewNoticeItem>());
                }
            });
        }
    }

    /**
     * 解析通知列表数据
     *
     * @param _p          平台数据
     * @param _sedjson    请求参数
     * @param _stringJSON 服务器返回的数据 json格式
     * @param _saveDisk   是否缓存到磁盘
     */
    private void parseResult(PlatfromItem _p, String _sedjson, String _stringJSON, boolean _saveDisk) {
        Lite.logger.i(TAG, "RESULT-->" + _stringJSON);
        // The TypeReference keeps the nested generic types, so fastjson builds NewNoticeItem
        // objects inside the data list.
        ResultDataList<ResultData<NewNoticeItem>> result = JSON.parseObject(_stringJSON, new TypeReference<ResultDataList<ResultData<NewNoticeItem>>>() {
        }.getType());
        if (result != null) {
            ResultData<NewNoticeItem> data = result.getData();
            List<NewNoticeItem> _newList = new ArrayList<NewNoticeItem>();
            if (data != null) {
                // Only fresh network responses that carried a data section are cached; offline
                // reads and responses without data are not written back.
                if (_saveDisk) {
                    Lite.diskCache.saveString(_sedjson, _stringJSON);
                }
                // The server's paging values replace the local counters, and makeNewData uses them
                // to show or hide the load-more footer.
                currentPage = data.getCurrentPage();
                totalPage = data.getTotalPage();
                totalRecord = data.getTotalRecord();
                List<NewNoticeItem> _datalist = data.getDataList();
                HTMLLinkScanner _lilnker = new HTMLLinkScanner("-l");
                HTMLImageScanner _imagescanner = new HTMLImageScanner("-i");

                int _size = _datalist.size();
                // Records the notice ids seen in this response only. It is rebuilt on every call,
                // so it drops repeats within one page but not across pages.
                Map<String, String> _filter = new HashMap<String, String>();
                for (int i = 0; i < _size; i++) {
                    NewNoticeItem _notice = _datalist.get(i);

                    // The title is the fallback list text and stays when the content is empty.
                    _notice.setNoticeMessage(_notice.getNoticetitle());
                    if (StringCompat.isNotNull(_notice.getNoticecontent())) {
                        // filter() strips punctuation and whitespace only for this check; the
                        // stored content is left untouched.
                        if (HtmlCompat.isMobileSend(filter(_notice.getNoticecontent()))) {
                            String content = _notice.getNoticecontent();
                            // Removes self-closing img tags, div tags and bare p tags, and leaves
                            // any other markup in place. For example, <div class=x><p>Hi</p><img
                            // src=a.jpg/></div> becomes Hi.
                            String contentString = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                            _notice.setNoticeMessage(contentString);//过滤掉 <img />标签 <div >标签 </div >标签
                            // 图片从原文解析: filter() 会去掉 <img 与 src 之间的空格
                            HTMLParser _parser = new HTMLParser(content, true);
                            // Mobile-sent notices get their image list from parserImages with the
                            // true flag. They are also flagged so that onItemClick opens the image
                            // or text viewer instead of the details screen.
                            _notice.setImages(HtmlCompat.parserImages(_parser, _p, true));
                            _notice.setMobileSend(true);
                        } else {
                            // Other notices take their images with the false flag and get the same
                            // stripped text. If parsing throws, the raw content becomes the list
                            // text.
                            try {
                                if (StringCompat.isNotNull(_notice.getNoticecontent())) {
                                    HTMLParser _parser = new HTMLParser(_notice.getNoticecontent(), true);
                                    _notice.setImages(HtmlCompat.parserImages(_parser, _p, false));
                                    String content = _notice.getNoticecontent();
                                    String  contentString = content.replaceAll("<img[^>]*/>", "").replaceAll("<div[^>]*>", "").replaceAll("</div>", "").replaceAll("<p>", "").replaceAll("</p>", "");
                                    _notice.setNoticeMessage(contentString);//过滤掉 <img />标签 <div >标签 </div >标签
                                }
                            } catch (Exception e) {
                                _notice.setNoticeMessage(_notice.getNoticecontent());
                            }
                        }
                    }

                    // A notice written by the logged-in user uses the login's head icon when it
                    // has one. Otherwise the notice's own icon, if any, is prefixed with the
                    // resource download base.
                    if (loginResult != null) {
                        if (loginResult.getSid().equals(_notice.getUserid()) && StringCompat.isNotNull(loginResult.getHeadicon())) {
                            _notice.setUsericon(StringCompat.formatURL(_p.getRes_download(), loginResult.getHeadicon()));
                        } else if (StringCompat.isNotNull(_notice.getUsericon()) && StringCompat.isNotNull(_notice.getUsericon())) {
                            _notice.setUsericon(StringCompat.formatURL(_p.getRes_download(), _notice.getUsericon()));
                        }
                    } else if (StringCompat.isNotNull(_notice.getUsericon()) && StringCompat.isNotNull(_notice.getUsericon())) {
                        _notice.setUsericon(StringCompat.formatURL(_p.getRes_download(), _notice.getUsericon()));
                    }
                    String _creatTime = _notice.getCreatetime();
                    // A trailing ".0" is cut so the time matches the yyyy-MM-dd HH:mm:ss pattern
                    // parsed below; values without it pass unchanged.
                    if (StringCompat.isNotNull(_creatTime)) {
                        if (_creatTime.endsWith(".0")) {
                            _creatTime = _creatTime.substring(0, _creatTime.lastIndexOf("."));
                        }
                        _notice.setCreatetime(_creatTime);
                    }
                    // The first notice of each page sets the time of the system session looked up
                    // with the id 1000. The session is posted again only when its stored time
                    // differs, so loading the same page again does not repost it.
                    if (i == 0) {
                        Date _date = strToDateLong(_creatTime);
                        if (LiteChat.chatclient != null) {
                            SessionManager<SessionItem> _sessionManager = LiteChat.chatclient.getSessionManager();
                            if (_sessionManager != null) {
                                String _nId = String.valueOf(1000);
                                SessionItem _noticeSession = _sessionManager.systemSesion(_nId);
                                if (_noticeSession != null) {
                                    if (_noticeSession.getDate().longValue() != _date
                                            .getTime()) {
                                        _noticeSession.setDate(_date.getTime());
                                        _sessionManager.postSession(_noticeSession, 0);
                                    }
                                }
                            }
                        }
                    }

                    // In all-children mode every notice is kept; otherwise a repeated noticeid
                    // within this page is dropped.
                    if (chiledList != null && chiledList.size() > 1 && getAllChildData) {
                        _newList.add(_notice);
                    } else {
                        if (!_filter.containsKey(_notice.getNoticeid())) {
                            _newList.add(_notice);
                            _filter.put(_notice.getNoticeid(), "");
                        }
                    }


                }
                Lite.logger.i(TAG, "currentPage:" + currentPage);
                Lite.logger.i(TAG, "totalPage:" + totalPage);
                Lite.logger.i(TAG, "totalRecord:" + totalRecord);
                Lite.logger.i(TAG, "dataSourceSize:" + _newList.size());
            }
            // A result without data still reaches callMakeUI, so the dialog is dismissed and the
            // empty state is updated.
            callMakeUI(0, _newList);
        } else {
            callMakeUI(0, new ArrayList<NewNoticeItem>());
        }
    }


    /**
     * Removes the listed ASCII and full-width punctuation and all whitespace, then trims. Within
     * this class its result is used only to decide whether content counts as mobile-sent.
     */
    public String filter(String str) {
        String regEx = "[`~!@#$%^&*()\\-+{}';,\\[\\]￥%…（）+|【】‘；’。，、\\s]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * 将字符串转为时间(yyyy-MM-dd HH:mm:ss)
     */
    Date strToDateLong(String strDate) {
        // A new formatter is made per call, so the non-thread-safe SimpleDateFormat is never
        // shared between tasks. The ParsePosition overload returns null instead of throwing when
        // the text does not match.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    /**
     * Id of the last notice the server confirmed as read; makeNewData(true) marks rows with this
     * id.
     */
    private String changedNoticeId;

    /**
     * Posts a read confirmation for one notice. Parents in all-children mode confirm as the
     * logged-in user, a parent with one selected child uses that child's id, and everyone else
     * uses their own sid. On code 1 the id is stored and callMakeUI(1) marks the row; any other
     * code shows a failure toast. A response without a code, or no network, changes nothing, and
     * the dialog is closed afterwards.
     */
    void setReadStudus(String noticeid) {
        Lite.logger.i(TAG, "-->setReadStudus");
        PlatfromItem _p = PlatfromCompat.data();
        // Without a chat client no request is made; the dialog is only closed.
        if (LiteChat.chatclient == null) {
            Lite.logger.i(TAG, "-->LiteChat.chatclient == null");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getInstance().dismsiDialog();
                }
            });
        } else {
            if (_p != null && loginResult != null) {
                String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
                        "/TSB_ISCHOOL_SNS_SERVER/myspace/changenoticestatus");
                JSONObject _json = new JSONObject();
                if (UserType.getInstance().isParent()) {
                    if (getAllChildData) {
                        _json.put("userid", loginResult.getSid());
                    } else {
                        _json.put("userid", childSid);
                    }
                } else {
                    _json.put("userid", loginResult.getSid());
                }
                _json.put("sid", noticeid);
                _json.put("ntype", 1);
                try {
                    String _sendJSON = _json.toJSONString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        Lite.logger.i(TAG, "post http");
                        byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
                        String _stringJSON = new String(bytes, "utf-8");
                        JSONObject _resultJSON = JSON.parseObject(_stringJSON);
                        if (_resultJSON.containsKey("code")) {
                            int _code = _resultJSON.getIntValue("code");
                            if (_code == 1) {
                                changedNoticeId = noticeid;
                                callMakeUI(1, new ArrayList<NewNoticeItem>());
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LibToastUtils.showToast(NoticeListActivity.this, "确认失败！");
                                    }
                                });
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.getInstance().dismsiDialog();
                        }
                    });
                }
            }
        }
    }

    public void startReadDetailActivity(String noticeid) {
        // Opens the read-status screen for one notice id.
        Intent intent = new Intent(NoticeListActivity.this,
                NoticeReadStatusActivity.class);
        intent.putExtra("noticeid", noticeid);
        this.startActivity(intent);
    }

    @Override
    public void OnLoadMore() {
        // Loads the next page through the same endpoint choice as onRefresh. The list and counters
        // are kept, so the loader advances the page and the new rows are appended.
        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
        if (chiledList != null && chiledList.size() > 1 && getAllChildData) {
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadParentNoticeMessageList();
                }
            });
        } else {
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadNetNoticeMessageList();
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and every child switch end here. The refresh header is completed at
        // once, before loading starts, and the list scrolls to the top only when it has rows.
        if (mListView != null) {
            if (mDataSourceList.size() > 0) {
                mListView.setSelection(0);
            }
            mListView.onRefreshComplete();
        }
        // Resetting both counters to 1 keeps the loader from advancing the page, so page 1 is
        // requested. The list must be cleared first because callMakeUI only appends.
        totalPage = 1;
        currentPage = 1;
        if (mDataSourceList != null) {
            mDataSourceList.clear();
        }
        if (mErrorWorkAdapter != null) {
            mErrorWorkAdapter.notifyDataSetChanged();
        }
        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
        // The all-children endpoint is used only when more than one child is cached and
        // all-children mode is on; teachers and single-child parents use the regular loader.
        if(chiledList != null && chiledList.size() > 1 && getAllChildData){
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadParentNoticeMessageList();
                }
            });
        }else {
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadNetNoticeMessageList();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Teacher toggle for their own notices. It resets paging and the list as onRefresh does,
        // stores the flag, then reloads through the regular endpoint.
        totalPage = 1;
        currentPage = 1;
        if (mDataSourceList != null) {
            mDataSourceList.clear();
        }
        if (mErrorWorkAdapter != null) {
            mErrorWorkAdapter.notifyDataSetChanged();
        }
        if (isChecked) {
            showOnlyMyStatus = true;
        } else {
            showOnlyMyStatus = false;
        }
        DialogUtils.getInstance().lloading(this, getString(R.string.loading));
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadNetNoticeMessageList();
            }
        });
    }

    /**
     * Copies text with the framework ClipboardManager from ICE_CREAM_SANDWICH onward and with the
     * older text clipboard below that. Both branches show the same toast.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void copyFromEditText1(String content) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            android.content.ClipboardManager mClipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = android.content.ClipData.newPlainText("simple text", content);
            mClipboard.setPrimaryClip(clip);

            Toast.makeText(this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            android.text.ClipboardManager _cbm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            _cbm.setText(content);

            Toast.makeText(this, "文本已复制到剪贴板", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press copies the stripped list text, or the title when that is empty. It returns
        // true to consume the press, and false when there is no item so normal long-click handling
        // continues.
        NewNoticeItem _item = (NewNoticeItem) parent.getAdapter().getItem(position);
        if (_item != null) {
            if (StringCompat.isNotNull(_item.getNoticeMessage())) {
                copyFromEditText1(_item.getNoticeMessage());
            } else {
                copyFromEditText1(_item.getNoticetitle());
            }
        } else {
            return false;
        }
        return true;
    }
}
