/*
 * Drives the teacher's classroom toolbar: each button either flips a toggle kept in its view tag
 * or opens a dialog, and most actions end by calling onSendCMDListener.onSendCMD with a command
 * type. For each command type, setSendDataHashMap packs parameters from fields that the click
 * handlers set just before that call. The screen-lock state is kept in the "lockall" cache entry
 * and in each Student row, while sign-in, scoring, ranking and random-pick state live in fields.
 * processBaseNetWorkData takes the matching responses and updates the open dialogs or shows new
 * ones.
 */
package com.calvetro.traceclass.fragment.answermachinefragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welridex.core.eduroom.LiteEdu;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.RankingAdapter;
import com.calvetro.traceclass.adapter.SimpleStudentListAdapter;
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.AnswerMachineSinginInView;
import com.calvetro.traceclass.view.GetScoreFromeservice_MachineView;
import com.calvetro.traceclass.view.ImageTextButton;
import com.calvetro.traceclass.view.MachineStudentListView;
import com.calvetro.traceclass.view.RakingStyleView;
import com.calvetro.traceclass.view.RandomScucessView;
import com.calvetro.traceclass.view.RandomSelectDialog;
import com.calvetro.traceclass.view.Score_MachineView;
import com.calvetro.traceclass.view.ViestoanswerfirstDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教师端工具栏区域
 */

