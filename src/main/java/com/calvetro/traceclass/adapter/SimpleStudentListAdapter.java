/*
 * Feeds a list of StudentGroup rows to an AdapterView, and each row shows the group's letter above
 * a SimpleHeadPortraitGridView of that group's students. getView binds the letter, then hands the
 * students and the type value given at construction to the grid's refreshData. Taps in a grid go
 * to the registered Onclick_Callback. While the static SimpleHeadPortraitGridView.ischosen flag is
 * set, a tap flips the student's multi-selected flag, fires muiticlickcallback and redraws every
 * row; otherwise clickCallBack gets the grid position and the student. setclickcallback must be
 * called before the first tap, because both branches call callback directly.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.StudentGroup;
import com.calvetro.traceclass.db.Student;
import com.calvetro.traceclass.view.SimpleHeadPortraitGridView;

import java.util.List;
import java.util.Set;

public class SimpleStudentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public List<StudentGroup> usergrouplist;//全组数据
    private List<Student> htStudents;
    ViewHolder viewHolder;
    /**
     * Type value from the constructor, passed unchanged to every grid's refreshData; it stays 0
     * only if the caller passes 0.
     */
    int id_2 = 0;
    private Onclick_Callback callback;

    public SimpleStudentListAdapter(Context context, List<StudentGroup> usergrouplist,int int_type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.usergrouplist = usergrouplist;
        this.id_2 = int_type;

    }

//接口传入参数
    public void setData(List<StudentGroup> usergrouplist, Set<String> showStudentid) {
        this.usergrouplist = usergrouplist;
    }



    @Override
    public void notifyDataSetChanged() {
        Log.v("main", "studentList notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return usergrouplist.size();
    }

    @Override
    public Object getItem(int position) {
        return usergrouplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface Onclick_Callback {
        void clickCallBack(int position, Student str);

        void muiticlickcallback(Student str);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            StudentGroup group = usergrouplist.get(position);
            Log.v("main", "studentList adapter getView");
            // Recycled rows reuse the holder kept in the view's tag, so each inflated row does its
            // findViewById lookups once.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.simplestudent_head_portrait, null, false);
                viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
                viewHolder.gridview = (SimpleHeadPortraitGridView) convertView.findViewById(R.id.head_portait_gridview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.letter.setText(group.getLetter());
            // Overwritten on every bind, so it holds the users of whichever group was bound last.
            htStudents = group.getUsers();
            viewHolder.gridview.refreshData(htStudents,id_2);

            // The listener is replaced on each bind and captures nothing from the row: the tapped
            // student is read from the cell view's R.id.student_bean tag.
            viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    Student stubean = (Student) view.getTag(R.id.student_bean);
                    // Toggles the flag, e.g. an unselected student becomes selected.
                    // notifyDataSetChanged then rebinds all rows so every grid shows the new
                    // state.
                    if(SimpleHeadPortraitGridView.ischosen){
                        if(!stubean.ismultiselected()){
                            stubean.setIsmultiselected(true);
                        }else {
                            stubean.setIsmultiselected(false);
                        }

                        callback.muiticlickcallback(stubean);
                        notifyDataSetChanged();
                    }else {
                        callback.clickCallBack(position, stubean);
                    }
                }
            });
        return convertView;
    }

    public class ViewHolder {
        private TextView letter;
        private SimpleHeadPortraitGridView gridview;
    }

    public void setclickcallback(SimpleStudentListAdapter.Onclick_Callback callback) {
        this.callback = callback;
    }
}
