/*
 * Lists a teacher's homework assignments, one row each with subject icon, title, class, end time
 * and submission counts. Each row's counts come from the bean's submitted and unsubmitted numbers.
 * They appear both as a text summary and as a badge showing the unsubmitted count.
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
import com.calvetro.im.widgets.MarqueeTextView;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListViewAdapter extends BaseAdapter{

 	/**
 	 * The empty list is replaced by the constructor's argument, which the adapter then reads
 	 * directly without copying.
 	 */
 	public List<Teacherworklistbean> contactList = new ArrayList<Teacherworklistbean>();
    private LayoutInflater inflater;

    public HomeWorkListViewAdapter(List<Teacherworklistbean> contList,Context _context) {
        this.contactList = contList;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Row view cache stored as the tag; homeworkintance tracks the bean the row currently shows.
     */
    public class ViewHolder{
        private ImageView img_subject;
        private TextView tv_grade_class;
        public TextView tv_time;
        private MarqueeTextView tv_title;
        private TextView unreadText;//未提交人数

        public TextView tv_info;
        public Teacherworklistbean homeworkintance;
        private View viewsplit;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		final Teacherworklistbean homework=contactList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_homework,null,false);
			viewHolder.img_subject = (ImageView) convertView.findViewById(R.id.img_subject);
			viewHolder.tv_grade_class= (TextView) convertView.findViewById(R.id.tv_grade_class);
			viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_title = (MarqueeTextView) convertView.findViewById(R.id.tv_title);
			viewHolder.unreadText = (TextView) convertView.findViewById(R.id.unreadText);
            viewHolder.tv_info= (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.viewsplit= convertView.findViewById(R.id.viewsplit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.homeworkintance=homework;
		String subject=homework.getSubjectname();
		// Only three subject names get an icon; any other subject keeps the icon the recycled row
		// had, or the layout's default on a new row.
		if(subject.equals("数学")) {
			viewHolder.img_subject.setImageResource(R.drawable.iconfont_math);
		}else if(subject.equals("化学")) {
			viewHolder.img_subject.setImageResource(R.drawable.iconfont_huaxue);
		}else if(subject.equals("语文")) {
			viewHolder.img_subject.setImageResource(R.drawable.iconfont_yuwen);
		}

		viewHolder.tv_title.setText(homework.getPointname());
        int hassub=homework.getSubmitnum();  //已经提交作业人数
        int unsub=homework.getUnsubmitnum(); //未提交作业人数
        // The expected total is the sum of both counts. For example, 28 submitted and 2 not gives
        // count 30, and the info line reads "应交30人/28人提交/2人未提交".
        int count=hassub+unsub;
		viewHolder.tv_grade_class.setText(homework.getClassname());

		// The badge is shown only when at least one student has not submitted.
		if (unsub > 0) {
			// Concatenating with an empty string turns the int into text; passing the int alone to
			// setText would be read as a string resource id.
			viewHolder.unreadText.setText(unsub + "");
			viewHolder.unreadText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.unreadText.setVisibility(View.GONE);
		}

        viewHolder.tv_time.setText(homework.getWorkendtime());
        viewHolder.tv_info.setText("应交"+count+"人/"+hassub+"人提交/"+unsub+"人未提交");
		return convertView;
	}

}
