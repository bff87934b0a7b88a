/*
 * Lets a student tick any of up to six options (A–F) in a multiple-choice test and send the
 * answer, either by confirming a dialog or automatically when a server stop command's countdown
 * reaches zero. processNetWork must run first, because it stores the task id, the event name and
 * the parent fragment that submit and the reply handling rely on. submit collects the ticked
 * letters through putHashMap, writes a local record with start and end times, and then sends the
 * test command through onSendCMDListener. setSendDataHashMap fills the outgoing map through the
 * same putHashMap. processBaseNetWorkData handles the submit reply and starts a three-second
 * countdown thread that posts to mHandler on a stop command.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.manager.StudentEventDataManager;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.view.ConfirmDialogBox;
import com.calvetro.traceclass.view.ConnectProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MultiSelectFragment extends BaseFragment {
    protected ConnectProgressDialog alertDialog;
    private RadioGroup judgeGroup;
    private RadioGroup radioGroup;
    private TableLayout multiple;
    private FragmentActivity fragmentActivity;
    /**
     * Set true when a test command is sent or a success reply arrives, reset to false at the start
     * of every putHashMap call, and read by the stop handler to skip the countdown.
     */
    private boolean isSubmit = false;
    private String filepath;
    private String taskid;
    private NetWorkDataBean data; // 网络请求数据
    protected String eventName;
    private StudentViewPageFragment studentFragmet;
    private Integer types;
    String startTime;
    /**
     * Passed to saveData as the record type for this kind of question.
     */
    public static final int TYPE_Multiple = 2;
    private TextView stopTitle;
    /**
     * Updated only when at least one box is ticked, so a later call with nothing ticked keeps the
     * previous letters, or null if none were ever ticked.
     */
    public String answer;
    /**
     * Shared by the submit and back dialogs and dismissed by the stop command; opening a new
     * dialog overwrites the reference to the old one.
     */
    public ConfirmDialogBox confirmDialog;
    private LinearLayout turnback;
    private int currentType;
    /**
     * 倒计时更新，结束时自动提交
     */
    Handler mHandler = new Handler() {
        // msg.obj holds the seconds left, sent by the countdown thread; for example it receives 3,
        // 2, 1, 0 one second apart, shows text for 3 to 1, and at 0 hides the countdown layout and
        // calls submit(1).
        public void handleMessage(Message msg) { // 更新界面
            int what = msg.what;
            // The cast needs an Integer; the countdown thread autoboxes its int loop counter into
            // obj.
            int count = (Integer) msg.obj;
            if (count > 0) {

                stopTitle.setText(fragmentActivity.getString(R.string.view_test_stoptitle1) + count + fragmentActivity.getString(R.string.view_test_stoptitle2));
            } else {
                LinearLayout layout = (LinearLayout) fragmentActivity.findViewById(R.id.countdownLayout);
                if (layout != null)
                    layout.setVisibility(View.GONE);
                submit(1);
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Both layouts must contain every view id this fragment looks up, including the checkboxes
        // and the countdown views.
        if (CommonTool.isTablet(getActivity()))
            // 平板
            view = inflater.inflate(R.layout.view_feedback_pad, null);
        else
            view = inflater.inflate(R.layout.view_feedback, null);
        // Later methods find the checkboxes and countdown views through this activity rather than
        // through the inflated view, so they need the layout to be attached.
        fragmentActivity = getActivity();
        TextView title = (TextView) view.findViewById(R.id.testTitle);
        multiple = (TableLayout) view.findViewById(R.id.multiple);
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        // The start time is recorded as hours:minutes when the view is built and later saved
        // together with the submit time.
        startTime = sdfs.format(new Date());
        Button btn = (Button) view.findViewById(R.id.submitTest);


        // The button only opens the confirm dialog; the answer is sent from that dialog's confirm
        // callback.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				/*
				 * 提交
				 */
                showConfirmSubmitDialog();
            }
        });
        turnback = (LinearLayout) view.findViewById(R.id.turnback);
        turnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				showComeBackDialog();
            }
        });
        title.setText(fragmentActivity.getString(R.string.view_test)+"--"+fragmentActivity.getString(R.string.view_test_multiple));
        multiple.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Stores the bean in the data field.
     */
    public void getProcessDate(NetWorkDataBean data) {
        this.data = data;
    }


    /**
     * Reads the boxes in the fixed order A to F, so the letters always come out sorted whatever
     * order they were ticked in; for example ticking D and then A gives "AD". A box whose view is
     * not found is skipped. When nothing is ticked, it returns false and leaves the map untouched.
     */
    public boolean putHashMap(HashMap<String, Object> sendHashMap) {
        boolean hasData = false;
        isSubmit = false;
            CheckBox checkbox_a = (CheckBox)fragmentActivity. findViewById(R.id.checkbox_a);
            CheckBox checkbox_b = (CheckBox)fragmentActivity. findViewById(R.id.checkbox_b);
            CheckBox checkbox_c = (CheckBox)fragmentActivity. findViewById(R.id.checkbox_c);
            CheckBox checkbox_d = (CheckBox)fragmentActivity. findViewById(R.id.checkbox_d);
            CheckBox checkbox_e = (CheckBox)fragmentActivity. findViewById(R.id.checkbox_e);
            CheckBox checkbox_f = (CheckBox)fragmentActivity. findViewById(R.id.checkbox_f);

            StringBuffer sb = new StringBuffer();
        if(checkbox_a!=null &&checkbox_a.isChecked()){
            sb.append('A');
        }
        if(checkbox_b!=null &&checkbox_b.isChecked()){
            sb.append('B');
        }
        if(checkbox_c!=null &&checkbox_c.isChecked()){
            sb.append('C');
        }
        if(checkbox_d!=null &&checkbox_d.isChecked()){
            sb.append('D');
        }
        if(checkbox_e!=null &&checkbox_e.isChecked()){
            sb.append('E');
        }
        if(checkbox_f!=null &&checkbox_f.isChecked()){
            sb.append('F');
        }

        // Only when at least one letter was collected are the cached student id and the answer
        // added under "rstudentid" and "ranswer".
        if (sb.length() > 0) {
            String studentid = Lite.tableCache.readString("studentId");
            sendHashMap.put("rstudentid", studentid);
            answer = sb.toString();
            sendHashMap.put("ranswer", sb.toString());
            hasData = true ;
        }
        return hasData ;
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        String loadingMsg = null;
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_STUDENT_TEST:
                loadingMsg = fragmentActivity.getString(R.string.sendmsg_test);
                break;
            default:
                break;
        }
        return loadingMsg;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_STUDENT_TEST: {

                // The result is ignored here, so the map stays empty when no box is ticked.
                putHashMap(sendHashMap);

            }
            break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the returned intent and its extras to be non-null.
        filepath = data.getExtras().getString("filepath");
    }

    /**
     * Type 0 is the manual submit from the dialog and type 1 is the timed stop; any other value
     * only saves the local record.
     */
    public void submit(int type) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        boolean flag = putHashMap(map);
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
        // The end time uses the same hours:minutes format as startTime.
        String strs = sdfs.format(new Date());
        // The local record is saved on every call, before the empty check, so it is also written
        // when nothing is ticked. In that case answer is either null or left over from an earlier
        // call.
        StudentEventDataManager.getstudentEventManager().saveData(fragmentActivity, taskid, TYPE_Multiple, eventName, startTime, strs, answer);

        if (type == 0) {
            // type==0为提交，弹出提交数据对话框

            if (!flag) {
                ToastUtils.getInstance(fragmentActivity);
                ToastUtils.showToast(fragmentActivity, fragmentActivity.getString(R.string.view_test_dataisnull));
            } else {
                if (!isSubmit) {
                    // A dialog that is already showing is reused with the upload message;
                    // otherwise any old one is dismissed and a new one is created.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.setMessage(fragmentActivity.getString(R.string.upload_tbk));
                    } else {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        alertDialog = new ConnectProgressDialog(fragmentActivity,
                                fragmentActivity.getString(R.string.upload_tbk), null);
                        // Not cancelable, so it stays until a successful reply dismisses it; a
                        // failed reply leaves it open.
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                    }
                    isSubmit = true;
                    // The test command is sent with a null payload object.
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_TEST, null);
                }
            }

        } else if (type == 1) {
            // type==1为计时截止，没有对话框
            if (!flag) {
                // On a timed stop with nothing ticked, the student is told and sent back to the
                // main screen without anything being sent.
                ToastUtils.getInstance(fragmentActivity);
                ToastUtils.showToast(fragmentActivity, fragmentActivity.getString(R.string.view_test_submit));
                studentFragmet.backMainActivity();
            } else {

                // The timed path sends without a progress dialog.
                if (!isSubmit) {
                    isSubmit = true;
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_TEST, null);
                }
            }
        }
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_STUDENT_TEST: {
                // 提交数据返回
                if (dataBean.getRet() == 1) {
                    DialogUtils.getInstance().cancelLoading();
                    isSubmit = true;
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    ToastUtils.showLongToast(fragmentActivity, fragmentActivity.getString(R.string.submit_success));
                    studentFragmet.backMainActivity();
                } else
                    ToastUtils.showLongToast(fragmentActivity, fragmentActivity.getString(R.string.submit_failed));

            }
            break;
            case YJSCommandType.CMD_TYPE_STUDENT_MT_IMMEDIATE_TEST_STOP: {
                /*
                 * 倒计时界面
				 */
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }

                // If an answer has already been sent or accepted, no countdown starts.
                if (!isSubmit) {
                    LinearLayout layout = (LinearLayout) fragmentActivity.findViewById(R.id.countdownLayout);

                    // Without the countdown layout, no thread starts, so no automatic submit
                    // happens.
                    if (layout != null) {
                        stopTitle = (TextView) fragmentActivity.findViewById(R.id.countdownText);
                        // The loop runs for i = 3, 2, 1, 0, which gives four messages about one
                        // second apart, so the final 0 triggers submit(1) roughly three seconds
                        // after the stop command. The UI changes happen in mHandler, not on this
                        // thread.
                        new Thread() {

                            public void run() {
                                int count = 3;
                                for (int i = count; i >=  0; i--) {
                                    Message msg = new Message();
                                    msg.obj = i;
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);

                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }.start();
                        layout.setVisibility(View.VISIBLE);
                    }
                }

            }
            break;
        }

    }

    /**
     * Must be called before submit: taskid goes into the saved record, and studentFragmet is used
     * by the timed stop path and by the success reply.
     */
    public void processNetWork(StudentViewPageFragment fragment,
                               NetWorkDataBean dataBean, String eventName) {
        HashMap<String, Object> map = dataBean.getParams();
        // The cast requires the "ptype" parameter to be an Integer.
        types = (Integer) map.get("ptype");
        taskid = (String) map.get("ptaskid");
        studentFragmet = fragment;
        this.eventName = eventName;
    }

    /**
     * 提交对话框
     */
    public void showConfirmSubmitDialog() {
        // Each call replaces confirmDialog; confirming runs submit(0), and both buttons end by
        // dismissing the dialog and clearing the reference.
        confirmDialog = new ConfirmDialogBox(fragmentActivity,
                fragmentActivity.getString(R.string.tc_confirm_submit));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

                    @Override
                    public void onConfirmClick(boolean isConfirm) {
                        confirmDialog.cancel();

                        if (isConfirm) {
                            // 调用提交方法，type为0
                            submit(0) ;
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
     * 确认返回对话框
     */
    public void showComeBackDialog() {
        // Confirming returns straight to the main screen without sending or saving any answer.
        confirmDialog = new ConfirmDialogBox(fragmentActivity,
                fragmentActivity.getString(R.string.whether_return));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setOnConfirmButtonClickListener(new ConfirmDialogBox.OnConfirmButtonClickListener() {

                    @Override
                    public void onConfirmClick(boolean isConfirm) {

                        confirmDialog.cancel();
                        if (isConfirm) {
                            // 直接返回主界面
                            studentFragmet.backMainActivity();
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
