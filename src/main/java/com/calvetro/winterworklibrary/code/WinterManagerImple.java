/*
 * Registers the full URLs of a set of server endpoints in the shared Lite.uris map at
 * construction, then loads holiday-work data on background tasks and reports progress to
 * registered listeners by an integer code. loadDataAsyn fetches the subject list for a grade and
 * one page of schools, merges them per subject id into WinterWorkIts items whose school lists are
 * deduplicated by school id, moves subjects "18", "19" and "14" to the front, and notifies 1,
 * after first notifying 3 when the subject list is empty. loadDataWork then fetches one subject's
 * work list for each of its schools, stores the results in mWorkBeanMap under keys from
 * formatWorkBeanKey, and notifies 2; readWorkBeanList reads that map back. Two static helpers
 * convert between seconds and colon-separated time text.
 */
package com.calvetro.winterworklibrary.code;

import com.welridex.core.Lite;
import com.welridex.core.net.PacketClientUtil;
import com.welridex.core.winterwork.WinterManager;
import com.welridex.core.winterwork.WinterResultListener;
import com.welridex.model.winterwork.SchoolEntry;
import com.welridex.model.winterwork.WinterWorkIts;
import com.welridex.model.winterwork.bean.GainSchoolInfoSend;
import com.welridex.model.winterwork.bean.GainSchoolWinterWorklistSend;
import com.welridex.model.winterwork.bean.StudentSend;
import com.welridex.model.winterwork.bean.SubjectBean;
import com.welridex.model.winterwork.bean.WinterBean;
import com.welridex.model.winterwork.bean.WorkBean;
import com.calvetro.compat.StringCompat;
import com.calvetro.winterworklibrary.packet.GainSchoolInfoPacket;
import com.calvetro.winterworklibrary.packet.GainSchoolWinterWorklistPacket;
import com.calvetro.winterworklibrary.packet.StudentWinterWorkPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the loaded subjects and per-school work lists as instance state shared between the
 * caller's thread and the tasks posted to Lite.tasks.
 */
public class WinterManagerImple implements WinterManager<WinterWorkIts, WorkBean, Object> {

    /**
     * Relative endpoint paths; the constructor joins each one to the service base with
     * StringCompat.formatURL.
     */
    public static final String SCHOOL_CANCELWINTERWORKINFO_SAVED_SERVER_NAME = "TSB_ISCHOOL_LCS_SERVER/questioncollect/cancelcollect";
    public static final String SCHOOL_COLLECTIONWINTERWORKINFO_SERVER_NAME = "TSB_ISCHOOL_LCS_SERVER/questioncollect/addquestioncollection";
    public static final String SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/stumyroom/presavestuanser";
    public static final String SCHOOL_WINTERWORKINFO_SAVED_SERVER_NAME = "TSB_ISCHOOL_LCS_SERVER/questioncollect/getquestioncollectionlist";
    public static final String SCHOOL_WINTERWORKINFO_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getworkinfo";
    public static final String SCHOOL_WINTERWORKNAME_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getoneschoolworklist";
    public static final String SCHOOL_WINTERWORKSUBJECT_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getgradesandsubjectbyschool";
    public static final String SCHOOL_WINTERWORK_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getschoolworkstatistics";
    public static final String STUDENT_SUBJECTWINTERWORK_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getholidaybookwork";
    public static final String STUDENT_WINTERWORK_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/newroomwork/getsubjectlist";
    /**
     * Keys under which the constructor stores the joined URLs in Lite.uris; each packet gets its
     * URL by looking up one of these keys.
     */
    public static final String URL_KEY_STUDENT_SUBJECTWINTERWORK = "URL_STUDENT_SUBJECTWINTERWORK_SERVER_NAME_URL";
    public static final String URL_KEY_STUDENT_WINTERWORK = "URL_STUDENT_WINTERWORK_SERVER_NAME_URL";
    public static final String URL_SCHOOL_CANCELWINTERWORKINFO_SAVED_SERVER_NAME_URL = "URL_SCHOOL_CANCELWINTERWORKINFO_SAVED_SERVER_NAME_URL";
    public static final String URL_SCHOOL_COLLECTIONWINTERWORKINFO_SERVER_NAME_URL = "URL_SCHOOL_COLLECTIONWINTERWORKINFO_SERVER_NAME_URL";
    public static final String URL_SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME_URL = "URL_SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME_URL";
    public static final String URL_SCHOOL_WINTERWORKINFO_SAVED_SERVER_NAME_URL = "SCHOOL_WINTERWORKINFO_SAVED_SERVER_NAME";
    public static final String URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL = "URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL";
    public static final String URL_SCHOOL_WINTERWORKNAME_SERVER_NAME_URL = "URL_SCHOOL_WINTERWORKNAME_SERVER_NAME_URL";
    public static final String URL_SCHOOL_WINTERWORKSUBJECT_SERVER_NAME_URL = "URL_SCHOOL_WINTERWORKSUBJECT_SERVER_NAME_URL";
    public static final String URL_SCHOOL_WINTERWORK_SERVER_NAME_URL = "URL_SCHOOL_WINTERWORK_SERVER_NAME_URL";
    /**
     * Listeners told of load results; addWinterResultListener keeps each listener in it at most
     * once.
     */
    List<WinterResultListener> mWinterResultListeners = new ArrayList<WinterResultListener>();
    String TAG = "WinterManagerImple";
    /**
     * Grade last passed to loadDataAsyn; it is used in the requests and map keys of later
     * loadDataWork calls.
     */
    private int gradeNum;
    /**
     * True while a subject load task is running; loadDataAsyn returns without posting another task
     * while it is set.
     */
    private boolean loadAsyn = false;
    SchoolEntry mUserSchoolEntry;
    /**
     * Taken from the first WinterWorkIts passed to loadDataWork, and attached to every subject
     * item built by later subject loads.
     */
    WinterBean mUserWinterBean;
    /**
     * Subject items filled by loadDataAsyn; getWinterWorkItsList hands out this same instance, so
     * callers see it cleared and refilled by each load.
     */
    private List<WinterWorkIts> mWinterWorkIts = new ArrayList<WinterWorkIts>();
    /**
     * Work lists keyed by "subjectId_schoolId_grade", filled by loadDataWork and read by
     * readWorkBeanList.
     */
    private Map<String, List<WorkBean>> mWorkBeanMap = new HashMap<String, List<WorkBean>>();
    private String userid;

