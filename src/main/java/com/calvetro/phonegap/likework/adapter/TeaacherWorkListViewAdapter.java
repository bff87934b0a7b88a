/*
 * Binds a teacher's homework items to list rows and lets the teacher delete homework that has not
 * been published. getView inflates a row or reuses one through a ViewHolder, then rebinds every
 * field from the item at that position: subject icon, class, start date, status text, submitted
 * and reviewed counts, time left before the deadline, and the score summary. Each delete TextView
 * carries its item as a tag, so the single onClick handler can read it back. Deletion asks for
 * confirmation, checks the network, sends the request on a background task and then returns to the
 * UI thread, with the isNetOk field carrying the outcome. A successful delete refreshes the list
 * through doActionUp only if setFragment was called earlier.
 */
package com.calvetro.phonegap.likework.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.phonegap.likework.fragments.WorkFragment;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.previewwork.utils.LibMarqueeTextView;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tweetwork.StarBar;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The adapter is its own click listener, and that listener serves only the delete buttons; the
 * report button gets a separate anonymous listener on each bind.
 */
public class TeaacherWorkListViewAdapter extends ArrayAdapter<Teacherworklistbean> implements View.OnClickListener {
    /**
     * Refers to the same list that was handed to the ArrayAdapter superclass, so items added to or
     * removed from it are visible to both.
     */
    private List<Teacherworklistbean> arrayModel;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setFragment is called; onClick checks it before calling doActionUp.
     */
    WorkFragment workFragment;
    public TeaacherWorkListViewAdapter(Context context, int textViewResourceId,
                                       List<Teacherworklistbean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrayModel = objects;
    }

    /**
     * Holds the row's views so that findViewById runs only when a row is first inflated, not each
     * time a recycled row is rebound.
     */
    public class ViewHolder {
        private TextView tv_grade_class ;
        private LibMarqueeTextView tv_title ;
        public TextView date_time;

        public TextView hint_tv;

        public TextView work_baogao;
        /**
         * Overwritten on every bind, so it always points to the item the row currently shows.
         */
        public Teacherworklistbean homeworkintance;
        public TextView test_view;
        public TextView left_score;
        public TextView end_time_teac;
        public TextView score_pingjun;
        public TextView score_big;
        public TextView score_min;
        public StarBar starBar;
        public RelativeLayout score_layout;
        public LinearLayout starBar_layout;
        public TextView tv_time;
        public TextView tv_info;
        public TextView tv_markinfo;
        public TextView delete_tv;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // getItem reads from the list the superclass holds, which is the same list as arrayModel.
        final Teacherworklistbean homework =getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing a null parent means the root layout params of the item layout are not
            // applied when it is inflated.
            convertView = inflater.inflate(R.layout.fragment_teacher_work_item, null, false);

