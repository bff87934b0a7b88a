/*
 * Loads one page of received notices at a time. postNetWork queues a Runnable on Lite.tasks, which
 * builds a JSON request from the cached login and the current page and posts it to the platform's
 * Java interface URL. The parsed list then goes to the OKCall given to the constructor. A
 * successful response advances dataPageIndex and records the totals, which isHaveNestPage
 * compares; initDta resets them before reloading from page 1. Failures and non-success codes
 * deliver an empty list, but with no network the callback is not called at all.
 */
package com.calvetro.app.notice.net;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.app.notice.enty.MechanismNoticeListItemEnty;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MechanismNoticeNetWork {
    int dataPageIndex = 1;
    int totalPage = 0;
    int totalRecord = 0;
    OKCall okCall;
    /**
     * The Context argument is not kept; only the callback is stored, and it receives every parsed
     * result.
     */
    public MechanismNoticeNetWork(Context context, OKCall okCall) {
        this.okCall = okCall;
    }
    private Runnable mDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The request is built when the task runs, so it carries whatever page index is
            // current at that moment.
            String request = buildRequest();
            String date = "";
            if (Lite.netWork.isNetworkAvailable()) {
                date = loadNetFriendCirleData(request);
                Lite.logger.i("DataTask", "Net-Result: " + date);
                parseResult(date);
            } else {
                // Nothing is delivered to okCall on this branch, so a caller waiting for a result
                // receives none.
                Lite.logger.i("DataTask", "没有网络");
            }



        }
    };

    /**
     * 初始化基本数据
     */
    public void initDta() {
        dataPageIndex = 1;
        totalPage = 0;
        totalRecord = 0;
    }
    public void postNetWork() {
        Lite.tasks.postRunnable(mDataRunnable);
    }

    void parseResult(String result) {
        try {
            HttpResult httpResult = JsonOrEntyTools.getEnty(result, HttpResult.class);
            // Code 0 and any code other than 1 yield an empty list; only code 1 is parsed into
            // items.
            if (httpResult.getCode() == 0) {
                okCall.ok(new ArrayList<MechanismNoticeListItemEnty>());
            } else if (httpResult.getCode() == 1) {
                Lite.logger.i("DataTask", "----:" + httpResult.getData());
                DataOrEnty data = JsonOrEntyTools.getEnty(httpResult.getData(), DataOrEnty.class);
                //设置页面加载的范围
                dataPageIndex++;
                // The page index has already been advanced above when the totals are stored; e.g.
                // after page 1 of 3 the index is 2 and isHaveNestPage returns true, and after page
                // 3 it is 4 and returns false.
                totalPage = data.getTotalPage();
                totalRecord = data.getTotalRecord();

                List<MechanismNoticeListItemEnty> mechanismices = MechanismNoticeListItemEnty.getMechanismNoticeListItemEntyList(data.getDataList());
                okCall.ok(mechanismices);
            } else {
                okCall.ok(new ArrayList<MechanismNoticeListItemEnty>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing delivers an empty list; if it is thrown after the
            // increment above, the page index stays advanced.
            okCall.ok(new ArrayList<MechanismNoticeListItemEnty>());
        }
    }

    public boolean isHaveNestPage() {

        boolean flag = false;

        // True while the next page index is within the reported total; a reported total of 0 makes
        // it false right after the first load.
        if (dataPageIndex <= totalPage) {
            flag = true;
        } else if (dataPageIndex > totalPage) {
            flag = false;
        }
        return flag;
    }

    private int getTotalPage() {
        return totalPage;
    }

    private int getPageIndex() {
        return dataPageIndex;
    }

    String buildRequest() {
        JSONObject object = new JSONObject();
        // With no cached login, the getSid call throws inside the try, so nothing is put and the
        // request is sent as {}.
        LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");

        try {
            object.put("userid", result.getSid());
            object.put("curpage", dataPageIndex);
            // Page size is fixed at 20 here and ignores any other setting.
            object.put("pagesize", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    String loadNetFriendCirleData(String json) {
        PlatfromItem _p = PlatfromCompat.data();
        String url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/getreceivenoticelistpage");
        String reslut = "";
        try {
            // An IOException leaves the result as an empty string, which parseResult then
            // receives; any exception it raises there ends in an empty list.
            reslut = Lite.http.postJSON(url, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reslut;
    }
}
