/*
 * Runs a student's exam: it renders the exam JSON cached by StudentCacheData in an ExamView and
 * reports answering progress to the exam server. The exam itself is finally submitted as a
 * command. processNetWork must run before onCreateView, because onCreateView stores taskid and the
 * dialogs call back into the owning StudentViewPageFragment. Progress changes from the ExamView, a
 * user confirmation, or a teacher's stop command all go through process. process POSTs a status
 * string on a background thread, and with change type 2 it calls finishExam. finishExam stores
 * answers and score locally, shows a blocking progress dialog and sends CMD_TYPE_STUDENT_EXAM. The
 * reply to that command closes the dialog and, on success, leaves the exam.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.eduroom.LiteEdu;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.StudentCacheData;
import com.calvetro.traceclass.data.ExamAnswerData;
import com.calvetro.traceclass.data.ExamContentData;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.exam.BaseExamBean;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.manager.StudentEventDataManager;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.im.util.NetWorkHttpPost;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ConnectProgressDialog;
import com.calvetro.traceclass_lib_exam.ExamView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 移动课堂 学生端接受考试   ExmaFragment
 */
public class ExamFragment extends BaseFragment implements ExamView.OnClickChangeExamListener {

    /**
     * Exam id from processNetWork. It is the paperid in status URLs and the key for the locally
     * saved exam data and answers.
     */
    private String taskid;
    private Integer types;
    private ExamView examview;
    private String studentId;
    private String studentname;
    private String examName;
    /**
     * Question key (getPaqacloudnum) mapped to that question's answer, filled in finishExam.
     */
    public HashMap<String, String> stuAnswers;//学生的答案
    public ConfirmDialogBox confirmDialog;
    /**
     * Set once a submission is acknowledged; a later teacher stop then sends no second submission.
     */
    private boolean isSubMiting;
    private Exam exam;
    private StudentViewPageFragment fragment;
    /**
     * Sizes the confirmation dialogs. It stays 0 when the no-argument constructor is used.
     */
    private int screenWidth;
    /**
     * Wall-clock time (HH:mm) when the exam view was created, saved with the end time in
     * finishExam.
     */
    private String startTime;
    private String examJsion;
    protected ConnectProgressDialog alertDialog;


    public ExamFragment(int screenWidth) {
        super();
        this.screenWidth = screenWidth;
    }

    public ExamFragment() {
        super();
    }


