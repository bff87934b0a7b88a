/*
 * Fetches a teacher's classes, groups and group members from the SMS server and turns them into
 * the nested menu beans used for picking recipients. Each call builds a small JSON body from its
 * arguments and the inherited login sid, posts it to a path under the interface URL, and unwraps
 * an HttpResult in which only code 1 carries usable data. getclassgroupuserstree runs on a
 * background task and calls the blocking getnogroupusers once per class to add an extra ungrouped
 * entry. It then flattens classes, groups and students into DepartmentBean levels. Results reach
 * the OKCall, with null for error codes, empty data, offline state and exceptions.
 */
package com.calvetro.iischool.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.app.notice.enty.NoticecountEnty;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.enty.ClasssublistEnty_Work;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.enty.TecherClassEnty;
import com.calvetro.iischool.netinterface.ContactsInterface;
import com.calvetro.iischool.ui.officesms.DepartmentMainBean;
import com.calvetro.iischool.ui.officesms.MultiLevelMenuBean;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactsNetwork_Work extends ContactsInterface {
    /**
     * Filled by getclassgroupuserstree with the top-level bean of each class whose subject id is
     * nonzero; this class only appends to it, on every tree load.
     */
    public List<DepartmentBean> _arrayDep = new ArrayList<DepartmentBean>();

    /**
     * Callback form of the ungrouped-users lookup; it runs on the calling thread and posts only
     * the class id. Online, a code-1 reply becomes a synthetic group with id "88888" and a fixed
     * name, whose user list is the raw data string. That group is delivered only when the data
     * parses to a non-empty JSON array. Offline, whatever redDataString returns for the same
     * request body is parsed into a ClassGroupEnty, or null is delivered if that string is empty.
     */
    @Override
    public void getnogroupusers(String classid,final OKCall okCall) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classid", classid);
            final String _buildRequest = jsonObject.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                        "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                String json = Lite.http.postJSON(_url, _buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + json);
                HttpResult result = JsonOrEntyTools.getEnty(json, HttpResult.class);
                // Code 0 and any code other than 1 both end in a null callback.
                if (result.getCode() == 0) {
                    okCall.ok(null);
                    return;
                } else if (result.getCode() == 1) {
                    ClassGroupEnty classGroupEnty = new ClassGroupEnty();
                    classGroupEnty.setClassid(classid);
                    classGroupEnty.setGroupid("88888");
                    classGroupEnty.setGroupname("未分组");
                    String data = result.getData();
                    classGroupEnty.setGroupuserlist(result.getData());
                    // Parsed only to test for emptiness; a data string of "[]" or one that parses
                    // to null gives a null callback even though the group was built.
                    JSONArray jsonArray = JSON.parseArray(data);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        okCall.ok(classGroupEnty);
                        return;
                    }
                    okCall.ok(null);
                    return;
                }

                okCall.ok(null);
                return;
            } else {
                Lite.logger.i("DataTask", "没有网络");
                // The string returned for this request body is parsed directly into a
                // ClassGroupEnty, with no HttpResult wrapper.
                String data = redDataString(_buildRequest);
                if (StringCompat.isNull(data)) {
                    okCall.ok(null);
                    return;
                }

                ClassGroupEnty classGroupEnty = JsonOrEntyTools.getEnty(data,
                        ClassGroupEnty.class);
                okCall.ok(classGroupEnty);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, since every other branch returns first.
        okCall.ok(null);
    }

    /**
     * Blocking variant that returns the group instead of calling back. It adds the teacher's sid
     * to the body, decodes the byte reply as UTF-8 and returns null when offline rather than
     * reading redDataString. getclassgroupuserstree calls it once per class from its background
     * task.
     */
    @Override
    public ClassGroupEnty getnogroupusers(String classid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classid", classid);
            jsonObject.put("teacherid", loginResult.getSid());
            final String _buildRequest = jsonObject.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                        "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                String jsonString = new String(json, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                if (result.getCode() == 0) {
                    return null;
                } else if (result.getCode() == 1) {
                    ClassGroupEnty classGroupEnty = new ClassGroupEnty();
                    classGroupEnty.setClassid(classid);
                    classGroupEnty.setGroupid("88888");
                    classGroupEnty.setGroupname("未分组");
                    String data = result.getData();
                    classGroupEnty.setGroupuserlist(data);
                    JSONArray jsonArray = JSON.parseArray(data);
                    // Only a non-empty array returns the group, so a null return covers both
                    // errors and "no ungrouped users".
                    if (jsonArray != null && jsonArray.size() > 0) {
                        return classGroupEnty;
                    }
                    return null;
                }
                return null;
            } else {
                Lite.logger.i("DataTask", "没有网络");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the teacher's class tree on a background task and hands the callback a
     * MultiLevelMenuBean. Its department list has one entry per class with a nonzero subject id;
     * each class entry has one child per group, and each group lists its students. A class list of
     * size zero gives null, as do error codes, empty data, offline state and exceptions.
     */
    @Override
    public void getclassgroupuserstree(final OKCall okCall) {
        /* 获取班级分组 */
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("teacherid", loginResult.getSid());
                    final String _buildRequest = jsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String jsonString = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                        HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                        if (result.getCode() == 0) {
                            okCall.ok(null);
                            return;
                        } else if (result.getCode() == 1) {
                            // A present data string is parsed into ClasssublistEnty_Work, and its
                            // teacher class list is what gets flattened below.
                            if (StringCompat.isNotNull(result.getData())) {
                                ClasssublistEnty_Work classsublistEnty = JsonOrEntyTools.getEnty(
                                        result.getData(), ClasssublistEnty_Work.class);
                                MultiLevelMenuBean multiLevelMenuBean = new MultiLevelMenuBean();
                                DepartmentMainBean departmentMainBean = new DepartmentMainBean();
                                ArrayList<TecherClassEnty> techerClassEntyArrayList = classsublistEnty.getTecherClassEnties();
                                if (techerClassEntyArrayList.size() != 0) {
                                    List<DepartmentBean> departmentlist = new ArrayList<DepartmentBean>();
                                    for (TecherClassEnty techerClassEnty : techerClassEntyArrayList) {
                                        DepartmentBean departmentBean = new DepartmentBean();
                                        // Top-level entries share the fixed superior "techerid".
                                        // The display name joins grade name and class name with no
                                        // separator, so grade "3" and class "A" give "3A".
                                        departmentBean.setSuperior("techerid");
                                        departmentBean.setDepartmentid(techerClassEnty.getClassid());
                                        departmentBean.setDepartmentname(techerClassEnty.getGradename() + techerClassEnty.getClassname());
                                        departmentBean.setSubjectid(techerClassEnty.getSubjectid());
                                        departmentBean.setSubjectname(techerClassEnty.getSubjectname());
                                        departmentBean.setGradenum(techerClassEnty.getGradenum());
                                        // Added to _arrayDep before its children are built;
                                        // because it is the same object, the group list set on it
                                        // later is visible through _arrayDep too.
                                        if (techerClassEnty.getSubjectid() != 0) {
                                            _arrayDep.add(departmentBean);
                                        }
                                        List<DepartmentBean> departmentBeanList = new ArrayList<DepartmentBean>();
                                        ArrayList<ClassGroupEnty> classGroupEntyArrayList = techerClassEnty.getTecherClassEntyArrayList();
                                        // One blocking request per class. When an ungrouped entry
                                        // comes back, it is appended after the server's own groups
                                        // in that class's list.
                                        ClassGroupEnty postclassGroupEnty = getnogroupusers(techerClassEnty.getClassid());
                                        if (postclassGroupEnty != null) {
                                            classGroupEntyArrayList.add(postclassGroupEnty);
                                        }
                                        techerClassEnty.setTecherClassEntyArrayList(classGroupEntyArrayList);

                                        // Each group becomes a second-level bean whose superior is
                                        // the group's class id; its members point back at the
                                        // group id.
                                        for (ClassGroupEnty classGroupEnty : classGroupEntyArrayList) {
                                            DepartmentBean departmentBean22 = new DepartmentBean();
                                            departmentBean22.setSuperior(classGroupEnty.getClassid());
                                            departmentBean22.setDepartmentid(classGroupEnty.getGroupid());
                                            departmentBean22.setDepartmentname(classGroupEnty.getGroupname());
                                            List<DepartmentBean3> depmemberlist = new ArrayList<DepartmentBean3>();
                                            for (StusdentEnty stusdentEnty : classGroupEnty.getArrayList()) {
                                                // Students without a user id are dropped, so a group
                                                // can end up with an empty member list and is still
                                                // added.
                                                if (StringCompat.isNull(stusdentEnty.getUserid()))
                                                    continue;
                                                DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                departmentBean3.setUserid(stusdentEnty.getUserid());
                                                departmentBean3.setUsername(stusdentEnty.getUsername());
                                                departmentBean3.setSuperior(classGroupEnty.getGroupid());
                                                departmentBean3.setImg(stusdentEnty.getImg());
                                                depmemberlist.add(departmentBean3);
                                            }
                                            departmentBean22.setDepmemberlist(depmemberlist);
                                            departmentBeanList.add(departmentBean22);
                                        }
                                        departmentBean.setDepartmentlist(departmentBeanList);
                                        // Classes with subject id 0 are still walked, including
                                        // the ungrouped request, but are left out of the menu and
                                        // of _arrayDep.
                                        if (departmentBean.getSubjectid() != 0) {
                                            departmentlist.add(departmentBean);
                                        }
                                    }
                                    departmentMainBean.setDepartmentlist(departmentlist);
                                    multiLevelMenuBean.setData(departmentMainBean);
                                } else {
                                    // An empty class list gives the callback null rather than an
                                    // empty menu.
                                    multiLevelMenuBean = null;
                                }
                                okCall.ok(multiLevelMenuBean);
                                return;
                            }
                            okCall.ok(null);
                            return;
                        }
                        okCall.ok(null);
                        return;
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        // Offline, the callback receives null whether or not redDataString returns
                        // data.
                        String data = redDataString(_buildRequest);
                        if (StringCompat.isNull(data)) {
                            okCall.ok(null);
                            return;
                        }
                        okCall.ok(null);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okCall.ok(null);
            }
        });
    }

    @Override
    public void getClassUsers(OKCall call) {
        // Delegates to the tree loader, so the callback receives the same MultiLevelMenuBean or
        // null.
        getclassgroupuserstree(call);
    }

    /**
     * Checks on a background task whether the user has any classes under the notice subjects
     * endpoint. The data object's "classes" field is parsed as TecherClassInfoEnty items, and the
     * callback gets the string "Ok" when at least one exists, otherwise null. The parsed list
     * itself is not passed on, and offline gives null without reading redDataString.
     */
    @Override
    public void getsubjects(final OKCall okCall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", loginResult.getSid());
                    final String _buildRequest = jsonObject.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(),
                                "TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String jsonString = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonString);
                        HttpResult result = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
                        if (result.getCode() == 0) {
                            okCall.ok(null);
                            return;
                        } else if (result.getCode() == 1) {
                            // Data is read as a JSON object; a missing "classes" key gives
                            // optString's empty string.
                            JSONObject object = new JSONObject(result.getData());
                            String jsons = object.optString("classes");
                            List<TecherClassInfoEnty> them = (List<TecherClassInfoEnty>) JsonOrEntyTools
                                    .getEntyList(jsons, TecherClassInfoEnty.class);
                            if (them != null && them.size() != 0) {
                                okCall.ok("Ok");
                            } else {
                                okCall.ok(null);
                            }
                            return;
                        }
                        okCall.ok(null);
                        return;
                    } else {
                        okCall.ok(null);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okCall.ok(null);
            }
        });
    }
}
