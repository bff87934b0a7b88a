/*
 * Lists students with a sign-in mark. Each row shows the student's name plus "signed" in green or
 * "not signed" in red, according to issingin. The list can be swapped with reloadstudent, which
 * only replaces the reference; the caller must then call notifyDataSetChanged for the list to
 * redraw.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;

import java.util.List;

public class AnswerMachineSinginAdapter extends BaseAdapter {
    private Context context;
    private List<Student> studentList;

    private LayoutInflater mInflater;

    public AnswerMachineSinginAdapter(Context mContext, List<Student> list) {
        this.context = mContext;
        this.studentList = list;
        if (context != null) {
            mInflater = LayoutInflater.from(context);
        }


    }

    /**
     * No notifyDataSetChanged call is made here, unlike the refresh methods of other adapters.
     */
    public void reloadstudent(List<Student> list) {
        this.studentList = list;
    }

    @Override
    public int getCount() {
        return studentList == null ? 0 : studentList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * getView inflates from the context field, so a null context fails here even though the
     * constructor accepts it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.answermachinesinginlistlayout, null);
            holder = new ViewHolder();
            holder.singinstudentname = (TextView) convertView.findViewById(R.id.singinstudentname);
            holder.singinmaketextview = (TextView) convertView.findViewById(R.id.singinmaketextview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.singinstudentname.setText(studentList.get(position).getStudentName());
        // Both branches set text and colour, so a recycled row never keeps the previous student's
        // mark or colour.
        if (studentList.get(position).issingin()) {
            holder.singinmaketextview.setText("已签");
            holder.singinmaketextview.setTextColor(context.getResources().getColor(R.color.fontgreen));
        } else {
            holder.singinmaketextview.setText("未签");
            holder.singinmaketextview.setTextColor(context.getResources().getColor(R.color.red));
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView singinstudentname;
        private TextView singinmaketextview;

    }

}
