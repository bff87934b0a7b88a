package com.calvetro.phonegap;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.kizna.html.HTMLParser;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.traceclass.tool.ToastUtils;

import java.net.URLEncoder;

/**
 * 才艺展示页面（Cordova caiyishow）。页面通过 TRACEClass 的 CMD_setlifeTitle 设置标题，
 * setshare 分享，CMD_page_finish 关闭本页面。
 */
public class CaiyiShowActivity extends BaseCordovaActivity {
    public static CaiyiShowActivity Instance;
    private TextView tvTitle;
    /**
     * "1" 为页面首页，返回键关闭本页面；其它值交给页面的 goback()。
     */
    String status = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Instance = this;
        View view = getLayoutInflater().inflate(R.layout.activity_playvideoid, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText("才艺展示");
        view.findViewById(R.id.screen_tv).setVisibility(View.GONE);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LiteChat.chatclient.activityStatistics("才艺展示");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setContentView(view);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    CaiyiShowActivity.this.finish();
                } else {
                    appView.loadUrl("javascript:goback()");
                }
            }
        });
        addWebView(view);

        PlatfromItem item = PlatfromCompat.data();
        String interfaceurl_java = null;
        String res_download = null;
        if (item != null) {
            interfaceurl_java = item.getInterfaceurl_java();
            res_download = item.getRes_download();
        }
        if (StringCompat.isNotNull(interfaceurl_java) && interfaceurl_java.contains("http://")) {
            interfaceurl_java = interfaceurl_java.replace("http://", "");
        }
        if (StringCompat.isNotNull(res_download) && res_download.contains("http://")) {
            res_download = res_download.replace("http://", "");
        }
        LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
        String userId = null;
        String userName = null;
        if (result != null) {
            userId = result.getSid();
            userName = result.getName();
            try {
                userName = URLEncoder.encode(userName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 与校园表现相同：家长 role=1，其他角色 role=2
        String role = UserType.getInstance().isParent() ? "1" : "2";
        loadUrl("file:///android_asset/caiyishow/index.html?" + "userid=" + userId + "&names=" + userName
                + "&imgurl=" + res_download + "&apiurl=" + interfaceurl_java + "&role=" + role);
    }

    /**
     * 页面调用（非UI线程）：设置标题，state 为 "1" 时返回键关闭本页面。
     */
    public void setTitle(final String title, final String state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status = state;
                tvTitle.setText(title);
            }
        });
    }

    /**
     * 分享页面给出的链接。没有网络时只提示。
     */
    public void showShare(String body, String defaultIcon, String imgUrl) {
        if (!Lite.netWork.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.network_error));
            return;
        }
        String txtContent = "";
        if (body != null && body.length() > 0 && (body.startsWith("<div") || body.startsWith("<p"))) {// 内容为html时
            HTMLParser parser = new HTMLParser(body, true);
            txtContent = StringCompat.getStringNoLins(HtmlCompat.parserHtmlBody(parser).toString());
        } else if (body != null && body.startsWith("<p")) {
            txtContent = Html.fromHtml(body).toString();
        } else {
            txtContent = body;
        }
        if (StringCompat.isNull(txtContent)) {
            txtContent = tvTitle.getText().toString();
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(txtContent);
        oks.setTitleUrl(imgUrl);
        oks.setText(txtContent);
        if (defaultIcon != null && defaultIcon.length() > 0 && defaultIcon.indexOf("http") == -1) {
            oks.setImagePath(defaultIcon);
        } else {
            oks.setImageUrl(defaultIcon);
        }
        oks.setUrl(imgUrl);
        oks.setSite(getString(R.string.iiSchool_easemob_app_name));
        oks.setSiteUrl(imgUrl);
        oks.show(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    protected void createViews() {
        createBodyViews();
    }
}
