/*
 * Sends occupation registration and approval requests to the SMS server, plus a school lookup to
 * the OMS server, and reports results as status strings or booleans. addtempmemberoccupation
 * resolves a session id, either by an auth request to the platform's IM host during registration
 * or from the cached login. It then posts the new member's details and immediately calls
 * audittempmemberoccupation to approve the created member. The audit both returns a boolean and
 * reports a message through the callback, while isLianChuangSchool is a blocking yes/no lookup.
 * When offline, each method reports failure at once.
 */
package com.calvetro.iischool.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.StudentAuthenticationOKEnty;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.netinterface.RegisterInterface;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterNetwork extends RegisterInterface {
    /**
     * Posts an approval decision for one temporary member and returns true only on code 1, after
     * calling back "OK". isintoschool 1 sends state 1 and 0 sends state 2; any other value sends
     * no state at all. Every other outcome calls back a message and returns false. That message is
     * the server's error text, or a fixed failure text when it is empty, a no-network text when
     * offline, or a server-error text for a null reply or an exception.
     */
    @Override
    public boolean audittempmemberoccupation(JSONArray jsonarray, String memberid, int occupation, int isintoschool, OKCall okCall) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberid", memberid);
            //State 1 为审核成功  2失败
            if (isintoschool == 1) {
                jsonObject.put("state", 1);
            } else if (isintoschool == 0) {
                jsonObject.put("state", 2);
            }
            jsonObject.put("occupation", occupation);
            jsonObject.put("isintoschool", isintoschool);

            JSONArray jsonArrayTemp = new JSONArray();
            // Teaching entries are sent only for occupation 1 with a non-empty array. Each uses
            // the current login sid as userid and copies isintoschool into isintoteach. Missing
            // keys fall back to defaults, so {"classid":"c1"} becomes isheader 0, teachid "",
            // subjectid "" and versionid 0.
            if (occupation == 1 && jsonarray != null && jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("userid", loginResult.getSid());
                    jsonObject1.put("isheader", jsonarray.getJSONObject(i).optInt("isheader", 0));
                    jsonObject1.put("isintoteach", isintoschool);
                    jsonObject1.put("teachid", jsonarray.getJSONObject(i).optString("teachid", ""));
                    jsonObject1.put("subjectid", jsonarray.getJSONObject(i).optString("subjectid", ""));
                    jsonObject1.put("classid", jsonarray.getJSONObject(i).optString("classid", ""));
                    jsonObject1.put("versionid", jsonarray.getJSONObject(i).optInt("versionid", 0));
                    jsonArrayTemp.put(jsonObject1);
                }
                jsonObject.put("list", jsonArrayTemp);
            }
            final String _buildRequest = jsonObject.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                        "TSB_ISCHOOL_SMS_SERVER/register/audittempmemberoccupation");
                byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                // A null byte reply is reported as a server error rather than parsed.
                if (json == null) {
                    okCall.ok("服务器异常");
                    return false;
                }
                String jsonString = new String(json, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                // Code 0 and codes other than 1 report in the same way: the server's error text,
                // or the fixed failure text when that is empty.
                if (result.getCode() == 0) {
                    if (StringCompat.isNull(result.getErrorMessage())) {
                        okCall.ok("审核失败");
                    } else {
                        okCall.ok(result.getErrorMessage());
                    }
                    return false;
                }
                if (result.getCode() == 1) {
                    Lite.logger.i("DataTask", "result.data:" + result.getData());
                    okCall.ok("OK");
                    return true;
                } else {
                    if (StringCompat.isNull(result.getErrorMessage())) {
                        okCall.ok("审核失败");
                    } else {
                        okCall.ok(result.getErrorMessage());
                    }
                    return false;
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");
                okCall.ok("没有网络");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        okCall.ok("服务器异常");
        return false;
    }

    /**
     * Registers a member's occupation for one grade and class on a background task and, on
     * success, approves it straight away. The callback gets "ok" in lower case when both steps
     * succeed. Otherwise it gets the server's or the audit's message, a fixed auth-failure text or
     * a no-network text.
     */
    @Override
    public void addtempmemberoccupation(final boolean isRegister, String gradename, String classid, final int occupation, String schoolid
            , final String gcode, String name, String certificateid, final OKCall okCall) {
        /** 添加tempmember_occupation信息表 */
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    String _http = "";
                    String _sid = "";
                    // During registration, the sid comes from a GET to the platform's IM host at
                    // /Auth with credentials from RegisterCache. A null reply or a missing res
                    // leaves _sid empty, and the registration is still posted with that empty
                    // userid.
                    if (isRegister) {
                        Platform<PlatfromItem, Context> _platformManager = Platform
                                .getInstance();
                        String _version = IISchoolApplication.getInstance().getPlatformNum();
                        PlatfromItem plat = _platformManager.matchingPlatform(
                                null, _version);
                        if (plat != null) {
                            _http = StringCompat.formatURL(plat.getIm_http(),
                                    "/Auth?" + RegisterCache.getiinum_pwdMap("iinum_pwd"));
                        }
                        try {
                            String loginresule = Lite.http.get(_http);
                            if (loginresule != null) {
                                IMHttpData<LoginResult> im = JSON
                                        .parseObject(
                                                loginresule,
                                                new TypeReference<IMHttpData<LoginResult>>() {
                                                }.getType()

                                        );
                                if (im != null && im.getRes() != null) {
                                    _sid = im.getRes().getSid();
                                }
                            }
                        } catch (IOException e) {
                            // An IOException on the auth request ends the task with the
                            // auth-failure text before any registration is posted.
                            e.printStackTrace();
                            okCall.ok("认证失败");
                            return;
                        }
                    } else {
                        // Outside registration, the sid is read from the table cache under
                        // "_user_login" and stays empty if nothing is stored there.
                        LoginResult currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
                        if (currentUser != null) {
                            _sid = currentUser.getSid();
                        }
                    }
                    jsonObject.put("userid", _sid);
                    jsonObject.put("schoolid", schoolid);
                    jsonObject.put("occupation", occupation);
                    jsonObject.put("gcode", gcode);
                    jsonObject.put("name", name);
                    jsonObject.put("certificateid", certificateid);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1 = new JSONObject();
                    // The gradename argument is sent under the key "gradeid", inside a one-element
                    // list.
                    jsonObject1.put("gradeid", gradename);
                    jsonObject1.put("classid", classid);
                    jsonArray.put(jsonObject1);
                    jsonObject.put("list", jsonArray);
                    final String _buildRequest = jsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SMS_SERVER/register/addtempmemberoccupation");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        if (json == null) {
                            okCall.ok("认证失败");
                            return;
                        }
                        String jsonString = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                        HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                        if (result.getCode() == 0) {
                            okCall.ok(result.getErrorMessage());
                            return;
                        } else if (result.getCode() == 1) {
                            Lite.logger.i("DataTask", "result.data:" + result.getData());
                            String dataString = result.getData();
                            // The first student entry's memberid identifies the created record,
                            // and an empty list raises an exception that ends in the auth-failure
                            // text. The audit uses occupation 2 and isintoschool 1, so it sends
                            // state 1 and no teaching list; it runs synchronously on this same
                            // task.
                            StudentAuthenticationOKEnty studentAuthenticationOKEnty = JsonOrEntyTools.getEnty(dataString, StudentAuthenticationOKEnty.class);
                            //学生端不需要审核
                            audittempmemberoccupation(null, studentAuthenticationOKEnty.getStudentInfoEntyArrayList().get(0).getMemberid(), 2, 1, new OKCall() {
                                @Override
                                public void ok(Object o) {
                                    // Only the audit's "OK" maps to success and is relayed as
                                    // "ok"; any other message is passed through unchanged.
                                    String str = (String) o;
                                    if (str.equals("OK")) {
                                        okCall.ok("ok");
                                    } else {
                                        okCall.ok(str);
                                    }
                                }
                            });
                            return;
                        } else {
                            // Codes other than 0 and 1 also forward the server's error message as
                            // it stands.
                            okCall.ok(result.getErrorMessage());
                            return;
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        okCall.ok("没有网络");
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okCall.ok("认证失败");
            }
        });
    }

    /**
     * Blocking check of whether a school is flagged in the OMS organization data. On code 1 the
     * data is read as a JSON object keyed by the school id itself, and only the value 1 counts.
     * For schoolid "s7", data {"s7":1} gives true, while {"s7":0} or a missing key (default -1)
     * gives false. Offline state, a null reply, any other code or an exception all give false.
     */
    @Override
    public boolean isLianChuangSchool(String schoolid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("schoolid", schoolid);
            final String _buildRequest = jsonObject.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                        "TSB_ISCHOOL_OMS_SERVER/organization/selectlcschoolbyid");
                byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                if (json == null) {
                    return false;
                }
                String jsonString = new String(json, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                if (result.getCode() == 0) {
                    return false;
                } else if (result.getCode() == 1) {
                    if (result.getData() != null) {
                        JSONObject json1 = new JSONObject(result.getData());
                        /** 1：是联创学校 */
                        return json1.optInt(schoolid, -1) == 1;
                    }
                    return false;
                } else {
                    return false;
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
