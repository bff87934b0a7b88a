/*
 * Fetches a teacher's classes, class groups and students from HTTP services and turns them into a
 * tree of DepartmentBean nodes for a contact picker, passing each result to an OKCall.
 * getclassgroupuserstree runs on a background task. It posts the teacher id and maps each returned
 * class to a node. It then calls the one-argument getnogroupusers on the same thread to add an
 * extra "未分组" group, and hangs each group's students under it as DepartmentBean3 leaves. While it
 * walks the classes, it fills the shared _arrayDep list of class–subject entries and sets
 * _isHeader and the school-level flags. A later pass reads those flags when the teacher heads a
 * class. Any non-1 reply code, empty data or exception ends with the callback receiving null.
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

/**
 * Instance state is shared by every call on the same object: in this class the boolean flags are
 * only ever set to true, and _arrayDep is cleared only in the head-teacher pass.
 */
public class ContactsNetwork_Work_AllSubject extends ContactsInterface {
    /**
     * Flat list of class/subject entries built as a side effect of getclassgroupuserstree; entries
     * whose subjectid is 0 are never added.
     */
    public List<DepartmentBean> _arrayDep = new ArrayList<DepartmentBean>();


    /**
     * Fixed subject names per school level, used to expand a class the teacher heads into one
     * _arrayDep entry per subject: 3 for primary, 8 for middle and 9 for high school.
     */
    String[] Primary_school = {"语文", "数学", "英语"};
    String[] middle_school = {"语文", "数学", "英语", "政治", "历史", "生物", "地理", "物理"};
    String[] high_school = {"语文", "数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物"};

    /**
     * Becomes true once any returned class has isheader equal to 1, and switches on the rebuild of
     * _arrayDep after the tree is built.
     */
    boolean _isHeader = false;
    /**
     * Set from each class's type string: "-1" or "1" sets primary, "2" sets middle, and any other
     * value (including null) sets high.
     */
    boolean isPrimary_school = false;
    boolean ismiddle_school = false;
    boolean ishigh_school = false;


