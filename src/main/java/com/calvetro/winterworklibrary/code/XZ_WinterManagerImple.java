/*
 * Loads a student's winter homework in the background and caches it for later reads. The
 * constructor registers two server URLs in Lite.uris. loadDataAsyn then posts a task that sends
 * one packet for the student, groups the returned rows by subject, keeps one WinterWorkIts per
 * subject and one WorkBean list per subject/school/grade key, and notifies listeners with type 1.
 * Callers read the results through getWinterWorkItsList and readWorkBeanList, and the second of
 * these depends on the gradeNum saved by the last loadDataAsyn call. loadDataWork only logs and
 * notifies listeners with type 2.
 */
package com.calvetro.winterworklibrary.code;

import com.welridex.core.Lite;
import com.welridex.core.net.PacketClientUtil;
import com.welridex.core.winterwork.WinterManager;
import com.welridex.core.winterwork.WinterResultListener;
import com.welridex.model.winterwork.SchoolEntry;
import com.welridex.model.winterwork.WinterWorkIts;
import com.welridex.model.winterwork.bean.SubjectBean;
import com.welridex.model.winterwork.bean.WorkBean;
import com.calvetro.compat.StringCompat;
import com.calvetro.winterworklibrary.molder.XZ_WinterPacketList;
import com.calvetro.winterworklibrary.xz_packet.XZ_WinterWorkPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寒假学校数据加载管理器
 */

public class XZ_WinterManagerImple implements WinterManager<WinterWorkIts, WorkBean, Object> {

    public static final String STUDENT_XZWINTERWORK_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/stumyroom/getxzhjzy";
    /**
     * Lite.uris key under which the constructor stores the student homework URL and from which the
     * load task reads it back.
     */
    public static final String KEY_STUDENT_XZWINTERWORK_SERVER_NAME_KEY = "KEY_"+STUDENT_XZWINTERWORK_SERVER_NAME+ "_KEY";

    public static final String URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL = "URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL";
    public static final String SCHOOL_WINTERWORKINFO_SERVER_NAME = "/TSB_ISCHOOL_LCS_SERVER/tchmyroom/getworkinfo";
    /**
     * Registered listeners. addWinterResultListener skips a listener that is already present per
     * equals, so each one is notified at most once per event.
     */
    List<WinterResultListener> mWinterResultListeners = new ArrayList<>();
    String TAG = "WinterManagerImple";
    /**
     * True only while the posted load task runs. It is set when the task starts, not when the task
     * is posted, and cleared after listeners are notified.
     */
    private boolean loadAsyn = false;
    private List<WinterWorkIts> mWinterWorkIts = new ArrayList<>();

    /**
     * Work lists keyed by formatWorkBeanKey(subject id, school id, grade). The load task fills it
     * and readWorkBeanList reads it.
     */
    private Map<String, List<WorkBean>> mWorkBeanMap = new HashMap<>();
    SchoolEntry mUserSchoolEntry;
    private String userid;

    private int gradeNum;

    @Override
    public void addWinterResultListener(WinterResultListener call) {
        if (mWinterResultListeners.indexOf(call) == -1) {
            mWinterResultListeners.add(call);
        }
    }

    @Override
    public void removeWinterResultListener(WinterResultListener call) {
        if (mWinterResultListeners.indexOf(call) != -1) {
            mWinterResultListeners.remove(call);
        }
    }

    /**
     * Iterates a copy so a listener may add or remove listeners inside onResult without disturbing
     * the loop.
     */
    private void notifyWinterResultListeners(int _type) {
        List<WinterResultListener> _copy = new ArrayList<>(mWinterResultListeners);
        for (WinterResultListener _call : _copy) {
            _call.onResult(_type);
        }
    }

    @Override
    public List<WinterWorkIts> getWinterWorkItsList() {
        // Returns the live list, which the load task clears and refills. It is empty before the
        // first load finishes.
        return mWinterWorkIts;
    }

    @Override
    public List<WorkBean> readWorkBeanList(String _WinterWorkItsCode, String _SchoolCode) {
        // The grade comes from the last loadDataAsyn call, so before any load the key ends in _0.
        // A missing key returns null. Example: subject "101", school "S1" and grade 3 give key
        // "101_S1_3".
        String classId = String.valueOf(gradeNum);
        String _key = formatWorkBeanKey(_WinterWorkItsCode, _SchoolCode,classId);
        return mWorkBeanMap.get(_key);
    }

    //组装key
    String formatWorkBeanKey(String _WinterWorkItsCode, String _SchoolCode, String _classId) {
        StringBuffer _buf = new StringBuffer();
        _buf.append(_WinterWorkItsCode);
        _buf.append("_");
        _buf.append(_SchoolCode);
        _buf.append("_");
        _buf.append(_classId);
        return _buf.toString();
    }
    public XZ_WinterManagerImple(String service) {
        Lite.logger.i(TAG, "WinterManagerImple....");
        // Both URLs are built from the service base and the fixed paths. The load task looks up
        // the first one by its key.
        Lite.uris.put(KEY_STUDENT_XZWINTERWORK_SERVER_NAME_KEY, StringCompat.formatURL(service, STUDENT_XZWINTERWORK_SERVER_NAME));
        Lite.uris.put(URL_SCHOOL_WINTERWORKINFO_SERVER_NAME_URL, StringCompat.formatURL(service, SCHOOL_WINTERWORKINFO_SERVER_NAME));
    }

