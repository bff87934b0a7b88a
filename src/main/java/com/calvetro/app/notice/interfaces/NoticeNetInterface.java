/*
 * Contract for notice network operations that save, update, query, delete and push notice boxes,
 * and that read statuses, counts and details. Each method reports through the OKCall passed last,
 * and getshorturl also returns a String. Times are passed as long values and attachments as an
 * org.json JSONArray, while replies take a list of URL strings.
 */
package com.calvetro.app.notice.interfaces;

import com.welridex.core.call.OKCall;

import java.util.ArrayList;

import org.json.JSONArray;

public interface NoticeNetInterface {

    void getsubjects(OKCall okCall);

    String getshorturl(OKCall okCall);

    void savenoticebox(String name, long categoryId, String title, long createTime, String sendObject, long timestamp, JSONArray fileList, OKCall resultCallback);

    void querynoticeboxlist(String boxId, OKCall resultCallback);

    void updatestatus(String data, OKCall resultCallback);

    void updatenoticebox(String boxId, String name, long categoryId, String title, long createTime, String sendObject, long timestamp, JSONArray fileList, OKCall resultCallback);

    void pushsendnotice(String data, OKCall resultCallback);

    void getnoticesreadstatuspage(int state, String noticeId, int pageNum, OKCall resultCallback);

    void getunreadnoticecount(OKCall resultCallback);

    void delnoticebox(String id, OKCall resultCallback);

    void delbatchnoticebox(String box, OKCall resultCallback);

    void getMechanismNoticeInfo(String id, OKCall resultCallback);

    void replynoticeNotice(String noticeid, String answerText, ArrayList<String> url, OKCall resultCallback);
}
