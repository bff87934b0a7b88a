/*
 * Implements ContactsInterface by posting JSON to server paths built on _item's Java interface
 * URL, using loginResult's session id, and reading an HttpResult envelope in which code 1 means
 * success. getclassgroupuserstree runs on a Lite.tasks background task. For each class it calls
 * the blocking getnogroupusers(classid) to add an ungrouped-students group, then builds a class,
 * group and member tree of DepartmentBean and DepartmentBean3 inside a MultiLevelMenuBean.
 * Callbacks receive null for failure codes, empty data, caught exceptions, and most offline cases.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.app.notice.enty.ClasssublistEnty;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.app.notice.enty.TecherClassEnty;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactsNetwork extends ContactsInterface {


    /**
     * 获取未分组学生
     *
     * @param classid
     * @return
     */
    @Override
    public ClassGroupEnty getnogroupusers(String classid) {
        // Network I/O runs on the caller's thread, which is why getclassgroupuserstree calls this
        // only from its background task. The result stays null when offline, on any code other
        // than 1, on an empty array, or after an exception.
        JSONObject params = new JSONObject();
        ClassGroupEnty noticecountEnty = null;
        try {
            params.put("classid", classid);
            // Unlike the callback overload, this request also carries the teacher's session id.
            params.put("teacherid", loginResult.getSid());
            String _buildRequest = params.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                byte[] _result = Lite.http.postJSON2(_url, _buildRequest);
                String nr = new String(_result, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + nr);
                HttpResult httpResult = JsonOrEntyTools.getEnty(nr, HttpResult.class);
                if (httpResult.getCode() != 0) {
                    if (httpResult.getCode() == 1) {
                        noticecountEnty = new ClassGroupEnty();
                        noticecountEnty.setClassid(classid);
                        // Every synthetic ungrouped group gets this same fixed groupid whatever
                        // the class, so only the classid set above tells them apart.
                        noticecountEnty.setGroupid("88888");
                        noticecountEnty.setGroupname("未分组");
                        String result = httpResult.getData();
                        noticecountEnty.setGroupuserlist(result);
                        JSONArray array = JSON.parseArray(result);
                        // A missing or empty array means the class has no ungrouped students, so
                        // null is returned and the caller adds no group.
                        if (array == null || array.size() <= 0) {
                            noticecountEnty = null;
                        }
                    }
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noticecountEnty;
    }

    /**
     * 获取未分组学生
     *
     * @param classid
     */
    @Override
    public void getnogroupusers(String classid, final OKCall okCall) {
        // Despite the callback, this runs on the caller's thread. It sends only classid and,
        // unlike the other overload, falls back to a cached string when offline.
        JSONObject params = new JSONObject();
        ClassGroupEnty noticecountEnty = null;
        try {
            params.put("classid", classid);
            String _buildRequest = params.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                // Here the String form of the post is used, not the byte array decoded as UTF-8
                // elsewhere.
                String _result = Lite.http.postJSON(_url, _buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + _result);
                HttpResult httpResult = JsonOrEntyTools.getEnty(_result, HttpResult.class);
                // Code 0, any code other than 1, and code 1 with an empty array all deliver null.
                // Only a non-empty array delivers the group.
                if (httpResult.getCode() == 0) {
                    okCall.ok(null);
                } else if (httpResult.getCode() == 1) {
                    noticecountEnty = new ClassGroupEnty();
                    noticecountEnty.setClassid(classid);
                    noticecountEnty.setGroupid("88888");
                    noticecountEnty.setGroupname("未分组");
                    String result = httpResult.getData();
                    noticecountEnty.setGroupuserlist(httpResult.getData());
                    JSONArray array = JSON.parseArray(result);
                    if (array == null || array.size() <= 0) {
                        noticecountEnty = null;
                        okCall.ok(null);
                    } else {
                        okCall.ok(noticecountEnty);
                    }
                } else {
                    okCall.ok(null);
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");
                // Offline, the string redDataString returns for the same request body is parsed as
                // ClassGroupEnty and passed on; null when there is none.
                String strResult = redDataString(_buildRequest);
                if (StringCompat.isNull(strResult)) {
                    okCall.ok(null);
                } else {
                    ClassGroupEnty cachedEnty = JsonOrEntyTools.getEnty(strResult, ClassGroupEnty.class);
                    okCall.ok(cachedEnty);
                }
            }
            // Returning here means the trailing ok(null) runs only after a caught exception.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        okCall.ok(null);
    }

    /**
     * 异步获取组织架构
     */
    @Override
    public void getclassgroupuserstree(final OKCall okCall) {
        // The whole request runs on a Lite.tasks task, so okCall is invoked from that task's
        // thread, not the caller's.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                MultiLevelMenuBean item = null;
                try {
                    params.put("teacherid", loginResult.getSid());
                    String _buildRequest = params.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree");
                        byte[] _result = Lite.http.postJSON2(_url, _buildRequest);
                        String nr = new String(_result, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + nr);
                        HttpResult httpResult = JsonOrEntyTools.getEnty(nr, HttpResult.class);
                        if (httpResult.getCode() == 1) {
                            if (StringCompat.isNotNull(httpResult.getData())) {
                                ClasssublistEnty ss = JsonOrEntyTools.getEnty(httpResult.getData(), ClasssublistEnty.class);
                                item = new MultiLevelMenuBean();
                                DepartmentMainBean dbean = new DepartmentMainBean();
                                ArrayList<TecherClassEnty> techerClassEnties = ss.getTecherClassEnties();
                                // A teacher with no classes gets null rather than an empty tree.
                                if (techerClassEnties.size() != 0) {
                                    List<DepartmentBean> bean = new ArrayList<DepartmentBean>();
                                    for (TecherClassEnty t : techerClassEnties) {
                                        DepartmentBean bean1 = new DepartmentBean();
                                        // Class nodes use the literal "techerid" as their parent
                                        // key, and their departmentid is the class id.
                                        bean1.setSuperior("techerid");
                                        bean1.setDepartmentid(t.getClassid());
                                        // Grade and class names are joined with no separator, for
                                        // example "Grade 1" and "Class 2" give "Grade 1Class 2".
                                        bean1.setDepartmentname(t.getGradename() + t.getClassname());

                                        bean1.setSubjectid(t.getSubjectid());
                                        bean1.setSubjectname(t.getSubjectname());

                                        List<DepartmentBean> bean2 = new ArrayList<DepartmentBean>();
                                        ArrayList<ClassGroupEnty> gg = t.getTecherClassEntyArrayList();
                                        // This is one extra blocking request per class, so n
                                        // classes cost n + 1 round trips on this task. A non-null
                                        // result is appended to the class's own group list.
                                        ClassGroupEnty noticecountEnty = getnogroupusers(t.getClassid());
                                        if (noticecountEnty != null) {
                                            gg.add(noticecountEnty);
                                        }
                                        t.setTecherClassEntyArrayList(gg);
                                        for (ClassGroupEnty a : gg) {
                                            DepartmentBean bean3 = new DepartmentBean();
                                            // A group node's parent is its class id, which matches
                                            // the departmentid set on the class node above.
                                            bean3.setSuperior(a.getClassid());//班级id
                                            bean3.setDepartmentid(a.getGroupid());
                                            bean3.setDepartmentname(a.getGroupname());
                                            List<DepartmentBean3> bean4 = new ArrayList<DepartmentBean3>();
                                            for (StusdentEnty b : a.getArrayList()) {
                                                // Students with a null or empty userid are skipped,
                                                // so every member entry carries an id.
                                                if (StringCompat.isNull(b.getUserid())) {
                                                    continue;
                                                } else {
                                                    DepartmentBean3 c = new DepartmentBean3();
                                                    c.setUserid(b.getUserid());
                                                    c.setUsername(b.getUsername());
                                                    // A member's parent is its group id, so all
                                                    // ungrouped members share the fixed synthetic
                                                    // groupid.
                                                    c.setSuperior(a.getGroupid());
                                                    c.setUseridphoto(b.getHeadimg());
                                                    c.setImg(b.getImg());
                                                    bean4.add(c);
                                                }
                                            }
                                            bean3.setDepmemberlist(bean4);
                                            // 小组没有下级: 空列表 (全选班级时逐级读取)
                                            bean3.setDepartmentlist(new ArrayList<DepartmentBean>());
                                            bean2.add(bean3);
                                        }
                                        bean1.setDepartmentlist(bean2);
                                        bean.add(bean1);
                                    }
                                    // The root holds the classes; each class holds its groups, and
                                    // each group holds its members.
                                    dbean.setDepartmentlist(bean);
                                    item.setData(dbean);
                                } else {
                                    item = null;
                                }
                                okCall.ok(item);
                            } else {
                                okCall.ok(null);
                            }
                        } else {
                            okCall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        // A cached string is read, but both branches deliver null, so the tree is
                        // never rebuilt offline.
                        String strResult = redDataString(_buildRequest);
                        if (StringCompat.isNull(strResult)) {
                            okCall.ok(null);
                        } else {
                            okCall.ok(null);
                        }
                    }
                    return;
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
    public void getClassUsers(OKCall okCall) {
        // This is an alias; class users are delivered as the same group tree.
        this.getclassgroupuserstree(okCall);
    }


    @Override
    public void getsubjects(final OKCall okCall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    String optss = null;
                    params.put("userid", loginResult.getSid());
                    String _buildRequest = params.toString();
                    // When offline the block is skipped and the final ok(null) is delivered; no
                    // cache is read.
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects");
                        byte[] _result = Lite.http.postJSON2(_url, _buildRequest);
                        String nr = new String(_result, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + nr);
                        HttpResult httpResult = JsonOrEntyTools.getEnty(nr, HttpResult.class);
                        if (httpResult.getCode() == 0) {
                            okCall.ok(null);
                            return;
                        }
                        if (httpResult.getCode() == 1) {
                            // The data is a JSON object whose "classes" field holds the list text.
                            // optString gives an empty string when the field is absent.
                            optss = new JSONObject(httpResult.getData()).optString("classes");
                        } else {
                            okCall.ok(null);
                            return;
                        }
                        List<TecherClassInfoEnty> them = (List<TecherClassInfoEnty>) JsonOrEntyTools.getEntyList(optss, TecherClassInfoEnty.class);
                        // A missing or empty class list reports null, the same as a failure code.
                        if (them == null || them.size() == 0) {
                            okCall.ok(null);
                            return;
                        }
                        okCall.ok("Ok");
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached after a caught exception or when offline.
                okCall.ok(null);
            }
        });

    }


}
