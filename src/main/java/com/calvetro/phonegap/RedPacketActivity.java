package com.calvetro.phonegap;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;

/**
 * 红包页面（Cordova redpacket）。isMyRedPacket 为 true 时打开“我的红包”，否则打开红包列表。
 * 页面通过 setRedpacketgetuser 取用户信息（回调 javascript:getuser(...)），
 * setRedpacketTitle 设置标题，CMD_page_finish 关闭本页面。
 */
public class RedPacketActivity extends BaseCordovaActivity {
    public static RedPacketActivity Instance;
    private TextView tvTitle;
    private boolean isMyRedPacket;
    /**
     * "1" 为页面首页，返回键关闭本页面；其它值交给页面的 goback()。
     */
    String status = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Instance = this;
        isMyRedPacket = getIntent().getBooleanExtra("isMyRedPacket", false);
        View view = getLayoutInflater().inflate(R.layout.activity_playvideoid, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText(isMyRedPacket ? "我的红包" : "红包");
        view.findViewById(R.id.screen_tv).setVisibility(View.GONE);
        setContentView(view);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    RedPacketActivity.this.finish();
                } else {
                    appView.loadUrl("javascript:goback()");
                }
            }
        });
        addWebView(view);
        loadUrl("file:///android_asset/redpacket/index.html?isMyRedPacket=" + isMyRedPacket);
    }

    /**
     * 页面调用：把 {url, imgurl, userid, name, iinum, type, isMyRedPacket} 交给页面的 getuser()。
     * type：1 教师，2 学生，3 家长。
     */
    public void getUse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlatfromItem platfromItem = PlatfromCompat.data();
                    LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
                    JSONObject object = new JSONObject();
                    String url = "";
                    String imgurl = "";
                    if (platfromItem != null) {
                        if (StringCompat.isNotNull(platfromItem.getInterfaceurl_java())) {
                            url = platfromItem.getInterfaceurl_java().replace("http://", "");
                        }
                        if (StringCompat.isNotNull(platfromItem.getRes_download())) {
                            imgurl = platfromItem.getRes_download().replace("http://", "");
                        }
                    }
                    object.put("url", url);
                    object.put("imgurl", imgurl);
                    String name = "", id = "", iinum = "";
                    if (loginResult != null) {
                        name = loginResult.getName();
                        id = loginResult.getSid();
                        iinum = loginResult.getChatUserid();
                    }
                    object.put("userid", id);
                    object.put("name", name);
                    object.put("iinum", iinum);
                    int type = 1;
                    if (UserType.getInstance().isStudent()) {
                        type = 2;
                    } else if (UserType.getInstance().isParent()) {
                        type = 3;
                    }
                    object.put("type", type);
                    object.put("isMyRedPacket", isMyRedPacket);
                    appView.loadUrl("javascript:getuser(" + object + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 页面调用（非UI线程）：设置标题，id 为 "1" 时返回键关闭本页面。
     */
    public void setTitle(final String title, final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status = id;
                tvTitle.setText(title);
            }
        });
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
