/*
 * Runs a teacher's main classroom screen: eight action buttons, a pop-up student list, question
 * and praise dialogs, group praise and grouping dialogs, and a round remote-control menu. Each
 * user action first stores its parameters in fields (type, studentid, remotetype, rstatus,
 * groupnum, rgroupinfo, selStudentsList) and then calls onSendCMDListener.onSendCMD with a command
 * type. setSendDataHashMap builds each command's payload from those same fields, so every field
 * must be assigned before its matching send. Student data comes from the local database through
 * getStudent, which sortStudent groups by group name or by first pinyin letter for the list view.
 * Praise, refresh, statistics and grouping side effects are delegated to the ViewPageFragment
 * given through setSuperFragemnt.
 */
package com.calvetro.traceclass.fragment.simpleteacherfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.Studentworkdata;
import com.welridex.core.Lite;
import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.UserType;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.GrouppriseAdapter;
import com.calvetro.traceclass.adapter.SimpleStudentListAdapter;
import com.calvetro.traceclass.bean.StudentBean;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.teacherfragment.GroupingFragment;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.tool.PinyinComparator;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.AnswerQuestionDialog;
import com.calvetro.traceclass.view.GroupView;
import com.calvetro.traceclass.view.Groupprise;
import com.calvetro.traceclass.view.RoundMenuView;
import com.calvetro.traceclass.view.SimpleHeadPortraitGridView;
import com.calvetro.traceclass.view.SimpleStudentListView;
import com.calvetro.traceclass.view.SimpletoGroupView;
import com.calvetro.traceclass.view.WorkTjView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons, the list view's batch-praise and select-all
 * callback, the grouping dialog's result callback and the remote menu's long-press callback.
 */
