/*
 * Hosts a Cordova web view that shows local HTML pages for browsing subject resources. onCreate
 * picks the page and its query string from the intent extras, the PlatfromCompat platform record,
 * and the user's role and cached login data. A share item in the pop-up menu first records in
 * isClassShare whether the target is a class group, then runs getshare() in the page; getShareInfo
 * reads that flag to choose a group or contact picker. Back, from the header button or the key,
 * either runs the page's gohtmlback() or finishes the screen, and onPause calls the page's
 * onPause() function.
 */
package com.calvetro.phonegap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.model.result.login.TeachingInfo;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.view.HelpTipsDialogBox;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SubjectResourceActivity extends BaseCordovaActivity implements OnClickListener {
    /**
     * Every onCreate overwrites this, so it always points at the most recently created screen.
     * setTitle acts on that screen, not necessarily on the one that received the event.
     */
    public static SubjectResourceActivity Instance = null;

   final int REQUEST_CODE = 1;
    WebView systemWebView;
    private LinearLayout linearLayout;
    private LayoutInflater inflater;
    /**
     * Taken from the chat client in onCreate and left null when that client is null; the teacher
     * help button is shown only when it is set. The role branches in onCreate use a separate copy
     * read from Lite.tableCache under _user_login.
     */
    private LoginResult loginResult;
    /**
     * Cache key under which the parent branch reads its list of ChildDetail records.
     */
    private final String formalChildListKey = "formalChildList";
    private RelativeLayout search_tv, helpTips;
    private TextView tvTitle;
    /**
     * Has three uses: the intent extra key for the flag that selects the detail page, the label
     * passed to activityStatistics, and a title text that onCreate and setTitle keep only for iip
     * codes 25 and 925.
     */
    public final static String DATA_INFO = "公共资源";
    PopupWindow plusPopWindow;
    /**
     * Set by the two share menu items before getshare() runs and read by getShareInfo to choose
     * the group picker (true) or the contact picker (false). It keeps its last value between
     * shares.
     */
    private boolean isClassShare;// 是否为班级
    /**
     * Created on the first help click and reused afterwards.
     */
    private HelpTipsDialogBox helpTipsDialogBox;// 帮助提示框

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 调用父类的onCreate()方法
        // Must run before setContentView below, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Instance = this;

        View view = getLayoutInflater().inflate(R.layout.activity_subjectres, null);
        setContentView(view);
        if (LiteChat.chatclient != null) {
            loginResult = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
        }

        search_tv = (RelativeLayout) view.findViewById(R.id.search_tv);
        search_tv.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        // The statistics call is posted to Lite.tasks, and any exception it throws is only
        // printed, so a failure there does not stop screen creation.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics(DATA_INFO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        Intent intent = getIntent();
        // A missing extra defaults to false, which selects the subject index branch instead of the
        // single-resource detail branch.
        Boolean isInfo = intent.getBooleanExtra(DATA_INFO, false); // 是否直接显示其中一条资源

        // Despite the extra's name, this value is sent to the detail page as its presid parameter.
        String data_ID = intent.getStringExtra("url");
        String Title = intent.getStringExtra("title");

        // Fully qualified because this package declares its own UserType enum, which would
        // otherwise hide com.calvetro.UserType and its getInstance.
        if (loginResult != null && com.calvetro.UserType.getInstance().isTeacher()) {
            helpTips = (RelativeLayout) findViewById(R.id.show_help_tips);
            helpTips.setOnClickListener(this);
            helpTips.setVisibility(View.VISIBLE);
        }
        // Same rule as onKeyDown: when the web view has history, the page's gohtmlback() function
        // handles the step back instead of the native history; otherwise the screen closes.
        view.findViewById(R.id.layoutback_re).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appView.canGoBack()) {
                            appView.loadUrl("javascript:gohtmlback()");
                        } else {
                            finish();
                        }
                    }
                }
        );
        // init() runs and the web view is added to body_container only when appView does not exist
        // yet. If it already exists, this code does not place it in the layout.
        if (appView == null) {
            init(); // 初始化CordovaWebView
            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }
        // The cast assumes the Cordova engine is the system web view engine; any other engine view
        // type makes it throw ClassCastException.
        systemWebView = (SystemWebView) appView.getEngine().getView();
        inflater = LayoutInflater.from(this);

        // Detail mode shows one resource with the intent's title and makes the search_tv menu
        // button, which opens the share options, visible.
        if (isInfo) {
            tvTitle.setText(Title);
            search_tv.setVisibility(View.VISIBLE);
            if (StringCompat.isNotNull(data_ID)) {
                PlatfromItem __platformItem = PlatfromCompat.data();
                String urlapi = null;
                if (__platformItem != null) {
                    urlapi = __platformItem.getResource_addr();
                    if (urlapi != null && urlapi.contains("http://")) {
                        urlapi = urlapi.replace("http://", "");
                    }
                }

                loadUrl("file:///android_asset/wwwSubjectResource/detail.html?presid=" + data_ID + "&title=1&urlapi=" + urlapi);
            } else {
                tvTitle.setText(DATA_INFO);
                loadUrl("file:///android_asset/wwwSubjectResource/detail.html");
            }
        } else {
            // Index mode: only iip codes 25 and 925 keep the DATA_INFO title, and all other codes
            // get the other title. The share menu button is hidden here.
            if ("25".equals(com.calvetro.UserType.getInstance().getIip()) || "925".equals(com.calvetro.UserType.getInstance().getIip())) {
                tvTitle.setText(DATA_INFO);
            } else {
                tvTitle.setText("学科资源");

            }
            search_tv.setVisibility(View.GONE);

            PlatfromItem __platformItem = PlatfromCompat.data();
            String iipx = __platformItem != null ? __platformItem.getIiprefix() : null;//从端台获取到的iip前缀

            // Here urlapi starts empty instead of null. getResource_addr can still return null,
            // though, and it would then appear as null in the URL.
            String urlapi = "";
            if (__platformItem != null) {
                urlapi = __platformItem.getResource_addr();
            }
            if (urlapi != null && urlapi.contains("http://")) {
                urlapi = urlapi.replace("http://", "");
            }

            // Prefixes 836 and 9836 get query strings that depend on the role. Any other prefix
            // goes to the final else, which builds the teacher-style subject list whatever the
            // role.
            if ("836".equals(iipx) || "9836".equals(iipx)) {
                if (com.calvetro.UserType.getInstance().isTeacher()) {
                    // This local variable reads the cached login and shadows the field. When the
                    // cache has no entry, this branch loads no page.
                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    if (loginResult != null) {
                        List<TeachingInfo> teachingInfo = loginResult.getTeachingInfo();
                        if (teachingInfo != null && teachingInfo.size() > 0) {
                            JSONArray jsonArray = new JSONArray();
                            for (TeachingInfo _te : teachingInfo) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("grade", _te.getGradenum());
                                jsonObject.put("subject", _te.getKccode());
                                jsonObject.put("version", _te.getVersionid());
                                if (__platformItem != null) {
                                    jsonObject.put("urlapi", __platformItem.getResource_addr());
                                }
                                jsonArray.add(jsonObject);
                            }
                            String jsonData = jsonArray.toString();
                            Lite.logger.d("SubjectResourceActivity", jsonData);
                            // The JSON text is appended to the query as it is. An empty or missing
                            // teaching list falls through to a page that gets only urlapi.
                            loadUrl("file:///android_asset/wwwSubjectResource/index.html?subject=" + jsonData + "&state=1&usertype=" + "teacher" + "&urlapi=" + urlapi);
                        } else {
                            loadUrl("file:///android_asset/wwwSubjectResource/index.html?urlapi=" + urlapi);
                        }
                    }
                } else if (com.calvetro.UserType.getInstance().isParent()) {
                    String usertype = "parents";
                    String state = "0";
                    List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
                    boolean isBuy = false;
                    boolean isTYBuy = false;
                    // state becomes "1" if any child has childPackageType 1 or 3 for function 11,
                    // and stays "0" otherwise. The loop stops at the first type-1 child; a type-3
                    // match keeps scanning.
                    if (chiledList != null && chiledList.size() > 0) {
                        for (ChildDetail childDetail : chiledList) {
                            if (com.calvetro.UserType.getInstance().childPackageType(childDetail.getChildid(), 11) == 1) {
                                isBuy = true;
                                break;
                            }
                            if (com.calvetro.UserType.getInstance().childPackageType(childDetail.getChildid(), 11) == 3) {
                                isTYBuy = true;
                            }
                        }
                    }
                    if (isBuy) {
                        state = "1";
                    } else if (isTYBuy) {
                        state = "1";
                    }
                    // Parents always send grade 1 with subject 14 and version 28. Grade goes in as
                    // a number here, while the student branch sends it as a string.
                    String subjectName = "14";
                    String versionId = "28";
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("grade", 1);
                    jsonObject.put("subject", subjectName);
                    jsonObject.put("version", versionId);
                    if (__platformItem != null) {
                        jsonObject.put("urlapi", __platformItem.getResource_addr());
                    }
                    jsonArray.add(jsonObject);

                    loadUrl("file:///android_asset/wwwSubjectResource/index.html?state=" + state + "&subject="
                            + jsonArray.toJSONString() + "&usertype=" + usertype + "&urlapi="
                            + urlapi);
                } else if (com.calvetro.UserType.getInstance().isStudent()) {
                    // Grade defaults to 1 and is replaced by the cached user's grade number only
                    // when both the login and its user detail are present.
                    int grade = 1;
                    String usertype = "student";
                    String state;

                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    if (loginResult != null) {
                        if (loginResult.getUserDetail() != null)
                            grade = loginResult.getUserDetail().getGradenum();
                    }
                    // state is "0" only when getUserFunctionType(11) returns 2; any other value,
                    // such as 1 or 3, gives "1".
                    if (com.calvetro.UserType.getInstance().getUserFunctionType(11) == 2) {
                        state = "0";
                    } else {
                        state = "1";
                    }

                    String subjectName = "14";
                    String versionId = "28";

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("grade", String.valueOf(grade));
                    jsonObject.put("subject", subjectName);
                    jsonObject.put("version", versionId);
                    if (__platformItem != null) {
                        jsonObject.put("urlapi", __platformItem.getResource_addr());
                    }
                    jsonArray.add(jsonObject);
                    loadUrl("file:///android_asset/wwwSubjectResource/index.html?state=" + state + "&subject="
                            + jsonArray.toJSONString() + "&usertype=" + usertype + "&urlapi="
                            + urlapi);
                } else {
                    // A role that is neither teacher, parent nor student gets the index page with
                    // only urlapi.
                    loadUrl("file:///android_asset/wwwSubjectResource/index.html?urlapi=" + urlapi);
                }
            } else {
                // Same subject list as the 836 teacher branch, applied to every role. Again, no
                // page loads when no login is cached.
                LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                if (loginResult != null) {
                    List<TeachingInfo> teachingInfo = loginResult.getTeachingInfo();
                    if (teachingInfo != null && teachingInfo.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (TeachingInfo _te : teachingInfo) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("grade", _te.getGradenum());
                            jsonObject.put("subject", _te.getKccode());
                            jsonObject.put("version", _te.getVersionid());
                            if (__platformItem != null) {
                                jsonObject.put("urlapi", __platformItem.getResource_addr());
                            }
                            jsonArray.add(jsonObject);
                        }
                        String jsonData = jsonArray.toString();
                        Lite.logger.d("SubjectResourceActivity", jsonData);
                        loadUrl("file:///android_asset/wwwSubjectResource/index.html?subject=" + jsonData + "&state=1&usertype=" + "teacher" + "&urlapi=" + urlapi);
                    } else {
                        loadUrl("file:///android_asset/wwwSubjectResource/index.html?urlapi=" + urlapi);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results with REQUEST_CODE are handled, and only RESULT_OK acts on them: it opens
        // TaoCanActivity by class name and finishes this screen, so back does not return here.
        if (REQUEST_CODE == requestCode) {
            switch (resultCode) {
                case RESULT_OK:
                    Intent intenttalent = new Intent();
                    intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
                    startActivity(intenttalent);
                    finish();
                    break;
            }
        }
    }

    private void initWebView() {
        systemWebView.getSettings().setJavaScriptEnabled(true);
        WebViewClient wvcclient = new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebSettings webSettings = view.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        systemWebView.setWebViewClient(wvcclient);
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. A DATA_INFO title
     * is shown unchanged only for iip codes 25 and 925, as in onCreate; other titles are shown as
     * given.
     */
    public void setTitle(final String title, String ishelp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvTitle != null) {
                    if (DATA_INFO.equals(title)) {
                        if ("25".equals(com.calvetro.UserType.getInstance().getIip()) || "925".equals(com.calvetro.UserType.getInstance().getIip())) {
                            tvTitle.setText(title);
                        } else {
                            tvTitle.setText("学科资源");
                        }
                    } else {
                        tvTitle.setText(title);
                    }
                }
                // ishelp "1" shows the menu button and rebinds its click to Instance. Any other
                // value, including null, hides it.
                if ("1".equals(ishelp)) {
                    if (search_tv != null) {
                        search_tv.setVisibility(View.VISIBLE);
                        search_tv.setOnClickListener(Instance);
                    }
                } else {
                    if (search_tv != null) {
                        search_tv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Parses the resource JSON and wraps it in a type-100 ChatMessage, then opens a picker with
     * it. With isClassShare it opens SelectGroupActivity with groupType 1 and marks the message as
     * a room message; otherwise it opens SelectContactActivity. Missing keys give null fields that
     * are passed on as they are.
     */
    public void getShareInfo(String content) {
        JSONObject jsonObject = JSON.parseObject(content);
        String title = jsonObject.getString("title");//资源名称
        String picurl = jsonObject.getString("picurl");//资源缩略图地址
        String intro = jsonObject.getString("intro");// 资源描述
        String presid = jsonObject.getString("presid");//资源地址

        Intent intentNext = new Intent();
        ChatMessage _msg = new ChatMessage();
        if (isClassShare) {
            intentNext.putExtra("groupType", 1);// 班级群体
            intentNext.setClassName(
                    getPackageName(),
                    "com.calvetro.iischool.ui.SelectGroupActivity");
            _msg.setIsRoom(true);
        } else {
            intentNext.setClassName(getPackageName(), "com.calvetro.iischool.ui.SelectContactActivity");
            _msg.setIsRoom(false);
        }
        // The message body holds only the title plus the fixed res_type 1 and origin_type markers.
        // The other resource fields go into ChatMessage's URL and path setters below.
        JSONObject shareObject = new JSONObject();
        shareObject.put("title", title);
        shareObject.put("res_type", 1);
        shareObject.put("origin_type", "MyResourceType");
        _msg.setMsg(shareObject.toJSONString());
        _msg.setMsg_type(100);// 我的资源在线资源MyResourceType  100
        _msg.setRemoteUrl(presid);//资源地址
        _msg.setRemoteMinUrl(intro);// 资源描述
        _msg.setFile_path(picurl);//资源缩略图地址

        // putExtra accepts the message only because ChatMessage is Serializable or Parcelable, so
        // it must stay one of those.
        intentNext.putExtra("object", _msg);
        startActivity(intentNext);
    }

    /**
     * One handler serves the menu button, both share items and the help button. A tap on search_tv
     * while the pop-up is showing dismisses it and drops the reference; otherwise it builds a new
     * one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_tv) {
            if (plusPopWindow != null && plusPopWindow.isShowing()) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            } else {
                ShowMainPop(this, v);
            }
        } else if (v.getId() == R.id.shareclass_tv) {
            // The flag has to be set before getshare() runs so that a later getShareInfo call
            // picks the class group picker. The pop-up then closes.
            isClassShare = true;
            appView.loadUrl("javascript:getshare()");
            if (plusPopWindow != null) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            }
        } else if (v.getId() == R.id.sharefriend_tv) {
            isClassShare = false;
            appView.loadUrl("javascript:getshare()");
            if (plusPopWindow != null) {
                plusPopWindow.dismiss();
                plusPopWindow = null;
            }
        } else if (v.getId() == R.id.show_help_tips) {
            showHelpTipsDialog();
        }

    }

    /**
     * 帮助弹框
     */
    private void showHelpTipsDialog() {
        // Built once and reused. The confirm listener is attached again on every show.
        if (helpTipsDialogBox == null) {
            helpTipsDialogBox = new HelpTipsDialogBox(this, "海量资源，任性学", "\t\t\t\t资源覆盖K12教育全学科，有助于学生学习，教师教学。", R.style.defaultTheme);
        }
        helpTipsDialogBox.setOnConfirmButtonClickListener(new HelpTipsDialogBox.OnConfirmButtonClickListener() {
            @Override
            public void onConfirmClick(boolean isConfirm) {
                helpTipsDialogBox.cancel();
                // A confirm opens the help and feedback screen. The dialog is cancelled first in
                // both cases.
                if (isConfirm) {
                    Intent intent = new Intent();
                    intent.setClassName(SubjectResourceActivity.this, "com.calvetro.iischool.ui.HelpAndFeedbackActivity");
                    startActivity(intent);
                } else {
                    helpTipsDialogBox.dismiss();
                }
            }
        });
        helpTipsDialogBox.show();
    }

    /**
     * 右上角弹框
     */
    @SuppressLint("InflateParams")
    public void ShowMainPop(OnClickListener onlistener, View tvPlus) {
        // Inflates a new menu on each call and replaces plusPopWindow, with both share items wired
        // to the given listener. Being focusable, outside-touchable and having a background lets
        // an outside tap or back close it. An outside dismiss leaves the reference set with
        // isShowing false, so the next button tap builds a new pop-up.
        View view = inflater.inflate(R.layout.show_pop_subjectres, null);
        // 初始化item主页面
        TextView shareclass = (TextView) view.findViewById(R.id.shareclass_tv);
        shareclass.setOnClickListener(onlistener);
        TextView sharefriend = (TextView) view.findViewById(R.id.sharefriend_tv);
        sharefriend.setOnClickListener(onlistener);
        plusPopWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plusPopWindow.setFocusable(true);
        plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
        plusPopWindow.setOutsideTouchable(true);
        // 获取xoff
        int xpos = plusPopWindow.getWidth() / 2 - tvPlus.getWidth() / 2;
        // xoff,yoff基于anchor的左下角进行偏移。
        plusPopWindow.update();
        // Shown below the anchor and raised by a fifth of its height; a 100 px tall button moves
        // it up 20 px.
        plusPopWindow.showAsDropDown(tvPlus, 0, -(tvPlus.getHeight() / 5));
    }

    /**
     * Sizes the Cordova view to fill its parent and applies the BackgroundColor preference only
     * when it is present; otherwise no background is set. requestFocusFromTouch then gives the web
     * view focus.
     */
    @Override
    protected void createViews() {
        // Why are we setting a constant as the ID? This should be investigated
        appView.getView().setId(100);
        appView.getView().setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        );

        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is always consumed: the page steps back through gohtmlback() or the screen
        // finishes. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appView.canGoBack()) {
                appView.loadUrl("javascript:gohtmlback()");
            } else {
                finish();
            }
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under PageResource; onPause ends it under the same name so the pair
        // matches.
        MobclickAgent.onPageStart("PageResource"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageResource");//统计页面
        // Runs the page's onPause() JavaScript function after the base class has paused.
        appView.loadUrl("javascript:onPause()");
    }

}
