package com.calvetro.traceclass.fragment.teacherfragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.adapter.SharebarAdapter;
import com.calvetro.traceclass.adapter.StudentListAdapter;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.RealRecordBean;
import com.calvetro.traceclass.db.Screen;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.listener.OnItemDragListener;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.ExchangeDragGridView;
import com.calvetro.traceclass.view.GroupView;
import com.calvetro.traceclass.view.HeadPortraitGridView;
import com.calvetro.traceclass.view.PreviewScorePopWindow;
import com.calvetro.traceclass.view.StudentsMutualDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class Teacher_StudentListFragment extends BaseFragment implements View.OnClickListener, ContactSidebar.OnTouchingLetterChangedListener, StudentListAdapter.Callback_Onclick, OnItemDragListener
        , PreviewScorePopWindow.OnClickSureCallBack, MultiScreenAdapter.OnclickCallBacke, StudentsMutualDialog.Mutualstudnetcallback, SharebarAdapter.CenselstudentListener {


    private LinearLayout allLayout;
    public ExchangeDragGridView allScreen;
    public HorizontalScrollView studentshareScrollView;
    private boolean isAllStudentLayoutDown = false;
    // 对应的学生列表
    private ListView lstUser;
    public RelativeLayout previewwork_btn, prise_btn, more_btn, share_btn, cutscrean_btn;
    private String mutalStudentName;
    boolean isplus = false;
    private ViewPageFragment superFragemnt;
    public StudentListAdapter studentAdapter;
    boolean isopen = false;
    boolean isstudentlistdown = false;
    boolean iscutscrean = false;
    List<Student> htStudents=new ArrayList<>();
    private int score;
    SharebarAdapter sharebarAdapter;
    ArrayList<Student> clickScreenStudents;
    int imgId;
    int height;
    boolean cancelallpreview = false;
    private String mutualStudentid;
    public LinearLayout multiselectcencel, leftview;
    StudentsMutualDialog studentsMutualDialog;
    public Student slectBean;
    RealRecordBean realRecordBean;
    public List<Student> slectbeanList = new ArrayList<Student>();
    public boolean iswork = false;
    /**
     * Runs when a toolbar tool is picked; i is that tool's drawable id. Preview and cut-screen
     * slide the student panel down to reveal the screen grid, and the other tools listed slide it
     * back up. Ids in neither group only reset the adapter state.
     */
    public void animAllScreenUpDown(int i) {
        if (studentAdapter != null) {
            studentAdapter.reloadfunselect(i);
            if (studentAdapter != null) {
                studentAdapter.setpraiseorpreview(i);
                // Every student's submit flag is cleared on any tool change, before the list
                // redraws.
                for (Student student:htStudents){
                    student.setBbtsubmite(false);
                }
                studentAdapter.notifyDataSetChanged();
            }
            if (i == R.drawable.icon_btn_preview || i == R.drawable.icon_btn_cutscreen) {
                // A y of 0 means the panel is at the top, so it only slides down from there and
                // never stacks a second offset.
                if (allLayout.getY() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout,
                            "y", 0F, allScreen.getHeight());
                    // The height is shrunk once per trip down so the bottom edge stays put while y
                    // moves. For example, a panel of 800 over a grid of 200 becomes 600 tall and
                    // moves from y 0 to 200. The height check skips the resize before the grid has
                    // been laid out.
                    if (!isAllStudentLayoutDown && allScreen.getHeight() > 0) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) allLayout.getLayoutParams();
                        lp.height = allLayout.getHeight() - allScreen.getHeight();
                        allLayout.setTag(1);
                        allLayout.setLayoutParams(lp);
                        isAllStudentLayoutDown = true;
                        Log.i("test", "allLayout remove：" + lp.height)
                        ;
                    }
                    anim.setDuration(600);// 动画持续时间
                    anim.start();
                }
            } else if (i == R.drawable.icon_btn_tcscore || i == R.drawable.icon_btn_lockscreen || i == R.drawable.icon_btn_praise || i == R.drawable.icon_btn_takephoto || i == R.drawable.icon_btn_recoding) {
                if (allLayout.getY() > 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout,
                            "y", allScreen.getHeight(), 0f);
                    // This undoes the shrink above: 600 + 200 restores 800. The flag keeps the
                    // height from growing twice.
                    if (isAllStudentLayoutDown && allScreen.getHeight() > 0) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) allLayout.getLayoutParams();
                        lp.height = allLayout.getHeight() + allScreen.getHeight();
                        allLayout.setLayoutParams(lp);
                        isAllStudentLayoutDown = false;
                        Log.i("test", "allLayout add：" + lp.height);
                    }
                    allLayout.setTag(2);
                    anim.setDuration(600);// 动画持续时间
                    anim.start();
                }
            }
        }
    }

    /**
     * activityBean may hold "pprimaryscreenindex" (Integer) and "pscreens" (a list of maps). Each
     * screen map must carry an Integer "index" and a String "name". A missing index fails on
     * unboxing.
     */
    public void initData(HashMap activityBean, DbUtils db) {

        Integer pprimaryscreenindex = (Integer) activityBean.get("pprimaryscreenindex");
        if (pprimaryscreenindex != null) {
            LoginData.getInstance().setIntegerValue(getActivity(), "PRIMARYSCREENINDEX", pprimaryscreenindex);
        }
        try {
            db.configAllowTransaction(true); // 开启事务
            db.configDebug(true);
            ArrayList<HashMap> pscreensList = (ArrayList<HashMap>) activityBean.get("pscreens");
            if (pscreensList != null) {
                for (HashMap map : pscreensList) {
                    int index = (Integer) map.get("index");
                    String name = (String) map.get("name");
                    Screen screen = new Screen();
                    screen.screenIndex = index;
                    // Only the screen whose index equals the primary index is marked as the main
                    // one. With no primary index, none are.
                    if(pprimaryscreenindex!=null&&pprimaryscreenindex==index){
                        screen.isMainScreen = 1;
                    }else {
                        screen.isMainScreen = 0;
                    }
                    screen.name = name;
                    db.save(screen);
                }
            }
            try {
                // This reads back every stored Screen, not just the ones saved above. The grid
                // shows them all in one row, one column per screen.
                List<Screen> screenList = db.findAll(Selector.from(Screen.class));
                if (screenList != null && screenList.size() > 0) {
                    MultiScreenAdapter screenAdapter = new MultiScreenAdapter(getActivity(), screenList);
                    screenAdapter.SetOnclickCallBacke(this);
                    if (allScreen != null) {
                        allScreen.setNumColumns(screenList.size());
                        allScreen.setAdapter(screenAdapter);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 给学生评分
     *
     * @param score
     */
    @Override
    public void sendScores(int score) {
        // The score is kept before the command is sent so the command handler can read it.
        this.score = score;
        onSendCMDListener.onSendCMD(300020, null);
    }

    @Override
    public void clickCallBack(View v, int position, ArrayList<Student> studentLists) {
        int id = v.getId();
        if (id == R.id.cancel_preview) {
            //关闭
            cancelallpreview = true;
            MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
            Screen screen = (Screen) screenAdapter.getScreenList().get(position);
            screen.setShow(false);
            screenAdapter.notifyDataSetChanged();
            // A short 35 px nudge up from the grid height, the same as in closehidleLayout.
            ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout, "y", allScreen.getHeight(), (float) (allScreen.getHeight() - 35));
            anim.setDuration(100);// 动画持续时间
            anim.start();

            // The grid is shortened by one row height only when more than one screen exists.
            if (screenAdapter.getScreenList().size() > 1) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) allScreen.getLayoutParams();
                p.height = allScreen.getHeight() - height;
                isplus = false;
                isopen = false;
                allScreen.setLayoutParams(p);
            }
            // The removed students come back so each one's share state can be cleared. A null
            // result means the screen held no one.
            ArrayList<Student> studentList = screenAdapter.removeStudentByIndex(position);
            screenAdapter.notifyDataSetChanged();
            if (studentList!=null){
                for (Student stu:studentList){
                    closesharebarstudentcallback(stu);
                }
            }
            onSendCMDListener.onSendCMD(100110, null);
        } else if (id == R.id.students_mutual) {
            //多人互动
            if (clickScreenStudents != null)
                if (clickScreenStudents.size() == 1) {
                    mutualStudentid = clickScreenStudents.get(0).getStudentId();
                    mutalStudentName = clickScreenStudents.get(0).getStudentName();
                    slectBean = clickScreenStudents.get(0);
                    onSendCMDListener.onSendCMD(100183, null);
                    closehidleLayout(position);

                    showCountDownDialog(getActivity().getString(R.string.tc_closemultal), 1);
                } else if (clickScreenStudents.size() != 0) {
                    studentsMutualDialog = new StudentsMutualDialog(getActivity(), clickScreenStudents);
                    WindowManager m = getActivity().getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    android.view.WindowManager.LayoutParams p = studentsMutualDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    // The dialog is sized from the display. For example, on 1920x1080 it gets 324
                    // px high and 1152 px wide.
                    p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
                    p.width = (int) (d.getWidth() * 0.6);    //宽度设置为屏幕的0.6
                    studentsMutualDialog.setCanceledOnTouchOutside(true);
                    studentsMutualDialog.setOnMutualstudnetcallback(this);
                    studentsMutualDialog.getWindow().setAttributes(p);
                    studentsMutualDialog.show();
                }
        } else if (id == R.id.prise) {
            //点赞
            if (clickScreenStudents != null && clickScreenStudents.size() == 1) {
                Student studentBean = null;
                DbUtils dbUtils = DbUtilCompat.getDbUtils();
                try {
                    studentBean = dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", clickScreenStudents.get(0).getStudentId()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (studentBean != null) {
                    slectBean = studentBean;
                    onSendCMDListener.onSendCMD(100013, null);
                }
            } else {
                if (iswork) {
                    superFragemnt.prisetype = 10;
                } else {
                    DbUtils db = DbUtilCompat.getDbUtils();
                    try {
                        RealRecordBean realRecordBean;
                        // The praise type comes from the record of the current task. A package
                        // type or record type not listed here leaves prisetype at its previous
                        // value. No record at all gives 3.
                        realRecordBean = db.findFirst(Selector.from(RealRecordBean.class).where("actionTaskid", "=", superFragemnt.taskId));
                        if (realRecordBean != null) {
                            if (realRecordBean.getPpackagetype() != null) {
                                if (realRecordBean.getPpackagetype().equals("activity")) {
                                    superFragemnt.prisetype = 4;//打点奖励
                                } else if (realRecordBean.getPpackagetype().equals("examination")) {
                                    superFragemnt.prisetype = 5;//考试
                                } else if (realRecordBean.getPpackagetype().equals("selfprobe")) {
                                    superFragemnt.prisetype = 6;//自测
                                } else if (realRecordBean.getPpackagetype().equals("website")) {
                                    superFragemnt.prisetype = 3;//网页打点
                                }
                            } else {//点赞
                                if (realRecordBean.getType() == 6) {//查看答案
                                    superFragemnt.prisetype = 7;//答案点赞
                                } else if (realRecordBean.getType() == 7) {//分析报告
                                    superFragemnt.prisetype = 8;//报告
                                } else if (realRecordBean.getType() == 2) {//课件
                                    superFragemnt.prisetype = 9;//课件
                                }
                            }
                        } else {
                            superFragemnt.prisetype = 3;
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                superFragemnt.teacherprisestudent(clickScreenStudents, superFragemnt.prisetype);
                onSendCMDListener.onSendCMD(100393, null);

                superFragemnt.refreshstudentlistdata();
            }

            // The screen collapses after praise in both the single-student and group cases.
            closehidleLayout(position);
        }

    }

    /**
     * This hides the screen at position and collapses the grid like cancel_preview does. It does
     * not remove students or send any command.
     */
    public void closehidleLayout(int position) {
        MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
        Screen screen = (Screen) screenAdapter.getScreenList().get(position);
        screen.setShow(false);
        screenAdapter.notifyDataSetChanged();
        ObjectAnimator anim = ObjectAnimator.ofFloat(allLayout, "y", allScreen.getHeight(), (float) (allScreen.getHeight() - 35));
        anim.setDuration(100);// 动画持续时间
        anim.start();
        isopen = false;
        if (screenAdapter.getScreenList().size() > 1) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) allScreen.getLayoutParams();
            p.height = allScreen.getHeight() - height;
            isplus = false;
            allScreen.setLayoutParams(p);
        }
    }

    /**
     * 选择互动的学生
     *
     * @param studnet
     */
    @Override
    public void setMutualSelcteStudent(Student studnet) {
        mutualStudentid = studnet.getStudentId();
        mutalStudentName = studnet.getStudentName();
        slectBean = studnet;
        onSendCMDListener.onSendCMD(100183, null);
        showCountDownDialog(getActivity().getString(R.string.tc_closemultal), 1);
        studentsMutualDialog.dismiss();
    }

    //关闭share
    @Override
    public void closesharebarstudentcallback(Student student) {
        // The matching entry in htStudents is used so the flags change on the object the list
        // shows. If there is no match, the passed object is changed instead.
        int index=htStudents.indexOf(student);
        if(index >= 0){//有该对象
            student=htStudents.get(index);
        }
        //减去分享的人数
        removeStudentsId(student.getStudentId());
        if (LiteEdu.tableCache.readString("share") != null && LiteEdu.tableCache.readString("share").equals("1")) {
            LiteEdu.tableCache.saveString("share", "0");
        }
        student.setIssharepreview(false);
        if (studentAdapter != null) {
            studentAdapter.notifyDataSetChanged();
        }
        if (sharebarAdapter != null) {
            sharebarAdapter.notifyDataSetChanged();
        }
        // Once no students remain selected, the share bar closes if it is open. In work mode
        // 100077 is also sent.
        if (getSelStudentsList() == null) {
            if (isstudentlistdown) {
                closesharebar();
            }
            if (iswork) {
                onSendCMDListener.onSendCMD(100077, null);
            }
        }
        MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
        screenAdapter.removeStudentByStudent(student);
        screenAdapter.notifyDataSetChanged();
        // In work mode 100075 is sent for every student. Otherwise 100110 is sent unless a whole
        // screen is being cancelled.
        if (iswork) {
            onSendCMDListener.onSendCMD(100075, null);
        } else if (!cancelallpreview) {
            onSendCMDListener.onSendCMD(100110, null);
        }
    }


    public void opensharebar() {
        // This shifts the list down by the current height of the share bar. closesharebar shifts
        // it back by the same height.
        ObjectAnimator anim = ObjectAnimator.ofFloat(lstUser, "y", lstUser.getY(), lstUser.getY() + (studentshareScrollView.getHeight()));
        anim.setDuration(600);// 动画持续时间
        anim.start();
    }

    public void closesharebar() {
        isstudentlistdown = false;
        ObjectAnimator anim = ObjectAnimator.ofFloat(lstUser, "y", lstUser.getY(), lstUser.getY() - (studentshareScrollView.getHeight()));
        anim.setDuration(600);// 动画持续时间
        anim.start();
    }

    /**
     * 更新班级列表上的预览次数
     *
     * @param studentid
     */
    public void updatapreviewnum(String studentid) {
        // indexOf finds the student through Student.equals, using a probe built from the id. If
        // the id is not in htStudents, neither memory nor the database changes.
        int index=htStudents.indexOf(new Student(studentid));
        if(index>=0){//查询成功
            Student item=htStudents.get(index);
            int previewnum = item.getPreviewNumber();
            // This bumps the in-memory count, for example 2 to 3, and writes only the
            // previewNumber column.
            previewnum = previewnum + 1;
            item.setPreviewNumber(previewnum);
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                stuent.setPreviewNumber(previewnum);
                db.update(stuent, WhereBuilder.b("studentId", "=", studentid), "previewNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加学生到多屏
     *
     * @param student
     */
    public void addstudenttomultiscrean(Student student) {
        MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
        // The student goes into whichever screen slot the adapter reports as its insert index.
        int insertindex = screenAdapter.getInsertIndex();
        screenAdapter.addStudent(false, insertindex, student);
        screenAdapter.notifyDataSetChanged();
    }

    /**
     * 更新班级列表上的切屏次数
     *
     * @param studentid
     */
    public void updatacutscreannum(String studentid) {
        // Same rule as updatapreviewnum, applied to the cutscreanNumber column.
        int index=htStudents.indexOf(new Student(studentid));
        if (index>=0){//查询成功
            Student item=htStudents.get(index);
            int cutscreannum = item.getCutscreanNumber();
            cutscreannum = cutscreannum + 1;
            item.setCutscreanNumber(cutscreannum);
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                stuent.setCutscreanNumber(cutscreannum);
                db.update(stuent, WhereBuilder.b("studentId", "=", studentid), "cutscreanNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void updatapreviewworknum(String studentid) {
        // Same rule as updatapreviewnum, applied to the previewworkNumber column.
        int index=htStudents.indexOf(new Student(studentid));
        if(index>=0){//查询成功
            Student item=htStudents.get(index);
            int previewworkNumber = item.getPreviewworkNumber();
            previewworkNumber = previewworkNumber + 1;
            item.setPreviewworkNumber(previewworkNumber);
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                stuent.setPreviewworkNumber(previewworkNumber);
                db.update(stuent, WhereBuilder.b("studentId", "=", studentid), "previewworkNumber");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void showchangesharedialog() {
        //切屏禁止分享
        //当点击分享时候提示用户如果在切屏中要将切屏关闭
        GroupView groupView = new GroupView(getActivity());
        groupView.student_name.setText("当前正在切屏中,是否要分享?");
        groupView.finshclasslayouone.setVisibility(View.VISIBLE);
        groupView.cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
            }
        });
        groupView.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
                // On confirm, the cut screen is ended and its slot emptied before sharing starts.
                onSendCMDListener.onSendCMD(100070, null);
                iscutscrean = false;
                MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
                screenAdapter.removeStudentByIndex(screenAdapter.getInsertIndex());
                share();
            }
        });
    }

    public void showchangecutscreandialog() {
        //当点击切屏时候提示用户如果在分享中要将分享关闭
        GroupView groupView = new GroupView(getActivity());
        groupView.student_name.setText("当前正在分享中,是否要切屏?");
        groupView.finshclasslayouone.setVisibility(View.VISIBLE);
        groupView.cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
            }
        });
        groupView.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupView.dismiss();
                onSendCMDListener.onSendCMD(100070, null);
                MultiScreenAdapter screenAdapter = (MultiScreenAdapter) allScreen.getAdapter();
                // On confirm, the shared students are released one by one. The cut to the board
                // follows only if the slot held a list.
                ArrayList<Student> studentList = screenAdapter.removeStudentByIndex(screenAdapter.getInsertIndex());
                screenAdapter.notifyDataSetChanged();
                if (studentList!=null){
                    for (Student stu:studentList){
                        closesharebarstudentcallback(stu);
                    }
                    cutscreantoboard();
                }

            }
        });
    }

    /**
     * Precondition: slectbeanList is not empty, since the count update below reads its first
     * entry. cutscrean only calls this with a non-empty selection.
     */
    public void cutscreantoboard() {
        MultiScreenAdapter adapter = (MultiScreenAdapter) allScreen.getAdapter();
        for (Student s : slectbeanList) {
            // For each chosen student the insert-index slot is emptied before the student is
            // added.
            adapter.removeStudentByIndex(adapter.getInsertIndex());
            addstudenttomultiscrean(s);
        }
        onSendCMDListener.onSendCMD(100011, null);
        imgId = R.id.cutscrean_btn;
        // The cut count goes only to the first selected student.
        updatacutscreannum(slectbeanList.get(0).getStudentId());
        iscutscrean = true;
        HeadPortraitGridView.ismulticlect = false;
        share_btn.setVisibility(View.VISIBLE);
        prise_btn.setVisibility(View.VISIBLE);
        cutscrean_btn.setVisibility(View.VISIBLE);
        previewwork_btn.setVisibility(View.VISIBLE);
        more_btn.setVisibility(View.VISIBLE);
        leftview.setVisibility(View.VISIBLE);
        multiselectcencel.setVisibility(View.GONE);
        for (Student bean : htStudents) {
            bean.setIsselected(false);
        }
        // The selection is cleared last, because the loop and the count update above both read it.
        slectbeanList.clear();
    }

    /**
     * This works in two steps. The first press with no selection enters multi-select and swaps the
     * toolbar for the cancel bar. The next press with a selection cuts to the board, and asks
     * first if students are still being shared.
     */
    public void cutscrean() {
        if (slectbeanList != null && slectbeanList.size() > 0) {
            if (getSelStudentsList() != null) {
                showchangecutscreandialog();
            } else {
                cutscreantoboard();
            }
        } else {
            //开启切屏
            HeadPortraitGridView.ismulticlect = true;
            for (Student bean : htStudents) {
                bean.setIsmultiselected(false);
            }
            share_btn.setVisibility(View.GONE);
            prise_btn.setVisibility(View.GONE);
            cutscrean_btn.setVisibility(View.GONE);
            previewwork_btn.setVisibility(View.GONE);
            more_btn.setVisibility(View.GONE);
            leftview.setVisibility(View.GONE);
            multiselectcencel.setVisibility(View.VISIBLE);
        }
        studentAdapter.notifyDataSetChanged();
    }




}