    /**
     * The endpoint URLs must be registered here before any load runs, because every packet reads
     * its URL from Lite.uris by key.
     */
    public WinterManagerImple(String service) {
        Lite.logger.i(TAG, "WinterManagerImple....");

        Lite.uris.put(URL_KEY_STUDENT_WINTERWORK, StringCompat.formatURL(service, STUDENT_WINTERWORK_SERVER_NAME));
        Lite.uris.put(URL_KEY_STUDENT_SUBJECTWINTERWORK, StringCompat.formatURL(service, STUDENT_SUBJECTWINTERWORK_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_WINTERWORK_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_WINTERWORK_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_WINTERWORKSUBJECT_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_WINTERWORKSUBJECT_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_WINTERWORKNAME_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_WINTERWORKNAME_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_WINTERWORKINFO_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_SAVEWINTERWORKINFO_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_COLLECTIONWINTERWORKINFO_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_COLLECTIONWINTERWORKINFO_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_WINTERWORKINFO_SAVED_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_WINTERWORKINFO_SAVED_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_CANCELWINTERWORKINFO_SAVED_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_CANCELWINTERWORKINFO_SAVED_SERVER_NAME));
    }

    /**
     * indexOf compares with equals, so a listener equal to one already registered is not added a
     * second time.
     */
    @Override
    public void addWinterResultListener(WinterResultListener call) {
        if (mWinterResultListeners.indexOf(call) == -1) {
            mWinterResultListeners.add(call);
        }
    }

    /**
     * Removes the listener only when an equal one is registered; an unknown listener leaves the
     * list unchanged.
     */
    @Override
    public void removeWinterResultListener(WinterResultListener call) {
        if (mWinterResultListeners.indexOf(call) != -1) {
            mWinterResultListeners.remove(call);
        }
    }

    private void notifyWinterResultListeners(int _type) {
        // Iterating over a copy lets a listener add or remove listeners from inside onResult
        // without disturbing this loop.
        List<WinterResultListener> _copy = new ArrayList<WinterResultListener>(mWinterResultListeners);
        for (WinterResultListener _call : _copy) {
            _call.onResult(_type);
        }
    }

    /**
     * Read it after the listener gets code 1; while a load is running the list may be empty or
     * partly filled.
     */
    @Override
    public List<WinterWorkIts> getWinterWorkItsList() {
        return mWinterWorkIts;
    }

