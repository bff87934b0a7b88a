package com.calvetro.phonegap.likework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.likework.WorkTabActivity;

import java.util.List;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 作业页签中的错题本（学生本人，家长为第一个孩子），页面 ErrorWork/list.html，与 NewErrorWorkActivity 相同的参数。
 * 页面通过 TRACEClass 的 CMD_Error_setname 设置标题，CMD_OrderTaocan_Error 以 childSid 进入套餐订购。
 */
public class ErrorFragment extends Fragment {
    private CordovaWebView webView = null;
    /**
     * "4"、"5" 为页面首页，返回键关闭页面；其它值返回页面上一页。
     */
    private String titlestate = "4";
    /**
     * 家长为当前孩子的 id，学生为空。
     */
    public String childSid;
    TextView title_tv;
    RelativeLayout stats_layout;
    RelativeLayout title_btn_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("错题本");
        view.findViewById(R.id.title_right).setVisibility(View.GONE);
        view.findViewById(R.id.title_jilu).setVisibility(View.GONE);
        view.findViewById(R.id.listview_selectclass).setVisibility(View.GONE);
        stats_layout = (RelativeLayout) view.findViewById(R.id.stats_layout);
        stats_layout.setVisibility(View.GONE);
        title_btn_layout = (RelativeLayout) view.findViewById(R.id.title_btn_layout);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("4".equals(titlestate) || "5".equals(titlestate)) {
                    getActivity().finish();
                } else {
                    webView.backHistory();
                }
            }
        });
        SystemWebView mWebView = (SystemWebView) view.findViewById(R.id.systemWebView);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(mWebView));
        Config.init(getActivity());
        webView.init(new CordovaInterfaceImpl(getActivity()), parser.getPluginEntries(), parser.getPreferences());
        loadList();
        return view;
    }

    private void loadList() {
        PlatfromItem pi = PlatfromCompat.data();
        String oUrl = "";
        if (pi != null) {
            oUrl = pi.getInterfaceurl_java();
        }
        if (StringCompat.isNotNull(oUrl) && oUrl.contains("http://")) {
            oUrl = oUrl.replace("http://", "");
        }
        String canString = "3";
        if ("3".equals(UserType.getInstance().getIip()) || "849".equals(UserType.getInstance().getIip())) {
            canString = "2";
        } else if ("810".equals(UserType.getInstance().getIip())) {
            canString = "1";
        }
        String stuSid = null;
        String stuName = null;
        int buyState = 1;
        String identity = "0";
        if (UserType.getInstance().isParent()) {
            List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject("formalChildList");
            if (chiledList == null || chiledList.size() == 0) {
                return;
            }
            childSid = chiledList.get(0).getChildid();
            stuSid = childSid;
            stuName = chiledList.get(0).getChildname();
            identity = "1";
            if (UserType.getInstance().childPackageType(childSid, 14) == 5) {
                buyState = 0;
            }
            if ("3".equals(UserType.getInstance().getIip()) && 5 == UserType.getInstance().getUserFunctionType(14)) {
                buyState = 0;
            }
        } else {
            LoginResult lr = (LoginResult) Lite.tableCache.readObject("_user_login");
            if (lr != null) {
                stuSid = lr.getSid();
                stuName = lr.getName();
            }
            if (UserType.getInstance().getUserFunctionType(14) == 5) {
                buyState = 0;
            }
        }
        webView.loadUrl("file:///android_asset/ErrorWork/list.html?urlapi=" + oUrl + "&stuid=" + stuSid + "&buyState=" + buyState
                + "&identity=" + identity + "&childname=" + stuName + "&taoCanString=" + canString);
    }

    /**
     * 收起筛选层，并隐藏宿主底部的返回层。
     */
    public void setStats_layoutVisibilty() {
        stats_layout.setVisibility(View.GONE);
        WorkTabActivity parent = (WorkTabActivity) getActivity();
        parent.setBack_layout_bottmVis(View.GONE);
        title_btn_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 页面调用（非UI线程）：设置标题与页面状态。
     */
    public void setTitle(final String title, final String state) {
        titlestate = state;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringCompat.isNotNull(title) && title.contains("-undefined")) {
                    title_tv.setText(title.replace("-undefined", ""));
                } else {
                    title_tv.setText(title);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null && webView.getPluginManager() != null) {
            webView.getPluginManager().onDestroy();
        }
    }
}
