/*
 * Hosts the wrong-question (错题本) web page in the inherited web view, under a title bar and a
 * bottom tab bar that switches to sibling work screens. onCreate builds the tabs by user role,
 * wires the back button and attaches the web view. It then loads the bundled list.html for a
 * student; for a parent it goes through initChildData, which starts with the first cached child.
 * setTitle records a page state and gives the two title buttons their visibility and Integer tags,
 * and onClick dispatches on those tags to run page JavaScript or open native screens. childSid and
 * childName are shared by initChildData, the child-picker popup and the upload flow.
 */
package com.calvetro.phonegap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.TabEntity;
import com.calvetro.UserType;
import com.calvetro.app.notice.WorkNoticeActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本
 *
 */
public class NewErrorWorkActivity extends BaseCordovaActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, so it refers to the most recently created instance; the upload flow in
     * onClick starts the package screen through it.
     */
    public static NewErrorWorkActivity Instance;
    TextView title_tv;
    TextView title_right, title_jilu;
    CommonTabLayout mCommonTabLayout;
    /**
     * Tab order matters: onTabSelect treats positions 0 and 2 as other screens, and onResume
     * selects index 1 as this one.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    LinearLayout bodyContainer;
    PopupWindow plusPopWindow;
    private final String formalChildListKey = "formalChildList";
    /**
     * Starts as an empty list, so a student's popup has no rows; initChildData replaces it with
     * the cached list, which can be null.
     */
    private List<ChildDetail> chiledList = new ArrayList<ChildDetail>();
    /**
     * Null for students; for parents it is set to the first child by initChildData and changed by
     * popup clicks, and the upload flow passes it on.
     */
    String childSid = null;
    String childName = null;
    LinearLayout childOrderHintLayout;
    /**
     * Last state given to setTitle; starts at "4". The back button finishes the activity in states
     * "4" and "5" and otherwise steps back in web history.
     */
    private String titlestate = "4";
    private final int PUBLISH_REQUEST_CODE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this call must stay
        // ahead of the inflate and setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NewErrorWorkActivity.Instance = this;

        LayoutInflater mLayoutInflater = getLayoutInflater();
        View mLayoutContent = mLayoutInflater.inflate(com.calvetro.phonegap.R.layout.activity_workerrornew, null);
        this.setContentView(mLayoutContent);
        String[] mTitles;
        int[] mIconUnselectIds;
        int[] mIconSelectIds;
        // Students, parents and members get the do-work, wrong-question and notice tabs; teachers
        // get grade, assign and notice. Each title is paired with its selected and unselected icon
        // by index.
        if (UserType.getInstance().isStudent() || UserType.getInstance().isParent() || UserType.getInstance().isMember()) {
            mTitles = new String[]{"做作业", "错题本", "作业通知"};
            mIconUnselectIds = new int[]{R.drawable.icon_playworknor, R.drawable.icon_error_worknor, R.drawable.icon_notic_work_press};
            mIconSelectIds = new int[]{R.drawable.icon_playworkpres, R.drawable.icon_error_workpres, R.drawable.icon_notic_work_nor};
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new com.calvetro.TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }
        } else if (UserType.getInstance().isTeacher()) {
            mTitles = new String[]{"判作业", "布作业", "作业通知"};
            mIconUnselectIds = new int[]{R.drawable.icon_readwork_nor, R.drawable.icon_pushwork_nor, R.drawable.icon_notic_work_press};
            mIconSelectIds = new int[]{R.drawable.icon_readwork_pres, R.drawable.icon_pushwork_pres, R.drawable.icon_notic_work_nor};
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new com.calvetro.TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            }
        }
        // The notice tab at index 2 stays only when getIip is "836" or "9836"; otherwise two tabs
        // remain, so position 2 can reach onTabSelect only for those values.
        if (!"836".equals(UserType.getInstance().getIip()) && !"9836".equals(UserType.getInstance().getIip())) {
            mTabEntities.remove(2);
        }
        mCommonTabLayout = (CommonTabLayout) mLayoutContent.findViewById(R.id.tabbar_bom);
        mCommonTabLayout.setVisibility(View.VISIBLE);
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Position 1 is this screen and does nothing. The other positions start their
                // screen and finish this one, and NO_ANIMATION with overridePendingTransition(0,
                // 0) makes the switch instant.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClassName(NewErrorWorkActivity.this, "com.calvetro.newwork_navigation.NewWorkPreviewListActivity_Nav");
                    // The "istraceclass" flag is written only when the shared cache exists, before
                    // the preview list opens.
                    if (LiteEdu.tableCache != null) {
                        LiteEdu.tableCache.saveString("istraceclass", "false");
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    NewErrorWorkActivity.this.finish();
                    overridePendingTransition(0, 0);
                } else if (2 == position) {
                    Intent intent = new Intent();
                    intent.setClass(NewErrorWorkActivity.this, WorkNoticeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    NewErrorWorkActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mLayoutContent.findViewById(R.id.layoutback).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only states "4" and "5" close the activity here; any other state means the page
                // has navigated inside the web view.
                if (!"4".equals(titlestate) && !"5".equals(titlestate)) {
                    appView.backHistory();
                } else {
                    NewErrorWorkActivity.this.finish();
                }
            }

        });
        // The web view is created and added to body_container only when appView is still null; an
        // exception is only printed, and onCreate goes on to set up the title bar.
        try {
            if (appView == null) {

                init();
                bodyContainer = (LinearLayout) mLayoutContent.findViewById(R.id.body_container);
                bodyContainer.addView(appView.getView());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both title buttons start hidden; setTitle, or initChildData for a parent with several
        // children, makes them visible.
        title_tv = (TextView) mLayoutContent.findViewById(R.id.title_tv);
        title_tv.setText("错题本");
        title_right = (TextView) mLayoutContent.findViewById(R.id.title_right);
        title_right.setVisibility(View.GONE);
        title_right.setOnClickListener(this);
        title_jilu = (TextView) mLayoutContent.findViewById(R.id.title_jilu);
        title_jilu.setOnClickListener(this);
        title_jilu.setVisibility(View.GONE);
        PlatfromItem pi = PlatfromCompat.data();
        if (UserType.getInstance().isStudent()) {
            String oUrl = "";
            if (pi != null) {
                oUrl = pi.getInterfaceurl_java();
                pi.getRes_upload();
            }
            if (StringCompat.isNotNull(oUrl)) {
                if (oUrl.contains("http://")) {
                    oUrl = oUrl.replace("http://", "");
                }
            }
            String stuSid = null;
            String stuName = null;
            // With no cached login, stuSid and stuName stay null and go into the URL as the text
            // "null".
            LoginResult lr = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (lr != null) {
                stuSid = lr.getSid();
                stuName = lr.getName();
            }
            // Function type 14 equal to 5 gives 0; 4, 6 and any other value leave the default 1.
            int buyState = 1;
            if (UserType.getInstance().getUserFunctionType(14) == 4) {
                buyState = 1;
            } else if (UserType.getInstance().getUserFunctionType(14) == 5) {
                buyState = 0;
            } else if (UserType.getInstance().getUserFunctionType(14) == 6) {
                buyState = 1;
            }
            // The package string is "2" when getIip is "3" or "849", "1" when it is "810", and "3"
            // otherwise; the same mapping recurs in initChildData and the upload flow.
            String canString = "3";
            if ("3".equals(UserType.getInstance().getIip()) || "849".equals(UserType.getInstance().getIip())) {
                canString = "2";
            } else if ("810".equals(UserType.getInstance().getIip())) {
                canString = "1";
            }

            // Values are concatenated without URL encoding; identity=0 marks the student view, and
            // initChildData sends identity=1 for a parent.
            this.loadUrl("file:///android_asset/ErrorWork/list.html?urlapi=" + oUrl + "&stuid=" + stuSid + "&buyState=" + buyState + "&identity=0&childname=" + stuName + "&taoCanString=" + canString);
        } else if (UserType.getInstance().isParent()) {
            initChildData();
        }

    }

    /**
     * Needs the cached child list. A missing or empty list only shows a toast and loads no page.
     * Otherwise the first child becomes the selected one and the list page opens with identity=1.
     */
    private void initChildData() {
        PlatfromItem pi = PlatfromCompat.data();
        chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
        if (chiledList != null && 0 < chiledList.size()) {
            childSid = chiledList.get(0).getChildid();
            childName = chiledList.get(0).getChildname();
            // With two or more children, title_right becomes the child switcher: tag 66 makes
            // onClick open ShowMainPop.
            if (1 < chiledList.size()) {
                title_right.setVisibility(View.VISIBLE);
                title_right.setTag(66);
                title_right.setOnClickListener(this);
                if (chiledList.get(0).getChildname() != null) {

                }
            }

            String oUrl = "";
            if (pi != null) {
                oUrl = pi.getInterfaceurl_java();
                pi.getRes_upload();
            }
            if (StringCompat.isNotNull(oUrl)) {
                if (oUrl.contains("http://")) {
                    oUrl = oUrl.replace("http://", "");
                }
            }

            // buyState comes from the selected child's package type 14, mapped as for a student: 5
            // gives 0 and anything else gives 1.
            int buyState = 1;
            if (UserType.getInstance().childPackageType(childSid, 14) == 4) {
                buyState = 1;
            } else if (UserType.getInstance().childPackageType(childSid, 14) == 5) {
                buyState = 0;
            } else if (UserType.getInstance().childPackageType(childSid, 14) == 6) {
                buyState = 1;
            }
            // When getIip is "3", the parent's own function type 14 overrides: a value of 5 forces
            // 0 even if the child's type gave 1.
            if ("3".equals(UserType.getInstance().getIip()) && 5 == UserType.getInstance().getUserFunctionType(14)) {
                buyState = 0;
            }
            String canString = "3";
            if ("3".equals(UserType.getInstance().getIip()) || "849".equals(UserType.getInstance().getIip())) {
                canString = "2";
            } else if ("810".equals(UserType.getInstance().getIip())) {
                canString = "1";
            }
            this.loadUrl("file:///android_asset/ErrorWork/list.html?urlapi=" + oUrl + "&stuid=" + childSid + "&buyState=" + buyState + "&identity=1&childname=" + childName + "&taoCanString=" + canString);

        } else {
            LibToastUtils.showToast(NewErrorWorkActivity.this, "获取孩子信息失败");
        }

    }

    @Override
    public void onClick(View view) {
        // Both title buttons must carry an Integer tag before they are clicked. setTitle assigns
        // these tags for each page state, and initChildData tags the child switcher 66.
        int currentTag = (Integer) view.getTag();
        // title_jilu tags: 1 opens the training record page, 2 or 3 shows the answer cart, and 88
        // starts the upload flow; tag 0 from state "99" does nothing.
        if (view.getId() == R.id.title_jilu) {
            if (1 == currentTag) {
                appView.loadUrl("javascript:gowrongpage()");
            } else if (2 == currentTag || 3 == currentTag) {
                appView.loadUrl("javascript:examengine.showcart()");
            } else if (88 == currentTag) {// 错题上传
                // Here buyState starts at 0, not 1 as on page load. A student whose function type
                // 14 is outside 4, 5 and 6 stays at 0, and a teacher or member always stays at 0.
                int buyState = 0;
                if (UserType.getInstance().isStudent()) {
                    if (UserType.getInstance().getUserFunctionType(14) == 4) {
                        buyState = 1;
                    } else if (UserType.getInstance().getUserFunctionType(14) == 5) {
                        buyState = 0;
                    } else if (UserType.getInstance().getUserFunctionType(14) == 6) {
                        buyState = 1;
                    }
                } else if (UserType.getInstance().isParent()) {
                    if (UserType.getInstance().childPackageType(childSid, 14) == 4) {
                        buyState = 1;
                    } else if (UserType.getInstance().childPackageType(childSid, 14) == 5) {
                        buyState = 0;
                    } else if (UserType.getInstance().childPackageType(childSid, 14) == 6) {
                        buyState = 1;
                    }
                }
                if ("3".equals(UserType.getInstance().getIip()) && 5 == UserType.getInstance().getUserFunctionType(14)) {
                    buyState = 0;
                }
                // Purchased: the native upload home opens with childSid, which is null for a
                // student, and the isNewErrorWork flag.
                if (1 == buyState) {
                    Intent intent = new Intent();
                    intent.setClassName(NewErrorWorkActivity.this, "com.calvetro.errorwork.ErrorWorkHomeActivity");
                    intent.putExtra("childSid", childSid);
                    intent.putExtra("isNewErrorWork", true);
                    startActivity(intent);
                } else {
                    // Not purchased: with getIip "836", a student calls goBuy in the page and a
                    // parent opens TaoCanActivity with childId and state "2". Any other value
                    // calls gotoBuy with the same package-string mapping used on load.
                    if ("836".equals(UserType.getInstance().getIip())) {
                        if (UserType.getInstance().isStudent()) {
                            appView.loadUrl("javascript:goBuy()");
                        } else if (UserType.getInstance().isParent()) {
                            Intent intent = new Intent(Instance, TaoCanActivity.class);
                            intent.putExtra("childId", Instance.childSid);

                            String state = "2";

                            intent.putExtra("state", state);
                            Instance.startActivity(intent);
                        }
                    } else {
                        String canString = "3";
                        if ("3".equals(UserType.getInstance().getIip()) || "849".equals(UserType.getInstance().getIip())) {
                            canString = "2";
                        } else if ("810".equals(UserType.getInstance().getIip())) {
                            canString = "1";
                        }
                        appView.loadUrl("javascript:gotoBuy(" + canString + ")");
                    }

                }

            }

        } else if (view.getId() == R.id.title_right) {
            // Tag 66 is set in states "4" and "5" and for a parent with several children, where
            // title_right acts as the child switcher.
            if (66 == currentTag) {
                // The tag-66 button toggles the child popup: a showing popup is dismissed and
                // dropped, otherwise a new one is built.
                if (plusPopWindow != null && plusPopWindow.isShowing()) {
                    plusPopWindow.dismiss();
                    plusPopWindow = null;
                } else {
                    ShowMainPop(this, view);
                }
            } else {
                // State "3" is the only state that shows title_right with a tag other than 66;
                // this path calls getAnswerbin in the page.
                appView.loadUrl("javascript:getAnswerbin()");
            }

        } else if (view.getId() == R.id.name_tv) {
            // A view with id name_tv toggles the child popup in the same way as the tag-66 button.
            if (plusPopWindow != null && plusPopWindow.isShowing()) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            } else {
                ShowMainPop(this, view);
            }
        }
    }

    /**
     * titlestate is written on the caller's thread at once, while the view changes are posted with
     * runOnUiThread, so this can be called from a non-UI thread.
     */
    public void setTitle(final String title, final String state) {
        titlestate = state;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A trailing marker is removed from the title, for example "Math-undefined"
                // becomes "Math"; null or other titles are shown as given.
                if (StringCompat.isNotNull(title) && title.contains("-undefined")) {
                    title_tv.setText(title.replace("-undefined", ""));
                } else {
                    title_tv.setText(title);
                }
                // Both buttons are reset to wrap content on every call, so the 25dp size from
                // state "4" or "5" does not carry over into later states.
                RelativeLayout.LayoutParams title_right_layoutParams = (RelativeLayout.LayoutParams) title_right.getLayoutParams();
                title_right_layoutParams.width = LayoutParams.WRAP_CONTENT;
                title_right_layoutParams.height = LayoutParams.WRAP_CONTENT;
                title_right.setLayoutParams(title_right_layoutParams);
                RelativeLayout.LayoutParams title_jilu_layoutParams = (RelativeLayout.LayoutParams) title_jilu.getLayoutParams();
                title_jilu_layoutParams.width = LayoutParams.WRAP_CONTENT;
                title_jilu_layoutParams.height = LayoutParams.WRAP_CONTENT;
                title_jilu.setLayoutParams(title_jilu_layoutParams);
                // "99" hides both buttons and tags them 0; the other checks compare different
                // strings, so each call applies at most one state.
                if ("99".equals(state)) {
                    title_jilu.setVisibility(View.GONE);
                    title_right.setVisibility(View.GONE);
                    title_jilu.setTag(0);
                    title_right.setTag(0);
                }
                // State "1": a text button for the training record; title_right is hidden but
                // tagged 1 to match.
                if ("1".equals(state)) {
                    title_jilu.setVisibility(View.VISIBLE);

                    title_jilu.setBackgroundResource(0);
                    title_jilu.setText("训练记录");
                    title_jilu.setTag(1);
                    title_right.setTag(1);
                    title_right.setVisibility(View.GONE);
                } else if ("2".equals(state)) {
                    title_jilu.setVisibility(View.VISIBLE);
                    title_jilu.setText("");
                    title_jilu.setBackgroundResource(R.drawable.workcard);
                    title_jilu.setTag(2);
                    title_right.setTag(2);
                    title_right.setVisibility(View.GONE);
                } else if ("3".equals(state)) {
                    title_right.setVisibility(View.VISIBLE);
                    title_jilu.setVisibility(View.VISIBLE);
                    title_right.setBackgroundResource(R.drawable.icon_workpush);
                    title_jilu.setBackgroundResource(R.drawable.workcard);
                    title_jilu.setText("");
                    title_right.setText("");
                    title_jilu.setTag(3);
                    title_right.setTag(3);
                }
                // State "4" sets the raw title again, so the "-undefined" strip above does not
                // apply here. It adds the upload button (tag 88) and a 25dp child switcher (tag
                // 66); for example, at density 2.0 the switcher is 50px.
                if ("4".equals(state)) {
                    title_tv.setText(title);
                    title_jilu.setText("错题上传");
                    title_right.setText(null);
                    title_right.setBackgroundResource(R.drawable.back_select_status);
                    title_jilu.setTag(88);
                    title_right.setTag(66);

                    title_right_layoutParams.width = dp2px(25);
                    title_right_layoutParams.height = dp2px(25);
                    title_right.setLayoutParams(title_right_layoutParams);
                    title_jilu_layoutParams.width = LayoutParams.WRAP_CONTENT;
                    title_jilu_layoutParams.height = LayoutParams.WRAP_CONTENT;
                    title_jilu.setLayoutParams(title_jilu_layoutParams);
                    title_jilu.setVisibility(View.VISIBLE);
                    title_right.setVisibility(View.VISIBLE);
                }
                // State "5" matches "4" except that title_right is hidden, although it still gets
                // tag 66.
                if ("5".equals(state)) {
                    title_tv.setText(title);
                    title_jilu.setText("错题上传");
                    title_right.setText(null);
                    title_right.setBackgroundResource(R.drawable.back_select_status);
                    title_jilu.setTag(88);
                    title_right.setTag(66);

                    title_right_layoutParams.width = dp2px(25);
                    title_right_layoutParams.height = dp2px(25);
                    title_right.setLayoutParams(title_right_layoutParams);
                    title_jilu_layoutParams.width = LayoutParams.WRAP_CONTENT;
                    title_jilu_layoutParams.height = LayoutParams.WRAP_CONTENT;
                    title_jilu.setLayoutParams(title_jilu_layoutParams);
                    title_jilu.setVisibility(View.VISIBLE);
                    title_right.setVisibility(View.GONE);

                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this activity highlights the wrong-question tab again, index 1 in both role
        // layouts.
        if (mCommonTabLayout != null) {
            mCommonTabLayout.setCurrentTab(1);
        }
    }

    /**
     * Builds a new popup on each call, with one 1px divider and one name row per child, each
     * pop_width wide, anchored to the clicked view.
     */
    public void ShowMainPop(OnClickListener onClickListener, View view) {
        View menu = getLayoutInflater().inflate(R.layout.child_select_dialog, null);
        LinearLayout layoutMain = (LinearLayout) menu.findViewById(R.id.layout_main);
        TextView all_child = (TextView) menu.findViewById(R.id.all_child);
        all_child.setVisibility(View.GONE);
        int width = (int) getResources().getDimension(R.dimen.pop_width);
        for (int i = 0; i < chiledList.size(); i++) {
            final String name = chiledList.get(i).getChildname();
            final String sid = chiledList.get(i).getChildid();
            View childLine = View.inflate(NewErrorWorkActivity.this, R.layout.child_item_line, null);
            final TextView childTV = (TextView) View.inflate(NewErrorWorkActivity.this, R.layout.child_item_textview, null);

            LinearLayout.LayoutParams _paramsLine = new LinearLayout.LayoutParams(width, 1);// 分隔线
            layoutMain.addView(childLine, _paramsLine);

            LinearLayout.LayoutParams _paramsTV = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            layoutMain.addView(childTV, _paramsTV);

            // The last row gets the bottom background and the first the top one, with the last
            // check winning. For example, with three children the rows are top, plain and bottom;
            // a single child gets only the bottom style.
            if (i == chiledList.size() - 1) {
                childTV.setBackgroundResource(R.drawable.bottom_popwindow_item_bg);
            } else if (i == 0) {
                childTV.setBackgroundResource(R.drawable.top_popwindow_item_bg);
            } else {
                childTV.setBackgroundResource(R.drawable.popwindow_item_bg);
            }

            if (StringCompat.isNotNull(name)) {
                childTV.setText(name);
            }

            // The row's tag holds the child ID, and the click handler matches on it; a row whose
            // ID is empty gets no tag.
            if (StringCompat.isNotNull(sid)) {
                childTV.setTag(sid);
            }
            // A click dismisses the popup, finds the child whose ID equals the row tag, and
            // updates childSid and childName. It then calls othersudent in the page with ID, buy
            // state and name.
            childTV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (plusPopWindow != null && plusPopWindow.isShowing()) {
                        plusPopWindow.dismiss();
                        plusPopWindow = null;
                    }
                    for (int j = 0; j < chiledList.size(); j++) {
                        if (chiledList.get(j).getChildid().equals(childTV.getTag())) {
                            childSid = chiledList.get(j).getChildid();
                            childName = chiledList.get(j).getChildname();
                            String buyState = "1";
                            // This check uses package type 4 instead of 14: a value of 2 gives
                            // "0", and any other value gives "1".
                            if (UserType.getInstance().childPackageType(childSid, 4) == 2) {
                                buyState = "0";
                            }
                            appView.loadUrl("javascript:othersudent('" + childSid + "','" + buyState + "','" + childName + "')");
                            break;
                        }
                    }
                }
            });
        }
        WindowManager windowManager = NewErrorWorkActivity.this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 屏幕宽度
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // A spec of 0 is UNSPECIFIED mode with size 0, so the menu measures to its natural size,
        // and that size is used for the PopupWindow.
        menu.measure(0, 0);
        plusPopWindow = new PopupWindow(menu, menu.getMeasuredWidth(), menu.getMeasuredHeight());// 大小
        AutoSize.make(720f, 1280f, screenWidth, screenHeight, 200f, 335f);

        plusPopWindow.setFocusable(true);
        // Setting a background drawable lets a touch outside dismiss the popup on older Android
        // releases, together with setOutsideTouchable.
        plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
        plusPopWindow.setOutsideTouchable(true);
        int xoff = (plusPopWindow.getWidth() / 2) - (view.getWidth() / 2);
        int yoff = (view.getHeight() / 2);
        plusPopWindow.update();

        // The x offset puts the popup's right edge 30px past the anchor's right edge. For example,
        // a 300px popup over a 50px anchor gives -(300 - 50 - 30) = -220, and yoff drops it by
        // half the anchor's height.
        plusPopWindow.showAsDropDown(view, -(plusPopWindow.getWidth() - (view.getWidth()) - 30), yoff);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example 25dp at density 1.5 is
     * 37.5 + 0.5 = 38px.
     */
    protected int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Overrides the base view setup. The web view gets id 100, fills its parent and takes the
     * BackgroundColor preference if set (black if unreadable), then asks for focus.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }
}
