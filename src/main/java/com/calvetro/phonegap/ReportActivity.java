package com.calvetro.phonegap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;

/**
 * 课堂报告页面（Cordova report）。页面通过 TRACEClass 的 CMD_setlifeTitle 设置标题，
 * gethtmlparams 打开某一环节的学生提交情况（ReportStudentSubmitActivity），
 * CMD_OrderTaocan 进入套餐订购。
 */
public class ReportActivity extends BaseCordovaActivity {
    public static ReportActivity Instance;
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
        tvTitle.setText("课堂报告");
        view.findViewById(R.id.screen_tv).setVisibility(View.GONE);
        setContentView(view);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    ReportActivity.this.finish();
                } else {
                    appView.loadUrl("javascript:goback()");
                }
            }
        });
        addWebView(view);
        PlatfromItem item = PlatfromCompat.data();
        String apiurl = null;
        if (item != null && StringCompat.isNotNull(item.getInterfaceurl_java())) {
            apiurl = item.getInterfaceurl_java().replace("http://", "");
        }
        LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
        String userId = result != null ? result.getSid() : null;
        String role = UserType.getInstance().isParent() ? "1" : "2";
        loadUrl("file:///android_asset/report/index.html?apiurl=" + apiurl + "&userid=" + userId + "&role=" + role);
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
     * 打开某一环节的学生提交情况。
     */
    public void toStudentPage(String lessonidval, String moduletypeval, String moduleidval) {
        Intent intent = new Intent(this, ReportStudentSubmitActivity.class);
        intent.putExtra("lessonidval", lessonidval);
        intent.putExtra("moduletypeval", moduletypeval);
        intent.putExtra("moduleidval", moduleidval);
        startActivity(intent);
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