public class Answermachine_teacherToolsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The toggle buttons keep their on/off state in their view tag, 0 for off and 1 for on, and
     * the handlers and setSendDataHashMap read it back with an int cast; toolssp is the exception,
     * because its state comes from the "lockall" cache entry.
     */
    ImageTextButton toolssp, toolslm, toolsjgd, btn_answer, ranking, oldchaina, baiduwenku, cass, score_btn, singin_btn, chineseculturalrelics;
    View mview = null;
    ViewPageFragment superFragemnt;
    MachineStudentListView machineStudentListView;
    /**
     * Records which web-resource button was clicked last: 0 for oldchaina, 1 for baiduwenku, 2 for
     * cass and 3 for chineseculturalrelics. It stays -1 until one is clicked, and in that state
     * setSendDataHashMap puts nothing for the resource command.
     */
    int outclasstype = -1;
    /**
     * Sign-in state sent as "rstate": 1 while the sign-in view is open, and 0 after its back area
     * is tapped.
     */
    int startSinginstata = 0;
    /**
     * The student list shown by the sign-in view; it is replaced by a fresh query each time a
     * sign-in response arrives.
     */
    List<Student> singinstudentList = null;
    /**
     * The student chosen in the picker, sent as "rstudentid"; scoresdata below is 1 while the
     * score view is open and 0 after it closes.
     */
    private Student scorestudent;
    private int scoresdata = 0;
    private AnswerMachineSinginInView answerMachineSinginInView;
    ViestoanswerfirstDialog viestoanswerfirstDialog;
    /**
     * Backing list of the ranking adapter. getrankingdata clears and refills this same instance,
     * so the adapter and the item-click handler work on the same objects.
     */
    List<ActionBean> rankinglistdata = new ArrayList<ActionBean>();
    /**
     * Holds the ActionBean rows read from the database; it is reassigned to each query result.
     */
    List<ActionBean> dbexamdata = new ArrayList<ActionBean>();

    /**
     * The stored context is used by the tablet check in onCreateView.
     */
    public Answermachine_teacherToolsFragment(Context context) {
        this.context = context;
    }

    //排行
    int rtype;
    /**
     * Set only when the selected entry has rtype 3, so selecting the group or praise entry leaves
     * the previous id in place; rtype above is 1 for group, 2 for praise and 3 for any database
     * entry.
     */
    String rtaskid;
    /**
     * 1 when a ranking entry is selected, 0 when it is deselected or the ranking dialog is closed.
     */
    int rstate;

    /**
     * The parent pager fragment supplies the sorted students and runs the answer-first, praise and
     * refresh actions. Those paths call it without a null check, so it must be set first.
     */
    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so later calls return the same view and the button
        // tags keep their toggle state.
        if (mview == null) {
            // Tablets get a separate layout; both layouts must contain every id looked up below.
            if (CommonTool.isTablet(context)) {
                mview = inflater.inflate(R.layout.machineteachertoolsfragmentlayout_pad, null);
            } else {
                mview = inflater.inflate(R.layout.machineteachertoolsfragmentlayout, null);
            }
            //锁屏
            toolssp = (ImageTextButton) mview.findViewById(R.id.toolssp);
            //拉幕
            toolslm = (ImageTextButton) mview.findViewById(R.id.toolslm);
            //聚光灯
            toolsjgd = (ImageTextButton) mview.findViewById(R.id.toolsjgd);
            //抢答
            btn_answer = (ImageTextButton) mview.findViewById(R.id.btn_answer);
            //排行
            ranking = (ImageTextButton) mview.findViewById(R.id.ranking);
            //古诗词
            oldchaina = (ImageTextButton) mview.findViewById(R.id.oldchaina);
            //百度教育
            baiduwenku = (ImageTextButton) mview.findViewById(R.id.baiduwenku);
            //期刊
            cass = (ImageTextButton) mview.findViewById(R.id.cass);
            //评分
            score_btn = (ImageTextButton) mview.findViewById(R.id.score_btn);
            score_btn.setTag(0);
            score_btn.setImgResource(R.drawable.scorebgm);
            score_btn.setText("评分");
            //签到
            singin_btn = (ImageTextButton) mview.findViewById(R.id.singin_btn);
            singin_btn.setTag(0);
            singin_btn.setImgResource(R.drawable.signinbgm);
            singin_btn.setText("签到");
            //中华文物
            chineseculturalrelics = (ImageTextButton) mview.findViewById(R.id.chineseculturalrelics);
            // toolssp gets no tag, because its lock state is derived from the cache on each click
            // and redrawn by updataui.
            toolssp.setImgResource(R.drawable.toolsspbg);
            toolssp.setText("锁屏");
            btn_answer.setTag(0);
            btn_answer.setImgResource(R.drawable.toolsgdbg);
            btn_answer.setText("抢答");
            ranking.setTag(0);
            ranking.setImgResource(R.drawable.toolsphbg);
            ranking.setText("排行");
            toolslm.setTag(0);
            toolslm.setImgResource(R.drawable.toolslmbg);
            toolslm.setText("拉幕");
            toolsjgd.setTag(0);
            toolsjgd.setImgResource(R.drawable.toolsjgdbg);
            toolsjgd.setText("聚光灯");
            oldchaina.setTag(0);
            oldchaina.setImgResource(R.drawable.toolspoem);
            oldchaina.setText("古诗文网");
            baiduwenku.setTag(0);
            baiduwenku.setImgResource(R.drawable.tools_baiduwenku);
            baiduwenku.setText("百度教育");
            cass.setTag(0);
            cass.setImgResource(R.drawable.tools_cass);
            cass.setText("期刊检索");
            chineseculturalrelics.setTag(0);
            chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimg);
            chineseculturalrelics.setText("中华文物");
            // Every button routes to onClick, which dispatches on the view id.
            toolssp.setOnClickListener(this);
            toolslm.setOnClickListener(this);
            toolsjgd.setOnClickListener(this);
            btn_answer.setOnClickListener(this);
            ranking.setOnClickListener(this);
            oldchaina.setOnClickListener(this);
            baiduwenku.setOnClickListener(this);
            cass.setOnClickListener(this);
            score_btn.setOnClickListener(this);
            singin_btn.setOnClickListener(this);
            chineseculturalrelics.setOnClickListener(this);
        }
        return mview;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.toolssp) {
            int tag = -1;
            // The cached value picks the action. Null or "0" gives tag 0 (lock), "1" gives tag 1
            // (unlock), and any other value leaves tag at -1, so neither case below runs.
            if (LiteEdu.tableCache.readString("lockall") != null && !LiteEdu.tableCache.readString("lockall").equals("0")) {
                if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("1")) {
                    tag = 1;
                }
            } else {
                tag = 0;
            }
            // All student rows are read before the switch, so each row's lock flag can be updated
            // one at a time.
            DbUtils db = DbUtilCompat.getDbUtils();
            List<Student> dbStudents = null;
            try {
                dbStudents = db.findAll(Selector.from(Student.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
            switch (tag) {
                case 0:
                    //点击锁屏
                    LiteEdu.tableCache.saveString("lockall", "1");
                    toolssp.setImgResource(R.drawable.toolsspbgpress);
                    toolssp.setText("解锁");
                    if (dbStudents != null) {
                        for (Student student : dbStudents) {

                            try {
                                // Each failure is caught per student, so one failing row does not
                                // stop the loop.
                                updataClockState(student.getStudentId(), true);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // The broadcast goes out once, after every row is updated, and only when
                        // the query returned a list.
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOCK_SCREEN_ALL, null);
                    }
                    break;
                case 1:
                    //点击解锁

                    LiteEdu.tableCache.saveString("lockall", "0");
                    toolssp.setImgResource(R.drawable.toolsspbg);
                    toolssp.setText("锁屏");
                    if (dbStudents != null) {
                        for (Student student : dbStudents) {
                            try {

                                updataClockState(student.getStudentId(), false);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
                    }
                    break;
            }
        } else if (i == R.id.score_btn) {
            // Opens the student picker for scoring, passing this button's id through to the list
            // view.
            showmachinestudentlistview(R.id.score_btn);
        } else if (i == R.id.singin_btn) {
            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                // A fresh query ensures the sign-in view starts from the current sign-in flags.
                singinstudentList = db.findAll(Selector.from(Student.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
            answerMachineSinginInView = new AnswerMachineSinginInView(getActivity(), singinstudentList);
            // Set before the send, so setSendDataHashMap packs "rstate" 1. The back handler sets 0
            // and sends the same command type, which means one command type carries both start and
            // stop.
            startSinginstata = 1;
            onSendCMDListener.onSendCMD(YJSCommandType.CMDTYPE_MASHINE_TEACHERSTARTESIGININ, null);
            answerMachineSinginInView.backlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    answerMachineSinginInView.dismiss();
                    startSinginstata = 0;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMDTYPE_MASHINE_TEACHERSTARTESIGININ, null);
                }
            });
        } else if (i == R.id.toolslm) {
            // Curtain and spotlight exclude each other: opening one resets the other's tag and
            // image. CMD_TYPE_TEACHER_MOUSE is sent both on open and on close, and opening follows
            // it with CMD_TYPE_TEACHER_CURTAIN.
            int tag = (int) toolslm.getTag();
            switch (tag) {
                case 0:
                    //拉幕已经打开
                    toolslm.setTag(1);
                    toolslm.setImgResource(R.drawable.toolslmbgpress);

                    toolsjgd.setTag(0);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CURTAIN, null);
                    break;
                case 1:
                    //拉幕已关闭
                    toolslm.setTag(0);
                    toolslm.setImgResource(R.drawable.toolslmbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    break;

                default:
                    break;
            }
        } else if (i == R.id.toolsjgd) {
            // Same pattern as the curtain: opening resets the curtain and sends
            // CMD_TYPE_TEACHER_FOCUS after the mouse command, and closing sends only the mouse
            // command.
            int tag = (int) toolsjgd.getTag();
            switch (tag) {
                case 0:
                    //聚光灯已经打开
                    toolsjgd.setTag(1);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbgpress);
                    toolslm.setTag(0);
                    toolslm.setImgResource(R.drawable.toolslmbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_FOCUS, null);
                    break;
                case 1:
                    //聚光灯已关闭
                    toolsjgd.setTag(0);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    break;

                default:
                    break;
            }
        } else if (i == R.id.btn_answer) {
            // Shows a confirmation dialog first; the answer-first round starts only from its allow
            // button.
            openviestoanswerfirst();
        } else if (i == R.id.randomselect) {
            // Tag 0 opens the random-pick dialog in its start state.
            OpenRandomSelectDialog(0);
        } else if (i == R.id.oldchaina) {
            // The four web-resource buttons exclude each other. Opening one sets its tag to 1 and
            // resets the other three to 0 with their normal images, while closing only resets
            // itself.
            int tag = (int) oldchaina.getTag();
            outclasstype = 0;
            switch (tag) {
                case 0:
                    //古诗词已打开
                    oldchaina.setTag(1);
                    oldchaina.setImgResource(R.drawable.toolspoempress);
                    baiduwenku.setTag(0);
                    baiduwenku.setImgResource(R.drawable.tools_baiduwenku);
                    cass.setTag(0);
                    cass.setImgResource(R.drawable.tools_cass);
                    chineseculturalrelics.setTag(0);
                    chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimg);
                    break;
                case 1:
                    //古诗词已关闭
                    oldchaina.setTag(0);
                    oldchaina.setImgResource(R.drawable.toolspoem);

                    break;
            }
            // Both commands are sent whether the button was opened or closed. setSendDataHashMap
            // then reads outclasstype and this button's new tag, so "rstate" is 1 after opening
            // and 0 after closing.
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        } else if (i == R.id.baiduwenku) {
            int tag = (int) baiduwenku.getTag();
            // Same pattern as oldchaina, with index 1.
            outclasstype = 1;
            switch (tag) {
                case 0:
                    //百度教育已打开
                    baiduwenku.setTag(1);
                    baiduwenku.setImgResource(R.drawable.tools_baiduwenkupress);
                    oldchaina.setTag(0);
                    oldchaina.setImgResource(R.drawable.toolspoem);
                    cass.setTag(0);
                    cass.setImgResource(R.drawable.tools_cass);
                    chineseculturalrelics.setTag(0);
                    chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimg);
                    break;
                case 1:
                    //百度教育已关闭
                    baiduwenku.setTag(0);
                    baiduwenku.setImgResource(R.drawable.tools_baiduwenku);
                    break;
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        } else if (i == R.id.cass) {
            int tag = (int) cass.getTag();
            // Same pattern as oldchaina, with index 2.
            outclasstype = 2;
            switch (tag) {
                case 0:
                    //期刊已打开
                    cass.setTag(1);
                    cass.setImgResource(R.drawable.tools_casspress);
                    oldchaina.setTag(0);
                    oldchaina.setImgResource(R.drawable.toolspoem);
                    baiduwenku.setTag(0);
                    baiduwenku.setImgResource(R.drawable.tools_baiduwenku);
                    chineseculturalrelics.setTag(0);
                    chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimg);
                    break;
                case 1:
                    //期刊已关闭
                    cass.setTag(0);
                    cass.setImgResource(R.drawable.tools_cass);
                    break;
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        } else if (i == R.id.chineseculturalrelics) {
            int tag = (int) chineseculturalrelics.getTag();
            // Same pattern as oldchaina, with index 3.
            outclasstype = 3;
            switch (tag) {
                case 0:
                    //中华文物已打开
                    chineseculturalrelics.setTag(1);
                    chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimgpress);
                    oldchaina.setTag(0);
                    oldchaina.setImgResource(R.drawable.toolspoem);
                    baiduwenku.setTag(0);
                    baiduwenku.setImgResource(R.drawable.tools_baiduwenku);
                    cass.setTag(0);
                    cass.setImgResource(R.drawable.tools_cass);
                    break;
                case 1:
                    //中华文物已关闭
                    chineseculturalrelics.setTag(0);
                    chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimg);
                    break;
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        }else if (i == R.id.ranking) {
                // The list is refilled before the adapter is built, so the dialog shows the group
                // entry (when enabled), then the praise entry, then the finished database entries.
                getrankingdata();
                final RakingStyleView rakingStyleView=new RakingStyleView(getActivity());
                final RankingAdapter rankingAdapter = new RankingAdapter(getActivity(), rankinglistdata);
                rakingStyleView.rankinglist.setAdapter(rankingAdapter);
                // Tapping toggles the tapped entry and clears every other one. For example,
                // tapping a selected entry sets rstate 0, and tapping an unselected one sets
                // rstate 1 and leaves only that entry selected.
                rakingStyleView.rankinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ActionBean actionBean = rankinglistdata.get(position);
                        if (actionBean.isselect()) {
                            actionBean.setIsselect(false);
                            rstate = 0;
                        } else {
                            actionBean.setIsselect(true);
                            rstate = 1;
                        }
                        //重新设置其他未选中状态
                        for (ActionBean _actionBean : rankinglistdata) {
                            // Other entries are matched by task id, so the built-in ids must
                            // differ from each other and from database ids, or an entry sharing
                            // the id would stay selected.
                            if (!_actionBean.getActionTaskid().equals(actionBean.getActionTaskid())) {
                                _actionBean.setIsselect(false);
                            }
                        }
                        rankingAdapter.reloda(rankinglistdata);
                        // The package type maps to rtype: "group" gives 1, "prise" gives 2, and
                        // anything else gives 3 and also records the task id.
                        if (actionBean.getPpackagetype().equals("group")) {
                            rtype = 1;
                        } else if (actionBean.getPpackagetype().equals("prise")) {
                            rtype = 2;
                        } else {
                            rtype = 3;
                            rtaskid = actionBean.getActionTaskid();
                        }
                        // Sent after rstate, rtype and rtaskid are set, because setSendDataHashMap
                        // packs all three.
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_RANKING, null);
                    }
                });
                rakingStyleView.closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing sends rstate 0 together with the last rtype and rtaskid, and
                        // only then dismisses the dialog.
                        rstate = 0;
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_RANKING, null);
                        rakingStyleView.dismiss();
                    }
                });
            }
        }
        /**
         * Rebuilds the ranking entries in place and returns the same list instance. For example,
         * with "pisgroup" set to "1" and three database rows in states 2, 2 and 1, the result
         * holds group, praise and the two state-2 rows, four entries in all.
         */
        public List<ActionBean> getrankingdata () {
            if (rankinglistdata != null) {
                rankinglistdata.clear();
            }
            if (dbexamdata != null) {
                dbexamdata.clear();
            }
            // The group entry is added only when the cached value is exactly "1"; null or any
            // other value skips it.
            if (LiteEdu.tableCache.readString("pisgroup") != null && LiteEdu.tableCache.readString("pisgroup").equals("1")) {
                ActionBean groupaction = new ActionBean();
                groupaction.setPpackagetype("group");
                groupaction.setActionTaskid("123");
                rankinglistdata.add(groupaction);
            }
            // The praise entry is always present, with a fixed task id kept distinct from the
            // group entry's.
            ActionBean priseaction = new ActionBean();
            priseaction.setPpackagetype("prise");
            priseaction.setActionTaskid("456");
            rankinglistdata.add(priseaction);

            DbUtils db = DbUtilCompat.getDbUtils();
            try {
                dbexamdata = db.findAll(Selector.from(ActionBean.class));
                if (dbexamdata != null) {
                    for (ActionBean actionBean : dbexamdata) {
                        if (actionBean.getState() == 2) {
                            // contains relies on ActionBean.equals, so how duplicates are detected
                            // depends on that method.
                            if (!rankinglistdata.contains(actionBean)) {
                                rankinglistdata.add(actionBean);
                            }
                        }
                    }
                }
            } catch (DbException e) {
                // If the query fails, the list keeps only the built-in entries.
                e.printStackTrace();
            }
            return rankinglistdata;
        }
        /**
         * Builds the student picker from the parent's sorted students. A tap on a student opens a
         * score view for that student, and both opening and closing the score view send
         * CMDTYPE_MASHINESCORE.
         */
        public void showmachinestudentlistview ( int id){
            machineStudentListView = new MachineStudentListView(getActivity(), superFragemnt.getsortstudent(), id);
            machineStudentListView.simpleStudentListAdapter.setclickcallback(new SimpleStudentListAdapter.Onclick_Callback() {
                @Override
                public void clickCallBack(int position, Student studentBean) {
                    // Both fields are set before the send, because setSendDataHashMap reads them
                    // for "rstudentid" and "rstate".
                    scorestudent = studentBean;
                    scoresdata = 1;
                    final Score_MachineView score_machineView = new Score_MachineView(getActivity());
                    score_machineView.scoretextview.setText(studentBean.getStudentName());
                    onSendCMDListener.onSendCMD(YJSCommandType.CMDTYPE_MASHINESCORE, null);
                    score_machineView.closebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            score_machineView.dismiss();
                            // Closing resets the state to 0 and resends, so the same command type
                            // both starts and stops scoring for that student.
                            scoresdata = 0;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMDTYPE_MASHINESCORE, null);
                        }
                    });
                }

                // Multi-select taps are ignored here.
                @Override
                public void muiticlickcallback(Student studentBean) {

                }
            });
            machineStudentListView.backlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back area dismisses only the picker; a score view opened from it has its
                    // own close button.
                    machineStudentListView.dismiss();
                }
            });
        }

        @Override
        public void processBaseNetWorkData (NetWorkDataBean dataBean,byte[] data){
            switch (dataBean.getPid()) {
                case YJSCommandType.CMDTYPE_MASHINE_TEACHERGETSINGINFROMESTUDENT:
                    //签到
                    if (dataBean.getRet() == 1) {
                        // A student reported as signed in is looked up by id, then flagged with
                        // issingin set to true.
                        String pstudent = (String) dataBean.getParams().get("pstudentid");
                        DbUtils db = DbUtilCompat.getDbUtils();
                        try {
                            Student student = db.findFirst(Selector.from(Student.class).where("studentId", "=", pstudent));
                            student.setIssingin(true);
                            // Only the "singin" column is written, so the row's other columns stay
                            // as stored.
                            db.update(student, WhereBuilder.b("studentId", "=", pstudent)
                                    , "singin");
                            // The whole table is re-read, so the view shows every student's
                            // current flag and not just the changed one.
                            List<Student> newdata = db.findAll(Selector.from(Student.class));
                            singinstudentList = newdata;
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // The adapter belongs to the view made in the sign-in click branch, so
                        // this code relies on the sign-in button having been pressed first.
                        answerMachineSinginInView.answerMachineSinginAdapter.reloadstudent(singinstudentList);
                        answerMachineSinginInView.answerMachineSinginAdapter.notifyDataSetChanged();
                    }
                    break;
                case YJSCommandType.CMD_TYPE_STUDENT_ACRTON:
                    //选人结果

                    if (dataBean.getRet() == 1) {
                        // The random-pick result is used only when pbserrcode is 0 and ptype is 3;
                        // other ptype values fall through without action.
                        int pisok = dataBean.getPbserrcode();
                        if (pisok == 0) {
                            HashMap<String, Object> params = dataBean.getParams();
                            int pscope = (int) params.get("ptype");
                            switch (pscope) {
                                case 3:
                                    final String studentid = (String) params.get("pstudentid");
                                    DbUtils dbUtils = DbUtilCompat.getDbUtils();
                                    try {
                                        // The result is stored in the studentBean field, because
                                        // the praise button in randomscuccessview reads it later.
                                        studentBean = dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", studentid));
                                        if (studentBean != null) {
                                            randomscuccessview(studentBean.getStudentName());
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }
                        }
                    }
                    break;
                case YJSCommandType.CMDTYPE_MASHINE_TEACHERGETSCOREFROMESERVICE:
                    //收到评分
                    if (dataBean.getRet() == 1) {
                        // The name and score strings are shown exactly as received, in a new view
                        // that only closes.
                        String s = (String) dataBean.getParams().get("pstudentid");
                        String studentname = (String) dataBean.getParams().get("pstudentname");
                        String pscore = (String) dataBean.getParams().get("pscore");
                        final GetScoreFromeservice_MachineView getScoreFromeservice_machineView = new GetScoreFromeservice_MachineView(getActivity());
                        getScoreFromeservice_machineView.score_studentname.setText(studentname);
                        getScoreFromeservice_machineView.getscore.setText(pscore);
                        getScoreFromeservice_machineView.closebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getScoreFromeservice_machineView.dismiss();
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public String getSendLoadingMsg ( int cmdType){
            return null;
        }

        @Override
        public void setSendDataHashMap (Object obj,int cmdType, HashMap < String, Object > sendHashMap){
            switch (cmdType) {
                case YJSCommandType.CMDTYPE_MASHINE_TEACHERSTARTESIGININ:
                    //签到状态
                    sendHashMap.put("rstate", startSinginstata);
                    break;
                case YJSCommandType.CMDTYPE_MASHINESCORE:
                    //点击评分个人发送cmd
                    sendHashMap.put("rstudentid", scorestudent.getStudentId());
                    sendHashMap.put("rstate", scoresdata);
                    break;
                case YJSCommandType.CMD_TYPE_TEACHER_RANKING:
                    sendHashMap.put("rstate", rstate);
                    sendHashMap.put("rtype", rtype);
                    // rtaskid may still be null when no database entry has been selected yet.
                    sendHashMap.put("rtaskid", rtaskid);
                    break;
                case YJSCommandType.CMD_TYPE_TEACHERNETPOMES:
                    //课堂资源
                    if (outclasstype == 0) {
                        //古诗词
                        sendHashMap.put("rstate", (int) oldchaina.getTag());
                        sendHashMap.put("rweburl", "http://www.gushiwen.com");
                    } else if (outclasstype == 1) {
                        //百度文库
                        sendHashMap.put("rstate", (int) baiduwenku.getTag());
                        sendHashMap.put("rweburl", "https://wenku.baidu.com/portal/browse/zoneedu");
                    } else if (outclasstype == 2) {
                        //期刊检索
                        sendHashMap.put("rstate", (int) cass.getTag());
                        sendHashMap.put("rweburl", "http://www.ncpssd.org/journal/index.aspx");
                    } else if (outclasstype == 3) {
                        //中华文物
                        sendHashMap.put("rstate", (int) chineseculturalrelics.getTag());
                        sendHashMap.put("rweburl", "http://model.4dage.com/4D.html?/from=groupmessage&isappinstalled=0");
                    }
                    break;
            }
        }

        /**
         * Sets one student's lock flag and writes only the "isLock" column. An unknown id does
         * nothing. Lookup errors propagate to the caller, which catches them per student, and
         * update errors are caught here.
         */
        public void updataClockState (String stuId,boolean isClock)throws DbException {
            DbUtils db = DbUtilCompat.getDbUtils();
            Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", stuId));
            if (stuent != null) {
                stuent.setLock(isClock);
                try {
                    db.update(stuent, WhereBuilder.b("studentId", "=", stuId)
                            , "isLock");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shows the answer-first confirmation. Allow dismisses the dialog before asking the parent
         * to start the round, and the close button just dismisses it.
         */
        public void openviestoanswerfirst () {
            viestoanswerfirstDialog = new ViestoanswerfirstDialog(getActivity());
            viestoanswerfirstDialog.allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viestoanswerfirstDialog.dismiss();
                    superFragemnt.startanserfirst();
                }
            });
            viestoanswerfirstDialog.closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viestoanswerfirstDialog.dismiss();
                }
            });
        }

        /**
         * Opens the random-pick dialog in the state given by tag: 0 shows "开始" and waits, and 1
         * shows "停止" for a round that is already running.
         */
        public void OpenRandomSelectDialog ( int tag){
            final RandomSelectDialog randomSelectDialog = new RandomSelectDialog(getActivity());
            if (randomSelectDialog.startrandom != null) {
                randomSelectDialog.startrandom.setTag(tag);
                if (tag == 0) {
                    randomSelectDialog.startrandom.setBackgroundResource(R.drawable.ellipse_cordsure);
                    randomSelectDialog.startrandom.setText("开始");
                } else {
                    randomSelectDialog.startrandom.setBackgroundResource(R.drawable.ellipse_cordsure_red);
                    randomSelectDialog.startrandom.setText("停止");
                }
                randomSelectDialog.startrandom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's tag is a two-state machine. At 0 it starts a pick and
                        // switches to "停止"; at 1 it sends the stop command and closes the dialog.
                        switch ((int) randomSelectDialog.startrandom.getTag()) {
                            case 0:
                                //开始选
                                randomSelectDialog.startrandom.setTag(1);
                                // The static mode on ViewPageFragment is set before the send, so
                                // the shared state is in place when the command goes out.
                                ViewPageFragment.askintimetype = 3;
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN, null);
                                randomSelectDialog.startrandom.setBackgroundResource(R.drawable.ellipse_cordsure_red);
                                randomSelectDialog.startrandom.setText("停止");
                                break;
                            case 1:
                                //停止选

                                randomSelectDialog.startrandom.setTag(0);
                                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_COLSE_ANSERSELECT, null);
                                randomSelectDialog.dismiss();
                                break;
                        }
                    }
                });
            }
            randomSelectDialog.closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing sends CMD_TYPE_TEACHER_CLOSE_PC_WINDOW whether or not a pick is
                    // running.
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                    randomSelectDialog.dismiss();
                }
            });
        }

        /**
         * The student from the last random-pick result, set in processBaseNetWorkData and read by
         * the praise button.
         */
        Student studentBean;

        /**
         * Shows the picked student's name with three actions: pick again, praise, or close.
         */
        public void randomscuccessview (String studentName){
            final RandomScucessView anserfirstScucessview = new RandomScucessView(getActivity(), studentName);
            anserfirstScucessview.againone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    anserfirstScucessview.dismiss();
                    // The dialog reopens in its stop state because a new pick starts right away
                    // with the same mode and command as the start button.
                    OpenRandomSelectDialog(1);
                    ViewPageFragment.askintimetype = 3;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN, null);
                }
            });
            anserfirstScucessview.prisehe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The praise acts on the studentBean field, meaning the last student reported
                    // by a random-pick result.
                    List<Student> studentlist = new ArrayList<>();
                    studentlist.add(studentBean);
                    superFragemnt.teacherprisestudent(studentlist, 1);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT, null);
                    // The parent's student list is refreshed after the praise command is sent; the
                    // result view stays open.
                    superFragemnt.refreshstudentlistdata();

                }
            });
            anserfirstScucessview.closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    anserfirstScucessview.dismiss();
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                }
            });

        }

        /**
         * Redraws the lock button from the cache: "0" shows the lock label, "1" shows the unlock
         * label, and null or any other value leaves the button unchanged.
         */
        public void updataui () {
            if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("0")) {
                toolssp.setImgResource(R.drawable.toolsspbg);
                toolssp.setText("锁屏");
            } else if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("1")) {
                toolssp.setImgResource(R.drawable.toolsspbgpress);
                toolssp.setText("解锁");
            }
        }

    }
