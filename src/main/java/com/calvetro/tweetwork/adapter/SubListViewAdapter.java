/*
 * Fills a list with Stuworkdatalist submissions, showing student name, submission time, score with
 * a 分 suffix and a button that opens ReadTestPaperActivity for that submission. The isReadEnd
 * flag, fixed at construction, hides the button and is forwarded to the opened screen. goToIntent
 * copies pointName, roomclassid and subjectName from the host activity's own intent, so the
 * context must be an Activity that received them.
 */
package com.calvetro.tweetwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.previewwork.R;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.tweetwork.activity.ReadTestPaperActivity;
import com.calvetro.tweetwork.model.Stuworkdatalist;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubListViewAdapter extends ArrayAdapter<Stuworkdatalist> {

    public final static String TAG = "SubListViewAdapter";
    private LayoutInflater inflater;
    private Context paramContext;
    /**
     * Set once in the constructor; it decides the button's visibility and is passed on as the
     * isReadEnd extra.
     */
    boolean isReadEnd = false;
    DisplayImageOptions options;
    ImageLoader imageloader;

    public SubListViewAdapter(List<Stuworkdatalist> paramList, Context paramContext,boolean isReadEnd) {
        super(paramContext, 0, paramList);
        inflater = LayoutInflater.from(paramContext);
        imageloader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();
        this.isReadEnd = isReadEnd;
        this.paramContext = paramContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
        final Stuworkdatalist userInfo = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.libpwk_sublistview_item, null);
        }
        TextView username_tv = (TextView) LibViewHolder.get(convertView,
                R.id.username_tv);
        TextView comment_time = (TextView) LibViewHolder.get(convertView,
                R.id.comment_time);
        TextView score_content = (TextView) LibViewHolder.get(convertView,
                R.id.score_content);
        TextView play_work_tv = LibViewHolder.get(convertView,
                R.id.play_work_tv);


        // The submit time is parsed and then formatted with the same minute-precision pattern.
        // Parsing reads from the start of the string and ignores text after the minutes, so a
        // value with seconds is shown without them.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try{
            Date date= format.parse(userInfo.getSubmittime()) ;
            // If parsing fails, the exception is printed and this row's time text is not set.
            comment_time.setText("提交时间："+format.format(date));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The numeric score is turned into text and followed by 分.
        score_content.setText(String.valueOf(userInfo.getWorkscore())+"分");
        String stuName = userInfo.getStudentname();
        username_tv.setText(stuName);
        if (isReadEnd) {
            play_work_tv.setVisibility(View.GONE);
        } else {
            play_work_tv.setVisibility(View.VISIBLE);
        }

        // Bound on every getView with the current item, so a recycled row opens the submission it
        // now shows.
        play_work_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToIntent(userInfo);
            }
        });
        return convertView;
    }

    /**
     * Builds the ReadTestPaperActivity intent from three values inherited from the host screen
     * plus the submission's ids, name, avatar and submit time.
     */
    public void goToIntent(Stuworkdatalist stuworkdatalist) {

        try {
            // A null context does nothing; a context that is not an Activity fails the cast, and
            // the catch below only prints the exception.
            if (paramContext != null) {
                Activity mActivity = (Activity) paramContext;
                // These are null if the host activity was started without them, and are forwarded
                // as null.
                String pointName = mActivity.getIntent().getStringExtra("pointName");
                String roomclassid = mActivity.getIntent().getStringExtra("roomclassid");
                String subjectName = mActivity.getIntent().getStringExtra("subjectName");
                Intent intent = new Intent(mActivity, ReadTestPaperActivity.class);
                intent.putExtra("pointName", pointName);
                intent.putExtra("subjectName", subjectName);
                intent.putExtra("roomclassid", roomclassid);
                intent.putExtra("workid", stuworkdatalist.getWorkid());
                intent.putExtra("stuid", stuworkdatalist.getStudentid());
                intent.putExtra("isReadEnd", isReadEnd);
                intent.putExtra("doworkid", stuworkdatalist.getDoworkid());
                intent.putExtra("stuName", stuworkdatalist.getStudentname());
                intent.putExtra("userimg", stuworkdatalist.getUserimg());
                intent.putExtra("submittime",stuworkdatalist.getSubmittime());
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
