/*
 * Hosts a Cordova web page from the app's assets that shows a green-energy figure, and passes the
 * user's identity and server addresses to it as query parameters built in onCreate. onCreate sets
 * the static Instance, builds the web view through init() and wires the header before loadUrl,
 * because native controls then drive the page's JavaScript: the back area calls goback() and the
 * ranking button calls goranklist(). setTitle and gosharefn are public entry points that move
 * their work onto the UI thread. setTitle stores a status string that the back handler reads, and
 * gosharefn screenshots the window and passes the file to showShare.
 */
package com.calvetro.phonegap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.kizna.html.HTMLParser;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EnergyActivity extends BaseCordovaActivity implements View.OnClickListener {
    private TextView tvTitle;
    /**
     * Published statically so code outside the activity can reach setTitle and gosharefn;
     * onDestroy clears it only if it still points here.
     */
    public static EnergyActivity Instance;
    private LinearLayout linearLayout;
    private TextView btn_tv;
    /**
     * Written by setTitle and read by the back area: when it is "1", back closes the activity
     * directly, and any other value hands back navigation to the page.
     */
    String status = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Instance = this;
        View view = this.getLayoutInflater().inflate(R.layout.activity_playvideoid, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        // Defaults to 1 when the launching intent has no numValue, and goes unchanged into the
        // page URL.
        int numValue = getIntent().getIntExtra("numValue",1);
        // The statistics call runs on the task pool, off the UI thread; any failure is only logged
        // and does not stop the screen from opening.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("绿色能量");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_tv = (TextView) view.findViewById(R.id.screen_tv);
        // Reuses the layout's screen_tv as a text-only ranking-list button; the cast assumes its
        // parent is a RelativeLayout, and the size is reset to wrap content with the background
        // removed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_tv.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        btn_tv.setLayoutParams(layoutParams);
        btn_tv.setVisibility(View.VISIBLE);
        btn_tv.setBackgroundResource(0);
        btn_tv.setText("排行榜");
        btn_tv.setTextColor(Color.BLACK);
        btn_tv.setOnClickListener(this);
        setContentView(view);

        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the screen at once only when the page has reported status "1";
                // otherwise the page's goback() decides what going back means.
                if ("1".equals(status)) {
                    EnergyActivity.this.finish();
                } else {
                    appView.loadUrl("javascript:goback()");
                }
            }
        });
        // init() creates appView and runs createViews; the view is attached to body_container only
        // when appView did not already exist.
        if (appView == null) {
            init();
            linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
            linearLayout.addView(appView.getView());
        }

        // Everything that builds the page URL runs inside one try, so any exception skips loadUrl
        // and no page is loaded.
        try {
            PlatfromItem platfromItem = PlatfromCompat.data();
            String javaurl = null;
            String resdown = null;
            if (platfromItem != null) {
                javaurl = platfromItem.getInterfaceurl_java();
                resdown = platfromItem.getRes_download();
            }
            if (StringCompat.isNotNull(javaurl) && javaurl.contains("http://")) {
                javaurl = javaurl.replace("http://", "");
            }

            if (StringCompat.isNotNull(resdown) && resdown.contains("http://")) {
                resdown = resdown.replace("http://", "");
            }

            String nameHead = null;
            String h_IInum = null;
            String h_SchoolID = null;
            String UserID = null;
            String iconHead = null;
            // Occupation code sent to the page: students and parents map to 2, and teachers or any
            // other user keep 1.
            int occupation = 1;

            if (com.calvetro.UserType.getInstance().isStudent()) {
                occupation = 2;
            } else if (com.calvetro.UserType.getInstance().isTeacher()) {
                occupation = 1;
            } else if (com.calvetro.UserType.getInstance().isParent()) {
                occupation = 2;
            }

            // Parents are identified by the child details passed in the intent, and everyone else
            // by the cached login record under _user_login; with no such record every identity
            // field stays null and is written into the URL as the text "null".
            if (com.calvetro.UserType.getInstance().isParent()) {
                nameHead = getIntent().getStringExtra("childName");
                try {
                    // URL-encoding keeps spaces, & or non-ASCII characters in the name from
                    // breaking the query string; a null childName makes encode throw, which is
                    // caught here and leaves nameHead null.
                    nameHead = URLEncoder.encode(nameHead, "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                h_IInum = getIntent().getStringExtra("iinum");
                h_SchoolID = getIntent().getStringExtra("schoolid");
                UserID = getIntent().getStringExtra("childSid");
                iconHead = getIntent().getStringExtra("childImg");
                // A relative icon path is joined to the resource download base by
                // StringCompat.formatURL when both the icon and platform data are present.
                if (StringCompat.isNotNull(iconHead) && platfromItem != null) {
                    iconHead = StringCompat.formatURL(platfromItem.getRes_download(), iconHead);
                }
            } else {
                LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                if (localLoginResult != null) {
                    nameHead = localLoginResult.getName();
                    try {
                        nameHead = URLEncoder.encode(nameHead, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    h_IInum = localLoginResult.getChatUserid();
                    UserID = localLoginResult.getSid();
                    iconHead = localLoginResult.getHeadicon();
                    if (StringCompat.isNotNull(iconHead) && platfromItem != null) {
                        iconHead = StringCompat.formatURL(platfromItem.getRes_download(), iconHead).replace("http://", "");
                    }
                    if (localLoginResult.getUserDetail() != null) {
                        h_SchoolID = localLoginResult.getUserDetail().getSlid();
                    }
                }
            }
            String greenurl = com.calvetro.UserType.getInstance().getGreen_energy_Url();
            if (StringCompat.isNotNull(greenurl) && greenurl.contains("http://")) {
                greenurl = greenurl.replace("http://", "");
            }
            // Only nameHead is encoded; the others are concatenated as they are, e.g. numValue 3
            // and occupation 2 give
            // index.html?numValue=3&nameHead=...&occupation=2&h_linkHead=host/path.
            loadUrl("file:///android_asset/energyNum/index.html?numValue="
                    + numValue + "&nameHead="
                    + nameHead + "&IInum="
                    + h_IInum + "&UserID="
                    + UserID + "&iconHead="
                    + iconHead + "&SchoolID="
                    + h_SchoolID + "&occupation="
                    + occupation + "&h_linkHead="
                    + greenurl
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭后不再接收页面回调（CMD_setlifeTitle 按 Instance 是否为空选择页面）
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread; state "0" hides
     * the ranking button and any other value shows it, and the state is kept for the back handler.
     */
    public void setTitle(final String title, final String state) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status = state;
                if ("0".equals(status)) {
                    btn_tv.setVisibility(View.GONE);
                } else {
                    btn_tv.setVisibility(View.VISIBLE);
                }
                tvTitle.setText(title);
            }
        });
    }

    /**
     * On the UI thread, captures the whole window through the decor view's drawing cache and
     * writes it as a PNG at quality 100, replacing screenshot.png in the "work" directory returned
     * by CommonTool.getDiskCacheDir; the file is then shared.
     */
    public void gosharefn() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View dView = getWindow().getDecorView();
                dView.setDrawingCacheEnabled(true);
                dView.buildDrawingCache();
                Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache());
                if (bmp != null) {
                    try {
                        Environment.getExternalStorageDirectory().getPath();
                        String SDCard = CommonTool.getDiskCacheDir(EnergyActivity.this, "work").toString();
                        File file = new File(SDCard + File.separator + "screenshot.png");
                        FileOutputStream fos = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // An empty body sends showShare down its image-only path, and because the
                        // local path contains no "http" it is set with setImagePath.
                        showShare("", file.getPath(), "");
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Converts body to plain text and builds a one-key share dialog; it returns without showing
     * anything when the network is unavailable, or when the text is empty and defaultIcon ends in
     * .mp3 or .amr.
     */
    public void showShare(String body, String defaultIcon, String imgUrl) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.network_error));
            return;
        }
        String txtContent = "";
        // A body starting with <div or <p is parsed as HTML and flattened into single-line text;
        // anything else, including null, is used as it is.
        if (body != null && body.length() > 0 && (body.startsWith("<div") || body.startsWith("<p"))) {// 内容为html时
            HTMLParser parser = new HTMLParser(body, true);
            txtContent = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(parser).toString());
        } else if (body != null && body.startsWith("<p")) {
            txtContent = Html.fromHtml(body).toString();
        } else {
            txtContent = body;
        }

        // The SDK is initialised on every share, before the dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(txtContent);
        // titleUrl跳转链接
        oks.setTitleUrl(imgUrl);
        // text是分享文本
        oks.setText(txtContent);
        if (defaultIcon != null) {
            // With no text and a .png or .jpg path, every platform is forced to share an image
            // only; gosharefn's screenshot.png takes this branch.
            if (StringCompat.isNull(txtContent) && defaultIcon.length() > 0 && (defaultIcon.endsWith(".png") || defaultIcon.endsWith(".jpg"))) {
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    }
                });
            } else if (StringCompat.isNull(txtContent) && defaultIcon != null && defaultIcon.length() > 0 && (defaultIcon.endsWith(".mp3") || defaultIcon.endsWith(".amr"))) {
                runTost();
                return;
            }
        }
        // A defaultIcon with no "http" anywhere in it is treated as a local file path; anything
        // else, including null or empty, is set as the image URL.
        if (defaultIcon != null && defaultIcon.length() > 0 && defaultIcon.indexOf("http") == -1) {
            oks.setImagePath(defaultIcon);
        } else {
            oks.setImageUrl(defaultIcon);
        }
        // imgUrl serves as the title link, the content link and the site link; gosharefn passes an
        // empty string.
        oks.setUrl(imgUrl);
        oks.setSite(getString(R.string.iiSchool_easemob_app_name));
        oks.setSiteUrl(imgUrl);
        oks.show(this);
    }

    /**
     * Posts the audio-not-supported toast to the UI thread, so showShare can report the rejection
     * from whatever thread called it.
     */
    private void runTost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(EnergyActivity.this, "暂不支持音频分享");
            }
        });
    }

    /**
     * Cordova view hook: gives the web view the fixed id 100, makes it fill its parent, applies
     * the BackgroundColor preference when one is set, and requests focus so the page gets touch
     * and key input.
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
        // Only the ranking button is registered with this listener, and it asks the page to open
        // its ranking list.
        if (v.getId() == R.id.screen_tv) {
            appView.loadUrl("javascript:goranklist();");
        }
    }
}