    @Override
    public void loadDataAsyn(String userSchoolid,String userSchoolName, String sid, int gradeNum) {
        // Stored before the busy check, so readWorkBeanList uses this grade even when the call
        // posts no new task.
        this.gradeNum = gradeNum;
        this.userid = sid;
        final String classId = String.valueOf(gradeNum);

        // A call made while a posted task has the flag set posts nothing.
        if (!loadAsyn) {
            // The school entry is replaced before posting and is shared by every WinterWorkIts the
            // task builds.
            mUserSchoolEntry = new SchoolEntry(userSchoolName, userSchoolid);
            Lite.tasks.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Cleared on the worker, so readers may see an empty list until the addAll
                    // below.
                    mWinterWorkIts.clear();
                    //按科目去重的map
                    Map<String, WinterWorkIts> _fileterMap = new HashMap<>();
                    Lite.logger.i(TAG, "run....");
                    loadAsyn = true;
                    //拿到当前学生下的所有寒假作业内容
                    XZ_WinterWorkPacket _Packet = new XZ_WinterWorkPacket(sid);
                    _Packet.setUrl(Lite.uris.get(KEY_STUDENT_XZWINTERWORK_SERVER_NAME_KEY));
                    PacketClientUtil.sendPacket(_Packet);
                    // Read right after the send. A null list leaves both maps empty, yet listeners
                    // are still notified with type 1.
                    List<XZ_WinterPacketList> xy_list = _Packet.getList();
                    Map<String, List<WorkBean>> _workMap = new HashMap<>();
                    List<SchoolEntry> _schools = new ArrayList<>();
                    _schools.add(mUserSchoolEntry);
                    if (xy_list != null) {
                        for (XZ_WinterPacketList _zybean : xy_list) {
                            SubjectBean sbean = new SubjectBean();
                            sbean.setSubjectid(_zybean.getSubjectid());
                            sbean.setSubjectname(_zybean.getSubjectname());

                            WinterWorkIts _ites = new WinterWorkIts();

                            _ites.setmSchoolList(_schools);
                            _ites.setSubjectId(_zybean.getSubjectid());
                            _ites.setSubjectName(_zybean.getSubjectname());
                            // Keyed by subject id, so several rows of one subject leave a single
                            // WinterWorkIts, taken from the last such row.
                            _fileterMap.put(_zybean.getSubjectid(), _ites);
                            // Groups rows by subject: the first row of a subject starts a new list
                            // and later rows append to it. Example: rows (math, w1), (math, w2),
                            // (art, w3) give math -> [w1, w2] and art -> [w3].
                            List<WorkBean> _List = _workMap.get(_zybean.getSubjectid());
                            if (_List != null) {
                                WorkBean workBean = new WorkBean();
                                workBean.setRoomworkname(_zybean.getWorkname());
                                workBean.setRoomworkid(_zybean.getWorkid());
                                workBean.setSubjectid(_zybean.getSubjectid());
                                workBean.setSubjectname(_zybean.getSubjectname());
                                workBean.setStatus(_zybean.getStatus());
                                _List.add(workBean);
                                _workMap.put(_zybean.getSubjectid(), _List);
                            } else {
                                List<WorkBean> _List1 = new ArrayList<>();
                                WorkBean workBean = new WorkBean();
                                workBean.setRoomworkname(_zybean.getWorkname());
                                workBean.setRoomworkid(_zybean.getWorkid());
                                workBean.setSubjectid(_zybean.getSubjectid());
                                workBean.setSubjectname(_zybean.getSubjectname());
                                workBean.setStatus(_zybean.getStatus());
                                _List1.add(workBean);
                                _workMap.put(_zybean.getSubjectid(), _List1);
                            }

                        }
                    }
                    // Moves each subject's list into the shared cache under subject_school_grade,
                    // replacing any entry that has the same key.
                    Collection<String> _keys = _workMap.keySet();
                    for (String _k : _keys) {
                        String _key = formatWorkBeanKey(_k, userSchoolid,classId);
                        List<WorkBean> _copy = _workMap.get(_k);
                        mWorkBeanMap.put(_key, _copy);
                    }
                    mWinterWorkIts.addAll(_fileterMap.values());
                    // Type 1 signals that the subject list and work cache are ready. Listeners run
                    // inside this posted task.
                    notifyWinterResultListeners(1);
                    loadAsyn = false;
                }
            });

        }
    }
    @Override
    public void loadDataWork(final WinterWorkIts _WinterWorkIts, final String userSchoolid,String userSchoolName, String userid) {
        // Posts a task that only logs the subject name and notifies listeners with type 2.
        Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
                Lite.logger.d(TAG, "下载科目Subjectname = " + _WinterWorkIts.getSubjectName());
                notifyWinterResultListeners(2);
            }
        });
    }

}
