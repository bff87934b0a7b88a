/*
 * Shows a responder screen with a hammer image and a countdown that starts when the view is built
 * and returns to the main screen when it runs out. Tapping the hammer once sends the responder
 * command and asks for the same return after one second. Both automatic returns go through message
 * 100 on mHandler, which does nothing while anotherFragmentShow is true. The cancel and back
 * buttons return at once. setSendDataHashMap adds the cached student id to the responder command.
 */
package com.calvetro.traceclass.fragment.studentfragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;

import java.util.HashMap;

/**
 * The fragment is built through a constructor that takes its parent fragment, not through a
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class ResponderFragment extends BaseFragment {
    /**
     * 应答器
     */
    private ImageView iv_hammer1;
    private TextView tv_time;
    private LinearLayout bt_cancel;
    private LinearLayout bt_back;
    /**
     * 对话框
     */
    private boolean anotherFragmentShow = false;
    private FragmentActivity fragmentActivity;
    private AnimationDrawable anim;
    private StudentViewPageFragment fragment;
    /**
     * 应答器 消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 成功回到上一个界面
                case 100:
                    // Returns only when no other fragment has been flagged as showing.
                    if (anotherFragmentShow == false) {
                        fragment.backMainActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Seconds left on the countdown; it starts at 5 and keeps decreasing past zero.
     */
    private int  number=5;
    private Handler handler=new Handler();
    /**
     * Runs once a second: with number starting at 5 it shows 5, 4, 3, 2, 1, and on the sixth run,
     * when number is 0, it posts message 100 with a one-second delay instead of rescheduling, so
     * the return comes about six seconds after the view is built.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if( number<1) {
                mHandler.sendEmptyMessageDelayed(100, 1000);
                // Removes any pending copy of this runnable, so the countdown stops after the
                // return is scheduled.
                handler.removeCallbacks(this);
            }else {
                tv_time.setText(number+fragmentActivity.getString(R.string.txt_finishclass_warm2));
                handler.postDelayed(this,1000);
            }
            number--;
        }
    };

    /**
     * Keeps the parent fragment, which every return path uses through backMainActivity.
     */
    public ResponderFragment(StudentViewPageFragment fragment) {
        this.fragment = fragment;
    }

    public void setAnotherFragmentShow(boolean anotherFragmentShow) {
        this.anotherFragmentShow = anotherFragmentShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentActivity = getActivity();
        View view;
        if (CommonTool.isTablet(fragmentActivity))
            // 平板
            view = inflater.inflate(R.layout.view_answer_pad, null);
        else
            view = inflater.inflate(R.layout.view_answer, null);

        init(view);
        // The countdown starts immediately, as soon as the view is built.
        handler.postDelayed(runnable,0) ;
        return view;
    }

    private void init(View view) {
        iv_hammer1 = (ImageView) view.findViewById(R.id.iv_hammer1);
        bt_cancel = (LinearLayout) view.findViewById(R.id.bt_cancel);
        bt_back = (LinearLayout) view.findViewById(R.id.bt_back);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        iv_hammer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the image allows only one responder command per view.
                iv_hammer1.setClickable(false);
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_STUDENT_RESPONDER, null);
                // 发送点击状态消息
                mHandler.sendEmptyMessageDelayed(100, 1000);

                // Swaps the hammer image to show that the tap was registered.
                iv_hammer1.setBackgroundResource(R.drawable.hammer1);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 fragment.backMainActivity();
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.backMainActivity();
            }
        });
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {

    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // No loading text is shown for any command from this screen.
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        // Only the responder command gets the cached student id under "rstudentid"; other commands
        // leave the map unchanged.
        switch (cmdType) {

            // 抢答
            case YJSCommandType.CMD_TYPE_STUDENT_RESPONDER: {
                String studentid = Lite.tableCache.readString("studentId");
                sendHashMap.put("rstudentid", studentid);
            }
            break;
            default:
                break;
        }
    }
}