    /**
     * Builds the same key loadDataWork used and returns that entry, or null when no work was
     * stored for that subject and school.
     */
    @Override
    public List<WorkBean> readWorkBeanList(String _WinterWorkItsCode, String _SchoolCode) {
        // The grade part of the key comes from the stored WinterBean when one is set, otherwise
        // from the grade given to loadDataAsyn.
        String classId;
        if (mUserWinterBean != null) {
            classId = String.valueOf(mUserWinterBean.getGradenum());
        } else {
            classId = String.valueOf(gradeNum);
        }
        // For example subject "18", school "1001" and grade 3 give the key "18_1001_3".
        String _key = formatWorkBeanKey(_WinterWorkItsCode, _SchoolCode, classId);
        return mWorkBeanMap.get(_key);
    }

    /**
     * Joins the three parts with underscores; a null part is appended as the text "null".
     */
    String formatWorkBeanKey(String _WinterWorkItsCode, String _SchoolCode, String _classId) {
        StringBuffer _buf = new StringBuffer();
        _buf.append(_WinterWorkItsCode);
        _buf.append("_");
        _buf.append(_SchoolCode);
        _buf.append("_");
        _buf.append(_classId);
        return _buf.toString();
    }

    /**
     * Posts one background task that runs both requests in sequence and then rebuilds
     * mWinterWorkIts.
     */
    @Override
    public void loadDataAsyn(final String userSchoolid, final String userSchoolName, String sid, final int gradenum) {
        // These fields are updated even when the call returns early below, so a skipped call still
        // changes the grade used by later loadDataWork calls.
        this.userid = sid;
        this.gradeNum = gradenum;
        if (loadAsyn) {
            return;
        }
        // Every subject item built in the first pass gets this one school entry for the user's own
        // school.
        mUserSchoolEntry = new SchoolEntry(userSchoolName, userSchoolid);
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The shared list is emptied at the start of the task, so readers see it empty
                // until the addAll below.
                mWinterWorkIts.clear();
                Map<String, WinterWorkIts> _fileterMap = new HashMap<String, WinterWorkIts>();
                Lite.logger.i(TAG, "run....");
                loadAsyn = true;
                StudentSend _Send = new StudentSend();
                _Send.setGradenum(String.valueOf(gradenum));
                StudentWinterWorkPacket _Packet = new StudentWinterWorkPacket(_Send);
                _Packet.setUrl(Lite.uris.get(URL_KEY_STUDENT_WINTERWORK));
                // The subject list is read right after sendPacket returns, so the task waits on
                // each request in turn.
                PacketClientUtil.sendPacket(_Packet);
                List<SubjectBean> _list = _Packet.getSubjectList();
                if (_list != null && _list.size() > 0) {

                    // First pass: one item per subject id; when an id repeats, the school lists
                    // are merged through a map keyed by school id, so a later entry with the same
                    // id replaces the earlier one.
                    for (SubjectBean _bean : _list) {
                        WinterWorkIts _item = new WinterWorkIts();
                        _item.setSubjectId(_bean.getSubjectid());
                        _item.setSubjectName(_bean.getSubjectname());
                        _item.addSchoolEntry(mUserSchoolEntry);
                        _item.setmUserWinterBean(mUserWinterBean);
                        if (_fileterMap.containsKey(_bean.getSubjectid())) {
                            WinterWorkIts _old = _fileterMap.get(_bean.getSubjectid());
                            List<SchoolEntry> _schools = _old.getmSchoolList();
                            List<SchoolEntry> _newSchools = _item.getmSchoolList();
                            //使用 MAP 过滤掉多余重复的学校数据
                            Map<String, SchoolEntry> _filterSchools = new HashMap<String, SchoolEntry>();
                            if (_schools != null) {
                                for (SchoolEntry _school : _schools) {
                                    _filterSchools.put(_school.getSchoolid(), _school);
                                }
                            }
                            if (_newSchools != null) {
                                for (SchoolEntry _school : _newSchools) {
                                    _filterSchools.put(_school.getSchoolid(), _school);
                                }
                            }
                            List<SchoolEntry> _mSchoolEntryList = new ArrayList<SchoolEntry>();
                            // The merged list follows HashMap value order, not the order in which
                            // schools arrived.
                            _mSchoolEntryList.addAll(_filterSchools.values());
                            _old.setmSchoolList(_mSchoolEntryList);
                            _fileterMap.put(_bean.getSubjectid(), _old);
                        } else {
                            _fileterMap.put(_bean.getSubjectid(), _item);
                        }
                    }
                } else {
                    // Code 3 does not stop the task: the second pass finds no subjects to visit,
                    // and listeners still get code 1 with an empty list.
                    notifyWinterResultListeners(3);
                }
                //加载学校寒假作业
                GainSchoolInfoSend gainSchoolInfoSend = new GainSchoolInfoSend();
                // Asks for the first page of up to 100 schools for this grade.
                gainSchoolInfoSend.setCurpage(1);
                gainSchoolInfoSend.setPagesize(100);
                gainSchoolInfoSend.setGradenum(gradenum);
                GainSchoolInfoPacket gainSchoolInfoPacket = new GainSchoolInfoPacket(gainSchoolInfoSend);
                gainSchoolInfoPacket.setUrl(Lite.uris.get(URL_SCHOOL_WINTERWORK_SERVER_NAME_URL));
                PacketClientUtil.sendPacket(gainSchoolInfoPacket);
                List<SchoolEntry> _mWinterWorkSchoolBeanlist = gainSchoolInfoPacket.getList();
                // Second pass: every subject id is already in the map from the first pass, so each
                // subject's list becomes the user's school plus the fetched schools, deduplicated
                // by id; for example {1001} merged with [1001, 1002] gives 1001 and 1002, with the
                // fetched 1001 entry replacing the user's one.
                if (_list != null) {
                    for (SubjectBean _bean : _list) {
                        WinterWorkIts _item = new WinterWorkIts();
                        _item.setmSchoolList(_mWinterWorkSchoolBeanlist);
                        _item.setSubjectId(_bean.getSubjectid());
                        _item.setSubjectName(_bean.getSubjectname());
                        if (_fileterMap.containsKey(_bean.getSubjectid())) {
                            WinterWorkIts _old = _fileterMap.get(_bean.getSubjectid());
                            List<SchoolEntry> _schools = _old.getmSchoolList();
                            List<SchoolEntry> _newSchools = _item.getmSchoolList();
                            //使用 MAP 过滤掉多余重复的学校数据
                            Map<String, SchoolEntry> _filterSchools = new HashMap<String, SchoolEntry>();
                            if (_schools != null) {
                                for (SchoolEntry _school : _schools) {
                                    _filterSchools.put(_school.getSchoolid(), _school);
                                }
                            }
                            if (_newSchools != null) {
                                for (SchoolEntry _school : _newSchools) {
                                    _filterSchools.put(_school.getSchoolid(), _school);
                                }
                            }
                            List<SchoolEntry> _mSchoolEntryList = new ArrayList<SchoolEntry>();
                            _mSchoolEntryList.addAll(_filterSchools.values());
                            _old.setmSchoolList(_mSchoolEntryList);
                            _fileterMap.put(_bean.getSubjectid(), _old);
                        } else {
                            _fileterMap.put(_bean.getSubjectid(), _item);
                        }
                    }
                }

                // Subjects come out in HashMap order, which is why the swaps below fix the first
                // three places.
                mWinterWorkIts.addAll(_fileterMap.values());

                //把科目 18、19、14 依次排到前三位
                int index01 = mWinterWorkIts.indexOf(_fileterMap.get("18"));
                if (index01 >= 0) {
                    WinterWorkIts _schoolEntry = mWinterWorkIts.set(0, _fileterMap.get("18"));
                    mWinterWorkIts.set(index01, _schoolEntry);
                }
                int index02 = mWinterWorkIts.indexOf(_fileterMap.get("19"));
                // The size checks make sure slots 1 and 2 exist before set is called on them.
                if (index02 >= 0 && mWinterWorkIts.size() > 1) {
                    WinterWorkIts _schoolEntry = mWinterWorkIts.set(1, _fileterMap.get("19"));
                    mWinterWorkIts.set(index02, _schoolEntry);
                }
                int index03 = mWinterWorkIts.indexOf(_fileterMap.get("14"));
                if (index03 >= 0 && mWinterWorkIts.size() > 2) {
                    WinterWorkIts _schoolEntry = mWinterWorkIts.set(2, _fileterMap.get("14"));
                    mWinterWorkIts.set(index03, _schoolEntry);
                }
                //科目加载结束
                notifyWinterResultListeners(1);
                // Cleared only after listeners have been told, so a loadDataAsyn call made from
                // inside onResult still returns early.
                loadAsyn = false;
            }
        });

    }

    /**
     * Fetches the work lists of one subject, one request per school in that subject's list, and
     * stores each non-empty result.
     */
    @Override
    public void loadDataWork(final WinterWorkIts _WinterWorkIts, String userSchoolid, String userSchoolName, String userid) {
        // The bean is taken once; later calls keep the first one even when passed an item carrying
        // another.
        if (mUserWinterBean == null) {
            mUserWinterBean = _WinterWorkIts.getmUserWinterBean();
        }
        // Cleared on the caller's thread before the task is posted, so readWorkBeanList returns
        // null until results arrive.
        mWorkBeanMap.clear();
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                Lite.logger.d(TAG, "下载科目Subjectname = " + _WinterWorkIts.getSubjectName());
                List<SchoolEntry> _mSchoolList = _WinterWorkIts.getmSchoolList();
                for (SchoolEntry _se : _mSchoolList) {
                    // Uses the grade from the last loadDataAsyn call and the userid passed to this
                    // method, which hides the field of the same name.
                    List<WorkBean> _qitaWorkBeanList = downSchoolQitaWork(_se, String.valueOf(gradeNum), _WinterWorkIts.getSubjectId(),userid);
                    // Schools with a null or empty result get no map entry, so readWorkBeanList
                    // returns null for them.
                    if (_qitaWorkBeanList != null && _qitaWorkBeanList.size() > 0) {
                        String _key = formatWorkBeanKey(_WinterWorkIts.getSubjectId(), _se.getSchoolid(), String.valueOf(gradeNum));
                        mWorkBeanMap.put(_key, _qitaWorkBeanList);
                    }
                }
                // Code 2 is sent once, after every school of the subject has been requested.
                notifyWinterResultListeners(2);
            }
        });
    }

    /**
     * 查询寒假作业哩班级数据
     */
    private List<WorkBean> downSchoolQitaWork(SchoolEntry _school, String _classid, String _subjectId,String userid) {
        // Asks for the first page of up to 100 work items for one school, subject and student, at
        // the grade held in gradeNum.
        GainSchoolWinterWorklistSend gainSchoolWinterWorklistSend = new GainSchoolWinterWorklistSend();
        gainSchoolWinterWorklistSend.setSubjectid(_subjectId);
        gainSchoolWinterWorklistSend.setSchoolid(_school.getSchoolid());
        gainSchoolWinterWorklistSend.setStuid(userid);
        gainSchoolWinterWorklistSend.setGradenum(gradeNum);
        gainSchoolWinterWorklistSend.setCurpage(1);
        gainSchoolWinterWorklistSend.setPagesize(100);
        gainSchoolWinterWorklistSend.setFlag("2");
        GainSchoolWinterWorklistPacket gainSchoolWinterWorklistPacket = new GainSchoolWinterWorklistPacket(gainSchoolWinterWorklistSend);
        gainSchoolWinterWorklistPacket.setUrl(Lite.uris.get(URL_SCHOOL_WINTERWORKNAME_SERVER_NAME_URL));
        PacketClientUtil.sendPacket(gainSchoolWinterWorklistPacket);
        return gainSchoolWinterWorklistPacket.getList();
    }

    /**
     * 计算时间
     */
    public static String cal(int second){
        // Splits seconds into hours, minutes and seconds; for example 3725 gives temp 125, h 1, d
        // 2, s 5 and the text "1:2:05", while exactly 3600 takes the else branch and gives
        // "0:60:00".
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second%3600;
        if(second>3600){
            h = second/3600;
            if(temp!=0){
                if(temp>60){
                    d = temp/60;
                    if(temp%60!=0){
                        s = temp%60;
                    }
                }else{
                    s = temp;
                }
            }
        }else{
            d = second/60;
            if(second%60!=0){
                s = second%60;
            }
        }
        // Only the seconds are padded to two digits; hours and minutes are written without a
        // leading zero.
        return s<10?h+":"+d+":0"+s:h+":"+d+":"+s;
    }
    /**
     * Parses "h:m:s" into milliseconds; for example "1:2:05" gives 3725 seconds and returns
     * 3725000. Text with fewer than three parts, or with parts that are not integers, throws.
     */
    public static Long formatTime(String time)
    {
        String[] my=time.split(":");
        //小时
        int hour=Integer.parseInt(my[0]);
        //分钟
        int min=Integer.parseInt(my[1]);
        //秒
        int sec=Integer.parseInt(my[2]);
        //计算总共有多少毫秒
        long totalSec= (hour*60*60+min*60+sec);
        // Multiplying the long by 1000 turns seconds into milliseconds.
        return totalSec*1000;
    }


}
