/*
 * Shows the bundled cloud-drive page in a Cordova web view, with a child switcher and an order
 * hint for parents. onCreate sets the hint texts by iip and role, creates the web view, and for a
 * logged-in parent reads the cached child list and takes the first child. It then loads the page
 * with the login sid. Picking a child from the popup either reloads the page with that child's id
 * or swaps the page for the order hint, depending on the child's package id. The order button and
 * a REQUEST_CODE result both open TaoCanActivity with the current childSid. showOrHideOrderLayout
 * keeps the hint and the web container from showing together.
 */
package com.calvetro.phonegap;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SkyDriveActivity extends BaseCordovaActivity implements View.OnClickListener {
    /**
     * Cached login read at the start of onCreate; when it is null the parent path is skipped.
     */
    LoginResult loginResult;
    /**
     * resDowload and javaInter are filled only when platform data exists and are reused for every
     * child reload. If they are null, they are concatenated into the URL as null.
     */
    String resDowload;
    String javaInter;
    /**
     * Non-null exactly while the switcher popup is open; onClick treats it as an open/closed
     * toggle.
     */
    PopupWindow childSwitchPopWindow;
    RelativeLayout titleLayout;
    RelativeLayout childScreening;
    LinearLayout childOrderHint;
    LinearLayout bodyContainer;
    PlatfromItem platfromItem;
    /**
     * Assigned only inside the login check in onCreate, so it stays false without a cached login.
     */
    boolean isParent = false;
    private TextView hintContentBottomTV;
    private TextView hintContentTopTV;
    private ChildDetail currentChildDetail;
    private TextView orderBtn;
    /**
     * Starts empty and holds the id of the selected child. It is the childId extra sent to
     * TaoCanActivity, so it is still "" when no child has been chosen.
     */
    private String childSid = "";
    /**
     * onActivityResult opens the package page only for this request code together with RESULT_OK.
     */
    final int REQUEST_CODE = 1;
    private final String formalChildListKey = "formalChildList";
    /**
     * Starts as an empty list, but initChildData may replace it with null from the cache; onClick
     * checks for both cases.
     */
    private List<ChildDetail> chiledList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.skydrive_activity, null);
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        setContentView(view);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("网盘");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        titleLayout = (RelativeLayout) view.findViewById(R.id.toolbar);
        childScreening = (RelativeLayout) view.findViewById(R.id.child_screening);
        // The child switcher starts hidden, but its click handler is wired anyway.
        childScreening.setVisibility(View.GONE);
        childScreening.setOnClickListener(this);
        // These lookups go through the activity rather than the inflated view; they work because
        // setContentView has already attached that view.
        childOrderHint = (LinearLayout) findViewById(R.id.orderHint);
        hintContentBottomTV = (TextView) findViewById(R.id.hint_content_bottom);
        hintContentTopTV = (TextView) findViewById(R.id.hint_content_top);

        // Hint texts depend on iip: "836" and "9836" get student- or parent-specific wording,
        // "845" gets one wording for every role, and any other iip keeps the layout's text.
        if ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip())) {

            if (UserType.getInstance().isStudent()) {
                hintContentTopTV.setText("该功能需要通知家长订购");
                hintContentBottomTV.setText("智慧教育和校园套餐 ");
            } else if (UserType.getInstance().isParent()){
                hintContentTopTV.setText("该功能需要为孩子订购");
                hintContentBottomTV.setText("智慧教育和校园套餐 ");
            }
        } else if ("845".equals(UserType.getInstance().getIip())){
            hintContentTopTV.setText("该功能需要登录到广西和教育");
            hintContentBottomTV.setText("订购“课堂直播”套餐");
        }
        orderBtn = (TextView) findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(this);

        view.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appView.canGoBack()) {
                    appView.backHistory();
                } else {
                    finish();
                }
            }
        });

        // The web view is created only once and added into body_container; createViews sets its id
        // and size.
        if(appView == null){
            init();
            bodyContainer = (LinearLayout) view.findViewById(R.id.body_container);
            bodyContainer.addView(appView.getView());
        }

        // the parent role is only taken into account for a logged-in user
        if (loginResult != null && (isParent = UserType.getInstance().isParent())) {
            // Selects the first cached child, so childSid is set before the user opens the
            // switcher.
            initChildData();
        }

        // Shows the web container and hides the order hint at start, whatever the first child's
        // package is.
        showOrHideOrderLayout(false);

        platfromItem = PlatfromCompat.data();
        // Without platform data nothing is loaded. Parents, teachers and students load the same
        // URL with the login sid, not the child's sid, and users with none of these roles load
        // nothing.
        if (platfromItem != null) {
            resDowload = platfromItem.getRes_download();
            // Reads the login cache a second time, so userId is null and is concatenated as null
            // when no login is cached.
            LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
            String userId = null;
            if (result != null){
                userId = result.getSid();
            }
            javaInter = platfromItem.getInterfaceurl_java();
            if (isParent) {
                loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + userId + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
            } else if (UserType.getInstance().isTeacher()) {
                loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + userId + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
            } else if (UserType.getInstance().isStudent()) {
                loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + userId + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE:
                // Any result code other than RESULT_OK is ignored. On success the package page
                // opens for the child currently held in childSid.
                switch (resultCode){
                    case RESULT_OK:
                        Intent intenttalent = new Intent();
                        intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
                        intenttalent.putExtra("childId",childSid);
                        startActivity(intenttalent);
                        break;
                }
        }
    }

    private void initChildData() {
        // The cached value is cast without a check and is null when the key is absent. An empty or
        // null list leaves currentChildDetail unset and childSid as "".
        chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
        if ((chiledList != null && chiledList.size() > 0)) {
            currentChildDetail = chiledList.get(0);
            childSid = currentChildDetail.getChildid();
        }
    }

    private void showChildSwitchPopWindow() {
        View menu = getLayoutInflater().inflate(R.layout.child_switch_popwindow, null);
        TextView childOne = (TextView) menu.findViewById(R.id.child_one);
        TextView childTwo = (TextView) menu.findViewById(R.id.child_two);
        TextView childThree = (TextView) menu.findViewById(R.id.child_three);
        // Labels are shown and wired only for existing children. Indexes 0 and 1 fill the first
        // two labels, and every index from 2 upward writes the third label, so with more than
        // three children it ends up showing the last one.
        for (int i = 0; i < chiledList.size(); i++){
            if (i == 0){
                childOne.setText(chiledList.get(i).getChildname());
                childOne.setVisibility(View.VISIBLE);
                childOne.setOnClickListener(this);
            } else if(i == 1){
                childTwo.setText(chiledList.get(i).getChildname());
                childTwo.setVisibility(View.VISIBLE);
                childTwo.setOnClickListener(this);
            } else {
                childThree.setText(chiledList.get(i).getChildname());
                childThree.setVisibility(View.VISIBLE);
                childThree.setOnClickListener(this);
            }
        }
        childSwitchPopWindow = new PopupWindow(menu , ActionBar.LayoutParams.WRAP_CONTENT , ActionBar.LayoutParams.WRAP_CONTENT);
        // The popup sizes to its content, and outside touches are enabled so tapping elsewhere can
        // close it.
        childSwitchPopWindow.setOutsideTouchable(true);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is taken as the status bar height. The popup sits 10 px from the
        // right edge and just below the title bar; for example, a top of 48 and a title height of
        // 96 place it at y = 144.
        int  statusBarHeight        = frame.top;
        childSwitchPopWindow.showAtLocation(bodyContainer, Gravity.TOP | Gravity.RIGHT,10,titleLayout.getHeight() + statusBarHeight);
    }

    @Override
    protected void createViews() {
        // Gives the web view id 100 and makes it fill its parent. The BackgroundColor preference
        // is applied only when set, and the view takes focus for touch input.
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.child_screening) {
            // A second tap on the switcher closes an open popup instead of opening another one.
            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            } else {
                // With no cached children a toast is shown and no popup opens.
                if (chiledList == null || chiledList.size() == 0){
                    LibToastUtils.showToast(this, "暂无孩子信息");
                    return;
                }
                showChildSwitchPopWindow();
            }
        } else if (v.getId() == R.id.child_one) {
            // The chosen child becomes current, so the order button and the activity result both
            // use its id.
            currentChildDetail = chiledList.get(0);
            childSid = currentChildDetail.getChildid();
            String taoCanType = currentChildDetail.getUserpackageid();
            // A package id that is null, "0" or "5" shows the order hint. Any other id shows the
            // drive and reloads it for that child.
            if (taoCanType != null && !taoCanType.equals("0") && !taoCanType.equals("5")) {
                if (taoCanType.equals("08")) {
                    showOrHideOrderLayout(false);
                    loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + childSid + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
                } else {
                    showOrHideOrderLayout(false);
                    loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + childSid + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
                }
            } else {
                showOrHideOrderLayout(true);
            }
            // The popup is closed and cleared after a choice, so the next switcher tap opens it
            // fresh.
            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }
        } else if (v.getId() == R.id.child_two) {
            // Same package rule as the first child: null, "0" or "5" shows the order hint, and any
            // other id reloads the drive with this child's id.
            currentChildDetail = chiledList.get(1);
            childSid = currentChildDetail.getChildid();
            String taoCanType = currentChildDetail.getUserpackageid();
            if (taoCanType != null && !taoCanType.equals("0") && !taoCanType.equals("5")) {
                showOrHideOrderLayout(false);
                loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + childSid + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
            } else {
                showOrHideOrderLayout(true);
            }
            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }
        } else if (v.getId() == R.id.child_three) {
            // The third label always selects index 2 of the list.
            currentChildDetail = chiledList.get(2);
            childSid = currentChildDetail.getChildid();
            String taoCanType = currentChildDetail.getUserpackageid();
            if (taoCanType != null && !taoCanType.equals("0") && !taoCanType.equals("5")) {
                showOrHideOrderLayout(false);
                loadUrl("file:///android_asset/wwwSkyDrive/index.html?" + "userid=" + childSid + "&apiurl=" + javaInter + "&resourceurl=" + resDowload);
            } else {
                showOrHideOrderLayout(true);
            }
            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            }
        } else if (v.getId() == R.id.order_btn) {
            // Opens TaoCanActivity by class name with the current childSid, which is "" when no
            // child has been chosen.
            Intent intent = new Intent();
            intent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
            intent.putExtra("childId", childSid);
            startActivity(intent);
        }
    }

    private void showOrHideOrderLayout(boolean isShouldOrder){
        // Each view is null-checked so the method is safe to call before the lookups. Showing the
        // hint hides the web container, and hiding the hint shows it again.
        if (childOrderHint != null){
            if (isShouldOrder){
                childOrderHint.setVisibility(View.VISIBLE);
            } else {
                childOrderHint.setVisibility(View.GONE);
            }
        }
        if (bodyContainer != null){
            if (isShouldOrder){
                bodyContainer.setVisibility(View.GONE);
            } else {
                bodyContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
