/*
 * Builds JSON request bodies for the app, research, MOOC, LCS and OMS servers, posts them, and
 * returns the raw reply, a parsed model or a success flag. Every request URL joins one of the
 * static SERVER_NAME base strings with a relative endpoint constant, and initUrl rewrites those
 * bases from a PlatfromItem, so it must run before any request that should reach the platform's
 * hosts. Most methods post through NetWorkHttpPost.sendData and return only after the reply
 * arrives. The phone, binding and OMS password calls instead post through Lite.http.postAsHeader
 * with fixed headers and pass the reply bytes through Aes.decrypt. sendComment and sendPraise do
 * not post at all: they queue a row in CirleSendCacheDB, which sendCacheData later replays, and it
 * reports the outcome to a Handler.
 */
package com.calvetro.im.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welridex.core.Lite;
import com.welridex.core.net.ProgressListener;
import com.welridex.model.platform.PlatfromItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.compat.FileCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.db.CirleSendCacheDB;
import com.calvetro.iischool.db.DigitalSchoolLastDTData;
import com.calvetro.iischool.db.OperTimeCacheData;
import com.calvetro.iischool.http.NetWorkDataBean;
import com.calvetro.im.model.BaseInfo;
import com.calvetro.im.model.DSchoolLastDT;
import com.calvetro.im.model.UserDetail;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.lib_tools.Aes;
import com.calvetro.lib_tools.HttpTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字教育平台的接口统一类
 *
 */
@Deprecated
public class HttpService {
    /**
     * Type codes for editPerson: 0 selects the username key, 1 the userphone key and 2 the usersay
     * key inside the nested paramap object.
     */
    public final static int MODIFYNICHENG = 0;
    public final static int MODIFYPHONE = 1;
    public final static int MODIFYPERSONALDESC = 2;

    /**
     * Endpoint paths are relative and start with a slash because each method appends them directly
     * to a server base, as in SERVER_NAME_APP + URL_SELECTUSER. The base each path is paired with
     * is fixed in the calling method, not here.
     */
    private static final String URL_SELECTUSER = "/appmyhomespace/selectappmyhomespace"; // 请求用户信息
    /**
     * Used by selectLastDT, whose reply fills the fq, wq, gq, pq and hq entries of a
     * DSchoolLastDT.
     */
    private static final String URL_DSCHOOLLASTDT = "/appmyhomespace/getfriendsharecount";// 更新DT
    private static final String URL_PERSONCOLLECTCONTENT = "/appmyhomespace/getappmystores";// 个人收藏
    private static final String URL_EDITPERSON = "/validate/editperson";// 编辑个人资料
    /**
     * Shared by two methods: sendPraise stores this path in the send cache for later replay, and
     * sendPraiseNew posts to it at once.
     */
    private static final String URL_SUBMITPRAISE = "/myspace/sendpraise";// 提交点赞
    // 收藏
    private static final String URL_COLLECT = "/myspace/appsendstore";
    // 我的教研圈
    private static final String URL_MYRESEARCH = "/teachapp/findallteachbyuserid";

    /**
     * Posted to the app server by selectMyClub with only the user id.
     */
    private static final String URL_MYJOINCLUB = "/clubspace/appfindjoinclub";
    private static final String URL_PERSONSHARECONTENT = "/myspace/appgetonepersonshares";// 查看个人分享内容

    /**
     * Club feed endpoint used by getClubCirleData, which sends the club id as gid.
     */
    private static final String URL_GETCLUBLIST = "/space/appgetshardlist";

    // 检查email
    private static final String URL_VERFICATEEMAIL = "/email/verficate";
    // 重置密码
    private static final String URL_RESETPASSWORD = "/password/reset";
    // 修改密码
    private static final String URL_MODIFYPWD = "/myspace/appmodifypass";

    /**
     * Posted by publishdongtai, carrying the HTML built by htmlString in the ctt field.
     */
    private static final String URL_SHARECONTENT = "/myspace/appsharecontent";
    /**
     * Used by forwardFriendCirleData, which sends the same content id as both tcid and ocid.
     */
    private static final String URL_FORWARD = "/myspace/apptransmitcontent";
    /**
     * sendCommentNew posts to this path directly. sendComment stores it as a relative path, so
     * that sendCacheData can prefix SERVER_NAME_APP when it replays the row.
     */
    private static final String URL_SUBMITCOMMENT = "/myspace/appreplycontent";
    // 删除
    private static final String URL_DELETECONTENT = "/myspace/appdeletecontent";
    private static final String URL_GETCLUBMEMBERINFO = "/clubspace/appgetclubmembers";
    private static final String URL_GETCLUBINFO = "/clubspace/appgetclubinfo";

    /**
     * Portal links endpoint, posted by selectProtalLink with the school id as gid.
     */
    private static final String URL_GETPORTALLINKS = "/appmyhomespace/appgetnewportallinks";
    // 获取教研圈列表
    private static final String URL_GETTeachingCirle = "/teachapp/getappshardlist";
    // 提交圈子评论
    private static final String URL_LOADERCOMMENTS = "/teachapp/appreplycontent";
    // 互动评论的点赞
    private static final String URL_SUBMITPRAISECOMMENTS = "/teachapp/appsendpraise";

    // 获取历史未批阅的作业
    private static final String URL_GETHISTORYUNCHECKEDUNPUBLISHEDWORK = "/tchmyroom/gethistoryuncheckedunpublishedwork";
    // 作业完成统计
    private static final String URL_GETHOMEWORKINFO = "/tchmyroom/getworkinfo";
    // 未完成作业学生列表
    private static final String URL_GETUNDOSTUINFO = "/tchmyroom/getundostuinfo";
    // 完成作业学生列表
    private static final String URL_GETDONESTUINFO = "/tchmyroom/getdostuinfo";
    // (教师端)获取作业的学生列表（含提交情况和成绩）
    private static final String URL_GETHOMEWORKSTU = "/tchmyroom/getstulistofwork";
    // 获取学生作业列表
    private static final String URL_GETSTUWORKLIST = "/tchmyroom/getstuworklist";
    // 获取评论(文字、语音)
    private static final String URL_GETCOMMENT = "/tchmyroom/getcomment";
    // 学生端上传答卷
    private static final String URL_DOSTUPAPER = "/stumyroom/dostupaper";
    // 教师批改
    private static final String URL_MARKWORK = "/tchmyroom/markwork";
    // 发表评论
    private static final String URL_OPERATESTUCOMMENT = "/tchmyroom/operatestucomment";

    /**
     * Friend feed endpoint used by getFriendCirleData. Its time offset comes from
     * OperTimeCacheData, or from the current time when nothing is cached.
     */
    private static final String URL_GETFRIENDCIRLE = "/myspace/getappfriendsshares";
    /*************************************************
     * 微课圈加密接口*
     *************************************************/
    // 验证手机号码是否绑定接口
    private static final String URL_PHONEBIND = "/user/getPhoneno";

    // 发送短信的接口
    private static final String URL_PHONEMESSAGE = "/sendmessage/sendbysid";
    // 发送短信的甘肃接口
    private static final String URL_PHONEMESSAGEGANSU = "/sendmsg/send";
    // 发送短信的黑龙江接口
    private static final String URL_PHONEMESSAGEHEILONGJIANG = "/sendmessage/sendbyheilongjiang";
    // 发送验证码的接口
    private static final String URL_VERIFICATIONPHONEMESSAGE = "/sendmessage/validatebysid";
    // 发送验证码的甘肃接口
    private static final String URL_VERIFICATIONPHONEMESSAGEGANSU = "/sendmsg/validate";
    // 发送验证码的黑龙江接口
    private static final String URL_VERIFICATIONPHONEMESSAGEHEILONGJIANG = "/sendmessage/validatebyheilongjiang";
    // 绑定手机号码的接口
    private static final String URL_BINDPHONENUM = "/validate/editperson";

