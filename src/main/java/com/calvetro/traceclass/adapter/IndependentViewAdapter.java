/*
 * Backs a list of students, each row showing the student's name, a checkbox image for the selected
 * flag, and a label for the bean's type. Rows reuse recycled views through a holder kept in the
 * view's tag, and every bind reads the bean at that position.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.Selfopretionbean;

import java.util.ArrayList;
import java.util.List;

public class IndependentViewAdapter extends BaseAdapter {
    List<Selfopretionbean> oprationstudentlist = new ArrayList<>();
    Context context;
    Selfopretionbean studentbean;


    public class ViewHolder {
        public TextView studentnamebtn;
        public ImageView imgselected;
        public TextView independenttype;
    }

    /**
     * Stores the caller's list itself rather than a copy, so changes the caller makes are seen on
     * the next redraw.
     */
    public IndependentViewAdapter(Context context, List<Selfopretionbean> oprationstudentlist) {
        this.context = context;
        this.oprationstudentlist = oprationstudentlist;
    }

    @Override
    public int getCount() {
        // Only the count tolerates a null list; getItem and getView index it directly.
        return oprationstudentlist != null ? oprationstudentlist.size() : 0;
    }

    public void loadstudent(List<Selfopretionbean> oprationstudentlist) {
        // Swaps the backing list but does not redraw; the caller must call notifyDataSetChanged
        // for the rows to update.
        this.oprationstudentlist = oprationstudentlist;
    }

    @Override
    public Object getItem(int position) {
        return oprationstudentlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The shared field is overwritten on every bind, so it only holds the row most recently
        // drawn.
        studentbean = oprationstudentlist.get(position);



        // A new row is inflated only when there is no recycled view; its child views are found
        // once and cached in the tag.
        if (convertView == null) {
            LayoutInflater viewcontext = LayoutInflater.from(context);
            convertView = viewcontext.inflate(R.layout.independentadapterlayout, null);

            holder = new ViewHolder();
            holder.studentnamebtn = (TextView) convertView.findViewById(R.id.studentnamebtn);
            holder.imgselected = (ImageView) convertView.findViewById(R.id.imgselected);
            holder.independenttype = (TextView)convertView.findViewById(R.id.independenttype);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background, so a recycled row never keeps the previous row's
        // checkbox state.
        if (studentbean.isSelect()) {
            holder.imgselected.setBackgroundResource(R.drawable.checkboxselected);
        }else {
            holder.imgselected.setBackgroundResource(R.drawable.checkboxnormal);
        }

        holder.studentnamebtn.setText(String.valueOf(studentbean.getStudentname()));
        // Types 1, 2 and 3 map to the labels praise, share and screen switch; any other value
        // leaves the label as it was, which on a recycled row is the text from the row it last
        // showed.
        switch (studentbean.getType()){
            case 1:
                holder.independenttype.setText("表扬");
                break;
            case 2:
                holder.independenttype.setText("分享");
                break;
            case 3:
                holder.independenttype.setText("切屏");
                break;
        }

        return convertView;

    }

}
