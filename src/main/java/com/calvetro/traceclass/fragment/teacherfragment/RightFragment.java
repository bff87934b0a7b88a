/*
 * Runs the teacher's side panel: a class-over button with a countdown, a button that toggles a
 * praise state and sends it as a command, a looping animation and a rating bar for the class
 * score. Tapping the class-over button sends a logout command and starts a one-second countdown on
 * handler1. When the countdown reaches zero, the class-over command is sent and the button is
 * repurposed to close the activity. Server replies arrive in processBaseNetWorkData, where a score
 * is rounded up to a multiple of ten for the rating bar. setSendDataHashMap supplies the rstate
 * field from a button tag when a praise command is built.
 */
package com.calvetro.traceclass.fragment.teacherfragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.activity.TraceClassActivity;
import com.calvetro.traceclass.fragment.BaseFragment;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.service.YJSCommandType;
import com.calvetro.traceclass.tool.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class RightFragment extends BaseFragment {

    public Button tvTitle, btn_priseing, groupprise;// 分组按钮

    /**
     * Seconds left in the class-over countdown; it starts at 5 and is only ever decremented, so
     * the countdown runs once per fragment instance.
     */
    private int num = 5;
    private FragmentActivity context;

    /**
     * Guards the class-over button so that finishClass runs on the first tap only.
     */
    private boolean flag = true;

    private RatingBar rbPoint;

    // 分享文件 Begin
    private ArrayList<HashMap> shareClassHashMap;
    // 分享文件 End

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*------ 动画 Begin ------*/
    private AnimationDrawable anim;
    /*------ 动画 End ------*/

    /**
     * 初始化界面组件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view;
        // Tablets get R.layout.right_pad and other devices R.layout.right; both must contain the
        // ids looked up below.
        if (CommonTool.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.right_pad, null);
        } else {
            view = inflater.inflate(R.layout.right, null);
        }
        tvTitle = (Button) view.findViewById(R.id.btnClassover);
        btn_priseing = (Button) view.findViewById(R.id.btnprise);
        groupprise = (Button) view.findViewById(R.id.groupprise);//分组按钮初始化

        /*------ 学生分数 Begin ------*/
        rbPoint = (RatingBar) view.findViewById(R.id.rbPoint);
        /*------ 学生分数 End ------*/
        /*------ 动画 Begin ------*/
        ImageView imageView = (ImageView) view.findViewById(R.id.anim);
        // The ImageView's background must be an AnimationDrawable or this cast throws; the
        // animation starts as soon as the view is created.
        anim = (AnimationDrawable) imageView.getBackground();
        anim.start();
        /*------ 动画 End ------*/
        if (btn_priseing != null) {
            // Tag 0 or 1 holds the praise state. Each click flips the tag and the text before
            // sending CMD_TYPE_COLSE_OPEN_PRISE, and setSendDataHashMap reads the new tag as
            // rstate for that command.
            btn_priseing.setTag(0);
            btn_priseing.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) btn_priseing.getTag();
                    switch (tag) {
                        case 0:
                            btn_priseing.setTag(1);
                            btn_priseing.setText(context.getResources().getString(R.string.prise_repclose));
                            break;
                        case 1:
                            btn_priseing.setTag(0);
                            btn_priseing.setText(context.getResources().getString(R.string.prise_replace));
                            break;
                    }
                    onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_COLSE_OPEN_PRISE, null);
                }
            });
        }

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    finishClass();
                    flag = false;
                    //结束了课堂
                }
            }
        });
        return view;
    }

    private Handler handler1 = new Handler();
    /**
     * Runs once a second. While num is above zero, it shows the remaining seconds and posts itself
     * again. At zero, it sends the class-over command, changes the button text and gives the
     * button a new listener. With num at 5, ticks show 5, 4, 3, 2, 1, and the sixth tick, about
     * six seconds after finishClass, ends the class; num then stays at -1 and nothing reposts.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (num > 0) {
                tvTitle.setSingleLine(false);
                tvTitle.setText(context.getResources().getString(R.string.textview_classover_wait1) + num + context.getString(R.string.tc_second));
                handler1.postDelayed(this, 1000);
            } else {
                onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_CLASS_OVER, null);
                tvTitle.setText(context.getResources().getString(R.string.button_txt_cloase));
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*------ 课堂分享 Begin ------*/
                        shareClassHashMap = ((TraceClassActivity) getActivity()).getShareClassHashMapList();
                        // The activity's teacher cache is cleared and the activity finished only
                        // when the share list is null or empty; otherwise this tap does nothing.
                        if (shareClassHashMap == null || shareClassHashMap.size() <= 0) {

                            ((TraceClassActivity) getActivity()).clearAllTeacherCacheData();
                            getActivity().finish();
                        }
                    }
                });
            }
            num--;
        }
    };

    /**
     * Sends the logout command, shows the starting seconds at once and schedules the first tick
     * one second later; that first tick shows the same number again before num drops.
     */
    public void finishClass() {
        onSendCMDListener.onSendCMD(YJSCommandType.CMD_TYPE_TEACHER_LOGOUT, null);
        tvTitle.setText(context.getResources().getString(R.string.textview_classover_wait1) + num + context.getResources().getString(R.string.second));
        handler1.postDelayed(runnable, 1000);
    }

    public void startAnim() {
        anim.start();
    }

    public void stopAnim() {
        anim.stop();
    }

    @Override
    public void processBaseNetWorkData(NetWorkDataBean dataBean, byte[] data) {
        switch (dataBean.getPid()) {
            case YJSCommandType.CMD_TYPE_TEACHER_ASSESS_OVER:// 获取课堂积分
                HashMap<String, Object> hMap = dataBean.getParams();
                // A ret of 1 with error code 0 shows the score, and a ret of 0 with error code 1
                // shows the server message; any other combination is ignored.
                if (dataBean.getRet() == 1) {// 成功
                    int errcode = dataBean.getPbserrcode();
                    if (errcode == 0) {
                        // pscore must be present as a Double; passing it through String.valueOf
                        // into BigDecimal turns its printed decimal form into the float.
                        double point = (Double) hMap.get("pscore");
                        BigDecimal b = new BigDecimal(String.valueOf(point));
                        float score = b.floatValue();
                        // 按每10分一档向上取整
                        int size = (int) (score / 10);
                        // For example, a score of 73 gives 7 tens plus a remainder of 3, so size
                        // becomes 8 and progress 80, while a score of 70 stays at 7 with progress
                        // 70.
                        if (score % 10 > 0) {
                            size++;
                        }
                        rbPoint.setVisibility(View.VISIBLE);
                        rbPoint.setProgress(size * 10);
                        Log.e("ratingBar", "size = " + size);
                    }
                } else if (dataBean.getRet() == 0) {// 失败
                    int errcode = dataBean.getPbserrcode();
                    if (errcode == 1) {
                        String msg = dataBean.getPbserrmsg();
                        // 提示错误信息
                        ToastUtils.showToast(getActivity(), msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getSendLoadingMsg(int cmdType) {
        // No loading message is given for any command type.
        return null;
    }

    @Override
    public void setSendDataHashMap(Object obj, int cmdType, HashMap<String, Object> sendHashMap) {
        // Both praise commands put a button's tag into rstate; the int cast needs that tag to be
        // an Integer, which holds for btn_priseing because onCreateView sets it to 0.
        switch (cmdType) {
            case YJSCommandType.CMD_TYPE_COLSE_OPEN_PRISE:
                sendHashMap.put("rstate", (int) btn_priseing.getTag());
                break;
            case YJSCommandType.CMD_TYPE_COLSE_OPEN_GROUPPRISE: //分组
                sendHashMap.put("rstate", (int) groupprise.getTag());
                break;
            default:
                break;
        }
    }
}