    // 上传文件
    private static final String URL_UPLOADFILE = "Home/Interface/uploadfile";
    // 获取热门话题
    private static final String URL_APPGETHOTTOPICS = "/myspace/gethottopics";

    // 关注俱乐部/取消关注俱乐部/申请加入俱乐部
    private final static String URL_APPSENDRELATION = "/clubspace/appsendrelation";

    // 获取热门俱乐部
    private final static String URL_APPGETHOTCLUB = "/clubspace/appgethotclubs";

    // 发布教研圈动态
    private final static String RELEASE_THE_DYNAMIC = "/teachapp/appshardspacecontent";

    /**
     * Base for most social endpoints. Like the other SERVER_NAME fields it is a static, non-final
     * default that initUrl replaces, so after that call every instance and every static method see
     * the new value.
     */
    private static String SERVER_NAME_APP = "http://203.0.113.10:8888/TSB_ISCHOOL_APP_SERVER";
    /**
     * Base for the research-circle calls: selectMyResearchCircle, selectTeachingCirle,
     * sendTeachingContent, the three-argument sendPraise and tearchpublishdongtai.
     */
    private static String SERVER_NAME_RESEARCH = "http://teach.example:70/TSB_ISCHOOL_TEACH_SERVER";
    // 微课
    private static String SERVER_NAME_MOOC = "http://203.0.113.10:8888/TSB_ISCHOOL_MOOC_SERVER";
    /**
     * Base for the homework calls, from getHistoryHomework through GETCOMMENT.
     */
    private static String SERVER_NAME_LCS = "http://203.0.113.10:8888/TSB_ISCHOOL_LCS_SERVER";
    /**
     * Within this class, only resetPassword reads this base.
     */
    private static String SERVER_NAME_OMS = "http://203.0.113.10:8888/TSB_ISCHOOL_MOOC_SERVER";

    // 上传图片服务器地址
    private static String RES_URL = "http://res.example";
    // 下载图片服务器地址
    private static String res_download;

    /**
     * Returns null until initUrl has run with a non-null platform, because res_download has no
     * initial value. selectUserDetail prefixes picture paths with it.
     */
    public static final String getRes_download() {
        return res_download;
    }

    /**
     * Gives other classes the upload base that uploadfile and jiaoyanuploadfile build their URLs
     * from.
     */
    public static final String getResUrl() {
        return RES_URL;
    }

    /**
     * Points all five server bases at the platform's Java interface URL, each with its own service
     * suffix joined by StringCompat.formatURL, and copies the upload and download resource hosts.
     * A null platform changes nothing and the defaults stay in place. Because the fields are
     * static, one call changes the targets for every HttpService instance.
     */
    public static void initUrl(PlatfromItem _platfrom) {
        if (_platfrom != null) {
            SERVER_NAME_APP = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_APP_SERVER");
            SERVER_NAME_LCS = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_LCS_SERVER");
            SERVER_NAME_MOOC = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_MOOC_SERVER");
            SERVER_NAME_OMS = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_OMS_SERVER");
            SERVER_NAME_RESEARCH = StringCompat.formatURL(_platfrom.getInterfaceurl_java(),
                    "/TSB_ISCHOOL_TEACH_SERVER");
            // Upload host; uploadfile and jiaoyanuploadfile append their paths to it.
            RES_URL = _platfrom.getRes_upload();
            res_download = _platfrom.getRes_download();
        }
    }

    /**
     * Log tag, read here only by sendCacheData.
     */
    String TAG = "HttpService";

