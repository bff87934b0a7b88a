package com.calvetro.traceclass.fragment.teacherfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Gallery;
import android.widget.PopupWindow;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.UserType;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Screen;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.AnserfirstScucessview;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.ShowStudentDialogBox;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements
        View.OnClickListener,
        ContactSidebar.OnTouchingLetterChangedListener,
        StudentListAdapter.Callback_Onclick, OnItemDragListener, PreviewScorePopWindow.OnClickSureCallBack, MultiScreenAdapter.OnclickCallBacke, StudentsMutualDialog.Mutualstudnetcallback, SharebarAdapter.CenselstudentListener {

    public List<StudentGroup> usergroups = new ArrayList<StudentGroup>();//保存分组
    public StudentListAdapter studentAdapter;

    /**
     * Maps each group key to its group. It is rebuilt together with usergroups in
     * updataStudentPraiseState.
     */
    Map<String, StudentGroup> mapletter = new HashMap<String, StudentGroup>();


    public String url;
    public int rtype = 4;
    public String rgroupname;
    public ExchangeDragGridView allScreen;
    public Gallery funcGallery;
    public int tongji_pagenum;
    public String contentid;
    public String taskId;
    public Student slectBean;
    int imgId;
    public List<HashMap<String, String>> selStudentsList;
    private ViewPageFragment superFragemnt;
    /**
     * Static, so every instance of this fragment shares the same value.
     */
    public static int scenarioid;
    RealRecordBean realRecordBean;
    public List<Student> slectbeanList = new ArrayList<Student>();
    public List<HashMap<String, String>> listmap = new ArrayList<HashMap<String, String>>();

    /**
     * This list is what gets regrouped into usergroups. Praise lookups by id search it.
     */
    List<Student> htStudents = new ArrayList<Student>();
    List<HashMap<String, String>> selectpreviewlist = new ArrayList<HashMap<String, String>>();

    public void updateStudentPraise(Context activityaContext, String studentId)
            throws DbException {

        // Found through Student equality on the id alone. The count written to the database is the
        // in-memory count plus one, which overwrites whatever the stored row held.
        int stuNumber = htStudents.indexOf(new Student(studentId));
        if (stuNumber >= 0) {
            Student item = htStudents.get(stuNumber);
            int praiseNum = item.getPriseNumber();
            praiseNum = praiseNum + 1;
            DbUtils db = DbUtilCompat.getDbUtils();
            Student stuent = db.findFirst(Selector.from(Student.class).where(
                    "studentId", "=", studentId));
            stuent.setPriseNumber(praiseNum);
            db.update(stuent, WhereBuilder.b("studentId", "=", studentId),
                    "priseNumber");

            // Passing true makes the regroup add the same point to the in-memory student, so the
            // list and the database end up with the same count.
            updataStudentPraiseState(true, studentId);

        }
    }


    /**
     *  全班表扬
     */
    public void updateAllStudentPraise(Context activityaContext,
                                       List<Student> students) {
        DbUtils db = DbUtilCompat.getDbUtils();
        if (students != null && students.size() > 0) {
            for (Student studentDataBean : students) {
                int praiseNum = studentDataBean.getPriseNumber();
                praiseNum = praiseNum + 1;
                studentDataBean.setPriseNumber(praiseNum);
            }
            try {
                db.updateAll(students, "priseNumber");

                // With isSingle false no student gets a second increment. The counts come from the
                // increments made on the passed objects above.
                updataStudentPraiseState(false, "all");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void updataStudentPraiseState(boolean isSingle, String studentId) {
        // Groups are rebuilt from scratch on every call. usergroups and mapletter must be cleared
        // together because mapletter decides whether a group already exists.
        usergroups.clear();
        mapletter.clear();
        for (Student stubean : htStudents) {
            // Every student's commit flag is reset, including an "all" entry, even though that
            // entry is left out of the groups.
            stubean.setCommit(false);

            if (isSingle && stubean.getStudentId().equals(studentId)) {
                stubean.setPriseNumber(stubean.getPriseNumber() + 1);
            }
            if (!stubean.getStudentId().equals("all")) {
                String letter;
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                // When the cached "pisgroup" flag is "1", students are grouped by group name, and
                // a null name goes under the fixed ungrouped label. Otherwise they are grouped by
                // the upper-cased first letter of the name.
                if (pisgroup != null && pisgroup.equals("1")) {
                    if (stubean.getGroupname() == null) {
                        letter = "未分组";
                    } else {
                        letter = stubean.getGroupname();
                    }
                } else {

                    letter = PinYinCompat.getFirstLetter(
                            stubean.getStudentName()).toUpperCase();
                }
                if (mapletter.get(letter) == null) {
                    List<Student> usertemp = new ArrayList<Student>();
                    usertemp.add(stubean);
                    StudentGroup group = new StudentGroup();
                    group.setLetter(letter);
                    group.setUsers(usertemp);
                    mapletter.put(letter, group);
                } else {
                    StudentGroup group = mapletter.get(letter);
                    group.getUsers().add(stubean);

                }
            }
        }
        for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
            usergroups.add(entry.getValue());
        }

        // HashMap iteration order is undefined, so the groups are sorted by letter. Example: keys
        // "C", "A" become A, C.
        Collections.sort(usergroups, new UserComparator() {
        });

        studentAdapter.notifyDataSetChanged();
    }

    @Override
    public String getSendLoadingMsg(int sendType) {
        return null;
    }

    @Override
    public void setSendDataHashMap(Object arg, int sendType, HashMap<String, Object> sendHashMap) {

        switch (sendType) {

            case 100011:
                sendHashMap.put("rtype", 1);
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    sendHashMap.put("rstudentid", slectbeanList.get(0).getStudentId());
                } else {
                    sendHashMap.put("rstudentid", "");
                }
                sendHashMap.put("rscreenindex", 0);
                break;
            case 100013:
                sendHashMap.put("rpoint", 100);
                sendHashMap.put("rtype", 1);
                // Cases 100013 to 100015 read slectBean, so callers must set it before sending.
                // The praise and answer dialogs set it just before sending 100013.
                sendHashMap.put("rstudentid", slectBean.getStudentId());
                break;
            case 100014:
                sendHashMap.put("rtype", 1);
                sendHashMap.put("rstudentid", slectBean.getStudentId());
                break;
            case 100015:
                sendHashMap.put("rtype", 1);
                sendHashMap.put("rstudentid", slectBean.getStudentId());
                break;
            case 100016:
                sendHashMap.put("rtype", ViewPageFragment.askintimetype);
                // A new random task id is made on every send of this type.
                sendHashMap.put("rtaskid", UUID.randomUUID().toString());
                sendHashMap.put("rstudentid", "");

                break;
            case 100023:
                sendHashMap.put("rpage", tongji_pagenum);
                sendHashMap.put("rid", contentid);
                break;
            case 100071:
                List<HashMap<String, String>> netConfirmList = getConfirmStudentList();
                sendHashMap.put("rweburl", url);
                sendHashMap.put("rstudents", netConfirmList);
                break;
            case 100073:

                sendHashMap.put("rweburl", url);
                break;
            case 100074:
                sendHashMap.put("roritaskid", realRecordBean.getActionTaskid());
                break;

            case 100075:

                String woekversion = ViewPageFragment.classversion;
                // Only classversion "1" fills this send type. Any other value leaves the map empty
                // for it.
                if (woekversion != null && woekversion.equals("1")) {

                    List<HashMap<String, String>> lists1 = getSelStudentsList();
                    sendHashMap.put("rstudents", lists1);

                    String workid = LiteEdu.tableCache.readString("traceclassworkid");
                    sendHashMap.put("rworkid", workid);
                    String roomclassid = LiteEdu.tableCache.readString("roomclassid");
                    sendHashMap.put("rroomclassid", roomclassid);
                    // rver is "1" only when user function type 0 equals 3, otherwise "2".
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        sendHashMap.put("rver", "1");

                    } else {
                        sendHashMap.put("rver", "2");
                    }

                }
                break;

            case 100077:
                String workId = LiteEdu.tableCache.readString("traceclassworkid");
                sendHashMap.put("rworkid", workId);
                sendHashMap.put("rstudents", getpreviewStudentsList());
                break;

            case 100101:

                sendHashMap.put("rtasktype", rtype);

                List<HashMap<String, Object>> listcrean = new ArrayList<HashMap<String, Object>>();

                MultiScreenAdapter multiScreenAdapter = (MultiScreenAdapter) allScreen.getAdapter();

                ArrayList<Screen> screenList = (ArrayList<Screen>) multiScreenAdapter.getScreenList();
                ArrayList<Integer> screenIndexList = (ArrayList<Integer>) multiScreenAdapter.getScreenIndexList();
                ArrayMap<Integer, ArrayList<Student>> screenMap = multiScreenAdapter.getScreenMap();
                int i = 0;
                // Walks screenIndexList and screenList side by side by position, so screenList
                // must be at least as long as screenIndexList. Students are looked up by the
                // Screen's own screenIndex, but each entry reports the value from screenIndexList.
                // Example: indexes [0, 1], screen 0 holding two students and screen 1 none, gives
                // three entries.
                for (Integer screenIndex : screenIndexList) {
                    Screen screen = screenList.get(i);
                    i++;
                    Object obj = screenMap.get(screen.screenIndex);
                    if (obj != null) {
                        ArrayList<Student> sList = (ArrayList<Student>) obj;
                        for (Student student : sList) {
                            if (student != null) {
                                HashMap<String, Object> listViewcs = new HashMap<String, Object>();
                                listViewcs.put("rscreenindex", screenIndex);
                                listViewcs.put("rstudentid", student.getStudentId());
                                listViewcs.put("rstudentname", student.getStudentName());
                                listcrean.add(listViewcs);
                            }


                        }

                    } else {
                        HashMap<String, Object> listViewcs = new HashMap<String, Object>();
                        listViewcs.put("rscreenindex", screenIndex);
                        listViewcs.put("rstudentid", "");
                        listViewcs.put("rstudentname", "");
                        listcrean.add(listViewcs);
                    }

                }
                sendHashMap.put(
                        "rprimaryscreenindex",
                        LoginData.getInstance().getIntegerValue(getActivity(),
                                "PRIMARYSCREENINDEX"));
                FuncChangeAdapter funcchangeadapter = (FuncChangeAdapter) funcGallery.getAdapter();
                int imgId = scenarioid;
                // rtype is set only for the preview and cut-screen icons. Any other scenarioid
                // leaves rtype out of the map.
                if (imgId == R.drawable.icon_btn_preview) {


                    sendHashMap.put("rtype", 2);
                } else if (imgId == R.drawable.icon_btn_cutscreen) {

                    sendHashMap.put("rtype", 1);
                }


                sendHashMap.put("rtaskid", taskId);
                sendHashMap.put("rscreens", listcrean);
                break;

            case 100110:
                sendHashMap.put("rtype", rtype);
                sendHashMap.put("rpackid", taskId);
                sendHashMap.put("rquesitonid", null);

                // Also null when nothing is selected, because getSelStudentsList returns null for
                // an empty list.
                List<HashMap<String, String>> lists = getSelStudentsList();

                // cancelallpreview turns this one send into "all students" by sending null. It is
                // a one-shot flag and is cleared below.
                if (cancelallpreview) {
                    lists = null;
                }


                sendHashMap.put("rstudents", lists);
                cancelallpreview = false;
                break;

            case 100180:
                sendHashMap.put("rtaskid", taskId);
                // Unlike the 100011 case, rstudentid is left out entirely when nothing is
                // selected.
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    sendHashMap.put("rstudentid", slectbeanList.get(0).getStudentId());

                }
                break;

            case 100181:
                sendHashMap.put("rtaskid", taskId);

                break;
            case 100183:
                sendHashMap.put("rtaskid", taskId);
                sendHashMap.put("ruserid", mutualStudentid);
                sendHashMap.put("rtype", rtype);
                break;
            case 100184:
                sendHashMap.put("rtaskid", taskId);
                break;

            case 100393:
                sendHashMap.put("rtype", superFragemnt.prisetype);
                sendHashMap.put("rstudents", superFragemnt.prisestudentlistmap);
                sendHashMap.put("rmark", "");

                break;

            case 210191:
                sendHashMap.put("rstudents", listmap);
                // A null group name is sent as an empty string, and the field keeps that empty
                // string afterwards.
                if (rgroupname == null) {
                    rgroupname = "";
                }
                sendHashMap.put("rgroupname", rgroupname);
                break;
            case 300020:
                sendHashMap.put("rtaskid", taskId);
                // The sender id is read from Lite.tableCache, not LiteEdu. rpoint is the int field
                // score, not any dialog text.
                String fromid = Lite.tableCache.readString("userid");
                sendHashMap.put("rfromid", fromid);
                sendHashMap.put("rtoid", slectBean.getStudentId());
                sendHashMap.put("rpoint", score);
                break;

            // Unknown send types leave the map untouched.
            default:
                break;

        }

    }

    public void addSelStudentsId(String studentId, String studentname) {
        if (this.selStudentsList == null) {
            this.selStudentsList = new ArrayList<HashMap<String, String>>();
        }
        HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("rstudentid", studentId);
        hm.put("rstudentname", studentname);

        // HashMap equality compares contents, so the same id and name pair is added only once. The
        // same id with a different name is added again.
        if (!this.selStudentsList.contains(hm)) {

            selStudentsList.add(hm);
        }

    }


    public void addRankingpreview(String studentId, String studentname) {
        if (this.selStudentsList == null) {
            this.selStudentsList = new ArrayList<HashMap<String, String>>();
        }
        HashMap<String, String> hm = new HashMap<String, String>();

        hm.put("rstudentid", studentId);
        hm.put("rstudentname", studentname);

        // Ranking preview keeps exactly one student and replaces any earlier selection.
        selStudentsList.clear();

        selStudentsList.add(hm);

    }


    public void updateAnswerState(String studentId, boolean isanswer)
            throws DbException {
        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where(
                "studentId", "=", studentId));
        // Only the isAnswer column is written. A failed update is only logged, while a failed
        // lookup is thrown to the caller.
        stuent.setAnswer(isanswer);
        try {
            db.update(stuent, WhereBuilder.b("studentId", "=", studentId),
                    "isAnswer");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    public void updataClockState(String studentId, boolean isClock) throws DbException {
        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where(
                "studentId", "=", studentId));
        // An unknown id changes nothing. Only the isLock column is written.
        if(stuent!=null){
            stuent.setLock(isClock);
            try {
                db.update(stuent, WhereBuilder.b("studentId", "=", studentId),
                        "isLock");
            } catch (DbException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * 获取已选中的学生列表
     */
    public List<HashMap<String, String>> getSelStudentsList() {
        // Returns the live list, not a copy, or null when it is empty. Callers must handle null.
        if (selStudentsList != null && selStudentsList.size() > 0) {
            return selStudentsList;
        } else {
            return null;
        }
    }

    /**
     * 获取已选中的学生列表 预览
     */
    public List<HashMap<String, String>> getpreviewStudentsList() {
        // Rebuilds the shared preview list from slectbeanList on every call. A list returned
        // earlier is emptied and refilled by the next call. Returns null when nothing is selected.
        if (slectbeanList != null && slectbeanList.size() > 0) {
            if (selectpreviewlist != null) {
                selectpreviewlist.clear();
            }

            for (Student student : slectbeanList) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("rstudentid", student.getStudentId());
                hm.put("rstudentname", student.getStudentName());
                if (!selectpreviewlist.contains(hm)) {
                    selectpreviewlist.add(hm);
                }
            }

            return selectpreviewlist;
        } else {
            return null;
        }
    }

    /**
     * 删除已选中的学生
     */
    public void removeStudentsId(String studentId) {
        if (this.selStudentsList != null) {
            Iterator<HashMap<String, String>> iterator = this.selStudentsList
                    .iterator();
            // Removing through the iterator avoids a ConcurrentModificationException. Every entry
            // with this id is removed. studentId must not be null.
            while (iterator.hasNext()) {
                HashMap<String, String> staffkeys = iterator.next();
                if (studentId.equals(staffkeys.get("rstudentid"))) {
                    iterator.remove();
                }
            }

        }

    }

    protected boolean isPraiseClick = false;

    public void showPraisePopupWindow(final boolean isAll,
                                      final Student selectstudent, final int cmdOrder) {


        final ConfirmDialogBox confirmDialog = new ConfirmDialogBox(getActivity(),
                getString(R.string.confirm_prise)
                        + selectstudent.getStudentName() + " ?");
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {
                    @Override
                    public void onConfirmClick(boolean clickType) {
                        confirmDialog.cancel();
                        //点击确定
                        if (clickType) {

                            isPraiseClick = false;


                            if (isAll) {

                                // In a simulation class the praise goes to the local handler
                                // instead of the network: message 1000 for the whole class, and
                                // 1001 with the student id for one student.
                                if (LiteEdu.tableCache.readString("simulationclass") != null && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                                    handler.sendEmptyMessage(1000);
                                } else {
                                    onSendCMDListener.onSendCMD(
                                            100082, null);
                                }


                            } else {
                                if (LiteEdu.tableCache.readString("simulationclass") != null && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                                    Message mesge=new Message();
                                    mesge.what=1001;
                                    mesge.obj=selectstudent.getStudentId();
                                    handler.sendMessage(mesge);
                                } else {
                                    // Command 100013 takes its student from slectBean, not from
                                    // selectstudent, so the caller must already have set it.
                                    onSendCMDListener.onSendCMD(
                                            100013, null);
                                }
                            }
                            if (bbt_morepopwindow != null) {
                                bbt_morepopwindow.dismiss();
                            }

                        } else {
                            // The flag is cleared on both confirm and cancel, so another praise
                            // can be started either way.
                            isPraiseClick = false;
                        }
                    }
                });
        confirmDialog.show();
    }

    private int score;

    PopupWindow bbt_morepopwindow;

    public void showanserscuccessview(String studentName) {

        final AnserfirstScucessview anserfirstScucessview = new AnserfirstScucessview(
                getActivity(), studentName);

        anserfirstScucessview.againone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anserfirstScucessview.dismiss();

                startAnswerfirst();
            }
        });

        anserfirstScucessview.prisehe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before sending because the 100013 case reads slectBean. This view stays open
                // after the praise.
                slectBean = answerStudent;
                onSendCMDListener.onSendCMD(
                        100013, null);


            }
        });

        anserfirstScucessview.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                anserfirstScucessview.dismiss();

            }
        });


    }

    /**
     * One-shot flag read and cleared by the 100110 send.
     */
    boolean cancelallpreview = false;
    private String mutualStudentid;

    /**
     * This score parameter is display text and hides the int field of the same name.
     */
    private void showStudentDialogBox(String studentName, String getPoint, String score, final int type, boolean ismiss) {
        showStudentDialogBox = new ShowStudentDialogBox(
                getActivity(), studentName, getPoint,score);

        if (ismiss) {
            showStudentDialogBox.setCanceledOnTouchOutside(true);
        } else {
            showStudentDialogBox.setCanceledOnTouchOutside(false);

        }
        showStudentDialogBox
                .setOnButtonClickListener(new ShowStudentDialogBox.OnButtonClickListener() {
                    @Override
                    public void onConfirmClick(boolean clickType) {
                        //点击确定
                        switch (type) {
                            case 0:
                                if (clickType) {
                                    slectBean = answerStudent;
                                    onSendCMDListener.onSendCMD(
                                            100013, null);

                                }


                                break;
                            // Type 1 praises the current slectBean only on confirm, but always
                            // sends 100184 afterwards. Types other than 0 and 1 only close the
                            // dialog.
                            case 1:

                                if (clickType) {
                                    onSendCMDListener.onSendCMD(
                                            100013, null);

                                }

                                onSendCMDListener.onSendCMD(
                                        100184, null);


                                break;

                        }


                        showStudentDialogBox.cancel();
                    }
                });
        showStudentDialogBox.show();
    }

    private ShowStudentDialogBox showStudentDialogBox;
    private Student answerStudent;

    class UserComparator implements Comparator<Object> {

        public int compare(Object olhs, Object orhs) {
            StudentGroup lhs = (StudentGroup) olhs;
            StudentGroup rhs = (StudentGroup) orhs;
            // Null groups or letters compare as equal. Collections.sort is stable, so those groups
            // keep their relative order.
            if (lhs == null || rhs == null) {
                return 0;
            }
            try {
                if (lhs.getLetter() == null || rhs.getLetter() == null) {
                    return 0;
                }
                return lhs.getLetter().compareTo(rhs.getLetter());
            } catch (NullPointerException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

}
