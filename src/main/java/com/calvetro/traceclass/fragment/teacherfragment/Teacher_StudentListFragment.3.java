package com.calvetro.traceclass.fragment.teacherfragment;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.bean.StudentBean;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.PinyinComparator;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.HeadPortraitGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Teacher's student list: students are grouped by pinyin initial or group name behind a letter
 * sidebar, with multi-select share, praise, cut-screen and review actions.
 */
@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener,
        ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick, OnItemDragListener, PreviewScorePopWindow.OnClickSureCallBack,
        MultiScreenAdapter.OnclickCallBacke,StudentsMutualDialog.Mutualstudnetcallback,SharebarAdapter.CenselstudentListener {


    /**
     * Holds groups in ascending letter order after sortStudent. The letter lookup returns indexes
     * into this list.
     */
    public List<StudentGroup> usergroups = new ArrayList<StudentGroup>();

    public StudentListAdapter studentAdapter;

    private ViewPageFragment superFragemnt;

    public GridView studentshareGirdview;

    public LinearLayout leftview;

    public RelativeLayout prise_btn, share_btn, previewwork_btn, cutscrean_btn, more_btn;

   public LinearLayout multiselectcencel;

    private ListView lstUser;

    public Student slectBean;

    /**
     * Maps a letter or group name to its group, rebuilt on every sortStudent call.
     */
    Map<String, StudentGroup> mapletter = new HashMap<String, StudentGroup>();


    /**
     * Number of logged-in students, counted by sortStudent.
     */
    int onlinestunum = 0;

    /**
     * Set once the share bar has been opened.
     */
    boolean isstudentlistdown = false;

    /**
     * Reset at the start of a multi-student share and set when a student is skipped, so only one
     * toast is shown.
     */
    boolean hansnoconmite = false;

    boolean hansnopreview = false;


    boolean iscutscrean = false;





    private OverlayThread overlayThread = new OverlayThread();

    /**
     * Students behind the list. sortStudent rebuilds it, and selection flags are reset on its
     * entries.
     */
    List<Student> htStudents = new ArrayList<Student>();
    List<StudentBean> mSortListall = new ArrayList<StudentBean>();

    PinyinComparator pinyinComparator;

    /**
     * 存放被选择学生的集合
     */
    public List<Student> slectbeanList = new ArrayList<Student>();

    public List<HashMap<String, String>> listmap = new ArrayList<HashMap<String, String>>();

    SharebarAdapter sharebarAdapter;

    /**
     * Chooses the sharing rule and command codes: examinestate when true, isCommit when false.
     */
    public boolean iswork = false;
    RealRecordBean realRecordBean;


    /**
     * Groups come out in ascending letter order, although the parameters are named y then x: the
     * result compares y's letter with x's. A null group or null letter compares as equal to
     * anything, so it gets no fixed place. Example: "C", "A", "B" sort to "A", "B", "C".
     */
    class UserComparator implements Comparator<Object> {
        public int compare(Object y, Object x) {
            StudentGroup map1 = null;
            StudentGroup map2 = null;
            if (x != null && y != null) {
                map1 = (StudentGroup) x;
                map2 = (StudentGroup) y;
                try {
                    if (map1.getLetter() != null && map2.getLetter() != null) {
                        return map2.getLetter().compareTo(map1.getLetter());
                    } else
                        return 0;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }


    /**
     * 开启分享学生的窗口栏
     */
    public void opensharemulitibar() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        float itemwidth = 40;
        // The grid is 50 dp wide per selected student, while each column is 40 dp. Example: 3
        // students at density 2.0 give a 300 px grid, 80 px columns and 3 columns.
        int gridviewwidth = (int) (50 * getSelStudentsList().size() * (density));
        int itemwidths = (int) (itemwidth * (density));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewwidth, LinearLayout.LayoutParams.MATCH_PARENT);

        studentshareGirdview.setLayoutParams(params);

        studentshareGirdview.setColumnWidth(itemwidths);

        studentshareGirdview.setNumColumns(getSelStudentsList().size());


        // The bar is opened only on the first call. Later calls, while the flag stays true, only
        // rebuild the grid and its adapter.
        if (!isstudentlistdown) {
            opensharebar();
            isstudentlistdown = true;
        }


        sharebarAdapter = new SharebarAdapter(getActivity(), getSelStudentsList());

        sharebarAdapter.setcenselstudentListener(Teacher_StudentListFragment.this);

        studentshareGirdview.setAdapter(sharebarAdapter);


    }

    /**
     * 分享多个学生的作品
     */
    public void share() {

        // With one student selected in work mode, only examinestate 2 can be shared. States 1 and
        // 0 get a toast, and any other value is skipped silently. Outside work mode, isCommit
        // decides.
        if (slectbeanList.size() == 1) {

            Student bean = slectbeanList.get(0);

            if (iswork) {
                if (bean.getExaminestate() == 2) {
                    {
                        this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                        addstudenttomultiscrean(bean);

                        updatapreviewnum(bean.getStudentId());

                    }
                } else if (bean.getExaminestate() == 1) {

                    ToastUtils.showToast(getActivity(), bean.getStudentName() + "还未批阅，不能分享哦");
                } else if (bean.getExaminestate() == 0) {

                    ToastUtils.showToast(getActivity(), bean.getStudentName() + "还未提交，不能分享哦");

                }

            } else {
                if (bean.isCommit()) {
                    this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                    addstudenttomultiscrean(bean);

                    updatapreviewnum(bean.getStudentId());

                } else {
                    ToastUtils.showToast(getActivity(), bean.getStudentName() + "无提交成果，不能分享他的成果哦");

                }
            }


        } else if (slectbeanList.size() > 1) {

            // With several students selected, those failing the same test are skipped, and the
            // flag gives one toast after the loop instead of one per student.
            if (!iswork) {
                hansnoconmite = false;
                for (int i = 0; i < slectbeanList.size(); i++) {
                    Student bean = slectbeanList.get(i);

                    if (bean.isCommit()) {

                        this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                        updatapreviewnum(bean.getStudentId());

                        addstudenttomultiscrean(bean);
                    } else {
                        hansnoconmite = true;
                        continue;

                    }

                }

                if (hansnoconmite)
                    ToastUtils.showToast(getActivity(), "有学生未提交成果,只能分享有成果的学生");
            } else {
                hansnopreview = false;

                for (int i = 0; i < slectbeanList.size(); i++) {
                    Student bean = slectbeanList.get(i);
                    if (bean.getExaminestate() == 2) {
                        this.addSelStudentsId(bean.getStudentId(), bean.getStudentName());

                        addstudenttomultiscrean(bean);

                        updatapreviewnum(bean.getStudentId());
                    } else {
                        hansnopreview = true;
                        continue;
                    }

                }

                if (hansnopreview)
                    ToastUtils.showToast(getActivity(), "有学生未批阅,只能分享已批阅的学生");

            }
        }

        // This runs whether or not any student qualified above. The command code depends on
        // iswork, and the share bar is opened or refreshed.
        if (getSelStudentsList() != null) {

            if (iswork) //进入批阅模式中
                onSendCMDListener.onSendCMD(100075, null);
            else
                onSendCMDListener.onSendCMD(100110, null);

            opensharemulitibar(); //弹出分享学生栏


        }

        // Marking as shared depends on isCommit in both modes. The selection is then emptied and
        // the normal toolbar restored.
        for (int i = 0; i < slectbeanList.size(); i++) {
            Student bean = slectbeanList.get(i);

            if (bean.isCommit()) {
                bean.setIssharepreview(true);
            }
            bean.setIsselected(false);
        }
        slectbeanList.clear();


        HeadPortraitGridView.ismulticlect = false;

        share_btn.setVisibility(View.VISIBLE);
        prise_btn.setVisibility(View.VISIBLE);
        cutscrean_btn.setVisibility(View.VISIBLE);
        previewwork_btn.setVisibility(View.VISIBLE);
        more_btn.setVisibility(View.VISIBLE);

        leftview.setVisibility(View.VISIBLE);

        multiselectcencel.setVisibility(View.GONE);

        studentAdapter.notifyDataSetChanged();

    }

    int imgId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_btn) { // 分享学生成果
                // A tap with nothing selected enters multi-select mode: the toolbar is hidden and
                // the cancel bar shown. A tap with a selection performs the action and leaves the
                // mode. Praise and review follow the same pattern.
                if (slectbeanList != null && slectbeanList.size() > 0) {
                    imgId = R.id.share_btn;


                    // While iscutscrean is set, a dialog is shown instead of sharing right away.
                    if (iscutscrean) {
                        showchangesharedialog();
                    } else {
                        share();
                    }

                } else {

                    HeadPortraitGridView.ismulticlect = true;

                    for (Student stubean : htStudents)
                        stubean.setIsmultiselected(false);

                    share_btn.setVisibility(View.GONE);
                    prise_btn.setVisibility(View.GONE);
                    cutscrean_btn.setVisibility(View.GONE);
                    previewwork_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.GONE);

                    leftview.setVisibility(View.GONE);

                    multiselectcencel.setVisibility(View.VISIBLE);

                    studentAdapter.notifyDataSetChanged();
                }
        } else if (id == R.id.prise_btn) { // 赞的功能
                if (slectbeanList != null && slectbeanList.size() > 0) {


                    if (iswork) {
                        // Work mode always uses praise type 10. Otherwise the type comes from the
                        // task's RealRecordBean.
                        superFragemnt.prisetype = 10;
                    } else {

                        DbUtils db = DbUtilCompat.getDbUtils();
                        try {
                            // This local shadows the realRecordBean field, which is not changed
                            // here.
                            RealRecordBean realRecordBean = (RealRecordBean) db.findFirst(Selector
                                    .from(RealRecordBean.class).where("actionTaskid", "=",
                                            superFragemnt.taskId));

                            // With no record the type is 3. A package type string picks 4, 5, 6 or
                            // 3. An unknown string leaves prisetype at its previous value. So does
                            // a null package type with a type other than 6, 7 or 2, and so does a
                            // DbException.
                            if (realRecordBean != null) {
                                if (realRecordBean.getPpackagetype() != null) {

                                    if (realRecordBean.getPpackagetype().equals("activity")) {
                                        superFragemnt.prisetype = 4;

                                    } else if (realRecordBean.getPpackagetype().equals("examination")) {
                                        superFragemnt.prisetype = 5;
                                    } else if (realRecordBean.getPpackagetype().equals("selfprobe")) {

                                        superFragemnt.prisetype = 6;
                                    } else if (realRecordBean.getPpackagetype().equals("website")) {

                                        superFragemnt.prisetype = 3;
                                    }
                                } else {

                                    if (realRecordBean.getType() == 6) {
                                        superFragemnt.prisetype = 7;
                                    } else if (realRecordBean.getType() == 7) {
                                        superFragemnt.prisetype = 8;
                                    } else if (realRecordBean.getType() == 2) {
                                        superFragemnt.prisetype = 9;
                                    }
                                }
                            } else

                                superFragemnt.prisetype = 3;


                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }


                    superFragemnt.teacherprisestudent(slectbeanList, superFragemnt.prisetype);


                    onSendCMDListener.onSendCMD(100393, null);


                    superFragemnt.refreshstudentlistdata();
                    for (int i = 0; i < htStudents.size(); i++) {

                        Student stubean = htStudents.get(i);

                        stubean.setIsselected(false);
                    }
                    slectbeanList.clear();


                    HeadPortraitGridView.ismulticlect = false;


                    share_btn.setVisibility(View.VISIBLE);
                    prise_btn.setVisibility(View.VISIBLE);
                    cutscrean_btn.setVisibility(View.VISIBLE);
                    previewwork_btn.setVisibility(View.VISIBLE);
                    more_btn.setVisibility(View.VISIBLE);
                    leftview.setVisibility(View.VISIBLE);

                    multiselectcencel.setVisibility(View.GONE);

                } else {

                    HeadPortraitGridView.ismulticlect = true;

                    for (Student stubean : htStudents) {
                        stubean.setIsmultiselected(false);
                    }

                    share_btn.setVisibility(View.GONE);
                    prise_btn.setVisibility(View.GONE);
                    cutscrean_btn.setVisibility(View.GONE);
                    previewwork_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.GONE);
                    leftview.setVisibility(View.GONE);

                    multiselectcencel.setVisibility(View.VISIBLE);


                    studentAdapter.notifyDataSetChanged();
                }
        } else if (id == R.id.cutscrean_btn) { // 切屏功能
                // Only an offline slectBean is refused. A null slectBean still goes to
                // cutscrean().
                if ((slectBean != null) && !slectBean.isLogin()) // 有人但是不在线
                {

                    ToastUtils.showToast(getActivity(), slectBean.getStudentName() + "不在线,不能对他切屏哦");

                    for (int i = 0; i < htStudents.size(); i++) {

                        Student bean = htStudents.get(i);

                        bean.setIsselected(false);

                    }
                    slectbeanList.clear();
                    studentAdapter.notifyDataSetChanged();
                } else
                    cutscrean();
        } else if (id == R.id.previewwork_btn) { // 阅评功能

                if (slectbeanList != null && slectbeanList.size() > 0) {

                    // Only the first selected student is checked and reviewed. Other selections
                    // are dropped when the list is cleared.
                    if (slectbeanList.get(0).isCommit()) {

                        onSendCMDListener.onSendCMD(100180, null);

                        updatapreviewworknum(slectbeanList.get(0).getStudentId());
                    } else {

                        ToastUtils.showToast(getActivity(), "学生未提交成果,不能阅评哦");
                    }

                    HeadPortraitGridView.ismulticlect = false;

                    share_btn.setVisibility(View.VISIBLE);
                    prise_btn.setVisibility(View.VISIBLE);
                    cutscrean_btn.setVisibility(View.VISIBLE);
                    previewwork_btn.setVisibility(View.VISIBLE);
                    more_btn.setVisibility(View.VISIBLE);
                    leftview.setVisibility(View.VISIBLE);

                    multiselectcencel.setVisibility(View.GONE);


                    for (int i = 0; i < htStudents.size(); i++) {

                        Student bean = htStudents.get(i);

                        bean.setIsselected(false);

                    }
                    slectbeanList.clear();
                } else {

                    HeadPortraitGridView.ismulticlect = true;

                    for (Student stubean : htStudents) {
                        stubean.setIsmultiselected(false);
                    }


                    share_btn.setVisibility(View.GONE);
                    prise_btn.setVisibility(View.GONE);
                    cutscrean_btn.setVisibility(View.GONE);
                    previewwork_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.GONE);
                    leftview.setVisibility(View.GONE);

                    multiselectcencel.setVisibility(View.VISIBLE);


                }
                // This runs in both branches: after the selection is cleared, or after entering
                // multi-select mode.
                studentAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Prise multi students.
     *
     * @param _students the _students
     */
    public void prisemultiplestudent(List<Student> _students) {

        // listmap is rebuilt on every call with the keys "rstudentid" and "rstudentname". A null
        // or empty list leaves it empty and sends no command.
        listmap.clear();

        if (_students != null) {
            for (Student student : _students) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("rstudentid", student.getStudentId());
                map.put("rstudentname", student.getStudentName());

                listmap.add(map);
            }
        }

        // More than one student also updates the praise totals before sending. A single student
        // only sends its own command.
        if (_students != null && _students.size() > 1) {
            updateAllPraiseSum(_students);

            onSendCMDListener.onSendCMD(210191, null);

        } else if (_students != null && _students.size() == 1) { // 单个学生的
            onSendCMDListener.onSendCMD(100013, null);

        }


    }

    /**
     * 快速定位某个字母
     *
     * @param s
     */
    @Override
    public void onTouchingLetterChanged(String s) {

        // Restarts the 500 ms delay on every touch, so the overlay hides only after touches stop
        // for half a second.
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);

        if (s.equals("↑")) {
            lstUser.setSelection(0);
        } else {
            final int position = getFirstPositionInSrc(s);

            if (position >= 0) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The sidebar selects one row past the group index, while onslectedletter
                        // selects the index itself.
                        lstUser.setSelection(position + 1);
                    }
                });
            }
        }

    }

    /**
     * 快速定位某个字母
     *
     * @param s
     */
    public void onslectedletter(String s) {
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 500);// handler的作用是，如果500毫秒内再次接传来了touch事件，则不去让线程执行把该View隐藏的操作,以达到只要连续点击就一直显示view

        if (s.equals("↑")) {
            lstUser.setSelection(0);
        } else {
            final int position = getFirstPositionInSrc(s);
            if (position >= 0) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {


                        lstUser.setSelection(position);
                    }
                });


            }
        }

    }

    public int getFirstPositionInSrc(String s) {
        for (int i = 0; i < usergroups.size(); i++) {
            // When PinYinCompat.betweemAandZ accepts s, a group matches if the uppercased first
            // pinyin letter of its name equals s, so a named group can be reached by its initial.
            // Any other string must equal the group letter exactly. The first match in usergroups
            // order is returned, or -1 if none matches.
            if (!PinYinCompat.betweemAandZ(s) ?  usergroups.get(i).getLetter().equals(s) : PinYinCompat.getFirstLetter(usergroups.get(i).getLetter()).toUpperCase(Locale.US).equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null only when the query returns null. An empty result leaves htStudents unchanged.
     * Sort keys follow pisgroup: "1" uses the group name, or "未分组" when it is null; otherwise the
     * key is the uppercased first pinyin letter of the name.
     */
    public List<Student> getStudent() throws DbException {

        DbUtils db = DbUtilCompat.getDbUtils();


        List<Student> dbStudents = db.findAll(Selector.from(Student.class));

        String sortString = "";
        mSortListall.clear();

        if (dbStudents != null) {

            for (Student dbStudent : dbStudents) {

                String pisgroup = LiteEdu.tableCache.readString("pisgroup");

                if (pisgroup != null && pisgroup.equals("1")) {
                    sortString = dbStudent.getGroupname();
                    if (sortString == null)
                        sortString = "未分组";
                } else {
                    sortString = PinYinCompat.getFirstLetter(dbStudent.getStudentName()).toUpperCase();
                }

                StudentBean studentbean = new StudentBean();
                studentbean.setSortLetters(sortString);
                // Commit, cut-screen and preview states are reset to false rather than copied from
                // the stored row.
                studentbean.setCommit(false);
                studentbean.setCutScreen(false);
                studentbean.setPreview(false);
                studentbean.setStudentId(dbStudent.getStudentId());
                studentbean.setStudentName(dbStudent.getStudentName());
                studentbean.setGender(dbStudent.getGender());
                studentbean.setGroupid(dbStudent.getGroupid());
                studentbean.setLogin(dbStudent.isLogin());
                studentbean.setId(dbStudent.getId());
                studentbean.setLock(dbStudent.isLock());
                studentbean.setPriseNumber(dbStudent.getPriseNumber());
                studentbean.setGroupname(dbStudent.getGroupname());
                studentbean.setExaminestate(dbStudent.getExaminestate());
                studentbean.setWorkid(dbStudent.getWorkid());
                studentbean.setPreviewworkNumber(dbStudent.getPreviewworkNumber());

                studentbean.setCutscreanNumber(dbStudent.getCutscreanNumber());

                studentbean.setPreviewNumber(dbStudent.getPreviewNumber());
                mSortListall.add(studentbean);

            }

            if (pinyinComparator == null) {
                pinyinComparator = new PinyinComparator();
            }

            if (mSortListall != null && mSortListall.size() > 0) {

                try {
                    // Requests the legacy merge sort before sorting. A comparator exception is
                    // only logged either way, and the list is still copied into htStudents in its
                    // current order.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(mSortListall, pinyinComparator);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
            if (mSortListall.size() != 0) {

                htStudents.clear();

                for (StudentBean stub : mSortListall) {
                    htStudents.add(stub);
                }
            }


            return htStudents;

        } else
            return null;
    }

    /**
     * Appends ten logged-in students with ids "0" to "9" for simulation mode.
     */
    public void getstudent() {
        for (int i = 0; i < 10; i++) {


            Student stu = new Student();
            stu.setStudentName(s[i]);
            stu.setStudentId(i + "");
            stu.setLogin(true);


            htStudents.add(stu);

        }

    }

    /**
     * sort student.
     */
    public List<StudentGroup> sortStudent() {
        try {

            usergroups.clear();
            mapletter.clear();
            htStudents.clear();
            onlinestunum = 0;


            // Simulation mode is on only when "simulationclass" reads exactly "true".
            if (LiteEdu.tableCache.readString("simulationclass") != null && LiteEdu.tableCache.readString("simulationclass").equals("true")) {
                getstudent();

            } else {
                try {
                    getStudent();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }


            for (Student stubean : htStudents) {

                if (stubean.getStudentId().equals("all")) // 不加入组中
                    continue;

                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                String letter = "";
                if (pisgroup != null && pisgroup.equals("1")) {

                    if (stubean.getGroupname() == null) {
                        letter = "未分组";
                    } else {
                        letter = stubean.getGroupname();
                    }

                } else {
                    letter = PinYinCompat.getFirstLetter(stubean.getStudentName()).toUpperCase();
                }

                // Each letter, or group name when pisgroup is "1", maps to exactly one
                // StudentGroup holding all its students.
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

                // Online students are counted only among grouped ones, so the "all" entry is never
                // counted.
                if (stubean.isLogin())
                    onlinestunum++;


            }

            // HashMap order is arbitrary. The sort below gives usergroups the order that the
            // letter lookup relies on.
            for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
                usergroups.add(entry.getValue());

            }

            Collections.sort(usergroups, new UserComparator());

            // This is sent only after usergroups and onlinestunum are complete. A
            // ConcurrentModificationException skips it and returns the groups built so far.
            handler.sendEmptyMessage(4);

        } catch (ConcurrentModificationException e)
        {
            e.printStackTrace();
        }
        return usergroups;
    }


}
