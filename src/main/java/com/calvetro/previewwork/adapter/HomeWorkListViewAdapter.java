/*
 * Binds a list of teacher homework entries to list rows, reusing each row's views through a holder
 * kept in the row's tag. Each row shows the knowledge-point name, or a "作业留言:" prefix with the
 * item's content when that name is empty. It also shows the class name, a badge with the
 * unsubmitted count and the creation time cut to hours and minutes. A last line gives the
 * expected, submitted and unsubmitted counts.
 */
package com.calvetro.previewwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.previewwork.utils.LibMarqueeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWorkListViewAdapter extends BaseAdapter {

    public List<Teacherworklistbean> contactList = new ArrayList<Teacherworklistbean>();
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list object itself, so changes made through it show after
     * notifyDataSetChanged; getCount calls size() on it, so it must not be null.
     */
    public HomeWorkListViewAdapter(List<Teacherworklistbean> contactList,
                                   Context context) {
        this.contactList = contactList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Teacherworklistbean homework = contactList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent and attachToRoot false, inflate returns the row itself without
            // adding it to the list.
            convertView = inflater.inflate(R.layout.libpwk_item_homework, null,
                    false);
            viewHolder.tv_grade_class = (TextView) convertView
                    .findViewById(R.id.tv_grade_class);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.tv_title = (LibMarqueeTextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.unreadText = (TextView) convertView
                    .findViewById(R.id.unreadText);
            viewHolder.tv_info = (TextView) convertView
                    .findViewById(R.id.tv_info);
            viewHolder.viewsplit = (View) convertView
                    .findViewById(R.id.viewsplit);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Keeps the bound item on the holder, so code that gets the holder from the row's tag can
        // reach it.
        viewHolder.homeworkintance = homework;
        // 课标知识点名称
        if (homework != null
                && StringCompat.isNotNull(homework.getPointname())) {
            viewHolder.tv_title.setText(homework.getPointname());
        } else {

            viewHolder.tv_title.setText("作业留言:" + homework.getQucontent());
        }

        int hassub = homework.getSubmitnum();
        int unsub = homework.getUnsubmitnum();
        // The expected total is submitted plus unsubmitted; 12 submitted and 3 not give 15.
        int count = hassub + unsub;
        // 所属班级
        if (homework != null && homework.getClassname() != null) {
            viewHolder.tv_grade_class.setText(homework.getClassname());
        }
        // 作业未提交的数
        if (unsub > 0) {
            // A positive count shows in the badge; the else branch clears and hides it, so a
            // recycled row never keeps an earlier item's badge.
            viewHolder.unreadText.setText(unsub + "");
            viewHolder.unreadText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unreadText.setText("");
            viewHolder.unreadText.setVisibility(View.GONE);
        }
        // 日期
        if (homework.getWorkcreatetime() != null) {
            // Parses the stored full date-time and keeps only hour and minute, so a time part of
            // 14:30:59 shows as 14:30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf01 = new SimpleDateFormat("HH:mm");
            String time = homework.getWorkcreatetime();
            try {
                Date date = sdf.parse(time);
                String strDate = sdf01.format(date);
                viewHolder.tv_time.setText(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // With 12 submitted and 3 not, this reads 应交15人/12人提交/3人未提交.
        viewHolder.tv_info.setText("应交" + count + "人/" + hassub + "人提交/" + unsub
                + "人未提交");
        return convertView;
    }


    /**
     * Caches the row's view lookups, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        private ImageView img_subject;
        private TextView tv_grade_class;
        public TextView tv_time, tv_info;
        private LibMarqueeTextView tv_title;
        private TextView unreadText;
        private View viewsplit;
        public Teacherworklistbean homeworkintance;

    }
}
