/*
 * Shows a full-screen popup where a teacher views one student's work on a single-page pager and
 * picks a score with a seek bar, then sends it back. The constructor binds the layout's views and
 * wires the buttons. loadStudentAchievement fills the pager, and getprocessData copies request
 * parameters into fields. The score is kept in one field: the seek bar writes it and the commit
 * button reads it. The commit button hands that score to the callback registered through
 * SetOnClickSureCallBack, so the callback must be set before the user can press the button.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.data.TraceBookInfo;
import com.calvetro.traceclass.network.NetWorkDataBean;

import java.util.ArrayList;
import java.util.List;

public class PreviewScorePopWindow extends PopupWindow {

    /**
     * Pages shown by the pager. The list is shared with ViewPagerAdapter, whose constructor points
     * this field at the list it is given.
     */
    public List<View> viewLists = new ArrayList<>();
    private ViewPager viewPager;
    private Button btn_conmit;
    private Button back_main;
    Context context;
    private String filepath;
    TextView studentworkview;
    private ArrayList probeList;
    private String probeName;
    private String probeId;
    private String picpath;
    /**
     * The score sent on commit. It stays 80 until the seek bar first moves, because the change
     * listener is attached only after the initial setProgress call.
     */
    int score=80;
    SeekBar scoreBar;


    public PreviewScorePopWindow(final Context context, View convertview) {
        super(convertview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        viewPager = (ViewPager) convertview.findViewById(R.id.results_viewpager);
        back_main = (Button) convertview.findViewById(R.id.back_main);
        btn_conmit = (Button) convertview.findViewById(R.id.btn_conmit);
        studentworkview = (TextView) convertview.findViewById(R.id.studentworkview);

        btn_conmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the registered callback without a null check, so SetOnClickSureCallBack
                // has to run before this button can be pressed.
                onClickSureCallBack.sendScores(score);
            }
        });
        back_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final TextView teachScoreTxt = (TextView)convertview.findViewById(R.id.tv_teacherScore);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/minicartoon.ttf");

        // The default teacher score comes from a string resource. It is formatted into the label
        // and also parsed as the bar's starting value, so the resource must hold a plain integer
        // or parseInt throws.
        String teacherScore = context.getString(R.string.txt_score_default_value_teacher);
        teachScoreTxt.setTypeface(tf);
        String teachScoreStrs = String.format(context.getString(R.string.txt_score_str_teacher),teacherScore);
        teachScoreTxt.setText(teachScoreStrs);

        this.scoreBar = (SeekBar)convertview.findViewById(R.id.sb_scoreBar);
        scoreBar.setProgress(Integer.parseInt(teacherScore));
        scoreBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // i is the bar's progress. For example, dragging to 95 sets score to 95 and
                // reformats the label with "95".
                score=i;
                String strs = String.format(context.getString(R.string.txt_score_str_teacher),Integer.toString(i));
                teachScoreTxt.setText(strs);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
    public void SetOnClickSureCallBack(OnClickSureCallBack onClickSureCallBack) {
        this.onClickSureCallBack = onClickSureCallBack;
    }
    OnClickSureCallBack onClickSureCallBack;
    public interface OnClickSureCallBack {
        public void sendScores(int score);
    }
    public void loadStudentAchievement(String url,String sutentName) {
        // Clearing first stops repeated calls from stacking pages, so each call leaves exactly one
        // page: the new web view.
        viewLists.clear();


        MaterialWebview materialWebview = new MaterialWebview(context);
        studentworkview.setText(sutentName+context.getString(R.string.students_acheivment));
        materialWebview.showMaterialview(url);
        materialWebview.OnClickFullScreen(url);


        viewLists.add(materialWebview);

        // A fresh adapter is built on each call. Passing viewLists means the adapter's constructor
        // assigns the field to the same list it already held.
        ViewPagerAdapter viewpagerAdapter = new ViewPagerAdapter(viewLists);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    public void getprocessData(NetWorkDataBean netWorkDataBean) {
        if (netWorkDataBean != null && netWorkDataBean.getParams() != null) {
                // Each parameter is cast without a check, so a key holding a value of another type
                // throws ClassCastException here.
                probeList =  (ArrayList) netWorkDataBean.getParams().get("pprobe");
                probeId = (String) netWorkDataBean.getParams().get("pprobeid");
                probeName = (String) netWorkDataBean.getParams().get("pprobename");
                // The path is the self-probe directory plus the id and a .tbk suffix; for example,
                // id 7 gives PATH_SELFPROBE + "7.tbk". If the id is absent, it is concatenated as
                // the text null.
                filepath = TraceBookInfo.PATH_SELFPROBE + probeId + ".tbk";
        }
    }


    public class ViewPagerAdapter extends PagerAdapter {

        public ViewPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough to match a view to its key.
            return arg0 == arg1;
        }

        public View getView(int position) {
            return (viewLists == null) ? null : viewLists.get(position);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(viewLists.get(arg1));
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            // The view is added directly to the pager and returned as the page key. destroyItem
            // later removes the same view by its position.
            View iv = viewLists.get(arg1);

            ((ViewPager) arg0).addView(iv);
            return iv;
        }
    }


}
