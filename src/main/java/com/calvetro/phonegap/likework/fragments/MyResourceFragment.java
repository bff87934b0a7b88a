package com.calvetro.phonegap.likework.fragments;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;

/**
 * 作业页签中的我的资源（my_res），页面通过 TRACEClass 的 CMD_MyResourceDetail/CMD_MyPaperDetail 打开资源详情。
 * 页签与公共资源相同，只是标题和页面不同。
 */
public class MyResourceFragment extends PublicResourceFragment {

    @Override
    protected String getTitle() {
        return "我的资源";
    }

    @Override
    protected String getPageUrl(String urlapi) {
        LoginResult lr = (LoginResult) Lite.tableCache.readObject("_user_login");
        String userid = lr != null ? lr.getSid() : null;
        return "file:///android_asset/my_res/index.html?urlapi=" + urlapi + "&userid=" + userid;
    }
}
