/*
 * Builds the subject, class, group and student tree a teacher picks from, with earlier picks
 * already flagged as selected, using JSON POSTs to the platform's Java interface URL whose
 * response bytes are returned directly. netPrepublicsubjectandstaff fetches the saved subject id
 * and student ids for a teacher, then passes them to netTeacherInfo. netTeacherInfo fetches the
 * subject and class list and the class-group-student tree for the cached login, and joins the two
 * by class id and subject id. For each class, getnogroupusers may add one extra group. isNetOk
 * records whether the subject and class request succeeded, and failures are printed rather than
 * thrown.
 */
package com.calvetro.tweetwork;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.enty.Classlist;
import com.calvetro.enty.ClasssublistEnty_Work;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.enty.TecherClassEnty;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.tweetwork.model.Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetWorkUtils {

    private String TAG = "NetWorkUtils";


    /**
     * Set true when the getsubjectandclasslist request answers code 1, and false when it answers
     * otherwise or when netTeacherInfo throws; it keeps the last outcome across calls on the same
     * instance.
     */
    boolean isNetOk = false;


    /**
     * 网络请求-请求备课主体和人员
     */
    public List<Data> netPrepublicsubjectandstaff(String teacherId){
        // Stays empty unless the first request answers code 1, so callers get an empty list rather
        // than null on any failure.
        List<Data> arrayList = new ArrayList<Data>();
        try {
            PlatfromItem platfromItem = PlatfromCompat.data();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("teacherid", teacherId);
            String urlnet=	StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/prepublicsubjectandstaff");
            // The teacherId argument is sent here, while netTeacherInfo posts the id of the cached
            // login instead.
            byte[] data =Lite.http.postJSON2(urlnet, jsonObject.toString());
            String s= new String(data,"UTF-8");

            Lite.logger.d(TAG, s);
            JSONObject json = JSONObject.parseObject(s);
            if (json.containsKey("code")) {
                int code = json.getInteger("code");
                if (code == 1) {
                    JSONObject jsonData = json.getJSONObject("data");
                    String subjectid = jsonData.getString("subjectid");
                    jsonData.getString("subjectid");

                    // A missing or empty stulist leaves the id list empty, so netTeacherInfo then
                    // builds the tree with no students or groups pre-selected.
                    JSONArray jsonArray = jsonData.getJSONArray("stulist");
                    List<String> array = new ArrayList<>();

                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject stuinfo = jsonArray.getJSONObject(i);
                            String stuid = stuinfo.getString("stuid");

                            array.add(stuid);
                        }
                    }

                    // netTeacherInfo removes the ids it matches from this list, so afterwards the
                    // list no longer holds the full saved set.
                    List<Data> _list = netTeacherInfo(array,subjectid);//班级和分组对应的人
                    if (_list != null && _list.size() > 0) {
                        for (Data data1 : _list) {
                            // Only Data entries whose subject id equals the saved one are flagged;
                            // a null subjectid flags none.
                            if (subjectid != null && subjectid.equals(data1.getSubjectid())) {
                                data1.setSelect(true);
                            }
                        }

                        arrayList.addAll(_list);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * 学科班级学生分组
     */
    public List<Data> netTeacherInfo(List<String> array ,String subjectid){

        List<Data> _subjectArray = new ArrayList<>();
        try {
            // Login data comes from the local table cache under the "_user_login" key; when it is
            // absent, the first request goes out with a null teacherid.
            LoginResult _loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
            PlatfromItem platfromItem = PlatfromCompat.data();
            String _teacherId = null;
            if (_loginResult != null) {
                _teacherId = _loginResult.getSid();
            }

            JSONObject _jsonObject = new JSONObject();

            _jsonObject.put("teacherid", _teacherId);

            String url_nomanagement = StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getsubjectandclasslist");
            byte[] data_nomanagement = Lite.http.postJSON2(url_nomanagement, _jsonObject.toString());
            JSONObject json = JSON.parseObject(new String(data_nomanagement, "UTF-8"));
            // The code key must be present and equal to 1; only then are the same bytes parsed a
            // second time into the typed result bean.
            if(json.containsKey("code") && json.getInteger("code") == 1) {
                isNetOk=true;
                Previewworkresultbean<List<Data>> usermessage = JSON.parseObject(data_nomanagement,
                        new TypeReference<Previewworkresultbean<List<Data>>>() {
                        }.getType());
                if (usermessage != null && usermessage.getData() != null) {
                    if (usermessage.getData().size() > 0) {
                        _subjectArray.addAll(usermessage.getData());
                    }
                }
            }else {
                isNetOk=false;
            }


            // The group tree request runs whatever the first request returned; when _subjectArray
            // is empty, the join further down attaches nothing.
            JSONObject params = new JSONObject();
            params.put("teacherid", _loginResult.getSid());
            String _url = StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
                    "TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree");
            byte[] data = Lite.http.postJSON2(_url, params.toString());
            String s = new String(data, "UTF-8");

            Lite.logger.i("DataTask", "Net-Result: " + s);
            HttpResult rs = JsonOrEntyTools.getEnty(s, HttpResult.class);
            // HttpResult carries data as a string, which is parsed again into
            // ClasssublistEnty_Work to reach the per-class entries.
            if (rs.getCode() == 1) {
                rs.getData();

                ArrayList<TecherClassEnty> techerClassEntyArrayList = JsonOrEntyTools.getEnty(rs.getData(), ClasssublistEnty_Work.class).getTecherClassEnties();
                if (techerClassEntyArrayList != null && techerClassEntyArrayList.size() > 0) {
                    for (TecherClassEnty techerClassEnty : techerClassEntyArrayList) {
                        ArrayList<ClassGroupEnty> classGroupEntyArrayList = techerClassEnty.getTecherClassEntyArrayList();

                        // Makes one extra request per class; the returned group is appended only
                        // when the class already has a non-null group list.
                        ClassGroupEnty postclassGroupEnty = getnogroupusers(techerClassEnty.getClassid());
                        if (postclassGroupEnty != null && classGroupEntyArrayList != null) {
                            classGroupEntyArrayList.add(postclassGroupEnty);
                        }

                        if (classGroupEntyArrayList != null && classGroupEntyArrayList.size() > 0) {
                            // Holds the distinct student ids matched in this class. It stays empty
                            // when this class is not the saved subject, and its size drives class
                            // selection below.
                            Map<String, String> _map = new HashMap<>();
                            if (array != null && array.size() > 0) {
                                if (StringCompat.isNotNull(subjectid) && subjectid.equals(String.valueOf(techerClassEnty.getSubjectid()))) {
                                    for (ClassGroupEnty _classGroupEnty : classGroupEntyArrayList) {
                                        List<StusdentEnty> stusdentEnties = _classGroupEnty.getArrayList();
                                        // n counts matches within one group, and the group is
                                        // selected when it equals the group size, e.g. 4 matches
                                        // in a group of 4 students; a group with no students gives
                                        // 0 equal to 0.
                                        int n = 0;
                                        for (String stuid : array) {
                                            for (StusdentEnty stu : stusdentEnties) {
                                                if (stuid != null && stuid.equals(stu.getUserid())) {
                                                    stu.setSelect(true);
                                                    _map.put(stuid, stuid);
                                                    n++;
                                                }
                                            }
                                        }
                                        if (n == stusdentEnties.size()) {
                                            _classGroupEnty.setSelect(true);
                                        }
                                    }

                                    // Matched ids leave the caller's list only after the whole
                                    // class is scanned. A student in several groups of one class
                                    // is marked in each, but later classes no longer match that
                                    // id.
                                    for (String key : _map.keySet()) {
                                        array.remove(key);
                                    }
                                }
                            }

                            if (_subjectArray.size() > 0) {
                                for (Data data1 : _subjectArray) {
                                    for (Classlist classlist1 : data1.getClasslist()) {
                                        // The join key is the class id plus the subject id, with
                                        // the tree's subject id turned into a string to compare
                                        // with the Data subject id.
                                        if (techerClassEnty.getClassid().equals(classlist1.getClassid())&&String.valueOf(techerClassEnty.getSubjectid()).equals(data1.getSubjectid())) {
                                            classlist1.setGroupEntyArrayList(classGroupEntyArrayList);
                                            // The class is flagged when the distinct matched ids
                                            // equal its student count, e.g. 30 matched with a
                                            // stucount of 30; a stucount of 0 with nothing matched
                                            // is flagged too.
                                            if (_map.size() == classlist1.getStucount()) {
                                                classlist1.setSelect(true);
                                            }
                                            if (_map.size() > 0) {
                                                classlist1.setSelectNum(_map.size());
                                            }
                                            // The break leaves only the class loop of the current
                                            // Data, so the classes of the other subjects are still
                                            // scanned.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure in either request keeps whatever was already added to the list and reports
            // isNetOk as false.
            e.printStackTrace();
            isNetOk=false;
        }
        return _subjectArray;
    }

    /**
     * 未分组数据
     */
    private ClassGroupEnty getnogroupusers(String classid) {
        // Returns null when offline, when the answer code is not 1, when the returned array is
        // empty, or on any exception.
        LoginResult _loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
        PlatfromItem platfromItem = PlatfromCompat.data();
        JSONObject params = new JSONObject();

        try {
            params.put("classid",classid);
            params.put("teacherid", _loginResult.getSid());
            if (Lite.netWork.isNetworkAvailable()) {
                String _url = StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
                        "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
                byte[] data = Lite.http.postJSON2(_url, params.toString());
                String s = new String(data, "UTF-8");
                Lite.logger.i("DataTask", "Net-Result: " + s);
                HttpResult rs = JsonOrEntyTools.getEnty(s, HttpResult.class);
                if (rs.getCode() == 0) {

                } else if (rs.getCode() == 1) {
                    // Builds a group with the fixed id "88888" and the name "未分组", and stores the
                    // raw data string as its user list.
                    ClassGroupEnty enty = new ClassGroupEnty();
                    enty.setClassid(classid);
                    enty.setGroupid("88888");
                    enty.setGroupname("未分组");
                    String data_ = rs.getData();
                    enty.setGroupuserlist(data_);
                    // The data is parsed only to check that it is not empty, so an empty array
                    // returns null and no empty group is appended.
                    JSONArray jsonArray = JSON.parseArray(data_);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        return enty;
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

        return null;
    }
}
