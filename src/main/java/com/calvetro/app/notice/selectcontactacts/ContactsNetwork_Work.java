/*
 * Loads a teacher's classes, class groups and students from the school server and reshapes them
 * for a contact picker. Each request builds a small JSON body, checks the network, posts it to a
 * path under _item's Java interface URL, and parses the reply as an HttpResult, where code 1
 * carries data and any other code yields no result. The tree loader runs its work inside a
 * Runnable given to Lite.tasks, and for every class it calls the blocking getnogroupusers overload
 * to add a group of ungrouped students. Results go back through OKCall.ok, and null is passed for
 * failures, empty data, most offline cases and caught exceptions.
 */
package com.calvetro.app.notice.selectcontactacts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.enty.ClassGroupEnty;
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

public class ContactsNetwork_Work extends ContactsInterface {
    /**
     * Does its request on the calling thread, because postJSON hands the reply back directly, and
     * then reports through okCall. Unlike the blocking overload, only classid is sent.
     */
    @Override
    public void getnogroupusers(String classid, final OKCall okCall) {
        final JSONObject params = new JSONObject();
        try {

            params.put("classid", classid);
            String _buildRequest = params.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                String json = Lite.http.postJSON(_url, _buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + json);
                HttpResult httpResult = JsonOrEntyTools.getEnty(json, HttpResult.class);
                // Code 0 means the server returned nothing usable, so the caller gets null rather
                // than an empty group.
                if (httpResult.getCode() == 0) {
                    okCall.ok(null);
                    return;
                } else if (httpResult.getCode() == 1) {
                    // The ungrouped students are wrapped in a synthetic group with the fixed id
                    // "88888" and the name "未分组" (ungrouped), and the raw data string is stored as
                    // its user list.
                    ClassGroupEnty enty = new ClassGroupEnty();
                    enty.setClassid(classid);
                    enty.setGroupid("88888");
                    enty.setGroupname("未分组");
                    String data = httpResult.getData();
                    enty.setGroupuserlist(httpResult.getData());
                    // The data is parsed only to test for emptiness: a null or empty array gives
                    // null, so callers never receive a group with no members.
                    JSONArray jsonArray = JSON.parseArray(data);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        okCall.ok(enty);
                    } else {
                        okCall.ok(null);
                    }
                    return;
                } else {
                    okCall.ok(null);
                    return;
                }

            } else {
                Lite.logger.i("DataTask", "没有网络");
                // Offline, the text that redDataString returns for this same request body is
                // parsed as a ClassGroupEnty; if that text is empty, the result is null.
                String redData = redDataString(_buildRequest);
                if (StringCompat.isNull(redData)) {
                    okCall.ok(null);
                } else {
                    ClassGroupEnty map = JsonOrEntyTools.getEnty(redData, ClassGroupEnty.class);
                    okCall.ok(map);
                }
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught and printed, so every failure still completes
        // the callback with null.
        okCall.ok(null);
    }

