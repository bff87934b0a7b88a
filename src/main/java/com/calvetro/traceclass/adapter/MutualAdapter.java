/*
 * Lists students with their names and avatars. A photo saved under LoginData.STUDENT with the
 * student id and ".jpg" is used when that file exists; otherwise a boy or girl icon is chosen from
 * the gender field.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.db.Student;

import java.io.File;
import java.util.ArrayList;

public class MutualAdapter extends BaseAdapter{

    ArrayList<Student> students;
    private LayoutInflater mInflater;
    Context context;

    public MutualAdapter(Context context, ArrayList<Student> students) {
        this.students = students;
        // The context is used only here, to obtain the inflater; the context field is never
        // assigned.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Both a null list and an empty list give zero rows.
        return students!=null&&students.size()>0?students.size():0;
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CellHolder holder;
        Student student = students.get(i);
        if  (convertView  ==  null)  {
            holder =  new  CellHolder();
            convertView = mInflater.inflate(R.layout.listview_item_answer_students, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.itemText);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        }  else  {
            holder = (CellHolder) convertView.getTag();
        }

        String name = student.getStudentName();
        Integer gender = student.getGender();
        String studentId = student.getStudentId();

        // The avatar path is built from the student id, so each student has at most one photo
        // file.
        File file = new File(LoginData.STUDENT +
                studentId +".jpg");
        if(file.exists()){
            Drawable draw = BitmapDrawable.createFromPath(file.getPath());
            holder.ivIcon.setImageDrawable(draw);
        }else{
            // A missing gender is treated as -1, which falls through to the default boy icon.
            if(gender==null){
                gender=-1;
            }
            // Gender 1 shows the boy icon and 2 the girl icon; every other value also shows the
            // boy icon.
            if(gender==1){
                holder.ivIcon.setImageResource(R.drawable.boy);
            }else if(gender==2){
                holder.ivIcon.setImageResource(R.drawable.girl);
            }else{
                holder.ivIcon.setImageResource(R.drawable.boy);
            }
        }

        holder.tvName.setText(name);
        return  convertView;
    }

    final  class  CellHolder  {
        ImageView ivIcon;
        TextView tvName;
    }
}
