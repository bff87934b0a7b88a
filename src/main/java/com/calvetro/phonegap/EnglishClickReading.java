/*
 * Hosts an English click-reading web page from bundled assets and tells it the API base, user id,
 * IINum and user type through query parameters. Teachers and students load the page once, using
 * the cached login record. Parents load it for the first child in the cached formal child list.
 * When there is more than one child, a parent can switch children from a popup placed under the
 * toolbar, which reloads the page. The header back area hands navigation to the page's
 * gohtmlback(), and setTitle changes the header text from any thread.
 */
package com.calvetro.phonegap;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.support.view.LibToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EnglishClickReading extends BaseCordovaActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created screen; this class never clears it.
     */
    public static EnglishClickReading Instance;
    private LinearLayout bodyLayout;
    private PlatfromItem platfromItem;
    private LoginResult loginResult;
    private TextView tvTitle;
    private RelativeLayout toolbar, childScreening;
    private TextView childName;
    /**
     * onClick treats a non-null value as an open popup; it is set to null whenever the popup is
     * dismissed through the button or a child row.
     */
    PopupWindow childSwitchPopWindow;
    /**
     * Table-cache key of the parent's child list, read in initChildData.
     */
    private final String formalChildListKey = "formalChildList";

    /**
     * Replaced wholesale by initChildData; its order sets both the default child (index 0) and the
     * order of rows in the popup.
     */
    private List<ChildDetail> chiledList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The statistics call runs on the task pool, and any failure is only logged.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("英语点读");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Instance = this;
        // Platform and login data are read once here; without platform data, loadReadingData loads
        // nothing.
        platfromItem = PlatfromCompat.data();
        loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");

        View view = getLayoutInflater().inflate(R.layout.activity_english_click_reading, null);
        setContentView(view);
        bodyLayout = (LinearLayout) this.findViewById(R.id.body_container);
        view.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handed to the page's gohtmlback(); this handler never finishes the
                // activity itself.
                appView.loadUrl("javascript:gohtmlback()");
            }
        });
        tvTitle = (TextView) view.findViewById(R.id.title_tv);

        // init() creates appView and runs createViews; the view is attached to body_container only
        // when appView did not already exist.
        if (appView == null) {
            init();
            bodyLayout.addView(appView.getView());
        }
        // The child-switch views are looked up only for parents, so toolbar, childScreening and
        // childName stay null for other users.
        if (com.calvetro.UserType.getInstance().isParent()) {
            toolbar = (RelativeLayout) this.findViewById(R.id.toolbar);
            childScreening = (RelativeLayout) this.findViewById(R.id.child_screening);
            childScreening.setOnClickListener(this);
            childName = (TextView) this.findViewById(R.id.child_name);
            initChildData();
        } else {
            // A missing login record leaves the id and IINum empty, and a user who is neither
            // teacher nor student gets an empty usertype.
            String userId = "";
            String userIINum = "";
            String usertype = "";
            if (null != loginResult) {
                userId = loginResult.getSid();
                userIINum = loginResult.getChatUserid();
            }
            if (com.calvetro.UserType.getInstance().isTeacher()) {
                usertype = "teacher";
            } else if (com.calvetro.UserType.getInstance().isStudent()) {
                usertype = "student";
            }
            loadReadingData(userId, userIINum, usertype);
        }
    }

    private void initChildData() {
        // Unchecked cast of the cached object; an absent or empty list shows a failure toast and
        // leaves the page unloaded.
        chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
        if (chiledList == null || chiledList.size() == 0) {
            LibToastUtils.showToast(this, "获取孩子信息失败");
            return;
        }
        String userId = "";
        String userIINum = "";

        ChildDetail currentChildDetail = chiledList.get(0);
        userId = currentChildDetail.getChildid();
        userIINum = currentChildDetail.getIinum();
        // The picker button and name label appear only with two or more children; a single child
        // loads without them.
        if (chiledList.size() > 1) {
            childScreening.setVisibility(View.VISIBLE);
            childName.setVisibility(View.VISIBLE);
            if (currentChildDetail.getChildname() != null) {
                childName.setText(currentChildDetail.getChildname());
            }
        }
        // A child always opens the page with usertype student.
        loadReadingData(userId, userIINum, "student");
    }

    /**
     * Values are concatenated without URL encoding, e.g. userId 42 and IINum 7 give
     * index.html?urlapi=<api base>&userId=42&IINum=7&usertype=student.
     */
    private void loadReadingData(String userId, String userIINum, String usertype) {
        if (null != platfromItem) {
            loadUrl("file:///android_asset/englishClickReading/index.html?" +
                    "urlapi=" + platfromItem.getInterfaceurl_java() +
                    "&userId=" + userId +
                    "&IINum=" + userIINum +
                    "&usertype=" + usertype);
        }
    }

    /**
     * The text is set on the UI thread, so callers may be on any thread.
     */
    public void setTitle(final String title) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
            }
        });
    }


    /**
     * Cordova view hook: gives the web view the fixed id 100, makes it fill its parent, applies
     * the BackgroundColor preference when one is set, and requests focus.
     */
    @Override
    protected void createViews() {
        appView.getView().setId(100);
        appView.getView().setLayoutParams(
                new FrameLayout.LayoutParams(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT));

        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = this.preferences.getInteger("BackgroundColor",
                    Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        // The picker button toggles: it closes an open popup, and otherwise builds a new one.
        if (v.getId() == R.id.child_screening) {
            if (childSwitchPopWindow != null) {
                childSwitchPopWindow.dismiss();
                childSwitchPopWindow = null;
            } else {
                showChildSwitchPopWindow();
            }
        }
    }

    /**
     * Builds one text row per child, each preceded by a 1-pixel divider of pop_width, and picks
     * the row background by position; the last-row check runs first, so a lone child gets the
     * bottom style.
     */
    private void showChildSwitchPopWindow() {
        View menu = getLayoutInflater().inflate(R.layout.child_select_dialog, null);
        LinearLayout layoutMain = (LinearLayout) menu.findViewById(R.id.layout_main);
        TextView allChild = (TextView) menu.findViewById(R.id.all_child);
        // The all-children entry is hidden because the page always shows exactly one child.
        allChild.setVisibility(View.GONE);

        int width = (int) getResources().getDimension(R.dimen.pop_width);
        for (int i = 0; i < chiledList.size(); i++) {
            String name = chiledList.get(i).getChildname();
            String sid = chiledList.get(i).getChildid();
            View childLine = android.view.View.inflate(this, R.layout.child_item_line, null);
            final TextView childTV = (TextView) android.view.View.inflate(this, R.layout.child_item_textview, null);

            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(width, 1);
            layoutMain.addView(childLine, paramsLine);

            LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutMain.addView(childTV, paramsTV);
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
            if (StringCompat.isNotNull(sid)) {
                // The child id is stored as the row's tag and matched back against the list on
                // click; a row with an empty id gets no tag.
                childTV.setTag(sid);
            }
            childTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChildDetail currentChildDetail = null;
                    // The whole list is scanned, so if two children share an id the last one wins.
                    for (int j = 0; j < chiledList.size(); j++) {
                        if (chiledList.get(j).getChildid().equals(childTV.getTag())) {
                            currentChildDetail = chiledList.get(j);
                        }
                    }
                    String userId = "";
                    String userIINum = "";

                    userId = currentChildDetail.getChildid();
                    userIINum = currentChildDetail.getIinum();
                    if (currentChildDetail.getChildname() != null) {
                        childName.setText(currentChildDetail.getChildname());
                    }
                    // Reloads the page for the chosen child before closing the popup.
                    loadReadingData(userId, userIINum, "student");
                    if (childSwitchPopWindow != null) {
                        childSwitchPopWindow.dismiss();
                        childSwitchPopWindow = null;
                    }
                }
            });
        }
        childSwitchPopWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        childSwitchPopWindow.setOutsideTouchable(true);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame gives the status bar height, so the popup sits 10 px from
        // the right edge, just below the status bar and toolbar.
        int statusBarHeight = frame.top;
        childSwitchPopWindow.showAtLocation(bodyLayout, Gravity.TOP | Gravity.RIGHT, 10, statusBarHeight + toolbar.getHeight());
    }
}
