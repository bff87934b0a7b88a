/*
 * Lists a teacher's chosen teaching assignments, one per row: grade, class, role, subject and
 * textbook version, plus a delete button. The adapter itself is the click listener for every
 * delete button. Each button's tag carries its row's bean, and a click removes that bean from
 * listarray and refreshes the list. listarray is the same list object handed to ArrayAdapter, so
 * the removal changes what the adapter shows.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvetro.app.register.SelectTearchInfoBean;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.LibViewHolder;

import java.util.List;

/**
 * 教学班选择
 */
public class SelectTearchInfoAdapter extends ArrayAdapter implements View.OnClickListener {
    LayoutInflater layoutInflater;
    List<SelectTearchInfoBean> listarray;
    /**
     * Row layout id, inflated for every new row.
     */
    int resourceid;

    public SelectTearchInfoAdapter(Context context, int resource, List<SelectTearchInfoBean> objects) {
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);
        resourceid = resource;
        listarray = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent; recycled views are reused as they are.
            convertView = layoutInflater.inflate(resourceid, null);
        }

        //获取键
        SelectTearchInfoBean selectTearchInfoBean = (SelectTearchInfoBean) getItem(position);

        //年级、班级
        TextView grade_textview = (TextView) LibViewHolder.get(convertView, R.id.grade_textview);
        TextView class_textview = (TextView) LibViewHolder.get(convertView, R.id.class_textview);

        TextView type_textview = (TextView) LibViewHolder.get(convertView, R.id.type_textview);

        TextView subject_textview = (TextView) LibViewHolder.get(convertView, R.id.subject_textview);

        //教材版本
        TextView version_textview = (TextView) LibViewHolder.get(convertView, R.id.version_textview);


//      删除
        TextView delete = (TextView) LibViewHolder.get(convertView, R.id.delete_select_tv);
        // The tag is refreshed on every bind so a recycled delete button points at the bean
        // currently shown.
        delete.setTag(selectTearchInfoBean);
        delete.setOnClickListener(this);

        //填充数据
        grade_textview.setText(selectTearchInfoBean.getGradename());
        class_textview.setText(selectTearchInfoBean.getClassname());
        // An isheader of 1 shows the head-teacher label and 0 shows the subject-teacher label. Any
        // other value leaves the text as it was set before.
        if(selectTearchInfoBean.getIsheader() == Integer.parseInt("1"))
        {
            type_textview.setText("班主任");
        } else if(selectTearchInfoBean.getIsheader() == Integer.parseInt("0"))
        {
            type_textview.setText("任课教师");
        }
        subject_textview.setText(selectTearchInfoBean.getSubjectname());
        version_textview.setText(selectTearchInfoBean.getVersionname());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        SelectTearchInfoBean selectTearchInfoBean = (SelectTearchInfoBean) v.getTag();
        // A view without a bean tag does nothing.
        if (selectTearchInfoBean != null) {
            // Removal uses equals, so the first bean equal to the tagged one is removed before the
            // list refreshes.
            listarray.remove(selectTearchInfoBean);
            notifyDataSetChanged();
        }
    }
}
