/*
 * Implements the teacher's classroom toolbar fragment, whose buttons toggle broadcast, screen
 * lock, curtain and spotlight modes, and open dialogs for quick answer, random pick and a ranking
 * list. Each tool sends a command through the listener inherited from BaseFragment. Button state
 * is kept in view tags, except for screen lock, which is kept in the persisted "lockall" cache key
 * and mirrored onto each Student row. The ranking dialog writes rstate, rtype and rtaskid, and
 * setSendDataHashMap copies them into the outgoing ranking command. processBaseNetWorkData
 * receives the random-pick result, stores the chosen student in studentBean and shows the result
 * view, whose praise action reads that same field.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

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
import com.calvetro.traceclass.db.ActionBean;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.DbUtilCompat;
import com.calvetro.traceclass.view.ImageTextButton;
import com.calvetro.traceclass.view.RakingStyleView;
import com.calvetro.traceclass.view.RandomScucessView;
import com.calvetro.traceclass.view.RandomSelectDialog;
import com.calvetro.traceclass.view.ViestoanswerfirstDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Teacher_ToolsFragment extends BaseFragment implements View.OnClickListener {
    ImageTextButton toolsgb, toolssp, toolslm, toolsjgd, randomselect, ranking, btn_answer;
    /**
     * rstate is 1 while a ranking entry is selected and 0 after it is deselected or the dialog is
     * closed. rtype is 1 for the group entry, 2 for the prize entry and 3 for any database entry.
     */
    int rstate, rtype;
    /**
     * Only assigned when an entry with rtype 3 is picked, so it keeps the previous task id when
     * the group or prize entry is chosen.
     */
    String rtaskid;
    /**
     * Set when a random-pick result arrives and read later by the praise button of the result
     * view, so a newer result replaces the student who gets praised.
     */
    Student studentBean;
    Context context;
    /**
     * The inflated root is cached so that views, tags and listeners are set up only once. The
     * toggle states therefore survive when onCreateView runs again.
     */
    View mview = null;
    ViestoanswerfirstDialog viestoanswerfirstDialog;
    /**
     * Must be set through setSuperFragemnt before the quick-answer or praise buttons are pressed,
     * because their handlers call it without a null check.
     */
    ViewPageFragment superFragemnt;
    /**
     * This is the same list object that the ranking adapter is built on, so it is refilled in
     * place rather than replaced.
     */
    List<ActionBean> rankinglistdata = new ArrayList<>();
    List<ActionBean> dbexamdata = new ArrayList<>();

    public Teacher_ToolsFragment() {
    }

    /**
     * Stores the given context. The no-argument constructor leaves it null, and onCreateView then
     * falls back to the host activity.
     */
    public Teacher_ToolsFragment(Context context) {
        this.context = context;
    }

    public void setSuperFragemnt(ViewPageFragment superFragemnt) {
        this.superFragemnt = superFragemnt;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        // Inflation and wiring happen only on the first call. Later calls return the cached view
        // with its current images and tags.
        if (mview == null) {
            if (CommonTool.isTablet(context)) {
                mview = inflater.inflate(R.layout.teachertoolsfragmentlayout, null);
            } else {
                mview = inflater.inflate(R.layout.teachertoolsfragmentlayout, null);
            }
            toolsgb = (ImageTextButton) mview.findViewById(R.id.toolsgb);
            toolssp = (ImageTextButton) mview.findViewById(R.id.toolssp);
            toolslm = (ImageTextButton) mview.findViewById(R.id.toolslm);
            toolsjgd = (ImageTextButton) mview.findViewById(R.id.toolsjgd);
            btn_answer = (ImageTextButton) mview.findViewById(R.id.btn_answer);
            randomselect = (ImageTextButton) mview.findViewById(R.id.randomselect);
            ranking = (ImageTextButton) mview.findViewById(R.id.ranking);
            // Tag 0 means off and 1 means on for each toggle button. onClick casts the tag
            // straight to int, so every toggle button needs a tag set here.
            toolsgb.setTag(0);
            toolsgb.setImgResource(R.drawable.toolsgbbg);
            toolsgb.setText("广播");
            toolssp.setImgResource(R.drawable.toolsspbg);
            toolssp.setText("锁屏");
            btn_answer.setTag(0);
            btn_answer.setImgResource(R.drawable.toolsgdbg);
            btn_answer.setText("抢答");
            randomselect.setTag(0);
            randomselect.setImgResource(R.drawable.toolscxbg);
            randomselect.setText("抽选");
            ranking.setTag(0);
            ranking.setImgResource(R.drawable.toolsphbg);
            ranking.setText("排行");
            toolslm.setTag(0);
            toolslm.setImgResource(R.drawable.toolslmbg);
            toolslm.setText("拉幕");
            toolsjgd.setTag(0);
            toolsjgd.setImgResource(R.drawable.toolsjgdbg);
            toolsjgd.setText("聚光灯");
            toolsgb.setOnClickListener(this);
            toolssp.setOnClickListener(this);
            toolslm.setOnClickListener(this);
            toolsjgd.setOnClickListener(this);
            btn_answer.setOnClickListener(this);
            randomselect.setOnClickListener(this);
            ranking.setOnClickListener(this);
        }
        return mview;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Broadcast flips its tag and sends the matching begin or end command. For example, tag 0
        // becomes 1 and the begin command is sent.
        if (i == R.id.toolsgb) {
            int tag = (int) toolsgb.getTag();
            switch (tag) {
                case 0:
                    toolsgb.setTag(1);
                    toolsgb.setImgResource(R.drawable.toolsgbbgpress);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_BROADCAST_BEGIN, null);
                    break;
                case 1:
                    toolsgb.setTag(0);
                    toolsgb.setImgResource(R.drawable.toolsgbbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_BROADCAST_END, null);
                    break;
            }
        } else if (i == R.id.toolssp) {
            // The lock state comes from the cache, not a tag. A null or "0" value gives 0 (lock
            // next), "1" gives 1 (unlock next), and any other value leaves -1, so the switch below
            // does nothing.
            int tag = -1;
            if (LiteEdu.tableCache.readString("lockall") != null && !LiteEdu.tableCache.readString("lockall").equals("0")) {
                if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("1")) {
                    tag = 1;
                }
            } else {
                tag = 0;
            }
            DbUtils db = DbUtilCompat.getDbUtils();
            List<Student> dbStudents = null;
            try {
                dbStudents = db.findAll(Selector.from(Student.class));
            } catch (DbException e) {
                e.printStackTrace();
            }

            // The cache value and button appearance change even when the student query failed. In
            // that case the per-student updates and the lock or unlock command are skipped.
            switch (tag) {
                case 0:
                    LiteEdu.tableCache.saveString("lockall", "1");
                    toolssp.setImgResource(R.drawable.toolsspbgpress);
                    toolssp.setText("解锁");
                    if (dbStudents != null) {
                        for (Student student : dbStudents) {
                            try {
                                // Each student's failure is caught here, so one bad row does not
                                // stop the remaining students from being updated.
                                updataClockState(student.getStudentId(), true);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOCK_SCREEN_ALL, null);
                    }
                    break;
                case 1:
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
        } else if (i == R.id.toolslm) {
            // Curtain and spotlight are exclusive. Turning curtain on resets spotlight to off,
            // then sends the mouse command followed by the curtain command. Turning it off sends
            // only the mouse command.
            int tag = (int) toolslm.getTag();
            switch (tag) {
                case 0:
                    toolslm.setTag(1);
                    toolslm.setImgResource(R.drawable.toolslmbgpress);
                    toolsjgd.setTag(0);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CURTAIN, null);
                    break;
                case 1:
                    toolslm.setTag(0);
                    toolslm.setImgResource(R.drawable.toolslmbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    break;
            }
        } else if (i == R.id.toolsjgd) {
            // Mirror of the curtain case: turning spotlight on resets curtain to off and sends the
            // mouse and focus commands.
            int tag = (int) toolsjgd.getTag();
            switch (tag) {
                case 0:
                    toolsjgd.setTag(1);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbgpress);
                    toolslm.setTag(0);
                    toolslm.setImgResource(R.drawable.toolslmbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_FOCUS, null);
                    break;
                case 1:
                    toolsjgd.setTag(0);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbg);
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_MOUSE, null);
                    break;
            }
        } else if (i == R.id.btn_answer) {
            openviestoanswerfirst();
        } else if (i == R.id.randomselect) {
            OpenRandomSelectDialog();
        } else if (i == R.id.ranking) {
            // The list is rebuilt before the adapter is created, so each opening of the dialog
            // shows the current cache flag and database rows.
            getrankingdata();
            final RakingStyleView rakingStyleView = new RakingStyleView(getActivity());
            final RankingAdapter rankingAdapter = new RankingAdapter(getActivity(), rankinglistdata);
            rakingStyleView.rankinglist.setAdapter(rankingAdapter);
            rakingStyleView.rankinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection toggles the tapped entry and clears every other entry whose task
                    // id differs. That makes at most one entry selected, with rstate recording
                    // whether one is.
                    ActionBean actionBean = rankinglistdata.get(position);
                    if (actionBean.isselect()) {
                        actionBean.setIsselect(false);
                        rstate = 0;

                    } else {
                        actionBean.setIsselect(true);
                        rstate = 1;
                    }
                    for (ActionBean _actionBean : rankinglistdata) {
                        if (!_actionBean.getActionTaskid().equals(actionBean.getActionTaskid())) {
                            _actionBean.setIsselect(false);
                        }
                    }
                    rankingAdapter.reloda(rankinglistdata);
                    // The fixed entries are recognised by their package type. Every other type
                    // counts as a database entry, and only then does rtaskid change.
                    if (actionBean.getPpackagetype().equals("group")) {
                        rtype = 1;
                    } else if (actionBean.getPpackagetype().equals("prise")) {
                        rtype = 2;
                    } else {
                        rtype = 3;
                        rtaskid = actionBean.getActionTaskid();
                    }
                    // rstate, rtype and rtaskid are assigned before the command is issued, because
                    // setSendDataHashMap reads these fields for the ranking command.
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_RANKING, null);
                }
            });
            rakingStyleView.closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing always sends rstate 0 with whatever rtype and rtaskid were last
                    // chosen.
                    rstate = 0;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_RANKING, null);
                    rakingStyleView.dismiss();

                }
            });
        }
    }

    /**
     * Fills rankinglistdata in three steps: a group entry if the "pisgroup" cache value is "1",
     * then a prize entry in every case, then each stored ActionBean with state 2 that the list
     * does not already contain. For example, with the group flag set and two of five rows at state
     * 2, the list holds four entries.
     */
    public List<ActionBean> getrankingdata() {
        if (rankinglistdata != null) {
            rankinglistdata.clear();
        }
        if (dbexamdata != null) {
            dbexamdata.clear();
        }
        if (LiteEdu.tableCache.readString("pisgroup") != null && LiteEdu.tableCache.readString("pisgroup").equals("1")) {
            ActionBean groupaction = new ActionBean();
            groupaction.setPpackagetype("group");
            // The fixed task ids keep the group and prize entries apart in the selection loop,
            // which compares entries by task id.
            groupaction.setActionTaskid("123");
            rankinglistdata.add(groupaction);
        }
        ActionBean priseaction = new ActionBean();
        priseaction.setPpackagetype("prise");
        priseaction.setActionTaskid("456");
        rankinglistdata.add(priseaction);
        DbUtils db = DbUtilCompat.getDbUtils();
        try {
            // This replaces dbexamdata with the query result, so the clear above only affects the
            // old list. A query failure leaves only the fixed entries in the list.
            dbexamdata = db.findAll(Selector.from(ActionBean.class));
            if (dbexamdata != null) {
                for (ActionBean actionBean : dbexamdata) {
                    if (actionBean.getState() == 2 && !rankinglistdata.contains(actionBean)) {
                        rankinglistdata.add(actionBean);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rankinglistdata;
    }


    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        // Only successful student-action replies (ret 1, error code 0) with ptype 3 are handled.
        // params must hold an Integer under "ptype", because the cast unboxes it.
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_ACRTON:
                if (dataBean.getRet() == 1) {
                    int errcode = dataBean.getPbserrcode();
                    switch (errcode) {
                        case 0:
                            HashMap<String, Object> params = dataBean.getParams();
                            if ((int) params.get("ptype") == 3) {
                                String studentId = (String) params.get("pstudentid");
                                DbUtils dbUtils = DbUtilCompat.getDbUtils();
                                try {
                                    // The student is looked up by id in the local table. If no row
                                    // matches, nothing is shown, and studentBean is set to null
                                    // before the next praise.
                                    studentBean = (Student) dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", studentId));
                                    if (studentBean != null) {
                                        randomscuccessview(studentBean.getStudentName());
                                        // This break leaves the error-code switch, skipping the
                                        // rest of the case body.
                                        break;
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        // Only the ranking command gets extra fields. Every other command leaves the map
        // unchanged.
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_TEACHER_RANKING:
                sendHashMap.put("rstate", rstate);
                sendHashMap.put("rtype", rtype);
                sendHashMap.put("rtaskid", rtaskid);
                break;
        }
    }

    /**
     * Finds the student by id and updates only the isLock column. An unknown id is ignored. A
     * failed update is caught here, but a failed lookup is thrown to the caller.
     */
    public void updataClockState(String stuId, boolean isClock) throws DbException {
        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", stuId));
        if (stuent != null) {
            stuent.setLock(isClock);
            try {
                db.update(stuent, WhereBuilder.b("studentId", "=", stuId), "isLock");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is kept in a field so the button listeners can dismiss it. "Allow" dismisses it
     * first and then asks the parent fragment to start quick answer.
     */
    public void openviestoanswerfirst() {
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
     * The start button is a two-step toggle. The first press sets the shared askintimetype to 3,
     * sends the random-pick command and turns the button red. The second press sends the close
     * command and dismisses the dialog.
     */
    public void OpenRandomSelectDialog() {
        final RandomSelectDialog randomSelectDialog = new RandomSelectDialog(getActivity());
        // Listener and tag are attached only when the dialog exposes this button. The close button
        // is wired in every case.
        if (randomSelectDialog.startrandom != null) {
            randomSelectDialog.startrandom.setTag(0);
            randomSelectDialog.startrandom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch ((int) randomSelectDialog.startrandom.getTag()) {
                        case 0:
                            randomSelectDialog.startrandom.setTag(1);
                            ViewPageFragment.askintimetype = 3;
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN, null);
                            randomSelectDialog.startrandom.setBackgroundResource(R.drawable.ellipse_cordsure_red);
                            randomSelectDialog.startrandom.setText("停止");
                            break;
                        case 1:
                            randomSelectDialog.startrandom.setTag(0);
                            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_COLSE_ANSERSELECT, null);
                            randomSelectDialog.dismiss();
                            break;
                    }
                }
            });
        }
        // Closing without finishing sends the command to close the window on the PC side.
        randomSelectDialog.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomSelectDialog.dismiss();
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            }
        });
    }


    /**
     * Shows the picked student's name. "Again" dismisses this view and reopens the random-pick
     * dialog. Praise passes the current studentBean to the parent fragment and sends the praise
     * command without dismissing. Close dismisses and closes the PC window.
     */
    public void randomscuccessview(String studentName) {
        final RandomScucessView anserfirstScucessview = new RandomScucessView(getActivity(), studentName);
        anserfirstScucessview.againone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anserfirstScucessview.dismiss();
                OpenRandomSelectDialog();
            }
        });
        anserfirstScucessview.prisehe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superFragemnt.priseStudent(studentBean);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_PRAISE, null);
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
     * Syncs the lock button with the cached "lockall" value after it changes elsewhere. Values
     * other than "0" or "1" leave the button as it is. The button must already be inflated.
     */
    public void updataui() {
        if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("0")) {
            toolssp.setImgResource(R.drawable.toolsspbg);
            toolssp.setText("锁屏");
        } else if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("1")) {
            toolssp.setImgResource(R.drawable.toolsspbgpress);
            toolssp.setText("解锁");
        }
    }

}
