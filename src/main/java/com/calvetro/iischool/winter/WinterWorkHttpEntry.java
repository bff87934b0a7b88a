/*
 * Builds JSON request bodies for holiday-work operations and posts each one through
 * NetWorkHttpPost.sendData, returning the response string. The operations are saving answers,
 * collecting and uncollecting questions, and loading a work, its saved questions or a student's
 * work list. Most endpoints are looked up by key in Lite.uris. The list call instead joins the
 * current account platform's Java interface URL with a fixed path. A lazily created singleton
 * serves all callers, and no method keeps state between calls.
 */
package com.calvetro.iischool.winter;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.StringCompat;
import com.calvetro.im.util.NetWorkHttpPost;

import org.json.JSONException;
import org.json.JSONObject;

public class WinterWorkHttpEntry {
    /**
     * Relative path joined to the platform's Java interface base URL in getYWinterWork.
     */
    public static final String URL_XYWINTERWORK_URL = "/TSB_ISCHOOL_LCS_SERVER/stumyroom/getxzhjzy";
    public static WinterWorkHttpEntry winterWorkHttpEntry;

    private WinterWorkHttpEntry(){

    }
    /**
     * Synchronized so that two first-time callers cannot each create their own instance.
     */
    public static synchronized WinterWorkHttpEntry getInstance() {
        if(winterWorkHttpEntry==null){
			winterWorkHttpEntry = new WinterWorkHttpEntry();
        }
		return winterWorkHttpEntry;
    }

    /**
     * 保存试卷结果
     *
     * @param context
     * @param paperBeanJson
     * @param WorkId
     * @param stuid
     * @return
     */
    public String saveStudentAnswer(Context context, String paperBeanJson,
                                    String WorkId, String stuid) {
        Lite.logger.i("test", "保存试卷结果：" + paperBeanJson);
        String url = Lite.uris.get("URL_SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME_URL");
        JSONObject params = new JSONObject();

        // Keys are literals, so put does not fail on them. If an exception is raised anyway, it is
        // only printed, and the request is still sent with the fields added so far.
        try {
            params.put("workid", WorkId);
            params.put("stuid", stuid);
            params.put("answercontent", paperBeanJson);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), url);
    }

    /**
     * 收藏试题
     *
     * @param context
     * @param userid
     * @param paperid
     * @param questioncontent
     * @param subjectid
     * @param paqamainnum
     * @return
     */
    public String collectionWork(Context context, String userid,
                                 String paperid, String questioncontent, String subjectid,
                                 String paqamainnum) {
        Lite.logger.i("test", "收藏试卷结果：" + paperid);
        String url = Lite.uris.get("URL_SCHOOL_COLLECTIONWINTERWORKINFO_SERVER_NAME_URL");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);
            params.put("paperid", paperid);
            params.put("questioncontent", questioncontent);
            params.put("subjectid", subjectid);
            // The server receives the question under questionid, taken from paqamainnum, with type
            // fixed at 1, the same type that getWinterWorkSavedInfo sends.
            params.put("type", 1);
            params.put("questionid", paqamainnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), url);
    }

    /**
     * 取消收藏
     *
     * @param sid
     * @return
     */
    public String cancelCollectionWork(String sid) {
        Lite.logger.i("test", "取消收藏试卷结果：" + sid);
        String url = Lite.uris.get("URL_SCHOOL_CANCELWINTERWORKINFO_SAVED_SERVER_NAME_URL");
        JSONObject params = new JSONObject();
        try {
            params.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), url);
    }

    /**
     * 获取假期作业
     *
     * @param context
     * @param workid
     * @param studentid
     * @return
     */
    public String getWinterWorkInfo(Context context, String workid,
                                    String studentid) {
        String url = Lite.uris.get("URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL");

        JSONObject params = new JSONObject();
        try {
            params.put("workid", workid);
            // The student id is sent only when it is non-null and non-empty; otherwise the body
            // carries workid alone.
            if (studentid != null && !studentid.equals("")) {
                params.put("studentid", studentid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), url);
    }

    public String getWinterWorkSavedInfo(Context context, String workid,
                                         String studentid, String subjectId) {

        String url = Lite.uris.get("SCHOOL_WINTERWORKINFO_SAVED_SERVER_NAME");

        JSONObject params = new JSONObject();
        try {
            // The work id is sent as paperid, and paging is fixed at page 1 with a page size of
            // 99, so a single call requests at most 99 saved entries.
            params.put("paperid", workid);
            params.put("curpage", 1);
            params.put("pagesize", 99);
            params.put("type", 1);
            if (studentid != null && !studentid.equals("")) {
                params.put("userid", studentid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), url);
    }

    public String getYWinterWork(String userid) {
        // The base URL is read from whichever account platform is current at call time, not
        // cached.
        PlatfromItem mPlatfromItem = (PlatfromItem) Platform.getInstance()
                .getAccountPlatform();
        String urlServer = StringCompat.formatURL(
                mPlatfromItem.getInterfaceurl_java(),
                URL_XYWINTERWORK_URL);
        JSONObject params = new JSONObject();
        try {
            params.put("stuid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }
}