            viewHolder.tv_grade_class = (TextView) convertView.findViewById(R.id.tv_grade_class);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_title = (LibMarqueeTextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.tv_markinfo = (TextView) convertView.findViewById(R.id.tv_markinfo);
            viewHolder.work_baogao = (TextView) convertView.findViewById(R.id.work_baogao);



            viewHolder.date_time = (TextView) convertView.findViewById(R.id.date_time);
            viewHolder.test_view = (TextView) convertView.findViewById(R.id.test_view);
            viewHolder.left_score = (TextView) convertView.findViewById(R.id.left_score);
            viewHolder.end_time_teac = (TextView) convertView.findViewById(R.id.end_time_teac);
            viewHolder.score_pingjun = (TextView) convertView.findViewById(R.id.score_pingjun);
            viewHolder.score_big = (TextView) convertView.findViewById(R.id.score_big);
            viewHolder.score_min = (TextView) convertView.findViewById(R.id.score_min);
            viewHolder.starBar = (StarBar) convertView.findViewById(R.id.starBar);
            viewHolder.score_layout = (RelativeLayout) convertView.findViewById(R.id.score_layout);
            viewHolder.starBar_layout = (LinearLayout) convertView.findViewById(R.id.starBar_layout);
            viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            viewHolder.hint_tv = (TextView) convertView.findViewById(R.id.hint_tv);


            // The holder is stored as the row's tag so that the else branch can get it back when
            // the view is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.homeworkintance = homework;
        // The listener and the tag are set again on every bind because a recycled row still holds
        // the previous item; the button starts hidden and only the status 0 branch shows it.
        viewHolder.delete_tv.setOnClickListener(this);
        viewHolder.delete_tv.setTag(homework);
        viewHolder.delete_tv.setVisibility(View.GONE);
        try {
            // A stored start time in "yyyy-MM-dd HH:mm:ss" form is shown as just its month and day
            // ("MM-dd"). A missing or unparsable value throws, the exception is printed, and the
            // row goes on binding.
            SimpleDateFormat str_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat _str_sdf = new SimpleDateFormat("MM-dd");
            String str_time =homework.getWorkstarttime();
            Date date = str_sdf.parse(str_time);
            String strDate = _str_sdf.format(date);
            viewHolder.date_time.setText(strDate);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Subject Logo
        if (StringCompat.isNotNull(homework.getSubjectname()) && homework.getSubjectname().length() > 1) {
            // Only the first character of the subject name is checked against the subject icons.
            // Because the check above needs a length greater than 1, a name of one character gets
            // the default icon.
            String sub = homework.getSubjectname().substring(0, 1);
            if ("语".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_yu);
            } else if ("数".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_su);
            } else if ("英".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_ying);
            } else if ("生".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_sheng);
            } else if ("化".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_hua);
            } else if ("地".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_di);
            } else if ("历".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_li);
            } else if ("政".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_zheng);
            } else if ("物".equals(sub.trim())) {
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_wu);
            } else {
                // Subjects whose first character matches none of the branches fall back to the
                // default icon.
                viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_huazuo);
            }
        } else {
            viewHolder.tv_grade_class.setBackgroundResource(R.drawable.icon_subject_huazuo);
        }


        // A null grade name becomes empty so that the title shows the class name with no "null"
        // prefix.
        String gradename = homework.getGradename();
        if (StringCompat.isNull(gradename)) {
            gradename = "";
        }
        // If the class name is null, the title is left unchanged for this bind.
        if (homework.getClassname()!=null)
        {
            try {
                viewHolder.tv_title.setText(gradename + homework.getClassname());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.work_baogao.setVisibility(View.VISIBLE);
        // Clicking this button does nothing for status 0 or 3. Status 1 opens the marking screen
        // through the hosting activity, and status 2 starts the report activity by its class name.
        viewHolder.work_baogao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (homework.getStatus() == 1) {
                    // The adapter's context has to be a WorkTabActivity here, or the cast throws
                    // ClassCastException.
                    WorkTabActivity workTabActivity = (WorkTabActivity) TeaacherWorkListViewAdapter.this.getContext();
                    workTabActivity.workFragment.intentTeacherWorkInfo(homework);
                }
                else if (homework.getStatus() == 2) {
                    Intent intent = new Intent();
                    intent.setClassName(TeaacherWorkListViewAdapter.this.getContext(), "com.calvetro.phonegap.WorkBaoGaoActivity");
                    // The report screen receives the subject name under the "studentname" key and
                    // the homework title under the "pointname" key.
                    intent.putExtra("studentname", homework.getSubjectname());
                    intent.putExtra("pointname", homework.getQutitle());
                    TeaacherWorkListViewAdapter.this.context.startActivity(intent);
                }
            }
        });




        // 老师: 0 未发布，1 批阅，2/3 已批完
        if (homework.getStatus() ==0) {

            viewHolder.tv_time.setText("未发布");
            viewHolder.tv_time.setTextColor(Color.parseColor("#ff1010"));
            // Unpublished homework hides the report button and, as the only status that does so,
            // shows the delete button.
            viewHolder.work_baogao.setVisibility(View.GONE);
           viewHolder.delete_tv.setVisibility(View.VISIBLE);


        } else if (homework.getStatus() == 1) {

            viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
            viewHolder.tv_time.setTextColor(Color.parseColor("#ff1010"));
            viewHolder.work_baogao.setText("批阅");

        } else if (homework.getStatus() == 2){
            viewHolder.tv_time.setText("已批完");
            final int _black = context.getResources().getColor(R.color.battleship_gray);
            viewHolder.tv_time.setTextColor(_black);
            viewHolder.work_baogao.setText("作业报告");
            // Statuses 2 and 3 are bound the same way.
            viewHolder.work_baogao.setVisibility(View.INVISIBLE);
        }
        else if (homework.getStatus() == 3) {
            viewHolder.tv_time.setText("已批完");
            final int _black = context.getResources().getColor(R.color.battleship_gray);
            viewHolder.tv_time.setTextColor(_black);
            viewHolder.work_baogao.setText("作业报告");
            viewHolder.work_baogao.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
            viewHolder.tv_time.setTextColor(Color.parseColor("#ff1010"));
            viewHolder.work_baogao.setText("批阅");
        }
        // Runs after the status branches, so the report button is left invisible whatever the
        // status is.
        viewHolder.work_baogao.setVisibility(View.INVISIBLE);


        if (homework != null && StringCompat.isNotNull(homework.getQutitle())) {
            // The title is shown when it is present; otherwise the row shows the homework message
            // text after the "作业留言:" label.
            viewHolder.left_score.setText(homework.getQutitle());
        } else {
            viewHolder.left_score.setText("作业留言:" + homework.getQucontent());
        }

        // The total is the submitted count plus the not-submitted count. For example, 12 submitted
        // and 3 not submitted gives "已提交12/15".
        viewHolder.tv_info.setText("已提交"+homework.getSubmitnum()+ "/" + (homework.getSubmitnum() + homework.getUnsubmitnum()));
        // Reviewed work is counted against the submitted count, not against the whole class.
        viewHolder.tv_markinfo.setText("已批阅"+homework.getYpycount() + "/" + homework.getSubmitnum());


        // 计算距离作业截止时间的剩余时间
        String endtime =homework.getWorkendtime();
        SimpleDateFormat endsdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This outer handler also covers the score binding below, so an exception there skips
        // whatever score fields are still left for this row.
        try {
            // Keeps this value when parsing throws, and the check below reads it as having no end
            // time.
            long endhours = Long.MIN_VALUE;
            try {
                endhours = endsdf.parse(endtime).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currtime = System.currentTimeMillis();
            // Deadlines in the past show "已截止". Future deadlines show a countdown. A null or
            // malformed end time clears the text and the rest of the row is still bound.
            if(endhours == Long.MIN_VALUE){
                viewHolder.end_time_teac.setText("");
            }else if(currtime<endhours){
                long _time = endhours - currtime;
                // Anything longer than a minute goes through calculatTime. A shorter gap shows
                // only seconds; for example, 45,000 ms shows "剩余0分钟45秒".
                if(_time > 60*1000){
                    String remainingTime =calculatTime(_time);
                    // calculatTime returns "day:hour:minute:second" with each part padded to two
                    // digits, so index 0 is days, 1 is hours and 2 is minutes.
                    String[] remainingParts = remainingTime.split(":");
                    // A padded day part such as "01" parses to 1. When it is above zero the text
                    // shows days and hours, and otherwise hours and minutes.
                    if(Integer.valueOf(remainingParts[0])>0){
                        viewHolder.end_time_teac.setText("剩余"+remainingParts[0]+"天"+remainingParts[1]+"小时");
                    }else{
                        viewHolder.end_time_teac.setText("剩余"+remainingParts[1]+"小时"+remainingParts[2]+"分钟");

                    }
                }else{
                    viewHolder.end_time_teac.setText("剩余0分钟"+(_time/1000)+"秒");
                }
                viewHolder.end_time_teac.setVisibility(View.VISIBLE);
            }else{
                // A deadline at or before the current time counts as passed.
                viewHolder.end_time_teac.setVisibility(View.VISIBLE);
                viewHolder.end_time_teac.setText("已截止");
            }
            // Homework of type 2 shows its average as stars. Every other type shows the max,
            // average and min score layout.
            if (homework.getType() == 2) {
                if (homework.getStatus() == 2 && StringCompat.isNotNull(homework.getAvgScore())) {
                    viewHolder.hint_tv.setText("作业平均成绩");
                    // Converts the average score into whole stars by dividing by 20 and rounding
                    // half up. An average of 90 gives 4.5 + 0.5 = 5.0, which is 5 stars, and 87
                    // gives 4.85, which truncates to 4. A non-numeric average makes Float.valueOf
                    // throw NumberFormatException, which the outer handler catches.
                    int num = (int) ((Float.valueOf(homework.getAvgScore()) / 20.0f) + 0.5);
                    viewHolder.starBar.setStarCount(num);
                    viewHolder.starBar.setStarMark(num);
                    viewHolder.starBar_layout.setVisibility(View.VISIBLE);
                    viewHolder.score_layout.setVisibility(View.GONE);
                } else {
                    // Type 2 homework that has no average yet, or is not in status 2, shows zero
                    // stars with a "--" marker.
                    viewHolder.hint_tv.setText("作业平均成绩 --");
                    viewHolder.starBar_layout.setVisibility(View.VISIBLE);
                    viewHolder.score_layout.setVisibility(View.GONE);
                    viewHolder.starBar.setStarCount(0);
                    viewHolder.starBar.setStarMark(0.0f);
                }
            } else {
                viewHolder.starBar_layout.setVisibility(View.GONE);
                viewHolder.score_layout.setVisibility(View.VISIBLE);
            }

            // The star bar is made visible again on every bind, because a recycled row may have
            // hidden it in the status 0 branch below.
            viewHolder.starBar.setVisibility(View.VISIBLE);
            if (homework.getStatus() > 0) {
                String maxScore = homework.getMaxScore();
                String avgScore = homework.getAvgScore();
                String minScore = homework.getMinScore();

                // Each score is shown when it is present and falls back to "--" when it is not, so
                // an empty value on a recycled row does not show the previous row's number.
                if (StringCompat.isNotNull(maxScore)) {
                    viewHolder.score_big.setText("最高分：" + maxScore);
                } else {
                    viewHolder.score_big.setText("最高分：--");
                }

                if (StringCompat.isNotNull(avgScore)) {
                    viewHolder.score_pingjun.setText("平均分：" + avgScore);
                } else {
                    viewHolder.score_pingjun.setText("平均分：--");
                }

                if (StringCompat.isNotNull(minScore)) {
                    viewHolder.score_min.setText("最低分：" + minScore);
                } else {
                    viewHolder.score_min.setText("最低分：--");
                }
            } else {
                // Unpublished homework has no scores, so the star bar is hidden and all three
                // values are reset to "--".
                viewHolder.starBar.setVisibility(View.GONE);
                viewHolder.score_pingjun.setText("平均分：--");
                viewHolder.score_min.setText("最低分：--");
                viewHolder.score_big.setText("最高分：--");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    //计算时间差，返回值为 “天:时:分:秒” 格式，各段不足两位补0
    private String calculatTime(long milliSecondTime){

        // Takes whole days off the top first, and each smaller unit is worked out from what is
        // left. For 5,430,000 ms: day 0, hour 1, minute (5,430,000 − 3,600,000) / 60,000 = 30, and
        // seconds 30, which gives "00:01:30:30".
        long day = milliSecondTime/1000/60/60/24;
        long hour = (milliSecondTime-day*60*60*24*1000)/1000/60/60;
        long minute = (milliSecondTime - hour*60*60*1000)/1000/60;
        long seconds = (milliSecondTime - hour*60*60*1000 - minute*60*1000)/1000;

        // Any value past its unit's range is wrapped with modulo before the parts are formatted.
        if(seconds >= 60){
            seconds = seconds%60;
            minute+=(seconds/60);
        }

        if(minute >= 60){
            minute = minute%60;
            hour+=(minute/60);
        }

        if(hour >= 24){
            hour=hour%24;
            day+=(hour/24);
        }

        String sday = "";
        String sh = "";
        String sm = "";
        String ss = "";

        // Each part below 10 gets a leading zero, so the caller can split on ":" and parse every
        // part as a number.
        if(day < 10){
            sday = "0"+String.valueOf(day);
        }else{
            sday = String.valueOf(day);
        }

        if(hour < 10){
            sh = "0"+String.valueOf(hour);
        }else{
            sh = String.valueOf(hour);
        }

        if(minute < 10){
            sm = "0"+String.valueOf(minute);
        }else{
            sm = String.valueOf(minute);
        }

        if(seconds < 10){
            ss = "0"+String.valueOf(seconds);
        }else{
            ss = String.valueOf(seconds);
        }

        return sday+":"+sh+":"+sm+":"+ss;
    }



    /**
     * Written by the background delete task and then read in the UI-thread runnable that the task
     * posts afterwards, so it carries only the result of the latest delete.
     */
    boolean isNetOk;
    @Override
    public void onClick(View v) {
        // The dialog is what starts a delete. Cancelling it, having no network, or a view with no
        // item tag all return without sending any request.
        new CommomDialog(context, R.style.defaultTheme, "确定删除作业？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if(confirm==true){
                    if (!Lite.netWork.isNetworkAvailable()) {
                        LibToastUtils.showToast(getContext(),"无网络连接，请检查网络");
                    }else{
                        // The tag was set to the row's item in getView, so it identifies the
                        // homework whose delete button was tapped.
                        final Teacherworklistbean teacherworklistbean = (Teacherworklistbean) v.getTag();
                        if (teacherworklistbean != null) {
                            // A loading dialog is shown before the background task starts and is
                            // dismissed only in the UI-thread runnable, on both success and
                            // failure.
                            DialogUtils.getInstance().lloading(getContext(),"正在删除作业...");
                            Lite.tasks.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    PlatfromItem platfromItem = PlatfromCompat.data();
                                    JSONObject _jsonObject = new JSONObject();
                                    // The request body holds the homework id under "roomworkid"
                                    // together with its class id.
                                    _jsonObject.put("roomworkid", teacherworklistbean.getWorkid());
                                    _jsonObject.put("classid", teacherworklistbean.getClassid());
                                    try {
                                        // The endpoint path is joined onto the platform's
                                        // interface URL, and the response bytes are decoded as
                                        // UTF-8 JSON.
                                        byte[] _bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/delroomwork"), _jsonObject.toString());
                                        String _result = new String(_bytes, "UTF-8");
                                        JSONObject delresult =JSONObject.parseObject(_result);
                                        // The delete counts as successful only when the response
                                        // has a "code" key equal to 1. Any other code, a parse
                                        // failure or a network exception counts as failure.
                                        if (delresult.containsKey("code") && delresult.getInteger("code") == 1) {
                                            isNetOk=true;
                                        } else {
                                            isNetOk=false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isNetOk=false;
                                    }
                                    ((Activity)getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.getInstance().dismsiDialog();
                                            if(isNetOk==true){
                                                // Sets a static flag on BaseFragment, so it reaches
                                                // every fragment that reads isRefResume, not only
                                                // this list.
                                                BaseFragment.isRefResume=true;
                                                LibToastUtils.showToast(getContext(),"删除成功");
                                                if(workFragment!=null){
                                                    workFragment.doActionUp();
                                                }
                                            }else {
                                                LibToastUtils.showToast(getContext(),"删除失败");
                                            }

                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * Call this when the adapter is created; without it, a successful delete shows its toast but
     * does not refresh the list.
     */
    public void setFragment(WorkFragment _workFragment) {
        workFragment=_workFragment;
    }
}