public class SimpleTeacher_mainFrangment extends BaseFragment implements
        View.OnClickListener, SimpleStudentListView.Allprisestudent,
        GroupingFragment.SendGroupIngCalback ,RoundMenuView.Onremotecontrollongclick{

    /**
     * The stored context is used later for the batch-praise toast and for building the
     * GrouppriseAdapter.
     */
    public SimpleTeacher_mainFrangment(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any button is used, because most handlers call superFragemnt without a
     * null check.
     */
    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    /**
     * Each of these is bound to this fragment's onClick in onCreateView, and the id of the tapped
     * button decides the branch taken there.
     */
    TextView btn_answerquestion, btn_firstanswer, btn_randomanswer,
            btn_selfanswer, btn_group, btn_lisonterleaning, btn_sharework,
            btn_sharephone;
    AnswerQuestionDialog answerQuestionDialog;

    View mview = null;// 缓存Fragment view

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation runs only once per instance, so the round menu is added to remotecontrol only
        // once; rebuilding it on every call would stack a second menu on the first.
        if (mview == null) {
            mview = inflater.inflate(R.layout.simpleteacher_main, null);
            btn_answerquestion = (TextView) mview
                    .findViewById(R.id.btn_answerquestion);
            btn_answerquestion.setOnClickListener(this);

            btn_firstanswer = (TextView) mview.findViewById(R.id.btn_firstanswer);
            btn_firstanswer.setOnClickListener(this);

            btn_randomanswer = (TextView) mview.findViewById(R.id.btn_randomanswer);
            btn_randomanswer.setOnClickListener(this);

            btn_selfanswer = (TextView) mview.findViewById(R.id.btn_selfanswer);
            btn_selfanswer.setOnClickListener(this);

            btn_group = (TextView) mview.findViewById(R.id.btn_group);
            btn_group.setOnClickListener(this);

            btn_lisonterleaning = (TextView) mview.findViewById(R.id.btn_lisonterleaning);
            btn_lisonterleaning.setOnClickListener(this);

            btn_sharework = (TextView) mview.findViewById(R.id.btn_sharework);
            btn_sharework.setOnClickListener(this);

            btn_sharephone = (TextView) mview.findViewById(R.id.btn_sharephone);
            btn_sharephone.setOnClickListener(this);

            // The container comes from the layout, and the menu is built in code and added as its
            // child.
            remotecontrol = (RelativeLayout) mview.findViewById(R.id.remotecontrol);
            remotecontrol.addView(createremotecontrol());

        }
        return mview;
    }
       /**
        * Builds the remote menu with four sectors and a centre button. Each one sets remotetype
        * and then sends CMD_TYPE_TEACHERREMOTECONTROL, whose payload carries remotetype as rtype.
        * Sectors added first to fourth send 2, 3, 1 and 4, and the centre sends 0, the same
        * index-to-code mapping the long-press handlers apply to states 0 to 3.
        */
       public RoundMenuView createremotecontrol(){
           RoundMenuView roundMenuView = new RoundMenuView(getActivity());
           // Press and release of a long click arrive in menueonlongclickdown and
           // menuonlongclickup.
           roundMenuView.setonlongclick(this);
           RoundMenuView.RoundMenu RoundMenu = new RoundMenuView.RoundMenu();
           RoundMenu.selectSolidColor = getResources().getColor(R.color.roundclickcoler);
           RoundMenu.strokeColor = getResources().getColor(R.color.btn_back);
           Drawable drawable1 = getResources().getDrawable(R.drawable.image_right);
           // The cast requires this resource to be a bitmap image; any other drawable type throws
           // ClassCastException here.
           BitmapDrawable bd = (BitmapDrawable) drawable1;
           Bitmap bmm = bd.getBitmap();
           RoundMenu.icon =bmm;
           RoundMenu. onClickListener = new View.OnClickListener(){
               @Override
               public void onClick(View view) {
                   // remotetype has to change before the send because the payload reads the field
                   // at that moment; swapping the two lines would send the previous sector's code.
                   remotetype=2;
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
               }
           };
           roundMenuView.addRoundMenu(RoundMenu);


           RoundMenuView.RoundMenu RoundMenu1 = new RoundMenuView.RoundMenu();
           RoundMenu1.selectSolidColor = getResources().getColor(R.color.roundclickcoler);
           RoundMenu1.strokeColor = getResources().getColor(R.color.btn_back);
           Drawable drawable11 = getResources().getDrawable(R.drawable.image_right);
           BitmapDrawable bd1 = (BitmapDrawable) drawable11;
           Bitmap bmm1 = bd1.getBitmap();
           RoundMenu1.icon =bmm1;
           RoundMenu1. onClickListener = new View.OnClickListener(){
               @Override
               public void onClick(View view) {
                   remotetype=3;
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
               }
           };
           roundMenuView.addRoundMenu(RoundMenu1);



           RoundMenuView.RoundMenu RoundMenu2 = new RoundMenuView.RoundMenu();
           RoundMenu2.selectSolidColor = getResources().getColor(R.color.roundclickcoler);
           RoundMenu2.strokeColor = getResources().getColor(R.color.btn_back);

           Drawable drawable2 = getResources().getDrawable(R.drawable.image_right);
           BitmapDrawable bd2 = (BitmapDrawable) drawable2;
           Bitmap bmm2 = bd2.getBitmap();
           RoundMenu2.icon =bmm2;
           RoundMenu2. onClickListener = new View.OnClickListener(){
               @Override
               public void onClick(View view) {
                   remotetype=1;
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
               }
           };
           roundMenuView.addRoundMenu(RoundMenu2);

           RoundMenuView.RoundMenu RoundMenu3 = new RoundMenuView.RoundMenu();
           RoundMenu3.selectSolidColor = getResources().getColor(R.color.roundclickcoler);
           RoundMenu3.strokeColor = getResources().getColor(R.color.btn_back);
           Drawable drawable3 = getResources().getDrawable(R.drawable.image_right);
           BitmapDrawable bd3 = (BitmapDrawable) drawable3;
           Bitmap bmm3 = bd3.getBitmap();
           RoundMenu3.icon =bmm3;
           RoundMenu3. onClickListener = new View.OnClickListener(){
               @Override
               public void onClick(View view) {
                   remotetype=4;
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
               }
           };
           roundMenuView.addRoundMenu(RoundMenu3);
           Drawable drawable5 = getResources().getDrawable(R.drawable.switchbtnimg);
           BitmapDrawable bd5 = (BitmapDrawable) drawable5;
           Bitmap bmm5 = bd5.getBitmap();
           // The centre button has its own colours and bitmap, and its click sends rtype 0.
           roundMenuView.setCoreMenu(getResources().getColor(R.color.witeswitch), getResources()
                   .getColor(R.color.roundclickcoler), getResources().getColor

                   (R.color.btn_back),2,0.43,bmm5,new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   remotetype=0;
                   onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL,null);
               }
           });
            return roundMenuView;
       }
    /**
     * Application context kept from the constructor, not the hosting activity.
     */
    Context context;
    RelativeLayout remotecontrol;

    // 中间简略学生列表弹出popwindow
    public SimpleStudentListView simpleStudentListView;
    /**
     * Stays -1 until a remote sector or long press sets it, and keeps the last code afterwards.
     */
    int remotetype=-1;
    /**
     * Reusable two-slot buffer for showquestiondialog: slot 0 holds the student name, or null when
     * there is none, and slot 1 holds the fixed suffix text.
     */
    String[] strings = new String[2];

    // 作业预览页返回后更新学生批阅状态
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one the share-work button passes to startActivityForResult.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Writes the cached teacher id back under "userid" before anything else, even when no
            // result data came back.
            String teacherid = LiteEdu.tableCache.readString("teacherid");
            Lite.tableCache.saveString("userid", teacherid);
            if (data != null) {
                ArrayList<Studentworkdata> list = data.getExtras().getParcelableArrayList("workstudent");
                String workname=data.getStringExtra("workname");
                boolean oralwork = data.getBooleanExtra("oralwork", false);
                // The static flag is shared by every SimpleHeadPortraitGridView, so it applies to
                // all head-portrait grids, not just one.
                if(oralwork){
                    SimpleHeadPortraitGridView.isoralwork=true;
                }else{
                    SimpleHeadPortraitGridView.isoralwork=false;
                }
                // Clears the previous preview selection so students picked for an earlier piece of
                // work are not sent along with the new one.
                if(selStudentsList != null){
                    selStudentsList.clear();
                }
                updatastudentstate(list,true,workname);
            }
        }
    }
    //更新学生状态
    public void updatastudentstate(ArrayList<Studentworkdata> list,boolean iswork,String worname){
        DbUtils db = DbUtilCompat.getDbUtils();
        if (list != null) {
            for(Studentworkdata _list:list){
                _list.getStudentname();
                String _studentid=_list.getStudentid();
                int stata=_list.getStats();
                String _workid=_list.getWorkid();
                Student student = null;
                try {
                    // Looks up the row by studentId; a student missing from the local database is
                    // skipped without error.
                    student = db.findFirst(Selector.from(Student.class)
                            .where("studentId", "=", _studentid));
                    if(student!=null){
                        student.setExaminestate(stata);
                        student.setWorkid(_workid);
                        // Passing only these two column names limits the update to examinestate
                        // and workid, leaving the rest of the row as stored.
                        db.update(student, WhereBuilder.b("studentId", "=", _studentid), "examinestate","workid");
                    }
                } catch (DbException e) {
                    // A database error on one student is logged, and the loop goes on with the
                    // next.
                    e.printStackTrace();
                }
            }
            // Reuses the share-work button id so that taps in the reopened list follow the
            // preview-selection branch.
            showsimplestudentlistview(R.id.btn_sharework);
        }
    }
    @Override
    public void onClick(View v) {
        // Grouping, share-work, share-phone and random-answer have dedicated branches; every other
        // button opens the student list, and its id later decides what tapping a student does.
        int id = v.getId();
        if (id == R.id.btn_group) {
            String pisgroup = LiteEdu.tableCache.readString("pisgroup");
            // When the cached "pisgroup" is "1", groups already exist, so the group-praise dialog
            // opens with the groups supplied by superFragemnt.
            if(pisgroup != null && pisgroup.equals("1")){
                List<StudentGroup> usergroups = superFragemnt.getusergroupinfo();
                showgrouppriseview(usergroups);
            }else{
                // Without groups, a prompt is shown whose start button opens GroupingFragment with
                // this fragment as its result callback.
                final SimpletoGroupView simpletoGroupView = new SimpletoGroupView(getActivity());
                simpletoGroupView.startrandom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupingFragment mGroupingFragment = new GroupingFragment(getActivity(), true);
                        mGroupingFragment.setonGroupIngCalback(SimpleTeacher_mainFrangment.this);
                        mGroupingFragment.show();
                        simpletoGroupView.dismiss();
                    }
                });
                simpletoGroupView.closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpletoGroupView.dismiss();
                    }
                });

            }

        } else if (id == R.id.btn_sharework) {
            Intent intenttalent = new Intent();
            // Function type 3 picks one work activity and any other type picks the other;
            // setSendDataHashMap makes the same test to choose the rver value.
            if (UserType.getInstance().getUserFunctionType(0) == 3){
                intenttalent.setClassName(getContext(), "com.calvetro.phonegap.likework.WorkTabActivity");
            }else{
                intenttalent.setClassName(getContext(), "com.calvetro.newwork.NewWorkPreviewListActivity");
            }
            // Sets "istraceclass" in the cache before the work activity starts.
            LiteEdu.tableCache.saveString("istraceclass", "true");
            startActivityForResult(intenttalent, 2);
        } else if (id == R.id.btn_sharephone) {
            superFragemnt.showmultimediabox();
        } else if(id == R.id.btn_randomanswer){
            superFragemnt.randomselect();
        } else {
            showsimplestudentlistview(id);
        }
    }

    /**
     * Opens a new student list built from a fresh database read through sortStudent. The final id
     * is captured by the callbacks below, so it fixes what a tap on a student does for the life of
     * this list. The view is kept in simpleStudentListView for the select-all, batch-praise and
     * dialog code.
     */
    public void showsimplestudentlistview(final int id) {

        simpleStudentListView = new SimpleStudentListView(getActivity(),
                sortStudent(),id);
        simpleStudentListView.setAllprisestudentlistener(this);
        // The statistics dialog has two toggles, whole-class work and whole-class ranking. Each
        // toggle's on or off state is held as an Integer tag of 0 or 1 on its layout.
        simpleStudentListView.worktjimag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WorkTjView workTjView = new WorkTjView(getActivity());
                workTjView.closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing sends two statistics commands, type 2 then type 1, both with
                        // state 0, so both views are switched off. The fields are read at send
                        // time, so each pair of assignments has to come right before its send.
                        workTjView.dismiss();
                        superFragemnt.type = 2;
                        superFragemnt.state = 0;
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                        superFragemnt.type = 1;
                        superFragemnt.state = 0;
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                    }
                });
                workTjView.allworklinerlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unboxing cast assumes the tag already holds an Integer; a null tag
                        // would throw here.
                        int tag = (int) workTjView.allworklinerlayout.getTag();
                        switch (tag) {
                            // Switching work on first sends rank off (type 2, state 0) and then
                            // work on (type 1, state 1), so turning one toggle on always turns the
                            // other off.
                            case 0:
                                workTjView.allranklinerlayout.setTag(0);
                                workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassranknormal);
                                superFragemnt.type = 2;
                                superFragemnt.state = 0;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                workTjView.allworklinerlayout.setTag(1);
                                workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworkpress);
                                superFragemnt.type = 1;
                                superFragemnt.state = 1;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                break;
                            // Switching work off sends both views off and resets both tags to 0.
                            case 1:
                                workTjView.allworklinerlayout.setTag(0);
                                workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworknormal);
                                superFragemnt.type = 2;
                                superFragemnt.state = 0;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                workTjView.allranklinerlayout.setTag(0);
                                workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassranknormal);
                                superFragemnt.type = 1;
                                superFragemnt.state = 0;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                break;

                            default:
                                break;
                        }
                    }
                });

                workTjView.allranklinerlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) workTjView.allranklinerlayout.getTag();
                        switch (tag) {
                            // Mirror of the work toggle: work off (type 1, state 0), then rank on
                            // (type 2, state 1).
                            case 0:
                                workTjView.allworklinerlayout.setTag(0);
                                workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworknormal);
                                superFragemnt.type = 1;
                                superFragemnt.state = 0;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                workTjView.allranklinerlayout.setTag(1);
                                workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassrankpress);
                                superFragemnt.type = 2;
                                superFragemnt.state = 1;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                break;
                            case 1:
                                workTjView.allworklinerlayout.setTag(0);
                                workTjView.allranklinerlayout.setTag(0);
                                workTjView.allrankimg.setBackgroundResource(R.drawable.simpleallclassranknormal);
                                workTjView.allworkimg.setBackgroundResource(R.drawable.simpleallclassworknormal);
                                superFragemnt.type = 2;
                                superFragemnt.state = 0;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                superFragemnt.type = 1;
                                superFragemnt.state = 0;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_TONGJI, null);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        // In each branch, type and studentid are set before the send because the question and
        // praise payloads read them.
        simpleStudentListView.simpleStudentListAdapter.setclickcallback(new SimpleStudentListAdapter.Onclick_Callback() {
            @Override
            public void clickCallBack(int position, Student studentBean) {
                // studentid keeps its previous value when no student is passed.
                if (studentBean != null) {
                    studentid = studentBean.getStudentId();
                }
                // Ids 1 to 4 map to question types 1 to 4, and the same number becomes the dialog
                // title choice and the rtype sent.
                if (id == R.id.btn_answerquestion) {
                    type = 1;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION, null);
                    showquestiondialog(1, studentBean);
                } else if (id == R.id.btn_firstanswer) {
                    type = 2;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION, null);
                    showquestiondialog(2, studentBean);
                } else if (id == R.id.btn_randomanswer) {
                    type = 3;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION, null);
                    showquestiondialog(3, studentBean);
                } else if (id == R.id.btn_selfanswer) {
                    type = 4;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERQUESTION, null);
                    showquestiondialog(4, studentBean);
                } else if (id == R.id.btn_lisonterleaning) {
                    // Praises just the tapped student with the same praise code, 2, that batch
                    // praise uses, then refreshes both student lists held by superFragemnt.
                    List<Student> studentlist = new ArrayList<>();
                    studentlist.add(studentBean);
                    superFragemnt.teacherprisestudent(studentlist,2);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT, null);
                    superFragemnt.refreshTheSimplesecondstudentlist();
                    superFragemnt.refreshstudentlistdata();
                } else if (id == R.id.btn_sharework) {

                    // Deselecting is always allowed. Selecting needs a review state of 2 and fewer
                    // than two students already chosen. getSelStudentsList returns null when
                    // nobody is chosen, so the null test counts as zero. With two chosen, a tap on
                    // a third reviewed student shows a toast and returns before the refresh and
                    // the send.
                    if (studentBean.isselected()) {
                        studentBean.setIsselected(false);
                        removeStudentsId(
                                studentBean.getStudentId());
                    } else {
                        if (studentBean.getExaminestate() == 2) {
                            if (getSelStudentsList() != null
                                    && getSelStudentsList().size() >= 2) {
                                ToastUtils.showToast(getActivity(), "最多预览2人");
                                return;
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "此学生还未批阅");
                            return;
                        }
                        studentBean.setIsselected(true);
                        addSelStudentsId(
                                studentBean.getStudentId(),
                                studentBean.getStudentName());

                    }
                    // 附加同屏显示的动作
                    simpleStudentListView.simpleStudentListAdapter.notifyDataSetChanged();
                    // Sends the current selection each time it changes, including when the last
                    // student is removed and the list becomes empty.
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES, null);
                }
            }

            @Override
            public void muiticlickcallback(Student studentBean) {
                if (studentBean.ismultiselected()) {
                    if (!selectlist.contains(studentBean))
                        selectlist.add(studentBean);
                } else {
                    if (selectlist.contains(studentBean))
                        selectlist.remove(studentBean);
                }
                if (selectlist.size() == htStudents.size()) {
                    simpleStudentListView.allselectrelayout.setTag(1);
                    simpleStudentListView.selectandcellall.setText("取消全部");
                } else {
                    simpleStudentListView.allselectrelayout.setTag(0);
                    simpleStudentListView.selectandcellall.setText("全选");
                }
            }
        });

        simpleStudentListView.backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the preview window only when at least one student was picked for preview.
                // The selection itself stays as it is until the next share-work result clears it.
                if (getSelStudentsList() != null
                        && getSelStudentsList().size() > 0) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                }
                simpleStudentListView.dismiss();
            }
        });
    }

    /**
     * 获取被选择的被预览学生
     *
     * @return
     */
    public List<HashMap<String, String>> getSelStudentsList() {
        // Returns null both when the list was never created and when it is empty, so callers only
        // need a null check. The share-work payload then carries null as rstudents.
        if (selStudentsList != null && selStudentsList.size() > 0)
            return selStudentsList;
        return null;
    }

    /**
     * 添加要预览作业的学生
     *
     * @param stuId
     */
    public void addSelStudentsId(String stuId, String stuName) {
        // Created on first use.
        if (selStudentsList == null) {
            selStudentsList = new ArrayList<HashMap<String, String>>();
        }

        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("rstudentid", stuId);
        hm.put("rstudentname", stuName);
        // HashMap equality compares entries, so a pair with the same id and name is not added
        // twice. The same id with a different name would be added as a second entry.
        if (!selStudentsList.contains(hm)) {
            selStudentsList.add(hm);
        }


    }

    /**
     * 删除要预览作业的学生
     *
     * @param stuId
     */
    public void removeStudentsId(String stuId) {
        if (selStudentsList != null) {
            // The iterator's remove deletes every entry with this id while looping, which a plain
            // list.remove inside a for-each loop would break with ConcurrentModificationException.
            // stuId must not be null.
            Iterator<HashMap<String, String>> it = selStudentsList.iterator();
            while (it.hasNext()) {
                HashMap<String, String> hmTemp = it.next();
                String tempStr = hmTemp.get("rstudentid");
                if (stuId.equals(tempStr))
                    it.remove();
            }
        }
    }

    // 点击问题列表按钮显示弹出框
    public void showquestiondialog(int type, final Student studentBean) {
        // The int parameter hides the field of the same name and only picks the title. The praise
        // command sent from the dialog reads the field type, which clickCallBack set to the same
        // value just before.
        answerQuestionDialog = new AnswerQuestionDialog(getActivity());
        strings[0] = null;
        if (studentBean.getStudentName() != null) {
            strings[0] = studentBean.getStudentName();
        }
        strings[1] = "学生回答了问题!";

        SpannableString string = null;
        // Colours the whole name; SPAN_INCLUSIVE_EXCLUSIVE extends the colour to text inserted at
        // the start of the span but not to text inserted at its end.
        if (strings[0] != null) {
            string = new SpannableString(strings[0]);
            ForegroundColorSpan span = new ForegroundColorSpan(
                    Color.parseColor("#3dc2d5"));
            string.setSpan(
                    span,
                    0,
                    string.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With no name, the message is just the suffix text, uncoloured.
        if (string == null) {
            ssb.append("").append(strings[1]);
        } else {
            ssb.append(string).append(strings[1]);
        }

        // A type outside 1 to 4 leaves the title as the dialog built it.
        if (type == 1) {
            answerQuestionDialog.qutiontitle.setText("指定回答");
        }
        if (type == 2) {
            answerQuestionDialog.qutiontitle.setText("举手抢答");
        }
        if (type == 3) {
            answerQuestionDialog.qutiontitle.setText("随机回答");
        }
        if (type == 4) {
            answerQuestionDialog.qutiontitle.setText("主动提问");
        }

        answerQuestionDialog.studentanswer.setText(ssb);
        // Confirming dismisses both the dialog and the student list, then sends
        // CMD_TYPE_TEACHERPRISE for the student and type stored by the last tap, with a fixed
        // rscore of 100.
        answerQuestionDialog.startrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (answerQuestionDialog != null) {
                    answerQuestionDialog.dismiss();
                }
                if (simpleStudentListView != null) {
                    simpleStudentListView.dismiss();
                }
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISE, null);

            }
        });

    }

    /**
     * Filled by getStudent with the sorted StudentBean copies, so StudentBean must be a Student
     * subtype. These entries carry the in-memory multi-select flags.
     */
    List<Student> htStudents = new ArrayList<Student>();
    PinyinComparator pinyinComparator;
    List<StudentBean> mSortListall = new ArrayList<StudentBean>();
    public List<StudentGroup> usergroups = new ArrayList<StudentGroup>();
    /**
     * Maps each group label to its group. It is cleared and rebuilt by every sortStudent call.
     */
    Map<String, StudentGroup> mapletter = new HashMap<String, StudentGroup>();

    /**
     * Rebuilds the grouped list from the database. A DbException is only logged, leaving
     * htStudents empty and returning an empty list. Every student except id "all" is keyed by
     * group name, or by a fixed label when the name is null, while grouping is on; otherwise the
     * key is the uppercased first pinyin letter of the name. For example, two names whose first
     * letter is L share one group, "L". Each student id must be non-null or equals throws.
     */
    public List<StudentGroup> sortStudent() {
        usergroups.clear();
        mapletter.clear();
        htStudents.clear();
        try {
            getStudent();
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (Student stubean : htStudents) {
            if (stubean.getStudentId().equals("all")) {
                continue;
            } else {
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                String letter;
                if (pisgroup !=null && pisgroup.equals("1")){
                    if (stubean.getGroupname() == null) {
                        letter = "未分组";
                    } else {
                        letter = stubean.getGroupname();
                    }
                }else{
                     letter = PinYinCompat.getFirstLetter(stubean
                            .getStudentName()).toUpperCase();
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

        // HashMap iteration order is not defined, so the sort below is what fixes the order of the
        // groups.
        for (Map.Entry<String, StudentGroup> entry : mapletter.entrySet()) {
            usergroups.add(entry.getValue());
        }
        // The empty braces make an anonymous subclass that behaves exactly like UserComparator.
        // Labels are compared by UTF-16 code units, so ASCII letters sort before Chinese labels
        // such as the fixed no-group label.
        Collections.sort(usergroups, new UserComparator() {
        });
        return usergroups;
    }

    int groupnum;

    @Override
    public void sendGroupnum(int type, int num) {
        groupnum = num;
        switch (type) {
            case YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP:
                onSendCMDListener.onSendCMD(
                        YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP, null);
                break;
        }

    }

    Groupprise groupprise;
    GrouppriseAdapter grouppriseAdapter;

    /**
     * Selecting a group adds all its members to prisestudent and its key to groupnamelist;
     * deselecting removes them. Members are added only if not all are already present, and removed
     * only if all are. Both lists are rebuilt each time the dialog opens, from the groups already
     * marked selected.
     */
    public void showgrouppriseview(final List<StudentGroup> usergroups) {
        // Opens a fresh dialog, and the two lists are reset here so that nothing picked in an
        // earlier dialog carries over.
        groupprise = new Groupprise(getActivity());
        prisestudent = new ArrayList<Student>();
        groupnamelist = new ArrayList<String>();
        if (usergroups != null) {
            for (StudentGroup group : usergroups) {
                if (group != null && group.isSelectallgroup()) {
                    prisestudent.addAll(group.getUsers());
                    groupnamelist.add(group.getLetter());
                }
            }
        }
        grouppriseAdapter = new GrouppriseAdapter(context, usergroups);
        groupprise.bbt_independetopgridview.setAdapter(grouppriseAdapter);
        groupprise.bbt_independetopgridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (usergroups.get(position) != null) {
                            if (usergroups.get(position).isSelectallgroup()) {
                                usergroups.get(position).setSelectallgroup(
                                        false);
                                // containsAll and removeAll rely on Student equality, and the
                                // whole group is removed only when every member is present.
                                if (prisestudent.containsAll(usergroups
                                        .get(position).getUsers())) {
                                    prisestudent.removeAll(usergroups.get(
                                            position).getUsers());
                                }
                                if (groupnamelist.contains(usergroups.get(
                                        position).getLetter())) {
                                    groupnamelist.remove(usergroups.get(position)
                                            .getLetter());
                                }
                            } else {
                                usergroups.get(position)
                                        .setSelectallgroup(true);
                                if (!prisestudent.containsAll(usergroups
                                        .get(position).getUsers())) {
                                    prisestudent.addAll(usergroups
                                            .get(position).getUsers());
                                }

                                if (!groupnamelist.contains(usergroups.get(
                                        position).getLetter())) {
                                    groupnamelist.add(usergroups.get(position)
                                            .getLetter());
                                }

                            }
                            // Reloads the adapter with the changed selection flags so the tapped
                            // cell shows its new state.
                            grouppriseAdapter.reload(usergroups);
                        }

                    }
                });
        groupprise.sureprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the selected group names with "、", for example ["A", "B", "C"] gives
                // "A、B、C"; with nothing selected the name string is empty while the praise still
                // goes to superFragemnt.
                StringBuffer groupnamebuffer = new StringBuffer();
                for (int i = 0; i < groupnamelist.size(); i++) {
                    if (i == 0) {
                        groupnamebuffer.append(groupnamelist.get(i));
                    } else {
                        groupnamebuffer.append("、" + groupnamelist.get(i));
                    }
                }
                superFragemnt.priseallgroup(prisestudent,
                        groupnamebuffer.toString());
            }
        });
    }

    List<Student> prisestudent = new ArrayList<Student>();
    List<String> groupnamelist = new ArrayList<String>();
    /**
     * Kept for the final-grouping payload, which sends it as rgroupinfo.
     */
    List<HashMap> rgroupinfo;

    @Override
    public void completepacket(List<HashMap> rgroupinfo) {
        this.rgroupinfo = rgroupinfo;
        this.groupinfo = rgroupinfo;
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA,
                null); // 同步分组状态

        onSendCMDListener.onSendCMD(
                YJSCommandType.CMD_TYPE_TEACHER_FINAL_GROUPING,
                null);
        superFragemnt.refreshstudentlistdata();
    }
    //同屏控制长按事件
    int type,rstatus;
    @Override
    public void menueonlongclickdown(int onClickState) {
           // rstatus is set before the send so the long-click payload says whether this is a press
           // or a release.
           rstatus=1;
        // States 0 to 3 map to codes 2, 3, 1, 4. Any other state leaves remotetype at its last
        // value.
        switch (onClickState) {
            case 0:
                remotetype=2;
                break;
            case 1:
                remotetype=3;
                break;
            case 2:
                remotetype=1;
                break;
            case 3:
                remotetype=4;
                break;
        }
        // A negative state sends nothing; any state of 0 or more sends, including one outside the
        // switch.
        if(onClickState>=0){
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK,null);
        }
    }

    @Override
    public void menuonlongclickup(int onClickState) {
        // Same mapping and send rule as the press handler, with rstatus 0 for release.
        rstatus=0;
        switch (onClickState) {
            case 0:
                remotetype=2;
                break;
            case 1:
                remotetype=3;
                break;
            case 2:
                remotetype=1;
                break;
            case 3:
                remotetype=4;
                break;
        }
        if(onClickState>=0){
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK,null);
        }
    }

    /**
     * Orders groups by their labels with String.compareTo and treats a null label as equal to any
     * other. Both arguments must be StudentGroup instances or the casts throw.
     */
    class UserComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            StudentGroup map1 = (StudentGroup) lhs;
            StudentGroup map2 = (StudentGroup) rhs;

            if (map1.getLetter() != null && map2.getLetter() != null) {
                return map1.getLetter().compareTo(map2.getLetter());
            }
            return 0;
        }

    }
    public List<HashMap<String, String>> selStudentsList;// 预览作业的学生id、姓名列表
    ViewPageFragment superFragemnt;
    /**
     * Static, so one multi-select list is shared by every instance of this fragment and outlives
     * any single list view.
     */
    public static List<Student> selectlist = new ArrayList<Student>();

    // 批量表扬学生的接口
    @Override
    public void priseallstudentlist() {
        // With nobody selected only a toast appears. Otherwise the selected students are praised
        // with code 2 and the praise command is sent.
        if (selectlist != null) {
            if (selectlist.size() == 0) {
                ToastUtils.showToast(context, "请选择学生");
            } else {
                superFragemnt.teacherprisestudent(selectlist, 2);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT, null);
                // The list view's choose mode is switched off and selectlist is cleared only when
                // the list view exists; without it the selection is kept.
                if (simpleStudentListView != null
                        && simpleStudentListView.simpleStudentListAdapter != null) {
                    simpleStudentListView.listnerningchose.setTag(0);
                    simpleStudentListView.listnerningchose.setText("选择");
                    simpleStudentListView.backlayout.setVisibility(View.VISIBLE);
                    simpleStudentListView.allselectrelayout
                            .setVisibility(View.GONE);
                    simpleStudentListView.prise_textview
                            .setVisibility(View.GONE);

                    // The static ischosen flag is shared by all head-portrait grids, so resetting
                    // it leaves every grid out of choose mode.
                    SimpleHeadPortraitGridView.ischosen = false;
                    simpleStudentListView.allselectrelayout.setTag(0);
                    simpleStudentListView.selectandcellall.setText("全选");
                    selectlist.clear();
                    superFragemnt.refreshTheSimplesecondstudentlist();
                    superFragemnt.refreshstudentlistdata();
                }
            }
        }

    }

    // 选择全部学生
    @Override
    public void seleallstudent(boolean isall) {
        // Sets or clears every student's multi-select flag and keeps selectlist in step without
        // duplicates. With no students loaded nothing happens. The refresh needs
        // simpleStudentListView, so this is meant to be called only while a list has been built.
        if (htStudents != null && htStudents.size() > 0) {
            for (Student student : htStudents) {
                if (isall) {
                    student.setIsmultiselected(true);
                    if (!selectlist.contains(student))
                        selectlist.add(student);
                } else {
                    student.setIsmultiselected(false);
                    if (selectlist.contains(student))
                        selectlist.remove(student);
                }
            }
            simpleStudentListView.simpleStudentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 读取本地学生列表
     *
     * @return
     * @throws com.lidroid.xutils.exception.DbException
     */
    public List<Student> getStudent() throws DbException {
        // Reads every Student row and copies it into a StudentBean with a sort key and the commit,
        // cut-screen and preview flags set to false, sorts the copies with PinyinComparator, and
        // replaces htStudents with them. Returns null when findAll yields null. An empty result
        // leaves htStudents as the caller left it.
        DbUtils db = DbUtilCompat.getDbUtils();
        List<Student> dbStudents = db.findAll(Selector.from(Student.class));
        mSortListall.clear();
        if (dbStudents != null) {
            for (Student dbStudent : dbStudents) {
                String sortString;
                // The sort key follows the same rule as sortStudent: group name, or the fixed
                // label, while grouping is on, and otherwise the first pinyin letter.
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                if(pisgroup != null && pisgroup.equals("1")){
                      String group = dbStudent.getGroupname();
                    if(group == null){
                        sortString = "未分组";
                    }else{
                        sortString = dbStudent.getGroupname();
                    }

                }else{
                    sortString = PinYinCompat.getFirstLetter(dbStudent
                            .getStudentName()).toUpperCase();
                }

                StudentBean studentbean = new StudentBean();
                studentbean.setSortLetters(sortString);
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
            // Created lazily on the first read and reused for later ones.
            if (pinyinComparator == null) {
                pinyinComparator = new PinyinComparator();
            }
            if (mSortListall != null && mSortListall.size() > 0)
                Collections.sort(mSortListall, pinyinComparator);
            if (!(mSortListall.size() == 0)) {
                htStudents.clear(); // 排序后需要重新更新数组
                for (StudentBean stub : mSortListall) {
                    htStudents.add(stub);
                }
            }
            return htStudents;
        }
        return null;
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_TEACHERPRISE:
                if (dataBean.getRet() == 1) {
                    ToastUtils.showToast(getActivity(), "表扬成功");
                    int errcode = dataBean.getPbserrcode();
                    if (errcode == 0) {
                        superFragemnt.refreshstudentlistprise(studentid);
                    }
                } else if (dataBean.getRet() == 0) {
                    int errcode = dataBean.getPbserrcode();
                    if (errcode == 1) {
                        String msg = dataBean.getPbserrmsg();
                        ToastUtils.showToast(getActivity(), msg);
                    }
                }
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // Returns null for every command type.
        return null;
    }

    String studentid;

    @Override
    public void setSendDataHashMap(Object obj, int cmdType,
                                   HashMap<String, Object> sendHashMap) {
        // Fills the outgoing map from fields set before each send. Commands not listed leave the
        // map unchanged.
        List<HashMap<String, String>> lists;
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_TEACHER_WORK_EXAMINES:
                // The preview payload is added only when the static classversion is "0".
                if (ViewPageFragment.classversion != null && ViewPageFragment.classversion.equals("0")) {
                    lists = getSelStudentsList();
                    sendHashMap.put("rstudents", lists);
                    String workid = LiteEdu.tableCache.readString("traceclassworkid");
                    sendHashMap.put("rworkid", workid);
                    String roomclassid = LiteEdu.tableCache.readString("roomclassid");
                    sendHashMap.put("rroomclassid", roomclassid);
                    // Function type 3 sends rver "1" and any other type sends "2", matching the
                    // work activity picked in onClick.
                    if (UserType.getInstance().getUserFunctionType(0) == 3) {
                        sendHashMap.put("rver", "1");
                    } else {
                        sendHashMap.put("rver", "2");
                    }
                }
                break;
            case YJSCommandType.CMD_TYPE_TEACHERQUESTION:
                sendHashMap.put("rtype", type);
                sendHashMap.put("rstudentid", studentid);
                break;
            case YJSCommandType.CMD_TYPE_TEACHERPRISE :
                sendHashMap.put("rtype", type);
                sendHashMap.put("rstudentid", studentid);
                sendHashMap.put("rscore", 100);
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_SELFCHOSE_GROUP:
                sendHashMap.put("rgroupcount", groupnum);// 分组数量
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_FINAL_GROUPING:
                sendHashMap.put("rgroupinfo", rgroupinfo);// 分组信息
                break;
            case YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA:
                String pisgroup = LiteEdu.tableCache.readString("pisgroup");
                // With no cached value the state is left out. A value that is not integer text
                // makes parseInt throw NumberFormatException.
                if(pisgroup != null){
                    sendHashMap.put("rstate",Integer.parseInt(pisgroup)); //0代表解散，1代表正常分组，正常状态
                }
                break;
            case YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROL:
                sendHashMap.put("rtype", remotetype);
                break;
            case YJSCommandType.CMD_TYPE_TEACHERREMOTECONTROLONLONGCLICK:
                sendHashMap.put("rtype", remotetype);
                sendHashMap.put("rstatus", rstatus);
                break;
        }

    }
    /**
     * Holds the same grouping list as rgroupinfo, exposed publicly.
     */
    public List<HashMap> groupinfo;

    GroupView groupView;

    /**
     * Opens the grouping dialog. The cached "groupSize" must be present, since it is compared
     * without a null check. A size other than "0" shows the existing-groups layout with the count,
     * and "0" shows the prompt to create groups.
     */
    public void showgroupview() {
        groupView = new GroupView(getActivity());
        groupView.cencel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                groupView.dismiss();
            }
        });
        String groupnum = LiteEdu.tableCache.readString("groupSize");
        if (!groupnum.equals("0")) {
            groupView.finshclasslayouone.setVisibility(View.GONE);
            groupView.student_name.setText("当前已有" + groupnum + "个小组");
            groupView.finshclasslayouttwo.setVisibility(View.VISIBLE);
        } else {
            groupView.finshclasslayouone.setVisibility(View.VISIBLE);
            groupView.student_name.setText("是否分组?");
            groupView.finshclasslayouttwo.setVisibility(View.GONE);
        }

        // Both confirm and modify open GroupingFragment with this fragment as its callback; modify
        // also resends the current group state.
        groupView.sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupingFragment mGroupingFragment = new GroupingFragment(
                        getActivity(), true);
                mGroupingFragment.setonGroupIngCalback(SimpleTeacher_mainFrangment.this);
                mGroupingFragment.show();
                groupView.dismiss();
            }
        });
        groupView.modifygroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupingFragment mGroupingFragment = new GroupingFragment(
                        getActivity(), true);
                mGroupingFragment.setonGroupIngCalback(SimpleTeacher_mainFrangment.this);
                mGroupingFragment.show();
                groupView.dismiss();
                onSendCMDListener.onSendCMD(
                        YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA, null);
            }
        });
        groupView.closegroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both cache values are reset before the send so that the group-state payload
                // reports rstate 0; superFragemnt then dissolves the groups on its side.
                LiteEdu.tableCache.saveString("pisgroup","0");
                LiteEdu.tableCache.saveString("groupSize", "0");
                onSendCMDListener.onSendCMD(
                        YJSCommandType.CMD_TYPE_TEACHER_GROUP_STATA, null);
                superFragemnt.dissolutiongroup();
                groupView.dismiss();
            }
        });

    }

}
