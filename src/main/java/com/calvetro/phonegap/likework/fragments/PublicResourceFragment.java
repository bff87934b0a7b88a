package com.calvetro.phonegap.likework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.phonegap.R;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 作业页签中的公共资源（wwwSubjectResource），页面通过 TRACEClass 的 gosourcelist/gosourcedetail 打开资源列表与详情。
 */
public class PublicResourceFragment extends Fragment {
    private CordovaWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(getTitle());
        view.findViewById(R.id.title_right).setVisibility(View.GONE);
        view.findViewById(R.id.title_jilu).setVisibility(View.GONE);
        view.findViewById(R.id.stats_layout).setVisibility(View.GONE);
        view.findViewById(R.id.listview_selectclass).setVisibility(View.GONE);
        view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.backHistory();
                } else {
                    getActivity().finish();
                }
            }
        });
        SystemWebView mWebView = (SystemWebView) view.findViewById(R.id.systemWebView);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(mWebView));
        Config.init(getActivity());
        webView.init(new CordovaInterfaceImpl(getActivity()), parser.getPluginEntries(), parser.getPreferences());

        PlatfromItem pi = PlatfromCompat.data();
        String urlapi = "";
        if (pi != null && StringCompat.isNotNull(pi.getInterfaceurl_java())) {
            urlapi = pi.getInterfaceurl_java().replace("http://", "");
        }
        webView.loadUrl(getPageUrl(urlapi));
        return view;
    }

    /**
     * 页签标题
     */
    protected String getTitle() {
        return "公共资源";
    }

    /**
     * 页面地址，urlapi 为平台接口地址（不含 http://）
     */
    protected String getPageUrl(String urlapi) {
        return "file:///android_asset/wwwSubjectResource/index.html?urlapi=" + urlapi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null && webView.getPluginManager() != null) {
            webView.getPluginManager().onDestroy();
        }
    }
}