    /**
     * Callback form: posts only the class id and reports either a synthetic ungrouped-members
     * group or null.
     */
    @Override
    public void getnogroupusers(String classid, final OKCall okCall) {
        JSONObject object = new JSONObject();
        try {
            object.put("classid", classid);
            String _buildRequest = object.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                String json = Lite.http.postJSON(_url, _buildRequest);
                Lite.logger.i("DataTask", "Net-Result: " + json);
                HttpResult _result = JsonOrEntyTools.getEnty(json, HttpResult.class);
                // Code 0 and any code other than 1 both give null; only code 1 goes on to build a
                // group.
                if (_result.getCode() == 0) {
                    okCall.ok(null);
                } else if (_result.getCode() == 1) {

                    ClassGroupEnty groupEnty = new ClassGroupEnty();
                    groupEnty.setClassid(classid);
                    // The group id "88888" and the name "未分组" are fixed values, not returned by
                    // the server, so every class's ungrouped bucket has the same group id.
                    groupEnty.setGroupid("88888");
                    groupEnty.setGroupname("未分组");

                    String data = _result.getData();
                    // The raw data string is stored as the user list, and the same string is
                    // parsed again below only to test whether it holds anything.
                    groupEnty.setGroupuserlist(_result.getData());
                    JSONArray array = JSON.parseArray(data);
                    // The group is reported only when the data parses to an array with at least
                    // one element; for example a data value of "[]" gives null.
                    if (array != null && array.size() > 0) {
                        okCall.ok(groupEnty);
                    } else {
                        okCall.ok(null);
                    }
                } else {
                    okCall.ok(null);
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");
                // Without a network, redDataString is asked for a stored reply to the same request
                // string; an empty result gives null.
                String redata = redDataString(_buildRequest);
                if (StringCompat.isNull(redata)) {
                    okCall.ok(null);
                } else {
                    // Offline, the cached reply is decoded as a group.
                    ClassGroupEnty groupEnty = JsonOrEntyTools.getEnty(redata, ClassGroupEnty.class);
                    okCall.ok(groupEnty);
                }

            }
            // Every branch above has already called the callback, so the fallback below runs only
            // when an exception cut the try block short.
            return;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        okCall.ok(null);
    }


    /**
     * Blocking form used inside the tree builder. Unlike the callback form, it also sends the
     * teacher id, reads the body as bytes decoded as UTF-8, and returns null when offline with no
     * stored reply.
     */
    @Override
    public ClassGroupEnty getnogroupusers(String classid) {
        JSONObject object = new JSONObject();
        try {
            //"getnogroupusers=班级ID，老师ID"
            object.put("classid", classid);
            object.put("teacherid", loginResult.getSid());
            String _buildRequest = object.toString();
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                String str_json = new String(json, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + str_json);
                HttpResult _result = JsonOrEntyTools.getEnty(str_json, HttpResult.class);
                // Same code handling as the callback form: only code 1 with a non-empty data array
                // returns the "88888" group; everything else returns null.
                if (_result.getCode() == 0) {
                    return null;
                } else if (_result.getCode() == 1) {

                    ClassGroupEnty groupEnty = new ClassGroupEnty();
                    groupEnty.setClassid(classid);
                    groupEnty.setGroupid("88888");
                    groupEnty.setGroupname("未分组");

                    String data = _result.getData();
                    groupEnty.setGroupuserlist(_result.getData());
                    JSONArray array = JSON.parseArray(data);
                    if (array != null && array.size() > 0) {
                        return groupEnty;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                Lite.logger.i("DataTask", "没有网络");

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 获取教师班级组内人员的组织架构
     *
     * @param okCall
     */
    @Override
    public void getclassgroupuserstree(final OKCall okCall) {

        // The whole request, including the nested blocking getnogroupusers calls for each class,
        // runs inside this posted task, so the callback is invoked from that task rather than from
        // the caller.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("teacherid", loginResult.getSid());
                    String _buildRequest = object.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String str_json = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + str_json);
                        HttpResult _result = JsonOrEntyTools.getEnty(str_json, HttpResult.class);
                        if (_result.getCode() == 0) {
                            okCall.ok(null);
                        } else if (_result.getCode() == 1) {

                            // Empty data under code 1 is treated like a failure and gives null.
                            if (StringCompat.isNotNull(_result.getData())) {
                                ClasssublistEnty_Work classsublistEnty = JsonOrEntyTools.getEnty(_result.getData(), ClasssublistEnty_Work.class);
                                MultiLevelMenuBean bean = new MultiLevelMenuBean();
                                DepartmentMainBean beann = new DepartmentMainBean();

                                ArrayList<TecherClassEnty> techerClassEnties = classsublistEnty.getTecherClassEnties();
                                // A teacher with no classes yields a null bean, but the header
                                // pass below still runs on beann.
                                if (techerClassEnties.size() != 0) {
                                    List<DepartmentBean> departmentBeen = new ArrayList<DepartmentBean>();
                                    for (TecherClassEnty techerClassEnty : techerClassEnties) {
                                        DepartmentBean _departmentBean = new DepartmentBean();
                                        // Parent links form the tree by ids: class nodes point to
                                        // the literal "techerid", group nodes point to their class
                                        // id, and students point to their group id. For example,
                                        // class 12 with group 5 gives student.superior "5" and
                                        // group.superior "12".
                                        _departmentBean.setSuperior("techerid");
                                        _departmentBean.setDepartmentid(techerClassEnty.getClassid());
                                        // The display name joins grade and class names with no
                                        // separator, e.g. "三年级" + "2班" gives "三年级2班".
                                        _departmentBean.setDepartmentname(techerClassEnty.getGradename() + techerClassEnty.getClassname());
                                        _departmentBean.setSubjectid(techerClassEnty.getSubjectid());
                                        _departmentBean.setSubjectname(techerClassEnty.getSubjectname());
                                        _departmentBean.setGradenum(techerClassEnty.getGradenum());
                                        _departmentBean.setIsheader(techerClassEnty.getIsheader());
                                        _departmentBean.setType(techerClassEnty.getType());
                                        // Only classes with a non-zero subject id enter _arrayDep,
                                        // so a class taught without a subject still appears in the
                                        // tree but not in the subject list.
                                        if (techerClassEnty.getSubjectid() != 0) {
                                            _arrayDep.add(_departmentBean);
                                        }

                                        if (1 == techerClassEnty.getIsheader()) {
                                            _isHeader = true;
                                        }

                                        // Each class can set a different level flag, and the flags
                                        // accumulate across all classes, so one teacher may end
                                        // with several set at once.
                                        if ("-1".equals(_departmentBean.getType()) || "1".equals(_departmentBean.getType())) {
                                            isPrimary_school = true;
                                        } else if ("2".equals(_departmentBean.getType())) {

                                            ismiddle_school = true;
                                        } else {
                                            ishigh_school = true;

                                        }

                                        List<DepartmentBean> _classgroupbeen = new ArrayList<DepartmentBean>();

                                        // The server's group list for the class is extended in
                                        // place, and the extended list is written back to the
                                        // class entity below.
                                        ArrayList<ClassGroupEnty> classGroupEnties = techerClassEnty.getTecherClassEntyArrayList();

                                        //加入班级未分类
                                        ClassGroupEnty classGroupEnty = getnogroupusers(techerClassEnty.getClassid());
                                        // Null comes back when the class has no ungrouped members
                                        // or the device is offline, and then no extra group is
                                        // added.
                                        if (classGroupEnty != null) {
                                            classGroupEnties.add(classGroupEnty);
                                        }

                                        techerClassEnty.setTecherClassEntyArrayList(classGroupEnties);

                                        for (ClassGroupEnty classGroupEntiess : classGroupEnties) {

                                            DepartmentBean myclassus = new DepartmentBean();
                                            // 分组
                                            myclassus.setSuperior(classGroupEntiess.getClassid());
                                            myclassus.setDepartmentid(classGroupEntiess.getGroupid());
                                            myclassus.setDepartmentname(classGroupEntiess.getGroupname());
                                            List<DepartmentBean3> departbeen3 = new ArrayList<DepartmentBean3>();
                                            List<StusdentEnty> stusdentEnties = classGroupEntiess.getArrayList();
                                            for (StusdentEnty stusdentEnty : stusdentEnties) {
                                                // Students without a user id are dropped, so a group
                                                // node can end with an empty member list.
                                                if (StringCompat.isNull(stusdentEnty.getUserid())) {
                                                    continue;
                                                }
                                                DepartmentBean3 departmentBean3 = new DepartmentBean3();
                                                departmentBean3.setUserid(stusdentEnty.getUserid());
                                                departmentBean3.setUsername(stusdentEnty.getUsername());
                                                departmentBean3.setSuperior(classGroupEntiess.getGroupid());
                                                departmentBean3.setUseridphoto(stusdentEnty.getHeadimg());
                                                departmentBean3.setImg(stusdentEnty.getImg());
                                                departbeen3.add(departmentBean3);
                                            }
                                            myclassus.setDepmemberlist(departbeen3);
                                            // 小组没有下级: 空列表 (全选班级时逐级读取)
                                            myclassus.setDepartmentlist(new ArrayList<DepartmentBean>());


                                            _classgroupbeen.add(myclassus);

                                        }
                                        _departmentBean.setDepartmentlist(_classgroupbeen);

                                        departmentBeen.add(_departmentBean);

                                    }
                                    // beann is the root that the header pass below reads and
                                    // edits, and bean wraps it for the callback, so changes made
                                    // there show up in what is delivered.
                                    beann.setDepartmentlist(departmentBeen);
                                    bean.setData(beann);
                                } else {
                                    bean = null;

                                }

                                try {

                                    if (_isHeader) {
                                        // For a class head, _arrayDep is rebuilt: every class he
                                        // heads is paired with every subject of one school level;
                                        // the other classes keep only their taught subject.
                                        _arrayDep.clear();
                                        // This is the same list object held by beann, so the
                                        // duplicate removal at the end of this pass also changes
                                        // the tree sent to the callback.
                                        List<DepartmentBean> _array = beann.getDepartmentlist();
                                        for (DepartmentBean _departmentBean : _array) {
                                            // Classes the teacher does not head keep a single
                                            // entry for their taught subject, and only if its id
                                            // is non-zero.
                                            if (1 != _departmentBean.getIsheader()) {
                                                if (_departmentBean.getSubjectid() != 0) {
                                                    _arrayDep.add(_departmentBean);
                                                }
                                                continue;
                                            }
                                            _departmentBean.setIsheader(1);

                                            // The level is picked by checking high first, then
                                            // middle, else primary, so one flag decides the
                                            // subject list for every class the teacher heads. For
                                            // example, a type "1" class plus a type "3" class sets
                                            // ishigh_school, and each headed class gets all nine
                                            // high-school subjects.
                                            if (ishigh_school) {

                                                List<String> _subArray = new ArrayList<String>();

                                                for (String sub : high_school) {
                                                    DepartmentBean __departmentBean = new DepartmentBean();
                                                    __departmentBean.setSuperior("techerid");
                                                    __departmentBean.setDepartmentid(_departmentBean.getDepartmentid());
                                                    __departmentBean.setDepartmentname(_departmentBean.getDepartmentname());
                                                    // Each expanded entry copies the class's own subject
                                                    // id; only the subject name differs between the
                                                    // copies.
                                                    __departmentBean.setSubjectid(_departmentBean.getSubjectid());
                                                    __departmentBean.setSubjectname(sub);
                                                    __departmentBean.setIsheader(1);
                                                    _arrayDep.add(__departmentBean);

                                                    _subArray.add(sub);
                                                }
                                                // The headed class node also keeps the plain list of
                                                // subject names it was expanded to.
                                                _departmentBean.setSubjectArray(_subArray);


                                            } else if (ismiddle_school) {

                                                List<String> _subArray = new ArrayList<String>();

                                                for (String sub : middle_school) {
                                                    DepartmentBean __departmentBean = new DepartmentBean();
                                                    __departmentBean.setSuperior("techerid");
                                                    __departmentBean.setDepartmentid(_departmentBean.getDepartmentid());
                                                    __departmentBean.setDepartmentname(_departmentBean.getDepartmentname());
                                                    __departmentBean.setSubjectid(_departmentBean.getSubjectid());
                                                    __departmentBean.setSubjectname(sub);
                                                    __departmentBean.setIsheader(1);
                                                    _arrayDep.add(__departmentBean);

                                                    _subArray.add(sub);
                                                }
                                                _departmentBean.setSubjectArray(_subArray);

                                            } else {

                                                List<String> _subArray = new ArrayList<String>();

                                                for (String sub : Primary_school) {
                                                    DepartmentBean __departmentBean = new DepartmentBean();
                                                    __departmentBean.setSuperior("techerid");
                                                    __departmentBean.setDepartmentid(_departmentBean.getDepartmentid());
                                                    __departmentBean.setDepartmentname(_departmentBean.getDepartmentname());
                                                    __departmentBean.setSubjectid(_departmentBean.getSubjectid());
                                                    __departmentBean.setSubjectname(sub);
                                                    __departmentBean.setIsheader(1);
                                                    _arrayDep.add(__departmentBean);

                                                    _subArray.add(sub);
                                                }
                                                _departmentBean.setSubjectArray(_subArray);
                                            }

                                        }
                                        //去重
                                        for (int i = 0; i < _array.size(); i++) {
                                            // Walking j from the end lets remove(j) run without
                                            // shifting positions not yet compared, and the first
                                            // node with a given department id is kept. For
                                            // example, ids [A, B, A] become [A, B] when i is 0 and
                                            // j is 2.
                                            for (int j = _array.size() - 1; j > i; j--) {

                                                if (_array.get(i).getDepartmentid().equals(_array.get(j).getDepartmentid())) {

                                                    _array.remove(j);
                                                }
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    // A failure in the header pass is only logged, and the bean
                                    // built so far is still delivered below.
                                    e.printStackTrace();
                                }

                                okCall.ok(bean);

                            } else {
                                okCall.ok(null);
                            }

                        } else {
                            okCall.ok(null);
                        }
                    } else {
                        Lite.logger.i("DataTask", "没有网络");
                        // Offline, the tree callback receives null whether or not a stored reply
                        // exists.
                        String redata = redDataString(_buildRequest);
                        if (StringCompat.isNull(redata)) {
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
    public void getClassUsers(OKCall call) {
        // Class users are served by the same tree request, so this callback gets the same
        // MultiLevelMenuBean or null.
        getclassgroupuserstree(call);
    }


    @Override
    public void getsubjects(final OKCall okCall) {

        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {

                JSONObject object = new JSONObject();
                try {
                    //"getsubjects" + "参数": "userid": "1235"
                    object.put("userid", loginResult.getSid());
                    String _buildRequest = object.toString();
                    if (Lite.netWork.isNetworkAvailable()) {
                        String _url = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects");
                        byte[] json = Lite.http.postJSON2(_url, _buildRequest);
                        String str_json = new String(json, "UTF-8");
                        Lite.logger.i("DataTask", "Net-Result: " + str_json);
                        HttpResult _result = JsonOrEntyTools.getEnty(str_json, HttpResult.class);
                        if (_result.getCode() == 0) {
                            okCall.ok(null);
                        } else if (_result.getCode() == 1) {


                            // optString returns an empty string when "classes" is absent, and the
                            // parse of that is then checked for null or an empty list below.
                            String jsons = new JSONObject(_result.getData()).optString("classes");
                            List<TecherClassInfoEnty> them = (List) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
                            if (them == null || them.size() == 0) {
                                okCall.ok(null);
                            } else {
                                okCall.ok("Ok");
                            }
                        } else {
                            okCall.ok(null);
                        }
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
            }
        });
    }


}
