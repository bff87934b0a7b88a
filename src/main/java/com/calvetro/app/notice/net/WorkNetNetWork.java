/*
 * Sends homework actions for teachers and parents to the server as JSON POST requests, and reports
 * each outcome to an OKCall callback. Every public method takes the same path. It posts a Runnable
 * to Lite.tasks and checks Lite.netWork for connectivity. It then puts its arguments into a
 * JSONObject and appends an endpoint under TSB_ISCHOOL_LCS_SERVER/newwork/ to the platform's Java
 * interface URL. The body goes out through Lite.http.postJSON2, and the reply is decoded and
 * logged. Finally the HttpResult code is mapped onto okCall.ok. Code 1 means success and yields
 * true or a parsed entity; code 0, any other code, no network or a caught exception all yield
 * null, so callers must treat null as failure. A nested comparator orders WorkAttachEnty objects
 * by time.
 */
package com.calvetro.app.notice.net;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.app.notice.interfaces.WorkNetInterface;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.work.ReadEnty;
import com.calvetro.enty.work.StudictataworkEnty;
import com.calvetro.enty.work.StudioctataWorkInfoEnty;
import com.calvetro.enty.work.WorkAttachEnty;
import com.calvetro.enty.work.WorkEnty;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Declares no fields, so its methods share no state; each call builds its own params, URL and
 * reply handling.
 */
public class WorkNetNetWork extends WorkNetInterface {

