/*
 * Shows each homework bean as a row with a subject icon, title, time of day and status text. The
 * adapter reads from the list passed to its constructor, held by reference in a public field, so
 * changes to that list show up after the adapter is notified. Item ids are simply positions.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CGetStuWorkListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端作业列表
 */
public class StudentHomeWorkListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The initial ArrayList is always replaced by the constructor argument, which must be non-null
     * for getCount to work.
     */
    public List<S2CGetStuWorkListBean> contactList = new ArrayList<S2CGetStuWorkListBean>();


    public StudentHomeWorkListViewAdapter(List<S2CGetStuWorkListBean> objects, Context context) {
        this.contactList = objects;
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
        ViewHolder viewHolder = null;
        S2CGetStuWorkListBean homework = contactList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_stuhomework, null, false);
            viewHolder.img_subject = (ImageView) convertView.findViewById(R.id.img_subject);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Keeps the bean most recently bound to this row on its holder.
        viewHolder.homeworkintance = homework;

        // Subject names are matched exactly against three values, and any other name gets the math
        // icon. The subject must be non-null, or equals throws.
        String subject = homework.getSubjectname();
        if (subject.equals("数学")) {
            viewHolder.img_subject.setImageResource(R.drawable.iconfont_math);
        } else if (subject.equals("化学")) {
            viewHolder.img_subject.setImageResource(R.drawable.iconfont_huaxue);
        } else if (subject.equals("语文")) {
            viewHolder.img_subject.setImageResource(R.drawable.iconfont_yuwen);
        } else {
            viewHolder.img_subject.setImageResource(R.drawable.iconfont_math);
        }
        String statusStr = "";
        // A null status or an unknown code leaves the text empty. Status 0 shows not finished, 1
        // shows not yet marked, and 2 shows the score with 分; for example, a score of 85 gives
        // "85分". Status 2 with no score stays empty.
        if (homework.getStatus() != null) {
            int status = homework.getStatus();
            switch (status) {
                case 0:
                    statusStr = "未完成";
                    break;
                case 1:
                    statusStr = "未批阅";
                    break;
                case 2:
                    if(homework.getScore() != null) {
                        statusStr = homework.getScore() + "分";
                    }
                    break;
                default:
                    statusStr = "";
                    break;
            }
        }

        viewHolder.txtStatus.setText(statusStr);
        viewHolder.tv_title.setText(homework.getWorkname());
        // Takes characters 11 to 15. For a timestamp laid out as yyyy-MM-dd HH:mm:ss, that is the
        // HH:mm part. The string must have at least 16 characters.
        viewHolder.tv_time.setText(homework.getWorkcreatetime().substring(11, 16));

        return convertView;
    }

    /**
     * Row holder. homeworkintance is written on every bind but not read in this adapter.
     */
    public class ViewHolder {
        public TextView txtStatus;
        public TextView tv_time;
        private ImageView img_subject;
        private TextView tv_title;
        public S2CGetStuWorkListBean homeworkintance;
    }
}
