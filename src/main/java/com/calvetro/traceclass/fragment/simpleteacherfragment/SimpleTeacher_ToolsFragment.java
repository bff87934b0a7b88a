/*
 * Turns taps on a grid of teacher tool buttons into commands sent through onSendCMDListener, and
 * shows dialogs for quick answer, random pick and ranking. Most buttons keep an on/off state as an
 * Integer view tag (0 or 1) and swap between a normal and a pressed image to match. The lock-all
 * state is kept instead in LiteEdu.tableCache under "lockall" and copied into each Student row's
 * isLock column. Click handlers set the fields rstate, rtype, rtaskid and outclasstype before
 * calling onSendCMD, and setSendDataHashMap reads them back to build the map for the ranking and
 * web-page commands. When a student action result of type 3 arrives, the student is looked up and
 * a result view is shown, from which the teacher can draw again or praise that student.
 */
package com.calvetro.traceclass.fragment.simpleteacherfragment;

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
import com.calvetro.traceclass.fragment.teacherfragment.ViewPageFragment;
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

/**
 * Dispatches every tool button through the single onClick below, keyed by view id.
 */
public class SimpleTeacher_ToolsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used only to pick the tablet or phone layout in onCreateView.
     */
    Context context;

    /**
     * Only stores the context; all view setup waits until onCreateView.
     */
    public SimpleTeacher_ToolsFragment(Context context) {
        this.context = context;
    }

    /**
     * 广播
     */
    ImageTextButton toolsgb;
    /**
     * 锁屏
     */
    ImageTextButton toolssp;
    /**
     * 拉幕
     */
    ImageTextButton toolslm;
    /**
     * 聚光灯
     */
    ImageTextButton toolsjgd;
    /**
     * 抢答
     */
    ImageTextButton btn_answer;
    /**
     * 抽选
     */
    ImageTextButton randomselect;
    /**
     * 排行
     */
    ImageTextButton ranking;
    /**
     * 古诗文网
     */
    ImageTextButton oldchaina;

    /**
     * 百度文库
     */
    ImageTextButton baiduwenku;
    /**
     * 期刊
     */
    ImageTextButton cass;
    /**
     * 中华文物
     */
    ImageTextButton chineseculturalrelics;
    /**
     * Caches the inflated root, so inflation, tagging and listener wiring happen only once, and
     * each later onCreateView returns this same view.
     */
    View mview = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skipping this block on later calls keeps the tags as they are, so on/off states survive
        // when the view is recreated.
        if (mview == null) {

            // Both layouts must contain all eleven ids below; if one is missing, findViewById
            // returns null and the setter calls that follow throw NullPointerException.
            if (CommonTool.isTablet(context)) {
                // Passing a null parent means the root's layout_* attributes are not resolved
                // against container.
                mview = inflater.inflate(R.layout.simpleteachertoolsfragmentlayout_pad, null);

            } else {
                mview = inflater.inflate(R.layout.simpleteachertoolsfragmentlayout, null);

            }

            toolsgb = (ImageTextButton) mview.findViewById(R.id.toolsgb);
            toolssp = (ImageTextButton) mview.findViewById(R.id.toolssp);
            toolslm = (ImageTextButton) mview.findViewById(R.id.toolslm);
            toolsjgd = (ImageTextButton) mview.findViewById(R.id.toolsjgd);
            btn_answer = (ImageTextButton) mview.findViewById(R.id.btn_answer);
            randomselect = (ImageTextButton) mview.findViewById(R.id.randomselect);
            ranking = (ImageTextButton) mview.findViewById(R.id.ranking);
            oldchaina = (ImageTextButton) mview.findViewById(R.id.oldchaina);
            baiduwenku = (ImageTextButton) mview.findViewById(R.id.baiduwenku);
            cass = (ImageTextButton) mview.findViewById(R.id.cass);
            chineseculturalrelics = (ImageTextButton) mview.findViewById(R.id.chineseculturalrelics);


            // Tag 0 means off. onClick casts each tag to int, so every button it toggles through
            // getTag needs an Integer tag set here before its first tap.
            toolsgb.setTag(0);
            toolsgb.setImgResource(R.drawable.toolsgbbg);
            toolsgb.setText("广播");

            // No tag is set here because the lock button's state is read from the "lockall" cache
            // entry. Its first image is the unlocked one whatever the cache holds, until updataui
            // runs.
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

            // All eleven buttons share this fragment as their listener; onClick tells them apart
            // by id.
            toolsgb.setOnClickListener(this);
            toolssp.setOnClickListener(this);
            toolslm.setOnClickListener(this);
            toolsjgd.setOnClickListener(this);
            btn_answer.setOnClickListener(this);
            randomselect.setOnClickListener(this);
            ranking.setOnClickListener(this);
            oldchaina.setOnClickListener(this);
            baiduwenku.setOnClickListener(this);
            cass.setOnClickListener(this);
            chineseculturalrelics.setOnClickListener(this);


        }

        return mview;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.toolsgb) {
            // Two-state toggle: on 0 it stores 1, shows the pressed image and sends the begin
            // command; on 1 it reverses each step and sends the end command.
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
            // If "lockall" holds any value other than null, "0" or "1", tag stays -1 and the
            // switch below does nothing.
            int tag = -1;

            // A missing entry counts as unlocked, so the first tap on a fresh install locks.
            if (LiteEdu.tableCache.readString("lockall") == null || LiteEdu.tableCache.readString("lockall").equals("0")) {
                tag = 0;
            } else if (LiteEdu.tableCache.readString("lockall") != null && LiteEdu.tableCache.readString("lockall").equals("1")) {
                tag = 1;
            }

            // All students are loaded before the switch, so both branches share one list.
            DbUtils db = DbUtilCompat.getDbUtils();
            List<Student> dbStudents = null;
            try {
                // If the query throws, dbStudents stays null. The cache and button below still
                // flip, but no rows change and no command is sent.
                dbStudents = db.findAll(Selector.from(Student.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
            switch (tag) {
                case 0:
                    // The cache entry and button label change before any student row is written,
                    // and they change whether or not the student list loaded.
                    LiteEdu.tableCache.saveString("lockall", "1");
                    toolssp.setImgResource(R.drawable.toolsspbgpress);
                    toolssp.setText("解锁");

                    // An empty list still sends the lock command, just with no row updates.
                    if (dbStudents != null) {
                        for (Student dbStudent : dbStudents) {
                            try {
                                // Each call looks the student up again by id. A failed lookup is
                                // logged and the loop goes on to the next student.
                                updataClockState(dbStudent.getStudentId(), true);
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
                        for (Student dbStudent : dbStudents) {
                            try {
                                updataClockState(dbStudent.getStudentId(), false);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_UNLOCK_SCREEN_ALL, null);
                    }


                    break;
            }


        } else if (i == R.id.toolslm) {
            // Curtain and spotlight exclude each other. Turning one on forces the other's tag to 0
            // and restores its normal image.
            int tag = (int) toolslm.getTag();
            switch (tag) {
                case 0:
                    toolslm.setTag(1);
                    toolslm.setImgResource(R.drawable.toolslmbgpress);

                    toolsjgd.setTag(0);
                    toolsjgd.setImgResource(R.drawable.toolsjgdbg);
                    // Turning on sends MOUSE and then CURTAIN, in that order; turning off sends
                    // only MOUSE.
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
            // Mirrors the curtain branch: on sends MOUSE then FOCUS and clears the curtain button,
            // while off sends only MOUSE.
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

            //抢答
            openviestoanswerfirst();


        } else if (i == R.id.randomselect) {

            // Opens the dialog with its start button in the not-yet-started state (tag 0).
            OpenRandomSelectDialog(0);


        } else if (i == R.id.oldchaina) {
            // The four web-page buttons act as a radio group. outclasstype records which one was
            // tapped (0 to 3) for setSendDataHashMap, and turning one on resets the other three.
            int tag = (int) oldchaina.getTag();
            outclasstype = 0;
            switch (tag) {
                case 0:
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
                    oldchaina.setTag(0);
                    oldchaina.setImgResource(R.drawable.toolspoem);
                    break;
            }
            // Both commands go out on turn-on and turn-off alike. The page command's rstate is
            // read from this button's tag, which is already toggled, so it is 1 when opening and 0
            // when closing.
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);

        } else if (i == R.id.baiduwenku) {
            int tag = (int) baiduwenku.getTag();
            // Index 1 selects the second page entry in setSendDataHashMap.
            outclasstype = 1;
            switch (tag) {
                case 0:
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
                    baiduwenku.setTag(0);
                    baiduwenku.setImgResource(R.drawable.tools_baiduwenku);
                    break;
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        } else if (i == R.id.cass) {
            int tag = (int) cass.getTag();
            // Index 2 selects the third page entry in setSendDataHashMap.
            outclasstype = 2;
            switch (tag) {
                case 0:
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
                    cass.setTag(0);
                    cass.setImgResource(R.drawable.tools_cass);
                    break;
            }
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        } else if (i == R.id.chineseculturalrelics) {
            int tag = (int) chineseculturalrelics.getTag();
            // Index 3 selects the fourth page entry in setSendDataHashMap.
            outclasstype = 3;
            switch (tag) {
                case 0:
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
                    chineseculturalrelics.setTag(0);
                    chineseculturalrelics.setImgResource(R.drawable.chineseculturalrelicsimg);

                    break;
            }

            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
            onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERNETPOMES, null);
        } else if (i == R.id.ranking) {
            // getrankingdata refills rankinglistdata in place, so the adapter and the item
            // listener below work on that same list object.
            getrankingdata();
            final RakingStyleView rakingStyleView = new RakingStyleView(getActivity());
            final RankingAdapter rankingAdapter = new RankingAdapter(getActivity(), rankinglistdata);
            rakingStyleView.rankinglist.setAdapter(rankingAdapter);

            rakingStyleView.rankinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Tapping a row toggles its selection: rstate becomes 1 when it is now
                    // selected and 0 when it was deselected.
                    ActionBean actionBean = rankinglistdata.get(position);
                    if (actionBean.isselect()) {
                        actionBean.setIsselect(false);
                        rstate = 0;
                    } else {
                        actionBean.setIsselect(true);
                        rstate = 1;
                    }
                    // Every other row is deselected by comparing task ids, so at most one row
                    // stays selected. The fixed ids "123" and "456" keep the group and prise rows
                    // apart from each other.
                    for (ActionBean _actionBean : rankinglistdata) {
                        if (!_actionBean.getActionTaskid().equals(actionBean.getActionTaskid())) {
                            _actionBean.setIsselect(false);
                        }


                    }
                    rankingAdapter.reloda(rankinglistdata);
                    // rtype is 1 for "group" and 2 for "prise"; any other type gives 3, and only
                    // then is rtaskid set. Example: tapping an exam row with id "T7" gives rtype 3
                    // and rtaskid "T7", and tapping the prise row afterwards gives rtype 2 while
                    // rtaskid stays "T7".
                    if (actionBean.getPpackagetype().equals("group")) {
                        rtype = 1;

                    } else if (actionBean.getPpackagetype().equals("prise")) {
                        rtype = 2;

                    } else {
                        rtype = 3;
                        rtaskid = actionBean.getActionTaskid();
                    }
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_RANKING, null);
                }
            });
            // Closing sends the ranking command with rstate 0, together with whichever rtype and
            // rtaskid were set last.
            rakingStyleView.closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rstate = 0;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_RANKING, null);
                    rakingStyleView.dismiss();
                }
            });
        }
    }

    /**
     * rankinglistdata is reused across refreshes; dbexamdata is replaced by each database query
     * result.
     */
    List<ActionBean> rankinglistdata = new ArrayList<>();
    List<ActionBean> dbexamdata = new ArrayList<>();

    /**
     * Builds the list in a fixed order: a group row only when "pisgroup" is "1", then always a
     * prise row, then stored ActionBeans whose state is 2. Example: with pisgroup "1" and stored
     * states [2, 1, 2], the result is group, prise and the two state-2 rows.
     */
    public List<ActionBean> getrankingdata() {

        if (rankinglistdata != null) {
            // The null check matters for dbexamdata, which is reassigned from the query below.
            rankinglistdata.clear();
        }
        if (dbexamdata != null) {
            dbexamdata.clear();
        }

        if (LiteEdu.tableCache.readString("pisgroup") != null && LiteEdu.tableCache.readString("pisgroup").equals("1")) {
            ActionBean group = new ActionBean();
            group.setPpackagetype("group");
            group.setActionTaskid("123");
            rankinglistdata.add(group);

        }

        ActionBean prise = new ActionBean();
        prise.setPpackagetype("prise");
        prise.setActionTaskid("456");
        rankinglistdata.add(prise);


        //数据库
        DbUtils db = DbUtilCompat.getDbUtils();
        try {
            // The result replaces the field, and the null check below covers a null return.
            dbexamdata = db.findAll(Selector.from(ActionBean.class));

            if (dbexamdata != null) {
                for (ActionBean actionBean : dbexamdata) {
                    // contains relies on ActionBean.equals, so a row already in the list is not
                    // added a second time.
                    if (actionBean.getState() == 2 && !rankinglistdata.contains(actionBean)) {
                        rankinglistdata.add(actionBean);
                    }
                }

            }


        } catch (DbException e) {
            // On a query failure the list still holds the built-in group and prise rows.
            e.printStackTrace();
        }

        return rankinglistdata;

    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        // Only the student action result is handled. It must have ret 1, error code 0 and ptype 3
        // before the student is looked up.
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_ACRTON:
                if (dataBean.getRet() == 1) {
                    int errcode = dataBean.getPbserrcode();
                    if (errcode == 0) {
                        HashMap<String, Object> params = dataBean.getParams();
                        // The cast unboxes the value, so "ptype" must be present as an Integer or
                        // this line throws.
                        int resulttype = ((int) params.get("ptype"));
                        if (resulttype == 3) {
                            String studentId = (String) params.get("pstudentid");
                            DbUtils dbUtils = DbUtilCompat.getDbUtils();
                            try {
                                // Stored in a field rather than a local, because the praise button
                                // in the result view reads it later.
                                studentBean = dbUtils.findFirst(Selector.from(Student.class).where("studentId", "=", studentId));


                                if (studentBean != null) {
                                    //学生信息展示
                                    randomscuccessview(studentBean.getStudentName());
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }


                    }
                }


                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // No loading message is supplied for any command type.
        return null;
    }

    /**
     * rstate is 0 or 1 and rtype is 1 to 3, both set by the ranking dialog. outclasstype starts at
     * -1, and until a web-page button is tapped the page command gets no keys.
     */
    int rstate;
    int rtype;
    String rtaskid;
    int outclasstype = -1;

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {

        // Only these two command types get extra entries; the map is left untouched for every
        // other type.
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_TEACHER_RANKING:

                sendHashMap.put("rstate", rstate);
                sendHashMap.put("rtype", rtype);
                sendHashMap.put("rtaskid", rtaskid);

                break;
            case YJSCommandType.CMD_TYPE_TEACHERNETPOMES:

                if (outclasstype == 0) {
                    // rstate is the tapped button's tag after toggling, so 1 means open and 0
                    // means close.
                    sendHashMap.put("rstate", (int) oldchaina.getTag());
                    sendHashMap.put("rweburl", "http://www.gushiwen.com");

                } else if (outclasstype == 1) {
                    sendHashMap.put("rstate", (int) baiduwenku.getTag());
                    sendHashMap.put("rweburl", "https://wenku.baidu.com/portal/browse/zoneedu");
                } else if (outclasstype == 2) {
                    sendHashMap.put("rstate", (int) cass.getTag());
                    sendHashMap.put("rweburl", "http://www.ncpssd.org/journal/index.aspx");
                } else if (outclasstype == 3) {
                    sendHashMap.put("rstate", (int) chineseculturalrelics.getTag());
                    sendHashMap.put("rweburl", "http://model.4dage.com/4D.html?/from=groupmessage&isappinstalled=0");
                }


                break;
        }

    }

    /**
     * Finds the first student with the id, sets the lock flag on it and writes the change back. A
     * failed lookup is thrown to the caller, a failed update is only logged, and an unknown id
     * does nothing.
     */
    public void updataClockState(String stuId, boolean isClock) throws DbException {

        DbUtils db = DbUtilCompat.getDbUtils();
        Student stuent = db.findFirst(Selector.from(Student.class).where("studentId", "=", stuId));
        if (stuent != null) {
            stuent.setLock(isClock);
            try {

                // Naming only "isLock" writes just that column for rows matching the id, so the
                // student's other stored fields are not overwritten.
                db.update(stuent, WhereBuilder.b("studentId", "=", stuId),
                        "isLock");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    ViestoanswerfirstDialog viestoanswerfirstDialog;

    /**
     * The allow button dismisses the dialog and then starts quick answer through superFragemnt,
     * which must have been set with setSuperFragemnt beforehand or the tap throws
     * NullPointerException.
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

    ViewPageFragment superFragemnt;

    /**
     * Must be called before the quick-answer allow button or the result view's praise button is
     * used, since both call methods on this reference.
     */
    public void setSuperFragemnt(ViewPageFragment viewpagefragment) {
        this.superFragemnt = viewpagefragment;
    }

    /**
     * tag picks the start button's first state: 0 shows start, and 1 shows stop for a draw already
     * running, as when the dialog reopens from the result view. Tapping at 0 sends the draw
     * command and switches to stop; tapping at 1 sends the close-select command and dismisses the
     * dialog.
     */
    public void OpenRandomSelectDialog(final int tag) {
        final RandomSelectDialog randomSelectDialog = new RandomSelectDialog(getActivity());

        // If the dialog has no start button, only the close button is wired.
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

                    switch ((int) randomSelectDialog.startrandom.getTag()) {
                        case 0:
                            randomSelectDialog.startrandom.setTag(1);

                            // The static askintimetype is set to 3 before the command is sent, in
                            // the same order used by the draw-again button in randomscuccessview.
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

        randomSelectDialog.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing sends only the close-window command, not the close-select command sent
                // by the stop button.
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLOSE_PC_WINDOW, null);
                randomSelectDialog.dismiss();
            }
        });


    }

    /**
     * Holds the student found by the last successful type-3 lookup; the praise button uses it.
     */
    Student studentBean;

    /**
     * Shows the picked student's name. Draw-again dismisses the view, reopens the dialog already
     * in the stop state and sends the draw command. Close dismisses the view and sends
     * close-window.
     */
    public void randomscuccessview(final String studentName) {
        final RandomScucessView anserfirstScucessview = new RandomScucessView(getActivity(), studentName);
        anserfirstScucessview.againone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anserfirstScucessview.dismiss();
                OpenRandomSelectDialog(1);
                ViewPageFragment.askintimetype = 3;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_JISHIWEN, null);

            }
        });
        anserfirstScucessview.prisehe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise is sent for this one student only, wrapped in a single-item list.
                List<Student> studentlist = new ArrayList<Student>();
                studentlist.add(studentBean);
                superFragemnt.teacherprisestudent(studentlist, 1);
                // The praise command is sent after teacherprisestudent and before the student list
                // refresh. The view stays open afterwards.
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHERPRISESTUDENT, null);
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
     * Re-syncs the lock button's image and label from the "lockall" cache entry. Unlike onClick, a
     * missing or unrecognised value leaves the button as it is rather than treating it as
     * unlocked.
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