    /**
     * 获取作业所有学生列表
     *
     * @param roomworkid
     * @param roomclassid
     * @param status
     * @param okCall
     */
    @Override
    public void getstudictateworklist(String roomworkid, String roomclassid, int status, final OKCall okCall) {
        // The request and its reply handling run inside a Runnable handed to Lite.tasks, and
        // okCall.ok is invoked from inside it on whatever thread Lite.tasks runs it on, not before
        // this method returns.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // No request body is built when there is no connectivity; the else branch at the
                // end handles that case.
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    // The cached login object is read under the "_user_login" key before the body
                    // is built; none of its fields go into this request.
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        params.put("roomworkid", roomworkid);
                        params.put("roomclassid", roomclassid);
                        params.put("status", status);
                        // The status int is written as a JSON number, while both ids stay JSON
                        // strings. JSONObject.put with a null value removes the key, so a null id
                        // is left out of the body rather than sent as null.
                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();
                        // The endpoint is the platform's Java interface URL joined by
                        // StringCompat.formatURL with this fixed path; only the last path segment
                        // differs between the methods here.
                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getstudictateworklist");

                        // This is a blocking POST inside the Runnable. An IOException it throws
                        // lands in the catch below, which leads to a null callback.
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        // The bytes are always decoded as UTF-8. If postJSON2 returned null, this
                        // constructor throws, and the generic catch reports null to the caller.
                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        // Parses the outer envelope; only its code and data fields are read
                        // afterwards.
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        // Code 1 goes to the parsing branch. Code 0 and any other value, for
                        // example 2 or -1, both give the caller null.
                        if (result1.getCode() == 0) {

                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {
                            ReadEnty readEnty = new ReadEnty();
                            // data is the payload as a raw JSON string, and it is parsed a second
                            // time below.
                            String data = result1.getData();

                            // When data is absent, the callback still gets an empty ReadEnty, not
                            // null, so a success with no payload stays distinct from a failure.
                            if (data != null) {
                                JSONObject jsonObject = new JSONObject(data);
                                // optString returns an empty string for a missing key instead of
                                // throwing, so either list may be missing; the
                                // StringCompat.isNotNull checks below decide whether the entity
                                // gets filled.
                                String studictataworklist = jsonObject.optString("studictataworklist");
                                String teadictataworklist = jsonObject.optString("teadictataworklist");

                                if (StringCompat.isNotNull(studictataworklist)) {
                                    // The student list is parsed into StudictataworkEnty objects
                                    // through a raw cast to ArrayList, while the teacher list
                                    // below is kept as an unparsed JSON string.
                                    ArrayList<StudictataworkEnty> studictataworkEntyArrayList = (ArrayList) JsonOrEntyTools.getEntyList(studictataworklist, StudictataworkEnty.class);
                                    readEnty.setStudictataworkEntyArrayList(studictataworkEntyArrayList);
                                }
                                if (StringCompat.isNotNull(teadictataworklist)) {
                                    readEnty.setTeadictataworklist(teadictataworklist);
                                }

                                // Both branches of this check send a ReadEnty. Here it may hold
                                // the student list, the teacher string, both or neither.
                                okCall.ok(readEnty);
                            } else {
                                okCall.ok(readEnty);
                            }
                        } else {
                            okCall.ok(null);
                        }
                        // This return stops a normal reply from falling through to the null
                        // callback that follows the catch blocks.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only after an exception was caught and printed, so the caller sees
                    // the same null as for a failing server code.
                    okCall.ok(null);
                } else {
                    // This logs the "no network" message and returns null, so callers cannot tell
                    // it apart from a server failure.
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    /**
     * Posts a batch of comments to the workcomment endpoint. The whole list is converted into one
     * JSON array under "comments", and code 1 yields Boolean true.
     */
    @Override
    public void workcomment(ArrayList comments, final OKCall okCall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        // The raw ArrayList is turned into a JSON array by
                        // JsonOrEntyTools.getJSONArray before it is added, so each element goes in
                        // as it serializes through that helper.
                        params.put("comments", JsonOrEntyTools.getJSONArray(comments));
                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/workcomment");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {

                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {

                            // Success carries only true, and the data field of the reply is not
                            // read.
                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param doroomworkid 家长和学生上传的作业id
     * @param stuid     学生id
     * @param ownerid
     * @param ownertype
     * @param type
     * @param okCall
     */
    @Override
    public void cancelworkcommend(String doroomworkid, String stuid, String ownerid, String ownertype, String type, final OKCall okCall) {
        // Sends all five identifiers, including type, as JSON strings to cancelworkcommend. Code 1
        // yields true, and every other outcome yields null.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        params.put("doroomworkid", doroomworkid);
                        params.put("stuid", stuid);
                        params.put("ownerid", ownerid);
                        params.put("ownertype", ownertype);
                        params.put("type", type);
                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/cancelworkcommend");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {

                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {

                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });

    }


    /**
     * 点评作业
     *
     * @param workEnty
     * @param flag
     * @param stuid
     * @param doroomworkid
     * @param okCall
     */
    @Override
    public void markdictatework(ArrayList<WorkEnty> workEnty, int flag, String stuid, String doroomworkid, String roomworkid, final OKCall okCall) {

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        // The WorkEnty items are copied into a new ArrayList<Object>, and that
                        // copy is what getJSONArray receives. The caller's list is not changed
                        // here.
                        ArrayList<Object> enclosureEntyArrayList = new ArrayList<>();
                        enclosureEntyArrayList.addAll(workEnty);
                        // The WorkEnty items go out under the key "attachlist", not under a name
                        // matching the parameter.
                        params.put("attachlist", JsonOrEntyTools.getJSONArray(enclosureEntyArrayList));
                        // flag is written as a JSON number. The three ids that follow are strings,
                        // and any null among them drops its key from the body.
                        params.put("flag", flag);
                        params.put("stuid", stuid);
                        params.put("doroomworkid", doroomworkid);
                        params.put("roomworkid", roomworkid);

                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/markdictatework");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {
                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    /**
     * 推荐作业
     *
     * @param sid
     * @param stuid
     * @param doroomworkid
     * @param okCall
     */
    @Override
    public void recommendwork(String type, String sid, String stuid, String doroomworkid, final OKCall okCall) {

        // Sends type, sid, stuid and doroomworkid to recommendwork, all as strings. Code 1 yields
        // true and the reply's data is ignored.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        params.put("type", type);
                        params.put("sid", sid);
                        params.put("stuid", stuid);
                        params.put("doroomworkid", doroomworkid);

                        String _buildRequest = params.toString();
                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/recommendwork");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {
                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    /**
     *  课堂快速点评作业
     *
     * @param roomclassid
     * @param roomworkid
     * @param comment
     * @param voicecomment
     * @param okCall
     */
    @Override
    public void markdictateworkinstant(String roomclassid, String roomworkid, String comment, String voicecomment, final OKCall okCall) {
        // Sends a quick comment for a whole room class, keyed by roomclassid and roomworkid with
        // no student id. Code 1 yields true.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        params.put("roomclassid", roomclassid);
                        params.put("roomworkid", roomworkid);
                        // A null comment or voicecomment removes that key from the body, because
                        // JSONObject.put with a null value removes it. So a text-only comment
                        // simply omits voicecomment.
                        params.put("comment", comment);
                        params.put("voicecomment", voicecomment);
                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/markdictateworkinstant");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {
                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    /**
     * 获取作业详情
     *
     * @param roomworkid
     * @param stuid
     * @param isteacher
     * @param roomclassid
     * @param okCall
     */
    @Override
    public void getworkdetail(String roomworkid, String stuid, String isteacher, String roomclassid, final OKCall okCall) {

        // Sends roomworkid, stuid, isteacher and roomclassid, all as strings. On code 1 the
        // callback receives the parsed work detail, not true.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        params.put("roomworkid", roomworkid);
                        params.put("stuid", stuid);
                        params.put("isteacher", isteacher);
                        params.put("roomclassid", roomclassid);

                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getworkdetail");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {
                            String data = result1.getData();
                            // Unlike the list call, there is no null check on data here. Whatever
                            // getEnty returns for it is passed to the callback, and an exception
                            // from parsing ends in null.
                            StudioctataWorkInfoEnty studioctataWorkInfoEnty = JsonOrEntyTools.getEnty(data, StudioctataWorkInfoEnty.class);
                            okCall.ok(studioctataWorkInfoEnty);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }


    /**
     *  家长确认阅读
     *
     * @param userid
     * @param stuid
     * @param doroomworkid
     * @param okCall
     */
    @Override
    public void parentworksign(String userid, String stuid, String doroomworkid, final OKCall okCall) {
        // Sends a parent's read confirmation for one student's submitted work. Code 1 yields true.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {
                        // userid is taken from the sid of the cached login object. If that cached
                        // object is null, this line throws, and the generic catch reports null to
                        // the caller.
                        params.put("userid", result.getSid());
                        params.put("stuid", stuid);
                        params.put("doroomworkid", doroomworkid);

                        String _buildRequest = params.toString();
                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/parentworksign");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {
                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {
                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    @Override
    public void sendremind(String roomworkid, String classid, String roomclassid, final OKCall okCall) {
        // Sends roomworkid, classid and roomclassid to sendremind, so both the class id and the
        // room-class id appear in the body. Code 1 yields true.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (Lite.netWork.isNetworkAvailable()) {
                    JSONObject params = new JSONObject();
                    LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
                    try {

                        params.put("roomworkid", roomworkid);
                        params.put("classid", classid);
                        params.put("roomclassid", roomclassid);
                        String _buildRequest = params.toString();

                        PlatfromItem _p = PlatfromCompat.data();

                        String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/sendremind");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);

                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);
                        HttpResult result1 = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (result1.getCode() == 0) {

                            okCall.ok(null);
                        } else if (result1.getCode() == 1) {

                            okCall.ok(true);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okCall.ok(null);
                } else {
                    Lite.logger.i("DataTask", "没有网络");
                    okCall.ok(null);
                }
            }
        });
    }

    /**
     * Orders WorkAttachEnty items by gettime(). Both arguments are cast without a check, so
     * comparing any other type throws ClassCastException from compare.
     */
    class DataSortByTimeComment implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            WorkAttachEnty map1 = (WorkAttachEnty) lhs;
            WorkAttachEnty map2 = (WorkAttachEnty) rhs;
            // If either element or either time is null, the result is -1 whichever side is null.
            // So compare(a, b) and compare(b, a) can both return -1.
            if (map1 == null || map2 == null || map1.gettime() == null || map2.gettime() == null) {
                return -1;
            }
            int rc = map1.gettime().compareTo(map2.gettime());
            // Only the sign of compareTo is kept, and zero maps to 1. For example, results of -3,
            // 0 and 5 become -1, 1 and 1, so this method never returns 0, even for equal times.
            if (rc >= 0) {
                return 1;
            } else {
                return -1;
            }

        }
    }
}
