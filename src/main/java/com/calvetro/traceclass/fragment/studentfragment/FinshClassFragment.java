/*
 * Ends the class for a student. The student gives a star rating, and the rating is sent as a
 * survey command either on a tap or when a five-second countdown runs out. Three runnables share
 * one Handler and all start on the first onCreateView. One counts down and sends the survey, one
 * shows the big digits 5 to 1, and one grows the digit's text size every 100 ms. After the survey
 * is sent, a message one second later clears the auto-login flag and the student cache and
 * finishes the activity. The rating travels in setSendDataHashMap as a RatingBar progress rounded
 * up to a multiple of 20.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.application.Constant;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.HashMap;

/**
 * 结束课堂Fragment
 */
@SuppressLint("ValidFragment")
public class FinshClassFragment extends BaseFragment {

    private RatingBar rBarAssess;
    private TextView tvCountDown;
    /**
     * Keeps the timers to the first onCreateView of this instance; a re-created view does not
     * restart them.
     */
    private boolean isFinished = false;
    /**
     * Countdown value. It reaches -1 only after the countdown itself has sent the survey, and the
     * submit button checks for this.
     */
    private int num = 5;
    /**
     * Bound to the looper of the thread that builds the fragment; all three runnables post here.
     */
    private Handler handler = new Handler();
    private TextView tvShowNum;
    private StudentViewPageFragment fragment;

    @SuppressLint("ValidFragment")
    public FinshClassFragment(StudentViewPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Each run shows the remaining seconds and posts itself again a second later, counting num
     * down from 5 to 1. The run that sees num at 0 sends the survey and schedules the exit, so the
     * send happens about five seconds after start.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            try {
                if (num < 1) {
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_FINISH_SURVEY, null);
                    ToastUtils.showToast(getActivity(), getString(R.string.evaluation_submitting));
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT300, 1000);
                    // Text is updated only while attached. getString above throws
                    // IllegalStateException when detached, and that is caught below.
                    if (isAdded())
                        tvCountDown.setText(getString(R.string.txt_finishclass_warm1));
                    handler.removeCallbacks(this);
                } else {
                    if (isAdded())
                        tvCountDown.setText(num + getString(R.string.txt_finishclass_warm2));
                    handler.postDelayed(this, 1000);
                }
                num--;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };
    private int num1 = 5;
    /**
     * Shows 5, 4, 3, 2, 1 one second apart. At 0 it clears the text and stops posting.
     */
    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            String text = "";
            if (num1 > 0) {
                text = String.valueOf(num1);
                tvShowNum.setText(text);
                handler.postDelayed(this, 1000);
            } else {
                tvShowNum.setText(null);
            }
            num1--;
        }
    };

    private int time = 0;
    /**
     * Runs every 100 ms while time is 0 to 50, about 5.1 s in all. time % 10 steps the size from
     * 20 to 42 within each second, then drops back to 20 when the digit changes.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (time <= 50) {
                switch (time % 10) {
                    case 0:
                        tvShowNum.setTextSize(20f);
                        break;
                    case 1:
                        tvShowNum.setTextSize(22f);
                        break;
                    case 2:
                        tvShowNum.setTextSize(25f);
                        break;
                    case 3:
                        tvShowNum.setTextSize(27f);
                        break;
                    case 4:
                        tvShowNum.setTextSize(30f);
                        break;
                    case 5:
                        tvShowNum.setTextSize(32f);
                        break;
                    case 6:
                        tvShowNum.setTextSize(35f);
                        break;
                    case 7:
                        tvShowNum.setTextSize(37f);
                        break;
                    case 8:
                        tvShowNum.setTextSize(40f);
                        break;
                    case 9:
                        tvShowNum.setTextSize(42f);
                        break;
                }
                handler.postDelayed(this, 100);
            }
            time++;
        }
    };
    private static final int MSG_WHAT300 = 300;

    /**
     * Ends the session. The login flag is cleared through the activity singleton even when this
     * fragment is detached. The cache clearing and finish are skipped when there is no activity.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_WHAT300:
                    // 退出自动登录
                    LoginData.getInstance().setBooleanValue(TraceClassActivity.getInstance(),
                            "TRACECLASS_ISLOGIN", false);
                    if (getActivity() == null)
                        break;
                    ((TraceClassActivity)getActivity()).clearAllCacheDateStudent();
                    getActivity().finish();
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        if (CommonTool.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.finish_class_student_pad, null);
        } else {
            view = inflater.inflate(R.layout.finsh_class_student, null);
        }

        rBarAssess = (RatingBar) view.findViewById(R.id.rbPoint);
        rBarAssess.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rounds the progress up to the next multiple of 20, so 45 becomes 60. The
                // setProgress call then gives a value that no longer changes the rating.
                int progress = ratingBar.getProgress();
                int point = (progress) / 20;
                int x = (progress) % 20;
                if (x > 0) {
                    point++;
                }
                ratingBar.setProgress(point * 20);
            }
        });

        tvCountDown = (TextView) view.findViewById(R.id.tvCountDown);
        final TextView submitBtn = (TextView) view.findViewById(R.id.submitBtn);
        tvShowNum = (TextView) view.findViewById(R.id.tvShowNum);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the screen size in Constant's fields for use elsewhere.
        Constant.displayWidth = dm.widthPixels;
        Constant.displayHeight = dm.heightPixels;

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping cancels only the countdown runnable; the digit and size animations keep
                // running.
                submitBtn.setClickable(false);
                if (handler != null) {
                    // The button is disabled first so repeated taps send once. Removing the
                    // countdown stops the timer from sending 200151 again; if it has already
                    // fired, the tap sends nothing.
                    handler.removeCallbacks(runnable);
                }
                // After the countdown has sent the survey, num is -1 and the tap sends nothing. At
                // num 0 the pending send was just removed, so the tap sends it instead.
                if (num < 0)
                    return;
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_FINISH_SURVEY, null);
                ToastUtils.showToast(getActivity(), getString(R.string.evaluation_submitting));
                mHandler.sendEmptyMessageDelayed(MSG_WHAT300, 1000);

            }
        });

        if (!isFinished) {
            isFinished = true;
            handler.postDelayed(runnable, 0);
            handler.postDelayed(runnable1, 0);
            handler.postDelayed(runnable2, 0);
        }
        return view;
    }

    /**
     * Left empty: no server command is handled on this screen.
     */
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] xmlData) {

    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        return null;
    }

    /**
     * Adds the survey fields: the cached student id and the RatingBar progress. The progress is a
     * multiple of 20 once the user has changed the rating.
     */
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_STUDENT_FINISH_SURVEY:
                String studentid = Lite.tableCache.readString("studentId");
                sendHashMap.put("rstudentid", studentid);
                sendHashMap.put("rpoint", rBarAssess.getProgress());//课堂评价分数
                break;
        }
    }
}