    /**
     * Handles the teacher ending the exam and the server's reply to this student's submission.
     */
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] xmlData) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_MT_EXAM_STOP:
                // Closes any open submit or return dialog before the forced submission, so it
                // cannot fire afterwards.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                if (!isSubMiting) {
                    // Commit type 6 with change type 2 posts a final status and then runs
                    // finishExam.
                    process(6, 2);
                }
                break;
            case YJSCommandType.CMD_TYPE_STUDENT_EXAM://试卷提交成功后数据返回
                if (dataBean.getRet() == 1) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // This is set only on ret 1. A failed submission leaves it false, so a later
                    // 210021 still submits again. The progress dialog is closed after a failure.
                    isSubMiting = true;
                    fragment.backMainActivity();
                } else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // The student stays on the exam and can confirm submission again.
                    ToastUtils.showLongToast(getActivity(), getString(R.string.submit_failed));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        return null;
    }

    /**
     * Called when a command is sent. For the exam submission, the ExamView builds the payload from
     * its answers plus the student's id and name; other commands get no extra fields.
     */
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {

        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_STUDENT_EXAM:
                sendHashMap.putAll(examview.getsubmitHashmap(studentId, studentname));
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        TextView conmitExam;
        LinearLayout backLl;
        // Tablets get their own layout; both layouts are expected to contain examview, btnPublish
        // and comeBack.
        if (CommonTool.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.exam_view_pad, null);
        } else {
            view = inflater.inflate(R.layout.exam_view, null);
        }
        examview = (ExamView) view.findViewById(R.id.examview);
        conmitExam = (TextView) view.findViewById(R.id.btnPublish);
        backLl = (LinearLayout) view.findViewById(R.id.comeBack);
        studentId = getCacheString("studentId");
        studentname = LiteEdu.tableCache.readString("studentName");
        stuAnswers = new HashMap<String, String>();
        // Records taskid under "student_exam_finish". It is still null here if processNetWork has
        // not been called yet.
        LoginData.getInstance().setStringValue(getActivity(), "student_exam_finish", taskid);
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        startTime = sdfs.format(new Date());
        conmitExam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showConfirmSubmitDialog();
            }
        });
        backLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showComeBackDialog();
            }
        });
        // The exam content is read from the locally cached "exam" JSON rather than from the Exam
        // object passed to processNetWork.
        examJsion = StudentCacheData.getInstance().getStringValue(getActivity(), "exam");
        examview.initExam(examJsion, "", true, false);
        examview.getDateFrome(true);
        // This fragment receives the ExamView's ClickChanged callbacks, which drive process.
        examview.setOnClickChangeExamListener(ExamFragment.this);

        return view;
    }

    /**
     * Status URL written by process and read by the posting thread when it runs.
     */
    String uri;

    /**
     * 向服务器发送数据
     *
     * @param conmitType  提交类型
     * @param change_type 切换类型，为2时结束考试并提交
     */
    public void process(final int conmitType, int change_type) {
        final String params = examview.sendParams(conmitType, change_type, studentId, studentname);
        //获取本地课堂ID
        SharedPreferences preferences = getActivity().getSharedPreferences("lessionid", Context.MODE_PRIVATE);
        // A missing stored id is appended as the text "null".
        String lessionId = preferences.getString("lessionid", null);
        StringBuffer sb = new StringBuffer();
        String url = LiteEdu.tableCache.readString("examurl");
        sb.append(url);
        sb.append(File.separator + "status?");
        sb.append("lessonid=" + lessionId);
        sb.append("&paperid=" + taskid);
        // With examurl "U", lesson "L" and task "T", this gives "U/status?lessonid=L&paperid=T";
        // File.separator is "/" on Android.
        uri = sb.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetWorkHttpPost.sendData(params, uri);
            }
        }).start();
        // Only change type 2 ends the exam. It does not wait for the status POST, which may still
        // be in flight.
        if (change_type == 2) {
            finishExam();
        }
    }

    /**
     * Collects the results and sends the submission command. The progress dialog stays up until
     * the command's reply arrives.
     */
    public void finishExam() {

        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        String endTime = sdfs.format(new Date());
        // An already showing dialog is reused with the new message. Otherwise any stale one is
        // dismissed and a non-cancelable one is shown. It is dismissed when the 200010 reply
        // arrives.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(getString(R.string.upload_tbk));
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = new ConnectProgressDialog(getActivity(), getString(R.string.upload_tbk), null);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        String examTotalscore = null;
        // The exam's own data is saved under taskid before the answers are collected.
        ExamContentData.getInstance().setObjectValue(getActivity(), taskid, examview.getEaxmData());
        ArrayList<BaseExamBean> examList = examview.getAnswerData();
        float selfscore = 0;

        // Sums every question's self-score. For scores 2 and 3.5 the total is "5.5"; with no
        // questions it stays null.
        for (int i = 0; i < examList.size(); i++) {

            stuAnswers.put(examList.get(i).getPaqacloudnum(), examList.get(i).getAnswerData());
            selfscore += examList.get(i).getSelfScore();
            examTotalscore = String.valueOf(selfscore);

        }
        // Saves a local record of this exam with its name, start and end times and total score.
        StudentEventDataManager.getstudentEventManager().saveData(getActivity(), taskid, 0, examName, startTime, endTime, examTotalscore);
        ExamAnswerData.getInstance().setObjectValue(getActivity(), taskid, stuAnswers);
        // Payload is added by setSendDataHashMap; the reply comes back as CMD_TYPE_STUDENT_EXAM in
        // processBaseNetWorkData.
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_EXAM, null);
    }

    /**
     * 传来的信息
     *
     * @param fragment
     * @param exam
     */
    public void processNetWork(StudentViewPageFragment fragment, Exam exam) {

        // Must run before onCreateView and before any submission, since taskid, examName and
        // fragment are used there.
        this.fragment = fragment;
        this.taskid = exam.examId;
        this.examName = exam.examName;
        this.exam = exam;
    }

    /**
     * ExamView progress callback. Change type 0 posts commit type 3, change type 1 posts commit
     * type 2, and other values are ignored. Neither posting case is type 2, so this path never
     * finishes the exam.
     */
    @Override
    public void ClickChanged(int change_type, HashMap<String, String> stuAnswer, String uuidAnswer, String uuidNum,
                             HashMap<String, String> tianhaoAnswerMap, HashMap temwork) {
        switch (change_type) {
            case 0:
                process(3, change_type);
                break;
            case 1:
                process(2, change_type);
                break;
            default:
                break;
        }
    }

    /**
     * Width is 30% of the screen on tablets and 80% on phones; for a width of 1080, that is 324 or
     * 864.
     */
    public void showConfirmSubmitDialog() {
        confirmDialog = new ConfirmDialogBox(getActivity(), getString(R.string.tc_confirm_submit));
        if (CommonTool.isTablet(getActivity())) {
            confirmDialog.setDialogSize(screenWidth * 3 / 10);
        } else {
            confirmDialog.setDialogSize(screenWidth * 8 / 10);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

            @Override
            public void onConfirmClick(boolean isConfirm) {
                confirmDialog.cancel();
                if (isConfirm) {
                    // The ExamView is updated first, then process(2, 2) posts the status and runs
                    // finishExam.
                    examview.submitAddPageNumber();
                    process(2, 2);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                }

            }
        });

        confirmDialog.show();

    }

    /**
     * Asks before leaving; confirming returns to the main screen without submitting or posting any
     * status. On tablets the dialog keeps its default size.
     */
    public void showComeBackDialog() {
        confirmDialog = new ConfirmDialogBox(getActivity(), getString(R.string.whether_return));
        if (!CommonTool.isTablet(getActivity())) {
            confirmDialog.setDialogSize(screenWidth * 8 / 10);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

            @Override
            public void onConfirmClick(boolean isConfirm) {
                confirmDialog.cancel();
                if (isConfirm) {
                    //处理退出的逻辑
                    fragment.backMainActivity();

                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                }

            }
        });

        confirmDialog.show();
    }
}