    /**
     * Formats the device's current local time as yyyy-MM-dd HH:mm:ss, with hours in 00–23 form. A
     * new SimpleDateFormat is made on each call, so no formatter instance is shared between
     * callers, and Locale.US keeps the digits ASCII whatever the device locale. The string is sent
     * as a time offset for feeds and stamped on cached comments and praise.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * 接口：获取用户详细信息并保存到数据库
     *
     * @param context
     * @param handler
     * @param userId   用户ID
     * @param friendId 好友ID，可为null
     * @return
     */
    public UserDetail selectUserDetail(Context context, Handler handler, String userId,
            String friendId) {

        // Posts uid, an optional fid and linum 3 to the app server. A non-empty params map from
        // the reply becomes a UserDetail, whose getUserDB() row is saved and which is then
        // returned. A null reply, a null bean or an empty map yields null and nothing is saved.
        String urlServer = SERVER_NAME_APP + URL_SELECTUSER;
        JSONObject params = new JSONObject();
        try {

            params.put("uid", userId);
            // fid is left out entirely when null, rather than sent as a null value.
            if (friendId != null)
                params.put("fid", friendId);
            params.put("linum", 3);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Blocks until the reply arrives. The log lines below print both the request and the raw
        // reply under the tag test.
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        Lite.logger.i("test", "接口：" + urlServer + "  |   " + params.toString());
        Lite.logger.i("test", "用户信息：" + json);

        // A null reply ends the call here, before any parsing or database access.
        if (json == null) {
            return null;
        }

        // NetWorkHttpPost.jsonData turns the reply into a bean whose params map holds the fields
        // read below.
        NetWorkDataBean netWorkBean = NetWorkHttpPost.jsonData(json);
        UserDetail user = null;
        if (netWorkBean != null) {
            HashMap<String, Object> data = netWorkBean.getParams();
            if (data != null) {
                if (data.size() > 0) {
                    user = new UserDetail();
                    user.setSid((String) data.get("uid"));
                    user.setName((String) data.get("una"));
                    user.setOrgName((String) data.get("snam"));

                    // iinum may arrive as a String, Long or Integer depending on how the reply was
                    // parsed. For example, "42" and Integer 42 both give 42L, while a missing key
                    // or any other type leaves 0.
                    long iinum = 0l;

                    Object iiobj = data.get("iinum");
                    if (iiobj instanceof String) {
                        iinum = Long.parseLong((String) iiobj);
                    } else if (iiobj instanceof Long) {
                        iinum = (Long) iiobj;
                    } else if (iiobj instanceof Integer) {
                        iinum = (Integer) iiobj;
                    }
                    user.setUserId(iinum);
                    // Nickname and login name are both filled from the same lnam field.
                    user.setNickname((String) data.get("lnam"));
                    user.setUserHeadImgPath((String) data.get("uimg"));
                    user.setUserCertHeadImgPath((String) data.get("upto"));
                    user.setLoginName((String) data.get("lnam"));
                    // These counters are cast directly from the map, so the reply must hold them
                    // as Integer objects for the casts to succeed.
                    user.setAttentCount((Integer) data.get("focue"));
                    user.setFansCount((Integer) data.get("fow"));
                    user.setCollectCount((Integer) data.get("str"));
                    user.setInteractCount((Integer) data.get("inat"));
                    user.setMobile((String) data.get("mob"));
                    user.setSex((Integer) data.get("sex"));
                    user.setOrgId((String) data.get("slid"));
                    // Each entry of files is a map whose fpath and fname are appended to the
                    // download host. For example, res_download "R", fpath "/img/" and fname
                    // "a.png" give "R/img/a.png". An empty list or a non-list value leaves the
                    // home page image list unset.
                    Object picList = data.get("files");
                    if (picList instanceof ArrayList) {
                        @SuppressWarnings("unchecked")
                        ArrayList<HashMap> tempList = (ArrayList<HashMap>) picList;
                        if (tempList.size() > 0) {
                            ArrayList<String> list = new ArrayList<String>(tempList.size());
                            for (HashMap map : tempList) {
                                list.add(res_download + map.get("fpath") + map.get("fname"));
                            }
                            user.setHomePageImgList(list);
                        }
                    }
                    // The birthday uses a date-only pattern. An empty string is skipped, and a
                    // malformed date is logged and leaves the birthday unset without stopping the
                    // rest of the mapping.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        String birthdayJson = (String) data.get("birthday");
                        if (!birthdayJson.equals("")) {
                            Date birthday = sdf.parse((String) data.get("birthday"));
                            user.setBirthday(birthday);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String feelingtemp = (String) data.get("sig");
                    String feeling;
                    try {
                        // sig is URL-decoded as UTF-8, so both "a%20b" and "a+b" become "a b".
                        feeling = URLDecoder.decode(feelingtemp, "UTF-8");
                        user.setFeeling(feeling);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    user.setEmail((String) data.get("email"));
                    user.setRemark((String) data.get("rena"));
                    user.setLabel((String) data.get("label"));
                    user.setQrcodePath((String) data.get("tdd"));
                    // occupation is optional and is set only when the key is present with a
                    // non-null value.
                    Object occ = data.get("occupation");
                    if (occ != null) {
                        user.setOccupation((Integer) occ);
                    }

                }
            }
        }
        // Only a built user is persisted, although DbUtils.create is called either way. A
        // DbException is logged and the user is still returned.
        DbUtils db = DbUtils.create(context);
        if (user != null) {
            try {
                db.save(user.getUserDB());
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * 更新数字学校最后一个朋友圈接口
     *
     * @param context
     * @param usersid    用户id
     * @param timeoffset 更新的时间
     */
    public void selectLastDT(Context context, String usersid, String timeoffset) {
        // Fetches the latest-item records for five circles and stores them per user in
        // DigitalSchoolLastDTData. Nothing is returned, and nothing is stored unless the reply has
        // code 1 and a non-empty data object.
        String urlServer = SERVER_NAME_APP + URL_DSCHOOLLASTDT;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", usersid);
            params.put("scope", 0);
            params.put("contenttype", 0);
            params.put("timeoffset", timeoffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        Lite.logger.i("LastDTInfo", "params" + params.toString() + "  Result is :" + json);
        // The reply is parsed with org.json directly rather than NetWorkHttpPost.jsonData. A
        // missing key or malformed text throws JSONException, which is logged and skips the save
        // for the whole record.
        if (json != null && json.length() > 0) {
            try {
                JSONObject obj = new JSONObject(json);
                int code = obj.getInt("code");
                if (code == 1) {
                    JSONObject data = obj.getJSONObject("data");
                    if (data.length() > 0) {
                        DSchoolLastDT lastdt = new DSchoolLastDT();
                        // Each of fq, wq, gq, pq and hq is optional. A present entry must hold uid
                        // and iinum, which become a BaseInfo on the matching friend, job, class,
                        // community or home-school circle; an absent key leaves that circle unset.
                        if (data.has("fq")) {
                            JSONObject friendObject = data.getJSONObject("fq");
                            if (friendObject != null) {
                                String sid = friendObject.getString("uid");
                                String iinum = friendObject.getString("iinum");
                                BaseInfo baseinfo = new BaseInfo(sid, iinum);
                                lastdt.setFriendcircle(baseinfo);
                            }
                        }

                        if (data.has("wq")) {
                            JSONObject jobObject = data.getJSONObject("wq");
                            if (jobObject != null) {
                                String sid = jobObject.getString("uid");
                                String iinum = jobObject.getString("iinum");
                                BaseInfo baseinfo = new BaseInfo(sid, iinum);
                                lastdt.setJobcircle(baseinfo);
                            }
                        }
                        if (data.has("gq")) {
                            JSONObject classObject = data.getJSONObject("gq");
                            if (classObject != null) {
                                String sid = classObject.getString("uid");
                                String iinum = classObject.getString("iinum");
                                BaseInfo baseinfo = new BaseInfo(sid, iinum);
                                lastdt.setClasscircle(baseinfo);
                            }
                        }
                        if (data.has("pq")) {
                            JSONObject clubObject = data.getJSONObject("pq");
                            if (clubObject != null) {
                                String sid = clubObject.getString("uid");
                                String iinum = clubObject.getString("iinum");
                                BaseInfo baseinfo = new BaseInfo(sid, iinum);
                                lastdt.setCommunitycircle(baseinfo);
                            }
                        }
                        if (data.has("hq")) {
                            JSONObject homeschoolObject = data.getJSONObject("hq");
                            if (homeschoolObject != null) {
                                String sid = homeschoolObject.getString("uid");
                                String iinum = homeschoolObject.getString("iinum");
                                BaseInfo baseinfo = new BaseInfo(sid, iinum);
                                lastdt.setHomeschoolcircle(baseinfo);
                            }
                        }
                        // ctime, when present, is kept as the raw string.
                        if (data.has("ctime")) {
                            String dateTime = data.getString("ctime");
                            if (dateTime != null) {
                                lastdt.setDate(dateTime);
                            }
                        }
                        // The record is saved under the key usersid, the same id sent as uid.
                        DigitalSchoolLastDTData.getInstance().saveObjectByDefault(context, usersid,
                                lastdt);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取朋友圈列表数据
     *
     * @param context
     * @param handler
     * @param userId  用户ID
     * @param page    分页数
     * @return
     */
    public String getFriendCirleData(Context context, Handler handler, String userId, int page) {

        // Requests curpage 1 with pagesize 40 and lnum 100. The time offset is the one cached for
        // this user in OperTimeCacheData, or the current time when none is cached.
        String urlServer = SERVER_NAME_APP + URL_GETFRIENDCIRLE;
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userId);
            params.put("scope", 0);
            params.put("contenttype", 0);
            // The cache key is the bare userId. getClubCirleData uses userId_clubid instead, so
            // the friend feed and each club feed keep separate offsets.
            String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(context,
                    userId);
            if (friendCacheTime != null && friendCacheTime.length() > 0) {
                params.put("timeoffset", friendCacheTime);
            } else {
                params.put("timeoffset", getCurrentTime());
            }
            params.put("curpage", 1);
            params.put("pagesize", 40);
            params.put("lnum", 100);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * @param context
     * @param handler
     * @param clubid  俱乐部ID
     * @param userId  用户ID
     * @param page    分页数
     * @return
     */
    public String getClubCirleData(Context context, Handler handler, String clubid, String userId,
            int page) {

        String urlServer = SERVER_NAME_APP + URL_GETCLUBLIST;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("gid", clubid);
            params.put("ctype", 0);
            params.put("stype", 1);
            // The offset key is userId + "_" + clubid, for example "u1_c9", which is distinct from
            // the friend-feed key. Unlike in the friend feed, curpage here follows the page
            // argument.
            String friendCacheTime = OperTimeCacheData.getInstance().getStringValue(context,
                    userId + "_" + clubid);
            if (friendCacheTime != null && friendCacheTime.length() > 0) {
                params.put("timeoffset", friendCacheTime);
            } else {
                params.put("timeoffset", getCurrentTime());
            }
            params.put("curpage", page);
            params.put("pagesize", 40);
            params.put("lnum", 100);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * 获取其他用户分享列表
     *
     * @param handler
     * @param userId   用户ID
     * @param personId 被查看用户的ID
     * @param cpg      页码
     * @return
     */
    public String getPersonDynamicData(Handler handler, String userId, String personId, int cpg) {
        String urlServer = SERVER_NAME_APP + URL_PERSONSHARECONTENT;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("touid", personId);
            params.put("ctttype", 0);
            // tff is always the current time, so this list uses no cached offset. cpg follows the
            // argument and pze is fixed at 20.
            params.put("tff", getCurrentTime());
            params.put("cpg", cpg);
            params.put("pze", 20);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;

    }

    /**
     * 获取个人收藏列表
     *
     * @param handler
     * @param userId  用户ID
     * @return
     */
    public String getPersonCollectDynamicData(Handler handler, String userId) {

        // Always sends curpage 1, pagesize 40 and lnum 20, whatever the caller has already loaded.
        String urlServer = SERVER_NAME_APP + URL_PERSONCOLLECTCONTENT;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("curpage", 1);
            params.put("pagesize", 40);
            params.put("lnum", 20);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * 发布数字学校动态接口
     *
     * @param context   Context
     * @param userid    用户ID
     * @param content   输入的文本内容
     * @param filePaths 输入的图片的路径 相对于图片服务器的路径
     * @param uuid      上传失败时的id，成功的时候此值为0
     * @param clubId    发布到俱乐部ID
     * @return 成功时返回code为1 失败时 code为其他 或者返回null
     */
    @SuppressWarnings("deprecation")
    public static String publishdongtai(Context context, String userid, String content,
            ArrayList<String> filePaths, String uuid, String clubId, int scope, int filetype,
            int soundTime) {
        // Builds one file descriptor per path, wraps the text and images into HTML with
        // htmlString, posts everything to the app server and returns the reply text unparsed.
        String urlServer = SERVER_NAME_APP + URL_SHARECONTENT;
        JSONObject params = new JSONObject();
        JSONArray imgJSONArray = new JSONArray();
        try {

            // The default type is 1. The loop below overwrites it with 7 when filetype is 7, but
            // only if at least one path is given, because that put sits inside the loop.
            params.put("type", 1);

            for (int i = 0; i < filePaths.size(); i++) {
                JSONObject obj = new JSONObject();
                String path = filePaths.get(i);
                // Splits each path at its last slash: "up/2/a.jpg" gives name "a.jpg" and path
                // "up/2/". A path with no slash gives the whole string as the name.
                String name = path.substring(path.lastIndexOf("/") + 1);
                path = path.substring(0, path.lastIndexOf("/") + 1);

                // filetype 2 maps to ftype 1. filetype 7 maps to ftype 4 and also copies the text
                // into desc. Any other filetype keeps ftype 0.
                int innertype = 0;
                switch (filetype) {
                    case 2:
                        innertype = 1;
                        break;
                    case 7:
                        innertype = 4;
                        params.put("type", filetype);
                        params.put("desc", content);
                        break;
                }
                try {
                    obj.put("ftype", innertype);
                    obj.put("fname", name);
                    // fuid and fsize are the same constants for every file.
                    obj.put("fuid", "123");
                    obj.put("fsize", 100);
                    // For filetype 7, fpath holds the folder joined with the file name by
                    // StringCompat.toString, and fdesc carries soundTime as text, so 15 becomes
                    // "15". Other types send the folder only, with fdesc "test".
                    if (filetype == 7) {
                        obj.put("fpath", StringCompat.toString(path, name));
                        obj.put("fdesc", "" + soundTime);
                    } else {
                        obj.put("fpath", path);
                        obj.put("fdesc", "test");
                    }
                    // The suffix is the part after the last dot, for example "jpg". A name with no
                    // dot yields the whole name, because lastIndexOf returns -1 and the substring
                    // then starts at 0.
                    obj.put("fsix", name.substring(name.lastIndexOf(".") + 1));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imgJSONArray.put(obj);
            }

            params.put("uid", userid);
            params.put("uuid", uuid);
            // ctt always uses the full-size image layout with no title, so each path becomes a
            // 200px img tag after the escaped text.
            params.put("ctt", htmlString(filePaths, null, content, true));
            params.put("isreply", 1);
            params.put("rscope", scope);
            // gid is sent only when a club id is given.
            if (clubId != null)
                params.put("gid", clubId);

            params.put("files", imgJSONArray);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * Produces the HTML body for posts: a div with tb_show="simple" holding one paragraph of
     * escaped text, followed by one img tag per URL. maxImage chooses between full images at 200px
     * height, with an optional escaped title, and thumbnails at 120px.
     */
    public static String htmlString(List<String> httpurl, String _title, String _body,
            boolean maxImage) {
        StringBuilder _buf = new StringBuilder();
        _buf.append("<div tb_show=\"").append("simple\"").append(" >");
        _buf.append("<p>");
        if (_body != null) {
            // Escaping runs before the newline swap, so the inserted <br/> tags are not escaped
            // themselves. For example, "a<b\nc" turns into "a&lt;b<br/>c".
            String _text = TextUtils.htmlEncode(_body);
            _buf.append(_text.contains("\n") ? _text.replaceAll("\n", "<br/>") : _text);
        }
        if (maxImage) {
            for (String _url : httpurl) {
                // alt is the part of the URL after the last slash, escaped in the same way as src.
                String _fileName = _url.substring(_url.lastIndexOf("/") + 1);
                _buf.append("<img alt=\"").append(TextUtils.htmlEncode(_fileName)).append("\"");
                _buf.append(" ");
                _buf.append("src=\"").append(TextUtils.htmlEncode(_url)).append("\"");
                _buf.append(" ").append("style=\"").append("height:200px\"");
                if (_title != null)
                    _buf.append(" ").append("title=\"").append(TextUtils.htmlEncode(_title)).append("\"");
                _buf.append(" />");
            }
        } else {
            for (String _url : httpurl) {
                String _fileName = _url.substring(_url.lastIndexOf("/") + 1);
                // Thumbnail mode inserts _s before the extension in src, so "p/a.jpg" becomes
                // "p/a_s.jpg" while alt keeps "a.jpg".
                String _extName = _fileName.substring(_fileName.lastIndexOf("."));
                _buf.append("<img alt=\"").append(TextUtils.htmlEncode(_fileName)).append("\"");
                _buf.append(" ");
                _buf.append("src=\"").append(TextUtils.htmlEncode(_url.replaceAll(_extName, "_s" + _extName))).append("\"");
                _buf.append(" ").append("style=\"").append("height:120px\"");
                _buf.append(" />");
            }
        }
        _buf.append("</p>");
        _buf.append("</div>");
        return _buf.toString();
    }

    /**
     * 发布教研圈国家上传数据 有文件上传
     *
     * @param context   Context
     * @param userid    用户ID
     * @param content   输入的文本内容
     * @param filePaths 输入的图片的路径 相对于图片服务器的路径
     * @param uuid      上传失败时的id，成功的时候此值为0
     * @param clubId    发布到俱乐部ID
     * @return 成功时返回code为1 失败时 code为其他 或者返回null
     */
    public static String tearchpublishdongtai(Context context, String userid, String content,
            ArrayList<String> filePaths, String uuid, String clubId, int scope, int filetype,
            String contentTitle) {
        // Posts to the research server under a fixed path. File entries use the long field names
        // (filetype, filename, filepath and so on), not the short ones used in publishdongtai.
        String urlServer = SERVER_NAME_RESEARCH + "/teachspace/shardSpaceContent";
        JSONObject params = new JSONObject();
        JSONArray imgJSONArray = new JSONArray();
        try {

            for (int i = 0; i < filePaths.size(); i++) {
                JSONObject obj = new JSONObject();
                String path = filePaths.get(i);
                String name = path.substring(path.lastIndexOf("/") + 1);
                path = path.substring(0, path.lastIndexOf("/") + 1);

                int innertype = 0;
                try {
                    // filetype 2 and 7 pass through unchanged; anything else becomes 0.
                    switch (filetype) {
                        case 2:
                            innertype = 2;
                            break;
                        case 7:
                            innertype = 7;
                            break;
                    }
                    obj.put("filetype", innertype);
                    obj.put("filename", name);
                    obj.put("fileuuid", "123");
                    obj.put("filesize", 100);
                    // As in publishdongtai, filetype 7 sends the folder joined with the name, and
                    // other types send the folder only.
                    if (filetype == 7) {
                        obj.put("filepath", StringCompat.toString(path, name));
                    } else {
                        obj.put("filepath", path);
                    }
                    obj.put("filesuffix", name.substring(name.lastIndexOf(".") + 1));
                    obj.put("filedesc", "test");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imgJSONArray.put(obj);
            }

            try {
                // The fixed values are type 8, columnid "-1" and desc "test". The title comes from
                // contentTitle, and the body again comes from htmlString with full-size images.
                params.put("type", 8);
                params.put("userid", userid);
                params.put("content", htmlString(filePaths, null, content, true));
                params.put("isreply", 1);
                params.put("sharescope", scope);
                params.put("desc", "test");
                params.put("columnid", "-1");
                params.put("title", contentTitle);
                // groupid is sent only for a non-null club id.
                if (clubId != null)
                    params.put("groupid", clubId);
                params.put("files", imgJSONArray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        } catch (Exception e1) {
            // The outer catch takes any exception raised while building the file list. The request
            // is then still posted with whatever fields were set before it.
            e1.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * 删除数字教育平台动态应的数据
     *
     * @param contentId 内容ID
     * @return
     */
    public boolean deleteFriendCirleData(String contentId) {
        // Returns true only when NetWorkHttpPost.jsonData reports code 1; any other code gives
        // false.
        String urlServer = SERVER_NAME_APP + URL_DELETECONTENT;
        JSONObject params = new JSONObject();
        try {
            params.put("cid", contentId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        NetWorkDataBean netWorkBean = NetWorkHttpPost.jsonData(json);
        boolean isTure = false;
        switch (netWorkBean.getCode()) {
            case 1:
                isTure = true;
                break;
        }
        return isTure;

    }

    /**
     * 提交评论
     *
     * @param context
     * @param userId   用户ID
     * @param userName 用户昵称
     * @param comment  提交的评论内容
     */
    public void sendComment(Context context, String userId, String userName, String contentId,
            String comment) {
        // Does not post. It records the comment in CirleSendCacheDB as a type 1 row holding the
        // request JSON, the relative endpoint, and the string that getObjectBase64 makes from an
        // S2CAppGetReplysBean. sendCacheData is the method that later sends such rows.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("cid", contentId);
            params.put("rdesc", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // cfrn and cath both take the user name. ctime is stamped below from the same clock as the
        // cache row.
        S2CAppGetReplysBean bean = new S2CAppGetReplysBean();
        bean.setCctt(comment);
        bean.setCcid(contentId);
        bean.setCfrn(userName);
        bean.setCath(userName);
        bean.setCuid(userId);
        // tempBean belongs to this fresh CirleSendCacheDB instance. It is filled field by field
        // and then handed to insertData.
        CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(context);
        sendCacheDB.tempBean.setCtime(getCurrentTime());
        bean.setCtime(getCurrentTime()); // 添加当前时间
        sendCacheDB.tempBean.setType(1);
        sendCacheDB.tempBean.setContentid(contentId);
        sendCacheDB.tempBean.setBeanValue(sendCacheDB.getObjectBase64(context, bean));
        sendCacheDB.tempBean.setMsg(params.toString());
        // Only the relative path is stored. sendCacheData adds SERVER_NAME_APP at send time, so
        // the base that is current then is used.
        sendCacheDB.tempBean.setInterfaceUrl(URL_SUBMITCOMMENT);
        sendCacheDB.insertData(sendCacheDB.tempBean);
    }

    /**
     * 提交评论
     *
     * @param context
     * @param userId   用户ID
     * @param userName 用户昵称
     * @param comment  提交的评论内容
     * @return 服务器返回的数据 没有时为null
     */
    public String sendCommentNew(Context context, String userId, String userName, String contentId,
            String comment) {
        // Immediate counterpart of sendComment: it posts the same uid, cid and rdesc body at once
        // and returns the reply without parsing it.
        String urlServer = SERVER_NAME_APP + URL_SUBMITCOMMENT;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("cid", contentId);
            params.put("rdesc", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * 提交点赞（写入发送缓存）
     *
     * @param context
     * @param userId
     * @param userName
     * @param contentId
     * @param action     //1:zan 0:quxiaozan
     */
    public void sendPraise(Context context, String userId, String userName, String contentId,
            int action) {
        // The keys here are userid and contentid, not the uid and cid used by the comment calls.
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userId);
            params.put("contentid", contentId);
            // 1表示点赞，0表示取消点赞
            params.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CirleSendCacheDB sendCacheDB = new CirleSendCacheDB(context);
        // Any pending type 2 row for this content is deleted before inserting, so only the latest
        // praise action stays queued. For example, praising and then cancelling before a send
        // leaves a single row with action 0.
        sendCacheDB.deleteByContentId(contentId, 2);
        S2CAppGetMyPraiseBean bean = new S2CAppGetMyPraiseBean();
        bean.setPfrn(userName);
        bean.setPuid(userId);
        bean.setAction(action);
        // path is filled with the user name, like pfrn.
        bean.setPath(userName);
        sendCacheDB.tempBean.setCtime(getCurrentTime());
        sendCacheDB.tempBean.setType(2);
        sendCacheDB.tempBean.setContentid(contentId);
        sendCacheDB.tempBean.setBeanValue(sendCacheDB.getObjectBase64(context, bean));
        sendCacheDB.tempBean.setMsg(params.toString());
        // The path is stored relative, like the comment row, and the row is replayed through
        // sendCacheData.
        sendCacheDB.tempBean.setInterfaceUrl(URL_SUBMITPRAISE);
        sendCacheDB.insertData(sendCacheDB.tempBean);
    }

    /**
     * 提交点赞
     *
     * @param context
     * @param userId
     * @param userName
     * @param contentId
     * @param action    //1:zan 0:quxiaozan
     * @return 服务器返回的数据 没有服务器没有返回时 返回null
     */
    public String sendPraiseNew(Context context, String userId, String userName, String contentId,
            int action) {
        // Posts the praise body at once and returns the raw reply; no cache row is touched.
        String urlServer = SERVER_NAME_APP + URL_SUBMITPRAISE;
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userId);
            params.put("contentid", contentId);
            // 1表示点赞，0表示取消点赞
            params.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    /**
     * 发送缓存
     *
     * @param handler
     * @param currentid
     * @param interfaceUrl
     * @param content
     */
    public void sendCacheData(Handler handler, long currentid, String interfaceUrl,
            String content) {
        // Replays one cached row: content is the stored JSON body and interfaceUrl its relative
        // path, joined to SERVER_NAME_APP. The handler receives a Message with obj set to
        // currentid, boxed to Long, and arg1 set to -1 for code 0 or 1 for code 1. Code 2 and any
        // other code send no message, so the caller gets no callback for them.
        Lite.logger.i(TAG, "sendCacheData.....");
        String urlServer = SERVER_NAME_APP + interfaceUrl;
        String json = NetWorkHttpPost.sendData(content, urlServer);
        NetWorkDataBean netWorkBean = NetWorkHttpPost.jsonData(json);
        // A plain new Message is used, so what stays 0 and the handler can tell the outcomes apart
        // only by arg1.
        Message msg = new Message();
        switch (netWorkBean.getCode()) {
            case 0:
                msg.arg1 = -1;
                msg.obj = currentid;
                handler.sendMessage(msg);
                break;
            case 1:
                msg.arg1 = 1;
                msg.obj = currentid;
                handler.sendMessage(msg);
                break;
            case 2:
                break;
        }

    }

    /**
     * 提交教研圈评论
     *
     * @param uid
     * @param cid
     * @param rdesc
     *
     * @return json
     */
    public String sendTeachingContent(String uid, String cid, String rdesc) {

        // Research-circle comment: it uses the same uid, cid and rdesc keys as the app-server
        // comment, but posts to SERVER_NAME_RESEARCH and returns the reply unparsed.
        String urlServer = SERVER_NAME_RESEARCH + URL_LOADERCOMMENTS;
        JSONObject params = new JSONObject();
        try {

            params.put("uid", uid);
            params.put("cid", cid);
            params.put("rdesc", rdesc);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;

    }

    /**
     * 提交教研圈评论点赞
     *
     * @param uid
     * @param cid
     * @param action
     *
     * @return json
     */
    public String sendPraise(String uid, String cid, int action) {

        // Overload of sendPraise without a Context. It posts uid, cid and action straight to the
        // research server and keeps no cache row.
        String urlServer = SERVER_NAME_RESEARCH + URL_SUBMITPRAISECOMMENTS;

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("cid", cid);
            params.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;

    }

    /**
     * 获取热门话题
     */
    public String getHotTopics() {
        // maxfetchnum 20 and topictype 1 are fixed, and the reply is returned unparsed.
        String urlServer = SERVER_NAME_APP + URL_APPGETHOTTOPICS;

        JSONObject params = new JSONObject();

        try {
            params.put("maxfetchnum", 20);
            params.put("topictype", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;

    }

    /**
     * 修改用户密码
     *
     * @param handler
     * @param sid
     * @param oldpwd
     * @param newpwd
     * @return
     */
    public boolean modifyPWD(Handler handler, String sid, String oldpwd, String newpwd) {
        String urlServer = SERVER_NAME_APP + URL_MODIFYPWD;
        JSONObject params = new JSONObject();
        try {

            params.put("uid", sid);
            params.put("cpass", oldpwd);
            params.put("npass", newpwd);
            // rpass carries the same value as npass.
            params.put("rpass", newpwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        // True only for a parseable reply whose code is 1. A null or empty reply, a missing code
        // key or malformed JSON all give false.
        if (json != null && !json.equals("") && json.length() > 0) {

            try {
                JSONObject jobbean = new JSONObject(json);
                if (jobbean.getInt("code") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 重置用户密码
     *
     * @param handler
     * @param userid  用户ID
     * @param newpwd  新密码
     * @return
     */
    public boolean resetPWD(Handler handler, String userid, String newpwd) {
        // Plain-JSON reset on the app server that returns a flag. resetPassword sends the same
        // keys to SERVER_NAME_OMS through the header-and-Aes path and returns the text instead.
        String urlServer = SERVER_NAME_APP + URL_RESETPASSWORD;
        JSONObject params = new JSONObject();
        try {

            params.put("userid", userid);
            params.put("password", newpwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        if (json != null && !json.equals("") && json.length() > 0) {

            try {
                JSONObject jobbean = new JSONObject(json);
                if (jobbean.getInt("code") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 验证邮箱
     *
     * @param handler
     * @param username
     * @param email
     */

    public String validateEmail(Handler handler, String username, String email) {
        // Uses the MOOC base and the plain sendData path; the reply is returned unparsed.
        String urlServer = SERVER_NAME_MOOC + URL_VERFICATEEMAIL;
        JSONObject params = new JSONObject();
        try {

            params.put("username", username);
            params.put("email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);

    }

    /**
     * 验证手机号码是否绑定
     *
     * @param handler
     * @param username
     * @return
     */
    public String validatePhoneBind(Handler handler, String username) {
        // The first of the calls that bypass NetWorkHttpPost. The body is sent as plain JSON with
        // three fixed headers through Lite.http.postAsHeader, and the reply bytes go through
        // Aes.decrypt and are read as UTF-8.
        String urlServer = SERVER_NAME_MOOC + URL_PHONEBIND;
        JSONObject params = new JSONObject();
        try {

            params.put("username", username);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String _stringJSON = null;
        try {
            // Without a network nothing is sent and null is returned. Any exception while posting
            // or decrypting is logged and also gives null.
            if (Lite.netWork.isNetworkAvailable()) {
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("CLIENT_SECRTY", "1");
                headerMap.put("CLIENT_CODE", "HENAN");
                byte[] bytes = Lite.http.postAsHeader(urlServer, params.toString(), headerMap);
                _stringJSON = new String(Aes.decrypt(bytes), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _stringJSON;
    }

    /**
     * 发送短信
     *
     * @param phoneNum
     * @param messagecontent
     * @param sid
     * @param _version
     * @param messagetype
     * @return
     */
    public String sendPhoneMessage(String phoneNum, String messagecontent, String sid,
            String _version, String messagetype) {
        String urlServer = "";
        // Versions 50, 51, 52, 53, 54 and 56 go to URL_PHONEMESSAGEGANSU, and every other version
        // goes to URL_PHONEMESSAGE; both are on the MOOC base. For example, "52" picks the first
        // and "55" the second.
        if (_version.equals("50")
                || _version.equals("54")
                || _version.equals("51")
                || _version.equals("52")
                || _version.equals("53")
                || _version.equals("56")) {
            urlServer = SERVER_NAME_MOOC + URL_PHONEMESSAGEGANSU;
        } else {
            urlServer = SERVER_NAME_MOOC + URL_PHONEMESSAGE;

        }
        JSONObject params = new JSONObject();
        try {
            // sendid, equal to sid, is added only for versions 50 and 54; sid itself is sent for
            // every version.
            if (_version.equals("50")
                    || _version.equals("54")) {
                params.put("sendid", sid);
            }
            params.put("messagetype", messagetype);
            params.put("phonenumber", phoneNum);
            params.put("messagecontent", messagecontent);
            params.put("sid", sid);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Uses the same header and decryption path as validatePhoneBind, with the same null result
        // when offline or on error.
        String _stringJSON = null;
        try {
            if (Lite.netWork.isNetworkAvailable()) {

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("CLIENT_SECRTY", "1");
                headerMap.put("CLIENT_CODE", "HENAN");
                byte[] bytes = Lite.http.postAsHeader(urlServer, params.toString(), headerMap);
                _stringJSON = new String(Aes.decrypt(bytes), "utf-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _stringJSON;
    }

    /**
     * 验证短信验证码
     *
     * @param phoneNum
     * @param verificationCode
     * @param sid
     * @param _version
     * @param messagetype
     * @return
     */
    public String verificationPhoneMessage(String phoneNum, String verificationCode, String sid,
            String _version, String messagetype) {
        String urlServer = "";
        // Same version split as in sendPhoneMessage, here choosing between the two verification
        // endpoints.
        if (_version.equals("50")
                || _version.equals("54")
                || _version.equals("51")
                || _version.equals("52")
                || _version.equals("53")
                || _version.equals("56")) {
            urlServer = SERVER_NAME_MOOC + URL_VERIFICATIONPHONEMESSAGEGANSU;
        } else {
            urlServer = SERVER_NAME_MOOC + URL_VERIFICATIONPHONEMESSAGE;

        }

        JSONObject params = new JSONObject();
        try {

            // messagetype is sent only for the six versions routed to
            // URL_VERIFICATIONPHONEMESSAGEGANSU. The other endpoint receives just the phone
            // number, the code and sid.
            if (_version.equals("50")
                    || _version.equals("54")
                    || _version.equals("51")
                    || _version.equals("52")
                    || _version.equals("53")
                    || _version.equals("56")) {
                params.put("messagetype", messagetype);

            }
            params.put("phonenumber", phoneNum);
            params.put("yanzhengma", verificationCode);
            params.put("sid", sid);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        String _stringJSON = null;
        try {
            if (Lite.netWork.isNetworkAvailable()) {

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("CLIENT_SECRTY", "1");
                headerMap.put("CLIENT_CODE", "HENAN");
                byte[] bytes = Lite.http.postAsHeader(urlServer, params.toString(), headerMap);
                _stringJSON = new String(Aes.decrypt(bytes), "utf-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _stringJSON;
    }

    /**
     * 重置用户密码
     *
     * @param handler
     * @param userid   用户ID
     * @param password 新密码
     * @return
     */
    public String resetPassword(Handler handler, String userid, String password) {
        // SERVER_NAME_OMS is read only here within this class, through the header-and-Aes path.
        String urlServer = SERVER_NAME_OMS + URL_RESETPASSWORD;
        JSONObject params = new JSONObject();
        try {

            params.put("userid", userid);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String _stringJSON = null;
        try {
            if (Lite.netWork.isNetworkAvailable()) {

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("CLIENT_SECRTY", "1");
                headerMap.put("CLIENT_CODE", "HENAN");
                byte[] bytes = Lite.http.postAsHeader(urlServer, params.toString(), headerMap);
                _stringJSON = new String(Aes.decrypt(bytes), "utf-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _stringJSON;

    }

    /**
     * 绑定手机
     *
     * @param handler
     * @param userid    用户ID
     * @param userphone 手机号码
     * @return
     */
    public String bindPhoneNum(Handler handler, String userid, String userphone) {
        // Posts to the same path as URL_EDITPERSON, with the phone nested under paramap as
        // userphone. Unlike editPerson with type 1, which builds the same body, it goes through
        // the header-and-Aes path and returns the decrypted text rather than a flag.
        String urlServer = SERVER_NAME_APP + URL_BINDPHONENUM;
        JSONObject params = new JSONObject();
        try {

            params.put("userid", userid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userphone", userphone);
            params.put("paramap", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String _stringJSON = null;
        try {
            if (Lite.netWork.isNetworkAvailable()) {

                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("CLIENT_SECRTY", "1");
                headerMap.put("CLIENT_CODE", "HENAN");
                byte[] bytes = Lite.http.postAsHeader(urlServer, params.toString(), headerMap);
                _stringJSON = new String(Aes.decrypt(bytes), "utf-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _stringJSON;

    }

    /**
     * 修改用户昵称/手机/个人签名
     *
     * @param handler
     * @param sid
     * @param type     0 昵称 1 手机 2 个人签名
     * @param newValue
     * @return
     */
    public boolean editPerson(Handler handler, String sid, int type, String newValue) {
        String urlServer = SERVER_NAME_APP + URL_EDITPERSON;
        JSONObject params = new JSONObject();
        JSONObject paramap = new JSONObject();
        String tagStr = "";
        // The type picks the single key inside paramap: 0 gives username, 1 gives userphone and 2
        // gives usersay, matching MODIFYNICHENG, MODIFYPHONE and MODIFYPERSONALDESC. The value is
        // sent as given.
        switch (type) {
            case 0:
                tagStr = "username";
                break;
            case 1:
                tagStr = "userphone";
                break;
            case 2:
                tagStr = "usersay";
                break;
        }
        try {
            paramap.put(tagStr, newValue);
            params.put("userid", sid);
            params.put("paramap", paramap);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        // Success means a parseable reply with code 1; anything else returns false.
        if (json != null && !json.equals("") && json.length() > 0) {

            try {
                JSONObject jobbean = new JSONObject(json);
                if (jobbean.getInt("code") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 收藏
     *
     * @param contentId 内容ID
     * @param userid    用户ID
     * @return
     */
    public boolean collectFriendCirleData(String contentId, String userid) {
        // Always sends action 1 for the given content and user, and the result is true only for
        // code 1.
        String urlServer = SERVER_NAME_APP + URL_COLLECT;
        JSONObject params = new JSONObject();
        try {
            params.put("cid", contentId);
            params.put("uid", userid);
            params.put("action", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        NetWorkDataBean netWorkBean = NetWorkHttpPost.jsonData(json);
        boolean isTure = false;
        switch (netWorkBean.getCode()) {
            case 1:
                isTure = true;
                break;

        }
        return isTure;

    }

    // 转发
    public boolean forwardFriendCirleData(String contentId, String userid, String content,
            int scope) {
        String urlServer = SERVER_NAME_APP + URL_FORWARD;
        JSONObject params = new JSONObject();
        try {
            // The same content id goes into both tcid and ocid. isreply and irtr are fixed at 1,
            // and scope goes into rscope.
            params.put("tcid", contentId);
            params.put("ocid", contentId);
            params.put("uid", userid);
            params.put("tdesc", content);
            params.put("isreply", 1);// 1同意提交评论，0不同意
            params.put("rscope", scope);
            params.put("irtr", 1);// 1转发，0默认
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        NetWorkDataBean netWorkBean = NetWorkHttpPost.jsonData(json);
        boolean isTure = false;
        switch (netWorkBean.getCode()) {
            case 1:
                isTure = true;
                break;

        }
        return isTure;
    }

    /**
     * 新版用户端获取门户
     *
     * @param schoolId 学校ID
     * @param type
     * @return
     */
    public String selectProtalLink(String schoolId, int type) {
        // Sends the school id as gid with linum 5 and returns the reply unparsed.
        String urlServer = SERVER_NAME_APP + URL_GETPORTALLINKS;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", schoolId);
            params.put("linum", 5);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取我加入的俱乐部
     *
     * @param uid 用户ID
     * @return
     */
    public String selectMyClub(String uid) {
        String urlServer = SERVER_NAME_APP + URL_MYJOINCLUB;
        JSONObject params = new JSONObject();
        try {

            params.put("uid", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取我加入的教研圈
     *
     * @param uid 用户ID
     * @return
     */
    public String selectMyResearchCircle(String uid) {
        String urlServer = SERVER_NAME_RESEARCH + URL_MYRESEARCH;
        JSONObject params = new JSONObject();
        try {

            params.put("userid", uid);
            params.put("curpage", 1);
            params.put("pagesize", 100);
            // JSONObject.put with a null value removes the key, so the body carries no type field
            // at all.
            params.put("type", null);
            params.put("orderby", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取俱乐部详情
     *
     * @param uid    用户ID
     * @param clubId 俱乐部ID
     * @return
     */
    public String selectClubInfo(String uid, String clubId) {
        String urlServer = SERVER_NAME_APP + URL_GETCLUBINFO;
        JSONObject params = new JSONObject();
        try {

            params.put("uid", uid);
            params.put("clubid", clubId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取教研圈列表
     *
     * @param uid 用户id
     * @param curpage 第几页
     * @param pagesize 页面大小
     * @param lnum 返回多少条数据
     * @param clubId 作为tid提交
     * @return
     */
    public String selectTeachingCirle(String uid, int curpage, int pagesize, int lnum, String clubId) {
        // timeoffset is always the current time, and clubId is sent as tid.
        String urlServer = SERVER_NAME_RESEARCH + URL_GETTeachingCirle;
        JSONObject params = new JSONObject();
        try {
            params.put("userid", uid);
            params.put("timeoffset", getCurrentTime());
            params.put("curpage", curpage);
            params.put("pagesize", pagesize);
            params.put("lnum", lnum);
            params.put("tid", clubId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取俱乐部成员
     *
     * @param uid
     * @param clubId
     * @return
     */
    public String selectClubMemberInfo(String uid, String clubId) {
        String urlServer = SERVER_NAME_APP + URL_GETCLUBMEMBERINFO;
        JSONObject params = new JSONObject();
        try {

            params.put("uid", uid);
            params.put("clubid", clubId);
            params.put("maxmanagernum", -1);
            params.put("maxmembernum", -1);
            params.put("isneedcheck", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * @param clubId
     * @param destid     被操作人的id 不能为自己
     * @param executorid 操作人的ID
     * @param action     用来标记动作类型 1,关注 2,取消关注 3,加入[后台决定是否需要加入申请] 4,退出[后台决定是否需要退出申请] 5,同意加入申请 6,拒绝或忽略加入申请
     */
    public boolean AppSendRelation(String clubId, String destid, String executorid, int action) {
        // Returns true only for a reply with code 1; a null or empty reply or a JSON error gives
        // false. AppJoinRelation posts the same body to the same endpoint but returns the raw
        // reply.
        String urlServer = SERVER_NAME_APP + URL_APPSENDRELATION;
        JSONObject params = new JSONObject();
        try {

            params.put("clubid", clubId);
            params.put("destid", destid);
            params.put("executorid", executorid);
            params.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);
        if (json != null && !json.equals("")) {
            try {
                JSONObject result = new JSONObject(json);
                if (result.getInt("code") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * @param clubId
     * @param destid     当前登录人ID
     * @param executorid 要申请用户的ID
     * @param action     用来标记动作类型 1,关注 2,取消关注 3,加入[后台决定是否需要加入申请] 4,退出[后台决定是否需要退出申请] 5,同意加入申请 6,拒绝或忽略加入申请
     */
    public String AppJoinRelation(String clubId, String destid, String executorid, int action) {
        // Same request as AppSendRelation, but the reply is returned unparsed.
        String urlServer = SERVER_NAME_APP + URL_APPSENDRELATION;
        JSONObject params = new JSONObject();
        try {

            params.put("clubid", clubId);
            params.put("destid", destid);
            params.put("executorid", executorid);
            params.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = NetWorkHttpPost.sendData(params.toString(), urlServer);

        return json;
    }

    public String getHotClub(String uId) {
        // Sends the user id with maxfetchnum 20 to the hot-club endpoint and returns the raw
        // reply.
        String urlServer = SERVER_NAME_APP + URL_APPGETHOTCLUB;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uId);
            params.put("maxfetchnum", 20);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 手机上传图片 阻塞式
     *
     * @param context     Context
     * @param fileSrc     文件路径
     * @return 服务器返回的数据
     * @throws JSONException
     */
    public static String uploadfile(Context context, String fileSrc) throws JSONException {
        // URL_UPLOADFILE has no leading slash, so a slash is inserted between RES_URL and it;
        // RES_URL comes from the res_upload value copied by initUrl. The file path goes both into
        // the uploadfile JSON field and into the file argument of HttpTools.uploadImg.
        String url = RES_URL + "/" + URL_UPLOADFILE;
        JSONObject params = new JSONObject();
        params.put("uploadfile", fileSrc);

        String JsonStr = HttpTools.uploadImg(context, url, params.toString(), "UTF-8", fileSrc);
        // A non-empty reply is logged before it is returned; null or empty replies are returned
        // with no log line.
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    public static String jiaoyanuploadfile(Context context, String fileSrc, int type,
            ProgressListener progressListener) throws JSONException {
        // Posts to the fixed uploadbokefile path on the same host. Only type goes into the form
        // map, and progressListener is handed to HttpTools.uploadImgParams.
        String url = RES_URL + "/Home/Interface/uploadbokefile";
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("type", type);
        String JsonStr = HttpTools.uploadImgParams(context, url, map, "UTF-8", fileSrc,
                progressListener);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    /**
     * 获取历史未批阅作业
     *
     * @param teacherid
     */
    public String getHistoryHomework(String teacherid) {
        // The first of the homework calls, all on SERVER_NAME_LCS. This one fixes curpage 1 with
        // pagesize 40.
        String urlServer = SERVER_NAME_LCS + URL_GETHISTORYUNCHECKEDUNPUBLISHEDWORK;
        JSONObject params = new JSONObject();
        try {

            params.put("teacherid", teacherid);
            params.put("curpage", 1);
            params.put("pagesize", 40);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 作业完成统计
     *
     * @param workid
     * @param studentid
     * @return
     */
    public String getHomeworkInfo(String workid, String studentid) {
        String urlServer = SERVER_NAME_LCS + URL_GETHOMEWORKINFO;
        JSONObject params = new JSONObject();
        try {

            params.put("workid", workid);
            // studentid is added only when it is non-null and non-empty; otherwise the request
            // carries workid alone.
            if (studentid != null && !studentid.equals("")) {
                params.put("studentid", studentid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 未完成作业学生列表
     *
     * @param workid
     * @return
     */
    public String getUndoStuInfo(String workid) {
        // Sends only workid. getDoneStuInfo and getHomeWorkStu build the same body for their own
        // endpoints.
        String urlServer = SERVER_NAME_LCS + URL_GETUNDOSTUINFO;
        JSONObject params = new JSONObject();
        try {

            params.put("workid", workid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 完成作业学生列表
     *
     * @param workid
     * @return
     */
    public String getDoneStuInfo(String workid) {
        String urlServer = SERVER_NAME_LCS + URL_GETDONESTUINFO;
        JSONObject params = new JSONObject();
        try {

            params.put("workid", workid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取作业的学生列表（含提交情况和成绩）
     *
     * @param workid
     * @return
     */
    public String getHomeWorkStu(String workid) {
        String urlServer = SERVER_NAME_LCS + URL_GETHOMEWORKSTU;
        JSONObject params = new JSONObject();
        try {

            params.put("workid", workid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 获取学生作业列表
     *
     * @param stuid
     * @return
     */
    public String getStudentHomeworkList(String stuid) {
        // As in getHistoryHomework, only curpage 1 with pagesize 40 is requested.
        String urlServer = SERVER_NAME_LCS + URL_GETSTUWORKLIST;
        JSONObject params = new JSONObject();
        try {

            params.put("stuid", stuid);
            params.put("curpage", 1);
            params.put("pagesize", 40);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * 学生提交答卷
     *
     * @param paperBeanJson 答卷JSON
     * @return
     */
    public String submitStudentAnswer(String paperBeanJson) {
        // The answer JSON is logged and passed to FileCompat.saveNetWorkLog before posting, then
        // sent unchanged as the body. paperBeanJson must be non-null, since toString is called on
        // it.
        Lite.logger.i("test", "发生试卷结果：" + paperBeanJson);

        FileCompat.saveNetWorkLog("学生提交答案", paperBeanJson);
        String urlServer = SERVER_NAME_LCS + URL_DOSTUPAPER;
        return NetWorkHttpPost.sendData(paperBeanJson.toString(), urlServer);
    }

    /**
     * 写评论(文字、语音)
     *
     * @param paid
     * @param stuid
     * @param comment
     * @param voicecomment
     * @return
     */
    public String writeComment(String paid, String stuid, String comment, String voicecomment) {
        String urlServer = SERVER_NAME_LCS + URL_OPERATESTUCOMMENT;
        JSONObject params = new JSONObject();
        try {

            params.put("paid", paid);
            params.put("stuid", stuid);
            // comment is left out when null. voicecomment is always put, but a null there also
            // leaves no key, because put with null removes the mapping.
            if (comment != null)
                params.put("comment", comment);
            params.put("voicecomment", voicecomment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }

    /**
     * (教师端)提交批改后的试卷
     *
     * @param paperBeanJson 试卷JSON
     * @return
     */
    public String MARKWORK(String paperBeanJson) {
        // As in submitStudentAnswer, the marked paper JSON is first saved through
        // FileCompat.saveNetWorkLog and then posted unchanged to the mark endpoint.
        FileCompat.saveNetWorkLog("教师批改试卷", paperBeanJson);
        String urlServer = SERVER_NAME_LCS + URL_MARKWORK;
        return NetWorkHttpPost.sendData(paperBeanJson.toString(), urlServer);
    }

    /**
     * 获取评论(文字、语音)
     *
     * @param workid
     * @param studentid
     * @return
     */
    public String GETCOMMENT(String workid, String studentid) {
        String urlServer = SERVER_NAME_LCS + URL_GETCOMMENT;
        JSONObject params = new JSONObject();
        try {

            // Both ids are put without checks. A null studentid leaves that key out, whereas
            // getHomeworkInfo also skips an empty one.
            params.put("workid", workid);
            params.put("studentid", studentid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetWorkHttpPost.sendData(params.toString(), urlServer);
    }
}
