package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;

import java.util.List;

/**
 * 主动答题（举手）的学生，每个学生可以表扬
 */
public class InitiativeAnswerAdapter extends BaseAdapter {

    private Context context;
    private List<Student> studentList;
    private Prisecallbacke prisecallbacke;

    public interface Prisecallbacke {
        void prisesutudent(Student student);
    }

    public InitiativeAnswerAdapter(Context context, List<Student> studentList) {
        this.context = context;
        this.studentList = studentList;
    }

    public void setprisecallback(Prisecallbacke prisecallbacke) {
        this.prisecallbacke = prisecallbacke;
    }

    @Override
    public int getCount() {
        return studentList != null ? studentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return studentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView studentName;
        Button priseBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            holder = new ViewHolder();
            holder.studentName = new TextView(context);
            holder.studentName.setGravity(Gravity.CENTER);
            holder.priseBtn = new Button(context);
            holder.priseBtn.setText(R.string.tc_btn_praise);
            layout.addView(holder.studentName);
            layout.addView(holder.priseBtn);
            convertView = layout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Student student = studentList.get(position);
        holder.studentName.setText(student.getStudentName());
        holder.priseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prisecallbacke != null) {
                    prisecallbacke.prisesutudent(student);
                }
            }
        });
        return convertView;
    }
}
