/*
 * Lets the user switch up to six class-sharing modes on or off, then choose whether to share the
 * class. Each map in the given list describes one mode, and initShareData shows it in the slot
 * with the same index. It stores the mode's on/off state in that view's tag and builds a parallel
 * list of rmodeid/risenable maps. Tapping a slot toggles both the tag and that slot's map, and the
 * share button hands the maps and pshaikeid to OnShareClassClickListener, which must be set before
 * any button is tapped.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareClassDialog extends AlertDialog implements View.OnClickListener {

    /**
     * 上面三个TextView
     */
    private TextView topLeftTV, topMiddleTV, topRightTV;

    /**
     * 下面三个TextView
     */
    private TextView centerLeftTV, centerMiddleTV, centerRightTV;

    /**
     * 分享课堂和不分享课堂button
     */
    private TextView shareClassTV, notShareClassTV;
    /**
     * Input modes, one map per slot in list order. Each map must hold pshaikeid as a String and
     * pmodeid and pisenable as Integers, because the casts and unboxing in initShareData fail on
     * other types or missing keys.
     */
    private ArrayList<HashMap> shareClassHashMap;
    private Context context;
    private OnShareClassClickListener onShareClassClickListener;
    /**
     * Ends up holding the pshaikeid of the last map in the list; an empty list leaves it as the
     * initial string.
     */
    private String pshaikeid = "";

    /**
     * Outgoing state, aligned by index with the slots: map i holds rmodeid and risenable for the
     * view in slot i. setTextViewState edits these maps in place.
     */
    private List<HashMap> sendShareClassBeanHashMap = new ArrayList<HashMap>();

    public ShareClassDialog(Context context, ArrayList<HashMap> shareClassList) {
        super(context);
        this.context = context;
        this.shareClassHashMap = shareClassList;
    }

    public void setOnShareClassClickListener(OnShareClassClickListener onShareClassClickListener) {
        this.onShareClassClickListener = onShareClassClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonTool.isTablet(context)) {
            setContentView(R.layout.share_class_pad);
        } else {
            setContentView(R.layout.share_class);
        }
        initView();
        initShareData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Sizes the root to the full screen in pixels (for example 1080 by 1920), so the dialog
        // covers the display.
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        // 初始化上面三个TextView
        topLeftTV = (TextView) findViewById(R.id.top_left_textview);
        topMiddleTV = (TextView) findViewById(R.id.top_middle_textview);
        topRightTV = (TextView) findViewById(R.id.top_right_textview);
        // 初始化下面三个TextView
        centerLeftTV = (TextView) findViewById(R.id.center_left_textview);
        centerMiddleTV = (TextView) findViewById(R.id.center_middle_textview);
        centerRightTV = (TextView) findViewById(R.id.center_right_textview);
        // 初始化分享课堂和屏蔽分享Button
        shareClassTV = (TextView) findViewById(R.id.share_class);
        notShareClassTV = (TextView) findViewById(R.id.not_share_class);
        // 设置各控件的点击监听器
        topLeftTV.setOnClickListener(this);
        topMiddleTV.setOnClickListener(this);
        topRightTV.setOnClickListener(this);
        centerLeftTV.setOnClickListener(this);
        centerMiddleTV.setOnClickListener(this);
        centerRightTV.setOnClickListener(this);
        shareClassTV.setOnClickListener(this);
        notShareClassTV.setOnClickListener(this);
    }

    /**
     * 分享的数据
     */
    private void initShareData() {
        for (int i=0; i<shareClassHashMap.size(); i++) {
            HashMap hashMap = shareClassHashMap.get(i);
            pshaikeid = (String) hashMap.get("pshaikeid");
            int pmodeid = (Integer)hashMap.get("pmodeid");
            String pmodename = (String)hashMap.get("pmodename");
            int pisenable = (Integer)hashMap.get("pisenable");

            // Every input map gets an outgoing map, including any past the sixth. Those have no
            // slot in the switch, so they are sent with their original risenable.
            HashMap sendMap = new HashMap();
            sendMap.put("rmodeid", pmodeid);
            sendMap.put("risenable", pisenable);
            sendShareClassBeanHashMap.add(sendMap);

            switch (i) {

                case 0: {
                    topLeftTV.setVisibility(View.VISIBLE);
                    if (pmodename != null) {
                        topLeftTV.setText(pmodename);
                    }
                    // An enabled mode (pisenable 1) gets the #3bc1d5 text color and tag 1; any
                    // other value gets tag 0 and keeps the layout's text color. The background
                    // changes only when the slot is toggled, not here.
                    if(pisenable == 1) {
                        topLeftTV.setTextColor(Color.parseColor("#3bc1d5"));
                        topLeftTV.setTag(1);
                    } else {
                        topLeftTV.setTag(0);
                    }
                    break;
                }

                case 1: {
                    topMiddleTV.setVisibility(View.VISIBLE);
                    if (pmodename != null) {
                        topMiddleTV.setText(pmodename);
                    }
                    if(pisenable == 1) {
                        topMiddleTV.setTextColor(Color.parseColor("#3bc1d5"));
                        topMiddleTV.setTag(1);
                    } else {
                        topMiddleTV.setTag(0);
                    }
                    break;
                }

                case 2: {
                    topRightTV.setVisibility(View.VISIBLE);
                    if (pmodename != null) {
                        topRightTV.setText(pmodename);
                    }
                    if(pisenable == 1) {
                        topRightTV.setTextColor(Color.parseColor("#3bc1d5"));
                        topRightTV.setTag(1);
                    } else {
                        topRightTV.setTag(0);
                    }
                    break;
                }

                case 3: {
                    centerLeftTV.setVisibility(View.VISIBLE);
                    if (pmodename != null) {
                        centerLeftTV.setText(pmodename);
                    }
                    if(pisenable == 1) {
                        centerLeftTV.setTextColor(Color.parseColor("#3bc1d5"));
                        centerLeftTV.setTag(1);
                    } else {
                        centerLeftTV.setTag(0);
                    }
                    break;
                }

                case 4: {
                    centerMiddleTV.setVisibility(View.VISIBLE);
                    if (pmodename != null) {
                        centerMiddleTV.setText(pmodename);
                    }
                    if(pisenable == 1) {
                        centerMiddleTV.setTextColor(Color.parseColor("#3bc1d5"));
                        centerMiddleTV.setTag(1);
                    } else {
                        centerMiddleTV.setTag(0);
                    }
                    break;
                }

                case 5: {
                    centerRightTV.setVisibility(View.VISIBLE);
                    if (pmodename != null) {
                        centerRightTV.setText(pmodename);
                    }
                    if(pisenable == 1) {
                        centerRightTV.setTextColor(Color.parseColor("#3bc1d5"));
                        centerRightTV.setTag(1);
                    } else {
                        centerRightTV.setTag(0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Each slot click passes the slot's index, so the toggle updates the matching outgoing map.
     * Share sends the last pshaikeid with the edited list; not-share sends false with both values
     * null.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_left_textview) {  // 上面左边的控件点击事件
            setTextViewState(topLeftTV, 0);
        } else if (id == R.id.top_middle_textview) {  // 上面中间控件点击事件
            setTextViewState(topMiddleTV, 1);
        } else if (id == R.id.top_right_textview) {  // 上面右边控件点击事件
            setTextViewState(topRightTV, 2);
        } else if (id == R.id.center_left_textview) {  // 下面左边控件点击事件
            setTextViewState(centerLeftTV, 3);
        } else if (id == R.id.center_middle_textview) {  // 下面中间控件点击事件
            setTextViewState(centerMiddleTV, 4);
        } else if (id == R.id.center_right_textview) {  // 下面右边控件点击事件
            setTextViewState(centerRightTV, 5);
        } else if (id == R.id.share_class) {    // 分享课堂
            onShareClassClickListener.onShareClassClick(true, pshaikeid, sendShareClassBeanHashMap);
        } else if (id == R.id.not_share_class) {  // 不分享课堂
            onShareClassClickListener.onShareClassClick(false, null, null);
        }
    }

    /**
     * Flips the view between on (tag 1, blue_btn_bg, #3bc1d5 text) and off (tag 0, gray_btn_bg,
     * #333333 text), and writes the same 1 or 0 into risenable of map index. It relies on the
     * Integer tag set in initShareData, so only filled slots can be toggled. For example, a slot
     * loaded with pisenable 1 becomes 0 on its first tap.
     */
    private void setTextViewState(TextView textView, int index) {
        HashMap beanHashMap = sendShareClassBeanHashMap.get(index);
        if ((Integer) textView.getTag() == 1) {
            textView.setTag(0);
            textView.setBackgroundResource(R.drawable.gray_btn_bg);
            textView.setTextColor(Color.parseColor("#333333"));
            beanHashMap.put("risenable", 0);
        }else{
            textView.setTag(1);
            textView.setBackgroundResource(R.drawable.blue_btn_bg);
            textView.setTextColor(Color.parseColor("#3bc1d5"));
            beanHashMap.put("risenable", 1);
        }
    }

    /**
     * Receives the user's final choice: true with the share id and the mode list, or false with
     * both nulls.
     */
    public interface OnShareClassClickListener {
        void onShareClassClick(boolean isShareClass, String shaikeId, List<HashMap> shareList);
    }
}
