/*
 * Implements the friend-circle network calls of CirleInterface. Each method builds a JSON body,
 * posts it to a path under _item.getInterfaceurl_java() inside a Runnable handed to Lite.tasks,
 * and reports through okcall.ok. Responses are parsed into HttpResult, where code 1 is success;
 * other codes, no network and caught exceptions generally yield okcall.ok(null). Callers can
 * therefore tell success only by a non-null value, whose type differs per method: "OK", "ok",
 * true, a list or a raw data string. The paged feed queries share the inherited dataPageIndex,
 * pagesize, totalPage and totalRecord, and advance dataPageIndex once per successful page.
 */
package com.calvetro.iischool.network;

import android.text.TextUtils;
import android.util.Log;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.netinterface.CirleInterface;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CommentEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CrileEnclosureEnty;
import com.calvetro.iischool.ui.cirle.friendcirle.Enty.FriendCrileListItemEnty;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CirleNetwork extends CirleInterface {
    /**
     * Log tag used by the attachment-name logging in sendInsert.
     */
    String TAG = "CirleNetwork";


    @Override
    public void getgrouptype(final OKCall okcall) {

    }

    @Override
    public void getcontenttype(final OKCall okcall) {

    }

    /**
     * Loads the next page of the friend-circle feed for one share scope, asking for replies with
     * each item (ifhavereply 1, replyPagesize 10). Online, the data string goes to saveData
     * together with the request body. Offline, the same body string goes to redDataString, and any
     * result is parsed exactly like a live response.
     */
    @Override
    public void getFriendCirleQuery(final int sharescope, final OKCall okcall) {
        // The work runs as a Runnable posted to Lite.tasks, and every outcome below is delivered
        // through okcall.ok rather than a return value.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    // userid is the session id from loginResult. Both loginResult and _item come
                    // from the superclass; if either is null, the call ends in the catch below and
                    // reports null.
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("contenttype", "0");
                    entityJsonObject.put("sharescope", sharescope);
                    entityJsonObject.put("ifhavereply", 1);
                    // curpage comes from the shared dataPageIndex, which the success branches
                    // advance. Every paged query in this class moves the same counter, so running
                    // two feeds alternately skips pages in each.
                    entityJsonObject.put("curpage", dataPageIndex);
                    entityJsonObject.put("pagesize", pagesize);
                    entityJsonObject.put("replyPagesize", 10);
                    String entityStr = entityJsonObject.toString();

                    // This check picks between a live request and the cached-response fallback
                    // below.
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/newspace/queryback");
                        // postJSON2 returns raw bytes, which are decoded here as UTF-8. Most other
                        // methods use postJSON, which returns a String directly.
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        // The whole response is parsed as HttpResult first. Its data field is
                        // itself a JSON string, which is parsed again below.
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        // Code 1 is the only success code; 0 and any other value report null.
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            // The data string is handed to saveData with the request body before
                            // any parsing, so that call happens even if parsing below throws.
                            saveData(entityStr, result.getData());
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(result.getData(), DataOrEnty.class);
                            // The page counter advances before the list is built. With
                            // dataPageIndex at 1, a successful load makes the next call request
                            // curpage 2. totalPage and totalRecord are overwritten from each
                            // response.
                            dataPageIndex++;
                            totalPage = dataEnty.getTotalPage();
                            totalRecord = dataEnty.getTotalRecord();
                            // The list starts empty, so a blank data string gives the caller an
                            // empty list rather than null.
                            ArrayList<FriendCrileListItemEnty> fvbList = new ArrayList<FriendCrileListItemEnty>();
                            if (StringCompat.isNotNull(result.getData())) {
                                // getEntyList turns the page's dataList into
                                // FriendCrileListItemEnty items.
                                fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), FriendCrileListItemEnty.class);
                            }
                            okcall.ok(fvbList);
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        // No network: fall back to the cached response for this request
                        String savedata = redDataString(entityStr);
                        // A null or empty cache result reports null, the same as a failed live
                        // request.
                        if (StringCompat.isNull(savedata)) {
                            okcall.ok(null);
                        } else {
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(savedata, DataOrEnty.class);
                            // A cached page is treated like a live one: it advances dataPageIndex
                            // and refreshes the totals. The next offline call therefore passes
                            // redDataString a body with the following curpage.
                            dataPageIndex++;
                            totalPage = dataEnty.getTotalPage();
                            totalRecord = dataEnty.getTotalRecord();
                            ArrayList<FriendCrileListItemEnty> fvbList = new ArrayList<FriendCrileListItemEnty>();
                            if (StringCompat.isNotNull(savedata)) {
                                fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), FriendCrileListItemEnty.class);
                            }
                            okcall.ok(fvbList);
                        }
                    }
                    // Returning here keeps the shared okcall.ok(null) below for the exception
                    // paths; without it, every successful call would also deliver a trailing null.
                    return;

                } catch (IOException e) {
                    // Exceptions are only printed; the caller learns of the failure through the
                    // null below.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after a caught exception, so a failure still produces a callback.
                okcall.ok(null);
            }
        });
    }

    /**
     * Publishes a new post. It uploads each attachment path in order, builds a CrileEnclosureEnty
     * per upload, then posts the content and attachment list to dynamic/insert, reporting "OK" on
     * success. In the body, groupid and authorid are both the session id and grouptype is fixed at
     * 1. Offline it reports null without sending.
     */
    @Override
    public void sendInsert(final String content, final String groupid, final int grouptype, final String contentid, final int contenttype, final int sharescope, final String authorid, final List<String> crileEnclosureEntyList, final OKCall okcall) {

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Attachment descriptors are collected in input order; they become the JSON array
                // under "list".
                ArrayList<Object> myfiles = new ArrayList<Object>();
                // A null or empty path list posts the text with no attachments.
                if (crileEnclosureEntyList != null && crileEnclosureEntyList.size() > 0) {
                    for (int i = 0; i < crileEnclosureEntyList.size(); i++) {

                        String imgsrc = crileEnclosureEntyList.get(i);

                        // Null entries are skipped rather than failing the post.
                        if (imgsrc == null) {
                            continue;
                        }
                        // Uploads run one after another on this task, before any request body
                        // exists. The returned name is what gets split into path and file below.
                        String filename = uploadfilePic(imgsrc);

                        String newfilename = filename;
                        Log.e(TAG, "before===" + newfilename);
                        // The emptiness check and the splitting below both work on the output of
                        // removeHttp.
                        newfilename = removeHttp(newfilename);
                        Log.e(TAG, "after===" + newfilename);
                        // One failed upload ends the whole post with null. Files uploaded earlier
                        // in the loop are left as they are.
                        if (TextUtils.isEmpty(newfilename)) {
                            okcall.ok(null);
                            return;
                        }
                        CrileEnclosureEnty crileEnclosureEnty = new CrileEnclosureEnty();
                        crileEnclosureEnty.setFiledesc("");
                        // Worked example: for "upload/img/a.jpg" the filename is "/a.jpg", keeping
                        // the leading slash because substring starts at the slash itself, and the
                        // filepath is "upload/img".
                        crileEnclosureEnty.setFilename(newfilename.substring(newfilename.lastIndexOf("/"), newfilename.length()));
                        crileEnclosureEnty.setFilepath(newfilename.substring(0, newfilename.lastIndexOf("/")));
                        // The suffix is the text between the first and second dot, so
                        // "upload/img/a.jpg" splits into "upload/img/a" and "jpg", giving "jpg".
                        crileEnclosureEnty.setFilesuffix(newfilename.split("\\.")[1]);
                        // Each attachment built here is tagged filetype "1" with an empty
                        // description.
                        crileEnclosureEnty.setFiletype("1");
                        myfiles.add(crileEnclosureEnty);
                    }
                }


                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("groupid", loginResult.getSid());
                    entityJsonObject.put("content", content);
                    entityJsonObject.put("grouptype",1);
                    entityJsonObject.put("contentid", contentid);
                    entityJsonObject.put("contenttype", contenttype);
                    entityJsonObject.put("sharescope", sharescope);
                    entityJsonObject.put("authorid", loginResult.getSid());
                    // getJSONArray turns the collected descriptors into the array posted under
                    // "list".
                    entityJsonObject.put("list", JsonOrEntyTools.getJSONArray(myfiles));
                    String entityStr = entityJsonObject.toString();
                    // Offline the post is not sent or queued, and the caller gets null.
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/dynamic/insert");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            // Success is reported as the string "OK", not a parsed object.
                            okcall.ok("OK");
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Shares content to the user's space. Each file is uploaded and described as in sendInsert,
     * then the result is posted to myspace/sharecontent with the session id as userid, type fixed
     * at 2 and isreply fixed at 1. Reports "OK" on success and null otherwise.
     */
    @Override
    public void sharecontent(final String userid, final int type, final String isreply, final int sharescope, final List<String> files, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> myfiles = new ArrayList<Object>();
                if (files != null && files.size() > 0) {
                    for (int i = 0; i < files.size(); i++) {

                        String imgsrc = files.get(i);

                        if (imgsrc == null) {
                            continue;
                        }
                        String filename = uploadfilePic(imgsrc);

                        // Here emptiness is tested on the raw upload result before removeHttp
                        // runs; sendInsert tests after it.
                        if (StringCompat.isNull(filename)) {
                            okcall.ok(null);
                            return;
                        }

                        String newfilename = filename;
                        newfilename = removeHttp(newfilename);

                        CrileEnclosureEnty crileEnclosureEnty = new CrileEnclosureEnty();
                        crileEnclosureEnty.setFiledesc("");
                        // Same split as sendInsert: the path is everything before the last slash,
                        // the name runs from that slash on, and the suffix follows the first dot.
                        crileEnclosureEnty.setFilename(newfilename.substring(newfilename.lastIndexOf("/"), newfilename.length()));
                        crileEnclosureEnty.setFilepath(newfilename.substring(0, newfilename.lastIndexOf("/")));
                        crileEnclosureEnty.setFilesuffix(newfilename.split("\\.")[1]);
                        crileEnclosureEnty.setFiletype("1");
                        myfiles.add(crileEnclosureEnty);
                    }
                }

                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("type", 2);
                    entityJsonObject.put("isreply", 1);
                    entityJsonObject.put("sharescope", sharescope);
                    entityJsonObject.put("files", JsonOrEntyTools.getJSONArray(myfiles));
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "/TSB_ISCHOOL_SNS_SERVER/myspace/sharecontent");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok("OK");
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Deletes a post by appending its id to the delete path and posting an empty body. Success
     * reports "OK".
     */
    @Override
    public void deleteInsert(final String id, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is an empty string; every input travels in the URL.
                    String entityStr = "";
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/dynamic/delete");
                        // The id is appended as given, so id 42 yields a URL ending in
                        // /dynamic/delete/42.
                        urlStr = urlStr + "/" + id;
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok("OK");
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Sends an int praise action for one content id to myspace/sendpraise on the SNS server, with
     * type fixed at 1. Online success reports "OK"; offline the caller gets null.
     */
    @Override
    public void sendPraise(final String contentId, final int action, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("contentid", contentId);
                    entityJsonObject.put("type", 1);
                    entityJsonObject.put("action", action);
                    String entityStr = entityJsonObject.toString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/myspace/sendpraise");
                        // The response arrives as a String from postJSON and is parsed like the
                        // other calls.
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok("OK");
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        String savedata = redDataString(entityStr);
                        if (StringCompat.isNull(savedata)) {
                            okcall.ok(null);
                        } else {
                            okcall.ok(null);
                        }
                    }
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Posts reply text for a content id to myspace/replycontent on the SNS server, using keys
     * userid, contentid and replydesc. Success reports "OK" and no network reports null.
     */
    @Override
    public void appreplycontent(final String contentId, final String rdesc, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("contentid", contentId);
                    entityJsonObject.put("replydesc", rdesc);
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "/TSB_ISCHOOL_SNS_SERVER/myspace/replycontent");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok("OK");
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Fetches the replies of one post as CommentEnty objects. The curpage argument does not pick a
     * page here; it sets how many replies are fetched from the start.
     */
    @Override
    public void getreplys(final String contentid, final int curpage, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("contentid", contentid);
                    // Always fetch from the first page, growing the page size instead
                    entityJsonObject.put("curpage", 1);
                    // Worked example: curpage 3 gives pagesize 30, so each call returns replies 1
                    // to 30, everything loaded so far.
                    entityJsonObject.put("pagesize", curpage * 10);
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/myspace/getreplys");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            // No shared paging state is touched here: dataPageIndex, totalPage and
                            // totalRecord stay as they are.
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(result.getData(), DataOrEnty.class);
                            ArrayList<CommentEnty> fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), CommentEnty.class);
                            // An empty reply list is reported as null, so null means either no
                            // replies or a failure.
                            if (fvbList == null || fvbList.size() == 0) {
                                okcall.ok(null);
                                return;
                            }
                            okcall.ok(fvbList);
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Asks whether the session user has praised a content id. Success passes the response's raw
     * data string to okcall unparsed.
     */
    @Override
    public void getispraised(final String contentid, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("contentid", contentid);
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/dynamic/getispraised");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok(result.getData());
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Sends a relation operation between the session user and touserid, with operatetype passed
     * through unchanged. Success reports "OK".
     */
    @Override
    public void operaterelations(final String touserid, final int operatetype, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("touserid", touserid);
                    entityJsonObject.put("operatetype", operatetype);
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/myspace/operaterelations");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok("OK");
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Loads the next page of tuserid's posts from dynamic/queryFrontApp, each with its first 10
     * replies. It shares dataPageIndex with the other feed queries. Each page is handed to
     * saveData, but offline it reports null rather than reading a cached page.
     */
    @Override
    public void queryFrontApp(final String tuserid, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("tuserid", tuserid);
                    // curpage comes from the same dataPageIndex that getFriendCirleQuery advances.
                    entityJsonObject.put("curpage", dataPageIndex);
                    entityJsonObject.put("pagesize", pagesize);
                    // Replies are requested per post: first page, 10 each.
                    entityJsonObject.put("replyCurpage", 1);
                    entityJsonObject.put("replyPagesize", 10);
                    String entityStr = entityJsonObject.toString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/dynamic/queryFrontApp");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {

                            saveData(entityStr, result.getData());
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(result.getData(), DataOrEnty.class);
                            dataPageIndex++;
                            totalPage = dataEnty.getTotalPage();
                            totalRecord = dataEnty.getTotalRecord();
                            ArrayList<FriendCrileListItemEnty> fvbList = new ArrayList<FriendCrileListItemEnty>();
                            if (StringCompat.isNotNull(result.getData())) {
                                fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), FriendCrileListItemEnty.class);
                            }
                            okcall.ok(fvbList);
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Loads the next page of posts for one share scope from dynamic/conditionQueryApp, each with
     * its first 10 replies. Paging follows the same shared-counter rules as the other feed
     * queries, and offline reports null.
     */
    @Override
    public void conditionQueryApp(final int sharescope, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    // contenttype is sent as an empty string here, where getFriendCirleQuery and
                    // queryfront send "0".
                    entityJsonObject.put("contenttype", "");
                    entityJsonObject.put("curpage", dataPageIndex);
                    entityJsonObject.put("pagesize", pagesize);
                    entityJsonObject.put("sharescope", sharescope);
                    entityJsonObject.put("replyCurpage", 1);
                    entityJsonObject.put("replyPagesize", 10);
                    String entityStr = entityJsonObject.toString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/dynamic/conditionQueryApp");
                        String strCB = Lite.http.postJSON(urlStr, entityStr);
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {

                            // Same success handling as the other feed queries: saveData hand-off,
                            // then counter advance, totals refresh and list parse.
                            saveData(entityStr, result.getData());
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(result.getData(), DataOrEnty.class);
                            dataPageIndex++;
                            totalPage = dataEnty.getTotalPage();
                            totalRecord = dataEnty.getTotalRecord();
                            ArrayList<FriendCrileListItemEnty> fvbList = new ArrayList<FriendCrileListItemEnty>();
                            if (StringCompat.isNotNull(result.getData())) {
                                fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), FriendCrileListItemEnty.class);
                            }
                            okcall.ok(fvbList);
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Posts a dynamic that refers to refcontentid and firstid to dynamic/inserttransmitdynamic,
     * with the session id as authorid. Success reports the lowercase string "ok".
     */
    @Override
    public void inserttransmitdynamic(final String refcontentid, final int grouptype, final String contentid, final int contenttype, final String content, final int sharescope, final String firstid, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("refcontentid", refcontentid);
                    // grouptype and contenttype are sent as given here, whereas sendInsert fixes
                    // grouptype at 1.
                    entityJsonObject.put("grouptype", grouptype);
                    entityJsonObject.put("contentid", contentid);
                    entityJsonObject.put("contenttype", contenttype);
                    entityJsonObject.put("content", content);
                    entityJsonObject.put("sharescope", sharescope);
                    entityJsonObject.put("authorid", loginResult.getSid());
                    entityJsonObject.put("firstid", firstid);
                    String entityStr = entityJsonObject.toString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/dynamic/inserttransmitdynamic");
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok("ok");
                        } else {
                            okcall.ok(null);
                        }
                        // This return sits inside the online branch, so the no-network path falls
                        // through to the trailing okcall.ok(null).
                        return;
                    } else {
                        // No callback in this branch; the okcall.ok(null) at the end delivers it.
                        Lite.logger.i("DataTask", "没有网络");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Loads the next page of touserid's posts from newspace/queryfront. Here the response data
     * wraps the paged list under a "dynamic" key. The whole data string is handed to saveData, but
     * only the inner value is parsed for paging.
     */
    @Override
    public void queryfront(final String touserid, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("touserid", touserid);
                    entityJsonObject.put("contenttype", "0");
                    entityJsonObject.put("ifhavereply", 1);
                    entityJsonObject.put("curpage", dataPageIndex);
                    entityJsonObject.put("pagesize", pagesize);
                    String entityStr = entityJsonObject.toString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/newspace/queryfront");
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            saveData(entityStr, result.getData());

                            // The paged list sits under the "dynamic" key of the response data
                            String datalist = new JSONObject(result.getData()).optString("dynamic", "");
                            // Paging totals come from the inner "dynamic" value, not from the
                            // outer data.
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(datalist, DataOrEnty.class);
                            dataPageIndex++;
                            totalPage = dataEnty.getTotalPage();
                            totalRecord = dataEnty.getTotalRecord();
                            ArrayList<FriendCrileListItemEnty> fvbList = new ArrayList<FriendCrileListItemEnty>();
                            // This check tests the outer data string, not the extracted "dynamic"
                            // value.
                            if (StringCompat.isNotNull(result.getData())) {
                                fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), FriendCrileListItemEnty.class);
                            }
                            okcall.ok(fvbList);
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Sends a string store action for one content id to myspace/sendstore, with the session id as
     * userid. Success reports Boolean true; no network reaches the trailing null.
     */
    @Override
    public void sendstore(final String contentid, final String action, final String userid, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    entityJsonObject.put("contentid", contentid);
                    entityJsonObject.put("action", action);
                    entityJsonObject.put("userid", loginResult.getSid());
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/myspace/sendstore");
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {

                            okcall.ok(true);
                        } else {
                            okcall.ok(null);
                        }
                        return;
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Loads the next page of the session user's stored posts from myspace/getmystores as
     * FriendCrileListItemEnty items. userid in the body is the session id. It reads and advances
     * the shared dataPageIndex like the other feed queries.
     */
    @Override
    public void getmystores(final String userid, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {

                    entityJsonObject.put("userid", loginResult.getSid());
                    entityJsonObject.put("curpage", dataPageIndex);
                    entityJsonObject.put("pagesize", pagesize);
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SNS_SERVER/myspace/getmystores");
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            // Same saveData hand-off, counter advance and totals refresh as the
                            // other feed queries.
                            saveData(entityStr, result.getData());
                            DataOrEnty dataEnty = JsonOrEntyTools.getEnty(result.getData(), DataOrEnty.class);
                            dataPageIndex++;
                            totalPage = dataEnty.getTotalPage();
                            totalRecord = dataEnty.getTotalRecord();
                            ArrayList<FriendCrileListItemEnty> fvbList = new ArrayList<FriendCrileListItemEnty>();
                            if (StringCompat.isNotNull(result.getData())) {
                                fvbList = JsonOrEntyTools.getEntyList(dataEnty.getDataList(), FriendCrileListItemEnty.class);
                            }
                            okcall.ok(fvbList);
                        } else {
                            okcall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okcall.ok(null);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * String-action praise call against TSB_ISCHOOL_APP_SERVER/myspace/sendpraise. It is separate
     * from sendPraise, which posts an int action and type 1 to the SNS server. This one reports
     * Boolean true on success.
     */
    @Override
    public void sendpraise(final String userId, final String contentId, final String action, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {

                    entityJsonObject.put("contentid", contentId);
                    entityJsonObject.put("action", action);
                    entityJsonObject.put("userid", loginResult.getSid());
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_APP_SERVER/myspace/sendpraise");
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            // Boolean true here, where sendPraise reports "OK"; callers of each
                            // must test for their own success type.
                            okcall.ok(true);
                        } else {
                            okcall.ok(null);
                        }
                        return;
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }

    /**
     * Reply call against the APP server path appreplycontent. Success reports Boolean true, where
     * the three-argument overload reports "OK". No network falls through to the trailing null.
     */
    @Override
    public void appreplycontent(final String uid, final String cid, final String rdesc, final OKCall okcall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject entityJsonObject = new JSONObject();
                try {
                    // Key names differ from the three-argument overload: uid, cid and rdesc
                    // instead of userid, contentid and replydesc. uid is the session id.
                    entityJsonObject.put("uid", loginResult.getSid());
                    entityJsonObject.put("cid", cid);
                    entityJsonObject.put("rdesc", rdesc);
                    String entityStr = entityJsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String urlStr = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_APP_SERVER/myspace/appreplycontent");
                        byte[] bytesCB = Lite.http.postJSON2(urlStr, entityStr);
                        String strCB = new String(bytesCB, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + strCB);
                        HttpResult result = JsonOrEntyTools.getEnty(strCB, HttpResult.class);
                        if (result.getCode() == 0) {
                            okcall.ok(null);
                        } else if (result.getCode() == 1) {
                            okcall.ok(true);
                        } else {
                            okcall.ok(null);
                        }
                        return;
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okcall.ok(null);
            }
        });
    }
}