    /**
     * Blocking variant used by the tree loader, which calls it once per class. It also sends the
     * teacher's sid, reads the reply as bytes through postJSON2 and decodes them as UTF-8. Offline
     * it returns null at once, with no cache fallback.
     */
    @Override
    public ClassGroupEnty getnogroupusers(String classid) {
        final JSONObject params = new JSONObject();
        try {

            params.put("classid", classid);
            params.put("teacherid", loginResult.getSid());
            String _buildRequest = params.toString();


            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                String jsonStr = new String(json, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + jsonStr);


                HttpResult httpResult = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                if (httpResult.getCode() == 0) {
                    return null;
                } else if (httpResult.getCode() == 1) {
                    ClassGroupEnty enty = new ClassGroupEnty();
                    enty.setClassid(classid);
                    // Uses the same synthetic id and name as the callback version, so the
                    // ungrouped group looks the same whichever path built it.
                    enty.setGroupid("88888");
                    enty.setGroupname("未分组");
                    String data = httpResult.getData();
                    enty.setGroupuserlist(data);

                    JSONArray jsonArray = JSON.parseArray(data);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        return enty;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }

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
     * Collects class-level beans whose subject id is nonzero. Each tree load appends to this list
     * without clearing it first, so a second load adds the same classes again.
     */
    public List<DepartmentBean> _arrayDep = new ArrayList<>();

    /**
     * The request and the whole tree build run inside the posted Runnable, and this method returns
     * before any result exists. The result is a MultiLevelMenuBean with three levels: classes,
     * their groups, and group members.
     */
    @Override
    public void getclassgroupuserstree(final OKCall okCall) {

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                final JSONObject params = new JSONObject();
                try {
                    params.put("teacherid", loginResult.getSid());
                    String _buildRequest = params.toString();


                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);


                        HttpResult httpResult = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (httpResult.getCode() == 0) {
                            okCall.ok(null);
                            return;
                        } else if (httpResult.getCode() == 1) {
                            String info = httpResult.getData();

                            if (StringCompat.isNotNull(info)) {
                                // The data is re-read into ClasssublistEnty_Work, and its list of
                                // class entries drives the tree.
                                ClasssublistEnty_Work classsublistEnty = JsonOrEntyTools.getEnty(httpResult.getData(), ClasssublistEnty_Work.class);
                                //最外层数据
                                MultiLevelMenuBean multiLevelMenuBean = new MultiLevelMenuBean();

                                //中层数据
                                DepartmentMainBean departmentMainBean = new DepartmentMainBean();

                                //用来接受班级数据的集合
                                ArrayList<TecherClassEnty> techerClassEntyArrayList = classsublistEnty.getTecherClassEnties();

                                // With no classes, the callback receives null instead of an empty
                                // menu.
                                if (techerClassEntyArrayList.size()!=0) {

                                    //班级层数据
                                    List<DepartmentBean> departmentlist = new ArrayList<>();
                                    for (TecherClassEnty techerClassEnty : techerClassEntyArrayList) {
                                        DepartmentBean departmentBean = new DepartmentBean();
                                        // The superior field links the levels. Classes carry the
                                        // literal "techerid", groups carry their class id, and
                                        // members carry their group id.
                                        departmentBean.setSuperior("techerid");
                                        departmentBean.setDepartmentid(techerClassEnty.getClassid());
                                        // Grade and class names are joined with no separator; for
                                        // example, grade "G3" and class "C2" give "G3C2".
                                        departmentBean.setDepartmentname(techerClassEnty.getGradename()+techerClassEnty.getClassname());
                                        departmentBean.setSubjectid(techerClassEnty.getSubjectid());
                                        departmentBean.setSubjectname(techerClassEnty.getSubjectname());
                                        departmentBean.setGradenum(techerClassEnty.getGradenum());
                                        // A class whose subject id is 0 is still fully processed,
                                        // including its ungrouped request, but it is kept neither
                                        // in _arrayDep nor in the menu.
                                        if(techerClassEnty.getSubjectid()!=0){
                                            _arrayDep.add(departmentBean);
                                        }

                                        //里层数据
                                        List<DepartmentBean> departmentBeanList = new ArrayList<>();

                                        ArrayList<ClassGroupEnty> classGroupEntyArrayList = techerClassEnty.getTecherClassEntyArrayList();
                                        // This is one extra blocking request per class. A non-null
                                        // result is appended to the class's own group list, so the
                                        // ungrouped group appears after the real groups, and the
                                        // list is written back onto the entity.
                                        ClassGroupEnty postclassGroupEnty = getnogroupusers(techerClassEnty.getClassid());
                                        if (postclassGroupEnty != null) {
                                            classGroupEntyArrayList.add(postclassGroupEnty);
                                        }
                                        techerClassEnty.setTecherClassEntyArrayList(classGroupEntyArrayList);


                                        // Each group, real or synthetic, becomes a second-level
                                        // bean whose members are listed directly on it.
                                        for (ClassGroupEnty classGroupEnty : classGroupEntyArrayList) {
                                            //创建一个对象用来存储分组数据
                                            DepartmentBean departmentBean2 = new DepartmentBean();

                                            departmentBean2.setSuperior(classGroupEnty.getClassid());
                                            departmentBean2.setDepartmentid(classGroupEnty.getGroupid());
                                            departmentBean2.setDepartmentname(classGroupEnty.getGroupname());


                                            List<DepartmentBean3> depmemberlist = new ArrayList<>();
                                            for (StusdentEnty stusdentEnty : classGroupEnty.getArrayList()) {

                                                // Students with an empty user id are dropped, so a
                                                // group can end up with an empty member list.
                                                if (StringCompat.isNull(stusdentEnty.getUserid())) {
                                                    continue;
                                                }
                                                DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                departmentBean3.setUserid(stusdentEnty.getUserid());
                                                departmentBean3.setUsername(stusdentEnty.getUsername());
                                                departmentBean3.setSuperior(classGroupEnty.getGroupid());
                                                departmentBean3.setUseridphoto( stusdentEnty.getHeadimg());
                                                departmentBean3.setImg(stusdentEnty.getImg());
                                                depmemberlist.add(departmentBean3);

                                            }
                                            departmentBean2.setDepmemberlist(depmemberlist);
                                            // 小组没有下级: 空列表 (全选班级时逐级读取)
                                            departmentBean2.setDepartmentlist(new ArrayList<DepartmentBean>());
                                            departmentBeanList.add(departmentBean2);
                                        }
                                        departmentBean.setDepartmentlist(departmentBeanList);
                                        // This is the same nonzero-subject test as for _arrayDep,
                                        // applied after the bean's group list is attached.
                                        if(departmentBean.getSubjectid()!=0){
                                            departmentlist.add(departmentBean);
                                        }

                                    }

                                    departmentMainBean.setDepartmentlist(departmentlist);


                                    multiLevelMenuBean.setData(departmentMainBean);
                                } else {
                                    multiLevelMenuBean = null;
                                }
                                //返回最外层的数据
                                okCall.ok(multiLevelMenuBean);
                                return;

                            } else {
                                okCall.ok(null);
                                return;
                            }

                        } else {
                            okCall.ok(null);
                            return;
                        }

                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        // Offline, the stored data is read, but both branches report null, so no
                        // tree is ever built without the network.
                        String redData = redDataString(_buildRequest);
                        if (StringCompat.isNull(redData)) {
                            okCall.ok(null);
                        } else {
                            okCall.ok(null);
                        }
                        return;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception, and it guarantees that the callback still
                // fires.
                okCall.ok(null);

            }
        });

    }

    /**
     * This is only an alias; class users come from the same tree request.
     */
    @Override
    public void getClassUsers(OKCall call) {
        getclassgroupuserstree(call);
    }

    /**
     * Only checks whether the user has any classes. Success is signalled with the string "Ok"
     * rather than with data, and null covers offline mode, code 0, an empty list and any code
     * other than 0 or 1, which falls through to the final call.
     */
    @Override
    public void getsubjects(final OKCall okCall) {
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                final JSONObject params = new JSONObject();
                try {
                    params.put("userid", loginResult.getSid());
                    String _buildRequest = params.toString();

                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects");

                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String jsonStr = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + jsonStr);

                        HttpResult httpResult = JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
                        if (httpResult.getCode() == 0) {
                            okCall.ok(null);
                            return;
                        } else if (httpResult.getCode() == 1) {
                            // The data is an object whose "classes" field holds the class list; if
                            // the field is missing, optString yields an empty string, and an empty
                            // or null parsed list reports null.
                            JSONObject jsonObject = new JSONObject(httpResult.getData());
                            String jsons = jsonObject.optString("classes");
                            List<TecherClassInfoEnty> them = JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                            if (them == null || them.size() == 0) {
                                okCall.ok(null);
                                return;
                            }
                            okCall.ok("Ok");
                            return;
                        }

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
